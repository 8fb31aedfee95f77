/*
 * Gives every lifecycle hook an empty body, so a game overrides only the ones it needs. getContext
 * reads AppCtrl's static field and returns null until an AppCtrl has been constructed.
 */
package com.jalrorel.sdk.android;

import android.app.Activity;
import android.os.Bundle;

import com.jalrorel.sdk.HCMIDlet;

/**
 * The base of the game object: not an Activity but the part the Activity's controller (AppCtrl)
 * drives, calling each lifecycle method when the Activity's own runs. Being an HCMIDlet, it
 * registers itself with HCLib when it is made.
 */
public abstract class HCAppBase extends HCMIDlet {

	public HCAppBase() {
		super();
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	protected void onStart() {
	}

	protected void onResume() {
	}

	protected void onPause() {
	}

	protected void onStop() {
	}

	protected void onDestroy() {
	}

	protected void onWindowFocusChanged(boolean hasFocus) {
	}

	/**
	 * @return the Activity the game runs in
	 */
	public Activity getContext() {
		return AppCtrl.context;
	}
}
