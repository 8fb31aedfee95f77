package com.mg.games.ourfarm.menu;

import android.view.KeyEvent;

import com.jalrorel.sdk.android.GameHost;
import com.mg.games.ourfarm.game.farm.Game;

/** The first run as a player meets it, up to the bare map: the first-start gift is taken, and the first level, which opens by itself, is left (pause, exit, yes). */
public final class FirstRun {
	private FirstRun() {
	}

	public static boolean toMap(GameHost host) {
		if (!host.until(() -> GameHost.modalWindow() == 42, 3000)) {
			return false;
		}
		host.tapObject(2);
		if (!host.until(() -> GameHost.activeWindow() == 3 && GameHost.modalWindow() == -1 && Game.mode == Game.MODE_GAME, 1500)) {
			return false;
		}
		host.key(KeyEvent.KEYCODE_BACK);
		host.tap(512, 390);
		host.tap(410, 450);
		return host.toMap(500);
	}
}
