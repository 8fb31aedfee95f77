/*
 * Dagger module whose only role is to pull in ConnectionModule and SharedServicesModule, both of
 * which declare no bindings.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.Module;

@Module(includes = {ConnectionModule.class, SharedServicesModule.class})
public final class PaymentsAggregateModule {

}
