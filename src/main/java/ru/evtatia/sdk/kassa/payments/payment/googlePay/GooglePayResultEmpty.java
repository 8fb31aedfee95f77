/*
 * Result variant that carries no data, built through the base class's int constructor.
 */
package ru.evtatia.sdk.kassa.payments.payment.googlePay;

public final class GooglePayResultEmpty extends GooglePayResult {

    public GooglePayResultEmpty() {
        super(0);
    }
}
