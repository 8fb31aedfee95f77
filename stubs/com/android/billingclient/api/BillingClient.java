// Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api). A store that takes no payment:
// a connection finishes OK, a product query answers each asked product that catalog.txt (beside this file, on the
// class path) lists, with its price and currency; a purchase flow ends BILLING_UNAVAILABLE (unpaid, nothing bought)
// and queries of owned purchases list none. Answers reach the listeners on the main looper, as with the real library.
// Only a test's own call of allowNextPurchaseForTest lets one purchase be paid (and owned); main code never calls it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BillingClient {

	/**
	 * Holds only four of the library's codes; ITEM_NOT_OWNED appears below as the bare number 8.
	 */
	public interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
		int BILLING_UNAVAILABLE = 3;
		int ITEM_ALREADY_OWNED = 7;
	}

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	// product id -> {product id, price in micros, currency}, read once from catalog.txt
	private static Map<String, String[]> catalog = null;
	// set only by allowNextPurchaseForTest
	private static volatile int testPurchasesAllowed = 0;

	private final Context context;
	private final PurchasesUpdatedListener purchasesUpdatedListener;
	private volatile boolean ready = false;
	// purchases paid through allowNextPurchaseForTest and not consumed yet
	private final List<Purchase> owned = Collections.synchronizedList(new ArrayList<Purchase>());

	private BillingClient(Context context, PurchasesUpdatedListener listener) {
		this.context = context;
		this.purchasesUpdatedListener = listener;
	}

	/**
	 * Test hook, for tests only. The next launchBillingFlow (one per call of this method) is paid: it delivers a
	 * PURCHASED Purchase to the PurchasesUpdatedListener; the client can then query, acknowledge and consume it.
	 * Further flows end unpaid again.
	 */
	public static synchronized void allowNextPurchaseForTest() {
		testPurchasesAllowed++;
	}

	private static synchronized boolean takeTestPurchase() {
		if (testPurchasesAllowed > 0) {
			testPurchasesAllowed--;
			return true;
		}
		return false;
	}

	public static Builder newBuilder(Context context) {
		return new Builder(context);
	}

	public static final class Builder {
		private final Context context;
		private PurchasesUpdatedListener listener;

		private Builder(Context context) {
			this.context = context;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		/**
		 * Builds with no listener and without enablePendingPurchases, where the library's build()
		 * throws IllegalArgumentException.
		 */
		public BillingClient build() {
			return new BillingClient(context, listener);
		}
	}

	private static synchronized Map<String, String[]> catalog() {
		if (catalog == null) {
			Map<String, String[]> products = new HashMap<>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					BillingClient.class.getResourceAsStream("catalog.txt"), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					String[] product = line.trim().split("\\s+");
					if (product.length == 3 && !product[0].startsWith("#")) {
						products.put(product[0], product);
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException("catalog.txt unreadable", e);
			}
			catalog = products;
		}
		return catalog;
	}

	private static BillingResult result(int code, String message) {
		return new BillingResult(code, message);
	}

	private static BillingResult unavailable() {
		return result(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on this device");
	}

	/**
	 * A client that is not ready answers BILLING_UNAVAILABLE here, where the library answers
	 * SERVICE_DISCONNECTED (-1).
	 */
	private BillingResult answer() {
		return ready ? result(BillingResponseCode.OK, "") : unavailable();
	}

	public void startConnection(final BillingClientStateListener listener) {
		// ready turns true at once, before the posted onBillingSetupFinished runs, and
		// onBillingServiceDisconnected is never called; in the library isReady() stays false until
		// setup has finished.
		ready = true;
		final BillingResult res = answer();
		mainHandler.post(() -> listener.onBillingSetupFinished(res));
	}

	public void endConnection() {
		ready = false;
	}

	public boolean isReady() {
		return ready;
	}

	public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
		final BillingResult res = answer();
		final List<ProductDetails> details = new ArrayList<>();
		if (ready) {
			for (QueryProductDetailsParams.Product p : params.productList) {
				String[] product = catalog().get(p.productId);
				if (product != null) {
					details.add(new ProductDetails(p.productId, p.productType, product[2], Long.parseLong(product[1])));
				}
			}
		}
		mainHandler.post(() -> listener.onProductDetailsResponse(res, details));
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (!ready) {
			return unavailable();
		}
		// An unpaid flow just returns this result and never calls onPurchasesUpdated, while the
		// library returns OK for a launched flow and reports its outcome through that listener.
		if (!takeTestPurchase()) {
			return result(BillingResponseCode.BILLING_UNAVAILABLE, "No payment is taken here: the purchase ends unpaid");
		}
		List<String> products = new ArrayList<>();
		String type = "inapp";
		for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
			products.add(p.productDetails.getProductId());
			type = p.productDetails.getProductType();
		}
		final Purchase purchase = new Purchase("TEST." + UUID.randomUUID(), context.getPackageName(), products, type,
				System.currentTimeMillis(), UUID.randomUUID().toString());
		owned.add(purchase);
		final BillingResult res = result(BillingResponseCode.OK, "");
		mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(res, Collections.singletonList(purchase)));
		return res;
	}

	public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
		final BillingResult res = answer();
		final List<Purchase> list = new ArrayList<>();
		if (ready) {
			synchronized (owned) {
				for (Purchase p : owned) {
					if (p.productType.equalsIgnoreCase(params.productType)) {
						list.add(p);
					}
				}
			}
		}
		mainHandler.post(() -> listener.onQueryPurchasesResponse(res, list));
	}

	private Purchase findOwned(String purchaseToken) {
		synchronized (owned) {
			for (Purchase p : owned) {
				if (p.getPurchaseToken().equals(purchaseToken)) {
					return p;
				}
			}
		}
		return null;
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
		BillingResult res = answer();
		if (ready) {
			Purchase p = findOwned(params.purchaseToken);
			if (p != null) {
				p.acknowledged = true;
			} else {
				res = result(8 /* ITEM_NOT_OWNED */, "Item not owned");
			}
		}
		final BillingResult r = res;
		mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(r));
	}

	public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
		BillingResult res = answer();
		if (ready) {
			Purchase p = findOwned(params.purchaseToken);
			if (p != null) {
				owned.remove(p);
			} else {
				res = result(8 /* ITEM_NOT_OWNED */, "Item not owned");
			}
		}
		final BillingResult r = res;
		mainHandler.post(() -> listener.onConsumeResponse(r, params.purchaseToken));
	}
}
