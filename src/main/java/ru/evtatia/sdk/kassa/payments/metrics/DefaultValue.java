/*
 * Customization type for metrics; getValue returns the final field, so the value is always
 * "Default".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class DefaultValue extends CustomizationType {
    public final String value = "Default";

    public DefaultValue() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.CustomizationType
    public final String getValue() {
        return this.value;
    }
}
