// Stand-in for Google Play Billing's ProductDetails (com.android.billingclient.api). The BillingClient stand-in
// makes these from its catalog: one offer at the product's price, a one-time offer for "inapp" products and one
// base-plan offer with one pricing phase for "subs" products.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public final class ProductDetails {

	private final String productId;
	private final String productType;
	private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
	private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

	ProductDetails(String productId, String productType, String priceCurrencyCode, long priceAmountMicros) {
		this.productId = productId;
		this.productType = productType;
		String formattedPrice = formatPrice(priceCurrencyCode, priceAmountMicros);
		if ("subs".equalsIgnoreCase(productType)) {
			oneTimePurchaseOfferDetails = null;
			List<SubscriptionOfferDetails> offers = new ArrayList<>();
			offers.add(new SubscriptionOfferDetails(productId + ".base", productId + ":offer",
					new PricingPhase(formattedPrice, priceCurrencyCode, priceAmountMicros)));
			subscriptionOfferDetails = offers;
		} else {
			oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(formattedPrice, priceCurrencyCode, priceAmountMicros);
			subscriptionOfferDetails = null;
		}
	}

	private static String formatPrice(String currencyCode, long micros) {
		// Prices are always formatted in US style, e.g. 1990000 micros of EUR give €1.99, whereas
		// the library's formatted price comes from the store already localized.
		NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
		format.setCurrency(Currency.getInstance(currencyCode));
		return format.format(micros / 1000000.0);
	}

	public String getProductId() {
		return productId;
	}

	public String getProductType() {
		return productType;
	}

	/**
	 * Title and name both give the product id and the description is empty, where the library
	 * gives the texts set for the product in Play Console.
	 */
	public String getTitle() {
		return productId;
	}

	public String getName() {
		return productId;
	}

	public String getDescription() {
		return "";
	}

	public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
		return oneTimePurchaseOfferDetails;
	}

	public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
		return subscriptionOfferDetails;
	}

	@Override
	public String toString() {
		return "ProductDetails{productId='" + productId + "', productType='" + productType + "'}";
	}

	public static final class OneTimePurchaseOfferDetails {
		private final String formattedPrice;
		private final String priceCurrencyCode;
		private final long priceAmountMicros;

		OneTimePurchaseOfferDetails(String formattedPrice, String priceCurrencyCode, long priceAmountMicros) {
			this.formattedPrice = formattedPrice;
			this.priceCurrencyCode = priceCurrencyCode;
			this.priceAmountMicros = priceAmountMicros;
		}

		public String getFormattedPrice() {
			return formattedPrice;
		}

		public String getPriceCurrencyCode() {
			return priceCurrencyCode;
		}

		public long getPriceAmountMicros() {
			return priceAmountMicros;
		}
	}

	public static final class SubscriptionOfferDetails {
		private final String basePlanId;
		private final String offerToken;
		private final PricingPhases pricingPhases;

		SubscriptionOfferDetails(String basePlanId, String offerToken, PricingPhase phase) {
			this.basePlanId = basePlanId;
			this.offerToken = offerToken;
			this.pricingPhases = new PricingPhases(Collections.singletonList(phase));
		}

		/** The base plan itself is the only offer, and a base plan has no offer id. */
		public String getOfferId() {
			return null;
		}

		public List<String> getOfferTags() {
			return Collections.emptyList();
		}

		public String getOfferToken() {
			return offerToken;
		}

		public String getBasePlanId() {
			return basePlanId;
		}

		public PricingPhases getPricingPhases() {
			return pricingPhases;
		}
	}

	public static final class PricingPhases {
		private final List<PricingPhase> pricingPhaseList;

		PricingPhases(List<PricingPhase> pricingPhaseList) {
			this.pricingPhaseList = pricingPhaseList;
		}

		public List<PricingPhase> getPricingPhaseList() {
			return pricingPhaseList;
		}
	}

	/**
	 * Lacks the library's getBillingPeriod, getBillingCycleCount and getRecurrenceMode.
	 */
	public static final class PricingPhase {
		private final String formattedPrice;
		private final String priceCurrencyCode;
		private final long priceAmountMicros;

		PricingPhase(String formattedPrice, String priceCurrencyCode, long priceAmountMicros) {
			this.formattedPrice = formattedPrice;
			this.priceCurrencyCode = priceCurrencyCode;
			this.priceAmountMicros = priceAmountMicros;
		}

		public String getFormattedPrice() {
			return formattedPrice;
		}

		public String getPriceCurrencyCode() {
			return priceCurrencyCode;
		}

		public long getPriceAmountMicros() {
			return priceAmountMicros;
		}
	}
}
