/*
 * Dagger module with no provider methods or bindings declared.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth.di;

import dagger.Module;

@Module
public final class PaymentAuthModule {
}
