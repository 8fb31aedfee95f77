/*
 * Builds and shows the requested dialog on the thread that runs it. Output goes back through two
 * shared places: the one-element result array and the static dialogShowing flag. The waiter may
 * read result[0] once it sees the flag cleared.
 */
package javax.microedition.amazonbilling;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.jalrorel.sdk.android.AppCtrl;

/**
 * Builds and shows one of the observer's dialogs; run it on the UI thread. The shown dialog goes
 * to result[0] (null if it could not be shown). AmazonAppstoreObserver.dialogShowing is cleared at
 * the end in every case, which releases the thread waiting in showDialog.
 *
 * DIALOG_AMAZON_MESSAGE and DIALOG_AMAZON_PURCHASE show args[0] as the text of a box with an OK
 * button; DIALOG_AMAZON_WAITING shows an endless progress box with args[0] (if given) as its text,
 * which stays until the holder of result[0] dismisses it. The owner only names the observer asking.
 */
class DialogRunnable implements Runnable {

	private final int dialogId;
	private final Object[] args;
	private final Dialog[] result;

	DialogRunnable(AmazonAppstoreObserver owner, int dialogId, Object[] args, Dialog[] result) {
		this.dialogId = dialogId;
		this.args = args;
		this.result = result;
	}

	public void run() {
		try {
			// Text is null when args is null, empty or has a null first entry; any other object is
			// turned into text with String.valueOf.
			String text = args != null && args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
			Dialog dialog = null;
			// An unknown dialogId leaves dialog null, so result[0] gets null.
			switch (dialogId) {
			case AmazonAppstoreObserver.DIALOG_AMAZON_MESSAGE:
			case AmazonAppstoreObserver.DIALOG_AMAZON_PURCHASE:
				dialog = new AlertDialog.Builder(AppCtrl.context)
						.setMessage(text)
						.setPositiveButton(android.R.string.ok, null)
						.create();
				break;
			case AmazonAppstoreObserver.DIALOG_AMAZON_WAITING:
				ProgressDialog pd = new ProgressDialog(AppCtrl.context);
				pd.setIndeterminate(true);
				// Not cancelable, so Back cannot close the waiting box; only a dismiss through
				// result[0] removes it.
				pd.setCancelable(false);
				pd.setMessage(text);
				dialog = pd;
				break;
			}
			if (dialog != null) {
				dialog.show();
			}
			// Written before the finally block clears the flag.
			result[0] = dialog;
		} catch (Exception e) {
			// The exception is only printed; result[0] keeps its earlier value, and the finally
			// block still releases the waiter.
			e.printStackTrace();
		} finally {
			AmazonAppstoreObserver.dialogShowing = false;
		}
	}
}
