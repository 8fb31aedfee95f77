/*
 * Checks that the video on the map's board pays its coins, going through GameHost taps and frame
 * polling. The balance is read after closePopups, so the later comparison covers only what follows
 * the tap. Then the test waits for the reward window, checks the credit and the label, and closes
 * the window with OK.
 */
package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.SavedGame;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.Play;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job: coins for a video from the map's board. The board shows once 16 levels are won, so a
 * returning player's saved game (SavedGame.LEVEL21) comes back at start. A tap on it plays a video
 * (the ad service's stand-in reports it watched): its coins are credited and MenuVideoOffer shows
 * the amount until OK.
 */
@RunWith(AcquireJavaxRunner.class)
public class MapVideoJobTest {
	@Test
	public void aVideoFromTheMapsBoardPaysItsCoins() throws Exception {
		GameHost host = Play.returning(SavedGame.LEVEL21);
		Play.closePopups(host);
		int money = gameData.money;
		host.tapObject(8);
		// until runs at most 100 frames. The balance is compared only after this wait, once the
		// window is up.
		assertTrue("the amount shown", host.until(() -> GameHost.modalWindow() == MenuVideoOffer.WinID, 100));
		assertEquals("coins credited", money + MenuMapsMain.goldByRv, gameData.money);
		// The label is the same goldByRv with a dollar sign appended: a goldByRv of 100 would read
		// "100$".
		assertEquals(MenuMapsMain.goldByRv + "$", ((MG_TEXT) GameHost.topWindow().GetObject(9)).getTextStr());
		host.tapObject(6);
		// A modal id of -1 means no modal window is left. Window 0 is the one active on the map,
		// as RateJobTest also asserts.
		assertTrue(host.until(() -> GameHost.modalWindow() == -1, 100));
		assertEquals(0, GameHost.activeWindow());
	}
}
