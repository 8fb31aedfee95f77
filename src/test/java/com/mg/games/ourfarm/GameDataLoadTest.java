/*
 * Loads the shipped farm parameters, levels and balance data through gameData's three loaders,
 * then checks the static tables of paramFarm they fill. It checks table sizes against the counts
 * in paramFarm.param, the rows the loaders duplicate, and a few values of the first levels.
 * MG_SYSTEM.context is set to the test application before any loader runs.
 */
package com.mg.games.ourfarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.mg.engine.drivers.MG_SYSTEM;
import com.mg.games.ourfarm.game.farm.level;
import com.mg.games.ourfarm.game.farm.paramFarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The loaders read the shipped farm files into the tables the farm uses. */
@RunWith(AcquireJavaxRunner.class)
public class GameDataLoadTest {
	@Test
	public void shippedFarmFilesLoad() {
		// The loaders take no context argument, so the application goes into this static before
		// the first of them is called.
		MG_SYSTEM.context = RuntimeEnvironment.getApplication();
		// The counts checked below, such as p[ANIMAL_NUM] and p[PLACE_NUM], come from this
		// parameter file.
		gameData.loadParam("farm/", "paramStage12.frm");
		gameData.loadLevel("farm/");
		gameData.loadBalans("farm/");

		int[] p = paramFarm.param;
		// A short parameter array would make the indexed reads below throw instead of failing with
		// an assertion.
		assertTrue(p.length > paramFarm.CAGE_NUM);
		assertEquals(1024, p[paramFarm.WIDTH_FARM]);
		// animalObject has three rows past the animal count: with the copies at rows 9 to 11, the
		// file's count is 9 and the array has 12 rows.
		assertEquals(p[paramFarm.ANIMAL_NUM] + 3, paramFarm.animalObject.length);
		assertEquals(p[paramFarm.PLACE_NUM], paramFarm.place.length);
		assertEquals(p[paramFarm.PRODUCT_NUM], paramFarm.product.length);
		assertEquals(p[paramFarm.FABRIC_NUM], paramFarm.fabricObject.length);
		// the loaders' doubled rows: well 4 and 5, store 3 and 4, car 4 and 5; animals 9..11 copy 6, 4, 3
		assertEquals(p[paramFarm.WELL_LEVEL] + 1, paramFarm.well.length);
		assertArrayEquals(paramFarm.well[4], paramFarm.well[5]);
		assertArrayEquals(paramFarm.store[3], paramFarm.store[4]);
		assertArrayEquals(paramFarm.car[4], paramFarm.car[5]);
		assertArrayEquals(paramFarm.animalObject[6], paramFarm.animalObject[9]);
		assertArrayEquals(paramFarm.animalObject[3], paramFarm.animalObject[11]);
		assertEquals("egg price", 10, paramFarm.product[0][2]);
		assertEquals("hens lay eggs", 0, paramFarm.animalObject[0][2]);

		// Level[0] holds 120 levels and Level[1] holds 7; Level[0][n] is level n + 1, as the
		// messages below count it.
		assertEquals(120, paramFarm.Level[0].length);
		assertEquals(7, paramFarm.Level[1].length);
		level one = paramFarm.Level[0][0];
		assertEquals(100, one.money);
		assertArrayEquals(new int[]{0}, one.panelAnimal);
		// timePass is in seconds, since LevelJobTest compares it times 1000 with the millisecond
		// clock; the silver and gold limits are shorter, 145 > 90 > 60.
		assertArrayEquals(new int[]{145, 90, 60}, new int[]{one.timePass, one.timeSilver, one.timeGold});
		assertArrayEquals(new int[][]{{0, 2}}, one.animal);
		// A collection goal row holds the unit kind, the item (product 0, which the price check
		// above calls the egg) and the amount.
		assertArrayEquals("five eggs", new int[][]{{paramFarm.PRODUCT_UNIT, 0, 5}}, one.collection);
		assertArrayEquals("level 3: the dough mixer", new int[][]{{0, 1}}, paramFarm.Level[0][2].fabric);
		assertArrayEquals("level 7: a bear at 20 s", new int[][]{{20, 0}}, paramFarm.Level[0][6].bear);
		assertEquals("the super cat tried on level 6", 7, paramFarm.Level[0][5].animal[1][0]);
	}
}
