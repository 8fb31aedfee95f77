/*
 * Copies a saved game from the test resources into the files directory of the app about to launch.
 * make() produces those resources: it plays the first start to the map, sets gameData's progress
 * fields, saves through the game and HCLib, and copies the eight files out. LEVEL21 is written
 * after LEVEL10 in the same run, so it keeps everything set for LEVEL10 plus its own changes.
 */
package com.mg.games.ourfarm;

import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.games.ourfarm.game.Play;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * A returning player's saved games, in the RecordStore files the program itself writes (its
 * library record, global properties, profile list and profile). Both have the lessons seen, the
 * dough mixer bought, the egg awards of the first levels taken, lives full, two daily bonuses
 * taken on earlier days: LEVEL10 the first 9 levels of the free farm won with three stars;
 * LEVEL21 the first 20, the second factory bought, 3000 coins and 200 gems. Job tests put one in
 * place before launching, as a save from an earlier run comes back at start.
 *
 * make() writes them (not a test; run it with -Dtest=SavedGame#make to remake the files in
 * src/test/resources/saves/): it starts the game, leaves the first level, sets that progress as
 * play would have left it, and lets the game save it.
 */
@RunWith(AcquireJavaxRunner.class)
public class SavedGame {
	public static final String LEVEL10 = "level10", LEVEL21 = "level21";
	/**
	 * Each record file comes with a _1 partner; all eight are copied together, so a store is never
	 * restored without its pair.
	 */
	private static final String[] FILES = { "0_lib.datrms", "0_lib.datrms_1", "0.datrms", "0.datrms_1", "0_pl.datrms",
			"0_pl.datrms_1", "0_p1.datrms", "0_p1.datrms_1" };

	/** Puts the saved game name in the files of the app about to be launched. */
	public static void restore(String name) throws IOException {
		// Must be called before GameHost.launch, so the game finds the files when it starts.
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		for (String f : FILES) {
			// A missing resource gives a null stream, and Files.copy then throws.
			try (InputStream in = SavedGame.class.getResourceAsStream("/saves/" + name + "/" + f)) {
				Files.copy(in, new File(dir, f).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	private static void save(String name, int levels) throws IOException {
		for (int i = 0; i < levels; i++) {
			// Value 3 means a level won with three stars, the form of lvlStatus that LevelJobTest
			// checks.
			gameData.lvlStatus[0][i] = 3;
			gameData.lvlFirst[0][i] = 1;
		}
		// Both saves run before the copy, so the files hold the values set just above.
		gameData.saveUserData();
		HCLib.saveGlobalProperties();
		// The path is relative to the working directory, so make must run from the project root
		// for the files to land in the resources.
		Path out = Paths.get("src/test/resources/saves/" + name);
		Files.createDirectories(out);
		for (String f : FILES) {
			Files.copy(new File(RuntimeEnvironment.getApplication().getFilesDir(), f).toPath(), out.resolve(f),
					StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Test
	public void make() throws IOException {
		GameHost host = Play.firstLevel();
		Play.leave(host);
		Arrays.fill(gameData.lessonState, 1);
		gameData.shopLevel[4] = 1;
		gameData.Game_FirstStart = 5;
		gameData.Game_DAYLYBONUS = 2;
		gameData.lastDay = 0;
		gameData.Game_Force = gameData.Game_ForceMax;
		gameData.money = 500;
		// the eggs of levels 1-9 (their goals alone ask for 67): the 10- and 50-egg awards taken
		gameData.awardState[14][0] = gameData.awardState[15][0] = 2;
		gameData.awardState[14][1] = 10;
		gameData.awardState[15][1] = 50;
		gameData.awardState[16][1] = 7;
		save(LEVEL10, 9);
		// Adds the second factory, the money and the gems of LEVEL21 on top of the LEVEL10 state.
		gameData.shopLevel[5] = 1;
		gameData.money = 3000;
		gameData.Game_VIPCOIN = 200;
		save(LEVEL21, 20);
	}
}
