/*
 * Callback that receives PaymentDetails through its single method onPayment.
 */
package ru.evtatia.sdk.kassa.payments.metrics;

import ru.evtatia.sdk.kassa.payments.model.PaymentDetails;

public interface OnPaymentListener {
    void onPayment(PaymentDetails paymentDetails);
}
