/*
 * Plays one full round of the second farm through GameHost. It steps through the tutorial with
 * taps, makes one tap before the round's loop, then gathers: each pass taps the first live product
 * until the summary window is modal. Finally it compares the summary's egg count with the row
 * stored on the mode panel. Every wait has a cap: until takes a frame limit and the loop stops at
 * 20000 passes. A screen that never changes therefore fails an assertion instead of hanging.
 */
package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.games.ourfarm.SavedGame;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.game.Play;
import com.mg.games.ourfarm.game.farm.Game;
import com.mg.games.ourfarm.game.farm.level;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job: the second farm's mode (MenuNewMode, farm 2). It opens once 20 levels are done: that
 * progress comes back from a saved game (SavedGame). From the map's mode button, the first visit
 * runs the tutorial, whose last step starts a round; the player buys a chicken and gathers its
 * eggs until the round's time is up and MenuItogo shows the gathering, which goes to the mode's
 * panel.
 */
@RunWith(AcquireJavaxRunner.class)
public class MarketModeJobTest {
	@Test
	public void roundOfTheSecondFarmEndsInItsSummary() throws Exception {
		GameHost host = Play.returning(SavedGame.LEVEL21);
		// a returning player's greetings (daily bonus, piggy bank...) are closed with back
		Play.closePopups(host);
		host.tapMapButton(18);
		assertEquals(MenuNewMode.WinID, GameHost.activeWindow());
		// Before each tap the test waits again for the tutorial window to be modal. The last tap,
		// on object 6, is the step after which the round is awaited.
		for (int button : new int[] { 33, 33, 33, 6 }) {
			assertTrue(host.until(() -> GameHost.modalWindow() == MenuObuch.WinID, 300));
			host.tapObject(button);
		}
		assertTrue(host.until(() -> GameHost.activeWindow() == GameMenu.winID && Game.mode == Game.MODE_GAME, 500));
		// A farmIndex of 2 shows that the map's mode button started the second farm and not a
		// regular level.
		assertEquals(2, level.farmIndex);
		Game game = Play.game();
		// This is the only tap before the gathering loop, so it has to be the chicken purchase
		// that the class comment names.
		host.tap(40, 35);
		// Each pass does one of two things. It taps the first product, using its columns 1 and 2
		// as screen coordinates shifted by 20 pixels each, or, with no product on the field, it
		// advances one frame.
		for (int i = 0; i < 20000 && GameHost.modalWindow() != MenuItogo.WinID; i++) {
			int[][] products = game.productLife();
			if (products.length > 0)
				host.tap(products[0][1] + 20, products[0][2] + 20);
			else
				host.frame();
		}
		// MODE_FINISH_TORPER, checked against any other end state, is what shows the timer ended
		// the round.
		assertEquals("the round ran out of time", Game.MODE_FINISH_TORPER, Game.mode);
		assertEquals(MenuItogo.WinID, GameHost.modalWindow());
		// The count is kept before Continue so it can be compared with the panel's row once
		// MenuItogo has closed.
		int eggs = MenuItogo.kolvo[0];
		assertTrue("eggs gathered", eggs > 0);
		host.tapObject(MenuItogo.btnContID);
		assertEquals(MenuNewMode.WinID, GameHost.activeWindow());
		// The last row of shronBoxiVrem (index itogo - 1) must hold 0 in column 0 and at least the
		// gathered eggs in column 1. The >= still passes if eggs were already stored there.
		assertTrue(MenuNewMode.shronBoxiVrem[MenuNewMode.itogo - 1][0] == 0
				&& MenuNewMode.shronBoxiVrem[MenuNewMode.itogo - 1][1] >= eggs);
	}
}
