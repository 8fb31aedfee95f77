package com.jalrorel.sdk.gui;

/**
 * Handle of a window opened by a GUI.
 */
public interface WindowController {

	/**
	 * Closes the window, if it is still open, from any thread.
	 */
	void close();
}
