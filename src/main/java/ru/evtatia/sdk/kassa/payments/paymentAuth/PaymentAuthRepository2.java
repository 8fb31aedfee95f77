/*
 * Contract for authorizing a CurrentUser either with a user-entered code or without one. Both
 * suspend and deliver an Outcome holding a PaymentAuthResult subtype.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth;

import kotlin.coroutines.Continuation;

import ru.evtatia.sdk.kassa.payments.model.CurrentUser;
import ru.evtatia.sdk.kassa.payments.model.Outcome;

public interface PaymentAuthRepository2 {

    Object authorizeWithCode(CurrentUser paymentInfo, String code,
                             Continuation<? super Outcome<? extends PaymentAuthResult>> continuation);

    Object authorize(CurrentUser paymentInfo, Continuation<? super Outcome<? extends PaymentAuthResult>> continuation);
}
