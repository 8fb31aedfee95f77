// Stand-in for DevToDev analytics' DTDAnalytics (com.devtodev.analytics.external.analytics): every event is sent
// nowhere, and no call ever throws.
package com.devtodev.analytics.external.analytics;

public final class DTDAnalytics {

	public static final DTDAnalytics INSTANCE = new DTDAnalytics();

	private final DTDUserCard userCard = new DTDUserCard();

	private DTDAnalytics() {
	}

	/**
	 * Unlike DevToDev, which records and sends this event, this body and each event method below
	 * it do nothing.
	 */
	public void levelUp(int level) {
	}

	public void realCurrencyPayment(String orderId, double price, String productId, String currencyCode) {
	}

	public void customEvent(String eventName) {
	}

	public void customEvent(String eventName, DTDCustomEventParameters parameters) {
	}

	public void currencyAccrual(String currencyName, int amount, String source) {
	}

	public void virtualCurrencyPayment(String purchaseId, String purchaseType, int amount, String currencyName) {
	}

	public DTDUserCard getUserCard() {
		return userCard;
	}
}
