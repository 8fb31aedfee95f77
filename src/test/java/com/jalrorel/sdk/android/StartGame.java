/*
 * Runs the game with its log on standard output, waits up to 3000 frames for window 0, plays the
 * script from the system property play (none by default), gives 50 more frames and prints the
 * final state.
 */
package com.jalrorel.sdk.android;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start command (see README): launches the game's Activity under Robolectric, shows the map,
 * then plays the steps given in the system property "play" and prints what the screen holds.
 * Not part of the test suite (its name matches no test pattern); run it with -Dtest=StartGame.
 */
@RunWith(AcquireJavaxRunner.class)
public class StartGame {
	@Test
	public void start() {
		GameHost host = GameHost.launch(System.out);
		host.until(() -> GameHost.activeWindow() == 0, 3000);
		host.play(System.getProperty("play", ""));
		host.frames(50);
		System.out.println("end: " + GameHost.state());
	}
}
