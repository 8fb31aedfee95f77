package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.jalrorel.sdk.google.GooglePlayBilling;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.Play;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job: offers and the pass. Offers need store prices, so the test stands for the store and allows
 * one purchase before the start; and the global property zeSofId holds 0, as it comes back from
 * an earlier session that showed the first starter offer (set before launch, while nothing is
 * stored yet). Back on the map after the first level, the next starter offer opens; Continue buys
 * it (paid, its check fails here: nothing credited). The pass (MenuZaz, its Buy leads to
 * MenuPlatniPass) ends unpaid; back on the map, the offer's timed button opens it again.
 */
@RunWith(AcquireJavaxRunner.class)
public class OffersJobTest {
	@Test
	public void offersAndPassLeadToPurchasesThatStayUncredited() {
		BillingClient.allowNextPurchaseForTest("USD", 1990000);
		HCLib.setGlobalProperty("zeSofId", 0);
		GameHost host = Play.firstLevel();
		Play.leave(host);
		int gems = gameData.Game_VIPCOIN, money = gameData.money;

		assertTrue("the next starter offer", host.until(() -> GameHost.modalWindow() == MenuSpecOffer.WinID, 200));
		assertEquals(1, HCLib.getGlobalProperty("zeSofId", -1));
		long ends = HCLib.getGlobalProperty("timeVIP9", 0L) - System.currentTimeMillis();
		assertTrue("runs 12 hours", ends > 11 * 3600000L && ends <= 12 * 3600000L);
		host.tapObject(MenuSpecOffer.btnContinueID);
		assertTrue(host.until(() -> GooglePlayBilling.getInstance().lastProductSKU.endsWith(".so_starter_2_60"), 300));
		long checked = System.currentTimeMillis() + 7000;
		host.until(() -> System.currentTimeMillis() > checked, 5000);
		assertEquals(gems, gameData.Game_VIPCOIN);
		assertEquals(money, gameData.money);

		host.tapMapButton(21);
		assertTrue(host.until(() -> GameHost.activeWindow() == MenuZaz.WinID, 100));
		host.tapObject(4);
		assertTrue(host.until(() -> GameHost.modalWindow() == MenuPlatniPass.WinID, 100));
		assertEquals("the store's price", "1.99 USD", ((MG_TEXT) GameHost.topWindow().GetObject(10)).getTextStr());
		host.tapObject(MenuPlatniPass.btnContinueID);
		assertTrue(host.until(() -> GooglePlayBilling.getInstance().lastProductSKU.endsWith(".stars_pass_a"), 300));
		host.frames(100);
		assertFalse("the pass stays unbought", MenuZaz.kupili);
		assertEquals(MenuZaz.WinID, GameHost.activeWindow());
		assertEquals(gems, gameData.Game_VIPCOIN);
		host.tapObject(20);
		Play.mapIdle(host);
		host.tapMapButton(17);
		assertTrue("back on the map, the offer's timed button opens it again", host.until(() -> GameHost.modalWindow() == MenuSpecOffer.WinID, 100));
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.until(() -> GameHost.modalWindow() == -1, 100));
	}
}
