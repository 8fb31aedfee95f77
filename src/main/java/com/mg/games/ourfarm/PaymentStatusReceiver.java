/*
 * Declares an empty class with no fields or methods.
 */
package com.mg.games.ourfarm;

public class PaymentStatusReceiver {
}
