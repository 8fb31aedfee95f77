package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.engine.MG_ENGINE;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: the wheel, from the shop. Every spin of this wheel is bought with a rewarded video (Play
 * asks the ad wrapper for one, and only the video's reward starts the lamps); no ad ever fills
 * here, so Play tells the player there is no video, the wheel stays idle and nothing is won. Exit
 * closes it.
 */
@RunWith(AcquireJavaxRunner.class)
public class WheelJobTest {
	@Test
	public void withoutAVideoTheWheelDoesNotSpin() {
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

		host.tapObject(MenuKoleso.btnExitID);
		assertTrue(host.until(() -> GameHost.modalWindow() == -1, 100));
		assertEquals(MenuKopilka.WinID, GameHost.activeWindow());
	}
}
