/*
 * Auth type metric whose getValue returns the final field, so the value is always "paymentAuth".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class PaymentAuthValue extends AuthTypeValue {
    public final String value = "paymentAuth";

    public PaymentAuthValue() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.AuthTypeValue
    public final String getValue() {
        return this.value;
    }
}
