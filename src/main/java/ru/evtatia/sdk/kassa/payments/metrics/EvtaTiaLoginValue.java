package ru.evtatia.sdk.kassa.payments.metrics;

/**
 * Fixed AuthTypeValue whose getValue always returns "evtaTiaLogin".
 */
public final class EvtaTiaLoginValue extends AuthTypeValue {
    public final String value = "evtaTiaLogin";

    public EvtaTiaLoginValue() {
        super(0);
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.AuthTypeValue
    public final String getValue() {
        return this.value;
    }
}
