/*
 * Wires the payment SDK's root object graph from a set of modules, a Context, test parameters and
 * an optional string. The constructor stores three plain values and then calls initialize, which
 * creates every provider field once. Most providers are wrapped in DoubleCheck, so each builds its
 * object lazily on the first get() and then hands the same instance to every consumer. The
 * assignment order matters because each factory receives providers that were assigned earlier;
 * reading a field before its assignment would pass null. PaymentSubcomponent reads several of
 * these public fields directly.
 */
package ru.evtatia.sdk.kassa.payments.di.component;

import android.content.Context;

import com.yandex.metrica.IReporter;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import ru.evtatia.sdk.kassa.payments.api.failures.FailureMapper;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.TestParameters;
import ru.evtatia.sdk.kassa.payments.config.ConfigModule;
import ru.evtatia.sdk.kassa.payments.config.ConfigRepository;
import ru.evtatia.sdk.kassa.payments.config.ConfigRepositoryFactory;
import ru.evtatia.sdk.kassa.payments.di.module.AuthHttpClientFactory;
import ru.evtatia.sdk.kassa.payments.di.module.CheckoutModule;
import ru.evtatia.sdk.kassa.payments.di.module.ErrorFormatterFactory;
import ru.evtatia.sdk.kassa.payments.di.module.ErrorReporterFactory;
import ru.evtatia.sdk.kassa.payments.di.module.FailureMapperFactory;
import ru.evtatia.sdk.kassa.payments.di.module.HostProviderFactory;
import ru.evtatia.sdk.kassa.payments.di.module.HttpClientFactory;
import ru.evtatia.sdk.kassa.payments.di.module.HttpClientModule;
import ru.evtatia.sdk.kassa.payments.di.module.HttpClientSettingsFactory;
import ru.evtatia.sdk.kassa.payments.di.module.HttpClientSettingsModule;
import ru.evtatia.sdk.kassa.payments.di.module.HttpsApiModule;
import ru.evtatia.sdk.kassa.payments.di.module.LoggingModule;
import ru.evtatia.sdk.kassa.payments.di.module.MetricsReporterFactory;
import ru.evtatia.sdk.kassa.payments.di.module.NavigationHostFactory;
import ru.evtatia.sdk.kassa.payments.di.module.OnPaymentListenerFactory;
import ru.evtatia.sdk.kassa.payments.di.module.OnPaymentResultListenerFactory;
import ru.evtatia.sdk.kassa.payments.di.module.OnSettingsListenerFactory;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentControllerFactory;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentInfoHolderFactory;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentOptionListFactory;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentOptionsModule;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentProvidesFactory;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentRouterFactory;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentStarterFactory;
import ru.evtatia.sdk.kassa.payments.di.module.ProfilerFactory;
import ru.evtatia.sdk.kassa.payments.di.module.ReporterFactory;
import ru.evtatia.sdk.kassa.payments.di.module.ReporterModule;
import ru.evtatia.sdk.kassa.payments.di.module.SecureCryptoFactory;
import ru.evtatia.sdk.kassa.payments.di.module.SecureHttpClientFactory;
import ru.evtatia.sdk.kassa.payments.di.module.SecureKeyProviderFactory;
import ru.evtatia.sdk.kassa.payments.di.module.SecureModule;
import ru.evtatia.sdk.kassa.payments.di.module.SecureSettingsFactory;
import ru.evtatia.sdk.kassa.payments.di.module.SecureStoreFactory;
import ru.evtatia.sdk.kassa.payments.di.module.SecureUserAuthInfoRepositoryFactory;
import ru.evtatia.sdk.kassa.payments.di.module.SessionModule;
import ru.evtatia.sdk.kassa.payments.di.module.StorageModule;
import ru.evtatia.sdk.kassa.payments.di.module.TmxProvidesFactory;
import ru.evtatia.sdk.kassa.payments.di.module.ViewModelCreatorsHolder;
import ru.evtatia.sdk.kassa.payments.errorFormatter.ErrorFormatter;
import ru.evtatia.sdk.kassa.payments.http.HostProvider;
import ru.evtatia.sdk.kassa.payments.metrics.ErrorReporter;
import ru.evtatia.sdk.kassa.payments.metrics.MetricsReporter;
import ru.evtatia.sdk.kassa.payments.metrics.OnPaymentListener;
import ru.evtatia.sdk.kassa.payments.metrics.OnPaymentResultListener;
import ru.evtatia.sdk.kassa.payments.metrics.OnSettingsListener;
import ru.evtatia.sdk.kassa.payments.navigation.NavigationHost;
import ru.evtatia.sdk.kassa.payments.payment.PaymentController;
import ru.evtatia.sdk.kassa.payments.payment.PaymentFlow;
import ru.evtatia.sdk.kassa.payments.payment.PaymentInfoHolder;
import ru.evtatia.sdk.kassa.payments.payment.PaymentRouter;
import ru.evtatia.sdk.kassa.payments.payment.PaymentStarter;
import ru.evtatia.sdk.kassa.payments.paymentOptionList.PaymentOptionListPresenter;
import ru.evtatia.sdk.kassa.payments.secure.SecureCrypto;
import ru.evtatia.sdk.kassa.payments.secure.SecureKeyProvider;
import ru.evtatia.sdk.kassa.payments.secure.SecureSettings;
import ru.evtatia.sdk.kassa.payments.secure.SecureStore;
import ru.evtatia.sdk.kassa.payments.secure.SecureUserAuthInfoRepository;
import ru.evtatia.sdk.kassa.payments.tmx.TmxProvider;
import ru.evtatia.sdk.yooprofiler.YooProfiler;

public final class PaymentComponent2 {

    public final Context context;
    public final ViewModelCreatorsHolder bankListModule;
    public final TestParameters testParameters;
    /**
     * Wraps the Context in an InstanceFactory. Almost every factory below shares it, and
     * PaymentSubcomponent reads it too.
     */
    public Factory contextFactory;
    public Provider<MetricsReporter> analytics;
    public Factory testParametersFactory;
    public Provider<OkHttpClient> authHttpClient;
    public Provider<FailureMapper> failureMapper;
    public Provider<HostProvider> httpApi;
    public Provider<PaymentController> paymentController;
    public Provider<PaymentStarter> paymentStarter;
    public Provider<PaymentFlow> paymentFlow;
    public Provider<PaymentRouter> paymentRouter;
    public Provider<NavigationHost> navigator;
    public Provider<PaymentOptionListPresenter> optionListProvider;
    public Provider<ErrorReporter> metricsReporter;
    public Provider<ErrorFormatter> errorFormatter;
    public Provider<OnSettingsListener> monitor;
    public Provider<YooProfiler> profiler;
    public Provider<TmxProvider> tmxProvider;
    /**
     * Holds the optional string passed to the constructor; it may wrap null.
     */
    public Factory optionalString;
    public Provider<PaymentInfoHolder> paymentService;
    public Provider<OnPaymentListener> paymentOptionsSource;
    public Provider<OkHttpClient> httpClient;
    public Provider<IReporter> reporter;
    /**
     * Unlike its neighbours, this is kept as a bare factory without DoubleCheck. Any caching for
     * the settings it provides is left to that factory itself.
     */
    public HttpClientSettingsFactory settingsModule;
    public Provider<SecureSettings> dependencies;
    public Provider<ConfigRepository> configSource;
    public Provider<OnPaymentResultListener> eventReporter;
    public Provider<SecureKeyProvider> secureKeyProvider;
    public Provider<SecureStore> secureStore;
    public Provider<SecureCrypto> secureCrypto;
    public Provider<SecureUserAuthInfoRepository> secureSession;
    public Provider<OkHttpClient> secureHttpClient;

    /**
     * Steps are ordered by dependency. Each provider is assigned before any factory that takes it.
     * For example, reporter comes before metricsReporter, monitor, analytics, eventReporter and
     * paymentOptionsSource, which all receive it.
     */
    public final void initialize(final HttpClientSettingsModule httpClientSettingsModule,
                                 final PaymentOptionsModule paymentOptionsSourceModule,
                                 final ReporterModule reporterModule,
                                 final HttpClientModule httpApiModule,
                                 final StorageModule storageModule,
                                 final CheckoutModule checkoutModule,
                                 final ConfigModule configSourceModule,
                                 final SecureModule secureModule,
                                 final SessionModule sessionModule,
                                 final LoggingModule loggingModule,
                                 final HttpsApiModule httpsApiModule,
                                 final Context context,
                                 final TestParameters testParameters,
                                 final String optionalValue) {
        // InstanceFactory.create requires a non-null instance, unlike createNullable used for
        // optionalValue further down.
        this.contextFactory = InstanceFactory.create(context);
        // Both the error reporter below and the listener providers take this one cached reporter,
        // so they all share one reporter instance.
        this.reporter = DoubleCheck.provider(new ReporterFactory(loggingModule, this.contextFactory));
        this.metricsReporter = DoubleCheck.provider(new ErrorReporterFactory(reporterModule, this.reporter));
        // Must be set before navigator, which is the first factory to take test parameters.
        this.testParametersFactory = InstanceFactory.create(testParameters);
        this.navigator = DoubleCheck.provider(new NavigationHostFactory(
                checkoutModule, this.contextFactory, this.testParametersFactory));
        // Built before paymentController and paymentStarter, which both receive this DoubleCheck
        // provider and so share the same router instance.
        this.paymentRouter = DoubleCheck.provider(new PaymentRouterFactory(paymentOptionsSourceModule));
        this.paymentController = DoubleCheck.provider(new PaymentControllerFactory(paymentOptionsSourceModule, this.paymentRouter));
        this.paymentStarter = DoubleCheck.provider(new PaymentStarterFactory(paymentOptionsSourceModule, this.paymentRouter));
        this.paymentFlow = DoubleCheck.provider(new PaymentProvidesFactory(checkoutModule));
        this.optionListProvider = DoubleCheck.provider(new PaymentOptionListFactory(paymentOptionsSourceModule));
        this.errorFormatter = DoubleCheck.provider(new ErrorFormatterFactory(checkoutModule, this.contextFactory));
        this.monitor = DoubleCheck.provider(new OnSettingsListenerFactory(reporterModule, this.reporter));

        // Combines the shared reporter, test parameters and context. PaymentSubcomponent later
        // passes this provider into the bank list dependencies.
        this.analytics = DoubleCheck.provider(new MetricsReporterFactory(reporterModule, this.reporter, this.testParametersFactory, this.contextFactory));
        this.tmxProvider = DoubleCheck.provider(new TmxProvidesFactory(checkoutModule));
        this.profiler = DoubleCheck.provider(new ProfilerFactory(checkoutModule, this.contextFactory));

        // Assigned before dependencies, secureSession and paymentService, which all take this
        // factory directly.
        this.settingsModule = new HttpClientSettingsFactory(httpClientSettingsModule, this.contextFactory, this.testParametersFactory);
        this.dependencies = DoubleCheck.provider(new SecureSettingsFactory(
                secureModule,
                settingsModule));
        // Must exist before secureStore, which receives it as its third argument.
        this.eventReporter = DoubleCheck.provider(new OnPaymentResultListenerFactory(reporterModule, this.reporter));
        this.secureStore = DoubleCheck.provider(new SecureStoreFactory(
                secureModule,
                this.contextFactory,
                eventReporter));
        // The key provider and the crypto below get the same cached settings and store, so both
        // work on one SecureStore instance.
        this.secureKeyProvider = DoubleCheck.provider(new SecureKeyProviderFactory(
                secureModule,
                this.dependencies,
                this.secureStore));
        this.secureCrypto = DoubleCheck.provider(new SecureCryptoFactory(
                secureModule,
                this.dependencies,
                this.secureStore));
        // Combines the settings factory with the cached key provider and crypto. The result feeds
        // paymentService, authHttpClient and secureHttpClient.
        this.secureSession = DoubleCheck.provider(new SecureUserAuthInfoRepositoryFactory(
                sessionModule,
                this.settingsModule,
                this.secureKeyProvider,
                this.secureCrypto));
        this.paymentService = DoubleCheck.provider(new PaymentInfoHolderFactory(
                httpsApiModule,
                this.secureSession,
                this.settingsModule,
                this.testParametersFactory));

        // Assigned here because configSource below is the first factory to take it.
        this.paymentOptionsSource = DoubleCheck.provider(new OnPaymentListenerFactory(
                reporterModule,
                this.testParametersFactory,
                this.contextFactory,
                this.reporter));
        // This client is cached separately from authHttpClient and secureHttpClient. The component
        // therefore holds three distinct OkHttpClient singletons, and this one goes only to
        // configSource.
        this.httpClient = DoubleCheck.provider(new HttpClientFactory(
                httpApiModule,
                this.contextFactory,
                this.testParametersFactory));
        this.failureMapper = DoubleCheck.provider(new FailureMapperFactory(checkoutModule));
        // Takes six providers, so it has to come after httpClient and failureMapper. httpApi
        // depends on it, so it must come before httpApi.
        this.configSource = DoubleCheck.provider(new ConfigRepositoryFactory(
                configSourceModule,
                this.contextFactory,
                this.paymentOptionsSource,
                this.testParametersFactory,
                this.httpClient,
                this.failureMapper));
        this.httpApi = DoubleCheck.provider(new HostProviderFactory(
                storageModule,
                this.testParametersFactory,
                this.configSource));

        // createNullable accepts a null optionalValue. The two HTTP client factories below then
        // receive a provider that can yield null.
        this.optionalString = InstanceFactory.createNullable(optionalValue);
        // Gets the same five inputs as secureHttpClient below but a different factory.
        // PaymentSubcomponent uses this client for its ApiClient.
        this.authHttpClient = DoubleCheck.provider(new AuthHttpClientFactory(
                httpApiModule,
                this.contextFactory,
                this.testParametersFactory,
                this.optionalString,
                this.secureSession));
        this.secureHttpClient = DoubleCheck.provider(new SecureHttpClientFactory(
                httpApiModule,
                this.contextFactory,
                this.testParametersFactory,
                this.optionalString,
                this.secureSession));
    }

    /**
     * Assigns the three final fields first and then runs initialize. Every provider field is
     * therefore set by the time the constructor returns, and code that reads those fields, such as
     * PaymentSubcomponent, must only see a fully constructed instance.
     */
    public PaymentComponent2(
            final ViewModelCreatorsHolder bankListModule,
            final HttpClientSettingsModule httpClientSettingsModule,
            final PaymentOptionsModule paymentOptionsSourceModule,
            final ReporterModule reporterModule,
            final HttpClientModule httpApiModule,
            final StorageModule storageModule,
            final CheckoutModule checkoutModule,
            final ConfigModule configSourceModule,
            final SecureModule secureModule,
            final SessionModule sessionModule,
            final LoggingModule loggingModule,
            final HttpsApiModule httpsApiModule,
            final Context context,
            final TestParameters testParameters,
            final String optionalValue) {
        this.context = context;
        this.bankListModule = bankListModule;
        this.testParameters = testParameters;
        initialize(
                httpClientSettingsModule,
                paymentOptionsSourceModule,
                reporterModule,
                httpApiModule,
                storageModule,
                checkoutModule,
                configSourceModule,
                secureModule,
                sessionModule,
                loggingModule,
                httpsApiModule,
                context,
                testParameters,
                optionalValue
        );
    }
}
