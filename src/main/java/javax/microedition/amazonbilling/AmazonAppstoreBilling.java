/*
 * Exposes in-app purchasing through a single shared observer and a lazily created singleton.
 * `onCreate` creates and initialises the observer. `onDestroy` persists its state and drops it.
 * `isSupported` and `getAmazonAppstoreBilling` depend on that observer, so they report false or
 * return null until `onCreate` has run and initialisation has succeeded. `purchase` hands SKUs to
 * the observer, and the two mapping helpers turn SDK status enums into the int `RESULT_` codes
 * delivered through the queue callback.
 */
package javax.microedition.amazonbilling;

import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.jalrorel.sdk.android.AppCtrl;

public class AmazonAppstoreBilling {

	public final static String ACTION_NOTIFY =
			"com.amazon.inapp.purchasing.NOTIFY";

	public final static int	RESULT_UNKNOWN = -1;

	public final static int	RESULT_ALREADY_ENTITLED = 0;

	public final static int	RESULT_FAILED = 1;

	public final static int	RESULT_INVALID_SKU = 2;

	public final static int	RESULT_SUCCESSFUL = 3;

	public final static int	RESULT_NOT_SUPPORTED = 4;

	public final static int	RESULT_SUCCESSFUL_WITH_UNAVAILABLE_SKUS = 5;

	public final static int	STATE_PURCHASED = 0;

	public final static int	STATE_CANCELED = 1;

	private static AmazonAppstoreObserver observer = null;

	private static AmazonAppstoreBilling instance = null;

	/**
	 * Switches on the SDK purchase status; any enum value without a case here leaves the result at
	 * RESULT_UNKNOWN.
	 */
	protected static int mapPurchaseStatus(PurchaseResponse.PurchaseRequestStatus status) {
		int result = RESULT_UNKNOWN;

		switch(status) {
			case ALREADY_ENTITLED:
				result = RESULT_ALREADY_ENTITLED;
				break;
			case FAILED:
				result = RESULT_FAILED;
				break;
			case INVALID_SKU:
				result = RESULT_INVALID_SKU;
				break;
			case SUCCESSFUL:
				result = RESULT_SUCCESSFUL;
				break;
			default: break;
		}

		return result;
	}

	/**
	 * Only FAILED and SUCCESSFUL have their own codes; every other update status maps to
	 * RESULT_UNKNOWN.
	 */
	protected static int mapPurchaseUpdatesStatus(
			PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus status) {

		int result = RESULT_UNKNOWN;

		switch(status) {
			case FAILED:
				result = RESULT_FAILED;
				break;
			case SUCCESSFUL:
				result = RESULT_SUCCESSFUL;
				break;
			default: break;
		}

		return result;
	}


	/**
	 * isSupported can block for up to 10 seconds while initialisation is pending. The callback is
	 * attached only when the singleton is first created, so a later call with a different callback
	 * returns the same instance and leaves the first callback in place.
	 */
	public static final AmazonAppstoreBilling getAmazonAppstoreBilling(
			AmazonAppstoreQueue.Callback callback) {

		if(!isSupported()) return null;

		if(instance == null) {
			instance = new AmazonAppstoreBilling();
			observer.setCallback(callback);
		}
		return instance;
	}

	public static final boolean isSupported() {
		return observer != null && observer.isInited();
	}

	public static final void onCreate() {
		if(observer == null) {
			observer = new AmazonAppstoreObserver(AppCtrl.context);
			observer.init();
		}
	}

	/**
	 * deinit saves the queue and the update snapshots before the reference is cleared; afterwards
	 * isSupported returns false.
	 */
	public static final void onDestroy() {
		if(observer != null) {
			observer.deinit();
			observer = null;
		}
	}


	private AmazonAppstoreBilling() {}

	/**
	 * RESULT_SUCCESSFUL here only means the request was sent; the real outcome reaches the
	 * callback later through the queue.
	 */
	public int purchase(String storeSku) {
		if (!isSupported()) return RESULT_NOT_SUPPORTED;

		observer.purchase(storeSku);
		return RESULT_SUCCESSFUL;
	}
}
