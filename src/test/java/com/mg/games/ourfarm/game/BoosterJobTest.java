/*
 * Starts the first level, taps the empty freeze booster to get the pack offer, and buys the pack
 * with gems. It checks that the count read through gameData.commandGame agrees with the level's
 * boosterLoc. Tapping the booster again spends one and sets MODE_BOOSTER_PAUSE. The clock then
 * holds for 100 frames and runs again once play resumes.
 */
package com.mg.games.ourfarm.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.farm.Game;
import com.mg.games.ourfarm.game.farm.paramFarm;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job: boosters in a level: an empty one offers a pack for gems; using one spends it and freezes the clock. */
@RunWith(AcquireJavaxRunner.class)
public class BoosterJobTest {
	static int count(int slot) {
		// The count is read through the game command with the slot as its only argument; slot 3 is
		// BTN_BOOSTER_4.
		return gameData.commandGame(gameData.GAME_COMMAND_BOOSTER_NUM, new int[]{slot});
	}

	@Test
	public void buyAndUseTheFreezeBooster() {
		GameHost host = Play.firstLevel();
		int freeze = paramFarm.BTN_BOOSTER_4;
		assertEquals(0, Play.game().boosterLoc[3]);
		Play.tapButton(host, freeze);
		assertTrue("pack offered", host.until(() -> GameHost.modalWindow() == 21, 50));
		int gems = gameData.Game_VIPCOIN;
		// Object 6 buys the pack; its gem price is moneyBoxTab_Booster[4][5], row 4 for the fourth
		// booster button.
		host.tapObject(6);
		assertTrue(Play.playing(host, 50));
		assertEquals("paid in gems", gems - gameData.moneyBoxTab_Booster[4][5], gameData.Game_VIPCOIN);
		int n = count(3);
		assertTrue(n > 0);
		assertEquals("count shown", n, Play.game().boosterLoc[3]);

		Play.tapButton(host, freeze);
		assertEquals("time frozen", Game.MODE_BOOSTER_PAUSE, Game.mode);
		assertEquals("one spent", n - 1, count(3));
		assertEquals(n - 1, Play.game().boosterLoc[3]);
		long t = Play.game().currentTime;
		host.frames(100);
		assertEquals("clock stands", t, Play.game().currentTime);
		// Allows up to 3000 frames for the freeze to run out and play to resume.
		assertTrue("the freeze ends", Play.playing(host, 3000));
		host.frames(30);
		assertTrue(Play.game().currentTime > t);
	}
}
