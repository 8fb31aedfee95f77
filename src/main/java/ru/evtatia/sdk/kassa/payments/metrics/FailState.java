/*
 * Operation state for metrics; getValue returns the final field, so the value is always "Fail".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class FailState extends OperationState {
    public final String value = "Fail";

    public FailState() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.OperationState
    public final String getValue() {
        return this.value;
    }
}
