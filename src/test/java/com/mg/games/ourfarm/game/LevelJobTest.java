/*
 * Lets the first level run out of time with only the lessons' buttons tapped, declines the
 * time-bonus offer, and checks that the time-out costs a life. From the map it gets that life back
 * through the MenuAdd_Li video window. It then starts the level again and plays it with Play.play
 * to a win, checking the coins and stars credited and that the next level opens.
 */
package com.mg.games.ourfarm.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.farm.Game;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.menu.MenuAdd_Li;
import com.mg.games.ourfarm.menu.MenuMapsMain;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job: a level played to a loss (time runs out), the life it cost restored for a video (the ad
 * service's stand-in reports it watched) and, from the map, the level played to a win.
 */
@RunWith(AcquireJavaxRunner.class)
public class LevelJobTest {
	@Test
	public void levelLostOnTimeThenWon() {
		GameHost host = Play.firstLevel();
		int lives = gameData.Game_Force;
		// nothing is collected but by the lessons' buttons: past the time limit the time-bonus window is offered, closed unused
		assertTrue("time-bonus offer", host.until(() -> Play.lessons(host) >= 0 && GameHost.modalWindow() == 24, 30000));
		// timePass is in seconds and currentTime in milliseconds, hence the factor; the long
		// literal keeps the product in long.
		assertTrue(Play.game().currentTime > paramFarm.Level[0][0].timePass * 1000L);
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue("time-out window", host.until(() -> Game.mode == Game.MODE_TIMEOUT, 50));
		assertEquals("a life spent", lives - 1, gameData.Game_Force);
		Play.tapButton(host, paramFarm.BTN_OK);
		assertTrue("back on the map", host.until(() -> GameHost.activeWindow() == 0 && !MenuMapsMain.isAnima(), 500));
		// After the loss, level 0 is still the next one to play.
		assertEquals(0, gameData.getNextLevel(0));
		// Object 32 on the map opens MenuAdd_Li; object 6 there takes the video.
		host.tapObject(32);
		assertTrue(host.until(() -> GameHost.modalWindow() == MenuAdd_Li.WinID, 100));
		host.tapObject(6);
		assertTrue("a life back for a video", host.until(() -> gameData.Game_Force == lives, 100));

		Play.startLevel(host, 100);
		int coins = gameData.money;
		Play.play(host, 20000);
		assertEquals("won", Game.MODE_FINISH, Game.mode);
		Game g = Play.game();
		// Stars are 3 minus result[4][0], so 0 there gives three stars; FINISH_STAR must hold one
		// more entry than the stars.
		int stars = 3 - g.result[4][0];
		assertTrue(stars >= 1 && Game.FINISH_STAR.length == stars + 1);
		assertTrue(g.result[3][1] > 0);
		// result[3][1] is the level's coin reward, already added to money by the time the finish
		// shows.
		assertEquals("coins credited", coins + g.result[3][1], gameData.money);
		Play.tapButton(host, paramFarm.BTN_OK);
		assertTrue("coins fly, then the map", host.until(() -> GameHost.activeWindow() == 0, 500));
		assertEquals("level marked with its stars", stars, gameData.lvlStatus[0][0]);
		assertEquals("next level open", 1, gameData.getNextLevel(0));
	}
}
