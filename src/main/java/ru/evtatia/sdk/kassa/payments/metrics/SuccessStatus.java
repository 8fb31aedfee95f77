/*
 * Result status for metrics; getValue returns the final field, so the value is always "Success".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class SuccessStatus extends ResultStatus {
    public final String value = "Success";

    public SuccessStatus() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.ResultStatus
    public final String getValue() {
        return this.value;
    }
}
