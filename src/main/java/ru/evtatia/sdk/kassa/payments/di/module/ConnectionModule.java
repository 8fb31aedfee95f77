/*
 * Dagger module that declares no bindings; PaymentsAggregateModule includes it without gaining any
 * providers.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.Module;

@Module
public final class ConnectionModule {
}
