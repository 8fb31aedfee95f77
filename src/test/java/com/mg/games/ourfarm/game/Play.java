package com.mg.games.ourfarm.game;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.jalrorel.sdk.android.GameHost;
import com.mg.engine.MG_ENGINE;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.farm.Game;
import com.mg.games.ourfarm.game.farm.paramFarm;

/** Test helper for the job tests: finds what a player sees on the level screen, and taps it. */
public final class Play {
	private Play() {
	}

	/** The level being played, or null. */
	public static Game game() {
		GameMenu m = MG_ENGINE.UI == null ? null : (GameMenu) MG_ENGINE.UI.getWindow(GameMenu.winID);
		return m == null ? null : m.game;
	}

	/** Draws frames until a level runs its clock with nothing over it. */
	public static boolean playing(GameHost host, int max) {
		return host.until(() -> GameHost.activeWindow() == GameMenu.winID && game() != null && Game.mode == Game.MODE_GAME
				&& game().isStop == 0 && GameHost.modalWindow() == -1, max);
	}

	/** First run: launches, closes the first-start gift, and waits for the first level that opens by itself. */
	public static GameHost firstLevel() {
		GameHost host = GameHost.launch(null);
		assertTrue("first-start gift", host.until(() -> GameHost.modalWindow() == 42, 3000));
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue("first level runs", playing(host, 3000));
		return host;
	}

	/**
	 * From the map: taps a level's button, in its window what a lesson points at (which may lead to
	 * the shop and back to the map), then start.
	 */
	public static void startLevel(GameHost host, int mapButton) {
		for (int k = 0; k < 12 && !playing(host, 50); k++) {
			int l = gameData.isLesson;
			if (GameHost.activeWindow() == 0 && GameHost.modalWindow() == -1) host.tapMapButton(mapButton);
			else if (GameHost.modalWindow() == 23) host.tapObject(GameHost.topWindow().GetObject(4).isVisible() ? 4 : 6);
			else if (GameHost.modalWindow() == 18) host.tapObject(l == 7 || l == 18 ? 3 : l == 19 ? 8 : 2);
			else if (GameHost.modalWindow() == 20) host.tapObject(6);
		}
		assertTrue("level runs", playing(host, 500));
	}

	/** The first drawn unit record of a kind whose slot is value, or null. */
	public static int[] unit(int kind, int slot, int value) {
		int[] found = null, u;
		while ((u = game().getUnitInfo()) != null)
			if (found == null && u[0] == kind && u[slot] == value) found = u;
		return found;
	}

	/** Taps the middle of a drawn record's box. */
	public static void tap(GameHost host, int[] u) {
		host.tap(u[1] + u[3] / 2, u[2] + u[4] / 2);
	}

	/** Taps the button with id (slot 7 of a BUTTON_UNIT record). */
	public static void tapButton(GameHost host, int id) {
		tap(host, unit(paramFarm.BUTTON_UNIT, 7, id));
	}

	/**
	 * Plays the level on screen until it ends or max frames pass: buys on the panel the animals a
	 * goal asks for and taps every product to the store.
	 */
	public static void play(GameHost host, int max) {
		for (int f = 0; f < max && game() != null && Game.mode == Game.MODE_GAME && GameHost.modalWindow() == -1; f += 5) {
			Game g = game();
			int[] label = unit(paramFarm.LABEL_UNIT, 0, paramFarm.LABEL_UNIT);
			boolean landing = g.animationTurn != null;
			for (int[] t : g.target)
				for (int i = 0; i < label[5] && !landing; i++)
					if (t[0] == paramFarm.ANIMAL_UNIT && t[4] == 0 && label[20 + 3 * i] == t[1] && label[18 + 3 * i] == 0) {
						host.tap(label[6] * i + label[6] / 2, label[4] / 2);
						landing = true;
					}
			for (int[] p : g.productLife()) host.tap(p[1] + 20, p[2] + 20);
			host.frames(5);
		}
	}
}
