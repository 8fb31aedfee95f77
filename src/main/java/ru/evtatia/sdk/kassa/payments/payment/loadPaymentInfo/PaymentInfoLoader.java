/*
 * Contract for loading PaymentInfo for a payment token; the Continuation parameter makes it a
 * Kotlin suspend function callable from Java.
 */
package ru.evtatia.sdk.kassa.payments.payment.loadPaymentInfo;

import kotlin.coroutines.Continuation;

import ru.evtatia.sdk.kassa.payments.model.Outcome;
import ru.evtatia.sdk.kassa.payments.model.PaymentInfo;

public interface PaymentInfoLoader {

    Object loadPaymentInfo(String paymentToken, Continuation<? super Outcome<PaymentInfo>> continuation);
}
