/*
 * Customization type for metrics; getValue returns the final field, so the value is always
 * "Custom".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class CustomValue extends CustomizationType {
    public final String value = "Custom";

    public CustomValue() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.CustomizationType
    public final String getValue() {
        return this.value;
    }
}
