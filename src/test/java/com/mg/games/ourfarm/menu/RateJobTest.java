/*
 * Plays level 10 twice through GameHost. The first time gets past the interstitial and, by
 * leaving, brings up the day's offer. The second time wins the level with three stars, after which
 * the rating window is driven through its star pick, the store intent and the reward. The store
 * visit is read from Robolectric's queue of started activities, and the reward is checked through
 * the gem balance and global properties.
 */
package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.games.ourfarm.SavedGame;
import com.mg.games.ourfarm.fyberSP;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.Play;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job: rate us. A returning player (SavedGame.LEVEL10: levels 1-9 won) starts level 10, the tenth:
 * its interstitial (the ad service's stand-in) closes a moment later, the level takes the close and
 * goes on. The player leaves it once, so the day's offer, which comes before a rating, has been
 * shown; then wins level 10 with three stars by play; back on the map MenuRateIt asks for a rating.
 * Five stars and OK open the app's store page; after a short wait OK takes the reward, 50 gems, and
 * the prompt is not shown again (SHOW_RATEIT); the window closes by itself.
 */
@RunWith(AcquireJavaxRunner.class)
public class RateJobTest {
	@Test
	public void tenthLevelWithThreeStarsAsksForARatingAndRewardsIt() throws Exception {
		GameHost host = Play.returning(SavedGame.LEVEL10);
		Play.closePopups(host);
		host.tapMapButton(109);
		assertTrue(host.until(() -> GameHost.modalWindow() == MenuDependence.WinID, 100));
		// Start pressed and released frame by frame: the level takes the close on its next frame
		int[] start = GameHost.centre(2);
		host.touch(MotionEvent.ACTION_DOWN, start[0], start[1]);
		host.frames(3);
		host.touch(MotionEvent.ACTION_UP, start[0], start[1]);
		// The wait is capped at 5 frames, so vRolike has to reach 2 almost at once after the
		// release.
		assertTrue("the interstitial shown and closed", host.until(() -> fyberSP.vRolike == 2, 5));
		assertTrue("the game goes on", Play.playing(host, 500));
		// Once play has resumed, vRolike is back to 0, so the 2 above was a passing state.
		assertEquals(0, fyberSP.vRolike);
		Play.leave(host);
		Play.closePopups(host); // the day's offer
		Play.startLevel(host, 109);
		Play.win(host);
		// lvlStatus[0][9] is the tenth level's entry, at index 9.
		assertEquals("three stars", 3, gameData.lvlStatus[0][9]);
		assertTrue("asked on the map", host.until(() -> GameHost.modalWindow() == MenuRateIt.WinID, 1500));
		// The rating window is modal over the map, and window 0 stays active beneath it.
		assertEquals(0, GameHost.activeWindow());

		host.tapObject(13);
		assertFalse("a star picked: OK instead of Close", GameHost.topWindow().GetObject(1).isVisible());
		host.tapObject(6);
		// peekNextStartedActivity looks without removing anything. getNextStartedActivity then
		// takes that same intent off Robolectric's queue.
		assertTrue(host.until(() -> shadowOf(host.activity).peekNextStartedActivity() != null, 100));
		Intent store = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The URL is built from the running package name, so it holds for any application id.
		assertEquals("https://play.google.com/store/apps/details?id=" + host.activity.getPackageName(), store.getDataString());

		// Object 14 becoming visible within 500 frames is the short wait the class comment names
		// before OK pays.
		assertTrue("the reward offered", host.until(() -> GameHost.topWindow().GetObject(14).isVisible(), 500));
		int gems = gameData.Game_VIPCOIN;
		host.tapObject(6);
		// Gems rise by exactly 50, with no frame run between the tap and the check.
		assertEquals(gems + 50, gameData.Game_VIPCOIN);
		assertTrue(HCLib.getGlobalProperty("SHOW_RATEIT", false));
		assertTrue("closes by itself", host.until(() -> GameHost.modalWindow() == -1, 200));
		// AMP_rated stores the chosen rating as the string "5".
		assertEquals("5", HCLib.getGlobalProperty("AMP_rated", ""));
	}
}
