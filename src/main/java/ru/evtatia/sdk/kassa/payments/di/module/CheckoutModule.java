/*
 * Dagger module with no provider methods; it adds no bindings to any component that includes it.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.Module;

@Module
public final class CheckoutModule {
}
