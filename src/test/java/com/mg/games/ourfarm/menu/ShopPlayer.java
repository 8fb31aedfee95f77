package com.mg.games.ourfarm.menu;

import android.view.KeyEvent;

import com.jalrorel.sdk.android.GameHost;
import com.mg.engine.MG_ENGINE;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.game.farm.Game;
import com.mg.games.ourfarm.game.farm.Unit;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.game.farm.upgradeUnit;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** What a player does on the way in the shop job tests, deciding by what the screen shows. */
final class ShopPlayer {
	private ShopPlayer() {
	}

	/** Launches and waits for the map. */
	static GameHost launch() {
		GameHost host = GameHost.launch(null);
		assertTrue("map", host.until(() -> GameHost.activeWindow() == 0, 3000));
		return host;
	}

	/** First run: takes the start gift; the first level opens by itself and is played or left. */
	static void takeGiftToFirstLevel(GameHost host) {
		assertTrue(host.until(() -> GameHost.modalWindow() == MenuTJgift.WinID, 500));
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.until(() -> GameHost.activeWindow() == GameMenu.winID && Game.mode == Game.MODE_GAME, 1500));
	}

	/** Leaves the level through its pause window (Exit, then Yes) for the map. */
	static void leaveLevel(GameHost host) {
		host.key(KeyEvent.KEYCODE_BACK);
		int[] p = paramFarm.param;
		host.tap(p[paramFarm.PAUSE_BUTTON_X] + p[paramFarm.PAUSE_BUTTON_W] / 2, p[paramFarm.PAUSE_BUTTON_Y3] + 30);
		host.tap(p[paramFarm.REGAME_BTN1_X] + 70, p[paramFarm.REGAME_BTN1_Y] + 30);
		assertTrue(host.until(() -> GameHost.activeWindow() == 0, 1000));
	}

	/**
	 * Plays an egg level to a win: buys two hens at the animal panel, collects what the animals
	 * drop, and leaves the result for whatever window the level opens next.
	 */
	static void winLevel(GameHost host) throws ReflectiveOperationException {
		assertTrue(host.until(() -> Game.mode == Game.MODE_GAME, 1500));
		int[] p = paramFarm.param;
		for (int i = 0; i < 2; i++) {
			host.tap(p[paramFarm.LABEL_STEP] / 2, p[paramFarm.LABEL_HEIGHT] / 2);
			host.frames(40);
		}
		Game game = ((GameMenu) MG_ENGINE.UI.getWindow(GameMenu.winID)).game;
		Field f = Game.class.getDeclaredField("dyn");
		f.setAccessible(true);
		for (int n = 0; Game.mode == Game.MODE_GAME && n < 2000; n++) {
			for (Unit u : new ArrayList<>((List<?>) f.get(game)).toArray(new Unit[0])) {
				int[] r = u.getInfo();
				int x = r[1] + r[3] / 2, y = r[2] + r[4] / 2;
				if (r[0] == paramFarm.PRODUCT_UNIT && u.isLife && !covered(game, x, y)) {
					host.tap(x, y);
				}
			}
			host.frames(5);
		}
		assertTrue("won", Game.mode == Game.MODE_FINISH);
		while (GameHost.activeWindow() == GameMenu.winID && Game.mode != Game.MODE_QUIT) {
			host.key(KeyEvent.KEYCODE_BACK);
			host.frames(30);
		}
		assertTrue(host.until(() -> GameHost.activeWindow() != GameMenu.winID, 500));
	}

	/** Closes with the back key what the map shows by itself (to a returning player), until it is bare. */
	static void dismissPopups(GameHost host) {
		for (int i = 0; i < 20 && host.until(() -> GameHost.modalWindow() != -1 || GameHost.activeWindow() != 0, 150); i++) {
			host.key(KeyEvent.KEYCODE_BACK);
			host.frames(30);
		}
		mapIdle(host);
	}

	/** Waits for the map with nothing over it, nothing moving on it, and the sign-in over (it takes no touch before). */
	static void mapIdle(GameHost host) {
		assertTrue(host.until(() -> GameHost.activeWindow() == 0 && GameHost.modalWindow() == -1 && !MenuMapsMain.isAnima()
				&& !Main.gpgs.needWait(), 1500));
		host.frames(100);
	}

	/** An upgrade sign under the finger would take the tap. */
	private static boolean covered(Game game, int x, int y) {
		for (Unit u : game.unit) {
			int[] r = u.getInfo();
			if (u instanceof upgradeUnit && ((upgradeUnit) u).isVisible && u.isLife && u.isVis && x + 20 > r[1] && x - 20 < r[1] + r[3]
					&& y + 20 > r[2] && y - 20 < r[2] + r[4]) {
				return true;
			}
		}
		return false;
	}
}
