/*
 * Plays a new player through levels 1 and 2 and follows awardState[14][0] as it moves from 0
 * (after level 1) to 1 (offered by MenuAward after level 2) to 2 (taken). The card is tapped
 * twice, and the gems must rise by awardInfo[14][7] only once.
 */
package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_OBJECT2D;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.Play;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job: awards. Reached through play alone: the first level (it opens by itself) and the second
 * (from its map button) are won, and the tenth egg collected earns award 14, which MenuAward
 * offers after the level; taking it credits its gems once.
 */
@RunWith(AcquireJavaxRunner.class)
public class AwardJobTest {
	/**
	 * The award's row in awardState and awardInfo.
	 */
	private static final int EGGS = 14;

	@Test
	public void anAwardEarnedByPlayIsTakenForItsGems() throws Exception {
		GameHost host = Play.firstLevel();
		Play.win(host);
		Play.mapIdle(host);
		assertEquals("not earned after five eggs", 0, gameData.awardState[EGGS][0]);

		Play.startLevel(host, 101);
		Play.win(host);
		assertTrue("award offered after the level", host.until(() -> GameHost.activeWindow() == MenuAward.WinID, 300));
		assertEquals("earned, not taken", 1, gameData.awardState[EGGS][0]);

		int gems = gameData.Game_VIPCOIN;
		// Sixty frames let the award list settle before the card's drawn position is read.
		host.frames(60);
		MG_OBJECT2D card = ((MG_CONTAINER) GameHost.topWindow().GetObject(5)).GetElement(EGGS);
		// Tapping the card centre twice checks that a taken award does not pay again.
		host.tap(card.getDrawCx() + card.getWidth() / 2, card.getDrawCy() + card.getHeight() / 2);
		host.tap(card.getDrawCx() + card.getWidth() / 2, card.getDrawCy() + card.getHeight() / 2);
		assertEquals("taken", 2, gameData.awardState[EGGS][0]);
		assertEquals("credited once", gems + gameData.awardInfo[EGGS][7], gameData.Game_VIPCOIN);
	}
}
