/*
 * Wires the payment SDK's object graph by hand, in the style of a Dagger component. The
 * constructor receives module objects and a parent component that supplies shared services, and
 * the init block passes them straight to initComponents. That method assigns every lateinit field
 * in dependency order. Most factories are wrapped in DoubleCheck.provider, so each dependency is
 * created on the first get() and that one instance is shared by every consumer in this component.
 * The providers feed five feature components, which viewModelFactory places in a string-keyed map
 * for ViewModelKeyedFactory.
 */
package ru.evtatia.sdk.kassa.payments.di.component

import androidx.lifecycle.ViewModelKeyedFactory
import androidx.lifecycle.ViewModelProvider
import dagger.internal.DoubleCheck
import dagger.internal.Factory
import dagger.internal.InstanceFactory
import dagger.internal.MapBuilder
import dagger.internal.Preconditions
import javax.inject.Provider
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentParameters
import ru.evtatia.sdk.kassa.payments.checkoutParameters.UiParameters
import ru.evtatia.sdk.kassa.payments.contract.di.ContractComponent
import ru.evtatia.sdk.kassa.payments.contract.di.ContractInteractorFactory
import ru.evtatia.sdk.kassa.payments.contract.di.ContractModule
import ru.evtatia.sdk.kassa.payments.contract.di.ContractRepositoryProvider
import ru.evtatia.sdk.kassa.payments.contract.di.ContractTokenizeRepositoryFactory
import ru.evtatia.sdk.kassa.payments.contract.di.LogoutHandlerFactory
import ru.evtatia.sdk.kassa.payments.di.CoordinatorViewModelAssistedFactory
import ru.evtatia.sdk.kassa.payments.di.CoordinatorViewModelFactory
import ru.evtatia.sdk.kassa.payments.di.module.AnalyticsModule
import ru.evtatia.sdk.kassa.payments.di.module.ClientModule
import ru.evtatia.sdk.kassa.payments.di.module.ConfigModule
import ru.evtatia.sdk.kassa.payments.di.module.ConnectionModule
import ru.evtatia.sdk.kassa.payments.di.module.ErrorScreenReporterFactory
import ru.evtatia.sdk.kassa.payments.di.module.GooglePayModule
import ru.evtatia.sdk.kassa.payments.di.module.LoadOptionListModule
import ru.evtatia.sdk.kassa.payments.di.module.LoadPaymentInfoModule
import ru.evtatia.sdk.kassa.payments.di.module.PaymentModelFactory
import ru.evtatia.sdk.kassa.payments.di.module.PaymentOptionsModule
import ru.evtatia.sdk.kassa.payments.di.module.PaymentsAggregateModule
import ru.evtatia.sdk.kassa.payments.di.module.SharedServicesModule
import ru.evtatia.sdk.kassa.payments.di.module.UiModule
import ru.evtatia.sdk.kassa.payments.di.module.UnbindCardInfoModule
import ru.evtatia.sdk.kassa.payments.logout.LogoutHandler
import ru.evtatia.sdk.kassa.payments.metrics.ErrorScreenReporter
import ru.evtatia.sdk.kassa.payments.metrics.EventLogger
import ru.evtatia.sdk.kassa.payments.metrics.GetUserAuthType
import ru.evtatia.sdk.kassa.payments.model.PaymentModel
import ru.evtatia.sdk.kassa.payments.payment.UserAuthInfoRepository
import ru.evtatia.sdk.kassa.payments.payment.googlePay.GooglePayLauncher
import ru.evtatia.sdk.kassa.payments.payment.loadOptionList.OptionListLoader
import ru.evtatia.sdk.kassa.payments.payment.loadPaymentInfo.PaymentInfoLoader
import ru.evtatia.sdk.kassa.payments.payment.unbindCard.UnbindCardLoader
import ru.evtatia.sdk.kassa.payments.paymentAuth.PaymentAuthApi
import ru.evtatia.sdk.kassa.payments.paymentAuth.PaymentAuthModel
import ru.evtatia.sdk.kassa.payments.paymentAuth.PaymentAuthRepository
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthApiClientFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthApiFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthComponent
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthInteractorFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthModelFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthModelRepositoryFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthModule
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthRepositoryProvider
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthSessionFactory
import ru.evtatia.sdk.kassa.payments.tokenize.TokenizeRepository
import ru.evtatia.sdk.kassa.payments.tokenize.di.TokenizeComponent
import ru.evtatia.sdk.kassa.payments.tokenize.di.TokenizeModule
import ru.evtatia.sdk.kassa.payments.tokenize.di.TokenizeRepositoryProvider
import ru.evtatia.sdk.kassa.payments.unbind.di.UnbindCardLoaderFactory
import ru.evtatia.sdk.kassa.payments.unbind.di.UnbindComponent
import ru.evtatia.sdk.kassa.payments.unbind.di.UnbindInteractorFactory
import ru.evtatia.sdk.kassa.payments.di.module.UnbindModule
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthApiFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthComponent
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthInteractorFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthModule
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthRepositoryFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthRouter
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthSessionFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthTokenRepositoryFactory

/**
 * Only parentComponent, sdkModule, paymentParameters and uiParametersHolder are kept as
 * properties; the other module parameters exist only during construction, where the init block
 * forwards them to initComponents.
 */
class PaymentComponent(
    val parentComponent: PaymentComponent2,
    tokenizeModule: TokenizeModule,
    uiModule: UiModule,
    contractModule: ContractModule,
    paymentAggregateModule: PaymentsAggregateModule,
    val sdkModule: ConnectionModule,
    sharedModule: SharedServicesModule,
    userAuthModule: UserAuthModule,
    paymentAuthModule: PaymentAuthModule,
    unbindModule: UnbindModule,
    analyticsModule: AnalyticsModule,
    val paymentParameters: PaymentParameters,
    val uiParametersHolder: UiParameters
) {
    /**
     * Memoized user-auth repository, consumed by the metrics provider, the tokenize provider and
     * the contract interactor, so all three receive the same instance.
     */
    lateinit var userAuthInfoRepositoryProvider: Provider<UserAuthInfoRepository>

    /**
     * Depends on userAuthInfoRepositoryProvider and the parent's payment info holder. It is read
     * by the coordinator factory, the error-screen reporter, TokenizeComponent and
     * ContractComponent.
     */
    lateinit var metricsReporterProvider: Provider<GetUserAuthType>

    /**
     * Holds the constructor's PaymentParameters and is passed to most factories in this component.
     */
    lateinit var parametersFactory: Factory<PaymentParameters>

    /**
     * Plain object rather than a provider; the same instance is handed to four loader and
     * repository factories.
     */
    lateinit var clientModule: ClientModule

    lateinit var loadOptionListProvider: Provider<OptionListLoader>

    lateinit var loadPaymentInfoProvider: Provider<PaymentInfoLoader>

    lateinit var googlePayProvider: Provider<GooglePayLauncher>

    lateinit var paymentOptionsModule: PaymentOptionsModule

    /**
     * Consumed by the coordinator factory, the error-screen reporter, TokenizeComponent and
     * ContractComponent.
     */
    lateinit var analyticsProvider: Provider<EventLogger>

    /**
     * Shared by the contract repository, contract tokenize repository, tokenize repository and
     * payment-auth interactor, which therefore all see one repository instance.
     */
    lateinit var paymentAuthProvider: Provider<PaymentAuthRepository>

    lateinit var logoutProvider: Provider<LogoutHandler>

    lateinit var paymentModelProvider: Provider<PaymentModel>

    /**
     * Consumed both by UnbindCardInfoModule for the coordinator and by the unbind interactor, so
     * both paths share one loader.
     */
    lateinit var unbindCardProvider: Provider<UnbindCardLoader>

    lateinit var coordinatorFactory: Factory<CoordinatorViewModelAssistedFactory>

    lateinit var tokenizeProvider: Provider<TokenizeRepository>

    lateinit var metricsSenderProvider: Provider<ErrorScreenReporter>

    /**
     * Registered under the "TOKENIZE" key by viewModelFactory; the following component fields are
     * the other four map entries.
     */
    lateinit var tokenizeComponent: TokenizeComponent

    lateinit var contractComponent: ContractComponent

    lateinit var userAuthComponent: UserAuthComponent

    lateinit var paymentAuthApiProvider: Provider<PaymentAuthApi>

    lateinit var paymentAuthModelProvider: Provider<PaymentAuthModel>

    lateinit var paymentAuthComponent: PaymentAuthComponent

    lateinit var unbindComponent: UnbindComponent

    /**
     * Builds the providers and the view model creators of this component.
     */
    fun initComponents(
        tokenizeModule: TokenizeModule,
        uiModule: UiModule,
        contractModule: ContractModule,
        paymentAggregateModule: PaymentsAggregateModule,
        sdkModule: ConnectionModule,
        sharedModule: SharedServicesModule,
        userAuthModule: UserAuthModule,
        paymentAuthModule: PaymentAuthModule,
        unbindModule: UnbindModule,
        analyticsModule: AnalyticsModule,
        paymentParameters: PaymentParameters,
        uiParameters: UiParameters
    ) {
        // Assignment order matters here. Each provider is passed into later factories, so moving a
        // line above one it depends on makes it read an unassigned lateinit field and throw
        // UninitializedPropertyAccessException. DoubleCheck.provider builds the value on the first
        // get() and returns that same instance afterwards.
        userAuthInfoRepositoryProvider = DoubleCheck.provider(
            UserAuthRepositoryFactory(userAuthModule, parentComponent.testParametersFactory, parentComponent.secureSession)
        )
        // Takes the repository provider assigned just above, so it must run after that line.
        metricsReporterProvider = DoubleCheck.provider(
            UserAuthRouter(userAuthModule, parentComponent.paymentInfoHolder, userAuthInfoRepositoryProvider)
        )
        // InstanceFactory returns this same PaymentParameters object on every get(), so no
        // DoubleCheck wrapping is needed.
        parametersFactory = InstanceFactory.create(paymentParameters)
        // Built directly from the connection module and the parent's HTTP client, API and failure
        // mapper, without DoubleCheck. Its one instance goes to the option-list, payment-info,
        // unbind-card and contract-tokenize factories.
        clientModule = ClientModule(
            sdkModule,
            parentComponent.httpApi,
            parentComponent.secureHttpClient,
            parentComponent.failureMapper
        )
        // Must be assigned before PaymentOptionsModule, which takes this provider together with
        // the payment-info and Google Pay providers below.
        loadOptionListProvider = DoubleCheck.provider(
            LoadOptionListModule(
                sharedModule,
                parentComponent.contextFactory,
                parametersFactory,
                parentComponent.testParametersFactory,
                parentComponent.eventReporter,
                parentComponent.configSource,
                clientModule
            )
        )
        loadPaymentInfoProvider = DoubleCheck.provider(
            LoadPaymentInfoModule(
                paymentAggregateModule,
                clientModule,
                parentComponent.testParametersFactory
            )
        )
        googlePayProvider = DoubleCheck.provider(
            GooglePayModule(
                paymentAggregateModule,
                parentComponent.contextFactory,
                parametersFactory,
                parentComponent.testParametersFactory,
                parentComponent.paymentController,
                parentComponent.eventReporter,
                parentComponent.configSource
            )
        )
        // Gathers the three loaders above with the parent's payment starter, flow, controller and
        // option list. It is not wrapped in DoubleCheck here, and this one object is passed to
        // both the coordinator factory and UserAuthComponent.
        paymentOptionsModule = PaymentOptionsModule(
            sdkModule,
            parametersFactory,
            loadOptionListProvider,
            parentComponent.paymentStarter,
            loadPaymentInfoProvider,
            parentComponent.paymentInfoHolder,
            googlePayProvider,
            parentComponent.paymentFlow,
            parentComponent.paymentController,
            parentComponent.optionListProvider
        )
        // Built from the user-auth module alone, with no other dependency from this component.
        analyticsProvider = DoubleCheck.provider(UserAuthSessionFactory(userAuthModule))
        paymentAuthProvider = DoubleCheck.provider(
            PaymentAuthRepositoryProvider(
                paymentAuthModule,
                parentComponent.testParametersFactory,
                parentComponent.secureSession
            )
        )
        // Kept local because the logout handler factory is its only consumer, so the contract
        // repository is reachable only through logoutProvider.
        val contractRepositoryProvider = DoubleCheck.provider(
            ContractRepositoryProvider(
                contractModule,
                parentComponent.contextFactory,
                parentComponent.paymentInfoHolder,
                parentComponent.secureSession,
                paymentAuthProvider,
                parentComponent.tmxProvider,
                parametersFactory,
                parentComponent.secureStore,
                parentComponent.secureKeyProvider,
                parentComponent.secureCrypto,
                parentComponent.secureDecrypter,
                parentComponent.paymentController
            )
        )
        // Consumed by the coordinator factory and ContractComponent, which therefore share one
        // logout handler.
        logoutProvider = DoubleCheck.provider(
            LogoutHandlerFactory(contractModule, contractRepositoryProvider)
        )
        paymentModelProvider = DoubleCheck.provider(
            PaymentModelFactory(
                uiModule,
                parentComponent.contextFactory,
                parametersFactory,
                parentComponent.testParametersFactory
            )
        )
        // Uses the same clientModule as the option-list and payment-info loaders.
        unbindCardProvider = DoubleCheck.provider(
            UnbindCardLoaderFactory(unbindModule, parentComponent.testParametersFactory, clientModule)
        )
        // Both modules are plain objects whose only consumer is the coordinator factory below.
        val unbindCardInfoModule = UnbindCardInfoModule(sdkModule, unbindCardProvider, parentComponent.paymentController)
        val configModule = ConfigModule(sdkModule, parentComponent.configSource)
        // Assembled only after the options, metrics, analytics, logout, model, unbind and config
        // dependencies exist, since it takes all of them.
        val coordinatorViewModelFactory = CoordinatorViewModelFactory(
            parentComponent.contextFactory,
            paymentOptionsModule,
            parametersFactory,
            parentComponent.reporter,
            metricsReporterProvider,
            analyticsProvider,
            logoutProvider,
            paymentModelProvider,
            unbindCardInfoModule,
            parentComponent.optionListProvider,
            configModule,
            parentComponent.testParametersFactory,
            parentComponent.configSource
        )
        // The coordinator factory is exposed through this field only; it is not one of the entries
        // viewModelFactory maps.
        coordinatorFactory = InstanceFactory.create(CoordinatorViewModelAssistedFactory(coordinatorViewModelFactory))

        // Local provider whose only consumer is TokenizeRepositoryProvider. It reuses clientModule
        // and paymentAuthProvider, so it works on the same instances as the other consumers of
        // those two.
        val contractTokenizeRepositoryProvider = DoubleCheck.provider(
            ContractTokenizeRepositoryFactory(
                contractModule,
                parentComponent.testParametersFactory,
                parametersFactory,
                parentComponent.profiler,
                clientModule,
                paymentAuthProvider,
                parentComponent.tmxProvider
            )
        )
        // Combines the contract-tokenize, user-auth and payment-auth providers. All three are
        // memoized, so tokenization uses the same repository instances as the contract and
        // payment-auth paths.
        tokenizeProvider = DoubleCheck.provider(
            TokenizeRepositoryProvider(
                tokenizeModule,
                parentComponent.paymentController,
                contractTokenizeRepositoryProvider,
                userAuthInfoRepositoryProvider,
                paymentAuthProvider
            )
        )
        // Must be assigned before TokenizeComponent, which takes this provider; it is built from
        // the parent reporter plus the two metrics-related providers.
        metricsSenderProvider = DoubleCheck.provider(
            ErrorScreenReporterFactory(
                analyticsModule,
                parentComponent.reporter,
                metricsReporterProvider,
                analyticsProvider
            )
        )
        // UI parameters are wrapped only here, and TokenizeComponent is their only consumer.
        val uiParametersFactory = InstanceFactory.create(uiParameters)
        tokenizeComponent = TokenizeComponent(
            tokenizeModule,
            tokenizeProvider,
            parentComponent.reporter,
            metricsSenderProvider,
            parametersFactory,
            uiParametersFactory,
            parentComponent.secureSession,
            metricsReporterProvider,
            analyticsProvider
        )

        // Local provider used only by the contract interactor; the user-auth component gets its
        // HTTP access through the separate token repository below.
        val userAuthApiProvider = DoubleCheck.provider(
            UserAuthApiFactory(userAuthModule, parentComponent.contextFactory, parentComponent.httpApi)
        )
        // Combines the user-auth repository and API with the parent's controller, secure session
        // and payment flow; only ContractComponent consumes it.
        val contractInteractorProvider = DoubleCheck.provider(
            ContractInteractorFactory(
                contractModule,
                parentComponent.paymentController,
                userAuthInfoRepositoryProvider,
                userAuthApiProvider,
                parentComponent.secureSession,
                parentComponent.paymentFlow
            )
        )
        // Shares logout, payment model, metrics and analytics providers with the coordinator
        // factory, so both sides see the same instances.
        contractComponent = ContractComponent(
            contractModule,
            parentComponent.contextFactory,
            contractInteractorProvider,
            parametersFactory,
            parentComponent.testParametersFactory,
            logoutProvider,
            parentComponent.reporter,
            metricsReporterProvider,
            paymentModelProvider,
            parentComponent.paymentController,
            parentComponent.secureSession,
            analyticsProvider,
            parentComponent.optionListProvider,
            parentComponent.configSource
        )

        // Forms a short chain: the token repository feeds the interactor, and the interactor feeds
        // UserAuthComponent.
        val userAuthTokenRepositoryProvider = DoubleCheck.provider(
            UserAuthTokenRepositoryFactory(
                userAuthModule,
                parentComponent.contextFactory,
                parametersFactory,
                parentComponent.httpApi
            )
        )
        val userAuthInteractorProvider = DoubleCheck.provider(
            UserAuthInteractorFactory(userAuthModule, userAuthTokenRepositoryProvider)
        )
        // Takes paymentOptionsModule, the same object the coordinator factory received.
        userAuthComponent = UserAuthComponent(
            userAuthModule,
            parentComponent.reporter,
            parametersFactory,
            parentComponent.tmxProvider,
            parentComponent.paymentInfoHolder,
            parentComponent.secureSession,
            paymentOptionsModule,
            userAuthInteractorProvider,
            parentComponent.paymentController
        )

        // Uses the parent's paymentAuthHttpClient, while ClientModule was built with
        // secureHttpClient.
        val paymentAuthApiClientProvider = DoubleCheck.provider(
            PaymentAuthApiClientFactory(
                paymentAuthModule,
                parentComponent.httpApi,
                parentComponent.paymentAuthHttpClient,
                parentComponent.failureMapper
            )
        )
        // Shared by the model repository and the session factory below, so both work through one
        // PaymentAuthApi instance.
        paymentAuthApiProvider = DoubleCheck.provider(
            PaymentAuthApiFactory(
                paymentAuthModule,
                parentComponent.profiler,
                parentComponent.tmxProvider,
                paymentAuthApiClientProvider
            )
        )
        // Local provider consumed only by PaymentAuthModelFactory.
        val paymentAuthModelRepositoryProvider = DoubleCheck.provider(
            PaymentAuthModelRepositoryFactory(
                paymentAuthModule,
                parentComponent.testParametersFactory,
                paymentAuthApiProvider
            )
        )
        paymentAuthModelProvider = DoubleCheck.provider(
            PaymentAuthModelFactory(paymentAuthModule, paymentAuthModelRepositoryProvider)
        )
        // Local provider consumed only by the payment-auth interactor, which also receives the
        // shared paymentAuthProvider.
        val paymentAuthSessionProvider = DoubleCheck.provider(
            PaymentAuthSessionFactory(
                paymentAuthModule,
                parentComponent.testParametersFactory,
                paymentAuthApiProvider
            )
        )
        val paymentAuthInteractorProvider = DoubleCheck.provider(
            PaymentAuthInteractorFactory(
                paymentAuthModule,
                paymentAuthSessionProvider,
                parentComponent.paymentInfoHolder,
                paymentAuthProvider,
                parentComponent.eventReporter
            )
        )
        // Receives the model and interactor providers built just above, plus the parent reporter.
        paymentAuthComponent = PaymentAuthComponent(
            paymentAuthModule,
            paymentAuthModelProvider,
            paymentAuthInteractorProvider,
            parentComponent.reporter
        )

        // Uses the same unbind-card loader provider that UnbindCardInfoModule received for the
        // coordinator.
        val unbindInteractorProvider = DoubleCheck.provider(
            UnbindInteractorFactory(unbindModule, unbindCardProvider, parentComponent.paymentController)
        )
        unbindComponent = UnbindComponent(
            unbindModule,
            parentComponent.reporter,
            unbindInteractorProvider
        )
    }

    /**
     * Builds a new map and factory on each call. The map values are the component instances
     * created once in initComponents, so repeated calls hand out the same five components.
     */
    fun viewModelFactory(): ViewModelProvider.Factory {
        // Maps each string key to one of the five components assigned in initComponents; the size
        // argument only presizes the builder.
        val creators = MapBuilder.newMapBuilder<String, Any>(5)
            .put("TOKENIZE", tokenizeComponent)
            .put("CONTRACT", contractComponent)
            .put("MoneyAuth", userAuthComponent)
            .put("PAYMENT_AUTH", paymentAuthComponent)
            .put("UNBIND_CARD", unbindComponent)
            .build()
        // checkNotNullFromProvides returns its argument unchanged when it is non-null and throws
        // NullPointerException otherwise.
        return Preconditions.checkNotNullFromProvides(ViewModelKeyedFactory(creators))
    }

    /**
     * Primary-constructor properties are assigned before this block runs, so parentComponent is
     * available to initComponents, and every lateinit field is set before the constructor returns.
     */
    init {
        initComponents(
            tokenizeModule,
            uiModule,
            contractModule,
            paymentAggregateModule,
            sdkModule,
            sharedModule,
            userAuthModule,
            paymentAuthModule,
            unbindModule,
            analyticsModule,
            paymentParameters,
            uiParametersHolder
        )
    }
}
