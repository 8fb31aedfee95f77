/*
 * Error variant of the Google Pay result; it carries no error details.
 */
package ru.evtatia.sdk.kassa.payments.payment.googlePay;

public final class GooglePayResultError extends GooglePayResult {

    public GooglePayResultError() {
        super(0);
    }
}
