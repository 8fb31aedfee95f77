/*
 * Shared tables of the farm: fixed codes for unit kinds, commands and buttons, the positions in
 * param that lay out screens and buildings, and balance arrays the loaders fill before a level
 * runs. Every class reads them statically, so one table serves all units; fabricUnit, for one,
 * takes its box from param, its bar offset and sprite frame from place and its timing from
 * fabricUpgrade. The arrays are plain static fields, so they stay null until loaded and any lookup
 * before that throws NullPointerException.
 */
package com.mg.games.ourfarm.game.farm;

/**
 * Constants and tables of the farm. gameData.loadParam fills param, animalObject (columns 4-7, 12, 13)
 * and place from farm/paramStage<stage>.frm; loadLevel fills Level; loadBalans fills the balance
 * tables. The files are made by assets-src/farm/make_farm.py, which reads the param[] indices below
 * from this file, so the block between the two markers must stay a plain list.
 */
public class paramFarm {

	// ---- unit kinds: slot 0 of every unit record, and the kind of a goal in level.collection ----
	public static final int ANIMAL_UNIT = 1;
	/**
	 * Each kind needs its own code: a record is told apart only by its slot 0, and fabricUnit, for
	 * one, writes FABRIC_UNIT there.
	 */
	public static final int PRODUCT_UNIT = 2;
	public static final int MONEY_UNIT = 3;
	public static final int STORE_UNIT = 4;
	public static final int CAR_UNIT = 5;
	public static final int FABRIC_UNIT = 6;
	public static final int UPGRADE_UNIT = 7;
	public static final int LABEL_UNIT = 8;
	public static final int SHADOW_UNIT = 9;
	public static final int CRUSH_UNIT = 10;
	public static final int BUTTON_UNIT = 11;
	public static final int CAT_UNIT = 12;
	/** 13 = gameData.VIP_WELL, which gameData's gem purchase compares with WELL_UNIT. */
	public static final int WELL_UNIT = 13;
	public static final int DOG_UNIT = 14;
	public static final int GOLDCHICKEN_UNIT = 15;
	public static final int CAGE_UNIT = 16;
	public static final int GRASS_UNIT = 17;

	// ---- commands: slot 0 of the int[] given to Game.next, Game.eventUnit and Unit.addCommand ----
	/** {code, x, y, w, h}: touch while the clock runs. */
	public static final int COMMAND_TAP = 1;
	/** Must stay below TAP_DOWN, TAP_UP and TAP_BOOSTERPAUSE: GameMenu lets a move replace only lower codes. */
	public static final int COMMAND_TAP_MOVE = 2;
	/**
	 * TAP_DOWN to TAP_BOOSTERPAUSE run 3 to 5, so all stay above COMMAND_TAP_MOVE.
	 */
	public static final int COMMAND_TAP_DOWN = 3;
	public static final int COMMAND_TAP_UP = 4;
	public static final int COMMAND_TAP_BOOSTERPAUSE = 5;
	/**
	 * Codes jump from 5 to 10 here; no constant in this class uses 6 to 9.
	 */
	public static final int COMMAND_CLOSE_PAUSE = 10;
	public static final int COMMAND_STORE_CLOSE = 11;
	/** Back key in the upgrade window (cancel); sent to an upgrade unit it buys at the price set on it. */
	public static final int COMMAND_CLOSE_YESNO = 12;
	public static final int COMMAND_START_GAME = 13;
	public static final int COMMAND_RESULT_GAME = 14;
	public static final int COMMAND_RESULT_GAME_LETIT = 15;
	public static final int COMMAND_REGAME_CLOSE = 16;
	/** {code, soundId}. */
	public static final int COMMAND_ADD_SOUND = 17;
	/** {code, unit index 1 well, 2 car, 3 store}: the shop raised that building's level. */
	public static final int COMMAND_LEVEL_UP = 18;

	// ---- button ids: slot 7 of a BUTTON_UNIT record ----
	public static final int BTN_ADD_TIME = 1;
	public static final int BTN_BOOSTER_1 = 2;
	/**
	 * Booster ids are 2 to 5 in a row, so a booster's position 0..3 is its id minus BTN_BOOSTER_1
	 * and no other button may take those ids.
	 */
	public static final int BTN_BOOSTER_4 = BTN_BOOSTER_1 + 3;
	/**
	 * The window buttons start at 10, clear of the booster range 2..5.
	 */
	public static final int BTN_CONTINUE = 10;
	public static final int BTN_RESTART = 11;
	public static final int BTN_EXIT = 12;
	public static final int BTN_YES = 13;
	public static final int BTN_NO = 14;
	public static final int BTN_OK = 15;
	public static final int BTN_STORE_GO = 16;
	public static final int BTN_STORE_CLOSE = 17;
	public static final int BTN_AWARD = 18;

	// ---- param[] indices (make_farm.py reads this block) ----
	public static final int WIDTH_FARM = 0;
	/**
	 * Each index is a fixed position in the loaded param array, running from 0 without gaps to
	 * 204, so param needs at least 205 entries and renumbering one makes every lookup of it read
	 * another value.
	 */
	public static final int HEIGHT_FARM = 1;
	public static final int WIDTH_AREA = 2;
	public static final int HEIGHT_AREA = 3;
	public static final int SIZE_UNIT_AREA = 4;
	public static final int GRASS_X = 5;
	public static final int GRASS_Y = 6;
	public static final int IN_CITY_X = 7;
	public static final int IN_CITY_Y = 8;
	public static final int IN_CITY_WIDTH = 9;
	public static final int IN_CITY_HEIGHT = 10;
	public static final int IN_CITY_ANCOR = 11;
	public static final int IN_CITY_MONEY_X = 12;
	public static final int IN_CITY_MONEY_Y = 13;
	public static final int TASK_X = 14;
	public static final int TASK_Y = 15;
	public static final int TASK_WIDTH = 16;
	public static final int TASK_HEIGHT = 17;
	public static final int TASK_ANCOR = 18;
	/**
	 * The current and target time each take an x then a y, like the other _X/_Y entries.
	 */
	public static final int TASK_CURRENT_TIME_X = 19;
	public static final int TASK_CURRENT_TIME_Y = 20;
	public static final int TASK_TARGET_TIME_X = 21;
	public static final int TASK_TARGET_TIME_Y = 22;
	public static final int TARGET_X = 23;
	public static final int TARGET_Y = 24;
	public static final int TARGET_STEP_X = 25;
	public static final int TARGET_STEP_Y = 26;
	public static final int TARGET_TEXT_X = 27;
	public static final int TARGET_TEXT_Y = 28;
	public static final int TARGET_ICON_X = 29;
	public static final int TARGET_ICON_Y = 30;
	/**
	 * The well, the store and the car each get a box of x, y, w and h; the well and the store also
	 * get a bar position.
	 */
	public static final int WELL_X = 31;
	public static final int WELL_Y = 32;
	public static final int WELL_W = 33;
	public static final int WELL_H = 34;
	public static final int WELL_BAR_X = 35;
	public static final int WELL_BAR_Y = 36;
	public static final int STORE_X = 37;
	public static final int STORE_Y = 38;
	public static final int STORE_W = 39;
	public static final int STORE_H = 40;
	public static final int STORE_BAR_X = 41;
	public static final int STORE_BAR_Y = 42;
	public static final int CAR_X = 43;
	public static final int CAR_Y = 44;
	public static final int CAR_W = 45;
	public static final int CAR_H = 46;
	/**
	 * The road is given as two x ends at one y.
	 */
	public static final int ROAD_X1 = 47;
	public static final int ROAD_X2 = 48;
	public static final int ROAD_Y = 49;
	public static final int LABEL_STEP = 50;
	public static final int LABEL_HEIGHT = 51;
	public static final int LABEL_TEXT_X = 52;
	public static final int LABEL_TEXT_Y = 53;
	public static final int LABEL_ICON_X = 54;
	public static final int LABEL_ICON_Y = 55;
	/**
	 * All factory places share this box size; fabricUnit pairs it with the x and y of its row in
	 * place, reading param[56] and param[57].
	 */
	public static final int PLACE_WIDTH = 56;
	public static final int PLACE_HEIGHT = 57;
	public static final int UPGRADE_WIDTH = 58;
	public static final int UPGRADE_HEIGHT = 59;
	public static final int BTN_TIME_X = 60;
	public static final int BTN_TIME_Y = 61;
	public static final int BOOSTER_X = 62;
	public static final int BOOSTER_Y = 63;
	public static final int BOOSTER_STEP = 64;
	public static final int BUTTON_SIZE = 65;
	public static final int STORE_WND_WIDTH = 66;
	public static final int STORE_WND_HEIGHT = 67;
	public static final int STORE_WND_ITEM_STEP = 68;
	public static final int STORE_WND_CAR_X = 69;
	public static final int STORE_WND_CAR_Y = 70;
	public static final int STORE_NAMETEXT_X = 71;
	public static final int STORE_NAMETEXT_Y = 72;
	public static final int STORE_WND_ITEM_X = 73;
	/**
	 * Six x values follow STORE_WND_ITEM_X and six widths follow STORE_WND_ITEM_WIDTH, kept in
	 * matching order.
	 */
	public static final int STORE_WND_ITEM_X_1 = 74;
	public static final int STORE_WND_ITEM_X_2 = 75;
	public static final int STORE_WND_ITEM_X_3 = 76;
	public static final int STORE_WND_ITEM_X_4 = 77;
	public static final int STORE_WND_ITEM_X_5 = 78;
	public static final int STORE_WND_ITEM_WIDTH = 79;
	public static final int STORE_WND_ITEM_WIDTH_1 = 80;
	public static final int STORE_WND_ITEM_WIDTH_2 = 81;
	public static final int STORE_WND_ITEM_WIDTH_3 = 82;
	public static final int STORE_WND_ITEM_WIDTH_4 = 83;
	public static final int STORE_WND_ITEM_WIDTH_5 = 84;
	public static final int STORE_WND_ITEM_H = 85;
	public static final int STORE_WND_PRICE_X = 86;
	public static final int STORE_WND_PRICE_Y = 87;
	public static final int STORE_WND_BOX_X = 88;
	public static final int STORE_WND_BOX_Y = 89;
	public static final int STORE_WND_BOX_STEP_X = 90;
	public static final int STORE_WND_BOX_STEP_Y = 91;
	public static final int STORE_WND_PROGRESS_X = 92;
	public static final int STORE_WND_PROGRESS_Y = 93;
	public static final int STORE_WND_PROGRESS_W = 94;
	public static final int STORE_WND_PROGRESS_H = 95;
	public static final int STORE_WND_LIST_X = 96;
	public static final int STORE_WND_LIST_Y = 97;
	public static final int STORE_WND_LIST_W = 98;
	public static final int STORE_WND_LIST_H = 99;
	public static final int STORE_WND_GO_X = 100;
	public static final int STORE_WND_GO_Y = 101;
	public static final int STORE_WND_CLOSE_X = 102;
	public static final int STORE_WND_CLOSE_Y = 103;
	public static final int UPDATE_WND_WIDTH = 104;
	public static final int UPDATE_WND_HEIGHT = 105;
	public static final int UPDATE_WND_BOX_X = 106;
	public static final int UPDATE_WND_BOX_Y = 107;
	public static final int UPDATE_WND_BOX_W = 108;
	public static final int UPDATE_WND_BOX_H = 109;
	public static final int UPDATE_WND_MONEY_X = 110;
	public static final int UPDATE_WND_MONEY_Y = 111;
	public static final int UPDATE_LEVEL_STEP = 112;
	public static final int UPDATE_LEVEL_Y = 113;
	public static final int FABRIC_LEVEL = 114;
	public static final int UPDATE_WND_YES_X = 115;
	public static final int UPDATE_WND_YES_Y = 116;
	public static final int UPDATE_WND_NO_X = 117;
	public static final int UPDATE_WND_NO_Y = 118;
	public static final int RESULT_TEXTA_Y = 119;
	public static final int RESULT_TEXTB_X = 120;
	public static final int RESULT_TEXTB_Y = 121;
	public static final int RESULT_ICON_X = 122;
	public static final int RESULT_ICON_Y = 123;
	public static final int RESULT_ICON_W = 124;
	public static final int RESULT_ICON_H = 125;
	public static final int RESULT_ICON_S = 126;
	public static final int RESULT_TEXT_X = 127;
	public static final int RESULT_TEXT_Y = 128;
	public static final int RESULT_SCORE_X = 129;
	public static final int RESULT_SCORE_Y = 130;
	public static final int RESULT_TIME_X = 131;
	public static final int RESULT_TIME_Y = 132;
	public static final int RESULT_AWARD_X = 133;
	public static final int RESULT_AWARD_Y = 134;
	public static final int RESULT_AWARD_W = 135;
	public static final int RESULT_AWARD_H = 136;
	public static final int RESULT_BTN_X = 137;
	public static final int RESULT_BTN_Y = 138;
	public static final int TIMEOUT_WIDTH = 139;
	public static final int TIMEOUT_HEIGHT = 140;
	public static final int TIMEOUT_TEXT_X = 141;
	public static final int TIMEOUT_TEXT_Y = 142;
	public static final int TIMEOUT_BUTTON_OK_X = 143;
	public static final int TIMEOUT_BUTTON_OK_Y = 144;
	public static final int TIMEOUT_BUTTON_RF_X = 145;
	public static final int TIMEOUT_BUTTON_RF_Y = 146;
	public static final int TIMEOUT_BUTTON_RF_W = 147;
	public static final int TIMEOUT_BUTTON_RF_H = 148;
	public static final int START_WND_WIDTH = 149;
	public static final int START_WND_HEIGHT = 150;
	public static final int START_TEXT_X1 = 151;
	public static final int START_TEXT_Y1 = 152;
	public static final int START_TEXT_X2 = 153;
	public static final int START_TEXT_Y2 = 154;
	public static final int START_TEXT_X3 = 155;
	public static final int START_TEXT_Y3 = 156;
	public static final int START_MISSION_A_X = 157;
	public static final int START_MISSION_A_Y = 158;
	public static final int START_BUTTON_X = 159;
	public static final int START_BUTTON_Y = 160;
	public static final int START_MISSION_B_X = 161;
	public static final int START_MISSION_B_Y = 162;
	public static final int START_MISSION_A_W = 163;
	public static final int START_MISSION_A_H = 164;
	public static final int START_MISSION_B_W = 165;
	public static final int START_MISSION_B_H = 166;
	public static final int START_MISSION_A_S = 167;
	public static final int START_MISSION_B_S = 168;
	public static final int START_TABLE_X1 = 169;
	public static final int START_TABLE_Y1 = 170;
	public static final int START_TABLE_X2 = 171;
	public static final int START_TABLE_Y2 = 172;
	public static final int START_TABLE_X3 = 173;
	public static final int START_TABLE_Y3 = 174;
	/**
	 * Five x, y pairs for table rows, in order.
	 */
	public static final int START_TABLE_X4 = 175;
	public static final int START_TABLE_Y4 = 176;
	public static final int START_TABLE_X5 = 177;
	public static final int START_TABLE_Y5 = 178;
	public static final int LOST_LIFE_X = 179;
	public static final int LOST_LIFE_Y = 180;
	public static final int PAUSE_CAPTION_X = 181;
	public static final int PAUSE_CAPTION_Y = 182;
	public static final int PAUSE_TEXT_X = 183;
	public static final int PAUSE_TEXT_Y = 184;
	public static final int PAUSE_BUTTON_X = 185;
	public static final int PAUSE_BUTTON_W = 186;
	/**
	 * The pause buttons share one x and width and differ only in their three y values.
	 */
	public static final int PAUSE_BUTTON_Y1 = 187;
	public static final int PAUSE_BUTTON_Y2 = 188;
	public static final int PAUSE_BUTTON_Y3 = 189;
	public static final int REGAME_CAPTION_Y = 190;
	public static final int REGAME_TEXT2_X = 191;
	public static final int REGAME_TEXT2_Y = 192;
	public static final int REGAME_BTN1_X = 193;
	public static final int REGAME_BTN1_Y = 194;
	public static final int REGAME_BTN2_X = 195;
	public static final int REGAME_BTN2_Y = 196;
	public static final int ANIMAL_NUM = 197;
	public static final int PLACE_NUM = 198;
	public static final int WELL_LEVEL = 199;
	public static final int STORE_LEVEL = 200;
	public static final int CAR_LEVEL = 201;
	public static final int PRODUCT_NUM = 202;
	public static final int FABRIC_NUM = 203;
	/**
	 * The last index; a new one goes after it as 205, still above the end marker.
	 */
	public static final int CAGE_NUM = 204;
	// ---- end of param[] indices ----

	public static int[] param;
	public static level[][] Level;
	/**
	 * Per animal kind (rows 9, 10, 11 copy 6, 4, 3): 0 price, 1 extra cage taps (predators), 2 product
	 * id, 3 ms a starving animal lives (predators: ms on the farm), 4 width, 5 height, 6/7 food bar
	 * offset, 8 ms for a full animal to get hungry, 9 speed px/s, 10 seconds to make a product plus one
	 * (MenuUppAnimal lowers it by the animal's upgrade level), 11 food per bite, 12/13 offset of a
	 * dropped product.
	 */
	public static int[][] animalObject;
	/** Factory places: 0 x, 1 y, 2/3 progress bar offset, 4 placeFabricSprite frame, 5 upgrade button dy, 6 upgrade button dx. */
	public static int[][] place;
	/** Per well level 0..6: 0 water, 1 refill price, 2 refill ms, 3 refills itself (1). */
	public static int[][] well;
	/** Per store level 0..5: 0 room, 1 storeSprite frame. */
	public static int[][] store;
	/** Per car level 0..7: 0 boxes, 1 units per box, 2 ms to the city and back. */
	public static int[][] car;
	/** Per product: 0 ms on the ground before it breaks, 1 room in the store, 2 sale price of one. */
	public static int[][] product;
	/** Per factory type: in-level price to go from level n to n+1 (n = 0 builds it). */
	public static int[][] fabricShop;
	/** Per factory type: ms to make one product at level n+1. */
	public static int[][] fabricUpgrade;
	/** Per factory type: 0 input product, 1 output product, 2 inputs used. */
	public static int[][] fabricObject;
	/** Per cage level 0..5: 0 taps to cage a predator, 1 ms a cage holds, 2 ms before an unfinished cage loses a step. */
	public static int[][] cageObject;

	/** Text ids of the VIP levels' names and descriptions: the shop item each level lets the player try. */
	public static final int[] nameLevelVIPID = {241, 230, 247, 285, 221, 245, 247};
	/**
	 * Entry i here and entry i of nameLevelVIPID belong to the same VIP level, so both arrays must
	 * keep seven entries in the same order; entries 2 and 6 share a name and a text.
	 */
	public static final int[] textLevelVIPID = {242, 197, 248, 195, 232, 246, 248};
}
