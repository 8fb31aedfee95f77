package ru.evtatia.sdk.kassa.payments.metrics;

/**
 * Fixed AuthAppName whose getValue always returns "evtatiaApp".
 */
public final class EvtaTiaAppName extends AuthAppName {
    public final String value = "evtatiaApp";

    public EvtaTiaAppName() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.AuthAppName
    public final String getValue() {
        return this.value;
    }
}
