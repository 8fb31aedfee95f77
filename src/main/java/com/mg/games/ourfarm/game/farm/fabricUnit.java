/*
 * Cycles a factory through idle, waiting while its input flies from the store, and making while a
 * countdown runs; only an idle, built factory takes a touch. tap pays the input and starts the
 * flight, start opens the countdown, and step runs it down and drops the output; refresh mirrors
 * type, level and progress into rec after each change.
 */
package com.mg.games.ourfarm.game.farm;

import com.mg.games.ourfarm.GameConfig;

/**
 * A factory on one of the places. A touch takes its input from the store; after the making time (halved
 * by the factory booster) the output product drops in front of it. Record: 1-4 touch box, 5 type, 6
 * level (0 = not built), 7 making, 8 time left in percent, 9/10 bar offset, 12 mirrored, 13/14
 * place position, 16 placeFabricSprite frame, 17 animation step, 20 -1, 21 booster overlay frame.
 */
public class fabricUnit extends Unit {

	int type, level;
	private boolean waiting;
	private int left, total, animT;

	fabricUnit(Game game, int place, int type, int level) {
		super(game, paramFarm.FABRIC_UNIT, 22);
		int[] pl = paramFarm.place[place];
		int[] p = paramFarm.param;
		setBox(pl[0], pl[1], p[paramFarm.PLACE_WIDTH], p[paramFarm.PLACE_HEIGHT]);
		rec[9] = pl[2];
		rec[10] = pl[3];
		// Places 2, 3 and 5 face the other way.
		rec[12] = place == 2 || place == 3 || place == 5 ? 1 : 0;
		rec[13] = pl[0];
		rec[14] = pl[1];
		rec[16] = pl[4];
		rec[20] = -1;
		this.type = type;
		this.level = level;
		refresh();
	}

	/** Turns the place into a factory of another type (second farm, chosen in MenuViborFab). */
	public void zamenit(int fabricType) {
		type = fabricType;
		refresh();
	}

	int input() {
		return paramFarm.fabricObject[type][0];
	}

	int output() {
		return paramFarm.fabricObject[type][1];
	}

	boolean busy() {
		return waiting || rec[7] == 1;
	}

	@Override
	boolean tap(int[] r) {
		// Refusing while busy keeps input from being taken twice.
		if (level == 0 || busy()) return false;
		int n = paramFarm.fabricObject[type][2];
		if (!game.store.take(input(), n)) return false;
		// Set before the flight, so a second touch meanwhile is refused.
		waiting = true;
		storeUnit s = game.store;
		game.fly(Game.isSpeedFabric ? Game.ANIM_TOFABRIC_BOOSTER : Game.ANIM_TOFABRIC, input(),
				s.rec[1] + s.rec[3] / 2, s.rec[2], rec[1] + rec[3] / 2, rec[2] + rec[4] / 2, Game.ACT_FABRIC, game.indexOf(this));
		return true;
	}

	/** The input has arrived: start making. */
	void start() {
		waiting = false;
		// A level 1 factory reads fabricUpgrade[type][0].
		total = left = paramFarm.fabricUpgrade[type][level - 1];
		rec[7] = 1;
		game.addSound(GameConfig.Sound_StartFabric);
		refresh();
	}

	void levelUp() {
		level++;
		game.effect(rec[13], rec[14], Game.EFFECT_FABRIC_DROP, 0);
		game.addSound(GameConfig.Sound_Upgrade);
		refresh();
		game.checkAllPlaces();
	}

	@Override
	void step(int dt) {
		animT += dt;
		if (rec[7] == 1) {
			// The booster counts time twice: dt 50 takes 100 off left.
			left -= Game.isSpeedFabric ? dt * 2 : dt;
			if (animT >= 100) {
				animT = 0;
				rec[17] = (rec[17] + 1) % 6;
			}
			if (left <= 0) {
				rec[7] = 0;
				rec[17] = 0;
				// Lands near the box bottom, from 20 left to 9 right of centre.
				game.dropProduct(output(), rec[1] + rec[3] / 2 - 20 + Util.getRandom(30), rec[2] + rec[4] - 10);
			}
		}
		if (Game.isSpeedFabric && animT % 100 < dt) rec[21] = (rec[21] + 1) % 6;
		refresh();
	}

	void refresh() {
		rec[5] = type;
		rec[6] = level;
		// Left 2500 of total 10000 shows 25; a negative left shows 0.
		rec[8] = rec[7] == 1 && total > 0 ? Math.max(0, left) * 100 / total : 0;
	}
}
