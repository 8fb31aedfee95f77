/*
 * Seeds the piggy bank's global properties, wins the first level and follows the bank from full to
 * the breaking offer and the unpaid purchase. The test reads the bank's fill, state and price from
 * global properties and from the MenuSwinka window. It then checks that the purchase attempt
 * leaves coins, state and fill as they were.
 */
package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * Job: the piggy bank. Its state lives in global properties; they hold a piggy bank started in an
 * earlier session (pigState 1, a total of 200 coins), set before launch while nothing is stored
 * yet. Winning the first level adds its coins times the multiplier, up to the total: the bank is
 * full, and back on the map MenuSwinka offers to break it for the purchase, at the store's price.
 * The store stand-in takes no payment: no coins come out and the bank stays full.
 */
@RunWith(AcquireJavaxRunner.class)
public class PiggyJobTest {
	@Test
	public void levelsFillThePiggyBankAndBreakingItNeedsThePurchase() throws Exception {
		HCLib.setGlobalProperty("pigState", 1);
		// A CurrPigVsego of 200 is the cap the fill is checked against below.
		HCLib.setGlobalProperty("CurrPigVsego", 200);
		GameHost host = Play.firstLevel();
		Play.win(host);
		// The fill equals the cap. A level worth, say, 250 after the multiplier still stores 200.
		assertEquals("the level's coins, up to the total", 200, HCLib.getGlobalProperty("CurrPigStars", 0));

		// Allows up to 1500 frames for the win screens to pass and MenuSwinka to open on the map.
		assertTrue("full: offered for breaking", host.until(() -> GameHost.modalWindow() == MenuSwinka.WinID, 1500));
		// pigState goes from 1 to 3 once the bank is full. It is checked again after the purchase
		// to show that it did not move.
		assertEquals(3, HCLib.getGlobalProperty("pigState", 0));
		assertEquals("3.99 USD", ((MG_TEXT) GameHost.topWindow().GetObject(7)).getTextStr());
		int money = gameData.money;
		host.tapObject(MenuSwinka.btnContinueID);
		// The purchase is detected by the SKU ending in .piggy_bank, and 100 frames then pass
		// before anything is compared.
		assertTrue(host.until(() -> GooglePlayBilling.getInstance().lastProductSKU.endsWith(".piggy_bank"), 300));
		host.frames(100);
		assertEquals("unpaid: nothing comes out", money, gameData.money);
		assertEquals(3, HCLib.getGlobalProperty("pigState", 0));
		assertEquals(200, HCLib.getGlobalProperty("CurrPigStars", 0));
	}
}
