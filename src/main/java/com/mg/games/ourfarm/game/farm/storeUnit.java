/*
 * Keeps the count of each product and the room they take, charged in space units from
 * paramFarm.product. The room for a product is booked with reserve while it travels and counted
 * with put on arrival. Factories take products out with take, toCar moves them into the car, and
 * unload brings them back. Every change ends in refresh, which copies the fill percent and the
 * car's box state into rec for drawing. step eases the arrival bump back to full scale and re-arms
 * the full-store statistic.
 */
package com.mg.games.ourfarm.game.farm;

import com.mg.games.ourfarm.gameData;

/**
 * The store (warehouse). It holds collected products up to its room, feeds the factories and loads the
 * car. Record: 1/2 position, 5 storeSprite frame, 6 fill percent, 7 car boxes, 8 price of the car's
 * load, 9 car at the farm (0 = buttons locked), 10/11 fill bar offset, 15 store window frame, 16 scale
 * percent, 17/18 draw position, 19 list row being sent to the car (-1 none), then per car box the
 * product frame and after those the box fill percent (-1 = empty).
 */
public class storeUnit extends Unit {

	/**
	 * Index of the first per-car-box slot: box frames run from here, and their fill percents
	 * follow right after them.
	 */
	public static int fixLen = 20;
	/** Clip rectangle of the product list in the store window: x, y, w, h. */
	public int[] listBox = new int[4];
	/** Count of each product in the store. */
	public int[] info;

	/**
	 * Capacity in space units for the current level, set only by setLevel.
	 */
	int room;
	/** Room taken, counting products on their way here. */
	int used;
	/**
	 * Lets STAT_FULL_STORE count once for each spell of being full rather than once for each
	 * refused product; step clears it when used drops below room.
	 */
	private boolean wasFull;

	storeUnit(Game game, int lvl) {
		super(game, paramFarm.STORE_UNIT, fixLen + 18);
		int[] p = paramFarm.param;
		setBox(p[paramFarm.STORE_X], p[paramFarm.STORE_Y], p[paramFarm.STORE_W], p[paramFarm.STORE_H]);
		rec[10] = p[paramFarm.STORE_BAR_X];
		rec[11] = p[paramFarm.STORE_BAR_Y];
		rec[15] = 4;
		rec[16] = 100;
		// The draw position starts at the box position that setBox just wrote into slots 1/2.
		rec[17] = rec[1];
		rec[18] = rec[2];
		rec[19] = -1;
		// Centres the store window on the farm: a farm 480 wide with a window 400 wide gives xx =
		// 40, and the list offsets are added to that.
		int xx = (p[paramFarm.WIDTH_FARM] - p[paramFarm.STORE_WND_WIDTH]) / 2;
		int yy = (p[paramFarm.HEIGHT_FARM] - p[paramFarm.STORE_WND_HEIGHT]) / 2;
		listBox[0] = xx + p[paramFarm.STORE_WND_LIST_X];
		listBox[1] = yy + p[paramFarm.STORE_WND_LIST_Y];
		listBox[2] = p[paramFarm.STORE_WND_LIST_W];
		listBox[3] = p[paramFarm.STORE_WND_LIST_H];
		info = new int[paramFarm.product.length];
		// Called last because refresh reads room and game.car.
		setLevel(lvl);
	}

	/**
	 * Row lvl of paramFarm.store gives the room (column 0) and the sprite frame (column 1). used
	 * is left as it is, so the fill percent is recomputed against the new room.
	 */
	void setLevel(int lvl) {
		room = paramFarm.store[lvl][0];
		rec[5] = paramFarm.store[lvl][1];
		refresh();
	}

	/**
	 * Room one unit of product id takes: column 1 of its product row.
	 */
	static int space(int id) {
		return paramFarm.product[id][1];
	}

	/** Books room for a product on its way here; false when the store is full. */
	boolean reserve(int id) {
		// With room 100, used 95 and a product of space 10, 105 > 100, so the product is refused
		// and nothing is booked.
		if (used + space(id) > room) {
			if (!wasFull) {
				wasFull = true;
				gameData.addStatistic(gameData.STAT_FULL_STORE);
			}
			return false;
		}
		// Room is charged here and not in put, so each arriving product must have been reserved
		// first.
		used += space(id);
		refresh();
		return true;
	}

	/** A booked product has arrived. */
	void put(int id) {
		info[id]++;
		// Bumps the sprite to 115% scale; step shrinks it back to 100.
		rec[16] = 115;
		refresh();
	}

	/** Takes n of a product out (for a factory); false if there are fewer. */
	boolean take(int id, int n) {
		// On failure nothing changes, so the caller can test and take in one call.
		if (info[id] < n) return false;
		info[id] -= n;
		used -= n * space(id);
		refresh();
		return true;
	}

	/** Store contents as rows {product id, count}, or null when empty. */
	public int[][] getList() {
		// Two passes: the first counts the non-empty products so the array is sized exactly. Rows
		// come in product-id order, which is the order the row index in slot 19 refers to.
		int n = 0;
		for (int c : info) if (c > 0) n++;
		if (n == 0) return null;
		int[][] list = new int[n][];
		n = 0;
		for (int i = 0; i < info.length; i++) if (info[i] > 0) list[n++] = new int[]{i, info[i]};
		return list;
	}

	/** True if the car is at the farm and has a box that can take this product. */
	public boolean isProductToBox(int productId) {
		return info[productId] > 0 && game.car.room(productId) > 0;
	}

	/** Loads the product of the list row in slot 19 into the car, as much as its boxes take. */
	public void toCar() {
		// The slot is cleared first so a request runs only once, even when it returns early.
		int row = rec[19];
		rec[19] = -1;
		int[][] list = getList();
		// The row index is only meaningful against the current list; a missing or out-of-range row
		// does nothing.
		if (list == null || row < 0 || row >= list.length) return;
		int id = list[row][0];
		// The car is offered the whole stock and returns how many it took; only that many leave
		// the store and free their room.
		int n = game.car.load(id, info[id]);
		if (n > 0) {
			info[id] -= n;
			used -= n * space(id);
			game.addSound(com.mg.games.ourfarm.GameConfig.Sound_ToStore);
		}
		refresh();
	}

	/** Puts the load of car box i back into the store, as far as there is room. */
	void unload(int box) {
		Game.Car car = game.car;
		int id = car.boxProduct[box];
		if (id < 0 || !car.parked()) return;
		// Leftover room is floored in whole units: room 100, used 80 and space 5 fit 4, so a box
		// holding 6 gives back 4.
		int n = Math.min(car.boxCount[box], (room - used) / space(id));
		// Also covers a full store and an empty box.
		if (n <= 0) return;
		car.unload(box, n);
		info[id] += n;
		used += n * space(id);
		refresh();
	}

	@Override
	boolean tap(int[] r) {
		// Every touch opens the store window and is consumed.
		game.openStore();
		return true;
	}

	@Override
	void step(int dt) {
		// A dt of 200 lowers the scale by 10 points; the value is clamped at 100.
		if (rec[16] > 100) rec[16] = Math.max(100, rec[16] - dt / 20);
		if (used < room) wasFull = false;
	}

	void refresh() {
		Game.Car car = game.car;
		// used 45 of room 60 gives 75. A room of 0 shows 100 and avoids dividing by zero.
		rec[6] = room > 0 ? used * 100 / room : 100;
		rec[7] = car.boxes;
		rec[8] = car.value();
		rec[9] = car.parked() ? 1 : 0;
		for (int i = 0; i < car.boxes; i++) {
			int id = car.boxProduct[i];
			// An empty box writes frame 0 and fill -1. A filled box gives count*100/boxSize, so 3
			// of 4 gives 75.
			rec[fixLen + i] = id < 0 ? 0 : id;
			rec[fixLen + car.boxes + i] = id < 0 ? -1 : car.boxCount[i] * 100 / car.boxSize;
		}
	}
}
