/*
 * Dagger provider for the payment option list presenter: each get call builds a new
 * PaymentOptionListPresenterImpl, so callers share no instance unless a component scopes the
 * binding.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.evtatia.sdk.kassa.payments.paymentOptionList.PaymentOptionListPresenter;
import ru.evtatia.sdk.kassa.payments.paymentOptionList.PaymentOptionListPresenterImpl;

public final class PaymentOptionListFactory implements Factory<PaymentOptionListPresenter> {
    public final PaymentOptionsModule2 module;

    public PaymentOptionListFactory(PaymentOptionsModule2 paymentOptionsModule2) {
        this.module = paymentOptionsModule2;
    }

    @Override // Provider
    public final PaymentOptionListPresenter get() {
        // Dereferencing the module makes a null module fail here with NullPointerException,
        // although the presenter takes nothing from it.
        this.module.getClass();
        return (PaymentOptionListPresenter) Preconditions.checkNotNullFromProvides(new PaymentOptionListPresenterImpl());
    }
}
