/*
 * Receives purchasing SDK events and turns them into queued purchase results. `init` registers the
 * observer. `onSdkAvailable` asks for the user id. `UserIdTask` stores that id, initialises the
 * queue, loads the saved update snapshots and sets state to 2, then requests purchase updates from
 * the saved offset. Each SDK response is handled on an `AsyncTask` that adds products to the queue
 * and triggers the callback. Per-user snapshots of the last update page are kept in a record store
 * so that a repeated identical page is not queued twice.
 */
package javax.microedition.amazonbilling;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.jalrorel.sdk.Utils;
import com.jalrorel.sdk.android.AppCtrl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Set;

import javax.microedition.rms.RecordStore;

public class AmazonAppstoreObserver extends BasePurchasingObserver {

	public final static int	DIALOG_AMAZON_MESSAGE	= 0;

	public final static int	DIALOG_AMAZON_PURCHASE	= 1;

	public final static int	DIALOG_AMAZON_WAITING	= 2;

	/**
	 * showDialog sets this to true before posting the dialog and polls until it is false again.
	 */
	static boolean dialogShowing = false;

	/**
	 * Held both while a purchase request is sent and registered, and while its response is
	 * handled. This means the request id is always in the queue before PurchaseTask looks it up.
	 */
	private final Object lock = new Object();

	//0 - not inited
	//1 - pending
	//2 - ok
	//3 - failed to init
	private int state = 0;

	private String userId = "";

	/**
	 * Maps each user id to the snapshot of that user's last purchase-updates page, including the
	 * offset to resume from.
	 */
	private final Hashtable<String, PersistUpdate> pendingUpdates =
			new Hashtable<String, PersistUpdate>();

	private Dialog dialog = null;

	private AmazonAppstoreQueue queue = new AmazonAppstoreQueue();

	/**
	 * Handles one page of purchase updates. Receipts are queued only when the page belongs to the
	 * current user and differs from the stored snapshot, each with quantity 0 and the page's
	 * mapped status.
	 */
	private class PurchaseUpdatesTask extends
			AsyncTask<PurchaseUpdatesResponse, Void, Void> {

		@Override
		protected Void doInBackground(PurchaseUpdatesResponse... responses) {
			PurchaseUpdatesResponse response = responses[0];
			Offset currentOffset = null;
			boolean called = false;
			boolean invoke = false;
			int status = AmazonAppstoreBilling.mapPurchaseUpdatesStatus(
					response.getPurchaseUpdatesRequestStatus());

			final Set<Receipt> receipts;
			if(userId.equals(response.getUserId()) &&
					!isSameAsStored(response) &&
					(receipts = response.getReceipts()) != null) {
				for (final Receipt r: receipts) {
					queue.addProduct(r.getSku(), 0, status);
				}
				called = true;
			}

			final Offset offset = response.getOffset();
			// When more pages follow, the snapshot is stored with the next page's offset and saved
			// before that page is requested, so a restart resumes there.
			if (response.isMore()) {
				pendingUpdates.put(userId, new PersistUpdate(
						offset, response));
				save();
				PurchasingManager.initiatePurchaseUpdatesRequest(offset);
			} else {
				// On the last page the offset already stored is kept, or BEGINNING if there is
				// none, and only the receipt contents are refreshed.
				final PersistUpdate pu = pendingUpdates.get(userId);
				currentOffset = pu != null ? pu.offset : Offset.BEGINNING;
				pendingUpdates.put(userId, new PersistUpdate(
						currentOffset, response));
				save();
				// the callback fires only once the last page has arrived
				invoke = called;
			}

			// The callback fires only if the last page itself queued receipts; products queued by
			// earlier pages stay in the queue until some later invokeCallback.
			if (invoke) {
				queue.invokeCallback();
			}

			return null;
		}

	}

	private class PurchaseTask extends
			AsyncTask<PurchaseResponse, Void, Void> {

		@Override
		protected Void doInBackground(PurchaseResponse... responses) {
			synchronized(lock) {
				PurchaseResponse response = responses[0];
				int result = AmazonAppstoreBilling.mapPurchaseStatus(
						response.getPurchaseRequestStatus());

				// Failures are always reported, but a success only when it belongs to the current
				// user. lookupRequest removes the request-id mapping, and an unknown id yields a
				// null SKU.
				if ((result != AmazonAppstoreBilling.RESULT_SUCCESSFUL) ||
						userId.equals(response.getUserId())) {
					String sku = queue.lookupRequest(response.getRequestId());
					queue.addProduct(sku, 0, result);
					queue.invokeCallback();
				}

				return null;
			}
		}

	}

	/**
	 * Only a SUCCESSFUL response with a non-empty id sets state 2. Any other result shows a
	 * message, blocking this background thread until the dialog is up, and sets state 3, so
	 * isInited returns false.
	 */
	private class UserIdTask extends AsyncTask<GetUserIdResponse, Void, Boolean> {

		@Override
		protected Boolean doInBackground(GetUserIdResponse... responses) {
			final GetUserIdResponse response = responses[0];

			if (response.getUserIdRequestStatus() ==
					GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
				userId = response.getUserId();

				if(userId != null && userId.length() > 0) {
					queue.init(userId);
					load();
					state = 2;
					return true;
				}
			}

			showDialog(AmazonAppstoreObserver.DIALOG_AMAZON_MESSAGE,
					"Couldn't get user ID. Ingame purchases will be disabled!");

			state = 3;

			return false;
		}

		/**
		 * Runs after doInBackground; on success it starts the update sync from the stored offset,
		 * or from BEGINNING when none is stored.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				final PersistUpdate pu = pendingUpdates.get(userId);
				PurchasingManager.initiatePurchaseUpdatesRequest(
						pu != null && pu.offset != null ? pu.offset : Offset.BEGINNING);
			}
		}

	}

	/**
	 * The posted runnable receives the one-element array to store the dialog in; the caller waits,
	 * polling every 15 ms, until dialogShowing is cleared.
	 */
	private Dialog showDialog(final int dialog, final Object ... args) {
		Dialog[] result = new Dialog[1];

		dialogShowing = true;
		AppCtrl.context.runOnUiThread(new DialogRunnable(this, dialog, args, result));

		Thread.yield();
		// wait until the UI thread has shown the dialog
		while(dialogShowing) Utils.sleep(15);

		return result[0];
	}

	public AmazonAppstoreObserver(Context context) {
		super(context);
	}

	/**
	 * Writes a count followed by each string; readStrings reads the same layout back.
	 */
	void writeStrings(DataOutputStream out, String []s) throws Exception {
		final int len = s.length;
		out.writeInt(len);
		for(int k = 0; k < len; ++k) out.writeUTF(s[k]);
	}

	String[] readStrings(DataInputStream in) throws Exception {
		final String []s = new String[in.readInt()];
		for(int k = 0; k < s.length; ++k) s[k] = in.readUTF();
		return s;
	}

	public void purchase(final String storeSku) {
		synchronized(lock) {
			final String requestId = PurchasingManager.initiatePurchaseRequest(storeSku);
			queue.addRequest(requestId, storeSku);
		}
	}

	/**
	 * The fresh snapshot has a null offset, but equals ignores the offset, so only the user id,
	 * receipt keys and revoked SKUs are compared.
	 */
	private boolean isSameAsStored(final PurchaseUpdatesResponse response) {
		final PersistUpdate stored = pendingUpdates.get(userId);
		final PersistUpdate pu = new PersistUpdate(null, response);
		return stored != null && stored.equals(pu);
	}

	public void init() {
		state = 1;
		PurchasingManager.registerObserver(this);
	}

	/**
	 * A receipt key joins the SKU, purchase token and item type into one string.
	 */
	public class PersistUpdate {
		public Offset offset;
		private String []receiptKeys;
		private String []revokedSkus;
		private String userId;

		public PersistUpdate() {}

		public PersistUpdate(final Offset offset,
				final PurchaseUpdatesResponse response) {
			this.offset = offset;
			if(response != null) {
				final Set<Receipt> receipts = response.getReceipts();
				final int rs = receipts.size();
				final Receipt []rr = receipts.toArray(new Receipt[rs]);
				receiptKeys = new String[rs];
				for(int k = 0; k < rs; ++k) {
					final Receipt r = rr[k];
					receiptKeys[k] = r.getSku() + r.getPurchaseToken() + r.getItemType();
				}
				final Set<String> ss  = response.getRevokedSkus();
				revokedSkus = ss.toArray(new String[ss.size()]);
				userId = response.getUserId();
			}
		}

		@Override
		public boolean equals(Object other) {
			final PersistUpdate pu = (PersistUpdate) other;
			return userId.equals(pu.userId) && Arrays.equals(receiptKeys, pu.receiptKeys) && Arrays.equals(revokedSkus, pu.revokedSkus);
		}

		/**
		 * Reads fields in the same order onSave writes them: offset, user id, receipt keys,
		 * revoked SKUs.
		 */
		public void onLoad(final DataInputStream in) throws Exception {
			offset = Offset.fromString(in.readUTF());
			userId = in.readUTF();
			receiptKeys = readStrings(in);
			revokedSkus = readStrings(in);
		}

		public void onSave(final DataOutputStream out) throws Exception {
			out.writeUTF(offset.toString());
			out.writeUTF(userId);
			writeStrings(out, receiptKeys);
			writeStrings(out, revokedSkus);
		}
	}

	/**
	 * Setting state to 0 makes isInited and isSupported return false at once.
	 */
	public void deinit() {
		state = 0;
		queue.save();
		save();
	}

	@Override
	public void onGetUserIdResponse(GetUserIdResponse response) {
		new UserIdTask().execute(response);
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		new PurchaseTask().execute(response);
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		new PurchaseUpdatesTask().execute(response);
	}

	@Override
	public void onSdkAvailable(boolean isSandboxMode) {
		PurchasingManager.initiateGetUserIdRequest();
	}

	/**
	 * Polls every 20 ms while state is 1 (pending), for up to 10 seconds. For example, if no
	 * user-id response arrives, it returns false after about 10 s with state still 1.
	 */
	public boolean isInited() {
		final long startTime = System.currentTimeMillis();
		while(state == 1 && Math.abs(System.currentTimeMillis() - startTime) < 10000L)
			Utils.sleep(20);
		return state == 2;
	}

	/**
	 * Record 1 holds a count followed by, for each entry, a user id and its snapshot fields. Any
	 * exception, such as the record not existing yet, stops reading silently and keeps the entries
	 * already read.
	 */
	public void load() {
		ByteArrayInputStream bais = null;
		DataInputStream in = null;
		RecordStore rs = null;

		try {
			rs = RecordStore.openRecordStore("j681nfnl", true);
			bais = new ByteArrayInputStream(rs.getRecord(1));
			in = new DataInputStream(bais);
			final int size = in.readInt();
			for(int k = 0; k < size; ++k) {
				final String userId = in.readUTF();
				final PersistUpdate pu = new PersistUpdate();
				pu.onLoad(in);
				pendingUpdates.put(userId, pu);
			}
		} catch (Exception e) {
		} finally {
			try { in.close();      } catch(Exception e) {}
			try { bais.close();    } catch(Exception e) {}
			try { rs.closeRecordStore(); } catch(Exception e) {}
		}
	}

	/**
	 * Overwrites record 1 when the store already has records, otherwise adds the first one;
	 * exceptions are swallowed.
	 */
	public void save() {
		ByteArrayOutputStream baos = null;
		DataOutputStream out = null;
		RecordStore rs = null;

		try {
			baos = new ByteArrayOutputStream();
			out = new DataOutputStream(baos);

			out.writeInt(pendingUpdates.size());
			for(final String userId: pendingUpdates.keySet()) {
				out.writeUTF(userId);
				pendingUpdates.get(userId).onSave(out);
			}

			rs = RecordStore.openRecordStore("j681nfnl", true);
			final byte []data = baos.toByteArray();
			if(rs.getNumRecords() != 0)
				rs.setRecord(1, data, 0, data.length);
			else
				rs.addRecord(data, 0, data.length);
		} catch (Exception ex) {
		} finally {
			try { out.close();	 } catch(Exception e) {}
			try { baos.close();	 } catch(Exception e) {}
			try { rs.closeRecordStore(); } catch(Exception e) {}
		}
	}

	/**
	 * The queue delivers any products already pending as soon as the callback is set.
	 */
	public void setCallback(AmazonAppstoreQueue.Callback callback) {
		queue.setCallback(callback);
	}
}
