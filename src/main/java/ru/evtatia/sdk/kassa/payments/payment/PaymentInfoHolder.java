/*
 * Contract for reading and replacing the CurrentUser kept as payment info.
 */
package ru.evtatia.sdk.kassa.payments.payment;

import ru.evtatia.sdk.kassa.payments.model.CurrentUser;

public interface PaymentInfoHolder {

    CurrentUser getPaymentInfo();

    void setPaymentInfo(CurrentUser paymentInfo);

}
