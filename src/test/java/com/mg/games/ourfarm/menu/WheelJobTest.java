package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.engine.MG_ENGINE;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: the wheel, from the shop. Every spin of this wheel is bought with a rewarded video (Play
 * asks the ad wrapper for one, and only the video's reward starts the lamps); no ad ever fills
 * here, so Play tells the player there is no video and the wheel stays idle. Then the test plays
 * the ad service (a video loads and is watched to its end): the lamps run, Stop slows them to a
 * sector, a touch credits its prize and the wheel closes by itself.
 */
@RunWith(AcquireJavaxRunner.class)
public class WheelJobTest {
	@Test
	public void theWheelSpinsOnlyForAWatchedVideo() {
		GameHost host = Play.toMap();
		int gems = gameData.Game_VIPCOIN, money = gameData.money;

		host.tapMapButton(3);
		assertTrue(host.until(() -> GameHost.activeWindow() == MenuSelectShop.WinID, 100));
		host.tapObject(12);
		assertTrue(host.until(() -> GameHost.activeWindow() == MenuKopilka.WinID, 100));
		host.tapObject(4);
		assertTrue(host.until(() -> GameHost.modalWindow() == MenuKoleso.WinID, 100));
		assertTrue("within today's video limit: Play offered", GameHost.topWindow().GetObject(MenuKoleso.btnPlayID).isVisible());
		assertFalse(GameHost.topWindow().GetObject(29).isVisible());

		host.tapObject(MenuKoleso.btnPlayID);
		host.frames(60);
		assertEquals("no video", MG_ENGINE.Texts[404], ShadowToast.getTextOfLatestToast());
		assertEquals("idle", 0, MenuKoleso.kolesoState);
		assertEquals(gems, gameData.Game_VIPCOIN);
		assertEquals(money, gameData.money);

		int time = gameData.Game_TIMEBONUS;
		Main.fyber.onVideoAvailable(true);
		host.tapObject(MenuKoleso.btnPlayID);
		assertEquals("waiting on the video", 1, MenuKoleso.kolesoState);
		Main.fyber.onVideoCompleted();
		Main.fyber.onVideoClosed();
		assertEquals("lamps running", 2, MenuKoleso.kolesoState);
		host.frames(20);
		host.tapObject(MenuKoleso.btnStopID);
		assertTrue("stopped on a sector", host.until(() -> MenuKoleso.kolesoState == 4, 1000));
		assertEquals(money, gameData.money);
		host.tap(512, 300);
		assertEquals(5, MenuKoleso.kolesoState);
		assertTrue("a prize credited", gameData.money > money || gameData.Game_VIPCOIN > gems || gameData.Game_TIMEBONUS > time);
		assertTrue("closes by itself", host.until(() -> GameHost.modalWindow() == -1, 100));
		assertEquals(MenuKopilka.WinID, GameHost.activeWindow());
	}
}
