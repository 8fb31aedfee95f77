/*
 * Abstract parcelable base for data handed to tokenization, exposing a payment method id, a saved
 * flag and the chosen payment option.
 */
package ru.evtatia.sdk.kassa.payments.payment.tokenize;

import android.os.Parcelable;

import ru.evtatia.sdk.kassa.payments.model.PaymentOptionInfo;

public abstract class TokenizeData implements Parcelable {

    public TokenizeData() { }

    /**
     * Ignores its int argument and delegates to the no-argument constructor.
     */
    public TokenizeData(int i) {
        this();
    }

    public abstract int getPaymentMethodId();

    public abstract boolean isSaved();

    public abstract PaymentOptionInfo getPaymentOption();

}
