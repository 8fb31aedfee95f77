/*
 * Operation result for metrics; its getKey override returns the final string "Success".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class SuccessResult extends OperationResult {
    public final String value = "Success";

    public SuccessResult() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.OperationResult
    public final String getKey() {
        return this.value;
    }
}
