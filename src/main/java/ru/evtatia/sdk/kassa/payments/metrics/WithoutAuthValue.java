/*
 * Auth type metric whose getValue returns the final field, so the value is always "withoutAuth".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class WithoutAuthValue extends AuthTypeValue {
    public final String value = "withoutAuth";

    public WithoutAuthValue() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.AuthTypeValue
    public final String getValue() {
        return this.value;
    }
}
