/*
 * Payment method name for metrics; getValue returns the final field, so the value is always
 * "BankCard".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class BankCardValue extends PaymentMethodName {
    public final String value = "BankCard";

    public BankCardValue() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.PaymentMethodName
    public final String getValue() {
        return this.value;
    }
}
