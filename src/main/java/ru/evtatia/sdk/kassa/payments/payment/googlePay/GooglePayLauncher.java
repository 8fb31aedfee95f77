/*
 * Contract for Google Pay: check whether it is available, start it from a Fragment with a request
 * code, then turn the matching activity result into a GooglePayResult.
 */
package ru.evtatia.sdk.kassa.payments.payment.googlePay;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public interface GooglePayLauncher {

    boolean isGooglePayAvailable();

    void startGooglePay(Fragment fragment, int requestCode);

    GooglePayResult handleActivityResult(int requestCode, int resultCode, Intent data);
}
