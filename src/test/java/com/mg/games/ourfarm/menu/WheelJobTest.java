/*
 * Runs two parts in one shop session. The first is a video from the FREE coin card, checked by the
 * rise in the balance and by the label. The second is a wheel spin driven through
 * MenuKoleso.kolesoState, which the test follows from 2 to 4 and then to 5 after a touch. Balances
 * are taken again before the spin, and the prize check accepts a change in any of four stocks
 * because the sector is not fixed.
 */
package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_OBJECT2D;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.SavedGame;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.Play;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job: the shop's videos. The shop's FREE coins open once 9 levels are won, so a returning
 * player's saved game (SavedGame.LEVEL21) comes back at start. A tap on them plays a video (the ad
 * service's stand-in reports it watched): the coins are credited and MenuVideoOffer shows the
 * amount. Every spin of the wheel is bought with a rewarded video too (Play asks the ad wrapper
 * for one, and only the video's reward starts the lamps): the lamps run, Stop slows them to a
 * sector, a touch credits its prize and the wheel closes by itself.
 */
@RunWith(AcquireJavaxRunner.class)
public class WheelJobTest {
	@Test
	public void theShopsVideosPayCoinsAndSpinTheWheel() throws Exception {
		GameHost host = Play.returning(SavedGame.LEVEL21);
		Play.closePopups(host);

		host.tapMapButton(3);
		assertTrue(host.until(() -> GameHost.activeWindow() == MenuSelectShop.WinID, 100));
		host.tapObject(12);
		assertTrue(host.until(() -> GameHost.activeWindow() == MenuKopilka.WinID, 100));
		host.frames(30); // the cards slide in
		host.tapObject(26); // the coin cards, the FREE coins among them
		// Read after the cards are shown and before the tap, so only the video's credit is
		// compared.
		int money = gameData.money;
		MG_CONTAINER row = (MG_CONTAINER) ((MG_CONTAINER) GameHost.topWindow().GetObject(8)).GetChildren(0);
		// Row child 5 is the card holding FREE, and its child 12 is tapped at its centre, the same
		// way PurchaseJobTest's helper does it.
		MG_OBJECT2D free = ((MG_CONTAINER) row.GetChildren(5)).GetChildren(12);
		host.tap(free.getDrawCx() + free.getWidth() / 2, free.getDrawCy() + free.getHeight() / 2);
		assertTrue("the amount shown", host.until(() -> GameHost.modalWindow() == MenuVideoOffer.WinID, 100));
		// The balance must rise by exactly one goldByRv.
		assertEquals("coins credited", money + MenuKopilka.goldByRv, gameData.money);
		assertEquals(MenuKopilka.goldByRv + "$", ((MG_TEXT) GameHost.topWindow().GetObject(9)).getTextStr());
		host.tapObject(6);
		assertTrue(host.until(() -> GameHost.modalWindow() == -1, 100));

		// These snapshots of all four stocks are taken after the video's coins, since any of them
		// may receive the prize.
		int gems = gameData.Game_VIPCOIN, time = gameData.Game_TIMEBONUS, boosters = gameData.Game_Booster;
		money = gameData.money;
		host.tapObject(4);
		assertTrue(host.until(() -> GameHost.modalWindow() == MenuKoleso.WinID, 100));
		assertTrue("within today's video limit: Play offered", GameHost.topWindow().GetObject(MenuKoleso.btnPlayID).isVisible());
		// Play shown with object 29 hidden is the state reached within the day's video limit.
		assertFalse(GameHost.topWindow().GetObject(29).isVisible());

		host.tapObject(MenuKoleso.btnPlayID);
		assertTrue("the video watched: lamps running", host.until(() -> MenuKoleso.kolesoState == 2, 100));
		// Twenty frames let the lamps run before Stop is tapped.
		host.frames(20);
		host.tapObject(MenuKoleso.btnStopID);
		assertTrue("stopped on a sector", host.until(() -> MenuKoleso.kolesoState == 4, 1000));
		// No prize is paid in state 4; the balance changes only after the touch.
		assertEquals(money, gameData.money);
		host.tap(512, 300);
		// The state is 5 right after the touch, with no frame run in between.
		assertEquals(5, MenuKoleso.kolesoState);
		// Game_Booster is compared with != rather than >, so a prize that changes boosters in
		// either direction passes.
		assertTrue("a prize credited", gameData.money > money || gameData.Game_VIPCOIN > gems || gameData.Game_TIMEBONUS > time
				|| gameData.Game_Booster != boosters);
		assertTrue("closes by itself", host.until(() -> GameHost.modalWindow() == -1, 100));
		// After the wheel closes, MenuKopilka is the active window again.
		assertEquals(MenuKopilka.WinID, GameHost.activeWindow());
	}
}
