// Stand-in for Google Play Billing's Purchase (com.android.billingclient.api). The BillingClient
// stand-in makes these only for a purchase a test's own call let be paid; the stand-in holds no signing key, so the
// signature is empty.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {

	/**
	 * Only PURCHASED; the library also has UNSPECIFIED_STATE (0) and PENDING (2), and
	 * getPurchaseState here never reports them.
	 */
	public interface PurchaseState {
		int PURCHASED = 1;
	}

	private final String orderId;
	private final String packageName;
	private final List<String> products;
	final String productType;
	private final long purchaseTime;
	private final String purchaseToken;
	boolean acknowledged = false;

	Purchase(String orderId, String packageName, List<String> products, String productType,
			long purchaseTime, String purchaseToken) {
		this.orderId = orderId;
		this.packageName = packageName;
		this.products = new ArrayList<>(products);
		this.productType = productType;
		this.purchaseTime = purchaseTime;
		this.purchaseToken = purchaseToken;
	}

	public List<String> getProducts() {
		return products;
	}

	public int getPurchaseState() {
		return PurchaseState.PURCHASED;
	}

	public String getOriginalJson() {
		try {
			JSONObject json = new JSONObject();
			json.put("orderId", orderId);
			json.put("packageName", packageName);
			json.put("productIds", new JSONArray(products));
			json.put("purchaseTime", purchaseTime);
			json.put("purchaseToken", purchaseToken);
			json.put("quantity", getQuantity());
			json.put("acknowledged", acknowledged);
			return json.toString();
		} catch (Exception e) {
			return "{}";
		}
	}

	public String getSignature() {
		return "";
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}

	/**
	 * Always 1; the library reads the quantity from the purchase, which can be more.
	 */
	public int getQuantity() {
		return 1;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	@Override
	public String toString() {
		return "Purchase. Json: " + getOriginalJson();
	}
}
