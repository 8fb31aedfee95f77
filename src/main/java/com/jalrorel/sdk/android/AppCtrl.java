/*
 * Forwards the launcher Activity's lifecycle to one game object made in onCreate, and puts that
 * Activity in static fields for the rest of the library. On resume and pause the game goes first,
 * then the AndroidUtils listeners; activity results reach only those listeners, never the game.
 * Input methods return false so events go on to the game's view, while back is taken here. Every
 * forwarded call relies on onCreate having run first, since game is null until then.
 */
package com.jalrorel.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jalrorel.sdk.HCExtAct;
import com.mg.games.ourfarm.Main;

import java.util.Hashtable;

import javax.microedition.lcdui.AndroidUtils;

/**
 * The controller behind the launcher Activity (Application), which hands it every lifecycle call.
 * It makes the game object and passes the lifecycle on to it; activity results and the pause and
 * resume events go to the listeners registered with AndroidUtils. Input is left to the game's view.
 */
public class AppCtrl {

	// AndroidUtils activity events
	private static final int ACTIVITY_EVENT_PAUSE = 2;
	private static final int ACTIVITY_EVENT_RESUME = 3;

	/**
	 * The Activity the game runs in.
	 */
	public static Activity context = null;

	/**
	 * The launcher Activity.
	 */
	public static Application appcontrol = null;

	/**
	 * A language forced at launch (a two-letter code), or null.
	 */
	public static String preDefLang = null;

	/**
	 * Set only in onCreate; all forwarded lifecycle calls go through it.
	 */
	private HCAppBase game = null;

	/**
	 * Both statics hold the same Activity; being static, they let code with no AppCtrl reference,
	 * such as DefaultGUI and HCAppBase, reach it.
	 */
	public AppCtrl(Application app) {
		context = app;
		appcontrol = app;
	}

	public void onCreate(Bundle savedInstanceState) {
		// The game object is made here rather than in the constructor, so it comes into being with
		// the Activity's onCreate.
		game = new Main();
		game.onCreate(savedInstanceState);
	}

	/**
	 * The game takes nothing from a new intent.
	 */
	public void onNewIntent(Intent intent) {
	}

	public void onStart() {
		game.onStart();
	}

	/**
	 * onStart follows and is passed on.
	 */
	public void onRestart() {
	}

	public void onResume() {
		game.onResume();
		// Listeners hear of the resume only after the game has resumed; onPause keeps the same
		// order.
		AndroidUtils.notifyActivityEvent(ACTIVITY_EVENT_RESUME);
	}

	public void onPause() {
		game.onPause();
		AndroidUtils.notifyActivityEvent(ACTIVITY_EVENT_PAUSE);
	}

	public void onStop() {
		game.onStop();
	}

	public void onDestroy() {
		game.onDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AndroidUtils.notifyActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The game keeps its state in its own saves, so nothing goes into the instance state.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	/**
	 * false: the event goes on to the focused view, the game's.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		return false;
	}

	public boolean dispatchTrackballEvent(MotionEvent event) {
		return false;
	}

	/**
	 * true: back belongs to the game, which gets it as a key through its view; the Activity does
	 * not close on it.
	 */
	public boolean onBackPressed() {
		return true;
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		game.onWindowFocusChanged(hasFocus);
	}

	/**
	 * The game starts in onCreate and stops with the Activity; nothing to do here.
	 */
	public void start() {
	}

	public void stop() {
	}

	/**
	 * A request to the library (HCExtAct.TRACK, DEMO_UNLOCK, SHOW_PROGRESS_DIALOG,
	 * SHOW_MESSAGE_BOX).
	 */
	public Object act(int code, Hashtable ps) {
		// Returns whatever the single HCExtAct instance returns for the code; ps carries that
		// request's parameters.
		return HCExtAct.getInstance().act(code, ps);
	}
}
