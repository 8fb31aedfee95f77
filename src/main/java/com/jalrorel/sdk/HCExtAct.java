/*
 * Singleton dispatcher for external requests by numeric code. While HCLib is inactive, act returns
 * null. Otherwise it unlocks the demo product through the active profile, or opens a wait screen
 * or message box through HCLib's GUI. For dialogs the result is a Runnable that closes the opened
 * window. Message-box button presses are routed by index to caller-supplied callbacks. Any
 * throwable inside act is swallowed, so failures show up only as a null result.
 */
package com.jalrorel.sdk;

import com.jalrorel.sdk.gui.Button;
import com.jalrorel.sdk.gui.GUI;
import com.jalrorel.sdk.gui.Label;
import com.jalrorel.sdk.gui.WindowController;

import java.util.Hashtable;

public class HCExtAct {
    public static final int TRACK = 0;
    public static final int DEMO_UNLOCK = 1;
    public static final int SHOW_PROGRESS_DIALOG = 2;
    public static final int SHOW_MESSAGE_BOX = 3;
    private static HCExtAct processor;

    //------------------------------------------------------------------------------
    public final static synchronized HCExtAct getInstance() {
        if (processor == null) {
            processor = new HCExtAct();
        }
        return processor;
    }

    /**
     * Returns a Boolean for DEMO_UNLOCK and a close Runnable for the two dialog codes. It returns
     * null for TRACK, for unknown codes, when there is no GUI, or when the window controller is
     * null.
     */
    public Object act(int param, Hashtable args) {
        if (!HCLib.isActive()) return null;
        Object result = null;
        try {
            switch (param) {
                case DEMO_UNLOCK:
                    YourCraftProfile profile = ProfileManager.getActiveProfile();
                    // Returns FALSE without attempting a purchase when no profile is active or the
                    // demo product is unsupported.
                    if (profile != null && YourCraftProfile.isDemoProductSupported()) result = new Boolean(profile.purchaseProduct(9999));
                    else result = Boolean.FALSE;
                    break;
                case SHOW_PROGRESS_DIALOG:
                    GUI gui = HCLib.getGUI();
                    if (gui != null) {
                        String title = (String) args.get("title");
                        String text = (String) args.get("text");
                        WindowController wc = gui.showWaitScreen(new Label(text), null);
                        if (wc != null) {
                            result = createWindowControllerCloseRunnable(wc);
                        }
                    }
                    break;
                case SHOW_MESSAGE_BOX:
                    gui = HCLib.getGUI();
                    if (gui != null) {
                        String title = (String) args.get("title");
                        String text = (String) args.get("text");
                        // The buttons key holds the label array, and button_callbacks holds
                        // Runnables matched to those labels by index.
                        String[] button_labels = (String[])args.get("buttons");
                        final Runnable[] button_callbacks = (Runnable[])args.get("button_callbacks");
                        Button[] buttons = null;
                        OnResultListener listener = null;
                        // Without labels, both the button array and the listener stay null, so the
                        // box is shown with neither.
                        if (button_labels != null && button_labels.length > 0) {
                            buttons = new Button[button_labels.length];
                            for (int i = 0, l = buttons.length; i < l; i++) {
                                buttons[i] = new Button(button_labels[i], null, null, null);
                            }
                            listener = new OnResultListener() {
                                public void onResult(Object result) {
                                    try {
                                        int index = -1;
                                        if (result == null) index = -1;
                                        else index = ((Integer)result).intValue();
                                        // A null result maps to index -1 and runs nothing. For
                                        // example, result 1 with two callbacks runs the second
                                        // one. An index past the array end, or a null entry, is
                                        // ignored.
                                        if (index >= 0 && button_callbacks != null && button_callbacks.length > index && button_callbacks[index] != null) button_callbacks[index].run();
                                    }
                                    catch (Exception e) {
                                        // Callback failures are printed here instead of
                                        // propagating into the GUI code that delivered the result.
                                        e.printStackTrace();
                                    }
                                }
                            };
                        }
                        WindowController wc = gui.showMessageBox(new Label(title), new Label(text), buttons, listener);
                        if (wc != null) {
                            result = createWindowControllerCloseRunnable(wc);
                        }
                    }
                    break;
            }
        }
        catch (Throwable t) {

        }
        return result;
    }

    //------------------------------------------------------------------------------
    private HCExtAct() {
    }

    /**
     * Lets the caller close the dialog later; errors from close are printed, not thrown.
     */
    private Runnable createWindowControllerCloseRunnable(final WindowController wc) {
        return new Runnable() {
            public void run() {
                try {
                    if (wc != null) {
                        wc.close();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Adapts a Runnable to OnResultListener, ignoring the result value and printing any exception
     * thrown by r.
     */
    private OnResultListener createRunnableRunOnResultListener(final Runnable r) {
        return new OnResultListener() {
            public void onResult(Object result) {
                try {
                    if (r != null) {
                        r.run();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        };
    }

}
