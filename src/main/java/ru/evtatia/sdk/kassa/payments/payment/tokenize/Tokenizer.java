/*
 * Contract for turning payment details into a TokenizeResult through three suspend entry points: a
 * card described by PaymentMethodData, a newly entered card given by number and CSC, and a saved
 * card identified by PaymentOptionInfo. Each delivers an Outcome through its continuation, or
 * returns the suspension marker when it cannot finish at once.
 */
package ru.evtatia.sdk.kassa.payments.payment.tokenize;

import kotlin.coroutines.Continuation;

import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount;
import ru.evtatia.sdk.kassa.payments.model.Outcome;
import ru.evtatia.sdk.kassa.payments.model.PaymentMethodData;
import ru.evtatia.sdk.kassa.payments.model.PaymentOption;
import ru.evtatia.sdk.kassa.payments.model.PaymentOptionInfo;
import ru.evtatia.sdk.kassa.payments.model.TokenizeOptions;
import ru.evtatia.sdk.kassa.payments.model.TokenizeResult;

public interface Tokenizer {

    /**
     * Takes generic PaymentMethodData instead of raw card fields, plus flags for saving the method
     * and for whether an SBP scheme is available.
     */
    Object tokenizeCard(Amount amount,
                        PaymentOption paymentOption, PaymentMethodData paymentMethod,
                        boolean savePaymentMethod, boolean isSbpSchemeAvailable,
                        TokenizeOptions testParameters,
                        Continuation<? super Outcome<TokenizeResult>> callback);

    /**
     * Card number and CSC arrive as plain Strings.
     */
    Object tokenizeNewCard(Amount amount, PaymentOption paymentOption,
                           boolean savePaymentMethod, TokenizeOptions testParameters,
                           String cardNumber, String csc,
                           Continuation<? super Outcome<TokenizeResult>> callback);

    /**
     * The argument order differs from the other two methods, with the amount after the option
     * info, so call sites cannot be copied between them unchanged.
     */
    Object tokenizeSavedCard(PaymentOption paymentOption, PaymentOptionInfo paymentMethod,
                             Amount amount, boolean isGooglePay, String csc,
                             TokenizeOptions testParameters,
                             Continuation<? super Outcome<TokenizeResult>> callback);
}
