/*
 * Launches a new game, closes the first-start gift (window 42) with Back and reads the lessons of
 * level 1 one by one. lesson compares gameData.lessonState with the copy in seen to find the row
 * each lesson set, checks the level's clock stands still under it and closes it. The test then
 * checks that level 2's lessons are all marked, that replaying level 1 shows none, and that the
 * first visit to MenuOurFarm shows lesson 57 once.
 */
package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.game.Play;
import com.mg.games.ourfarm.game.farm.Game;
import com.mg.games.ourfarm.game.farm.paramFarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job: the lessons. The first levels teach as a new player plays them, each lesson once; the first
 * visit to the player's own farm (shop, Our farm) shows its lesson once.
 */
@RunWith(AcquireJavaxRunner.class)
public class LessonsJobTest {
	/**
	 * A copy of lessonState taken as level 1 opens; lesson sets each row it identifies to 1 here,
	 * so the next differing row is the next new lesson.
	 */
	private int[] seen;

	/** Waits for a lesson over the level, checks the level stands under it, closes it by its button; returns its row. */
	private int lesson(GameHost host, int max) {
		assertTrue("a lesson", host.until(() -> GameHost.modalWindow() == MenuLesson.WinID, max));
		assertEquals(GameMenu.winID, GameHost.activeWindow());
		int row = 0;
		while (seen[row] == gameData.lessonState[row]) row++;
		seen[row] = 1;
		assertEquals("kept as seen", 1, gameData.lessonState[row]);
		assertEquals(MG_ENGINE.getTexts(gameData.lessonInfo[row][4]), ((MG_TEXT) GameHost.topWindow().GetObject(3)).getTextStr());
		// The game's currentTime must not move over 20 frames while the lesson is up.
		long t = Play.game().currentTime;
		host.frames(20);
		assertEquals("the level stands", t, Play.game().currentTime);
		// Closes the lesson with button 4 when it is visible, and with button 6 otherwise.
		host.tapObject(GameHost.topWindow().GetObject(4).isVisible() ? 4 : 6);
		return row;
	}

	@Test
	public void eachLessonOnceWhenItsSituationComes() {
		GameHost host = GameHost.launch(null);
		assertTrue("first-start gift", host.until(() -> GameHost.modalWindow() == 42, 3000));
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue("the first level opens", host.until(() -> GameHost.activeWindow() == GameMenu.winID, 3000));
		seen = gameData.lessonState.clone();
		List<Integer> rows = new ArrayList<>();
		// as the level starts: the field, bare ground (its button waters it), the coins, a hen to buy
		for (int i = 0; i < 4; i++) rows.add(lesson(host, 3000));
		Game g = Play.game();
		// The hen lesson's button spends the level's starting money on one hen.
		assertEquals("the button bought the hen", paramFarm.Level[0][0].money - paramFarm.animalObject[0][0], g.money);
		// the first egg (its button takes it to the store), then one left until it is about to break
		rows.add(lesson(host, 5000));
		assertTrue("the egg goes to the store", g.animationTurn != null);
		rows.add(lesson(host, 5000));
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), rows);
		Play.win(host);

		Play.mapIdle(host);
		Play.startLevel(host, 101);
		Play.win(host);
		// Every row listed for level 2 in lessonLevelId[1] must be marked seen after the win.
		for (int row : gameData.lessonLevelId[1]) assertEquals("level 2's lesson " + row, 1, gameData.lessonState[row]);

		Play.closePopups(host); // the award earned
		Play.startLevel(host, 100);
		// Replaying level 1 (map level 100) must open no window within 1500.
		assertFalse("seen lessons do not come again", host.until(() -> GameHost.modalWindow() != -1, 1500));
		Play.leave(host);
		Play.mapIdle(host);

		// Map button 3 opens MenuSelectShop, and its object 22 opens the player's farm, where
		// lesson row 57 must appear.
		host.tapMapButton(3);
		assertTrue(host.until(() -> GameHost.activeWindow() == MenuSelectShop.WinID, 100));
		host.tapObject(22);
		assertTrue("the lesson over the farm", host.until(() -> GameHost.modalWindow() == MenuLesson.WinID, 100));
		assertEquals(MenuOurFarm.WinID, GameHost.activeWindow());
		assertEquals(MG_ENGINE.getTexts(gameData.lessonInfo[57][4]), ((MG_TEXT) GameHost.topWindow().GetObject(3)).getTextStr());
		assertEquals("kept as seen", 1, gameData.lessonState[57]);
		host.tapObject(4);
		assertTrue(host.until(() -> GameHost.modalWindow() == -1, 100));

		// Leaving with Back and entering again must bring no lesson within 30 frames.
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.until(() -> GameHost.activeWindow() == MenuSelectShop.WinID, 100));
		host.tapObject(22);
		assertTrue(host.until(() -> GameHost.activeWindow() == MenuOurFarm.WinID, 100));
		host.frames(30);
		assertEquals("not a second time", -1, GameHost.modalWindow());
	}
}
