// Stand-in for the Amazon In-App Purchasing v1 Receipt (com.amazon.inapp.purchasing). The stand-in store never
// sells anything, so it makes no receipts; the type is here for the callers that read them.
package com.amazon.inapp.purchasing;

public final class Receipt {

	private final String sku;
	private final String purchaseToken;
	private final String itemType;

	Receipt(String sku, String purchaseToken, String itemType) {
		this.sku = sku;
		this.purchaseToken = purchaseToken;
		this.itemType = itemType;
	}

	public String getSku() {
		return sku;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public String getItemType() {
		return itemType;
	}
}
