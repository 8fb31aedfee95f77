/*
 * Extends MainPC's lifecycle: each override wraps the MainPC step with its own flags and helpers,
 * and the flags are volatile so a change is seen by other threads. createApp builds the Firebase,
 * ad and store helpers from the activity AppCtrl holds, and initHCSDK starts the SDK with the
 * current language. Store prices in detailki drive both getPriceStr and the sale checks, since a
 * sale only runs while every product it discounts has a price. Analytics calls go to devtodev and
 * log errors instead of throwing them.
 */
package com.mg.games.ourfarm;

import android.app.Activity;

import com.devtodev.analytics.external.analytics.DTDAnalytics;
import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.Strings;
import com.jalrorel.sdk.android.AppCtrl;
import com.jalrorel.sdk.android.Application;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.utility.Utility;
import com.mg.games.ourfarm.game.GameMenu;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The game object on Android: AppCtrl creates it and drives its lifecycle. MainPC holds the
 * engine set-up, the loader hooks and the music helpers; this class adds the Android side: the HC
 * SDK start (profiles), the ad wrapper and the consent step, analytics, store prices and sales,
 * and the pause, resume and focus hooks.
 */
public class Main extends MainPC {

	/**
	 * Set in createApp and null before it; initMAX creates fyber itself when it runs first.
	 */
	public static GPGS gpgs = null;
	public static fyberSP fyber = null;
	public static yooProc yoo = null;
	public static FirebaseAnalytics mFirebaseAnalytics = null;

	/**
	 * Store prices by full SKU. The store threads fill it and the menus read it; a null key (an
	 * unknown product) reads as absent.
	 */
	public static Map<String, Tovar> detailki = Collections.synchronizedMap(new HashMap<String, Tovar>());

	/** Gifts waiting to be shown by MenuMapsMain (push, referrer, first start, offerwall). */
	public static volatile int TJpushGems = 0;
	public static volatile int TJpushCoins = 0;

	/** Shop sales: on while now is inside the sale window and its discounted products have prices. */
	public static boolean SALE30 = false;
	public static boolean SALE50 = false;
	public static boolean SALE80 = false;
	/** End of each sale, ms since the epoch. */
	public static long SALE30_TIME = 0;
	public static long SALE50_TIME = 0;
	public static long SALE80_TIME = 0;

	/** The loader has finished and the game runs. */
	public static volatile boolean isInitComplete = false;
	/** Texts and profile are ready (end of InitComplite). */
	public static volatile boolean init0ended = false;
	/**
	 * Set at the very start of pauseApp and cleared at the start of resumeApp, before any MainPC
	 * code runs.
	 */
	public static volatile boolean inPause = false;
	/** AppsFlyer purchase events are sent only after AppsFlyer has started. */
	public static boolean needAppsFlyer = false;
	/** The game was launched from an "fff" gift link; MenuTJgift reports it once. Nothing sets it yet. */
	public static boolean Need_lanched_from_fff = false;
	/** The first-start gift is still due (MenuMapsMain clears it after its first look). */
	public static boolean CoinsForFist = false;
	/** Physical surface height in pixels. */
	public static int realHeight = 0;

	/**
	 * -1 until the first menu track is chosen, then the index of the last one played.
	 */
	private static int currentMenuMusic = -1;

	public Main() {
		super();
	}

	// ============================ LIFECYCLE ===================================

	@Override
	public void createApp() {
		super.createApp();
		Activity activity = AppCtrl.context;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		fyber = new fyberSP(activity);
		yoo = new yooProc(activity);
		GPGS.getIdThread();
	}

	@Override
	public void InitConfig() {
		super.InitConfig();
		// A language handed in by the launcher ("language" extra) wins over the stored one.
		if (AppCtrl.preDefLang != null) {
			// Matched case-insensitively; when no entry matches, the language chosen by MainPC
			// stays.
			for (int i = 0; i < d.langList.length; i++) {
				if (d.langList[i].equalsIgnoreCase(AppCtrl.preDefLang)) {
					MG_ENGINE.setLanguage(i);
					break;
				}
			}
		}
	}

	/** MainPC.InitComplite runs this when d.useHCSDK: the SDK start that activates a Profile. */
	@Override
	protected void initHCSDK() {
		// The SDK gets the name from d.langList at the engine's current language index, the same
		// list InitConfig matches against.
		HCLib.init(getRealWidth(), getRealHeight(), d.langList[MG_ENGINE.getLanguage()], false, 0, 0, 0, Profile.class);
		HCLib.ready();
		// Read after ready; a first launch leaves the first-start gift due.
		CoinsForFist = HCLib.isFirstAppLaunch();
	}

	@Override
	public void InitComplite() {
		super.InitComplite();
		// Set only after MainPC's step returns, so destroyApp skips HCLib.destroy when
		// InitComplite never finished.
		init0ended = true;
	}

	@Override
	public void OnLoaderComplete() {
		super.OnLoaderComplete();
		isInitComplete = true;
	}

	@Override
	public void pauseApp() {
		inPause = true;
		// MainPC pauses the level and the sound, which exist only once the engine is up.
		if (MG_ENGINE.UI != null)
			super.pauseApp();
		// Runs even when the engine is not up yet.
		AlarmSP.EventsOnPause();
	}

	@Override
	public void resumeApp() {
		inPause = false;
		AlarmSP.EventsOnResume();
		super.resumeApp();
	}

	@Override
	public void pauseAppForGame() {
		super.pauseAppForGame();
		// Only the game window is told; any other active window gets just the MainPC pause.
		if (MG_ENGINE.UI != null && MG_ENGINE.UI.getActiveWindow() == GameMenu.winID) {
			((GameMenu) MG_ENGINE.UI.getWindow(GameMenu.winID)).pauseOnWF();
		}
	}

	@Override
	public void destroyApp() {
		super.destroyApp();
		// Saves the SDK's properties and profile; HCLib ignores a second call.
		if (init0ended)
			HCLib.destroy();
	}

	@Override
	public void setRealHeight(int height) {
		super.setRealHeight(height);
		realHeight = height;
	}

	// ============================ CONSENT ===================================

	/**
	 * Last step of the start (Application.messageBox_tersm, after the permissions): the ad
	 * wrapper starts with consent settled, and the loader may leave its first logo. Safe to call
	 * again.
	 */
	public static void initMAX() {
		// The null check lets this run before createApp.
		if (fyber == null)
			fyber = new fyberSP(AppCtrl.context);
		fyber.start();
		Application.needGdpr = false;
	}

	// ============================ STORE ===================================

	/** Full store SKU of a product index (yooProc.tovariYoo), or null for an unknown index. */
	public static String getProdLibSku(int productId) {
		return yooProc.getProdSkuByNom(productId);
	}

	/** The store has a price for the product, so it can be bought now. */
	public static boolean canKupit(int productId) {
		String sku = getProdLibSku(productId);
		// Both must hold: a known index, and a price the store has already sent.
		return sku != null && detailki.containsKey(sku);
	}

	/**
	 * Display price of a product, "4.99 USD"; "" while the store has not given it. The
	 * ym_prices_notax property of the player's test group picks the price without tax, as
	 * MenuSpecOffer does for the old price.
	 */
	public static String getPriceStr(int productId) {
		String sku = getProdLibSku(productId);
		Tovar t = sku == null ? null : detailki.get(sku);
		if (t == null)
			return "";
		// The key is ym_prices_notax_b when the player's AMP_test_group is b in any case, and
		// ym_prices_notax_a otherwise. A missing property reads as 0, which keeps the cenaBigStr
		// price.
		boolean noTax = Strings.getProperty("ym_prices_notax_" + (HCLib.getGlobalProperty("AMP_test_group", "a").equalsIgnoreCase("b") ? "b" : "a"), 0) != 0;
		return (noTax ? t.cenaSmallStr : t.cenaBigStr) + " " + t.valuta;
	}

	// ============================ SALES ===================================

	/** The sales and their discounted products, as MenuKopilka.saleIdFor sells them. */
	private static final String[] SALE_NAMES = { "SALE30", "SALE50", "SALE80" };
	/**
	 * Row n holds the product indexes of SALE_NAMES[n]; all of them must have prices for that sale
	 * to run.
	 */
	private static final int[][] SALE_IDS = {
		{ 36, 37, 38, 39 },
		{ 68, 70, 72, 74, 76, 78, 80, 82 },
		{ 69, 71, 73, 75, 77, 79, 81, 83 } };
	/** Last start and end texts read for each sale, and their times (ms; 0 when unreadable). */
	private static final String[][] saleText = new String[3][2];
	/**
	 * Cache per sale: index 0 is the start, index 1 the end.
	 */
	private static final long[][] saleSpan = new long[3][2];

	/**
	 * Recomputes SALE30/50/80 and their end times. Each sale runs between the properties
	 * SALEnn_start and SALEnn_end ("dd.MM.yyyy HH:mm:ss", shifted by the zone's raw offset, as
	 * MenuMapsMain reads its sale dates), and only while all its discounted products have store
	 * prices. A sale counts as over when less than 500 ms are left. The dates are parsed again
	 * only when their texts change.
	 */
	public static void processSaleTime() {
		long now = System.currentTimeMillis();
		SALE30_TIME = saleEnd(0, now);
		// A sale is on exactly when saleEnd returns a nonzero end time.
		SALE30 = SALE30_TIME != 0;
		SALE50_TIME = saleEnd(1, now);
		SALE50 = SALE50_TIME != 0;
		SALE80_TIME = saleEnd(2, now);
		SALE80 = SALE80_TIME != 0;
	}

	/** End time of sale n when it runs now, else 0. */
	private static long saleEnd(int n, long now) {
		try {
			String start = Strings.getProperty(SALE_NAMES[n] + "_start", "");
			String end = Strings.getProperty(SALE_NAMES[n] + "_end", "");
			// The pattern takes 19 characters, so shorter texts cannot hold a full date and the
			// sale stays off.
			if (start == null || end == null || start.length() < 19 || end.length() < 19)
				return 0;
			if (!start.equals(saleText[n][0]) || !end.equals(saleText[n][1])) {
				saleText[n][0] = start;
				saleText[n][1] = end;
				// Cleared before parsing, so when a text fails to parse the cache keeps zeros for
				// it. The sale then stays off until the text changes, without being parsed again
				// on each call.
				saleSpan[n][0] = saleSpan[n][1] = 0;
				SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US);
				// The raw offset leaves out daylight saving; in a zone three hours ahead of UTC,
				// 10800000 ms is added to both times.
				int offset = new GregorianCalendar().getTimeZone().getRawOffset();
				Date t1 = format.parse(start);
				Date t2 = format.parse(end);
				saleSpan[n][0] = t1.getTime() + offset;
				saleSpan[n][1] = t2.getTime() + offset;
			}
			long from = saleSpan[n][0];
			long to = saleSpan[n][1];
			// Now must be after the start and more than 500 ms before the end: with 400 ms left
			// the sale is already off.
			if (to == 0 || now <= from || to - now <= 500)
				return 0;
			for (int i = 0; i < SALE_IDS[n].length; i++) {
				if (!canKupit(SALE_IDS[n][i]))
					return 0;
			}
			return to;
		} catch (Exception e) {
			// Any failure in reading or parsing turns the sale off for this call.
			return 0;
		}
	}

	// ============================ MUSIC ===================================

	/** Plays the next main menu track: a random one first, then in turn. */
	public static void playMainMenuMusic() {
		// With three tracks, a first random pick of 2 is followed by 0, 1, 2, 0 and so on.
		if (currentMenuMusic == -1)
			currentMenuMusic = Utility.getRandom(GameConfig.menuMusic.length);
		else {
			currentMenuMusic++;
			if (currentMenuMusic >= GameConfig.menuMusic.length)
				currentMenuMusic = 0;
		}
		playMusic(GameConfig.menuMusic[currentMenuMusic]);
	}

	// ============================ ANALYTICS ===================================

	public static void setD2DSomeUserProp(String key, int value) {
		// Analytics failures are only logged, so a devtodev error never reaches the game code.
		try {
			DTDAnalytics.INSTANCE.getUserCard().set(key, value);
		} catch (Exception e) {
			MG_LOG.Print("setD2DSomeUserProp " + key + ": " + e);
		}
	}

	public static void setD2DSomeUserProp(String key, boolean value) {
		try {
			DTDAnalytics.INSTANCE.getUserCard().set(key, value);
		} catch (Exception e) {
			MG_LOG.Print("setD2DSomeUserProp " + key + ": " + e);
		}
	}

	public static void SendD2DEvent(String name) {
		try {
			DTDAnalytics.INSTANCE.customEvent(name);
		} catch (Exception e) {
			MG_LOG.Print("SendD2DEvent " + name + ": " + e);
		}
	}

	public static void SendD2DEvent(String name, DTDCustomEventParameters params) {
		try {
			DTDAnalytics.INSTANCE.customEvent(name, params);
		} catch (Exception e) {
			MG_LOG.Print("SendD2DEvent " + name + ": " + e);
		}
	}

	/** Currency earned: gems (crystals) when isGems, else coins. */
	public static void SendD2DAddEvent(boolean isGems, String source, int amount) {
		try {
			// Both kinds of currency are reported under the names gems and coins.
			DTDAnalytics.INSTANCE.currencyAccrual(isGems ? "gems" : "coins", amount, source);
		} catch (Exception e) {
			MG_LOG.Print("SendD2DAddEvent " + source + ": " + e);
		}
	}

	/** Currency spent on item (of type): gems (crystals) when isGems, else coins. */
	public static void SendD2DSubEvent(boolean isGems, String item, int amount, String type) {
		try {
			// Arguments go as item, type, amount and currency name, not in this method's order.
			DTDAnalytics.INSTANCE.virtualCurrencyPayment(item, type, amount, isGems ? "gems" : "coins");
		} catch (Exception e) {
			MG_LOG.Print("SendD2DSubEvent " + item + ": " + e);
		}
	}
}
