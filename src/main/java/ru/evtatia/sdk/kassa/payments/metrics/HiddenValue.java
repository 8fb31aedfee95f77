/*
 * Item visibility value for metrics; getValue returns the final field, so the value is always
 * "Hidden".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class HiddenValue extends ItemVisibility {
    public final String value = "Hidden";

    public HiddenValue() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.ItemVisibility
    public final String getValue() {
        return this.value;
    }
}
