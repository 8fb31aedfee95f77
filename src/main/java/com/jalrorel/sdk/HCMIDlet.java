/*
 * Links the library to Android. The protected constructor means only a subclass instance registers
 * itself with HCLib. Ending the app finishes AppCtrl.context when it is set, and otherwise does
 * nothing.
 */
package com.jalrorel.sdk;

import android.app.Activity;

import com.jalrorel.sdk.android.AppCtrl;

/**
 * The application as the library sees it (the MIDlet of J2ME). Creating one registers it with
 * HCLib, which needs it before HCLib.init.
 */
public class HCMIDlet {

	protected HCMIDlet() {
		HCLib.setMidlet(this);
	}

	/**
	 * The library has shut down (HCLib.destroy): the application ends by finishing its Activity.
	 */
	public void notifyDestroyed() {
		Activity activity = AppCtrl.context;
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * Asks for the screen to be drawn again. The game's GL view draws continuously, so the next
	 * frame comes anyway.
	 */
	public void forceRedraw() {
	}
}
