/*
 * Plays 30 frames of the first level and pauses with back. It checks that the clock stays fixed
 * over 150 frames while the pause window shows its continue button. After continue and 50 more
 * frames, the clock must be past the stopped value but less than 3 s ahead.
 */
package com.mg.games.ourfarm.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.games.ourfarm.game.farm.Game;
import com.mg.games.ourfarm.game.farm.paramFarm;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job: pausing a level with back and resuming it; the level's clock stands still meanwhile. */
@RunWith(AcquireJavaxRunner.class)
public class PauseJobTest {
	@Test
	public void pauseStopsTheClockAndResumes() {
		GameHost host = Play.firstLevel();
		host.frames(30);
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals("pause window", Game.MODE_PAUSE, Game.mode);
		// Slot 7 of a button record is its id, so this finds continue among the drawn units.
		assertNotNull(Play.unit(paramFarm.BUTTON_UNIT, 7, paramFarm.BTN_CONTINUE));
		long stopped = Play.game().currentTime;
		host.frames(150);
		assertEquals("clock stands", stopped, Play.game().currentTime);
		Play.tapButton(host, paramFarm.BTN_CONTINUE);
		assertTrue("resumed", Play.playing(host, 10));
		host.frames(50);
		long t = Play.game().currentTime;
		// The 3000 ms bound shows the 150 paused frames were not added to the clock.
		assertTrue("clock runs on from where it stood", t > stopped && t < stopped + 3000);
	}
}
