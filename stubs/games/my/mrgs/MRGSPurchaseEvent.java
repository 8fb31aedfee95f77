// Stand-in for the MRGS SDK's MRGSPurchaseEvent (games.my.mrgs): one store purchase for MRGSMetrics.
package games.my.mrgs;

public final class MRGSPurchaseEvent {

	private final String productJson;
	private final String purchaseJson;
	private final String signature;

	private MRGSPurchaseEvent(String productJson, String purchaseJson, String signature) {
		this.productJson = productJson;
		this.purchaseJson = purchaseJson;
		this.signature = signature;
	}

	public static MRGSPurchaseEvent google(String productJson, String purchaseJson, String signature) {
		return new MRGSPurchaseEvent(productJson, purchaseJson, signature);
	}
}
