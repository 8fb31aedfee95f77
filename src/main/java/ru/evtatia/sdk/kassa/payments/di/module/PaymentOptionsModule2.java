/*
 * Dagger module with no provider methods; PaymentOptionListFactory holds it only as a reference.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.Module;

@Module
public final class PaymentOptionsModule2 {
}
