/*
 * Builds the bank-list and confirmation parts on top of an already constructed PaymentComponent2.
 * It reuses the parent's host provider, authenticated HTTP client, failure mapper, context factory
 * and analytics provider. initialize builds one cached ApiClient, which both the confirmation
 * chain and the bank-list gateway receive. The two public Factory fields wrap objects that are
 * built eagerly during initialize.
 */
package ru.evtatia.sdk.kassa.payments.di.component;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import ru.evtatia.sdk.kassa.payments.api.ApiClient;
import ru.evtatia.sdk.kassa.payments.api.failures.FailureMapper;
import ru.evtatia.sdk.kassa.payments.confirmation.ConfirmationDependencies;
import ru.evtatia.sdk.kassa.payments.confirmation.ConfirmationFactory;
import ru.evtatia.sdk.kassa.payments.di.module.ApiClientFactory;
import ru.evtatia.sdk.kassa.payments.di.module.BankListGatewayFactory;
import ru.evtatia.sdk.kassa.payments.di.module.BankListModule;
import ru.evtatia.sdk.kassa.payments.di.module.BankListRepositoryFactory;
import ru.evtatia.sdk.kassa.payments.di.module.ConfirmationApiFactory;
import ru.evtatia.sdk.kassa.payments.di.module.ConfirmationRepositoryFactory;
import ru.evtatia.sdk.kassa.payments.di.module.EmptyPaymentsModule;
import ru.evtatia.sdk.kassa.payments.http.HostProvider;
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl.BankListRepository;
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl.BankListFactory;
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl.BankListDependencies;

public final class PaymentSubcomponent {

    public final PaymentComponent2 parent;
    public Provider<ApiClient> apiClient;
    public Factory confirmationFactory;
    public Provider<BankListRepository> bankListProvider;
    public Factory bankListFactory;

    public PaymentSubcomponent(
            PaymentComponent2 parent,
            BankListModule bankListModule,
            EmptyPaymentsModule emptyPaymentsModule) {
        this.parent = parent;
        initialize(
                bankListModule,
                emptyPaymentsModule
        );
    }

    public final void initialize(final BankListModule bankListModule,
                                 final EmptyPaymentsModule emptyPaymentsModule) {
        // Copies the parent's provider references once. If the parent later reassigns these
        // fields, this subcomponent keeps the old providers.
        Provider<HostProvider> hostProvider = parent.httpApi;
        Provider<OkHttpClient> httpClient = parent.authHttpClient;
        Provider<FailureMapper> failureMapper = parent.failureMapper;
        // Wrapped in DoubleCheck, so the confirmation API and the bank-list gateway share a single
        // ApiClient instance.
        this.apiClient = DoubleCheck.provider(new ApiClientFactory(bankListModule, hostProvider, httpClient, failureMapper));
        // Builds the chain from the inside out: a cached confirmation API over apiClient, then a
        // cached repository over that API, then the dependencies and the ConfirmationFactory. The
        // factory object is created immediately, and the InstanceFactory returns that same object
        // on every get().
        this.confirmationFactory = InstanceFactory.create(
                new ConfirmationFactory(
                        new ConfirmationDependencies(
                                DoubleCheck.provider(
                                        new ConfirmationRepositoryFactory(emptyPaymentsModule, DoubleCheck.provider(
                                                        new ConfirmationApiFactory(emptyPaymentsModule, this.apiClient)))))));
        // The gateway gets its own DoubleCheck wrapper here, and it is reachable only through this
        // repository provider.
        this.bankListProvider = DoubleCheck.provider(new BankListRepositoryFactory(
                bankListModule,
                parent.contextFactory,
                DoubleCheck.provider(new BankListGatewayFactory(bankListModule, this.apiClient))));
        // parent.analytics is the component's MetricsReporter provider. Like confirmationFactory,
        // this BankListFactory is created once and returned as the same instance each time.
        this.bankListFactory = InstanceFactory.create(new BankListFactory(new BankListDependencies(parent.analytics, this.bankListProvider)));
    }
}
