/*
 * Upgrade sign over the fabricUnit at index rec[8] of game.unit. A touch either checks money and
 * shows MenuViborFab, for a level-0 factory on farm 2, or opens the yes/no window through
 * game.openYesNo. The answer comes back as a command that charges price, levels up the factory,
 * then either sets the next level's price and restarts the grow animation or hides the sign at the
 * top level. step copies visibility and the grow scale into rec every frame.
 */
package com.mg.games.ourfarm.game.farm;

import com.mg.games.ourfarm.menu.MenuViborFab;

/**
 * The upgrade sign over a factory. A touch opens the yes/no window (MODE_OPEN_YESNO) for the next
 * level at an in-level price (paramFarm.fabricShop); on the second farm an empty place opens
 * MenuViborFab instead. The
 * command COMMAND_CLOSE_YESNO buys at the price set. Record: 1-4 box, 5 price, 6 frame (1 shows the
 * price), 7 shown, 8 index of the unit it upgrades, 9 own index, 10 growing, 11 16.16 scale while
 * growing.
 */
public class upgradeUnit extends Unit {

	public boolean isVisible = true;
	int price;
	/**
	 * Countdown from 400 that drives the grow animation; restarted after each purchase.
	 */
	private int grow;

	upgradeUnit(Game game, int self, int target, int x, int y) {
		super(game, paramFarm.UPGRADE_UNIT, 12);
		setBox(x, y, paramFarm.param[paramFarm.UPGRADE_WIDTH], paramFarm.param[paramFarm.UPGRADE_HEIGHT]);
		rec[6] = 1;
		rec[8] = target;
		rec[9] = self;
		grow = 400;
	}

	public void setPrice(int price) {
		this.price = price;
		rec[5] = price;
	}

	fabricUnit fabric() {
		// The target index must hold a fabricUnit, or this cast throws.
		return (fabricUnit) game.unit[rec[8]];
	}

	/** Level the next purchase gives is still within reach. */
	boolean canUpgrade() {
		fabricUnit f = fabric();
		return f.level < paramFarm.param[paramFarm.FABRIC_LEVEL];
	}

	@Override
	boolean tap(int[] r) {
		fabricUnit f = fabric();
		if (f.level == 0 && level.farmIndex == 2) {
			if (game.money < MenuViborFab.getMinCena()) {
				// Too little money even for the cheapest choice: shows the no-money mark at the
				// top centre of the box, and no menu opens.
				game.mark(Game.ANIM_NOMONEY, rec[1] + rec[3] / 2, rec[2]);
				return true;
			}
			game.param_panelYesNo[3] = rec[9];
			game.isStop = 1;
			MenuViborFab.ShowForm(game.money);
		} else {
			game.openYesNo(this);
		}
		return true;
	}

	@Override
	void command(int[] cmd) {
		// A purchase needs the close command, a level left to buy and enough money; otherwise
		// nothing is charged.
		if (cmd[0] != paramFarm.COMMAND_CLOSE_YESNO || !canUpgrade() || game.money < price) return;
		game.money -= price;
		fabric().levelUp();
		if (canUpgrade()) {
			// The new price is read at the level just reached, by factory type.
			setPrice(paramFarm.fabricShop[fabric().type][fabric().level]);
			grow = 400;
		} else {
			isVisible = false;
		}
	}

	@Override
	void step(int dt) {
		rec[7] = isVisible ? 1 : 0;
		rec[10] = grow > 0 ? 1 : 0;
		// Scale goes from 0 at grow 400 up to 50000 at grow 0 or below; grow 100 gives
		// 50000*300/400 = 37500.
		rec[11] = 50000 * (400 - Math.max(grow, 0)) / 400;
		// grow can end below zero; the clamp above keeps the scale at 50000 then.
		if (grow > 0) grow -= dt;
	}
}
