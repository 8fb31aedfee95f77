/*
 * Abstract base for Google Pay outcomes; the int constructor ignores its argument and delegates to
 * the no-argument one.
 */
package ru.evtatia.sdk.kassa.payments.payment.googlePay;

public abstract class GooglePayResult {

    public GooglePayResult() {
    }

    public GooglePayResult(int i) {
        this();
    }
}
