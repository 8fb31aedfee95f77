/*
 * Asks the user for an email address in a blocking dialog and returns the chosen text. getEmail
 * calls messageBox repeatedly; each call posts an AlertDialog to the UI thread and then sleeps in
 * 50 ms steps until a button clears messageBoxWait. The static nada flag and messageBoxRes carry
 * the outcome back across threads. It must be called off the UI thread, or the wait would block
 * the thread that runs the buttons.
 */
package com.mg.games.ourfarm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrorel.sdk.Strings;
import com.jalrorel.sdk.Utils;
import com.jalrorel.sdk.android.AppCtrl;

public class EmailInput {

	private static String messageBoxRes;
	private static AlertDialog adMessageBox;
	private boolean messageBoxWait = false;
	
	private static boolean nada = true;

	public String getEmail(final String title, final String label, String txt) {
		nada=true;
		// Re-shows the dialog while nada stays true, which happens only after OK is pressed with
		// text that fails the format check.
		while(nada)
			messageBox(title, label, new String[]{Strings.getProperty(Strings.TXT_OK),
											Strings.getProperty(Strings.TXT_CANCEL)}, txt, 100 );

		// Cancel leaves messageBoxRes null, so the original txt comes back. OK returns the typed
		// text, which may be empty.
		return  ((messageBoxRes != null)? messageBoxRes:txt);
	}

	private void messageBox(final String title, final String label, final String[] button, final String textFiledTxt, final int maxLen) {

		// Closes a dialog left over from an earlier call before a new one is built.
		if (adMessageBox != null) {
			adMessageBox.cancel();
			adMessageBox = null;
		}
		messageBoxWait = true;
		AppCtrl.context.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder mbb = new AlertDialog.Builder(AppCtrl.context);
				if (title != null) {
					mbb.setTitle(title);
				}

				mbb.setMessage( "userId ("+ Utils.getDeviceID() +")" +"\n"+ label);
 
				LinearLayout lay = new LinearLayout(AppCtrl.context);
				lay.setOrientation(LinearLayout.VERTICAL);

				final EditText edt = new EditText(lay.getContext());
				edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
				edt.setText(textFiledTxt);
				edt.setInputType(InputType.TYPE_CLASS_TEXT);

				edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							// Pressing Done only records the text; the wait continues until a
							// button is tapped.
							messageBoxRes = edt.getText().toString();
						}
						return false;
					}
				});

				lay.addView(edt);
				mbb.setView(lay);
				mbb.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						InputMethodManager imm = (InputMethodManager) AppCtrl.context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
					}
				});

				if (button[0] != null) {
					mbb.setPositiveButton(button[0], new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							try {
								String apiKey = edt.getText().toString();
								// Non-empty text needs both an '@' and a '.'. For example, "a@b"
								// shows the error and the loop reopens the dialog, while empty
								// text is accepted.
								if( apiKey.length() > 0 && ( !apiKey.contains("@") ||  !apiKey.contains("."))){
									Main.fyber.showErr(Strings.getProperty(Strings.TXT_INCORRECT_FORMAT, ""));
									}
								else nada=false;
								
								messageBoxRes = edt.getText().toString();
								dialog.cancel();
								messageBoxWait = false;
							} catch (Exception e) {}
						}
					});
				}

				if (button[1] != null) {
					mbb.setNegativeButton(button[1], new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							nada=false;
							messageBoxRes = null;
							dialog.cancel();
							messageBoxWait = false;
						}
					});
				}
				adMessageBox = mbb.create();
				// Not cancelable, so only the two buttons can end the wait.
				adMessageBox.setCancelable(false);
				adMessageBox.show();
			}
		});
		while (messageBoxWait) {
			try {
				Thread.sleep(50);
			} catch (Exception e) {}
		}
	}
}
