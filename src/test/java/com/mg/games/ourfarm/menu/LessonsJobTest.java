package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.Play;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job: the lessons. The first visit to the player's own farm (shop, Our farm) shows its lesson once. */
@RunWith(AcquireJavaxRunner.class)
public class LessonsJobTest {
	@Test
	public void ownFarmLessonShowsOnce() {
		GameHost host = Play.toMap();
		host.tapMapButton(3);
		assertTrue(host.until(() -> GameHost.activeWindow() == MenuSelectShop.WinID, 100));
		host.tapObject(22);
		assertTrue("the lesson over the farm", host.until(() -> GameHost.modalWindow() == MenuLesson.WinID, 100));
		assertEquals(MenuOurFarm.WinID, GameHost.activeWindow());
		assertEquals(MG_ENGINE.getTexts(gameData.lessonInfo[57][4]), ((MG_TEXT) GameHost.topWindow().GetObject(3)).getTextStr());
		assertEquals("kept as seen", 1, gameData.lessonState[57]);
		host.tapObject(4);
		assertTrue(host.until(() -> GameHost.modalWindow() == -1, 100));

		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.until(() -> GameHost.activeWindow() == MenuSelectShop.WinID, 100));
		host.tapObject(22);
		assertTrue(host.until(() -> GameHost.activeWindow() == MenuOurFarm.WinID, 100));
		host.frames(30);
		assertEquals("not a second time", -1, GameHost.modalWindow());
	}
}
