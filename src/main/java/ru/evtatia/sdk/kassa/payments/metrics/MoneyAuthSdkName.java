/*
 * Auth app name for metrics; getValue returns the final field, so the value is always
 * "moneyAuthSdk".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class MoneyAuthSdkName extends AuthAppName {
    public final String value = "moneyAuthSdk";

    public MoneyAuthSdkName() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.AuthAppName
    public final String getValue() {
        return this.value;
    }
}
