/*
 * Wraps the tokenize business logic as a reducer that reports analytics first and then returns the
 * business logic's result unchanged. For TryTokenize, and for Tokenize whose input is a
 * PaymentTokenizeInput, it asks the EventLogger for a scheme key and, if one comes back, reports a
 * named event with six parameters. ShowError actions also trigger the error-screen report.
 * Reporting never alters the state or the returned Out.
 */
package ru.evtatia.sdk.kassa.payments.tokenize

import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentParameters
import ru.evtatia.sdk.kassa.payments.checkoutParameters.SavePaymentMethod
import ru.evtatia.sdk.kassa.payments.checkoutParameters.UiParameters
import ru.evtatia.sdk.kassa.payments.metrics.CustomValue
import ru.evtatia.sdk.kassa.payments.metrics.CustomerIdAndEvtaTiaValue
import ru.evtatia.sdk.kassa.payments.metrics.CustomerIdValue
import ru.evtatia.sdk.kassa.payments.metrics.DefaultValue
import ru.evtatia.sdk.kassa.payments.metrics.ErrorScreenReporter
import ru.evtatia.sdk.kassa.payments.metrics.EventLogger
import ru.evtatia.sdk.kassa.payments.metrics.GetUserAuthType
import ru.evtatia.sdk.kassa.payments.metrics.HiddenValue
import ru.evtatia.sdk.kassa.payments.metrics.MetricsReporter
import ru.evtatia.sdk.kassa.payments.metrics.NoneValue
import ru.evtatia.sdk.kassa.payments.metrics.OffValue
import ru.evtatia.sdk.kassa.payments.metrics.OnValue
import ru.evtatia.sdk.kassa.payments.metrics.ShowLogoMetrics
import ru.evtatia.sdk.kassa.payments.metrics.TokenizeMetric
import ru.evtatia.sdk.kassa.payments.metrics.TokenizeSchemeKey
import ru.evtatia.sdk.kassa.payments.metrics.UserAuthMetrics
import ru.evtatia.sdk.kassa.payments.metrics.UserSelectValue
import ru.evtatia.sdk.kassa.payments.payment.tokenize.PaymentTokenizeInput
import ru.evtatia.sdk.kassa.payments.secure.SecureUserAuthInfoRepository
import ru.evtatia.sdk.kassa.payments.ui.color.ColorScheme
import ru.evtatia.sdk.march.Out

/**
 * getTokenizeScheme is an EventLogger invoked as a function; a null result suppresses the try and
 * tokenize events.
 */
internal class TokenizeReducer(
    private val reporter: MetricsReporter,
    private val errorScreenReporter: ErrorScreenReporter,
    private val businessLogic: TokenizeBusinessLogic,
    private val getUserAuthType: GetUserAuthType,
    private val userAuthInfoRepository: SecureUserAuthInfoRepository,
    private val getTokenizeScheme: EventLogger,
    private val paymentParameters: PaymentParameters,
    private val uiParameters: UiParameters
) : (TokenizeState, TokenizeAction) -> Out<TokenizeState, TokenizeAction> {

    // Parameters attached to the tokenize analytics events
    private fun createMetrics(tokenizeSchemeKey: TokenizeSchemeKey): List<TokenizeMetric> {
        // Evaluated on each call, so auth type and stored user auth info are read fresh for every
        // reported event.
        val userAuthType = getUserAuthType()
        // Used as a value, this when must stay exhaustive over SavePaymentMethod, so a new enum
        // value needs a branch here.
        val savePaymentMethodMetrics = when (paymentParameters.savePaymentMethod) {
            SavePaymentMethod.OFF -> OffValue()
            SavePaymentMethod.ON -> OnValue()
            SavePaymentMethod.USER_SELECTS -> UserSelectValue()
        }
        val showLogoMetrics = if (uiParameters.showLogo) ShowLogoMetrics() else HiddenValue()
        // Only an exact match with ColorScheme.defaultPrimaryColor counts as default; any other
        // primary colour reports CustomValue.
        val colorScheme =
            if (uiParameters.colorScheme.primaryColor == ColorScheme.defaultPrimaryColor) DefaultValue() else CustomValue()
        val customerId = paymentParameters.customerId
        val userAuthInfo = userAuthInfoRepository.getUserAuthInfo()
        // Branch order matters: with both values present the combined branch must win, e.g.
        // customerId set and no auth info yields CustomerIdValue.
        val customerMetrics = when {
            customerId != null && userAuthInfo != null -> CustomerIdAndEvtaTiaValue()
            customerId != null -> CustomerIdValue()
            userAuthInfo != null -> UserAuthMetrics()
            else -> NoneValue()
        }
        return listOf(userAuthType, tokenizeSchemeKey, savePaymentMethodMetrics, showLogoMetrics, colorScheme, customerMetrics)
    }

    override fun invoke(state: TokenizeState, action: TokenizeAction): Out<TokenizeState, TokenizeAction> {
        // Each entry is an event name and its parameters; a null name means nothing is reported
        // for this action.
        listOf(
            when (action) {
                is TokenizeAction.TryTokenize -> {
                    getTokenizeScheme()?.let { scheme ->
                        "actionTryTokenize" to createMetrics(scheme)
                    } ?: (null to null)
                }

                is TokenizeAction.Tokenize -> {
                    val inputData = action.value
                    val scheme = getTokenizeScheme()
                    // Tokenize is reported only for PaymentTokenizeInput data with a known scheme;
                    // other input types stay silent.
                    if (inputData is PaymentTokenizeInput && scheme != null) {
                        "actionTokenize" to createMetrics(scheme)
                    } else {
                        null to null
                    }
                }

                else -> {
                    null to null
                }
            }
        ).forEach { (eventName, metrics) ->
            if (eventName != null) {
                reporter.reportEventWithParams(eventName, metrics)
            }
        }
        // Reported independently of the event above and before delegation.
        if (action is TokenizeAction.ShowError) {
            errorScreenReporter.report()
        }
        return businessLogic(state, action)
    }
}
