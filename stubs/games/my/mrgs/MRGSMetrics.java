// Stand-in for the MRGS SDK's MRGSMetrics (games.my.mrgs): purchase metrics are sent nowhere.
package games.my.mrgs;

public final class MRGSMetrics {

	private MRGSMetrics() {
	}

	public static void addPurchase(MRGSPurchaseEvent event) {
	}
}
