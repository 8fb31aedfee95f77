/*
 * Tokenize metric pair for reports: the key "sberPayConfirmationStatus" with the value "Success".
 * Both strings are final fields, and the getters return them unchanged.
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class SberPayConfirmationSuccess extends TokenizeMetric {
    public final String key = "sberPayConfirmationStatus";
    public final String value = "Success";

    @Override // ru.evtatia.sdk.kassa.payments.metrics.TokenizeMetric
    public final String getKey() {
        return this.key;
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.TokenizeMetric
    public final String getValue() {
        return this.value;
    }
}
