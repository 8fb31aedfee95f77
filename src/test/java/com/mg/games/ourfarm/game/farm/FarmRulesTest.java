/*
 * Drives Game directly, with no screen host. load reads the stage parameters, the level table and
 * the balance data, swaps in a fresh MG_UI and a fresh Profile, and marks every lesson seen. start
 * builds a level on a clock owned by the test. run, tap and collectAll advance that clock and feed
 * commands through Game.next, so every step is repeatable. Each test checks one rule: winning or
 * timing out, buying and starving animals, store room and car sales, factory work, and the
 * restoring of lives. restore puts back the UI and profile saved in load.
 */
package com.mg.games.ourfarm.game.farm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_UI;
import com.mg.engine.drivers.MG_SYSTEM;
import com.mg.games.ourfarm.Profile;
import com.mg.games.ourfarm.gameData;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The farm's rules, played through Game with a clock of the test's own. */
@RunWith(AcquireJavaxRunner.class)
public class FarmRulesTest {
	/**
	 * The test's clock in milliseconds; only start, run and tap change it.
	 */
	private long t;
	/**
	 * The last array passed to the listener that start installs; it stays null until a level
	 * reports a result.
	 */
	private int[] result;
	private MG_UI ui;
	private Profile profile;

	@Before
	public void load() {
		MG_SYSTEM.context = RuntimeEnvironment.getApplication();
		gameData.loadParam("farm/", "paramStage12.frm");
		gameData.loadLevel("farm/");
		gameData.loadBalans("farm/");
		// the windows a level opens are not made here; a new profile takes what the level saves
		ui = MG_ENGINE.UI;
		profile = Profile.active;
		MG_ENGINE.UI = new MG_UI();
		Profile.active = new Profile();
		Profile.active.save(); // starts a new game
		Arrays.fill(gameData.lessonState, 1); // of a player who has seen the lessons: none stops the clock
	}

	@After
	public void restore() {
		MG_ENGINE.UI = ui;
		Profile.active = profile;
	}

	/**
	 * Starts level lv of farm 0 at t = 1,000,000, then advances 2000 ms with no command so the
	 * level's opening ends, and asserts that play has begun.
	 */
	private Game start(int lv) {
		level.farmIndex = 0;
		level.levelIndex = lv;
		t = 1_000_000;
		Game g = new Game(paramFarm.Level[0][lv], t);
		g.setListener(r -> result = r);
		g.next(t += 2000, null);
		assertEquals(Game.MODE_GAME, Game.mode);
		return g;
	}

	/**
	 * Advances in 50 ms ticks and drops any remainder: run(g, 1020) makes 20 ticks, 1000 ms in
	 * all, and any value below 50 makes none.
	 */
	private void run(Game g, int ms) {
		for (int i = 0; i < ms / 50; i++) g.next(t += 50, null);
	}

	/**
	 * Sends a 40×40 tap box whose corner is 20 px up and left of (x, y), so (x, y) is its centre;
	 * each tap moves the clock 10 ms.
	 */
	private void tap(Game g, int x, int y) {
		g.next(t += 10, new int[]{paramFarm.COMMAND_TAP, x - 20, y - 20, 40, 40});
	}

	/**
	 * In each productLife row, entries 1 and 2 are the box corner, so adding 20 taps the product's
	 * centre.
	 */
	private void collectAll(Game g) {
		for (int[] p : g.productLife()) tap(g, p[1] + 20, p[2] + 20);
	}

	/**
	 * Counts only living Game.Animal units of the given kind among the dynamic units; the tests
	 * use kind 0 for hens.
	 */
	private static int count(Game g, int kind) {
		int n = 0;
		for (Unit u : g.dyn)
			if (u instanceof Game.Animal && u.isLife && ((Game.Animal) u).kind == kind) n++;
		return n;
	}

	@Test
	public void levelEndsInSuccessOrOnTime() {
		Game g = start(0);
		// Allows at most 120 rounds of 500 ms (60 s), collecting between rounds, and stops as soon
		// as the mode leaves play.
		for (int s = 0; s < 120 && Game.mode == Game.MODE_GAME; s++) {
			run(g, 500);
			collectAll(g);
		}
		assertEquals("five eggs win level 1", Game.MODE_FINISH, Game.mode);
		assertEquals(1, g.target[0][4]);
		level l = paramFarm.Level[0][0];
		int stars = result[2], sec = result[3];
		// Stars follow the seconds taken: at or under timeGold gives 3, at or under timeSilver
		// gives 2, anything else gives 1.
		assertEquals(sec <= l.timeGold ? 3 : sec <= l.timeSilver ? 2 : 1, stars);
		// The result layout as checked is {0, 0, stars, seconds, the money for that star count}.
		assertArrayEquals(new int[]{0, 0, stars, sec, stars == 3 ? l.moneyGold : stars == 2 ? l.moneySilver : l.moneyPass}, result);

		result = null;
		g = start(0);
		int lives = gameData.Game_Force;
		// Runs half a second past the level's pass time, converted from seconds to ms.
		run(g, l.timePass * 1000 + 500);
		assertTrue("time out stops the level and offers a bonus", Game.isTestEnd && g.isStop == 1 && Game.mode == Game.MODE_GAME);
		// the bonus window closes unused, as GameMenu resumes it
		g.isStop = 0;
		g.next(t += 50, null);
		assertEquals(Game.MODE_TIMEOUT, Game.mode);
		assertEquals("a life spent", lives - 1, gameData.Game_Force);
		assertEquals(null, result);
	}

	@Test
	public void animalsCostTheirPriceAndStarve() {
		Game g = start(0);
		int[] label = g.unit[4].getInfo();
		int money = g.money, hens = count(g, 0);
		// Taps the buy label at half of its info value 6 and y 30; the hen's price is
		// animalObject[0][0].
		tap(g, label[6] / 2, 30);
		assertEquals("a hen costs its price", money - paramFarm.animalObject[0][0], g.money);
		run(g, 1000);
		assertEquals("and lands", hens + 1, count(g, 0));
		// Leaves the player one coin short of the price, so the tap must change neither the hens
		// nor the money.
		g.money = paramFarm.animalObject[0][0] - 1;
		tap(g, label[6] / 2, 30);
		run(g, 1000);
		assertEquals("none without the money", hens + 1, count(g, 0));
		assertEquals(paramFarm.animalObject[0][0] - 1, g.money);

		// Clears the grass records from index 5 upward so there is nothing left to eat; the wait
		// adds entries 8 and 3 of the hen's row plus 2 s.
		for (int c = 5; c < g.grass.rec.length; c++) g.grass.rec[c] = 0;
		run(g, paramFarm.animalObject[0][8] + paramFarm.animalObject[0][3] + 2000);
		assertEquals("starving hens die", 0, count(g, 0));
		assertEquals(hens + 1, g.deathAnimalN);
	}

	@Test
	public void storeRefusesWhenFullAndTheCarSells() {
		Game g = start(0);
		// Drops product 0 at (300, 300); the taps at (320, 320) hit the centre of its 40 px box.
		g.dropProduct(0, 300, 300);
		run(g, 400);
		g.store.used = g.store.room;
		tap(g, 320, 320);
		assertEquals("full store refuses the egg", 1, g.productLife().length);
		g.store.used = 0;
		tap(g, 320, 320);
		run(g, 1000);
		assertEquals("with room it is stored", 1, g.store.info[0]);

		// Stocks five eggs directly; toCar then moves all of them into the car and empties the
		// store slot.
		g.store.info[0] = 5;
		g.store.used = 5;
		g.store.rec[19] = 0;
		g.store.toCar();
		int load = g.car.loaded(), money = g.money;
		assertEquals(5, load);
		assertEquals(0, g.store.info[0]);
		assertTrue(g.car.go());
		// Half a trip plus 200 ms reaches the sale, which pays load × product[0][2] (5 × the egg
		// price); one more full trip brings the car back.
		run(g, g.car.trip / 2 + 200);
		assertEquals("the sale adds money", money + load * paramFarm.product[0][2], g.money);
		run(g, g.car.trip);
		assertTrue("the car comes back", g.car.parked());
	}

	@Test
	public void factoryTurnsInputIntoOutputAndGoalsCount() {
		// Level 3 builds the mixer only if it is owned, so the shop level is set before the level
		// starts.
		gameData.shopLevel[4] = 1;
		Game g = start(2);
		fabricUnit f = null;
		for (Unit u : g.unit)
			if (u instanceof fabricUnit) f = (fabricUnit) u;
		assertNotNull("level 3 has the dough mixer", f);
		assertEquals(1, f.level);
		int[] in = paramFarm.fabricObject[f.type];
		// clear of its upgrade sign at the top left
		tap(g, f.rec[1] + 110, f.rec[2] + 90);
		assertFalse("no input, no work", f.busy());
		// Stocks exactly in[2] of the input product in[0]; the tap then takes all of it.
		g.store.info[in[0]] = in[2];
		g.store.used = in[2];
		tap(g, f.rec[1] + 110, f.rec[2] + 90);
		assertEquals("input taken", 0, g.store.info[in[0]]);
		// Waits the mixer's work time, fabricUpgrade[type][0], plus a second.
		run(g, 1000 + paramFarm.fabricUpgrade[f.type][0]);
		int[][] products = g.productLife();
		assertEquals(1, products.length);
		assertEquals("output made", in[1], products[0][0]);
		assertEquals(0, g.target[0][3]);
		collectAll(g);
		run(g, 1000);
		assertEquals("the goal counts it", 1, g.target[0][3]);
	}

	@Test
	public void livesOverdueForTwoPeriodsComeBackOnce() {
		// Sets the lives four short and puts force timeRestore + 1000 ms before now; calcForce
		// restores two lives from this.
		gameData.Game_Force = gameData.Game_ForceMax - 4;
		gameData.force = MG_ENGINE.TimeNow - gameData.timeRestore - 1000;
		gameData.calcForce();
		assertEquals("a life for each period due", gameData.Game_ForceMax - 2, gameData.Game_Force);
		// A second call must add nothing, which shows the first call moved the restore reference
		// forward.
		gameData.calcForce();
		assertEquals("and no more until the next deadline", gameData.Game_ForceMax - 2, gameData.Game_Force);
	}
}
