/*
 * Writes an event state into the "FWevent" preferences before launch, so the restored player meets
 * an event already under way. The test opens the gate to level 21 with map button 120 and starts
 * the level. It then loops, tapping a boar whenever one lies well inside the field, until
 * Game.FWitogoLevel counts one. After leaving the level, MenuEvent must raise FW_itogo to 2, and
 * btnDlin must pay 250 coins and set FW_itap to 1, both in memory and in the preferences.
 */
package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.games.ourfarm.SavedGame;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.game.Play;
import com.mg.games.ourfarm.game.farm.Game;
import com.mg.games.ourfarm.game.farm.paramFarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: the boars event. An event runs only between dates the server sends; one started in an
 * earlier run comes back from what it saved ("FWevent": boars, stage 1 of 20 with 1 of its 2
 * boars caught), with that player's saved game (SavedGame: level 21 next). The map opens the event
 * window by itself; the player opens the gate to level 21, cages the boar that comes at 40 s and
 * carries it to the store (the level counts it), leaves the level, and the event window counts it
 * in, completing the stage: its 250 coins are paid and stage 2 begins.
 */
@RunWith(AcquireJavaxRunner.class)
public class EventJobTest {
	@Test
	public void boarCaughtInALevelCompletesTheEventStage() throws Exception {
		// Builds twenty entries of the form "i+2,0,250,;", such as "2,0,250,;3,0,250,;"; the 250
		// is the coin payment the end of the test expects.
		StringBuilder rewards = new StringBuilder();
		for (int i = 0; i < 20; i++)
			rewards.append(i + 2).append(",0,250,;");
		// The end time is three days ahead, so the event is still running. commit writes
		// synchronously, so the values are stored before the game reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("FWevent", 0).edit().putInt("FW_eventState", 1)
				.putLong("FW_end_time", System.currentTimeMillis() + 3 * 86400000L).putInt("FW_type", 1)
				.putInt("FW_itogo", 1).putInt("FW_itap", 0).putInt("FW_logika", 1)
				.putString("FW_davat", rewards.toString()).commit();

		GameHost host = Play.returning(SavedGame.LEVEL21);
		assertTrue("the event window opens by itself", Play.closePopups(host).contains(MenuEvent.WinID));

		// The first press on map button 120 shows the gate, and object 6 opens it; the second
		// press shows MenuDependence, where object 2 starts the level.
		host.tapMapButton(120);
		assertEquals(MenuGate.WinID, GameHost.modalWindow());
		host.tapObject(6); // 60 stars open the gate
		assertTrue(host.until(() -> GameHost.modalWindow() == -1, 300));
		host.tapMapButton(120);
		assertEquals(MenuDependence.WinID, GameHost.modalWindow());
		host.tapObject(2);
		assertTrue(host.until(() -> GameHost.activeWindow() == GameMenu.winID && Game.mode == Game.MODE_GAME, 500));
		Game game = Play.game();
		// Up to 9000 rounds; each round drains getUnitInfo and keeps the last animal row with
		// r[10] == 5 and x between 100 and 800, y over 100. That boar is tapped, and with none
		// found one frame passes.
		for (int i = 0; i < 9000 && Game.FWitogoLevel == 0; i++) {
			int[] boar = null;
			for (int[] r; (r = game.getUnitInfo()) != null;)
				if (r[0] == paramFarm.ANIMAL_UNIT && r[10] == 5 && r[1] > 100 && r[1] < 800 && r[2] > 100)
					boar = r; // a boar well inside the field
			if (boar != null)
				Play.tap(host, boar);
			else
				host.frame();
		}
		assertEquals("the boar is counted for the event", 1, Game.FWitogoLevel);

		Play.leave(host);
		assertTrue(host.until(() -> GameHost.modalWindow() == MenuEvent.WinID, 1000));
		int money = gameData.money;
		// FW_itogo rises from the saved 1 to 2, the two boars of stage 1.
		assertTrue("counted to the stage's goal", host.until(() -> MenuMapsMain.FW_itogo == 2, 300));
		host.tapObject(MenuEvent.btnDlin);
		assertTrue(host.until(() -> MenuMapsMain.FW_itap == 1, 500));
		assertEquals(money + 250, gameData.money);
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("FWevent", 0).getInt("FW_itap", -1));
	}
}
