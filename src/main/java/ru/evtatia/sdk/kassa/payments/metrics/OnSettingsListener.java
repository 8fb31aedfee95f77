/*
 * Callback that receives PaymentSettings through its single method onSettings.
 */
package ru.evtatia.sdk.kassa.payments.metrics;

import ru.evtatia.sdk.kassa.payments.model.PaymentSettings;

public interface OnSettingsListener {
    void onSettings(PaymentSettings paymentSettings);
}
