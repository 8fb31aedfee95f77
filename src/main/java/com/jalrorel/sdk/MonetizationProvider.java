/*
 * Keeps the ordered list of purchasers and hands out the first one that can sell a product. init
 * builds the list in a fixed order, GooglePlayPurchaser before SMSPurchaser, and then calls each
 * one's init. getPurchaser walks the list in that order, and destroy tears it all down. All three
 * lock the list, so a lookup never sees it half built.
 */
package com.jalrorel.sdk;

import java.util.Vector;

/**
 * The purchasers (ways to pay) of the library. MonetizationProfile.purchaseProduct takes the first
 * that supports the product.
 */
public class MonetizationProvider {

	/**
	 * One way to pay. A purchaser tells the outcome of a purchase it started through
	 * MonetizationProfile.addPurchaseProduct.
	 */
	public static abstract class BasePurchaser {

		/**
		 * The Strings key of the boolean "show a wait screen while a purchase is confirmed".
		 */
		static final String WAIT_SCREEN_PRP = "WAIT_SCREEN";

		/**
		 * Non-null when the purchaser sells the demo unlock (product 9999).
		 */
		protected Object demoProduct = null;

		/**
		 * Kept per purchaser and set by its own code; the base class never clears it.
		 */
		private String message = null;

		public BasePurchaser() {
		}

		public abstract void init();

		public abstract boolean isSupported();

		public abstract boolean isProductSupported(int productID);

		/**
		 * Starts buying the product for the profile.
		 *
		 * @return whether the purchase went on its way; the outcome comes later
		 */
		public abstract boolean start(int productID, YourCraftProfile profile, String callbackData);

		/**
		 * @return what the last start has to tell the user (why it failed), or null
		 */
		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public abstract String getName();

		/**
		 * @return the product's price as the user sees it, or null
		 */
		public abstract String getPrice(int productID);

		public abstract void destroy();
	}

	private static final Vector<BasePurchaser> PURCHASERS = new Vector<BasePurchaser>();

	private MonetizationProvider() {
	}

	static void init() {
		synchronized (PURCHASERS) {
			destroy();
			// Order matters: getPurchaser returns the first match, so a product both purchasers
			// can sell goes to GooglePlayPurchaser.
			PURCHASERS.addElement(new GooglePlayPurchaser());
			PURCHASERS.addElement(new SMSPurchaser());
			for (int i = 0; i < PURCHASERS.size(); i++) {
				// Each init runs only after both purchasers are in the list, still under the list
				// lock.
				PURCHASERS.elementAt(i).init();
			}
		}
	}

	/**
	 * @return the first purchaser that works here and sells the product, or null
	 */
	static BasePurchaser getPurchaser(int productID) {
		synchronized (PURCHASERS) {
			for (int i = 0; i < PURCHASERS.size(); i++) {
				BasePurchaser p = PURCHASERS.elementAt(i);
				// isSupported is checked first, so a purchaser that cannot work here is skipped
				// whatever products it lists.
				if (p.isSupported() && p.isProductSupported(productID)) {
					return p;
				}
			}
			return null;
		}
	}

	static void destroy() {
		synchronized (PURCHASERS) {
			for (int i = 0; i < PURCHASERS.size(); i++) {
				PURCHASERS.elementAt(i).destroy();
			}
			// The list is emptied after every destroy call, so no purchaser is kept once it is
			// destroyed.
			PURCHASERS.removeAllElements();
		}
	}
}
