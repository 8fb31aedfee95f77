/*
 * User identification value for metrics; getValue returns the final field, so the value is always
 * "None".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class NoneValue extends UserIdentification {
    public final String value = "None";

    public NoneValue() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.UserIdentification
    public final String getValue() {
        return this.value;
    }
}
