/*
 * From an idle map, map buttons 1 and then 16 open the options, and object 4 opens About. The test
 * compares About's text object 45 with the package's versionName followed by " (0)", then closes
 * it with object 49 and expects the options window again.
 */
package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.game.Play;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job: about. Options, About: the window shows the installed version and the provider. */
@RunWith(AcquireJavaxRunner.class)
public class AboutJobTest {
	@Test
	public void aboutShowsTheVersion() throws Exception {
		GameHost host = Play.toMap();
		host.tapMapButton(1);
		// These frames let the panel opened by button 1 appear before button 16 is tapped.
		host.frames(20);
		host.tapMapButton(16);
		assertTrue(host.until(() -> GameHost.modalWindow() == MenuOptions.WinID, 100));
		host.tapObject(4);
		assertTrue(host.until(() -> GameHost.modalWindow() == MenuAbout.WinID, 100));
		// The version is read from the PackageManager, so the expected text follows the installed
		// package.
		String version = host.activity.getPackageManager().getPackageInfo(host.activity.getPackageName(), 0).versionName;
		assertEquals(version + " (0)", ((MG_TEXT) GameHost.topWindow().GetObject(45)).getTextStr());
		host.tapObject(49);
		assertTrue("back to the options", host.until(() -> GameHost.modalWindow() == MenuOptions.WinID, 100));
	}
}
