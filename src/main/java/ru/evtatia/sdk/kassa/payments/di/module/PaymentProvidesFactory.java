/*
 * Dagger provider for PaymentService: each get call creates a new PaymentServiceImpl and passes it
 * through Dagger's non-null check before returning it.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.evtatia.sdk.kassa.payments.payment.PaymentService;
import ru.evtatia.sdk.kassa.payments.payment.PaymentServiceImpl;

public final class PaymentProvidesFactory implements Factory<PaymentService> {
    public final PaymentServicesModule module;

    public PaymentProvidesFactory(PaymentServicesModule paymentServicesModule) {
        this.module = paymentServicesModule;
    }

    @Override // Provider
    public final PaymentService get() {
        // Dereferences the module so a null module throws NullPointerException here, even though
        // the service is built without it.
        this.module.getClass();
        return (PaymentService) Preconditions.checkNotNullFromProvides(new PaymentServiceImpl());
    }
}
