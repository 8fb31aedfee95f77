/*
 * Save-payment-method metric whose getValue returns the final field, so the value is always "on".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class OnValue extends SavePaymentMethodMetrics {
    public final String value = "on";

    public OnValue() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.SavePaymentMethodMetrics
    public final String getValue() {
        return this.value;
    }
}
