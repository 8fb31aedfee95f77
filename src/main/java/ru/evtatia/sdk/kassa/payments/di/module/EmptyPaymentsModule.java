/*
 * Dagger module with no provider methods, so it contributes no bindings to a component.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.Module;

@Module
public final class EmptyPaymentsModule {
}
