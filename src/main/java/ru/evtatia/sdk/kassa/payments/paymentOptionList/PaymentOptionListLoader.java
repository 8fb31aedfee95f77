/*
 * Contract for loading payment options as a suspend function that yields a
 * PaymentOptionListAction.
 */
package ru.evtatia.sdk.kassa.payments.paymentOptionList;

import kotlin.coroutines.Continuation;

public interface PaymentOptionListLoader {

    Object loadPaymentOptions(Continuation<? super PaymentOptionListAction> continuation);
}
