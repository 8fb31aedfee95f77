/*
 * Walks through two purchase flows and checks that neither one changes the gem or coin balances
 * captured after leaving level 10. The first half reads the day's offer from global properties
 * (its id and its end time) and its price from Main.getPriceStr. The second half opens the pass
 * from a map button. Each purchase is detected by polling GooglePlayBilling for the last SKU it
 * was asked for. After that, 100 more frames run before the balances are compared.
 */
package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.jalrorel.sdk.google.GooglePlayBilling;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.SavedGame;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.Play;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job: offers and the pass. Offers need store prices, which the store stand-in gives. A returning
 * player (SavedGame.LEVEL10: levels 1-9 won) plays level 10 and leaves it; back on the map the
 * day's offer (one a day from the eighth level on) opens by itself, with the store's price and a
 * 12-hour timer. Continue asks the store, which takes no payment: nothing is credited. The pass
 * (MenuZaz, its Buy leads to MenuPlatniPass) ends unpaid too; back on the map, the offer's timed
 * button opens it again.
 */
@RunWith(AcquireJavaxRunner.class)
public class OffersJobTest {
	@Test
	public void offersAndPassLeadToPurchasesThatStayUncredited() throws Exception {
		GameHost host = Play.returning(SavedGame.LEVEL10);
		Play.closePopups(host);
		Play.startLevel(host, 109);
		Play.leave(host);
		// Everything compared later is relative to these two snapshots, taken before the offer is
		// acted on.
		int gems = gameData.Game_VIPCOIN, money = gameData.money;

		assertTrue("the day's offer", host.until(() -> GameHost.modalWindow() == MenuSpecOffer.WinID, 200));
		// The same id, 3, appears in the price lookup below, with 40 added to it.
		assertEquals("the first booster offer", 3, HCLib.getGlobalProperty("zeSofId", -1));
		assertEquals("the store's price", "1.99 USD", Main.getPriceStr(3 + 40));
		// timeVIP9 holds the offer's end time in epoch milliseconds, and subtracting now gives
		// what is left. A fresh 12-hour timer leaves at most 43,200,000 ms. The lower bound,
		// 39,600,000 (11 hours), allows for the frames already run.
		long ends = HCLib.getGlobalProperty("timeVIP9", 0L) - System.currentTimeMillis();
		assertTrue("runs 12 hours", ends > 11 * 3600000L && ends <= 12 * 3600000L);
		host.tapObject(MenuSpecOffer.btnContinueID);
		assertTrue(host.until(() -> GooglePlayBilling.getInstance().lastProductSKU.endsWith(".so_booster_1"), 300));
		// The 100 extra frames give a late callback time to credit something before the balances
		// are checked.
		host.frames(100);
		assertEquals("unpaid: nothing credited", gems, gameData.Game_VIPCOIN);
		assertEquals(money, gameData.money);

		host.tapMapButton(21);
		assertTrue(host.until(() -> GameHost.activeWindow() == MenuZaz.WinID, 100));
		host.tapObject(4);
		// Buy on the pass opens MenuPlatniPass as a modal window over MenuZaz. Its object 10
		// carries the store's price.
		assertTrue(host.until(() -> GameHost.modalWindow() == MenuPlatniPass.WinID, 100));
		assertEquals("the store's price", "4.99 USD", ((MG_TEXT) GameHost.topWindow().GetObject(10)).getTextStr());
		host.tapObject(MenuPlatniPass.btnContinueID);
		assertTrue(host.until(() -> GooglePlayBilling.getInstance().lastProductSKU.endsWith(".stars_pass_a"), 300));
		host.frames(100);
		// MenuZaz.kupili is the pass flag. Staying false means the unpaid flow never set it.
		assertFalse("the pass stays unbought", MenuZaz.kupili);
		assertEquals(MenuZaz.WinID, GameHost.activeWindow());
		assertEquals(gems, gameData.Game_VIPCOIN);
		host.tapObject(20);
		// mapIdle runs before the tap on button 17 so that the map has settled and can take the
		// tap.
		Play.mapIdle(host);
		host.tapMapButton(17);
		assertTrue("back on the map, the offer's timed button opens it again", host.until(() -> GameHost.modalWindow() == MenuSpecOffer.WinID, 100));
		// Back closes the offer without buying, which leaves no modal window.
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.until(() -> GameHost.modalWindow() == -1, 100));
	}
}
