/*
 * Callback that receives PaymentDetails through its single method onPaymentResult.
 */
package ru.evtatia.sdk.kassa.payments.metrics;

import ru.evtatia.sdk.kassa.payments.model.PaymentDetails;

public interface OnPaymentResultListener {
    void onPaymentResult(PaymentDetails paymentDetails);
}
