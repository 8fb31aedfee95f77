/*
 * Save-payment-method metric whose getValue returns the final field, so the value is always
 * "userSelect".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class UserSelectValue extends SavePaymentMethodMetrics {
    public final String value = "userSelect";

    public UserSelectValue() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.SavePaymentMethodMetrics
    public final String getValue() {
        return this.value;
    }
}
