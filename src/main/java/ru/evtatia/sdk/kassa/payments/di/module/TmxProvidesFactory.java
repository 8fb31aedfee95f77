/*
 * Dagger provider that returns a new TmxProfiler on every get call, checked non-null by Dagger
 * before it is returned.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.evtatia.sdk.kassa.payments.tmx.TmxProfiler;

public final class TmxProvidesFactory implements Factory<TmxProfiler> {
    public final PaymentServicesModule module;

    public TmxProvidesFactory(PaymentServicesModule paymentServicesModule) {
        this.module = paymentServicesModule;
    }

    @Override // Provider
    public final TmxProfiler get() {
        // A null module fails here with NullPointerException; the profiler itself takes nothing
        // from it.
        this.module.getClass();
        return (TmxProfiler) Preconditions.checkNotNullFromProvides(new TmxProfiler());
    }
}
