/*
 * Contract for loading the payment options available for an amount and a user, written as a Kotlin
 * suspend function seen from Java.
 */
package ru.evtatia.sdk.kassa.payments.payment.loadOptionList;

import kotlin.coroutines.Continuation;

import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount;
import ru.evtatia.sdk.kassa.payments.model.CurrentUser;
import ru.evtatia.sdk.kassa.payments.model.Outcome;
import ru.evtatia.sdk.kassa.payments.model.PaymentOptionsResponse;

public interface OptionListLoader {

    /**
     * Per the suspend-function convention, the return value is either the Outcome itself or the
     * coroutine suspension marker, with the Outcome then delivered through the continuation.
     */
    Object loadOptionList(Amount amount, CurrentUser paymentInfo, Continuation<? super Outcome<PaymentOptionsResponse>> continuation);
}
