/*
 * Payment method name for metrics; getValue returns the final field, so the value is always
 * "Wallet".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class WalletValue extends PaymentMethodName {
    public final String value = "Wallet";

    public WalletValue() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.PaymentMethodName
    public final String getValue() {
        return this.value;
    }
}
