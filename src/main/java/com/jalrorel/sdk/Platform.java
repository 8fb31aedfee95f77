/*
 * Holds the platform hooks the library calls. On Android only init has work to do: it checks that
 * an Activity is present. The other hooks are empty.
 */
package com.jalrorel.sdk;

import com.jalrorel.sdk.android.AppCtrl;

/**
 * The platform under the library: Android, through the Activity in AppCtrl.context. The GUI shows
 * its windows as Android windows over the game's GL view, so the GL hooks have nothing to draw.
 */
class Platform {

	private Platform() {
	}

	/**
	 * @return whether the library can run: there must be an Activity
	 */
	static boolean init() {
		// AppCtrl.context must be set before this runs.
		return AppCtrl.context != null;
	}

	static void destroy() {
	}

	/**
	 * Called every frame with the game's GL10 after the game has drawn.
	 */
	static void drawGL(Object gl) {
	}

	/**
	 * Called when HCLib installs a GUI; its windows size themselves to the screen.
	 */
	static void initGUI() {
	}
}
