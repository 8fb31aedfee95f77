/*
 * Adds buying to the game's profile and carries purchase news from the store side to it.
 * Purchasers and store callbacks call the static add and set methods from any thread. Each of
 * these only queues a task with Utils.scheduleUpdateTask; the task picks its profile and calls the
 * subclass hook when HCLib.update() drains the queue. The queue is the one hand-off between the
 * two sides, so the hooks run on the thread that drains it. purchaseProduct goes the other way: it
 * asks MonetizationProvider for a purchaser and starts it.
 */
package com.jalrorel.sdk;

/**
 * A profile that buys products. Products are numbered by the game (the demo unlock is 9999). A
 * purchaser reports the outcome of a purchase with addPurchaseProduct; the profile hears it in
 * onPurchaseStateChanged, on the thread that calls HCLib.update() (the game's GL thread).
 */
public abstract class MonetizationProfile extends LocalProfile {

	// purchase states handed to onPurchaseStateChanged
	public static final int PURCHASE_STATE_PURCHASED = 0;
	public static final int PURCHASE_STATE_FAILED = 3;
	public static final int PURCHASE_STATE_RESTORED = 6;

	/**
	 * isDemoProductSupported checks this id against the registered purchasers.
	 */
	static final int DEMO_PRODUCT_ID = 9999;

	/**
	 * What the store told of each product, indexed by product number; null until it has told.
	 */
	public static ProductDetails[] productDetails = null;

	protected MonetizationProfile() {
	}

	static void initMonetizationProfile() {
		// Replaces any purchasers from an earlier init, because MonetizationProvider.init destroys
		// those first.
		MonetizationProvider.init();
	}

	static void destroyPurchaserProfile() {
		MonetizationProvider.destroy();
	}

	public static boolean isDemoProductSupported() {
		return MonetizationProvider.getPurchaser(DEMO_PRODUCT_ID) != null;
	}

	/**
	 * The outcome of a purchase, from a purchaser. It reaches the profile with the RMS id (the
	 * active profile for -1, or when that profile is gone) at the next HCLib.update(), if the
	 * profile can apply the product.
	 *
	 * @param state a PURCHASE_STATE_*
	 * @param growSense handed on to onPurchaseStateChanged
	 * @param error -1 when the purchaser met no error, else its error code
	 */
	static void addPurchaseProduct(final int state, final int productId, final int growSense, final int profileRMSID,
			final int count, final int error) {
		Utils.scheduleUpdateTask(new OnResultListener() {
			public void onResult(Object data) {
				// The profile is looked up when the task runs, not when it was queued, so a
				// profile switched away or deleted in between makes the result go to the active
				// one.
				MonetizationProfile profile = (MonetizationProfile) ProfileManager.getProfileOrActive(profileRMSID);
				// An error is only logged; the state is still handed to the profile, which must
				// judge it by state.
				if (error != -1) {
					System.out.println("purchase of " + productId + " ended with error " + error);
				}
				// canApplyProduct lets the profile refuse products it does not handle; a refused
				// result, or one with no profile to take it, is dropped.
				if (profile != null && profile.canApplyProduct(productId)) {
					profile.onPurchaseStateChanged(productId, count, state, growSense);
				}
			}
		}, null);
	}

	/**
	 * A purchase of a store product that has no product number here: the active profile hears it by
	 * the store's name for it (onPurchaseStateChangedMy), at the next HCLib.update().
	 */
	static void addPurchaseSku(final String sku, final int count) {
		Utils.scheduleUpdateTask(new OnResultListener() {
			public void onResult(Object data) {
				MonetizationProfile profile = ProfileManager.getActiveProfile();
				if (profile != null) {
					profile.onPurchaseStateChangedMy(sku, count);
				}
			}
		}, null);
	}

	/**
	 * The store has told what it sells: productDetails is set now, the active profile hears it in
	 * onGotProductsDetails at the next HCLib.update().
	 */
	static void setProductsDetails(final ProductDetails[] details, final int errorCode) {
		// productDetails is assigned before scheduling, so the static is current even when no
		// profile is active to hear the callback, and it may be read a frame before
		// onGotProductsDetails runs.
		productDetails = details;
		Utils.scheduleUpdateTask(new OnResultListener() {
			public void onResult(Object data) {
				MonetizationProfile profile = ProfileManager.getActiveProfile();
				if (profile != null) {
					profile.onGotProductsDetails(details, errorCode);
				}
			}
		}, null);
	}

	/**
	 * Starts buying the product with the first purchaser that sells it. Call it off the GL thread:
	 * a purchaser may ask the user first.
	 *
	 * @return whether the purchase went on its way; false when nothing here sells the product
	 */
	public boolean purchaseProduct(int productId) {
		MonetizationProvider.BasePurchaser purchaser = MonetizationProvider.getPurchaser(productId);
		if (purchaser == null) {
			return false;
		}
		// this must be a YourCraftProfile, or the cast throws; the null is the callbackData.
		return purchaser.start(productId, (YourCraftProfile) this, null);
	}

	/**
	 * A purchase known only by the store's name for the product (see addPurchaseSku).
	 */
	public void onPurchaseStateChangedMy(String sku, int count) {
	}

	protected abstract void onPurchaseStateChanged(int id, int count, int state, int growSense);

	protected abstract boolean canApplyProduct(int productId);

	protected void onGotProductsDetails(ProductDetails[] details, int errorCode) {
	}
}
