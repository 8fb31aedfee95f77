/*
 * Result status for metrics; getValue returns the final field, so the value is always "Canceled".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class CanceledStatus extends ResultStatus {
    public final String value = "Canceled";

    public CanceledStatus() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.ResultStatus
    public final String getValue() {
        return this.value;
    }
}
