/*
 * Contract for a payment option store. loadOptions suspends and yields a list action for an amount
 * and auth token, while hasOptions and findOption answer synchronously by id and position.
 */
package ru.evtatia.sdk.kassa.payments.paymentOptionList;

import kotlin.coroutines.Continuation;

import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount;
import ru.evtatia.sdk.kassa.payments.model.PaymentOption;

public interface PaymentOptionRepository {

    boolean hasOptions();

    PaymentOption findOption(String id, int position);

    Object loadOptions(Amount amount, String paymentAuthToken,
                       Continuation<? super PaymentOptionListAction> continuation);
}
