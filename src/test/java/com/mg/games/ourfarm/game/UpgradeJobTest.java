/*
 * Plays a new player through levels 1 and 2 with the Play helpers, then starts level 3 and checks
 * two separate payments for the dough mixer. Starting level 3 buys the mixer in the shop, which
 * raises shopLevel[4] from 0 to 1 and costs shopInfo[4][5] coins. Inside the level, tapping the
 * mixer's upgrade sign and confirming with Yes costs level money and raises the mixer from 1 to 2.
 * The shared win helper leaves an idle map after each win, and the next startLevel depends on
 * that.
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
import com.mg.games.ourfarm.menu.MenuMapsMain;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job: upgrades. Level 3 needs the dough mixer, which the shop sells for coins (the lessons lead
 * there from the level's window); in the level its upgrade sign raises it for level money.
 */
@RunWith(AcquireJavaxRunner.class)
public class UpgradeJobTest {
	/**
	 * Wins the running level and closes whatever window is open with Back. It then waits, bounded
	 * by 2000, until no window is active and the map has stopped animating, so that a following
	 * startLevel finds an idle map.
	 */
	static void win(GameHost host) {
		Play.win(host);
		if (GameHost.activeWindow() != 0) host.key(KeyEvent.KEYCODE_BACK); // the award screen
		assertTrue(host.until(() -> GameHost.activeWindow() == 0 && !MenuMapsMain.isAnima(), 2000));
	}

	@Test
	public void shopAndLevelUpgrades() {
		GameHost host = Play.firstLevel();
		win(host);
		Play.startLevel(host, 101);
		win(host);

		// Coins are read before level 3 starts because the shop purchase happens inside
		// startLevel.
		int coins = gameData.money;
		assertEquals(0, gameData.shopLevel[4]);
		Play.startLevel(host, 102);
		assertEquals("dough mixer bought in the shop", 1, gameData.shopLevel[4]);
		assertEquals(coins - gameData.shopInfo[4][5], gameData.money);

		Game g = Play.game();
		// In the sign's info row, index 8 is used as the index of the unit it raises and index 5
		// as the price charged.
		int[] sign = Play.unit(paramFarm.UPGRADE_UNIT, 6, 1);
		int[] mixer = g.unit[sign[8]].getInfo();
		assertEquals("built at the shop's level", 1, mixer[6]);
		int money = g.money, price = sign[5];
		Play.tap(host, sign);
		assertEquals("upgrade window", Game.MODE_OPEN_YESNO, Game.mode);
		Play.tapButton(host, paramFarm.BTN_YES);
		// These frames let the Yes press be processed before the mode and the money are checked.
		host.frames(5);
		assertEquals(Game.MODE_GAME, Game.mode);
		assertEquals("level money charged", money - price, g.money);
		assertEquals("mixer raised", 2, mixer[6]);
	}
}
