/*
 * Bundles thirteen providers that ComponentBuilderFactory reads each time it builds a
 * PaymentOptionListComponent. The constructor only stores its arguments. Field order matches the
 * order in which create passes the values to the component constructor. The raw parameter types
 * mean the compiler does not check that each provider yields the type of its field, so callers
 * must pass them in exactly this order.
 */
package ru.evtatia.sdk.kassa.payments.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentParameters;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.TestParameters;
import ru.evtatia.sdk.kassa.payments.config.ConfigRepository;
import ru.evtatia.sdk.kassa.payments.logout.LogoutHandler;
import ru.evtatia.sdk.kassa.payments.metrics.GetUserAuthType;
import ru.evtatia.sdk.kassa.payments.metrics.MetricsReporter;
import ru.evtatia.sdk.kassa.payments.metrics.EventLogger;
import ru.evtatia.sdk.kassa.payments.model.PaymentModel;
import ru.evtatia.sdk.kassa.payments.paymentOptionList.PaymentOptionRepository;
import ru.evtatia.sdk.kassa.payments.paymentOptionList.PaymentOptionListPresenter;
import ru.evtatia.sdk.kassa.payments.paymentOptionList.PaymentOptionListLoader;
import ru.evtatia.sdk.kassa.payments.paymentOptionList.unbind.UnbindHandler;

public final class DependencyProviders {
    /**
     * Accepted as a Dagger Factory, which is a subtype of Provider, so it is stored here without
     * conversion.
     */
    public final Provider<Context> context;
    public final Provider<PaymentOptionRepository> optionList;
    public final Provider<PaymentParameters> paymentParameters;
    public final Provider<MetricsReporter> metrics;
    public final Provider<GetUserAuthType> analytics;
    /**
     * Supplies the EventLogger that create passes as the component's sixth dependency.
     */
    public final Provider<EventLogger> settings;
    public final Provider<LogoutHandler> logoutHandler;
    public final Provider<PaymentModel> paymentOptionStore;
    public final Provider<UnbindHandler> unbindHandler;
    public final Provider<PaymentOptionListPresenter> optionListPresenter;
    public final Provider<PaymentOptionListLoader> optionListBuilder;
    /**
     * Like context, this is accepted as a Dagger Factory.
     */
    public final Provider<TestParameters> testParameters;
    public final Provider<ConfigRepository> configSource;

    /**
     * Parameters are positional and untyped. Swapping two of them still compiles and only fails
     * later, when a value of the wrong type is read through a typed field.
     */
    public DependencyProviders(Factory context,
                               Provider optionList,
                               Provider paymentParameters,
                               Provider metrics,
                               Provider analytics,
                               Provider settings,
                               Provider logoutHandler,
                               Provider paymentOptionStore,
                               Provider unbindHandler,
                               Provider optionListPresenter,
                               Provider optionListBuilder,
                               Factory testParameters,
                               Provider configSource) {
        this.context = context;
        this.optionList = optionList;
        this.paymentParameters = paymentParameters;
        this.metrics = metrics;
        this.analytics = analytics;
        this.settings = settings;
        this.logoutHandler = logoutHandler;
        this.paymentOptionStore = paymentOptionStore;
        this.unbindHandler = unbindHandler;
        this.optionListPresenter = optionListPresenter;
        this.optionListBuilder = optionListBuilder;
        this.testParameters = testParameters;
        this.configSource = configSource;
    }
}
