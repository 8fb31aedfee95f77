// Stand-in for the Amazon In-App Purchasing v1 BasePurchasingObserver (com.amazon.inapp.purchasing): the callbacks
// that PurchasingManager delivers on the main thread. Each one does nothing unless a subclass overrides it.
package com.amazon.inapp.purchasing;

import android.content.Context;

/**
 * This observer has no onItemDataResponse, which the Appstore v1 observer also declares.
 */
public abstract class BasePurchasingObserver {

	final Context context;

	public BasePurchasingObserver(Context context) {
		this.context = context;
	}

	public void onSdkAvailable(boolean isSandboxMode) {
	}

	public void onGetUserIdResponse(GetUserIdResponse response) {
	}

	public void onPurchaseResponse(PurchaseResponse response) {
	}

	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
	}
}
