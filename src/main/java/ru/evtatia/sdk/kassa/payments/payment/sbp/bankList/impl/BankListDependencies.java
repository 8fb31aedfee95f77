/*
 * Bundles the two providers that BankListFactory reads each time it builds a BankListInteractor.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl;

import javax.inject.Provider;

import ru.evtatia.sdk.kassa.payments.metrics.MetricsReporter;

public final class BankListDependencies {
    /**
     * Neither provider is resolved here; get() is called only when the factory creates an
     * interactor.
     */
    public final Provider<MetricsReporter> metricsProvider;
    public final Provider<BankListRepository> bankListRepositoryProvider;

    public BankListDependencies(Provider<MetricsReporter> metricsProvider,
                                Provider<BankListRepository> bankListRepositoryProvider) {
        this.metricsProvider = metricsProvider;
        this.bankListRepositoryProvider = bankListRepositoryProvider;
    }
}
