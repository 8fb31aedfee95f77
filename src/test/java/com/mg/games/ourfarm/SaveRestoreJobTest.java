/*
 * In a first test, plays a little on the map and records the game state as one string. It then
 * lets the Activity's destroy save the game, with System.exit caught, and copies the app data
 * directory to a temporary folder. The second test runs after it by name order. It copies that
 * folder into its own fresh application, deletes the temporary copy and launches, then expects the
 * same state string, the daily bonus, and no level opening by itself. The two tests pass data only
 * through the two system properties.
 */
package com.mg.games.ourfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.engine.MG_ENGINE;
import com.mg.games.ourfarm.game.Play;
import com.mg.games.ourfarm.menu.MenuDailyBonus;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job: save and restore across a restart. The program ends its process when its Activity is
 * destroyed, and its statics (the engine singleton and its loader, HCLib's one init) do not allow
 * a second start in the same classes. So the restart is two runs: the second (b) runs in a sandbox
 * of its own, fresh classes as in a new process, on a copy of the app data directory (files and
 * preferences) the first (a) left behind, as the device keeps it.
 */
@RunWith(AcquireJavaxRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveRestoreJobTest {
	/** What the first run left, for the second: the two share no class, so system properties. */
	private static final String LEFT = "SaveRestoreJobTest.left", DEVICE = "SaveRestoreJobTest.data";

	private static void copy(Path from, Path to) throws Exception {
		// walk visits each directory before its contents, so every folder exists before the files
		// in it are copied.
		try (Stream<Path> all = Files.walk(from)) {
			for (Path p : (Iterable<Path>) all::iterator) {
				// Resolving the string form does not require the two paths to come from the same
				// file system provider.
				Path t = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(t);
				} else {
					Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	private static String state() {
		// Holds in one string the values that must survive the restart; the second run compares it
		// whole.
		return "gems=" + gameData.Game_VIPCOIN + " money=" + gameData.money + " lives=" + gameData.Game_Force
				+ " earned=" + HCLib.getGlobalProperty("AMP_sum_earn_gems", 0) + " sound=" + MG_ENGINE.Sound.isEnableSound();
	}

	@Test
	public void a_playThenLeave() throws Exception {
		GameHost host = Play.toMap();
		// The taps between change what state() records; the string below fixes the values the
		// second run must find.
		host.tapMapButton(1);
		host.frames(20);
		host.tapMapButton(11);
		System.setProperty(LEFT, state());
		assertEquals("gems=150 money=50 lives=4 earned=150 sound=false", System.getProperty(LEFT));

		// The player leaves; the Activity is destroyed, which saves and ends the process.
		Play.exitOf(() -> host.controller.pause().stop().destroy());
		// A folder outside the application, because the second sandbox's application has a data
		// directory of its own.
		Path device = Files.createTempDirectory("SaveRestoreJobTest");
		copy(host.activity.getDataDir().toPath(), device);
		System.setProperty(DEVICE, device.toString());
	}

	@Test
	@Config(instrumentedPackages = "restart.") // no such package: it only gives this run a sandbox of its own
	public void b_startAgain() throws Exception {
		String left = System.getProperty(LEFT);
		assertNotNull("a_playThenLeave runs first", left);
		// A null UI shows the engine singleton was never set in this sandbox's classes.
		assertNull("fresh classes, as in a new process", MG_ENGINE.UI);
		Path device = Paths.get(System.getProperty(DEVICE));
		copy(device, RuntimeEnvironment.getApplication().getDataDir().toPath());
		try (Stream<Path> all = Files.walk(device)) {
			// Reverse order deletes files before their folders, so each folder is empty when its
			// turn comes.
			all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		GameHost host = GameHost.launch(null);
		// Window 0 is the map; the game gets up to 3000 frames to load.
		assertTrue(host.until(() -> GameHost.activeWindow() == 0, 3000));
		assertEquals(left, state());
		assertTrue("a second start: the daily bonus, not the first-start gift", host.until(() -> GameHost.modalWindow() == MenuDailyBonus.WinID, 100));
		host.frames(100);
		assertEquals("the first level does not open again", 0, GameHost.activeWindow());
	}
}
