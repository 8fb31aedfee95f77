/*
 * Each show call makes a Window on the caller's thread and returns it at once, while the Android
 * dialog is built later in a runnable posted to the UI thread. The Window ties that dialog to the
 * listener. A closed flag under its own lock lets close() from any thread stop a dialog that has
 * not yet been shown. A reported flag lets only the first of click, cancel or close reach the
 * listener, and every dismiss runs on the UI thread.
 */
package com.jalrorel.sdk.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrorel.sdk.HCMIDlet;
import com.jalrorel.sdk.OnResultListener;
import com.jalrorel.sdk.android.AppCtrl;

/**
 * The GUI HCLib installs when the game hands none: Android dialogs on AppCtrl.context, built and
 * shown on its UI thread. The show methods return at once. The listener hears on the UI thread, or
 * on the thread calling close(); a caller that needs the answer waits for it on its own thread.
 *
 * Buttons of a message box: one to three are the dialog's own buttons (index 0 positive, 1
 * negative, 2 neutral); more are listed under the message, in order.
 */
public class DefaultGUI implements GUI {

	private final HCMIDlet midlet;

	public DefaultGUI(HCMIDlet midlet) {
		this.midlet = midlet;
	}

	public WindowController showWaitScreen(final Label text, final OnResultListener listener) {
		// The Window exists before its dialog, so the caller's close() works even if it runs
		// before the posted runnable.
		final Window window = new Window(listener);
		AppCtrl.context.runOnUiThread(new Runnable() {
			public void run() {
				ProgressDialog pd = new ProgressDialog(AppCtrl.context);
				pd.setIndeterminate(true);
				pd.setMessage(textOf(text));
				// Without a listener nobody would hear of a cancel, so only close() ends it.
				pd.setCancelable(listener != null);
				pd.setCanceledOnTouchOutside(false);
				window.show(pd);
			}
		});
		return window;
	}

	public WindowController showMessageBox(final Label title, final Label text, final Button[] buttons, final OnResultListener listener) {
		final Window window = new Window(listener);
		AppCtrl.context.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(AppCtrl.context);
				String titleText = textOf(title);
				if (titleText != null) {
					builder.setTitle(titleText);
				}
				builder.setMessage(textOf(text));
				// A null array takes neither branch and leaves the dialog with no buttons; an
				// empty array runs this loop zero times.
				if (buttons != null && buttons.length <= 3) {
					for (int i = 0; i < buttons.length; i++) {
						// The click reports the array index i, not Android's which value, so the
						// caller gets the index it used in buttons.
						DialogInterface.OnClickListener click = window.answerOnClick(i);
						String label = buttonText(buttons[i]);
						if (i == 0) {
							builder.setPositiveButton(label, click);
						} else if (i == 1) {
							builder.setNegativeButton(label, click);
						} else {
							builder.setNeutralButton(label, click);
						}
					}
				} else if (buttons != null) {
					LinearLayout list = new LinearLayout(AppCtrl.context);
					list.setOrientation(LinearLayout.VERTICAL);
					for (int i = 0; i < buttons.length; i++) {
						android.widget.Button b = new android.widget.Button(AppCtrl.context);
						b.setText(buttonText(buttons[i]));
						final int index = i;
						b.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// These are not dialog buttons, so AlertDialog does not close the
								// dialog for them; the handler reports first and then dismisses.
								window.answer(index);
								window.dismiss();
							}
						});
						list.addView(b);
					}
					builder.setView(list);
				}
				// create runs on the UI thread, and show still drops the dialog if close() set
				// closed first.
				window.show(builder.create());
			}
		});
		return window;
	}

	private static String textOf(Label label) {
		return label != null ? label.text : null;
	}

	private static String buttonText(Button button) {
		// Never returns null, so a null entry in buttons still gets a blank button at its index.
		return button != null && button.text != null ? button.text : "";
	}

	/**
	 * One window. Its end is reported once: the first of a button, a cancel or close() wins.
	 */
	private static final class Window implements WindowController {
		private final OnResultListener listener;
		/**
		 * Set by show and cleared by dismiss, both under the Window's lock; null before show and
		 * after dismissal.
		 */
		private Dialog dialog = null;
		/**
		 * Once true, a later show does nothing; set by close() and by dismiss.
		 */
		private boolean closed = false;
		/**
		 * Guards report so the listener runs at most once.
		 */
		private boolean reported = false;

		Window(OnResultListener listener) {
			this.listener = listener;
		}

		/**
		 * UI thread. A window closed before it got here is never shown.
		 */
		void show(Dialog d) {
			// If close() set closed first, the dialog is dropped unshown; otherwise it is stored
			// so the dismiss posted by close() finds it.
			synchronized (this) {
				if (closed) {
					return;
				}
				dialog = d;
			}
			// A cancel reports null, the same result close() gives.
			d.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface di) {
					report(null);
				}
			});
			d.show();
		}

		DialogInterface.OnClickListener answerOnClick(final int index) {
			return new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface di, int which) {
					answer(index);
				}
			};
		}

		void answer(int index) {
			report(Integer.valueOf(index));
		}

		/**
		 * UI thread.
		 */
		void dismiss() {
			// The dialog is taken and cleared under the lock and dismissed outside it, so a second
			// dismiss finds null and does nothing.
			Dialog d;
			synchronized (this) {
				closed = true;
				d = dialog;
				dialog = null;
			}
			if (d != null) {
				d.dismiss();
			}
		}

		public void close() {
			synchronized (this) {
				closed = true;
			}
			// Dialogs are touched only on the UI thread, so the dismiss is posted; closed is set
			// first, so a show still waiting in the queue gives up.
			AppCtrl.context.runOnUiThread(new Runnable() {
				public void run() {
					dismiss();
				}
			});
			// Reports at once on the calling thread without waiting for the dismiss, so the
			// listener may hear before the dialog leaves the screen.
			report(null);
		}

		private void report(Object result) {
			synchronized (this) {
				// Only the flag is changed under the lock; the listener is called after the lock
				// is released.
				if (reported) {
					return;
				}
				reported = true;
			}
			if (listener != null) {
				listener.onResult(result);
			}
		}
	}
}
