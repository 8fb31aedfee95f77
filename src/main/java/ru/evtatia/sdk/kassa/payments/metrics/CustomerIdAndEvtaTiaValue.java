/*
 * User identification value for metrics; getValue returns the single string "EvtaTia, CustomerId",
 * a comma-separated pair held in one final field.
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class CustomerIdAndEvtaTiaValue extends UserIdentification {
    public final String value = "EvtaTia, CustomerId";

    public CustomerIdAndEvtaTiaValue() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.UserIdentification
    public final String getValue() {
        return this.value;
    }
}
