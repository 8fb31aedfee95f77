/*
 * Opens help from map buttons 1 and 12 and checks that its seven pages carry texts 60 and 68 to 73
 * and lie side by side, each one page width right of the one before. A drag of 300 px to the left
 * must move page 1 by exactly 300 px, and object 1 must close the window.
 */
package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.game.Play;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job: help. The map's help shows its pages side by side; a swipe moves them; Close returns to the map. */
@RunWith(AcquireJavaxRunner.class)
public class HelpJobTest {
	@Test
	public void helpPagesSwipeAndClose() {
		GameHost host = Play.toMap();
		host.tapMapButton(1);
		host.frames(20);
		host.tapMapButton(12);
		assertTrue(host.until(() -> GameHost.modalWindow() == MenuHelp.WinID, 100));
		MG_CONTAINER pages = (MG_CONTAINER) GameHost.topWindow().GetObject(5);
		int[] texts = { 60, 68, 69, 70, 71, 72, 73 };
		for (int i = 0; i < texts.length; i++) {
			MG_CONTAINER page = (MG_CONTAINER) pages.GetElement(i);
			assertEquals(MG_ENGINE.getTexts(texts[i]), ((MG_TEXT) page.GetChildren(2)).getTextStr());
			// Page i's left edge must equal page 0's plus i page widths.
			assertEquals("side by side", pages.GetElement(0).getDrawCx() + i * page.getWidth(), page.getDrawCx());
		}
		int x = pages.GetElement(1).getDrawCx();
		// The drag runs from x 800 to 500, 300 px in all, through one intermediate move.
		host.play("down 800 300; move 650 300; move 500 300; up 500 300");
		assertEquals("swiped left", x - 300, pages.GetElement(1).getDrawCx());
		host.tapObject(1);
		assertTrue(host.until(() -> GameHost.modalWindow() == -1, 100));
	}
}
