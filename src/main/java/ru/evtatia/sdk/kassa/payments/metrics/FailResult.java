/*
 * Operation result for metrics whose override is getKey, not getValue; it returns the final string
 * "Fail".
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public final class FailResult extends OperationResult {
    public final String value = "Fail";

    public FailResult() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.OperationResult
    public final String getKey() {
        return this.value;
    }
}
