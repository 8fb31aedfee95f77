package com.jalrorel.sdk.gui;

import com.jalrorel.sdk.OnResultListener;

/**
 * The library's windows. HCLib.init installs one (DefaultGUI unless the game hands its own).
 * Both methods return at once, with the window on its way to the screen; the controller they
 * return closes it. A listener hears once how the window ended: the Integer index of the pressed
 * button, or null when the window was cancelled or closed without a button.
 */
public interface GUI {

	/**
	 * A window with a progress sign and text. It has no buttons; with a listener the user may
	 * cancel it (the listener then gets null), without one only close() ends it.
	 */
	WindowController showWaitScreen(Label text, OnResultListener listener);

	/**
	 * A message with an optional title and buttons (null or empty: none). The user may also cancel
	 * it.
	 */
	WindowController showMessageBox(Label title, Label text, Button[] buttons, OnResultListener listener);
}
