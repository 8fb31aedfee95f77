/*
 * Abstract holder of a PaymentOption list whose constructors keep neither argument. Subclasses
 * supply the list through getOptions, and the int constructor delegates to the list-only one.
 */
package ru.evtatia.sdk.kassa.payments.paymentOptionList;

import java.util.List;

import ru.evtatia.sdk.kassa.payments.model.PaymentOption;

public abstract class PaymentOptionsState {

    public PaymentOptionsState(List<? extends PaymentOption> options) {
    }

    public PaymentOptionsState(List options, int i) {
        this(options);
    }

    public abstract List<PaymentOption> getOptions();
}
