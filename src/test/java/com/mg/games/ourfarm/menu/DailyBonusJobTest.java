/*
 * Restores a saved game whose bonus stands at day 3 on a new day. The bonus window must open by
 * itself, and tapping the day-3 cell must add 30 gems, set Game_DAYLYBONUS to 3 and lastDay to
 * today. Reopening it from map button 9, after map button 4, must show typeEnter false and pay
 * nothing. The video on child 15 of the same container then opens day 4, whose close pays 150
 * coins.
 */
package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_OBJECT2D;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.SavedGame;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.Play;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job: the daily bonus. A returning player's saved game (SavedGame.LEVEL21: two bonuses taken on
 * earlier days) comes back at start, on a new day: the bonus opens at day 3, a tap on the drawn
 * day-3 cell takes it, crediting the day's 30 gems and recording the day, so the map's bonus
 * button then shows it taken.
 */
@RunWith(AcquireJavaxRunner.class)
public class DailyBonusJobTest {
	@Test
	public void aNewDayOffersTheBonusOnce() throws Exception {
		GameHost host = Play.returning(SavedGame.LEVEL21);
		assertTrue("shown at start", host.until(() -> GameHost.modalWindow() == MenuDailyBonus.WinID, 100));
		// The header ends in " 3/30": day 3 of a 30-day run.
		assertTrue(((MG_TEXT) GameHost.topWindow().GetObject(2)).getTextStr().endsWith(" 3/30"));
		int gems = gameData.Game_VIPCOIN;
		// Child 8 of the first element of container 3 is the day-3 cell; it is tapped at its drawn
		// centre.
		MG_OBJECT2D day3 = ((MG_CONTAINER) ((MG_CONTAINER) GameHost.topWindow().GetObject(3)).GetElement(0)).GetChildren(8);
		host.tap(day3.getDrawCx() + day3.getWidth() / 2, day3.getDrawCy() + day3.getHeight() / 2);
		assertTrue("the day's gems", host.until(() -> gameData.Game_VIPCOIN == gems + 30, 300));
		host.tapObject(6);
		assertTrue(host.until(() -> GameHost.modalWindow() != MenuDailyBonus.WinID, 100));
		assertEquals(3, gameData.Game_DAYLYBONUS);
		assertEquals("the day recorded", GameUtility.getGameDay(System.currentTimeMillis()), gameData.lastDay);

		Play.closePopups(host);
		// Map button 4 is pressed and given frames before button 9 opens the bonus again.
		host.tapMapButton(4);
		host.frames(30);
		host.tapMapButton(9);
		assertTrue(host.until(() -> GameHost.modalWindow() == MenuDailyBonus.WinID, 100));
		assertFalse("taken today", MenuDailyBonus.typeEnter);
		host.tapObject(6);
		assertTrue(host.until(() -> GameHost.modalWindow() == -1, 100));
		assertEquals("not twice", gems + 30, gameData.Game_VIPCOIN);

		// the next day's cell offers a video (the ad service's stand-in): watched, day 4 opens
		host.tapMapButton(9);
		assertTrue(host.until(() -> GameHost.modalWindow() == MenuDailyBonus.WinID, 100));
		MG_OBJECT2D video = ((MG_CONTAINER) ((MG_CONTAINER) GameHost.topWindow().GetObject(3)).GetElement(0)).GetChildren(15);
		assertTrue(video.isVisible());
		host.tap(video.getDrawCx() + video.getWidth() / 2, video.getDrawCy() + video.getHeight() / 2);
		// Day 4 must be open to take, with typeEnter true, before object 6 closes the window and
		// pays it.
		assertTrue("day 4 to take", host.until(() -> MenuDailyBonus.typeEnter && MenuDailyBonus.day == 4, 100));
		int money = gameData.money;
		host.tapObject(6);
		assertTrue(host.until(() -> GameHost.modalWindow() == -1, 300));
		assertEquals("day 4's coins", money + 150, gameData.money);
	}
}
