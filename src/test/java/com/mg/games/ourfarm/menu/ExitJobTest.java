/*
 * From an idle map, Back opens window 9, which shows text 22. Object 2 answers yes; Play.exitOf
 * runs that tap and returns the exit status, which must be 0. The two data files are back-dated to
 * time 0 first, so a later modification time shows that the profile and the global properties were
 * written. timeForRef must be no earlier than the moment before the tap.
 */
package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.game.Play;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job: exit. Back on the map asks whether to quit; yes saves the player's data and ends the program. */
@RunWith(AcquireJavaxRunner.class)
public class ExitJobTest {
	@Test
	public void backAsksThenYesSavesAndExits() {
		GameHost host = Play.toMap();
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.until(() -> GameHost.modalWindow() == 9, 100));
		assertEquals(MG_ENGINE.getTexts(22), ((MG_TEXT) GameHost.topWindow().GetObject(0)).getTextStr());

		// The records of the player's profile and of the global properties (HCLib).
		File profile = new File(host.activity.getFilesDir(), "0_p1.datrms_1");
		File global = new File(host.activity.getFilesDir(), "0.datrms_1");
		// Both setLastModified calls must succeed, or the later checks could not tell a new write
		// from an old file.
		assertTrue(profile.setLastModified(0) && global.setLastModified(0));
		long before = System.currentTimeMillis();
		assertEquals("System.exit(0)", Integer.valueOf(0), Play.exitOf(() -> host.tapObject(2)));
		assertTrue("profile saved", profile.lastModified() > 0);
		assertTrue("exit time kept", HCLib.getGlobalProperty("timeForRef", 0L) >= before && global.lastModified() > 0);
	}
}
