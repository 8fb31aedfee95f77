/*
 * Result status for metrics; getValue returns the final field, so the value is always "Fail".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class FailStatus extends ResultStatus {
    public final String value = "Fail";

    public FailStatus() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.ResultStatus
    public final String getValue() {
        return this.value;
    }
}
