/*
 * Drives the game as a player would, reading GameHost's window ids and the level's drawn unit
 * records to decide where to tap. Launch helpers lead to the first level, the bare map or a
 * restored save. Level helpers close lessons, then start, play and win a level. exitOf runs code
 * that calls System.exit under a SecurityManager that turns the exit into an exception. Most
 * helpers wait with host.until up to a frame limit and assert, so a test fails at the step that
 * never happened.
 */
package com.mg.games.ourfarm.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.jalrorel.sdk.android.GameHost;
import com.mg.engine.MG_ENGINE;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.SavedGame;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.farm.Game;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.menu.MenuLesson;
import com.mg.games.ourfarm.menu.MenuMapsMain;

import java.io.IOException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** Test helper for the job tests: what a player does on the way, deciding by what the screen shows. */
public final class Play {
	private Play() {
	}

	/** The level being played, or null. */
	public static Game game() {
		// The level lives in the GameMenu window; UI is null before the engine starts, as in a
		// fresh sandbox.
		GameMenu m = MG_ENGINE.UI == null ? null : (GameMenu) MG_ENGINE.UI.getWindow(GameMenu.winID);
		return m == null ? null : m.game;
	}

	/** Draws frames until a level runs its clock with nothing over it; the lessons that come are closed. */
	public static boolean playing(GameHost host, int max) {
		// lessons comes first in the condition and always returns at least 0, so every waited
		// frame also closes any lesson before the level is checked.
		return host.until(() -> lessons(host) >= 0 && GameHost.activeWindow() == GameMenu.winID && game() != null
				&& Game.mode == Game.MODE_GAME && game().isStop == 0 && GameHost.modalWindow() == -1, max);
	}

	/**
	 * Closes the lessons shown over a level by their button, as a player does (which does what they
	 * point at), those of the store window it may open too; returns how many.
	 */
	public static int lessons(GameHost host) {
		int n = 0;
		for (; GameHost.activeWindow() == GameMenu.winID && GameHost.modalWindow() == MenuLesson.WinID; n++) {
			// Object 4 is the lesson's button when shown; otherwise object 6 closes the lesson.
			host.tapObject(GameHost.topWindow().GetObject(4).isVisible() ? 4 : 6);
			// A lesson can open the store; waiting for the next modal or for the store mode to end
			// keeps the loop from tapping during the switch.
			host.until(() -> GameHost.modalWindow() != -1 || Game.mode != Game.MODE_OPEN_STORE, 200);
		}
		return n;
	}

	/** First run: launches, takes the first-start gift (back), and waits for the first level that opens by itself. */
	public static GameHost firstLevel() {
		GameHost host = GameHost.launch(null);
		assertTrue("first-start gift", host.until(() -> GameHost.modalWindow() == 42, 3000));
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue("first level runs", playing(host, 3000));
		return host;
	}

	/** First run, up to the bare map: the gift taken, the first level left. */
	public static GameHost toMap() {
		GameHost host = firstLevel();
		leave(host);
		assertTrue(host.toMap(500));
		return host;
	}

	/** A returning player: puts the saved game in place, launches and waits for the map. */
	public static GameHost returning(String save) throws IOException {
		SavedGame.restore(save);
		GameHost host = GameHost.launch(null);
		assertTrue("map", host.until(() -> GameHost.activeWindow() == 0, 3000));
		return host;
	}

	/** Leaves the level through its pause window (Exit, then Yes) for the map. */
	public static void leave(GameHost host) {
		host.key(KeyEvent.KEYCODE_BACK);
		tapButton(host, paramFarm.BTN_EXIT);
		tapButton(host, paramFarm.BTN_YES);
		assertTrue(host.until(() -> GameHost.activeWindow() == 0, 1000));
	}

	/**
	 * Closes with the back key what the map shows by itself (to a returning player), until it is
	 * bare and idle; returns the windows closed.
	 */
	public static List<Integer> closePopups(GameHost host) {
		List<Integer> closed = new ArrayList<>();
		// Closes at most 20 windows; the loop ends once 150 frames pass with the map bare.
		for (int i = 0; i < 20 && host.until(() -> GameHost.modalWindow() != -1 || GameHost.activeWindow() != 0, 150); i++) {
			// Records the modal id before closing it; when only the active window differs from the
			// map, this is -1.
			closed.add(GameHost.modalWindow());
			host.key(KeyEvent.KEYCODE_BACK);
			host.frames(30);
		}
		mapIdle(host);
		return closed;
	}

	/** Waits for the map with nothing over it, nothing moving on it, and the sign-in over (it takes no touch before). */
	public static void mapIdle(GameHost host) {
		assertTrue(host.until(() -> GameHost.activeWindow() == 0 && GameHost.modalWindow() == -1 && !MenuMapsMain.isAnima()
				&& !Main.gpgs.needWait(), 1500));
		host.frames(100);
	}

	/**
	 * From the map: taps a level's button, in its window what a lesson points at (which may lead to
	 * the shop and back to the map), then start.
	 */
	public static void startLevel(GameHost host, int mapButton) {
		// At most 12 passes, each first waiting up to 50 frames for play, so a window that never
		// answers cannot loop forever.
		for (int k = 0; k < 12 && !playing(host, 50); k++) {
			// Read before any tap, so the choice in window 18 follows the lesson shown when the
			// pass began.
			int l = gameData.isLesson;
			if (GameHost.activeWindow() == 0 && GameHost.modalWindow() == -1) host.tapMapButton(mapButton);
			else if (GameHost.modalWindow() == 23) host.tapObject(GameHost.topWindow().GetObject(4).isVisible() ? 4 : 6);
			else if (GameHost.modalWindow() == 18) host.tapObject(l == 7 || l == 18 ? 3 : l == 19 ? 8 : 2);
			else if (GameHost.modalWindow() == 20) host.tapObject(6);
		}
		assertTrue("level runs", playing(host, 500));
	}

	/** Plays the level on screen to a win, takes the result (OK) and leaves it for whatever window comes next. */
	public static void win(GameHost host) {
		play(host, 20000);
		assertEquals("won", Game.MODE_FINISH, Game.mode);
		if (lessons(host) == 0) tapButton(host, paramFarm.BTN_OK); // a lesson on the result takes it to the map as OK does
		assertTrue(host.until(() -> GameHost.activeWindow() != GameMenu.winID, 500));
	}

	/** The first drawn unit record of a kind whose slot is value, or null. */
	public static int[] unit(int kind, int slot, int value) {
		int[] found = null, u;
		// Reads on to null even after a match, so the records are always read to the end, as
		// play() does.
		while ((u = game().getUnitInfo()) != null)
			if (found == null && u[0] == kind && u[slot] == value) found = u;
		return found;
	}

	/** Taps the middle of a drawn record's box. */
	public static void tap(GameHost host, int[] u) {
		// Records hold x, y, width and height in slots 1 to 4.
		host.tap(u[1] + u[3] / 2, u[2] + u[4] / 2);
	}

	/** Taps the button with id (slot 7 of a BUTTON_UNIT record). */
	public static void tapButton(GameHost host, int id) {
		// A missing button makes unit return null, and tap then throws a NullPointerException.
		tap(host, unit(paramFarm.BUTTON_UNIT, 7, id));
	}

	/**
	 * Plays the level on screen until it ends or max frames pass: buys on the panel the animals a
	 * goal asks for, taps every product to the store and every idle factory (which takes its input
	 * from the store), where no upgrade sign would take the tap; closes the lessons that come.
	 */
	public static void play(GameHost host, int max) {
		// Advances five frames a pass, so max counts frames. The mode is checked again after
		// lessons, because closing a lesson can end the level.
		for (int f = 0; f < max && game() != null && Game.mode == Game.MODE_GAME && lessons(host) >= 0 && Game.mode == Game.MODE_GAME
				&& GameHost.modalWindow() == -1; f += 5) {
			Game g = game();
			int[] label = null, u;
			List<int[]> signs = new ArrayList<>(), factories = new ArrayList<>();
			// One pass sorts the records into the panel label, the upgrade signs, and the
			// factories whose slot 6 is above 0 and slot 7 is 0.
			while ((u = g.getUnitInfo()) != null)
				if (u[0] == paramFarm.LABEL_UNIT) label = u;
				else if (u[0] == paramFarm.UPGRADE_UNIT) signs.add(u);
				else if (u[0] == paramFarm.FABRIC_UNIT && u[6] > 0 && u[7] == 0) factories.add(u);
			// While a bought animal is still landing, no other animal is bought.
			boolean landing = g.animationTurn != null;
			for (int[] t : g.target)
				for (int i = 0; i < label[5] && !landing; i++)
					if (t[0] == paramFarm.ANIMAL_UNIT && t[4] == 0 && label[20 + 3 * i] == t[1] && label[18 + 3 * i] == 0) {
						// Cells are label[6] px wide from x 0, so cell 2 of width 100 is tapped at
						// x 250, halfway down the label.
						host.tap(label[6] * i + label[6] / 2, label[4] / 2);
						landing = true;
					}
			// Each product is tapped 20 px in from its corner.
			for (int[] p : g.productLife()) tapFree(host, signs, p[1] + 20, p[2] + 20);
			for (int[] b : factories)
				for (int[] q : new int[][] { { 2, 2 }, { 3, 3 }, { 1, 3 }, { 3, 1 }, { 1, 1 } })
					if (tapFree(host, signs, b[1] + b[3] * q[0] / 4, b[2] + b[4] * q[1] / 4)) break;
			host.frames(5);
		}
	}

	/** Taps (x, y) unless an upgrade sign would take the tap (a finger is 40 px); true if tapped. */
	private static boolean tapFree(GameHost host, List<int[]> signs, int x, int y) {
		for (int[] r : signs)
			if (x + 20 > r[1] && x - 20 < r[1] + r[3] && y + 20 > r[2] && y - 20 < r[2] + r[4]) return false;
		host.tap(x, y);
		return true;
	}

	/**
	 * Runs what ends the program (System.exit) with the exit stopped, as the test JVM must go on;
	 * returns the exit status, or null when it did not exit.
	 */
	public static Integer exitOf(Runnable r) {
		Integer[] status = { null };
		SecurityManager old = System.getSecurityManager();
		// checkPermission is left empty, so this manager refuses nothing but the exit.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int s) {
				status[0] = s;
				// The status is kept before the exception stops System.exit in the calling thread.
				throw new SecurityException("exit " + s);
			}
		});
		try {
			r.run();
		} catch (SecurityException e) {
			// the end of the process, stopped here
		} finally {
			// The old manager comes back even when r throws something else.
			System.setSecurityManager(old);
		}
		return status[0];
	}
}
