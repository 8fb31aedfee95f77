/*
 * Shows a modal Android text-entry dialog and makes the calling thread wait until the user answers
 * it. getInpuText passes OK and Cancel labels to messageBox, which posts the dialog's construction
 * to the UI thread and then polls messageBoxWait every 50 ms. The OK button and the keyboard's
 * Done action store the typed text in messageBoxRes, and Cancel stores null. Each of these paths
 * clears the flag, which releases the waiting thread. getInpuText then returns the stored text, or
 * the default text when it is null.
 */
package com.jalrorel.sdk.external.gui;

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
import com.jalrorel.sdk.android.AppCtrl;

class NativeInput {
    /**
     * Written on the UI thread and read in the caller's poll loop, so it is volatile to make the
     * change visible across threads.
     */
    private volatile boolean				    messageBoxWait = false;
    /**
     * Static reference that lets a new call cancel a dialog that is still open and lets the Done
     * handler close the current one.
     */
    private static AlertDialog	    adMessageBox = null;
    private static String			messageBoxRes = null;

    /**
     * Blocks until the user answers. A cancelled dialog yields defaultText rather than null, so
     * callers cannot tell Cancel apart from confirming the unchanged default.
     */
    public String getInpuText(String defaultText, String hint, int lengthLimit, boolean password) {
        messageBox(hint, new String[]{Strings.getProperty(Strings.TXT_OK), Strings.getProperty(Strings.TXT_CANCEL)}, defaultText, lengthLimit, password);
        return messageBoxRes != null ? messageBoxRes : defaultText;
    }

    private void messageBox(final String title, final String[] button, final String textFieldText, final int maxLen, final boolean password) {
        // Drops any dialog still held from an earlier call, so that only one dialog is tracked at
        // a time.
        if (adMessageBox != null) {
            adMessageBox.cancel();
            adMessageBox = null;
        }
        // Set before the Runnable is posted, so the poll loop below cannot see false and return
        // before the dialog exists.
        messageBoxWait = true;

        AppCtrl.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder mb = new AlertDialog.Builder(AppCtrl.context);

                if (title != null) {
                    mb.setTitle(title);
                }

                LinearLayout ll = new LinearLayout(AppCtrl.context);
                ll.setOrientation(LinearLayout.VERTICAL);

                final EditText editText = new EditText(ll.getContext());
                // Caps typed and pasted text at maxLen characters; with 8, a ninth character is
                // rejected.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
                editText.setText(textFieldText);
                editText.setInputType(password
                        ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                        : InputType.TYPE_CLASS_TEXT);
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Lets the keyboard's Done key confirm the text just like the OK button
                        // does.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            messageBoxRes = editText.getText().toString();

                            InputMethodManager imm = (InputMethodManager) AppCtrl.context
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                            // Cancelling also runs the OnCancelListener below, which hides the
                            // keyboard.
                            adMessageBox.cancel();
                            messageBoxWait = false;
                        }

                        // Returning false leaves the editor's default action handling in place.
                        return false;
                    }
                });

                ll.addView(editText);

                mb.setView(ll);

                // Each button handler closes through cancel(), so this listener is the shared
                // place where the soft keyboard is hidden.
                mb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) AppCtrl.context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                });

                if (button[0] != null) {
                    mb.setPositiveButton(button[0], new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                messageBoxRes = editText.getText().toString();

                                // Cancelling rather than dismissing also triggers the
                                // keyboard-hiding cancel listener.
                                dialog.cancel();
                                messageBoxWait = false;
                            } catch (Exception e) {
                            }
                        }
                    });
                }

                if (button[1] != null) {
                    mb.setNegativeButton(button[1], new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            messageBoxRes = null;
                            dialog.cancel();
                            messageBoxWait = false;
                        }
                    });
                }

                InputMethodManager imm = (InputMethodManager) AppCtrl.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Forces the soft keyboard up so the user can type at once.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                adMessageBox = mb.create();
                // Back and outside taps cannot close the dialog, so only OK, Cancel or Done
                // release the waiting thread.
                adMessageBox.setCancelable(false);
                adMessageBox.show();
            }
        });

        // Block the calling thread until the dialog is answered
        while (messageBoxWait) {
            // Polls every 50 ms until a handler on the UI thread clears messageBoxWait.
            try {
                Thread.sleep(50);
            } catch (Exception e) {
            }
        }
    }
}
