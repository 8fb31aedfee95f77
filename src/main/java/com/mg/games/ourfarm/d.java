/*
 * Extends GameConfig so that code written against this short class name reaches all of
 * GameConfig's statics, and adds the few flags and entry points that code expects. logEventNew
 * turns an id and an int array into an analytics event through Main.SendD2DEvent; the Fortumo and
 * AdColony calls only write a log line.
 */
package com.mg.games.ourfarm;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.mg.engine.drivers.MG_LOG;

/**
 * The game config under the short name that the PC twin (MainPC, MGProfile) and the windows of
 * the older store builds (MenuMoneyBox, MenuProgress) use. Everything GameConfig holds is reached
 * through it; only what GameConfig lacks is declared here.
 */
public class d extends GameConfig {

	/** Profiles and purchases go through the HC SDK (Android); MainPC.main clears it for the PC build. */
	public static boolean useHCSDK = true;

	/** Store builds next to MODE_NORMAL (Google Play); Mode_Main picks one. */
	public static int MODE_AMAZON = 1;
	public static int MODE_FORTUMO = 2;

	/** Network state as last seen by the older windows; nothing sets it in this build. */
	public static boolean isConnectInternet = false;

	/** Fortumo SMS payment of a money box row; that service is not part of this build, so nothing is bought. */
	public static void paymentFortumo(int index) {
		MG_LOG.Print("paymentFortumo(" + index + "): Fortumo is not available");
	}

	/**
	 * Two-argument form; passes false as the flag.
	 */
	public static void logEventNew(int id, int[] params) {
		logEventNew(id, params, false);
	}

	/** Event with a GameConfig event id; sent to analytics as "event_<id>" with the values p0, p1... */
	public static void logEventNew(int id, int[] params, boolean flag) {
		DTDCustomEventParameters p = new DTDCustomEventParameters();
		// A null params array sends the event with no values; e.g. id 7 with {5, 2} sends
		// "event_7" with p0 = 5 and p1 = 2.
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				p.add("p" + i, params[i]);
			}
		}
		Main.SendD2DEvent("event_" + id, p);
	}

	/** Plays an AdColony video; AdColony is not part of this build, so adcolonySP.mode stays 0 and nothing plays. */
	public static void adcolonyPlay() {
		MG_LOG.Print("adcolonyPlay: no AdColony video (mode " + adcolonySP.mode + ")");
	}
}
