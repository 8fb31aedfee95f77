/*
 * Connects the ad service to the game: the service calls back through the Listener methods, which
 * set the volatile ready flags and vRolike, while menus call showRW, PustiliInter and the static
 * limit checks. A rewarded placement is held in rvPlacement from showRW until the service ends it.
 * onVideoCompleted grants the reward; onVideoClosed or onVideoFailed, finding a placement still
 * pending, puts its window back instead. The wheel and help limits live in SharedPreferences keyed
 * by game day, so they reset by themselves when the day changes. start() must run before any ad
 * can show, because every show path checks started.
 */
package com.mg.games.ourfarm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.fyber.AdService;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.Strings;
import com.jalrorel.sdk.android.AppCtrl;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.menu.MenuKoleso;
import com.mg.games.ourfarm.menu.MenuKopilka;
import com.mg.games.ourfarm.menu.MenuMapsMain;
import com.mg.games.ourfarm.menu.MenuVideoOffer;
import com.mg.games.ourfarm.menu.MenuZaz;

import java.util.Random;

/**
 * The game's side of its ad services: rewarded video, interstitial, banner and the offerwall.
 * Main creates one instance (Main.fyber) and Main.initMAX starts it once the consent step is done.
 *
 * start() starts the ad service (AdService), which reports its loaded ads, and the end of each
 * one shown, through the Listener callbacks below; the offerwall has no content. What the game
 * owns stays in force: the daily limits on the wheel and help videos, the per-placement rewards
 * (granted only when a video reports completion through onVideoCompleted), and the state the
 * callers wait for (vRolike, the wheel state, the music).
 */
public class fyberSP implements AdService.Listener
{
	/**
	 * Ad state read by GameMenu: 1 while an ad is on screen, 2 once it has closed (GameMenu then
	 * resets it to 0 and leaves its pause), 0 otherwise.
	 */
	public static int vRolike = 0;
	/** Score of the last finished level, set by GameMenu at level end. */
	public static int ochki = 0;
	/** Daily bonus day the placement-2 video is for: 0 for day 30 taken again, else the day. */
	public static int denForDB = 0;
	/** 1-based gold pass stage the placement-7 video is for (MenuZaz). */
	public static int goldPassItap = 0;

	public static final int RV_LIFE = 0;
	public static final int RV_DAILY_BONUS = 2;
	public static final int RV_KOLESO = 3;
	public static final int RV_SHOP = 4;
	public static final int RV_MAP = 5;
	public static final int RV_LIFE_ADD = 6;
	public static final int RV_GOLD_PASS = 7;

	/** Wheel videos allowed per game day; counted in "lnoro" as dayKolRV/cntKolRV (MenuConsole resets them). */
	private static final int KOL_RV_PER_DAY = 3;
	/** Help (restore life) videos allowed per game day; counted in "lnoro" as dayHelRV/cntHelRV. */
	private static final int HEL_RV_PER_DAY = 3;
	/**
	 * SharedPreferences file holding the day/count pairs of both daily limits.
	 */
	private static final String PREFS = "lnoro";

	private static final Random rnd = new Random();

	private final Activity activity;
	private AdService ads;
	private volatile boolean started = false;
	/** Set only by the ad service reporting a loaded video (onVideoAvailable). */
	private volatile boolean videoReady = false;
	/** Set only by the ad service reporting a loaded interstitial (onInterstitialAvailable). */
	private volatile boolean interReady = false;
	/**
	 * Placement of the video on screen, -1 when none; it is cleared before the reward or the
	 * restore runs, so neither can happen twice for one video.
	 */
	private volatile int rvPlacement = -1;
	/** Banner state as the game asked for it; there is no banner service to show it. */
	private volatile boolean bannerShown = false;
	private volatile boolean bannerOff = false;

	public fyberSP(Activity activity)
	{
		this.activity = activity;
	}

	/** Called by Main.initMAX once consent is settled. Repeated calls change nothing. */
	public void start()
	{
		// Only the first call creates the service, so its callbacks always reach this one
		// instance.
		if (ads == null)
			ads = new AdService(GameConfig.FyberID, this);
		started = true;
	}

	// ---------------------------------------------------------------- rewarded video

	/** A rewarded video is loaded and can be shown now. */
	public boolean isVideo()
	{
		return started && videoReady;
	}

	/** The ad service reports whether a rewarded video is loaded. */
	public void onVideoAvailable(boolean available)
	{
		videoReady = available;
	}

	/**
	 * Shows a rewarded video for the placement; the reward follows in onVideoCompleted. Without a
	 * loaded video the placement fails at once.
	 */
	public void showRW(int placement)
	{
		// Goes through the same path as a failed show, so the caller's window is restored and the
		// music resumed exactly as when the service fails.
		if (!isVideo()) {
			onVideoFailed(placement);
			return;
		}
		rvPlacement = placement;
		// Spends the loaded video, so a second showRW before the service reports a new one fails
		// instead of showing twice.
		videoReady = false;
		vRolike = 1;
		ads.showRewardedVideo();
	}

	/** The video of the current placement has been watched to the end: grant its reward. */
	public void onVideoCompleted()
	{
		// Cleared before reward() so the onVideoClosed that follows sees -1 and does not treat the
		// finished video as abandoned.
		final int placement = rvPlacement;
		rvPlacement = -1;
		reward(placement);
	}

	/** The video (or interstitial) has closed. */
	public void onVideoClosed()
	{
		// Runs for interstitials too; with no rewarded placement pending it only reports the close
		// and resumes the music.
		vRolike = 2;
		if (rvPlacement != -1) {
			// closed before the end: no reward
			int placement = rvPlacement;
			rvPlacement = -1;
			restorePlacement(placement);
		}
		resumeMusic();
	}

	/** Showing the video failed: the user is told and the placement's window is put back. */
	public void onVideoFailed(int placement)
	{
		rvPlacement = -1;
		showErr(MG_ENGINE.Texts[404]);
		restorePlacement(placement);
		// the life windows stop the music before asking for the video
		if (placement == RV_LIFE || placement == RV_LIFE_ADD)
			resumeMusic();
	}

	private void reward(int placement)
	{
		switch (placement) {
		case RV_LIFE:
		case RV_LIFE_ADD:
			// Counted only on completion, so an abandoned help video does not use up one of the
			// day's three.
			countDay("dayHelRV", "cntHelRV");
			gameData.addForce(1, gameData.timeRestore);
			break;
		case RV_DAILY_BONUS: {
			// The video moves the bonus one day on (day denForDB + 1, after 30 day 1) and opens its
			// cell to be taken; db_day marks the video used today, so MenuDailyBonus neither
			// offers it again nor counts the day twice.
			HCLib.setGlobalProperty("db_day", GameUtility.getGameDay(System.currentTimeMillis()));
			// Saved at once, before the bonus is granted, so the mark holds even if the game stops
			// while the bonus window is open.
			HCLib.saveGlobalProperties();
			gameData.Game_DAYLYBONUS = denForDB;
			gameData.addDayForDailyBonus();
			GameUtility.showDailyBonus(gameData.Game_DAYLYBONUS, true);
			break;
		}
		case RV_KOLESO:
			MenuKoleso.pusk1();
			break;
		case RV_SHOP:
			addRvGold(MenuKopilka.goldByRv, "rv_shop");
			break;
		case RV_MAP:
			addRvGold(MenuMapsMain.goldByRv, "rv_map");
			break;
		case RV_GOLD_PASS:
			// The first argument tells MenuZaz whether its window is the active one; goldPassItap
			// is 1-based, hence the - 1.
			MenuZaz.davatZaRv(MG_ENGINE.UI.getActiveWindow() == MenuZaz.WinID, goldPassItap - 1);
			break;
		default:
			break;
		}
	}

	private void addRvGold(int gold, String source)
	{
		gameData.money += gold;
		// Keeps a running total of earned coins in HCLib's global properties, saved immediately.
		HCLib.setGlobalProperty("AMP_sum_earn_coins", HCLib.getGlobalProperty("AMP_sum_earn_coins", 0) + gold);
		HCLib.saveGlobalProperties();
		Main.SendD2DAddEvent(false, source, gold);
		// Next map video offer time: now plus ads_rv_timeout seconds, 90 unless configured; e.g.
		// 90 gives now + 90000 ms.
		MenuMapsMain.timerRV = System.currentTimeMillis() + Strings.getProperty("ads_rv_timeout", 90) * 1000;
		gameData.saveUserData();
		MenuVideoOffer.setType(gold, 2);
		MenuVideoOffer.ShowForm();
	}

	private void restorePlacement(int placement)
	{
		// kolesoState 1 marks the wheel as waiting on this video; any other wheel state is left
		// alone.
		if (placement == RV_KOLESO && MenuKoleso.kolesoState == 1) {
			// MenuKoleso hid all its buttons while waiting; the wheel closes unspun.
			MenuKoleso.kolesoState = 0;
			MG_WINDOW w = MG_ENGINE.UI.getWindow(MenuKoleso.WinID);
			if (w != null)
				w.Close();
		}
	}

	private void resumeMusic()
	{
		// GameMenu plays its own track when it leaves the pause on vRolike == 2.
		if (MG_ENGINE.UI != null && MG_ENGINE.UI.getActiveWindow() != GameMenu.winID)
			Main.playMainMenuMusic();
	}

	// ---------------------------------------------------------------- daily limits

	/** A help (restore life) video may still be watched today. */
	public static boolean enabledHelRV()
	{
		return todayCount("dayHelRV", "cntHelRV") < HEL_RV_PER_DAY;
	}

	/** A wheel video may still be watched today. */
	public static boolean enabledKolRV()
	{
		return todayCount("dayKolRV", "cntKolRV") < KOL_RV_PER_DAY;
	}

	/** Counts a wheel spin bought with a video toward today's limit. */
	public static void posmotreliKolRv()
	{
		countDay("dayKolRV", "cntKolRV");
	}

	private static int todayCount(String dayKey, String cntKey)
	{
		SharedPreferences prefs = prefs();
		// A stored day other than today means the count belongs to an earlier day and counts as 0;
		// e.g. day 12 with count 3, read on day 13, allows a video again.
		if (prefs.getInt(dayKey, 0) != GameUtility.getGameDay(System.currentTimeMillis()))
			return 0;
		return prefs.getInt(cntKey, 0);
	}

	private static void countDay(String dayKey, String cntKey)
	{
		int today = GameUtility.getGameDay(System.currentTimeMillis());
		// Reads through todayCount, so the first video of a new day writes 1 rather than the stale
		// count plus one.
		int cnt = todayCount(dayKey, cntKey);
		SharedPreferences.Editor editor = prefs().edit();
		editor.putInt(dayKey, today);
		editor.putInt(cntKey, cnt + 1);
		// commit() writes synchronously, so the new count is in place before the next limit check.
		editor.commit();
	}

	private static SharedPreferences prefs()
	{
		return AppCtrl.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	// ---------------------------------------------------------------- interstitial

	/**
	 * Shows an interstitial when one is loaded and ads may be shown (gameData.GetReklamaNada: not
	 * after a purchase, not below the start level). Returns true when it was shown; its close
	 * comes through onVideoClosed.
	 */
	public static boolean PustiliInter()
	{
		fyberSP f = Main.fyber;
		// Also false before start() or while no interstitial is loaded; the caller then goes on
		// without an ad.
		if (f == null || !f.started || !f.interReady || !gameData.GetReklamaNada())
			return false;
		// Spent at once, so a second call waits for the service to report a new interstitial.
		f.interReady = false;
		vRolike = 1;
		f.ads.showInterstitial();
		return true;
	}

	/** The ad service reports whether an interstitial is loaded. */
	public void onInterstitialAvailable(boolean available)
	{
		interReady = available;
	}

	// ---------------------------------------------------------------- banner

	public void BannerShow()
	{
		// After BannerDeinit, a later BannerShow leaves the banner hidden.
		bannerShown = !bannerOff;
	}

	public void BannerHide()
	{
		bannerShown = false;
	}

	/** Ads are off after a purchase: the banner is not shown again. */
	public void BannerDeinit()
	{
		bannerOff = true;
		bannerShown = false;
	}

	// ---------------------------------------------------------------- offerwall

	/** Asks the offerwall for earned currency; earnings would arrive in Main.TJpushGems/TJpushCoins. */
	public void requestTJbalans()
	{
	}

	/** Preloads the offerwall content. */
	public void requestTJOF()
	{
	}

	/** Opens the offerwall; it has no content in this build. */
	public void showTJOF()
	{
		showErr(MG_ENGINE.Texts[404]);
	}

	// ---------------------------------------------------------------- misc

	/** Shows a short message to the user; callable from any thread. */
	public void showErr(final String message)
	{
		// A Toast must be shown on the UI thread; posting there lets the ad callbacks call this
		// from their own threads.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** A uniform random integer in [0, n). */
	public static int random(int n)
	{
		// n must be positive; Random.nextInt throws IllegalArgumentException otherwise.
		return rnd.nextInt(n);
	}
}
