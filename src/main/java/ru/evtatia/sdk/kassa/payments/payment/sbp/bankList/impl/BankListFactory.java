/*
 * Builds one BankListInteractor per Params by pulling a metrics reporter and a repository from the
 * providers held in its dependencies.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl;

public final class BankListFactory implements BankListInteractor.Factory {
    public final BankListDependencies dependencies;

    public BankListFactory(BankListDependencies dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public BankListInteractor create(BankListInteractor.Params params) {
        // Each call asks both providers anew, so whether interactors share a reporter or
        // repository depends on how those providers are scoped.
        return new BankListInteractor(
                dependencies.metricsProvider.get(),
                dependencies.bankListRepositoryProvider.get(),
                params
        );
    }
}
