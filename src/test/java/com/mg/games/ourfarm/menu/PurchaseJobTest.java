/*
 * Opens the shop from the map, reads a price from the nested card containers and makes two
 * purchases through GooglePlayBilling: the first allowed to be paid, the second not. After the
 * paid one the test waits by the wall clock rather than by frames, because the game's check of the
 * purchase retries on a timer. Afterwards it expects no gems, no coins, no ANY_PURCHASE flag and
 * no counted purchases. The tap helper turns a widget into a tap at its centre.
 */
package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.jalrorel.sdk.google.GooglePlayBilling;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_OBJECT2D;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.Play;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job: buying with real money from the shop. The store stand-in lists the game's products, so the
 * shop shows their prices. The test lets one purchase be paid (BillingClient.allowNextPurchaseForTest);
 * its check goes to this machine where nothing answers, so the game credits nothing. The next
 * purchase ends unpaid in the store stand-in.
 */
@RunWith(AcquireJavaxRunner.class)
public class PurchaseJobTest {
	@Test
	public void purchasesFromTheShopEndUncredited() {
		GameHost host = Play.toMap();
		int gems = gameData.Game_VIPCOIN, money = gameData.money;

		host.tapMapButton(3);
		assertTrue(host.until(() -> GameHost.activeWindow() == MenuSelectShop.WinID, 100));
		host.tapObject(18);
		assertTrue(host.until(() -> GameHost.activeWindow() == MenuKopilka.WinID, 100));
		host.frames(10);
		// Object 8 of the shop window is a container whose first child is the row of cards. Child
		// 2 of that row is the gem card, whose child 6 is its price text and child 1 the part
		// tapped to buy.
		MG_CONTAINER row = (MG_CONTAINER) ((MG_CONTAINER) GameHost.topWindow().GetObject(8)).GetChildren(0);
		MG_CONTAINER gemsBox = (MG_CONTAINER) row.GetChildren(2);
		assertEquals("the store's price", "9.99 USD", ((MG_TEXT) gemsBox.GetChildren(6)).getTextStr());
		// The text must also equal Main.getPriceStr(3), so the shop shows the price the game
		// looked up rather than a fixed string.
		assertEquals(Main.getPriceStr(3), ((MG_TEXT) gemsBox.GetChildren(6)).getTextStr());

		// Only the next purchase is let through. The coin purchase below therefore goes unpaid
		// without a second call.
		BillingClient.allowNextPurchaseForTest();
		tap(host, gemsBox.GetChildren(1));
		assertTrue("paid in the store", host.until(() -> GooglePlayBilling.getInstance().lastProductSKU.endsWith(".1560gems"), 300));
		// 7000 ms leaves room for attempts at about 0, 2 and 4 s to have ended.
		long checked = System.currentTimeMillis() + 7000; // the check and its two retries, 2 s apart
		// until counts frames, so the 5000 only caps the loop. The wall-clock condition is what
		// ends the wait.
		host.until(() -> System.currentTimeMillis() > checked, 5000);
		assertEquals("the check failed: no gems", gems, gameData.Game_VIPCOIN);
		// ANY_PURCHASE staying false shows the game never recorded a finished purchase.
		assertFalse(HCLib.getGlobalProperty("ANY_PURCHASE", false));

		host.tapObject(26); // the coin cards
		// Row child 3 is the coin card. It is tapped only after object 26 has brought the coin
		// cards up.
		tap(host, ((MG_CONTAINER) row.GetChildren(3)).GetChildren(1));
		assertTrue(host.until(() -> GooglePlayBilling.getInstance().lastProductSKU.endsWith(".5000gold"), 300));
		host.frames(100);
		assertEquals("unpaid: no coins", money, gameData.money);
		assertEquals(gems, gameData.Game_VIPCOIN);
		assertEquals("the shop stays", MenuKopilka.WinID, GameHost.activeWindow());
		assertEquals(-1, GameHost.modalWindow());
		// An AMP_num_purchases of 0 means neither purchase was counted.
		assertEquals(0, HCLib.getGlobalProperty("AMP_num_purchases", 0));
	}

	/**
	 * Taps at the draw position plus half the size, using integer division. A button drawn at
	 * (100, 200) that is 80 by 40 is tapped at (140, 220).
	 */
	private static void tap(GameHost host, MG_OBJECT2D button) {
		host.tap(button.getDrawCx() + button.getWidth() / 2, button.getDrawCy() + button.getHeight() / 2);
	}
}
