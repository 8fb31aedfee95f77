/*
 * Sets up a player with 80 levels at status 3 and 40000 coins, then leaves a level so the map
 * offers MenuToUppAnimal. Object 5 accepts the offer, and the loop reaches MenuUppAnimal on the
 * farm screen. Object 6 there pays prices[0] and raises animaLev[0] from 0 to 1.
 */
package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.Play;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job: animal upgrades. Past level 80 the map, on return from a level, invites to the farm
 * (MenuToUppAnimal); there the hen opens MenuUppAnimal, and paying raises her level.
 */
@RunWith(AcquireJavaxRunner.class)
public class AnimalUpgradeJobTest {
	@Test
	public void henUpgradedFromTheFarm() {
		GameHost host = Play.firstLevel();
		// A player this far on, which no test can play to: 80 levels done and the coins for it.
		for (int i = 0; i < 80; i++) gameData.lvlStatus[0][i] = 3;
		gameData.money = 40000;
		// Leaving the level is what makes the map check the level count on return and show the
		// invitation.
		Play.leave(host);
		assertTrue("invitation", host.until(() -> GameHost.modalWindow() == MenuToUppAnimal.WinID, 2000));
		host.tapObject(5);
		// Up to five rounds of 30 frames each: window 23 is closed with Back, and on the farm
		// screen object 28 is tapped, until MenuUppAnimal is modal.
		for (int k = 0; k < 5 && GameHost.modalWindow() != MenuUppAnimal.WinID; k++) {
			if (GameHost.modalWindow() == 23) host.key(KeyEvent.KEYCODE_BACK);
			else if (GameHost.activeWindow() == MenuOurFarm.WinID) host.tapObject(28);
			host.frames(30);
		}
		assertEquals("hen's upgrade window", MenuUppAnimal.WinID, GameHost.modalWindow());
		assertEquals(0, MenuOurFarm.animaLev[0]);
		host.tapObject(6);
		host.frames(5);
		assertEquals("hen raised", 1, MenuOurFarm.animaLev[0]);
		// The cost expected is the level-0 price, deducted from the 40000 set above.
		assertEquals("paid", 40000 - MenuUppAnimal.prices[0], gameData.money);
	}
}
