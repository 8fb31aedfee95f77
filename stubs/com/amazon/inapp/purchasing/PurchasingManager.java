// Stand-in for the Amazon In-App Purchasing v1 PurchasingManager (com.amazon.inapp.purchasing). No Appstore is
// here. The registered observer hears at once, on the main thread: the SDK is available (sandbox), the user id
// request succeeds with a local id kept in this app's preferences, purchase updates hold no receipts, and every
// purchase request FAILED, so nothing is ever paid.
package com.amazon.inapp.purchasing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.UUID;

public final class PurchasingManager {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private static volatile BasePurchasingObserver observer = null;

	private PurchasingManager() {
	}

	public static void registerObserver(final BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		// isSandboxMode is always true here. The Appstore SDK reports false in a live install.
		mainHandler.post(() -> purchasingObserver.onSdkAvailable(true));
	}

	public static String initiateGetUserIdRequest() {
		final String requestId = UUID.randomUUID().toString();
		final BasePurchasingObserver o = observer;
		if (o != null) {
			final GetUserIdResponse response = new GetUserIdResponse(requestId,
					GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, localUserId(o.context));
			mainHandler.post(() -> o.onGetUserIdResponse(response));
		}
		return requestId;
	}

	/**
	 * sku is never checked here, so INVALID_SKU never comes back. The Appstore returns it for an
	 * unknown SKU.
	 */
	public static String initiatePurchaseRequest(String sku) {
		final String requestId = UUID.randomUUID().toString();
		final BasePurchasingObserver o = observer;
		if (o != null) {
			final PurchaseResponse response = new PurchaseResponse(requestId, localUserId(o.context),
					PurchaseResponse.PurchaseRequestStatus.FAILED);
			mainHandler.post(() -> o.onPurchaseResponse(response));
		}
		return requestId;
	}

	/**
	 * The offset argument is ignored: the reply always carries BEGINNING and no more pages. The
	 * Appstore answers with the offset to resume from.
	 */
	public static String initiatePurchaseUpdatesRequest(Offset offset) {
		final String requestId = UUID.randomUUID().toString();
		final BasePurchasingObserver o = observer;
		if (o != null) {
			final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(requestId, localUserId(o.context),
					PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
					Collections.<Receipt>emptySet(), Collections.<String>emptySet(), Offset.BEGINNING, false);
			mainHandler.post(() -> o.onPurchaseUpdatesResponse(response));
		}
		return requestId;
	}

	/** One id per install, made on first use and kept in this app's preferences. */
	private static synchronized String localUserId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("amazon_iap_local_user", Context.MODE_PRIVATE);
		String id = prefs.getString("userId", null);
		if (id == null) {
			id = "local-" + UUID.randomUUID();
			prefs.edit().putString("userId", id).commit();
		}
		return id;
	}
}
