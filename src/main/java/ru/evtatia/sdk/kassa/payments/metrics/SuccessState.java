/*
 * Operation state for metrics; getValue returns the final field, so the value is always "Success".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class SuccessState extends OperationState {
    public final String value = "Success";

    public SuccessState() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.OperationState
    public final String getValue() {
        return this.value;
    }
}
