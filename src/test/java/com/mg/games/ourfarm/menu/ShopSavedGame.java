package com.mg.games.ourfarm.menu;

import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.games.ourfarm.gameData;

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
 * A returning player's saved game, in the RecordStore files the program itself writes: the first
 * 15 levels of the free farm won, the lessons seen, two daily bonuses taken on earlier days, 500
 * coins and 200 gems. Job tests put it in place before launching, as a save from an earlier run
 * comes back at start.
 *
 * make() writes it (not a test: run it with -Dtest=ShopSavedGame#make to remake
 * src/test/resources/saves/shop): it starts the game, sets that progress as play would have left
 * it, and lets the game save it.
 */
@RunWith(AcquireJavaxRunner.class)
public class ShopSavedGame {
	private static final String DIR = "saves/shop/";
	private static final String[] FILES = { "0_lib.datrms", "0_lib.datrms_1", "0.datrms", "0.datrms_1", "0_pl.datrms",
			"0_pl.datrms_1", "0_p1.datrms", "0_p1.datrms_1" };

	/** Puts the saved game in the files of the app about to be launched. */
	static void restore() throws IOException {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		for (String f : FILES) {
			try (InputStream in = ShopSavedGame.class.getResourceAsStream("/" + DIR + f)) {
				Files.copy(in, new File(dir, f).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	@Test
	public void make() throws IOException {
		GameHost host = ShopPlayer.launch();
		ShopPlayer.takeGiftToFirstLevel(host);
		ShopPlayer.leaveLevel(host);
		for (int i = 0; i < 15; i++) {
			gameData.lvlStatus[0][i] = 3;
			gameData.lvlFirst[0][i] = 1;
		}
		Arrays.fill(gameData.lessonState, 1);
		gameData.Game_FirstStart = 3;
		gameData.Game_DAYLYBONUS = 2;
		gameData.lastDay = 0;
		gameData.Game_Force = gameData.Game_ForceMax;
		gameData.money = 500;
		gameData.Game_VIPCOIN = 200;
		gameData.saveUserData();
		HCLib.saveGlobalProperties();
		Path out = Paths.get("src/test/resources/" + DIR);
		Files.createDirectories(out);
		for (String f : FILES) {
			Files.copy(new File(RuntimeEnvironment.getApplication().getFilesDir(), f).toPath(), out.resolve(f),
					StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
