/*
 * User identification value for metrics; getValue returns the final field, so the value is always
 * "CustomerId".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class CustomerIdValue extends UserIdentification {
    public final String value = "CustomerId";

    public CustomerIdValue() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.UserIdentification
    public final String getValue() {
        return this.value;
    }
}
