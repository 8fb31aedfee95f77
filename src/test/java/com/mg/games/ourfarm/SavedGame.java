package com.mg.games.ourfarm;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * A returning player's saved game, in the RecordStore files the program itself writes (its
 * library record, global properties, profile list and profile): the first 20 levels of the free
 * farm done, the first two factories bought, the lessons seen. Job tests put it in place before launching, as a save from
 * an earlier run comes back at start.
 *
 * make() writes it (not a test; run it with -Dtest=SavedGame#make to remake the files in
 * src/test/resources/saves/level21): it starts the game, sets that progress as play would have
 * left it, and lets the game save it.
 */
@RunWith(AcquireJavaxRunner.class)
public class SavedGame {
	static final String[] FILES = { "0_lib.datrms", "0_lib.datrms_1", "0.datrms", "0.datrms_1", "0_pl.datrms",
			"0_pl.datrms_1", "0_p1.datrms", "0_p1.datrms_1" };

	/** Puts the saved game in the files of the app about to be launched. */
	public static void restore() throws IOException {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		for (String f : FILES) {
			try (InputStream in = SavedGame.class.getResourceAsStream("/saves/level21/" + f)) {
				Files.copy(in, new File(dir, f).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	@Test
	public void make() throws IOException {
		GameHost host = GameHost.launch(null);
		host.toMap(3000);
		for (int i = 0; i < 20; i++) {
			gameData.lvlStatus[0][i] = 3;
			gameData.lvlFirst[0][i] = 1;
		}
		java.util.Arrays.fill(gameData.lessonState, 1);
		gameData.shopLevel[4] = 1;
		gameData.shopLevel[5] = 1;
		gameData.money = 3000;
		gameData.Game_VIPCOIN = 100;
		gameData.Game_FirstStart = 5;
		gameData.saveUserData();
		Path out = Paths.get("src/test/resources/saves/level21");
		Files.createDirectories(out);
		for (String f : FILES) {
			Files.copy(new File(RuntimeEnvironment.getApplication().getFilesDir(), f).toPath(), out.resolve(f),
					StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
