/*
 * Base of every farm unit: commands queue between frames and all run at the start of next, just
 * before the per-kind step, while tap answers only touches that Game has already matched with hit.
 */
package com.mg.games.ourfarm.game.farm;

/**
 * Something on the farm. rec is the record GameMenu draws: slot 0 is the kind (paramFarm.*_UNIT),
 * slots 1..4 the touch box x, y, w, h; the rest depends on the kind.
 */
public abstract class Unit {

	public boolean isLife = true;
	public boolean isVis = true;

	protected final Game game;
	protected final int[] rec;
	private int[][] commands = new int[4][];
	private int commandN;

	protected Unit(Game game, int kind, int size) {
		this.game = game;
		rec = new int[size];
		rec[0] = kind;
	}

	public int[] getInfo() {
		return rec;
	}

	/** Queues a command for the unit's next step; extra is not used by any unit. */
	public void addCommand(int[] cmd, Object extra) {
		// A full queue doubles, so the fifth command grows 4 slots to 8 and none is dropped.
		if (commandN == commands.length) {
			int[][] t = new int[commandN * 2][];
			System.arraycopy(commands, 0, t, 0, commandN);
			commands = t;
		}
		commands[commandN++] = cmd;
	}

	/** Runs the queued commands, then one step of dt game milliseconds. */
	void next(int dt) {
		// Commands run before step, so a touch queued this frame acts in this frame's step;
		// nulling each slot lets the command arrays go.
		for (int i = 0; i < commandN; i++) {
			command(commands[i]);
			commands[i] = null;
		}
		commandN = 0;
		step(dt);
	}

	void command(int[] cmd) {
	}

	void step(int dt) {
	}

	/** A touch on the unit (already found to hit it); true if the touch was used. */
	boolean tap(int[] r) {
		return false;
	}

	boolean hit(int[] r) {
		// A dead or hidden unit never takes a touch, whatever its box.
		return isLife && isVis && Game.intersects(r, rec[1], rec[2], rec[3], rec[4]);
	}

	void setBox(int x, int y, int w, int h) {
		rec[1] = x;
		rec[2] = y;
		rec[3] = w;
		rec[4] = h;
	}
}
