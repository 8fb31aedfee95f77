/*
 * Connects the Google Play billing to MonetizationProfile. init gives the billing every store
 * product with its type, and onInited sets billingReady, which gates isSupported,
 * isProductSupported and start. start records the profile buying each store product, and the
 * billing callbacks pass through deliver, which removes that record. onGotSkuDetails publishes
 * prices once the billing has them.
 */
package com.jalrorel.sdk;

import com.jalrorel.sdk.android.AppCtrl;
import com.jalrorel.sdk.google.GooglePlayBilling;
import com.mg.games.ourfarm.yooProc;

import java.util.Hashtable;
import java.util.Map;

/**
 * Buying through Google Play (google.GooglePlayBilling). Product number n is the store product
 * yooProc.getProdSkuByNom(n). Products that unlock something for good are kept by the store
 * (non-consumable) and come back as restored; all others are consumed when bought.
 *
 * The billing reports purchases by store product with its own states; they reach the profile as
 * MonetizationProfile states: purchased -> PURCHASE_STATE_PURCHASED, restored ->
 * PURCHASE_STATE_RESTORED, an error or cancel -> PURCHASE_STATE_FAILED. A purchased or restored
 * store product without a number goes to the profile by its store name (addPurchaseSku).
 *
 * Settings used (Strings): GAME_ID (sent with the purchase check), GP_LICENSE_KEY (the store's
 * public key), GP_VERIFY_URL (where purchases are checked; the billing's own server without it).
 */
public class GooglePlayPurchaser extends MonetizationProvider.BasePurchaser implements GooglePlayBilling.StateListener {

	public static GooglePlayPurchaser inst = null;

	// billing's product types
	private static final int TYPE_NON_CONSUMABLE = 0;
	private static final int TYPE_CONSUMABLE = 1;

	/**
	 * volatile, so the value set in onInited is seen by any thread that reads it.
	 */
	private volatile boolean billingReady = false;
	// store product -> RMS id of the profile that started buying it
	private final Hashtable<String, Integer> buyers = new Hashtable<String, Integer>();

	public GooglePlayPurchaser() {
		inst = this;
	}

	/**
	 * Products that unlock something for good: the starter chest (14), the buildings and helpers
	 * (15-17, 19-29) and the building offers (56-66).
	 */
	private static boolean isNonConsumable(int productID) {
		// Every number outside these ranges is consumable: 18, 30..55, and 67 upward.
		return (productID >= 14 && productID <= 17) || (productID >= 19 && productID <= 29)
				|| (productID >= 56 && productID <= 66);
	}

	/**
	 * Connects the billing, when there is an Activity to connect it to.
	 */
	@Override
	public void init() {
		// With no Activity the billing is never set up, billingReady stays false, and nothing is
		// offered.
		if (AppCtrl.context == null) {
			return;
		}
		Hashtable<String, Integer> types = new Hashtable<String, Integer>();
		// Product numbers must run from 0 without gaps, because the first number with no store
		// product ends the table.
		for (int id = 0; yooProc.getProdSkuByNom(id) != null; id++) {
			types.put(yooProc.getProdSkuByNom(id), Integer.valueOf(isNonConsumable(id) ? TYPE_NON_CONSUMABLE : TYPE_CONSUMABLE));
		}
		GooglePlayBilling.getInstance().init(types, AppCtrl.context, Strings.getProperty("GP_LICENSE_KEY"), this,
				Strings.getProperty("GAME_ID", ""), Strings.getProperty("GP_VERIFY_URL"));
	}

	@Override
	public boolean isSupported() {
		return billingReady;
	}

	@Override
	public boolean isProductSupported(int productID) {
		return billingReady && yooProc.getProdSkuByNom(productID) != null;
	}

	@Override
	public boolean start(int productID, YourCraftProfile profile, String callbackData) {
		// Cleared before any early return, so a refused start leaves no message.
		setMessage(null);
		String sku = yooProc.getProdSkuByNom(productID);
		if (!isProductSupported(productID) || profile == null) {
			return false;
		}
		// One buyer per store product: starting the same product again before its callback
		// replaces the earlier profile.
		buyers.put(sku, Integer.valueOf(profile.getProfileRMSID()));
		return GooglePlayBilling.getInstance().addPurchase(sku);
	}

	@Override
	public String getName() {
		return "Google Play";
	}

	@Override
	public String getPrice(int productID) {
		String sku = yooProc.getProdSkuByNom(productID);
		// Null until the billing holds the product's details.
		com.android.billingclient.api.ProductDetails details = sku == null ? null : GooglePlayBilling.mDetailsGo.get(sku);
		return details == null ? null : formattedPrice(details);
	}

	@Override
	public void destroy() {
		billingReady = false;
		GooglePlayBilling.getInstance().stop();
	}

	/**
	 * @return the product number of the store product, -1 if it has none
	 */
	public int getProductLIBID(String sku) {
		return sku == null ? -1 : yooProc.getProdNomBySku(sku);
	}

	/**
	 * The billing has received what the store sells (GooglePlayBilling.mDetailsGo): the prices go
	 * to MonetizationProfile.productDetails, and each product's number and price in micros to the
	 * global properties "T" + store product + "J_id" / "J_ce".
	 */
	public void onGotSkuDetails() {
		// Counted the same way as in init, so details[n] belongs to product number n.
		int count = 0;
		while (yooProc.getProdSkuByNom(count) != null) {
			count++;
		}
		ProductDetails[] details = new ProductDetails[count];
		for (int id = 0; id < count; id++) {
			String sku = yooProc.getProdSkuByNom(id);
			com.android.billingclient.api.ProductDetails d = GooglePlayBilling.mDetailsGo.get(sku);
			details[id] = new ProductDetails(d == null ? null : formattedPrice(d));
		}
		for (Map.Entry<String, com.android.billingclient.api.ProductDetails> e : GooglePlayBilling.mDetailsGo.entrySet()) {
			int id = getProductLIBID(e.getKey());
			if (id >= 0) {
				// Example: store product gems1 with number 3 sets Tgems1J_id to 3 and Tgems1J_ce
				// to its price in micros.
				HCLib.setGlobalProperty("T" + e.getKey() + "J_id", id);
				HCLib.setGlobalProperty("T" + e.getKey() + "J_ce", priceMicros(e.getValue()));
			}
		}
		HCLib.saveGlobalProperties();
		MonetizationProfile.setProductsDetails(details, 0);
	}

	private static String formattedPrice(com.android.billingclient.api.ProductDetails d) {
		// A one-time product uses its single offer's price; a subscription uses the first pricing
		// phase of its first offer.
		if ("inapp".equalsIgnoreCase(d.getProductType())) {
			return d.getOneTimePurchaseOfferDetails().getFormattedPrice();
		}
		return d.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
	}

	private static long priceMicros(com.android.billingclient.api.ProductDetails d) {
		if ("inapp".equalsIgnoreCase(d.getProductType())) {
			return d.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
		}
		return d.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
	}

	// ---------------------------------------------------------------------------------------------
	// GooglePlayBilling.StateListener

	public void onInited(boolean inited) {
		billingReady = inited;
	}

	public void onPurchase(String sku, int quantity) {
		deliver(sku, quantity, MonetizationProfile.PURCHASE_STATE_PURCHASED, -1);
	}

	public void onRestore(String sku, int quantity) {
		deliver(sku, quantity, MonetizationProfile.PURCHASE_STATE_RESTORED, -1);
	}

	/**
	 * A refund has no state in the profile: what was credited stays.
	 */
	public void onRefund(String sku) {
	}

	/**
	 * @param code the billing's state for the failure (ABILLING_PURCHASE_STATE_FAILED or _CANCELED)
	 */
	public void onError(String sku, int code) {
		deliver(sku, 1, MonetizationProfile.PURCHASE_STATE_FAILED, code);
	}

	private void deliver(String sku, int quantity, int state, int error) {
		// Hashtable rejects a null key, hence the check. Removing the buyer here means only one
		// callback uses it.
		Integer buyer = sku == null ? null : buyers.remove(sku);
		int id = getProductLIBID(sku);
		if (id >= 0) {
			// A purchase that did not go through start, such as a restore, reaches the profile
			// with buyer -1.
			MonetizationProfile.addPurchaseProduct(state, id, -1, buyer == null ? -1 : buyer.intValue(), quantity, error);
		} else if (state != MonetizationProfile.PURCHASE_STATE_FAILED && sku != null) {
			MonetizationProfile.addPurchaseSku(sku, quantity);
		}
	}
}
