/*
 * Restores a saved game with 20 levels won and walks the bank from the boosters (window 7),
 * reached by map object 32. Holding + on object 14 picks gems. Object 18 opens MenuBank, whose
 * text pairs the gems with 50 times as many coins, and object 6 moves both amounts and records the
 * game day in paramPlus[30]. The test then checks that the lower cards of a column open
 * MenuBuyMoneyBox at the price they show. Finally it goes back and forth between the boosters,
 * MenuKopilka and MenuSelectShop, and assertCardsOnScreen checks which three shop cards are fully
 * on screen each time.
 */
package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_OBJECT2D;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.SavedGame;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.Play;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job: the bank. Exchanging gems for coins opens once 14 levels are won, so a returning player's
 * saved game (SavedGame.LEVEL21, 20 levels won) comes back at start. In the boosters (the map's lives
 * button, lives being full) the player holds + until some gems are picked, taps Exchange, and
 * MenuBank shows gems against coins at 50 a gem; OK moves both amounts. A column's lower card opens
 * its own pack. The boosters' Coins and Gems open the shop (MenuKopilka) at its coin and gem cards,
 * and so do the shop's own.
 */
@RunWith(AcquireJavaxRunner.class)
public class BankJobTest {
	@Test
	public void exchangingGemsForCoinsMovesTheAmounts() throws Exception {
		GameHost host = Play.returning(SavedGame.LEVEL21);
		Play.closePopups(host);
		host.tapObject(32);
		assertTrue(host.until(() -> GameHost.activeWindow() == 7, 100));
		int gems = gameData.Game_VIPCOIN, money = gameData.money;

		// While + is held the count keeps rising, so picked is read only after release and may be
		// more than 4.
		int[] plus = GameHost.centre(14);
		host.touch(MotionEvent.ACTION_DOWN, plus[0], plus[1]);
		assertTrue("held, + counts up", host.until(() -> MenuBoosters.diamond >= 4, 200));
		host.touch(MotionEvent.ACTION_UP, plus[0], plus[1]);
		host.frames(5);
		int picked = MenuBoosters.diamond;
		assertEquals(Integer.toString(picked), ((MG_TEXT) GameHost.topWindow().GetObject(10)).getTextStr());

		host.tapObject(18);
		assertTrue(host.until(() -> GameHost.modalWindow() == MenuBank.WinID, 100));
		// The text carries picked and picked × 50 with the separators shown; for example, 4 gems
		// gives 4 and 200.
		assertEquals(picked + "§=" + picked * 50 + "~", ((MG_TEXT) GameHost.topWindow().GetObject(1)).getTextStr());
		host.tapObject(6);
		assertTrue(host.until(() -> GameHost.modalWindow() == -1, 100));
		assertEquals(gems - picked, gameData.Game_VIPCOIN);
		assertEquals(money + picked * 50, gameData.money);
		assertEquals("the day of the exchange", GameUtility.getGameDay(System.currentTimeMillis()), gameData.paramPlus[30]);

		// a column's lower card, on its name or its button, opens its own pack at the price it shows
		MG_CONTAINER column = (MG_CONTAINER) ((MG_CONTAINER) GameHost.topWindow().GetObject(5)).GetElement(0);
		for (int child : new int[] { 15, 16 }) {
			MG_OBJECT2D o = column.GetChildren(child);
			host.tap(o.getDrawCx() + o.getWidth() / 2, o.getDrawCy() + o.getHeight() / 2);
			assertTrue(host.until(() -> GameHost.modalWindow() == MenuBuyMoneyBox.WinID, 100));
			assertEquals(((MG_TEXT) column.GetChildren(19)).getTextStr(), ((MG_TEXT) GameHost.topWindow().GetObject(9)).getTextStr());
			host.key(KeyEvent.KEYCODE_BACK);
			assertTrue(host.until(() -> GameHost.modalWindow() == -1, 100));
		}

		// In the boosters, 26 and 29 open the shop at its coin or gem cards. In the shop, 26 and
		// 29 switch pages, 20 opens MenuSelectShop and 21 returns to window 7.
		host.tapObject(26);
		assertTrue(host.until(() -> GameHost.activeWindow() == MenuKopilka.WinID, 100));
		assertCardsOnScreen("coins", 3);
		host.tapObject(29);
		assertCardsOnScreen("gems", 0);
		host.tapObject(26);
		assertCardsOnScreen("coins", 3);
		host.tapObject(20);
		assertTrue(host.until(() -> GameHost.activeWindow() == MenuSelectShop.WinID, 100));
		host.tapObject(21);
		assertTrue(host.until(() -> GameHost.activeWindow() == 7, 100));
		host.tapObject(29);
		assertTrue(host.until(() -> GameHost.activeWindow() == MenuKopilka.WinID, 100));
		assertCardsOnScreen("gems", 0);
	}

	/** The shop's cards first..first+2 (0: gems, 3: coins) are whole on the 1024 px screen, the other three are not. */
	private static void assertCardsOnScreen(String page, int first) {
		MG_CONTAINER row = (MG_CONTAINER) ((MG_CONTAINER) GameHost.topWindow().GetObject(8)).GetChildren(0);
		for (int i = 0; i < 6; i++) {
			MG_OBJECT2D card = row.GetChildren(i);
			boolean whole = card.getDrawCx() >= 0 && card.getDrawCx() + card.getWidth() <= GameHost.WIDTH;
			assertEquals(page + ": card " + i, i >= first && i < first + 3, whole);
		}
	}
}
