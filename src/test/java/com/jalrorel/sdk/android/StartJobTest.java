package com.jalrorel.sdk.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mg.engine.MG_ENGINE;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job: the start, from the Activity through logo, consent and loading to the map. */
@RunWith(AcquireJavaxRunner.class)
public class StartJobTest {
	@Test
	public void startReachesTheMap() {
		GameHost host = GameHost.launch(null);
		assertFalse("consent step done", Application.needGdpr);
		assertTrue("map shown", host.until(() -> GameHost.activeWindow() == 0, 3000));
		assertTrue(MG_ENGINE.getEngineState() >= 0);
		assertTrue(Main.isInitComplete);
		assertNotNull("profile active", Profile.active);
		assertNotNull(Main.gpgs);
		// First run: the first-start gift; once it is closed, the first level opens by itself.
		assertTrue(host.until(() -> GameHost.modalWindow() == 42, 200));
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		assertTrue("first level opens once sign-in has given up", host.until(() -> GameHost.activeWindow() == 3, 1500));
	}
}
