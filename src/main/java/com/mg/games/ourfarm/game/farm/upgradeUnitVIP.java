/*
 * Keeps upgradeUnit's drawing and grow animation but replaces the level check, the touch and the
 * command handling. The price comes from the shop table at the current shop level, and the
 * purchase itself happens in the menus.
 */
package com.mg.games.ourfarm.game.farm;

import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.menu.MenuInfoShop;

/**
 * The upgrade sign over the well, the car or the store. These are bought for good in the shop, so a
 * touch opens the shop card (MenuInfoShop) with Game.pokupatSKM naming the item; GameMenu makes the
 * purchase and sends COMMAND_LEVEL_UP. Record as upgradeUnit, slot 8 being 1 well, 2 car, 3 store.
 */
public class upgradeUnitVIP extends upgradeUnit {

	/** Shop row: 0 well, 1 store, 2 car. */
	final int shopId;

	upgradeUnitVIP(Game game, int self, int target, int shopId, int x, int y) {
		super(game, self, target, x, y);
		this.shopId = shopId;
		rec[6] = 2;
		// Decided once when the sign is built; nothing in this class updates it after a purchase.
		isLife = canUpgrade();
	}

	/** The shop has a next level and no VIP item stands in for the building. */
	@Override
	boolean canUpgrade() {
		// Listed in shop-row order, so groups[shopId] is the unit type of that row.
		int[] groups = {paramFarm.WELL_UNIT, paramFarm.STORE_UNIT, paramFarm.CAR_UNIT};
		// Farm 1 never offers these. A negative VIP lookup means no VIP item is held for that
		// group.
		return level.farmIndex != 1 && gameData.shopLevel[shopId] < gameData.shopInfo[shopId][1]
				&& gameData.commandGame(gameData.GAME_COMMAND_GET_VIP, new int[]{groups[shopId]}) < 0;
	}

	@Override
	boolean tap(int[] r) {
		Game.pokupatSKM = shopId;
		game.isStop = 1;
		// Prices start at column 5 of the shop row: shop level 0 reads column 5, level 1 reads
		// column 6.
		setPrice(gameData.shopInfo[shopId][gameData.shopLevel[shopId] + 5]);
		MenuInfoShop.ShowFormFromGame(shopId, 1, false, false, price);
		return true;
	}

	@Override
	void command(int[] cmd) {
	}
}
