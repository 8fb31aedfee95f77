/*
 * Save-payment-method metric whose getValue returns the final field, so the value is always "off".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class OffValue extends SavePaymentMethodMetrics {
    public final String value = "off";

    public OffValue() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.SavePaymentMethodMetrics
    public final String getValue() {
        return this.value;
    }
}
