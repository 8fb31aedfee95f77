/*
 * Simulates one level on a fixed-step game clock rebuilt from wall time, while touches and drawing
 * run once per frame. next() routes each touch by mode: on the field tapField hands it to the
 * first unit that takes it, and a taken product or predator becomes a flight in anims. When a
 * flight ends, stepAnims performs its action, and arrive and updateTargets advance the goals until
 * step() wins, offers time or ends the round. Units keep their drawable state in int arrays (rec)
 * that life and getUnitInfo hand out in draw order. init resets the shared statics on every start
 * or restart.
 */
package com.mg.games.ourfarm.game.farm;

import com.mg.engine.MG_ENGINE;
import com.mg.games.ourfarm.GameConfig;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.menu.MenuBuyMoneyBox;
import com.mg.games.ourfarm.menu.MenuItogo;
import com.mg.games.ourfarm.menu.MenuMapsMain;
import com.mg.games.ourfarm.menu.MenuNeedForce;
import com.mg.games.ourfarm.menu.MenuOurFarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

/**
 * One level being played. GameMenu calls next(now, command) every frame and draws what life() and
 * getUnitInfo() give; this class only keeps the rules.
 *
 * The level starts in MODE_START and runs in MODE_GAME. Its clock (currentTime, ms) runs only while
 * isStop is 0 and is simulated in steps of STEP ms. The player waters the grass from the well, buys
 * animals on the panel, collects their products to the store, feeds factories from the store, loads
 * the car in the store window and sends it to the city for money. Predators come at the times of
 * level.bear and are caged by tapping. The level is won when every goal of level.collection is met:
 * stars by the time (minus time bonuses) against timeGold and timeSilver, coins by the stars, and the
 * listener gets {farm, level, stars, seconds, coins}. Past timePass the time-bonus window
 * (MenuNeedTime) is offered; closed without a bonus the level is lost (MODE_TIMEOUT, one life spent). The second farm
 * (level.farmIndex 2) has no goals: its round ends at timePass in MODE_FINISH_TORPER. On the free farm the lessons
 * (MenuLesson) come once each, as their situations do.
 */
public class Game {

	public static final int MODE_START = 0;
	public static final int MODE_GAME = 1;
	public static final int MODE_PAUSE = 2;
	public static final int MODE_OPEN_STORE = 3;
	public static final int MODE_OPEN_YESNO = 4;
	public static final int MODE_FINISH = 5;
	public static final int MODE_FINISH_LETAET = 6;
	public static final int MODE_LETIT = 7;
	public static final int MODE_SMOTR = 8;
	public static final int MODE_TIMEOUT = 9;
	public static final int MODE_REGAME = 10;
	public static final int MODE_REGAME_2 = 11;
	public static final int MODE_BOOSTER_PAUSE = 12;
	public static final int MODE_QUIT = 13;
	public static final int MODE_FINISH_TORPER = 14;

	/**
	 * Kinds held in slot 0 of the animationTurn rows; stepAnims moves only the flight, drop, boom,
	 * time and bear kinds, and the others just wait out their time.
	 */
	public static final int ANIM_NEW_AWARD = 1;
	public static final int ANIM_BEAR = 2;
	public static final int ANIM_TOGOLD = 3;
	public static final int ANIM_TOSTORE = 4;
	public static final int ANIM_TOSTORE_BOOSTER = 5;
	public static final int ANIM_TOFABRIC = 6;
	public static final int ANIM_TOFABRIC_BOOSTER = 7;
	public static final int ANIM_WELL_EMPTY = 8;
	public static final int ANIM_STORE_FULL = 9;
	public static final int ANIM_NOMONEY = 10;
	public static final int ANIM_ADD_ANIMAL = 11;
	public static final int ANIM_DEATH_ANIMAL = 12;
	public static final int ANIM_ADDTIME_BOOSTER = 13;
	public static final int ANIM_RESTORE_BOOSTER = 14;
	public static final int ANIM_BOOM_PRODUCT = 15;

	// effect types of effectNew, as GameMenu numbers them
	static final int EFFECT_CELL_OPEN = 0;
	static final int EFFECT_MONEY_WELL = 2;
	static final int EFFECT_ADD_MONEY = 3;
	static final int EFFECT_MONEY_RESULT = 4;
	static final int EFFECT_BOOM_CAGE = 5;
	static final int EFFECT_DEATH_ANIMAL = 6;
	static final int EFFECT_FABRIC_DROP = 7;
	static final int EFFECT_WELL_DROP = 8;
	static final int EFFECT_STORE_DROP = 9;
	static final int EFFECT_CAR_DROP = 10;

	// what happens when a flight ends (slot 5 of an animation row)
	static final int ACT_STORE = 1;
	static final int ACT_FABRIC = 2;
	static final int ACT_ANIMAL = 3;
	static final int ACT_REVIVE = 4;

	/** Game ms per simulation step. */
	static final int STEP = 100;
	/** Real ms the level waits in MODE_START unless touched. */
	static final int START_MS = 1500;
	/** Game ms a time bonus takes off the clock. */
	static final int TIME_BONUS_MS = 30000;
	/** Game ms the factory and animal boosters last. */
	static final int BOOST_MS = 30000;
	/** Real ms the time-freeze booster lasts. */
	static final int FREEZE_MS = 10000;
	/**
	 * Ms a product flight takes from pickup to arrival; MARK_MS is how long a warning (no money,
	 * store full, well empty) stays.
	 */
	static final int FLY_MS = 600;
	static final int MARK_MS = 1000;
	/** moneyBoxTab_Booster row offered for an empty booster: slot 0 revive, 1 factories, 2 animals, 3 freeze. */
	static final int[] BOOSTER_ROW = {10, 8, 6, 4};
	/**
	 * moneyBoxTab_Booster row offered when the time button is pressed with no time bonus left.
	 */
	static final int TIME_BONUS_ROW = 0;
	/** Products counted by gameData statistics when they reach the store. */
	static final int EGG = 0, HAM = 1, DOUGH = 3, PIE = 4, BURGER = 6, CREAM = 7, CHEESE = 8, BEAR_CAGED = 9, GOLD_EGG = 12, WOLF_CAGED = 16;

	public static int mode;
	/**
	 * -1 while no star animation runs; win sets 0, and next() stamps currentFinishTime each time
	 * the value changes.
	 */
	public static int currentStar = -1;
	/**
	 * After a win, one entry of 150 per star plus a trailing 0; e.g. 2 stars give {150, 150, 0}.
	 */
	public static int[] FINISH_STAR = {0};
	/**
	 * pokupatBoost is the booster shop row opened from inside the level, -1 when none; init resets
	 * both to -1.
	 */
	public static int pokupatSKM = -1;
	public static int pokupatBoost = -1;
	public static boolean isSpeedFabric;
	public static boolean isSpeedAnimalFarm;
	public static int toAward;
	public static boolean isCurrentLevel;
	public static int listFact;
	public static boolean isTestEnd;
	public static int FWitogoLevel;
	/** Car boxes in the store window: for a car of n boxes rows 3n-3..3n-1 mark n of the 3x3 cells. */
	public static int[][] mask = new int[27][3];

	static {
		// Box c of an n-box car sits in row 3n-3+c/3, column c%3; e.g. n = 4 fills all of row 9
		// and column 0 of row 10, and leaves row 11 empty.
		for (int n = 1; n <= 9; n++)
			for (int c = 0; c < n; c++)
				mask[n * 3 - 3 + c / 3][c % 3] = 1;
	}

	/**
	 * Fixed order built by init: 0 grass, 1 well, 2 car, 3 store, 4 label, 5.. factories, then VIP
	 * signs, factory signs and HUD buttons. Indexes kept elsewhere (storeID, carID, sign targets,
	 * param_panelYesNo[3]) depend on this order.
	 */
	public Unit[] unit;
	public int storeID = 3;
	public int carID = 2;
	/** [1][0] seconds, [3][1] coins, [4][0] 3 - stars. */
	public int[][] result = new int[5][2];
	/**
	 * Rows of the running animations, rebuilt at the end of each next(); null when none run.
	 */
	public int[][] animationTurn;
	/**
	 * Effect queue of {x, y, type, value}; effectNewN is the count, and the array doubles when
	 * full instead of dropping effects.
	 */
	public int[][] effectNew = new int[16][];
	public int effectNewN;
	public int[] sound = new int[16];
	public int soundN;
	/** Music request for GameMenu: 1 play, 2 stop, -1 none. */
	public int isSound = -1;
	/**
	 * 1 stops the simulated clock; windows, lessons and shop offers set it, and resume clears it.
	 */
	public int isStop = 1;
	/**
	 * Set to now - currentTime whenever the clock resumes, so now - startTime is the game time to
	 * reach and paused spans are skipped.
	 */
	public long startTime;
	public long finishTime = -1;
	/** Seconds limits {gold, silver, pass}; timePrize[2 - currentPrize] is the one still reachable. */
	public int[] timePrize;
	/**
	 * 2, 1 or 0 as the shown time is within timeGold, within timeSilver, or beyond; recomputed
	 * every step.
	 */
	public int currentPrize;
	public int money;
	/**
	 * Boosters the player owns: slot 0 revive, 1 factories, 2 animals, 3 freeze; initBooster
	 * reloads them and each use decrements one.
	 */
	public int[] boosterLoc = new int[4];
	public int deathAnimalN;
	public int randomAnimalResult;
	public int transStar;
	public long currentFinishTime;
	public boolean isFinalAnimation;
	public int posFact;
	/** Upgrade window: [2] price, [3] upgrade unit index, [4] FABRIC_UNIT, [5] factory type, [6] its level. */
	public int[] param_panelYesNo = new int[7];
	/** Goals: {kind, id, required, current, done, target frame}. */
	public int[][] target;
	/**
	 * Game ms simulated so far, advanced only by the step sizes inside next(); the shown time
	 * subtracts timeBonusGame.
	 */
	public long currentTime;
	public int timeBonusGame;

	final level lvl;
	private GameListener listener;
	long now;
	int farm;
	Grass grass;
	Well well;
	Car car;
	storeUnit store;
	private Label label;
	/**
	 * Animals, products and marks; they step after the fixed units and leave the list once isLife
	 * is false.
	 */
	final ArrayList<Unit> dyn = new ArrayList<>();
	private final ArrayList<Button> modal = new ArrayList<>();
	/**
	 * Running animation rows; a flight row carries the action performed on arrival in slot 5.
	 */
	private final ArrayList<int[]> anims = new ArrayList<>();
	/**
	 * Kind of each animal killed since the last revive, one entry per death.
	 */
	private final ArrayList<Integer> dead = new ArrayList<>();
	private int[][] drawList;
	private int drawPos;
	private boolean finished;
	private long startAt;
	/**
	 * bearNext is the next row of lvl.bear; boostFabric, boostAnimal and freezeLeft count down the
	 * active boosters; timeCool counts down the time-button cooldown.
	 */
	private int bearNext, boostFabric, boostAnimal, freezeLeft, timeCool, lastStar;
	int cageLevel, lostProducts, cagedN;
	private boolean allPlaces;
	/**
	 * scroll is the store list offset in px (0 or negative); dragY stays -1 unless a drag started
	 * inside the list.
	 */
	private int coins, scroll, dragY = -1, dragScroll;
	/** Where the lesson on screen points, for its button (actionLesson); null when none. */
	private int[] lessonTap;

	/**
	 * now is the real time from which MODE_START's wait is measured.
	 */
	public Game(level lvl, long now) {
		this.lvl = lvl;
		this.now = now;
		init();
	}

	public void setListener(GameListener listener) {
		this.listener = listener;
	}

	private void init() {
		// A negative farm index is taken as farm 0.
		farm = level.farmIndex < 0 ? 0 : level.farmIndex;
		mode = MODE_START;
		currentStar = lastStar = -1;
		FINISH_STAR = new int[]{0};
		pokupatSKM = pokupatBoost = -1;
		isSpeedFabric = isSpeedAnimalFarm = false;
		toAward = 0;
		isCurrentLevel = false;
		listFact = posFact = scroll = 0;
		isTestEnd = false;
		isStop = 1;
		isFinalAnimation = finished = allPlaces = false;
		// MODE_START ends START_MS real ms after this moment, or at the first tap.
		startAt = now;
		finishTime = -1;
		currentTime = timeBonusGame = 0;
		bearNext = lostProducts = cagedN = deathAnimalN = timeCool = 0;
		dyn.clear();
		modal.clear();
		anims.clear();
		dead.clear();
		money = lvl.money;
		int[] p = paramFarm.param;

		ArrayList<Unit> u = new ArrayList<>();
		u.add(grass = new Grass(this));
		u.add(well = new Well(this, vipLevel(paramFarm.WELL_UNIT, 0)));
		u.add(car = new Car(this, vipLevel(paramFarm.CAR_UNIT, 2)));
		u.add(store = new storeUnit(this, vipLevel(paramFarm.STORE_UNIT, 1)));
		u.add(label = new Label(this, lvl.panelAnimal == null ? new int[0] : lvl.panelAnimal));
		// A level with more factories than places keeps only as many as there are places.
		int nf = lvl.fabric == null ? 0 : Math.min(lvl.fabric.length, paramFarm.place.length);
		for (int k = 0; k < nf; k++) {
			int type = lvl.fabric[k][0];
			// Factories on farm 2 start at level 0 whatever the shop level; elsewhere shop level 4
			// + type applies.
			u.add(new fabricUnit(this, k, type, farm == 2 ? 0 : gameData.shopLevel[4 + type]));
		}
		int uw = p[paramFarm.UPGRADE_WIDTH], uh = p[paramFarm.UPGRADE_HEIGHT];
		// targetIdx is the unit index each VIP sign upgrades, matching the build order above: well
		// 1, store 3, car 2.
		Unit[] b = {well, store, car};
		int[] targetIdx = {1, 3, 2};
		// at the building's lower right corner: the store's top edge borders the field, and a sign there would cover products
		for (int s = 0; s < 3; s++)
			u.add(new upgradeUnitVIP(this, u.size(), targetIdx[s], s, b[s].rec[1] + b[s].rec[3] - uw, b[s].rec[2] + b[s].rec[4] - uh));
		for (int k = 0; k < nf; k++) {
			int[] pl = paramFarm.place[k];
			fabricUnit f = (fabricUnit) u.get(5 + k);
			upgradeUnit up = new upgradeUnit(this, u.size(), 5 + k, pl[0] + pl[6], pl[1] + pl[5]);
			// A factory below the maximum level gets a sign priced from fabricShop; on farm 2
			// building on an empty place (level 0) costs nothing.
			if (f.level < p[paramFarm.FABRIC_LEVEL]) up.setPrice(farm == 2 && f.level == 0 ? 0 : paramFarm.fabricShop[f.type][f.level]);
			u.add(up);
		}
		int bs = p[paramFarm.BUTTON_SIZE];
		u.add(new Button(this, paramFarm.BTN_ADD_TIME, 14, p[paramFarm.BTN_TIME_X], p[paramFarm.BTN_TIME_Y], bs, bs, false));
		for (int i = 0; i < 4; i++)
			u.add(new Button(this, paramFarm.BTN_BOOSTER_1 + i, 10 + i, p[paramFarm.BOOSTER_X], p[paramFarm.BOOSTER_Y] + i * p[paramFarm.BOOSTER_STEP], bs, bs, false));
		unit = u.toArray(new Unit[0]);
		for (Unit x : unit)
			if (x instanceof upgradeUnit && !(x instanceof upgradeUnitVIP)) ((upgradeUnit) x).isVisible = ((upgradeUnit) x).canUpgrade();

		// Each row is {kind, count}; a row holding only a kind adds one animal.
		if (lvl.animal != null)
			for (int[] a : lvl.animal)
				for (int i = 0; i < (a.length > 1 ? a[1] : 1); i++) addAnimal(a[0]);
		int v = gameData.commandGame(gameData.GAME_COMMAND_GET_VIP, new int[]{paramFarm.CAT_UNIT});
		// A chosen VIP pet adds one animal whose kind is picked by the VIP value, e.g. VIP cat 1
		// adds kind 4; the golden hen caps its value at 1.
		if (v >= 0) addAnimal(new int[]{10, 4, 7}[v]);
		v = gameData.commandGame(gameData.GAME_COMMAND_GET_VIP, new int[]{paramFarm.DOG_UNIT});
		if (v >= 0) addAnimal(new int[]{11, 3, 8}[v]);
		v = gameData.commandGame(gameData.GAME_COMMAND_GET_VIP, new int[]{paramFarm.GOLDCHICKEN_UNIT});
		if (v >= 0) addAnimal(new int[]{9, 6}[Math.min(v, 1)]);
		v = gameData.commandGame(gameData.GAME_COMMAND_GET_VIP, new int[]{paramFarm.CAGE_UNIT});
		// A VIP cage gives levels from 3 up; otherwise shop level - 1 clamped to 0..2, e.g. shop
		// level 5 gives 2.
		cageLevel = v >= 0 ? 3 + v : Math.max(0, Math.min(2, gameData.shopLevel[3] - 1));

		int n = lvl.collection == null ? 0 : lvl.collection.length;
		target = new int[n][6];
		for (int i = 0; i < n; i++) {
			int[] c = lvl.collection[i], t = target[i];
			t[0] = c[0];
			t[1] = c[1];
			// The required amount is the absolute value; the sign only picks the goal's frame and,
			// for animals, whether their products are counted instead.
			t[2] = Math.abs(c[2]);
			if (c[0] == paramFarm.MONEY_UNIT) t[5] = 2;
			else if (c[0] == paramFarm.ANIMAL_UNIT && c[2] >= 0) t[5] = 3;
			else t[5] = c[2] < 0 ? 1 : 0;
			if (c[0] == paramFarm.ANIMAL_UNIT && c[2] < 0) {
				// a negative animal count asks for that animal's products
				t[0] = paramFarm.PRODUCT_UNIT;
				t[1] = paramFarm.animalObject[c[1]][2];
			}
		}
		// Second limits checked in this order; currentPrize starts at 2 (gold) before any time has
		// passed.
		timePrize = new int[]{lvl.timeGold, lvl.timeSilver, lvl.timePass};
		currentPrize = 2;
		initBooster();
		store.refresh();
		checkAllPlaces();
		// Cleared so the first getUnitInfo builds the draw list from the fresh units.
		drawList = null;
		animationTurn = null;
	}

	/** Level of the well, store or car: a VIP item the player has chosen, else the shop level. */
	private static int vipLevel(int kind, int shopId) {
		int v = gameData.commandGame(gameData.GAME_COMMAND_GET_VIP, new int[]{kind});
		// VIP values from 4 up are levels in their own right; below that the shop level - 1 is
		// used, clamped to 0..3, so shop level 0 gives 0.
		if (v >= 4) return v;
		return Math.max(0, Math.min(3, gameData.shopLevel[shopId] - 1));
	}

	public void initBooster() {
		for (int i = 0; i < 4; i++) boosterLoc[i] = gameData.commandGame(gameData.GAME_COMMAND_BOOSTER_NUM, new int[]{i});
	}

	// ------------------------------------------------------------------ frame

	/** One frame: takes the touch command (may be null), runs the clock and the units. Non-zero once the level has ended. */
	public int next(long now, int[] command) {
		// Real ms since the last frame, clamped to 0..1000, so a long stall advances the freeze
		// and the cooldown by at most one second.
		int rdt = (int) Math.max(0, Math.min(now - this.now, 1000));
		this.now = now;
		if (command != null) command(command);
		// Without a tap the level starts by itself once START_MS real ms have passed.
		if (mode == MODE_START && now - startAt >= START_MS) startLevel();
		if (mode == MODE_GAME && isStop == 0) {
			// isTestEnd is set when the time window opened; the first frame the clock runs again
			// with it still set ends the level as lost.
			if (isTestEnd) {
				lose();
			} else {
				long t = now - startTime;
				// Catches the game clock up to real time in steps of at most STEP; e.g.
				// currentTime 1000 and t 1250 run steps of 100, 100 and 50. The loop stops early
				// once a step changes the mode or stops the clock.
				while (currentTime < t && mode == MODE_GAME && isStop == 0) {
					int dt = (int) Math.min(STEP, t - currentTime);
					currentTime += dt;
					step(dt);
				}
			}
		} else if (mode == MODE_BOOSTER_PAUSE) {
			freezeLeft -= rdt;
			// Flights keep moving during the freeze, timed in real ms.
			stepAnims(rdt);
			// The clock is frozen, so products only cycle 6 frames of 100 real ms here.
			for (Unit u : dyn)
				if (u instanceof Product) u.rec[16] = (int) (now / 100 % 6);
			if (freezeLeft <= 0) {
				mode = MODE_GAME;
				isStop = 0;
				// Rebasing startTime keeps the frozen span out of game time.
				startTime = now - currentTime;
			}
		} else if (mode == MODE_FINISH_LETAET && currentStar == -1) {
			// The coin flight waits until currentStar is back to -1.
			letit();
		}
		if (currentStar != lastStar) {
			lastStar = currentStar;
			currentFinishTime = now;
		}
		// timeCool counts down in real ms, so it also runs while the clock is stopped.
		if (timeCool > 0) timeCool -= rdt;
		lessons();
		hud();
		store.refresh();
		animationTurn = anims.isEmpty() ? null : anims.toArray(new int[0][]);
		// Dropped so the next getUnitInfo rebuilds the draw list from this frame's state.
		drawList = null;
		return finished ? 1 : 0;
	}

	private void step(int dt) {
		// Booster time counts in game ms, so it pauses with the clock; the flag drops when it runs
		// out.
		if (isSpeedFabric && (boostFabric -= dt) <= 0) isSpeedFabric = false;
		if (isSpeedAnimalFarm && (boostAnimal -= dt) <= 0) isSpeedAnimalFarm = false;
		// lvl.bear rows are {second, variant}; several predators due within one step all spawn
		// here.
		while (lvl.bear != null && bearNext < lvl.bear.length && currentTime >= lvl.bear[bearNext][0] * 1000L)
			spawnPredator(lvl.bear[bearNext++][1]);
		for (Unit u : unit)
			if (u.isLife) u.next(dt);
		// Indexed loop over a live size: units added while stepping (dropped products, new
		// animals) join the list and step in this same step.
		for (int i = 0; i < dyn.size(); i++) dyn.get(i).next(dt);
		// Removed backwards after the whole pass, so indexes in the forward loop stay valid.
		for (int i = dyn.size() - 1; i >= 0; i--)
			if (!dyn.get(i).isLife) dyn.remove(i);
		stepAnims(dt);
		updateTargets();
		long shown = currentTime - timeBonusGame;
		// e.g. timeGold 60 and timeSilver 90 with a shown time of 75000 ms give 1 (silver).
		currentPrize = shown <= lvl.timeGold * 1000L ? 2 : shown <= lvl.timeSilver * 1000L ? 1 : 0;
		// Farm 2 never calls win or lose here; reaching timePass is its only end.
		if (farm == 2) {
			if (shown >= lvl.timePass * 1000L) finishTorPer();
		} else if (allDone()) {
			// Goals are checked before the time, so goals met in the step that passes timePass
			// still win.
			win();
		} else if (shown > lvl.timePass * 1000L && !isTestEnd) {
			// out of time: offer a time bonus; if the window closes without one the level is lost
			isTestEnd = true;
			isStop = 1;
			// isTestEnd keeps the window from being offered twice; a negative levelIndex is sent
			// as 0.
			GameUtility.showNeedTime(Math.max(0, level.levelIndex), target);
		}
	}

	private void hud() {
		for (Unit u : unit) {
			if (!(u instanceof Button)) continue;
			int id = u.rec[7], c = 0;
			// Cooldown percent on the button, e.g. timeCool 1000 of its 2000 gives 50; booster
			// buttons show the remaining share of their duration.
			if (id == paramFarm.BTN_ADD_TIME) c = Math.max(0, timeCool) * 100 / 2000;
			else if (id == paramFarm.BTN_BOOSTER_1 + 1 && isSpeedFabric) c = boostFabric * 100 / BOOST_MS;
			else if (id == paramFarm.BTN_BOOSTER_1 + 2 && isSpeedAnimalFarm) c = boostAnimal * 100 / BOOST_MS;
			else if (id == paramFarm.BTN_BOOSTER_1 + 3 && mode == MODE_BOOSTER_PAUSE) c = freezeLeft * 100 / FREEZE_MS;
			u.rec[12] = Math.max(0, c);
		}
	}

	/** Builds the draw list: buildings, then animals and products by their feet, then signs and buttons. */
	public void life() {
		ArrayList<int[]> l = new ArrayList<>();
		for (Unit u : unit)
			if (u.isLife && u.isVis && (u instanceof fabricUnit || u == well || u == store || u == car)) l.add(u.rec);
		ArrayList<Unit> d = new ArrayList<>();
		for (Unit u : dyn)
			if (u.isLife && u.isVis) d.add(u);
		// Sorted by bottom edge (rec[2] + rec[4]) so a unit lower on screen is drawn over one
		// behind it.
		d.sort((a, b) -> a.rec[2] + a.rec[4] - b.rec[2] - b.rec[4]);
		for (Unit u : d) l.add(u.rec);
		for (Unit u : unit)
			if (u.isLife && u.isVis && (u instanceof upgradeUnit || u instanceof Button || u == label)) l.add(u.rec);
		// Window buttons come last, over everything else.
		for (Button u : modal) l.add(u.rec);
		drawList = l.toArray(new int[0][]);
		drawPos = 0;
	}

	/** The next unit record to draw; null at the end, after which it starts again. */
	public int[] getUnitInfo() {
		if (drawList == null) life();
		// The null return marks the end of one pass; drawPos wraps so the caller can walk the list
		// again in the next frame.
		if (drawPos >= drawList.length) {
			drawPos = 0;
			return null;
		}
		return drawList[drawPos++];
	}

	public Unit getUnit(int id) {
		return id >= 0 && id < unit.length ? unit[id] : null;
	}

	int indexOf(Unit u) {
		for (int i = 0; i < unit.length; i++)
			if (unit[i] == u) return i;
		return -1;
	}

	/** Live products on the ground: {id, x, y, room, ms left, ms in all}. */
	public int[][] productLife() {
		ArrayList<int[]> l = new ArrayList<>();
		for (Unit u : dyn)
			if (u instanceof Product && u.isLife) {
				Product p = (Product) u;
				// e.g. a product with 2000 of its 10000 ms left gives {id, x, y, room, 2000,
				// 10000}.
				l.add(new int[]{p.id, p.rec[1], p.rec[2], paramFarm.product[p.id][1], p.life, paramFarm.product[p.id][0]});
			}
		return l.toArray(new int[0][]);
	}

	// ------------------------------------------------------------------ commands

	private void command(int[] c) {
		int code = c[0];
		// The three press codes share one path chosen by mode; in MODE_GAME only COMMAND_TAP acts
		// on the field.
		if (code == paramFarm.COMMAND_TAP || code == paramFarm.COMMAND_TAP_DOWN || code == paramFarm.COMMAND_TAP_BOOSTERPAUSE) {
			if (mode == MODE_START) startLevel();
			else if (mode == MODE_GAME) {
				if (isStop == 0 && code == paramFarm.COMMAND_TAP) tapField(c);
			} else if (mode == MODE_BOOSTER_PAUSE) {
				// While frozen only products react: the topmost one under the touch that the store
				// accepts is collected, at most one per touch.
				for (int i = dyn.size() - 1; i >= 0; i--) {
					Unit u = dyn.get(i);
					if (u instanceof Product && u.hit(c) && collect((Product) u, ANIM_TOSTORE_BOOSTER)) break;
				}
			} else if (mode == MODE_OPEN_STORE) storeTap(c);
			else tapModal(c);
		} else if (code == paramFarm.COMMAND_TAP_MOVE) {
			// The list offset follows the finger: dragScroll + (current y - press y), clamped in
			// scrollList.
			if (mode == MODE_OPEN_STORE && dragY >= 0) scrollList(dragScroll + c[2] - dragY);
		} else if (code == paramFarm.COMMAND_TAP_UP) {
			dragY = -1;
			// Release ends any drag and clears the pressed look of the window buttons.
			for (Button b : modal) b.rec[5] = 0;
		} else {
			eventUnit(c);
		}
	}

	/** Commands from GameMenu outside the touch stream (back key, shop results, sounds). */
	public void eventUnit(int[] c) {
		switch (c[0]) {
		case paramFarm.COMMAND_CLOSE_PAUSE:
			if (mode == MODE_PAUSE) resume();
			break;
		case paramFarm.COMMAND_STORE_CLOSE:
			if (mode == MODE_OPEN_STORE) resume();
			break;
		case paramFarm.COMMAND_CLOSE_YESNO:
			if (mode == MODE_OPEN_YESNO) resume();
			break;
		case paramFarm.COMMAND_START_GAME:
			if (mode == MODE_START) startLevel();
			break;
		case paramFarm.COMMAND_RESULT_GAME:
			// OK on a result: a win goes on to the coin flight, a timeout quits.
			if (mode == MODE_FINISH) resultOk();
			else if (mode == MODE_TIMEOUT) quit();
			break;
		case paramFarm.COMMAND_RESULT_GAME_LETIT:
			if (mode == MODE_FINISH_LETAET) {
				currentStar = -1;
				letit();
			}
			// A resultWndLock above 1 is brought down to 1 whether or not the mode matched.
			if (GameMenu.resultWndLock > 1) GameMenu.resultWndLock = 1;
			break;
		case paramFarm.COMMAND_REGAME_CLOSE:
			if (mode == MODE_REGAME || mode == MODE_REGAME_2) openPause();
			break;
		case paramFarm.COMMAND_ADD_SOUND:
			addSound(c[1]);
			break;
		case paramFarm.COMMAND_LEVEL_UP:
			levelUp(c[1]);
			break;
		}
	}

	/** The shop raised the well (1), car (2) or store (3). */
	private void levelUp(int idx) {
		// The new level is read again through vipLevel, so a chosen VIP item still wins over the
		// shop level.
		if (idx == 1) {
			well.setLevel(vipLevel(paramFarm.WELL_UNIT, 0));
			effect(well.rec[1], well.rec[2], EFFECT_WELL_DROP, 0);
		} else if (idx == 2) {
			car.setLevel(vipLevel(paramFarm.CAR_UNIT, 2));
			effect(car.rec[1], car.rec[2], EFFECT_CAR_DROP, 0);
		} else if (idx == 3) {
			store.setLevel(vipLevel(paramFarm.STORE_UNIT, 1));
			effect(store.rec[1], store.rec[2], EFFECT_STORE_DROP, 0);
		} else {
			return;
		}
		addSound(GameConfig.Sound_Upgrade);
		// Reveals the raised building's VIP sign again while it can still upgrade.
		for (Unit u : unit)
			if (u instanceof upgradeUnitVIP && u.rec[8] == idx && ((upgradeUnitVIP) u).canUpgrade()) {
				u.isLife = u.isVis = true;
			}
	}

	private void tapField(int[] r) {
		// Touch priority: HUD buttons, the animal shop, visible signs, field objects from the most
		// recently added down, buildings, and the grass last; the first unit that takes the tap
		// ends the search.
		for (Unit u : unit)
			if (u instanceof Button && u.hit(r)) {
				hudButton(u.rec[7]);
				return;
			}
		// A tap on the label outside its entries falls through to the units below.
		if (label.hit(r) && label.tap(r)) return;
		for (Unit u : unit)
			if (u instanceof upgradeUnit && ((upgradeUnit) u).isVisible && u.hit(r) && u.tap(r)) return;
		// Backwards, so the most recently added unit gets the first chance.
		for (int i = dyn.size() - 1; i >= 0; i--) {
			Unit u = dyn.get(i);
			if (u.hit(r) && u.tap(r)) return;
		}
		for (Unit u : unit)
			if ((u == store || u == car || u == well || u instanceof fabricUnit) && u.hit(r) && u.tap(r)) return;
		// Whatever is left waters the grass; outside the field it does nothing.
		grass.tap(r);
	}

	private void tapModal(int[] r) {
		for (Button b : modal)
			if (b.hit(r)) {
				// Stays pressed until COMMAND_TAP_UP clears it.
				b.rec[5] = 1;
				button(b.rec[7]);
				return;
			}
	}

	private void button(int id) {
		switch (id) {
		case paramFarm.BTN_CONTINUE:
			isSound = 1;
			resume();
			break;
		case paramFarm.BTN_RESTART:
			openWindow(MODE_REGAME);
			break;
		case paramFarm.BTN_EXIT:
			// Farm 2 exits straight to the totals window without spending a life; other farms ask
			// first through MODE_REGAME_2.
			if (farm == 2) {
				// the round is left early: show what was gathered
				closeButtonModal(0);
				finished = true;
				MenuItogo.ShowForm();
			} else {
				openWindow(MODE_REGAME_2);
			}
			break;
		case paramFarm.BTN_YES:
			if (mode == MODE_REGAME) restart();
			else if (mode == MODE_REGAME_2) {
				// Leaving a level through Yes costs one life, as losing does.
				gameData.addForce(-1, gameData.timeRestore);
				finished = true;
				closeButtonModal(0);
				mode = MODE_QUIT;
			} else if (mode == MODE_OPEN_YESNO) {
				// param_panelYesNo[3] is the index of the sign that opened the window, set by
				// openYesNo.
				Unit u = unit[param_panelYesNo[3]];
				// With too little money the warning flashes over the sign and the window stays
				// open.
				if (money < param_panelYesNo[2]) {
					mark(ANIM_NOMONEY, u.rec[1], u.rec[2]);
				} else {
					// The sign receives COMMAND_CLOSE_YESNO before the clock resumes, so its
					// change is in place for the next step.
					u.addCommand(new int[]{paramFarm.COMMAND_CLOSE_YESNO, 0}, null);
					resume();
				}
			}
			break;
		case paramFarm.BTN_NO:
			if (mode == MODE_OPEN_YESNO) resume();
			else openPause();
			break;
		case paramFarm.BTN_OK:
			if (mode == MODE_FINISH) resultOk();
			else if (mode == MODE_TIMEOUT) quit();
			break;
		case paramFarm.BTN_AWARD:
			toAward = 1;
			resultOk();
			break;
		case paramFarm.BTN_STORE_CLOSE:
			resume();
			break;
		case paramFarm.BTN_STORE_GO:
			// The store window stays open when the car cannot leave (away, or nothing loaded).
			if (car.go()) resume();
			break;
		}
	}

	private void hudButton(int id) {
		if (id == paramFarm.BTN_ADD_TIME) {
			// With no time bonus left the press opens the shop on TIME_BONUS_ROW instead.
			if (gameData.Game_TIMEBONUS > 0) usedTimeBonus();
			else offerBooster(TIME_BONUS_ROW);
			return;
		}
		int i = id - paramFarm.BTN_BOOSTER_1;
		// Ids outside the four booster buttons are ignored.
		if (i < 0 || i > 3) return;
		// An empty booster opens its shop row, e.g. an empty freeze (slot 3) offers row 4.
		if (boosterLoc[i] <= 0) {
			offerBooster(BOOSTER_ROW[i]);
			return;
		}
		if (i == 0) {
			// Revive with nothing dead, or a booster already running, returns before anything is
			// spent.
			if (dead.isEmpty()) return;
			revive();
		} else if (i == 1) {
			if (isSpeedFabric) return;
			isSpeedFabric = true;
			boostFabric = BOOST_MS;
		} else if (i == 2) {
			if (isSpeedAnimalFarm) return;
			isSpeedAnimalFarm = true;
			boostAnimal = BOOST_MS;
		} else {
			mode = MODE_BOOSTER_PAUSE;
			isStop = 1;
			freezeLeft = FREEZE_MS;
		}
		// Reached only when the booster took effect: the saved count and boosterLoc drop by one
		// together.
		gameData.commandGame(gameData.GAME_COMMAND_BOOSTER_ADD, new int[]{i, -1});
		boosterLoc[i]--;
		addSound(GameConfig.Sound_boosterInGame);
	}

	/** Opens the booster shop on row of gameData.moneyBoxTab_Booster; GameMenu buys and resumes. */
	private void offerBooster(int row) {
		pokupatBoost = row;
		// The clock stays stopped while the shop is open.
		isStop = 1;
		MenuBuyMoneyBox.ShowFormFromGame(row);
	}

	/** Spends one time bonus: TIME_BONUS_MS come off the clock. */
	public void usedTimeBonus() {
		if (gameData.Game_TIMEBONUS <= 0) return;
		gameData.Game_TIMEBONUS--;
		// Takes at most the game time not yet covered by bonuses, so the shown time never goes
		// negative; e.g. at 20000 ms with no earlier bonus only 20000 come off.
		timeBonusGame += (int) Math.min(TIME_BONUS_MS, currentTime - timeBonusGame);
		// 2000 real ms of cooldown, shown as a percent on the button by hud().
		timeCool = 2000;
		int[] p = paramFarm.param;
		int[] a = anim(ANIM_ADDTIME_BOOSTER, p[paramFarm.BTN_TIME_X], p[paramFarm.BTN_TIME_Y], 800);
		// Slot 3 is the animation frame, which stepAnims moves from 0 to 7.
		a[3] = 0;
		addSound(GameConfig.Sound_Booster);
	}

	/**
	 * A lesson's button (GameMenu hands on its action when the row has one) does what the lesson points
	 * at, as a tap there: to the store, to the car, to the city, collect, buy, water, start, cage, OK.
	 */
	public void actionLesson(int action) {
		int[] at = lessonTap;
		lessonTap = null;
		// The stored point is replayed as a 1x1 COMMAND_TAP and cleared, so a second call does
		// nothing.
		if (at != null) command(new int[]{paramFarm.COMMAND_TAP, at[0], at[1], 1, 1});
	}

	// ------------------------------------------------------------------ lessons

	/**
	 * On the free farm, shows the first lesson whose situation has come (lessonAt). Level g's lessons
	 * are the rows gameData.lessonLevelId[g], each after the one before it, from level g on; one seen
	 * (gameData.lessonState, saved) never comes again, nor one whose situation is behind the player
	 * (PASSED). The level stops under it as under any window.
	 */
	private void lessons() {
		// No lesson opens over another modal window.
		if (level.farmIndex != 0 || MG_ENGINE.UI.getModalWindow() != -1) return;
		// Groups of levels 0..levelIndex, each row in order; inside a group the scan stops at the
		// first unseen lesson whose situation has not come, so the later lessons of that group
		// wait for it.
		for (int g = 0; g < gameData.lessonLevelId.length && g <= level.levelIndex; g++)
			for (int row : gameData.lessonLevelId[g]) {
				if (gameData.lessonState[row] != 0) continue;
				int[] at = lessonAt(row);
				// PASSED is compared by identity; it marks the lesson seen without showing it.
				if (at == PASSED) {
					gameData.lessonState[row] = 1;
					continue;
				}
				if (at != null) {
					showLesson(row, at);
					return;
				}
				break;
			}
	}

	/** lessonAt's answer for a lesson whose situation can no longer come (the factories stand already). */
	private static final int[] PASSED = new int[0];

	private void showLesson(int row, int[] at) {
		int[] info = gameData.lessonInfo[row];
		// pointer (from above, or from below for frame 1) and hole on the point; the text box keeps clear of it
		boolean below = info[10] == 1;
		// The pointer sits up and left of the point: 70 left and 50 up from above, 60 left and 5
		// up from below.
		info[2] = at[0] - (below ? 60 : 70);
		info[3] = at[1] - (below ? 5 : 50);
		// A text box whose band from y - 20 to y + 260 holds the point moves to y 340 when the
		// point is high (below 300), else to y 10.
		if (at[1] > info[1] - 20 && at[1] < info[1] + 260) info[1] = at[1] < 300 ? 340 : 10;
		lessonTap = at;
		// Marked and saved as soon as it shows, so quitting under the lesson does not bring it
		// back.
		isStop = 1;
		gameData.lessonState[row] = 1;
		gameData.saveUserData();
		GameUtility.showLesson(row);
	}

	/**
	 * The point lesson row is about when its situation is there (its button taps it), else null. The
	 * situation follows the row's action (lessonInfo[row][6], a gameData.LESSON_* value) and its text.
	 */
	private int[] lessonAt(int row) {
		int[] p = paramFarm.param;
		// Top-left of the centred store window; box coordinates below use twice this offset.
		int xx = (p[paramFarm.WIDTH_FARM] - p[paramFarm.STORE_WND_WIDTH]) / 2, yy = (p[paramFarm.HEIGHT_FARM] - p[paramFarm.STORE_WND_HEIGHT]) / 2;
		// field: the level is running; window: the store window is open with no row selected and
		// the car parked.
		boolean field = mode == MODE_GAME && isStop == 0, window = mode == MODE_OPEN_STORE && store.rec[19] == -1 && car.parked();
		int fx = grass.rec[1] + grass.cols * grass.cell / 2, fy = grass.rec[2] + grass.rows * grass.cell / 2;
		switch (row) {
		case 1: // the field
			return field ? new int[]{fx, fy} : null;
		case 2: // bare ground and water in the well: a tap grows grass there
			// Only while a tap would water: water left, no refill running, and bare ground to
			// point at.
			return field && well.water > 0 && well.fill < 0 ? grass.nearest(fx, fy, false) : null;
		case 3: // the coins (as level 2 starts, and after an upgrade)
		case 9:
		case 38:
			int[] a = Util.posAncor(p[paramFarm.WIDTH_FARM], p[paramFarm.HEIGHT_FARM], p[paramFarm.IN_CITY_X], p[paramFarm.IN_CITY_Y],
					p[paramFarm.IN_CITY_WIDTH], p[paramFarm.IN_CITY_HEIGHT], p[paramFarm.IN_CITY_ANCOR]);
			return field ? new int[]{a[0] + p[paramFarm.IN_CITY_MONEY_X] + 20, a[1] + p[paramFarm.IN_CITY_MONEY_Y] + 10} : null;
		case 4: // a hen of the panel the money buys; more hens; a pig
		case 27:
		case 31:
			// Points at the centre of the first panel entry of the right kind (hen 0, or pig 1 for
			// row 31) that the money can buy.
			for (int i = 0; field && i < label.kinds.length; i++)
				if (label.kinds[i] == (row == 31 ? 1 : 0) && money >= label.rec[19 + 3 * i]) return new int[]{label.rec[6] * i + label.rec[6] / 2, label.rec[4] / 2};
			return null;
		case 5: // an egg on the ground, one about to break, dough, ham: to the store
		case 6:
		case 26:
		case 33:
			// Row 6 wants an egg with under 3000 ms left, the blinking phase; the others any
			// landed product of the id.
			int id = row == 26 ? DOUGH : row == 33 ? HAM : EGG, ms = row == 6 ? 3000 : Integer.MAX_VALUE;
			return field ? centre(find(Product.class, u -> u.id == id && u.fall <= 0 && u.life < ms)) : null;
		case 10: // goods in the store the car can take: open it
			for (int i = 0; field && car.parked() && i < store.info.length; i++)
				if (store.isProductToBox(i)) return centre(store);
			return null;
		case 11: // in the store window: a row to the car, a box of the car back to the store, a row to the car again
		case 13:
			int[][] list = store.getList();
			int stepY = p[paramFarm.STORE_WND_ITEM_STEP], h = p[paramFarm.STORE_WND_ITEM_H];
			// Only rows on screen count: row i sits (i - listFact) * stepY + posFact + 15 below
			// the list top, and one cut by the list bottom is skipped.
			for (int i = listFact; window && list != null && i < list.length; i++) {
				int y = store.listBox[1] + (i - listFact) * stepY + posFact + 15;
				if (y + h <= store.listBox[1] + store.listBox[3] && store.isProductToBox(list[i][0]))
					return new int[]{store.listBox[0] + p[paramFarm.STORE_WND_ITEM_X_5] + p[paramFarm.STORE_WND_ITEM_WIDTH_5] / 2, y + h / 2};
			}
			return null;
		case 12:
			return window && car.boxCount[0] > 0 ? new int[]{2 * xx + p[paramFarm.STORE_WND_BOX_X] + p[paramFarm.STORE_WND_BOX_STEP_X] / 2,
					2 * yy + p[paramFarm.STORE_WND_BOX_Y] + p[paramFarm.STORE_WND_BOX_STEP_Y] / 2} : null;
		case 14: // the price of the load; the load to the city
			return window && car.loaded() > 0 ? new int[]{xx + p[paramFarm.STORE_WND_PRICE_X] - 30, yy + p[paramFarm.STORE_WND_PRICE_Y] - 10} : null;
		case 15:
			return window && car.loaded() > 0 ? new int[]{p[paramFarm.STORE_WND_GO_X] + 70, p[paramFarm.STORE_WND_GO_Y] + 30} : null;
		case 16: // the car on its way to the city
			return field && !car.parked() ? new int[]{car.rec[9], car.rec[10]} : null;
		case 17: // the result: back to the map (MenuLesson makes its action LESSON_TOMAP)
			return mode == MODE_FINISH ? new int[]{p[paramFarm.RESULT_BTN_X] + 75, p[paramFarm.RESULT_BTN_Y] + 30} : null;
		case 22: // an empty place's sign the money pays (opens the yes/no window); its Yes builds; passed where all stand
		case 23:
			// With no empty place left both lessons are PASSED, including row 23, which would
			// otherwise wait for the window.
			if (find(fabricUnit.class, f -> f.level == 0) == null) return PASSED;
			if (row == 23) return yes(0);
			return field ? centre(find(upgradeUnit.class, s -> !(s instanceof upgradeUnitVIP) && s.isVisible && s.fabric().level == 0 && money >= s.price)) : null;
		case 24: // a factory standing
			return field ? centre(find(fabricUnit.class, f -> f.level > 0)) : null;
		case 25: // an idle factory whose input is in the store: start it
			return field ? centre(find(fabricUnit.class, f -> f.level > 0 && !f.busy() && store.info[f.input()] >= paramFarm.fabricObject[f.type][2])) : null;
		case 28: // a predator on the field; a tap towards its cage; the caged one, to the store
		case 29:
		case 30:
			// Predators are pointed at only while wholly on screen; row 30 wants a caged one, 28
			// and 29 a free one.
			return field ? centre(find(Animal.class, an -> an.role == 3 && an.caged == (row == 30) && an.rec[1] >= 0 && an.rec[1] + an.rec[3] <= p[paramFarm.WIDTH_FARM])) : null;
		case 32: // a pig on the field
			return field ? centre(find(Animal.class, an -> an.kind == 1)) : null;
		case 34: // a cat; a dog
		case 35:
			return field ? centre(find(Animal.class, an -> an.role == (row == 34 ? 2 : 1))) : null;
		case 36: // a factory's upgrade sign the money pays (opens the yes/no window); its Yes upgrades
			return field ? centre(find(upgradeUnit.class, s -> !(s instanceof upgradeUnitVIP) && s.isVisible && s.fabric().level > 0 && money >= s.price)) : null;
		case 37:
			return yes(1);
		}
		return null;
	}

	/** Yes of the yes/no window open for a factory of level 0 (built by it) or from level (upgraded), else null. */
	private int[] yes(int from) {
		// The window's factory level decides between building (level 0) and upgrading (above 0).
		if (mode != MODE_OPEN_YESNO || param_panelYesNo[4] != paramFarm.FABRIC_UNIT || (param_panelYesNo[6] == 0) != (from == 0)) return null;
		for (Button b : modal)
			if (b.rec[7] == paramFarm.BTN_YES) return centre(b);
		return null;
	}

	/** The first live unit of class c (buildings, then animals and products) that test takes, or null. */
	private <T extends Unit> T find(Class<T> c, Predicate<T> test) {
		// Fixed units are searched before dyn, so a building matches before an animal or product.
		ArrayList<Unit> all = new ArrayList<>(Arrays.asList(unit));
		all.addAll(dyn);
		for (Unit u : all)
			if (u.isLife && c.isInstance(u) && test.test(c.cast(u))) return c.cast(u);
		return null;
	}

	private static int[] centre(Unit u) {
		return u == null ? null : new int[]{u.rec[1] + u.rec[3] / 2, u.rec[2] + u.rec[4] / 2};
	}

	// ------------------------------------------------------------------ windows

	private void openWindow(int m) {
		// The previous window's buttons go first, so only one window's buttons exist at a time.
		closeButtonModal(0);
		mode = m;
		isStop = 1;
		int[] p = paramFarm.param;
		if (m == MODE_PAUSE) {
			int x = p[paramFarm.PAUSE_BUTTON_X], w = p[paramFarm.PAUSE_BUTTON_W];
			// Farm 2 has no restart button, so its two buttons are spread apart by these offsets.
			modal(paramFarm.BTN_CONTINUE, 0, x, p[paramFarm.PAUSE_BUTTON_Y1] + (farm == 2 ? 30 : 0), w);
			if (farm != 2) modal(paramFarm.BTN_RESTART, 1, x, p[paramFarm.PAUSE_BUTTON_Y2], w);
			modal(paramFarm.BTN_EXIT, 2, x, p[paramFarm.PAUSE_BUTTON_Y3] - (farm == 2 ? 20 : 0), w);
		} else if (m == MODE_REGAME || m == MODE_REGAME_2) {
			modal(paramFarm.BTN_YES, 3, p[paramFarm.REGAME_BTN1_X], p[paramFarm.REGAME_BTN1_Y], 140);
			modal(paramFarm.BTN_NO, 4, p[paramFarm.REGAME_BTN2_X], p[paramFarm.REGAME_BTN2_Y], 140);
		} else if (m == MODE_OPEN_YESNO) {
			modal(paramFarm.BTN_YES, 9, p[paramFarm.UPDATE_WND_YES_X], p[paramFarm.UPDATE_WND_YES_Y], 140);
			modal(paramFarm.BTN_NO, 4, p[paramFarm.UPDATE_WND_NO_X], p[paramFarm.UPDATE_WND_NO_Y], 140);
		} else if (m == MODE_OPEN_STORE) {
			modal(paramFarm.BTN_STORE_CLOSE, 5, p[paramFarm.STORE_WND_CLOSE_X], p[paramFarm.STORE_WND_CLOSE_Y], 60);
			modal(paramFarm.BTN_STORE_GO, 6, p[paramFarm.STORE_WND_GO_X], p[paramFarm.STORE_WND_GO_Y], 140);
		} else if (m == MODE_FINISH) {
			modal(paramFarm.BTN_OK, 7, p[paramFarm.RESULT_BTN_X], p[paramFarm.RESULT_BTN_Y], 150);
			// GameMenu draws the award banner's button itself; this one only takes the touch
			if (GameConfig.numNewAward > 0) modal(paramFarm.BTN_AWARD, -1, p[paramFarm.START_BUTTON_X], p[paramFarm.START_BUTTON_Y], 150);
		} else if (m == MODE_TIMEOUT) {
			modal(paramFarm.BTN_OK, 8, p[paramFarm.TIMEOUT_BUTTON_OK_X], p[paramFarm.TIMEOUT_BUTTON_OK_Y], 150);
		}
	}

	private void modal(int id, int slot, int x, int y, int w) {
		// Window buttons are always 60 px high.
		modal.add(new Button(this, id, slot, x, y, w, 60, true));
	}

	/** Drops the buttons of the window that was open. */
	public void closeButtonModal(int how) {
		modal.clear();
		dragY = -1;
	}

	private void resume() {
		closeButtonModal(0);
		mode = MODE_GAME;
		isStop = 0;
		// Rebasing startTime removes the time spent in the window from the game clock.
		startTime = now - currentTime;
	}

	private void startLevel() {
		resume();
		isSound = 1;
		addSound(GameConfig.Sound_StartLevel);
	}

	/** Opens the pause window (the app going to the background passes true). */
	public void pause(boolean suspended) {
		// Only the running level and the restart or exit questions turn into the pause window;
		// other windows stay as they are.
		if (mode == MODE_GAME || mode == MODE_REGAME || mode == MODE_REGAME_2) {
			isSound = 2;
			openPause();
		}
	}

	private void openPause() {
		openWindow(MODE_PAUSE);
	}

	private void restart() {
		if (gameData.Game_Force <= 0) {
			// no life to spend: the window calls pause(false) when it closes
			MenuNeedForce.ShowForm(false, this);
			return;
		}
		gameData.addForce(-1, gameData.timeRestore);
		// init() rebuilds every unit and resets the statics, leaving the level in MODE_START.
		init();
	}

	void openStore() {
		openWindow(MODE_OPEN_STORE);
		// No row selected, and the list starts at the top.
		store.rec[19] = -1;
		scrollList(0);
		addSound(GameConfig.Sound_Store);
	}

	void openYesNo(upgradeUnit u) {
		fabricUnit f = u.fabric();
		// Slots 0 and 1 stay 0; slot 3 is the sign's own unit index, taken from its rec[9].
		param_panelYesNo = new int[]{0, 0, u.price, u.rec[9], paramFarm.FABRIC_UNIT, f.type, f.level};
		openWindow(MODE_OPEN_YESNO);
	}

	private void storeTap(int[] r) {
		// Window buttons take the touch first; if one closed the window (Close, or Go with the car
		// leaving) nothing else is tested.
		tapModal(r);
		if (mode != MODE_OPEN_STORE) return;
		int[] p = paramFarm.param, lb = store.listBox;
		int stepY = p[paramFarm.STORE_WND_ITEM_STEP];
		// The list area reaches 40 px below its box.
		if (intersects(r, lb[0], lb[1], lb[2], lb[3] + 40)) {
			int[][] list = store.getList();
			for (int i = 0; list != null && i < list.length; i++) {
				// Selecting a row needs a tap on its column-5 cell and a product that may go to
				// the car; any other tap in the list starts a drag.
				int y = lb[1] + (i - listFact) * stepY + posFact + 15;
				if (intersects(r, lb[0] + p[paramFarm.STORE_WND_ITEM_X_5], y, p[paramFarm.STORE_WND_ITEM_WIDTH_5], p[paramFarm.STORE_WND_ITEM_H])
						&& store.isProductToBox(list[i][0])) {
					store.rec[19] = i;
					return;
				}
			}
			dragY = r[2];
			dragScroll = scroll;
			return;
		}
		int xx = (p[paramFarm.WIDTH_FARM] - p[paramFarm.STORE_WND_WIDTH]) / 2;
		int yy = (p[paramFarm.HEIGHT_FARM] - p[paramFarm.STORE_WND_HEIGHT]) / 2;
		int sx = p[paramFarm.STORE_WND_BOX_STEP_X], sy = p[paramFarm.STORE_WND_BOX_STEP_Y], box = 0;
		// Walks the mask rows of this car size in reading order, numbering marked cells 0, 1,
		// 2...; the tapped cell's number is the box emptied back to the store.
		for (int j = 0; j < 3; j++)
			for (int i = 0; i < 3; i++)
				if (mask[car.boxes * 3 - 3 + j][i] == 1) {
					if (box < car.boxes && intersects(r, 2 * xx + p[paramFarm.STORE_WND_BOX_X] + sx * i, 2 * yy + p[paramFarm.STORE_WND_BOX_Y] + sy * j, sx, sy)) {
						store.unload(box);
						return;
					}
					box++;
				}
	}

	private void scrollList(int s) {
		int stepY = paramFarm.param[paramFarm.STORE_WND_ITEM_STEP];
		int[][] list = store.getList();
		int rows = list == null ? 0 : list.length;
		// Most negative offset is the hidden rows times stepY; e.g. 10 rows, list height 300 and
		// stepY 60 give -(10 - 5) * 60 = -300.
		int min = -Math.max(0, rows - store.listBox[3] / stepY) * stepY;
		scroll = Math.max(min, Math.min(0, s));
		// e.g. scroll -130 with stepY 60: listFact is 2 rows scrolled out, and posFact is -130 +
		// 120 = -10 px into the third.
		listFact = -scroll / stepY;
		posFact = scroll + listFact * stepY;
	}

	// ------------------------------------------------------------------ end of the level

	private boolean allDone() {
		// A level without goals is never won here.
		if (target.length == 0) return false;
		for (int[] t : target)
			if (t[4] == 0) return false;
		return true;
	}

	private void updateTargets() {
		int[] b = targetPos();
		for (int i = 0; i < target.length; i++) {
			int[] t = target[i];
			// Animal and money goals are recomputed from the current state and can fall again;
			// product goals only grow, in arrive().
			if (t[0] == paramFarm.ANIMAL_UNIT) t[3] = countAnimals(t[1]);
			else if (t[0] == paramFarm.MONEY_UNIT) t[3] = money;
			// done (t[4]) latches: once set it stays even if the count drops.
			if (t[4] == 0 && t[3] >= t[2]) {
				t[4] = 1;
				int[] p = paramFarm.param;
				// The effect goes on the goal's cell in the task panel, placed by Util.posAncor
				// plus the per-goal step.
				effect(b[0] + p[paramFarm.TARGET_X] + p[paramFarm.TARGET_STEP_X] * i, b[1] + p[paramFarm.TARGET_Y] + p[paramFarm.TARGET_STEP_Y] * i, EFFECT_CELL_OPEN, 0);
				addSound(GameConfig.Sound_TargetOK);
			}
		}
	}

	private static int[] targetPos() {
		int[] p = paramFarm.param;
		return Util.posAncor(p[paramFarm.WIDTH_FARM], p[paramFarm.HEIGHT_FARM], p[paramFarm.TASK_X], p[paramFarm.TASK_Y],
				p[paramFarm.TASK_WIDTH], p[paramFarm.TASK_HEIGHT], p[paramFarm.TASK_ANCOR]);
	}

	static int[] cityPos() {
		int[] p = paramFarm.param;
		int[] a = Util.posAncor(p[paramFarm.WIDTH_FARM], p[paramFarm.HEIGHT_FARM], p[paramFarm.IN_CITY_X], p[paramFarm.IN_CITY_Y],
				p[paramFarm.IN_CITY_WIDTH], p[paramFarm.IN_CITY_HEIGHT], p[paramFarm.IN_CITY_ANCOR]);
		return new int[]{a[0] + p[paramFarm.IN_CITY_MONEY_X], a[1] + p[paramFarm.IN_CITY_MONEY_Y]};
	}

	private int countAnimals(int kind) {
		int n = 0;
		for (Unit u : dyn)
			if (u instanceof Animal && u.isLife && ((Animal) u).kind == kind) n++;
		return n;
	}

	private void win() {
		finished = true;
		// Time bonuses count for the result: finishTime is the shown time.
		finishTime = currentTime - timeBonusGame;
		int sec = (int) (finishTime / 1000);
		// e.g. timeGold 60 and timeSilver 90: 75 s gives 2 stars, moneySilver coins and
		// result[4][0] = 1.
		int stars = sec <= lvl.timeGold ? 3 : sec <= lvl.timeSilver ? 2 : 1;
		coins = stars == 3 ? lvl.moneyGold : stars == 2 ? lvl.moneySilver : lvl.moneyPass;
		result = new int[5][2];
		result[1][0] = sec;
		result[3][1] = coins;
		result[4][0] = 3 - stars;
		isCurrentLevel = level.levelStatus == gameData.LVL_HIDDEN;
		randomAnimalResult = Util.getRandom(4);
		FINISH_STAR = new int[stars + 1];
		for (int i = 0; i < stars; i++) FINISH_STAR[i] = 150;
		currentStar = 0;
		transStar = 0;
		currentFinishTime = now;
		// Only a three-star win gets the final animation.
		isFinalAnimation = stars == 3;
		isSound = 2;
		addSound(GameConfig.Sound_Win);
		gameData.addStatistic(gameData.STAT_LEVEL_COMPLETE);
		if (lostProducts == 0) gameData.addStatistic(gameData.STAT_NOLOSTPROFUCT);
		// A negative levelIndex is reported as 0.
		if (listener != null) listener.onLevelComplete(new int[]{farm, Math.max(0, level.levelIndex), stars, sec, coins});
		gameData.addStatistic(gameData.STAT_CALC_STAR);
		GameConfig.numNewAward = gameData.getAwardOn();
		// toAward is 1 when gameData has a current award to show.
		toAward = gameData.awardCurrent[0] != -1 ? 1 : 0;
		int[] p = paramFarm.param;
		effect(p[paramFarm.RESULT_SCORE_X] - 30, p[paramFarm.RESULT_SCORE_Y] + p[paramFarm.RESULT_ICON_S], EFFECT_MONEY_RESULT, 0);
		openWindow(MODE_FINISH);
	}

	private void lose() {
		finished = true;
		// Cleared so the following frames do not call lose again.
		isTestEnd = false;
		finishTime = currentTime - timeBonusGame;
		randomAnimalResult = Util.getRandom(4);
		isSound = 2;
		addSound(GameConfig.Sound_Loose);
		// A lost level costs one life.
		gameData.addForce(-1, gameData.timeRestore);
		GameConfig.numNewAward = gameData.getAwardOn();
		toAward = gameData.awardCurrent[0] != -1 ? 1 : 0;
		openWindow(MODE_TIMEOUT);
	}

	private void finishTorPer() {
		finished = true;
		finishTime = currentTime - timeBonusGame;
		mode = MODE_FINISH_TORPER;
		isStop = 1;
		isSound = 2;
		addSound(GameConfig.Sound_Win);
		MenuItogo.ShowForm();
	}

	/** OK on the result window: the coins fly to the counter (unless a replay earned none), then GameMenu quits. */
	private void resultOk() {
		closeButtonModal(0);
		// A replay marked bad, or a result with no coins, skips the flight and only locks the
		// result window for resultWndLockCNT.
		if (GameMenu.isReGameBad || coins <= 0) {
			mode = MODE_SMOTR;
			GameMenu.resultWndLock = GameMenu.resultWndLockCNT;
		} else if (currentStar != -1) {
			mode = MODE_FINISH_LETAET;
		} else {
			letit();
		}
	}

	private void letit() {
		mode = MODE_LETIT;
		int[] p = paramFarm.param;
		int fx = p[paramFarm.RESULT_SCORE_X] - 30, fy = p[paramFarm.RESULT_SCORE_Y] + p[paramFarm.RESULT_ICON_S];
		int tx = 250, ty = 10;
		// Straight-line length from the score to (250, 10), the same for all five coins.
		int len = Util.sqrt((tx - fx) * (tx - fx) + (ty - fy) * (ty - fy));
		for (int i = 0; i < 5; i++)
			MenuMapsMain.addLetit(new int[]{MenuMapsMain.ANIM_LETIT, (int) MG_ENGINE.TimeNow, tx, ty, fx, fy, len, 0, fx, fy, 142, 0, i * 3, i == 4 ? 1 : 0});
		addSound(GameConfig.Sound_Coins_Animation);
		GameMenu.resultWndLock = GameMenu.resultWndLockCNT;
	}

	private void quit() {
		closeButtonModal(0);
		mode = MODE_QUIT;
	}

	// ------------------------------------------------------------------ farm rules

	/** Buys an animal of the panel: its price leaves the level money and it drops onto the grass. */
	boolean buyAnimal(int kind, int x) {
		int price = paramFarm.animalObject[kind][0];
		// The warning sits at the tapped entry's x, on the lower edge of the panel.
		if (money < price) {
			mark(ANIM_NOMONEY, x, paramFarm.param[paramFarm.LABEL_HEIGHT]);
			return false;
		}
		money -= price;
		int[] pos = grass.randomPos(paramFarm.animalObject[kind][4], paramFarm.animalObject[kind][5]);
		// The animal drops from just above the top (y = -height) to its field position; ACT_ANIMAL
		// adds it there when the flight ends.
		int[] a = anim(ANIM_ADD_ANIMAL, pos[0], -paramFarm.animalObject[kind][5], 700);
		a[3] = pos[0];
		a[4] = pos[1];
		a[5] = ACT_ANIMAL;
		a[6] = kind;
		a[9] = kind;
		a[10] = pos[0];
		a[11] = a[2];
		// Kinds without a sound of their own use sound 0.
		addSound(GameConfig.soundAnimal[kind < GameConfig.soundAnimal.length ? kind : 0]);
		if (kind == 2) gameData.addStatistic(gameData.STAT_BUY_COW);
		return true;
	}

	Animal addAnimal(int kind) {
		int[] pos = grass.randomPos(paramFarm.animalObject[kind][4], paramFarm.animalObject[kind][5]);
		return addAnimal(kind, pos[0], pos[1]);
	}

	Animal addAnimal(int kind, int x, int y) {
		Animal a = new Animal(this, kind, x, y);
		dyn.add(a);
		return a;
	}

	private void spawnPredator(int variant) {
		int[] o = paramFarm.animalObject[5];
		// Enters from a random side: just left of x 0, or at the right edge of the farm.
		boolean left = Util.getRandom(2) == 0;
		int[] pos = grass.randomPos(o[4], o[5]);
		Animal a = addAnimal(5, left ? -o[4] : paramFarm.param[paramFarm.WIDTH_FARM], pos[1]);
		a.variant = variant;
		// Taps a cage needs: the cage level's base, plus the predator's own value, plus the
		// variant; e.g. 3 + 2 + 1 = 6.
		a.needed = paramFarm.cageObject[cageLevel][0] + o[1] + variant;
		addSound(GameConfig.Sound_Alarm);
	}

	void killAnimal(Animal a) {
		a.isLife = false;
		deathAnimalN++;
		// Recorded for revive, which brings back one animal per entry.
		dead.add(a.kind);
		effect(a.rec[1], a.rec[2], EFFECT_DEATH_ANIMAL, 0);
		addSound(GameConfig.Sound_Death);
	}

	/** Revive booster: the dead animals come back by parachute. */
	private void revive() {
		for (int kind : dead) {
			int[] o = paramFarm.animalObject[kind];
			int[] pos = grass.randomPos(o[4], o[5]);
			int gx = grass.rec[1], gy = grass.rec[2];
			// Positions are relative to the grass origin; the drop starts at screen y -150.
			int[] a = anim(ANIM_RESTORE_BOOSTER, pos[0] - gx, -gy - 150, 1500);
			a[3] = 0;
			a[4] = pos[1] - gy;
			a[5] = ACT_REVIVE;
			a[6] = kind;
			a[7] = kind <= 2 ? kind : 0;
			// Slot 8 keeps the start y, because stepAnims overwrites slot 2 as the parachute comes
			// down.
			a[8] = a[2];
			// Shadow drawn where the animal will land, for the same 1500 ms.
			dyn.add(new Mark(this, paramFarm.SHADOW_UNIT, pos[0], pos[1] + o[5] - 20, a[7], 1500));
		}
		dead.clear();
		deathAnimalN = 0;
	}

	void dropProduct(int id, int x, int y) {
		int[] p = paramFarm.param;
		// Clamped so the 40 px product lands inside the farm and below the animal panel.
		x = Math.max(0, Math.min(p[paramFarm.WIDTH_FARM] - 40, x));
		y = Math.max(p[paramFarm.LABEL_HEIGHT], Math.min(p[paramFarm.HEIGHT_FARM] - 40, y));
		dyn.add(new Product(this, id, x, y));
		addSound(GameConfig.Sound_NewProduct);
	}

	void breakProduct(Product pr) {
		pr.isLife = false;
		lostProducts++;
		dyn.add(new Mark(this, paramFarm.CRUSH_UNIT, pr.rec[1], pr.rec[2], 0, 1500));
		int[] a = anim(ANIM_BOOM_PRODUCT, pr.rec[1], pr.rec[2], 500);
		a[3] = 0;
		addSound(GameConfig.Sound_ProductBoom);
	}

	/** Sends a product on the ground to the store; false (and the full-store arrow) if there is no room. */
	boolean collect(Product pr, int kind) {
		if (!pr.isLife) return false;
		// The store is asked first; if it refuses, the product stays on the ground and the
		// full-store warning shows.
		if (!store.reserve(pr.id)) {
			mark(ANIM_STORE_FULL, store.rec[1] + store.rec[3] / 2, store.rec[2] - 40);
			addSound(GameConfig.Sound_Alarm);
			return false;
		}
		pr.isLife = false;
		// The product leaves the field at once but reaches the store only when the flight ends,
		// through arrive.
		fly(kind, pr.id, pr.rec[1], pr.rec[2], store.rec[1] + store.rec[3] / 2, store.rec[2], ACT_STORE, pr.id);
		return true;
	}

	/** Sends a caged predator to the store as product 9 or 16. */
	boolean collect(Animal a) {
		int id = a.variant == 0 ? BEAR_CAGED : WOLF_CAGED;
		if (!store.reserve(id)) {
			mark(ANIM_STORE_FULL, store.rec[1] + store.rec[3] / 2, store.rec[2] - 40);
			return false;
		}
		a.isLife = false;
		int[] f = fly(ANIM_TOSTORE, id, a.rec[1] + a.rec[3] / 2, a.rec[2] + a.rec[4], store.rec[1] + store.rec[3] / 2, store.rec[2], ACT_STORE, id);
		f[15] = 0;
		return true;
	}

	/** A product reached the store: goals, statistics and the event count. */
	private void arrive(int id) {
		// Product goals and statistics count on arrival, not at the tap.
		store.put(id);
		addSound(GameConfig.Sound_ToStore);
		for (int[] t : target)
			if (t[0] == paramFarm.PRODUCT_UNIT && t[1] == id) t[3]++;
		if (id == EGG) gameData.addStatistic(gameData.STAT_GET_EGG);
		else if (id == GOLD_EGG) gameData.addStatistic(gameData.STAT_GET_GOLDEGG);
		else if (id == CHEESE) gameData.addStatistic(gameData.STAT_GET_CHEESE);
		else if (id == CREAM) gameData.addStatistic(gameData.STAT_GET_CREAM);
		else if (id == BURGER) gameData.addStatistic(gameData.STAT_GET_BIGMACK);
		else if (id == BEAR_CAGED || id == WOLF_CAGED) gameData.addStatistic(gameData.STAT_GET_PREDATOR);
		// Farm 0 with the event running: event type 0 counts pies, any other type counts caged
		// predators.
		if (farm == 0 && MenuMapsMain.FW_eventState > 0
				&& (MenuMapsMain.FW_type == 0 ? id == PIE : id == BEAR_CAGED || id == WOLF_CAGED))
			FWitogoLevel++;
	}

	void caged() {
		// The statistic fires only on the third cage of the level; later cages do not repeat it.
		if (++cagedN == 3) gameData.addStatistic(gameData.STAT_MANY_PREDATOR);
	}

	/** Every factory place holds a built factory. */
	void checkAllPlaces() {
		int built = 0;
		for (Unit u : unit)
			if (u instanceof fabricUnit && ((fabricUnit) u).level > 0) built++;
		// allPlaces latches, so the statistic is added once per level.
		if (!allPlaces && built == paramFarm.place.length) {
			allPlaces = true;
			gameData.addStatistic(gameData.STAT_ALL_PLACE);
		}
	}

	// ------------------------------------------------------------------ queues

	void effect(int x, int y, int type, int value) {
		// Grows by doubling (16, 32, 64...), so effects queued in one frame are never dropped.
		if (effectNewN == effectNew.length) {
			int[][] t = new int[effectNewN * 2][];
			System.arraycopy(effectNew, 0, t, 0, effectNewN);
			effectNew = t;
		}
		effectNew[effectNewN++] = new int[]{x, y, type, value};
	}

	void addSound(int id) {
		if (soundN == sound.length) {
			int[] t = new int[soundN * 2];
			System.arraycopy(sound, 0, t, 0, soundN);
			sound = t;
		}
		sound[soundN++] = id;
	}

	/** Animation row: 0 kind, 1/2 position, 12 ms run, 13 ms in all; the other slots by kind. */
	int[] anim(int kind, int x, int y, int ms) {
		int[] a = new int[16];
		a[0] = kind;
		a[1] = x;
		a[2] = y;
		a[13] = ms;
		// Slot 14 is a scale percent, 100 unless a caged predator's flight shrinks it.
		a[14] = 100;
		anims.add(a);
		return a;
	}

	void mark(int kind, int x, int y) {
		anim(kind, x, y, MARK_MS);
	}

	/** A product flying from (fx,fy) to (tx,ty); 9 product, 10/11 where it is now, 5/6 what happens on arrival. */
	int[] fly(int kind, int id, int fx, int fy, int tx, int ty, int act, int arg) {
		int[] a = anim(kind, fx, fy, FLY_MS);
		a[3] = tx;
		a[4] = ty;
		a[5] = act;
		a[6] = arg;
		a[9] = id;
		a[10] = fx;
		a[11] = fy;
		return a;
	}

	private void stepAnims(int dt) {
		for (int i = 0; i < anims.size(); i++) {
			int[] a = anims.get(i);
			a[12] += dt;
			// d is at least 1, so a 0 ms row does not divide by zero; t stops at d, so positions
			// stay on the target.
			int t = Math.min(a[12], a[13]), d = Math.max(1, a[13]);
			switch (a[0]) {
			case ANIM_TOSTORE:
			case ANIM_TOSTORE_BOOSTER:
			case ANIM_TOFABRIC:
			case ANIM_TOFABRIC_BOOSTER:
				// Linear interpolation; e.g. 300 of 600 ms puts slot 10 halfway from slot 1 to
				// slot 3.
				a[10] = a[1] + (a[3] - a[1]) * t / d;
				a[11] = a[2] + (a[4] - a[2]) * t / d;
				// Caged predators shrink from 100 to 60 percent on the way.
				a[14] = a[9] == BEAR_CAGED || a[9] == WOLF_CAGED ? 100 - 40 * t / d : 100;
				break;
			case ANIM_ADD_ANIMAL:
				a[11] = a[2] + (a[4] - a[2]) * t / d;
				break;
			case ANIM_RESTORE_BOOSTER:
				a[2] = a[8] + (a[4] - a[8]) * t / d;
				break;
			case ANIM_BOOM_PRODUCT:
				a[3] = 5 * t / d;
				break;
			case ANIM_ADDTIME_BOOSTER:
				a[3] = 7 * t / d;
				break;
			case ANIM_BEAR:
				// The fleeing bear moves by slot 4 per 10 game ms (±3, so 30 px per 100 ms) and
				// cycles 6 frames of 120 ms.
				a[1] += a[4] * dt / 10;
				a[9] = a[12] / 120 % 6;
				break;
			}
			if (a[12] >= a[13]) {
				// Removed before its action runs, and i stepped back so the next row is not
				// skipped.
				anims.remove(i--);
				if (a[5] == ACT_STORE) arrive(a[6]);
				else if (a[5] == ACT_FABRIC) ((fabricUnit) unit[a[6]]).start();
				else if (a[5] == ACT_ANIMAL) addAnimal(a[6], a[3], a[4]);
				else if (a[5] == ACT_REVIVE) addAnimal(a[6], a[1] + grass.rec[1], a[4] + grass.rec[2]);
			}
		}
	}

	static boolean intersects(int[] r, int x, int y, int w, int h) {
		// r is a command {code, x, y, w, h}; true when its box and the given box overlap with
		// positive area.
		return r[1] < x + w && r[1] + r[3] > x && r[2] < y + h && r[2] + r[4] > y;
	}

	// ------------------------------------------------------------------ units of the field

	/** Grass field (unit 0): per cell a level 0..7, which is also its grassSprite frame, column by column from slot 5. */
	static final class Grass extends Unit {
		final int cols, rows, cell;

		Grass(Game g) {
			// Cells are stored column by column: cell (i, j) is at rec[5 + i * rows + j].
			super(g, paramFarm.GRASS_UNIT, 5 + cells());
			int[] p = paramFarm.param;
			cell = p[paramFarm.SIZE_UNIT_AREA];
			cols = p[paramFarm.WIDTH_AREA] / cell;
			rows = p[paramFarm.HEIGHT_AREA] / cell;
			setBox(p[paramFarm.GRASS_X], p[paramFarm.GRASS_Y], cols * cell, rows * cell);
			rec[3] = cols;
			// e.g. 8 columns give full grass (level 7) in columns 2..5, the middle half; rows
			// likewise.
			rec[4] = rows;
			// the level starts with grass in the middle half of the field
			for (int i = cols / 4; i < cols - cols / 4; i++)
				for (int j = rows / 4; j < rows - rows / 4; j++) rec[5 + i * rows + j] = 7;
		}

		private static int cells() {
			int[] p = paramFarm.param;
			return (p[paramFarm.WIDTH_AREA] / p[paramFarm.SIZE_UNIT_AREA]) * (p[paramFarm.HEIGHT_AREA] / p[paramFarm.SIZE_UNIT_AREA]);
		}

		@Override
		boolean hit(int[] r) {
			return intersects(r, rec[1], rec[2], cols * cell, rows * cell);
		}

		/** Cell index under a point, -1 outside. */
		int cellAt(int x, int y) {
			// floorDiv keeps points just left of or above the field negative, so they give -1
			// instead of cell 0.
			int i = Math.floorDiv(x - rec[1], cell), j = Math.floorDiv(y - rec[2], cell);
			return i < 0 || j < 0 || i >= cols || j >= rows ? -1 : i * rows + j;
		}

		boolean has(int c) {
			return c >= 0 && rec[5 + c] > 0;
		}

		void eat(int c) {
			if (rec[5 + c] > 0) rec[5 + c]--;
		}

		/** Centre of the cell with grass (or, has false, without) nearest to (x,y), or null. */
		int[] nearest(int x, int y, boolean has) {
			int best = -1, bd = Integer.MAX_VALUE;
			for (int c = 0; c < cols * rows; c++) {
				if ((rec[5 + c] > 0) != has) continue;
				// Squared distances to cell centres; a tie keeps the earlier cell in column order.
				int dx = rec[1] + (c / rows) * cell + cell / 2 - x, dy = rec[2] + (c % rows) * cell + cell / 2 - y;
				if (dx * dx + dy * dy < bd) {
					bd = dx * dx + dy * dy;
					best = c;
				}
			}
			return best < 0 ? null : new int[]{rec[1] + (best / rows) * cell + cell / 2, rec[2] + (best % rows) * cell + cell / 2};
		}

		/** A random top-left for a w x h animal standing on the field. */
		int[] randomPos(int w, int h) {
			// x keeps the whole animal inside the field width; y may start up to half its height
			// above the field top.
			return new int[]{rec[1] + Util.getRandom(Math.max(1, cols * cell - w)), rec[2] - h / 2 + Util.getRandom(Math.max(1, rows * cell - h / 2))};
		}

		/** Watering: one unit of well water grows grass on the touched cell and its four neighbours. */
		@Override
		boolean tap(int[] r) {
			int c = cellAt(r[1] + r[3] / 2, r[2] + r[4] / 2);
			if (c < 0) return false;
			// An empty or refilling well still takes the tap but only shows the empty warning.
			if (!game.well.useWater()) {
				game.mark(ANIM_WELL_EMPTY, game.well.rec[1] + game.well.rec[3] / 2, game.well.rec[2] - 40);
				return true;
			}
			int ci = c / rows, cj = c % rows;
			// The touched cell and its four edge neighbours, clipped to the field, are set to full
			// grass.
			int[][] around = {{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}};
			for (int[] d : around) {
				int i = ci + d[0], j = cj + d[1];
				if (i >= 0 && j >= 0 && i < cols && j < rows) rec[5 + i * rows + j] = 7;
			}
			game.effect(r[1] + r[3] / 2, r[2] + r[4] / 2, EFFECT_MONEY_WELL, 0);
			game.addSound(GameConfig.Sound_Watering);
			return true;
		}
	}

	/** Well: 5 level, 6 water, 7 room, 8 percent empty (while filling: percent still to wait), 9 state 0 some water, 1 filling, 2 empty, 3 full; 10/11 bar offset; 14/15 draw position; 17 animation step. */
	static final class Well extends Unit {
		/**
		 * fill is the ms left of a refill, -1 when none runs.
		 */
		int water, cap, price, fillMs, fill = -1, animT;
		boolean auto;

		Well(Game g, int lvl) {
			super(g, paramFarm.WELL_UNIT, 18);
			int[] p = paramFarm.param;
			setBox(p[paramFarm.WELL_X], p[paramFarm.WELL_Y], p[paramFarm.WELL_W], p[paramFarm.WELL_H]);
			rec[10] = p[paramFarm.WELL_BAR_X];
			rec[11] = p[paramFarm.WELL_BAR_Y];
			rec[14] = rec[1];
			rec[15] = rec[2];
			setLevel(lvl);
			// A new well starts full.
			water = cap;
			refresh();
		}

		void setLevel(int lvl) {
			int[] w = paramFarm.well[lvl];
			rec[5] = lvl;
			cap = w[0];
			price = w[1];
			fillMs = w[2];
			auto = w[3] == 1;
			refresh();
		}

		boolean useWater() {
			// No water can be drawn while refilling.
			if (water <= 0 || fill >= 0) return false;
			water--;
			// A self-filling well starts refilling as soon as its last unit is used.
			if (water == 0 && auto) fill = fillMs;
			refresh();
			return true;
		}

		/** Refills for its price (free for a self-filling well). */
		@Override
		boolean tap(int[] r) {
			// A full or already refilling well takes the tap without effect.
			if (fill >= 0 || water >= cap) return true;
			if (!auto && game.money < price) {
				game.mark(ANIM_NOMONEY, rec[1] + rec[3] / 2, rec[2] - 40);
				return true;
			}
			if (!auto) game.money -= price;
			fill = fillMs;
			game.addSound(GameConfig.Sound_WellFilling);
			refresh();
			return true;
		}

		@Override
		void step(int dt) {
			if (fill >= 0) {
				fill -= dt;
				animT += dt;
				rec[17] = animT / 100 % 6;
				if (fill < 0) {
					water = cap;
					rec[17] = 0;
				}
			}
			refresh();
		}

		void refresh() {
			// Skipped until setLevel has set a capacity, so the division by cap below cannot be by
			// zero.
			if (cap <= 0) return;
			rec[6] = water;
			rec[7] = cap;
			// e.g. water 3 of 4 gives 25 percent empty; while filling, 1500 ms left of 3000 gives
			// 50.
			rec[8] = fill >= 0 ? fill * 100 / Math.max(1, fillMs) : 100 - water * 100 / cap;
			rec[9] = fill >= 0 ? 1 : water == 0 ? 2 : water == cap ? 3 : 0;
		}
	}

	/** Car: 5 level, 7 at the farm, 8 road progress 0..1000 (500 = in the city), 9/10 road position, 12 drawn. */
	static final class Car extends Unit {
		/**
		 * elapsed is -1 while parked and counts game ms while on the road.
		 */
		int boxes, boxSize, trip, elapsed = -1;
		boolean sold;
		final int[] boxProduct = new int[9], boxCount = new int[9];

		Car(Game g, int lvl) {
			super(g, paramFarm.CAR_UNIT, 13);
			int[] p = paramFarm.param;
			setBox(p[paramFarm.CAR_X], p[paramFarm.CAR_Y], p[paramFarm.CAR_W], p[paramFarm.CAR_H]);
			rec[7] = 1;
			rec[12] = 1;
			java.util.Arrays.fill(boxProduct, -1);
			setLevel(lvl);
		}

		void setLevel(int lvl) {
			int[] c = paramFarm.car[lvl];
			rec[5] = lvl;
			// Box count clamped to 1..9, the sizes mask has rows for.
			boxes = Math.max(1, Math.min(9, c[0]));
			boxSize = c[1];
			trip = c[2];
		}

		boolean parked() {
			return elapsed < 0;
		}

		/** Units of a product the boxes can still take. */
		int room(int id) {
			// A car on the road takes nothing.
			if (!parked()) return 0;
			int n = 0;
			for (int i = 0; i < boxes; i++)
				if (boxProduct[i] == id) n += boxSize - boxCount[i];
				else if (boxProduct[i] < 0) n += boxSize;
			return n;
		}

		/** Loads up to n of a product, filling its own boxes first; returns how many went in. */
		int load(int id, int n) {
			int done = 0;
			// Pass 0 tops up boxes already holding the product, pass 1 opens empty ones; e.g.
			// boxSize 5, box 0 holding 3 of it, box 1 empty, n 4: 2 go to box 0 and 2 to box 1.
			for (int pass = 0; pass < 2; pass++)
				for (int i = 0; i < boxes && done < n; i++) {
					if (pass == 0 ? boxProduct[i] != id : boxProduct[i] >= 0) continue;
					int k = Math.min(n - done, boxSize - boxCount[i]);
					if (k <= 0) continue;
					boxProduct[i] = id;
					boxCount[i] += k;
					done += k;
				}
			return done;
		}

		void unload(int box, int n) {
			boxCount[box] -= n;
			// An emptied box forgets its product so it can take any other.
			if (boxCount[box] <= 0) {
				boxCount[box] = 0;
				boxProduct[box] = -1;
			}
		}

		int loaded() {
			int n = 0;
			for (int i = 0; i < boxes; i++) n += boxCount[i];
			return n;
		}

		int value() {
			int v = 0;
			// Value is each box's count times its product's price column, product[id][2].
			for (int i = 0; i < boxes; i++)
				if (boxProduct[i] >= 0) v += boxCount[i] * paramFarm.product[boxProduct[i]][2];
			return v;
		}

		/** Leaves for the city if anything is loaded. */
		boolean go() {
			if (!parked() || loaded() == 0) return false;
			elapsed = 0;
			sold = false;
			rec[7] = 0;
			game.addSound(GameConfig.Sound_CarToCity);
			gameData.addStatistic(gameData.STAT_FLY_TO_CITY);
			return true;
		}

		@Override
		boolean tap(int[] r) {
			if (!parked()) return false;
			// A tap on a loaded car sends it; an empty one opens the store window for loading.
			if (!go()) game.openStore();
			return true;
		}

		@Override
		void step(int dt) {
			if (parked()) return;
			elapsed += dt;
			// Progress in thousandths of the trip; e.g. trip 10000 ms and elapsed 2500 give 250.
			int p = (int) Math.min(1000, elapsed * 1000L / Math.max(1, trip));
			rec[8] = p;
			int[] pr = paramFarm.param;
			// Out and back on one line: progress 250 and 750 both put the car at the midpoint
			// between ROAD_X1 and ROAD_X2.
			int d = p < 500 ? p : 1000 - p;
			rec[9] = pr[paramFarm.ROAD_X1] + (pr[paramFarm.ROAD_X2] - pr[paramFarm.ROAD_X1]) * d / 500;
			rec[10] = pr[paramFarm.ROAD_Y];
			// Sold once per trip, at the midpoint; the boxes empty there, so the return leg
			// carries nothing.
			if (!sold && p >= 500) {
				// in the city: the load is sold
				sold = true;
				int v = value();
				game.money += v;
				java.util.Arrays.fill(boxProduct, -1);
				java.util.Arrays.fill(boxCount, 0);
				int[] c = cityPos();
				game.effect(c[0], c[1], EFFECT_ADD_MONEY, v);
				game.addSound(GameConfig.Sound_AddMoney);
			}
			// Back at the farm: parked again and ready to load.
			if (elapsed >= trip) {
				elapsed = -1;
				rec[7] = 1;
				rec[8] = 0;
			}
		}
	}

	/** A product on the ground: 5 id, 8 scale percent, 10/11 draw offset (falling), 16 freeze-booster frame. */
	static final class Product extends Unit {
		final int id;
		/**
		 * fall is the 300 ms drop after the product appears; life counts down from the product's
		 * lifetime in product[id][0].
		 */
		int life, fall = 300;

		Product(Game g, int id, int x, int y) {
			super(g, paramFarm.PRODUCT_UNIT, 17);
			this.id = id;
			setBox(x, y, 40, 40);
			rec[5] = id;
			rec[8] = 100;
			rec[11] = -30;
			life = paramFarm.product[id][0];
		}

		@Override
		void step(int dt) {
			if (fall > 0) {
				fall -= dt;
				// The draw offset eases from -30 to 0 over the drop.
				rec[11] = -30 * Math.max(fall, 0) / 300;
			}
			if (life <= 0) return;
			life -= dt;
			// In the last 3000 ms the scale alternates between 100 and 112 every 150 ms; at 0 the
			// product breaks.
			if (life <= 0) game.breakProduct(this);
			else rec[8] = life < 3000 ? 100 + life / 150 % 2 * 12 : 100;
		}

		@Override
		boolean tap(int[] r) {
			game.collect(this, ANIM_TOSTORE);
			return true;
		}
	}

	/** Crush left by a broken product (3 frame, 4 alpha) or the shadow of an animal coming down (3 sprite); goes after its time. */
	static final class Mark extends Unit {
		final int total;
		int left;

		Mark(Game g, int kind, int x, int y, int v, int ms) {
			super(g, kind, 5);
			rec[1] = x;
			rec[2] = y;
			rec[3] = v;
			// Alpha starts at 255; a crush fades linearly over its time.
			rec[4] = 255;
			total = left = ms;
		}

		@Override
		boolean hit(int[] r) {
			// Never takes a tap, so touches pass through to what lies below.
			return false;
		}

		@Override
		void step(int dt) {
			left -= dt;
			if (rec[0] == paramFarm.CRUSH_UNIT) rec[4] = Math.max(0, 255 * left / total);
			if (left <= 0) isLife = false;
		}
	}

	/**
	 * Animals. Farm animals (kinds 0 hen, 1 pig, 2 cow, 6/9 speckled hen) eat grass, make their product
	 * and die after starving. Dogs (3, 8, 11) cage predators, cats (4, 7, 10) carry products to the
	 * store, predators (5) roam, kill farm animals, and are caged by taps and then carried to the store.
	 * Record: 1-4 box, 5 sprite, 6 bar percent, 9 animation row, 10 kind, 13 state (3 in a cage), 18 cage
	 * step, 20 cage scale, 22 attack (-1 none), 23/24 bar offset, 27 frame, 28 facing left / cage kind.
	 */
	static final class Animal extends Unit {
		/**
		 * Food runs 0..FOOD; BITE_MS is the time between two bites of grass.
		 */
		static final int FOOD = 10000, BITE_MS = 500;
		final int kind, role;
		int food = FOOD, starve, prod, biteT, animT, destX = -1, destY;
		int variant, needed, stay, decayT, hold, attackT, moveT;
		boolean caged;

		Animal(Game g, int kind, int x, int y) {
			super(g, paramFarm.ANIMAL_UNIT, 31);
			this.kind = kind;
			int[] o = paramFarm.animalObject[kind];
			setBox(x, y, o[4], o[5]);
			rec[5] = kind;
			rec[6] = 100;
			rec[10] = kind;
			rec[22] = -1;
			rec[23] = o[6];
			rec[24] = o[7];
			// Role from kind: 3 predator, 1 dog, 2 cat, 0 farm animal.
			role = kind == 5 ? 3 : kind == 3 || kind == 8 || kind == 11 ? 1 : kind == 4 || kind == 7 || kind == 10 ? 2 : 0;
			stay = o[3];
		}

		int[] o() {
			return paramFarm.animalObject[kind];
		}

		int footX() {
			return rec[1] + rec[3] / 2;
		}

		int footY() {
			return rec[2] + rec[4];
		}

		/** Walks towards a top-left position; true when there. */
		boolean moveTo(int tx, int ty, int dt) {
			int dx = tx - rec[1], dy = ty - rec[2];
			// frames are shorter than a pixel's walk: the time is kept until it makes whole pixels
			moveT += dt;
			// m is the px the kept time buys at o[9] px per second, and that time is taken back
			// out; e.g. speed 25 and moveT 100 give m 2 and keep 20 ms.
			int d = Util.sqrt(dx * dx + dy * dy), m = o()[9] * moveT / 1000;
			moveT -= m * 1000 / Math.max(1, o()[9]);
			animT += dt;
			rec[27] = animT / 120 % 6;
			if (dx != 0) rec[28] = dx < 0 ? 1 : 0;
			if (d <= m) {
				rec[1] = tx;
				rec[2] = ty;
				return true;
			}
			// Steps along the straight line, rounding each axis to whole px.
			rec[1] += Math.round((float) dx * m / d);
			rec[2] += Math.round((float) dy * m / d);
			return false;
		}

		void wander(int dt) {
			if (destX < 0) {
				int[] p = game.grass.randomPos(rec[3], rec[4]);
				destX = p[0];
				destY = p[1];
			}
			// A reached destination is dropped, so the next call picks a new random one.
			if (moveTo(destX, destY, dt)) destX = -1;
		}

		/** Walks to put its feet on (x,y). */
		boolean goFeet(int x, int y, int dt) {
			return moveTo(x - rec[3] / 2, y - rec[4], dt);
		}

		Animal nearest(boolean prey) {
			Animal best = null;
			int bd = Integer.MAX_VALUE;
			for (Unit u : game.dyn) {
				if (!(u instanceof Animal) || !u.isLife) continue;
				Animal a = (Animal) u;
				// prey true looks for farm animals, false for predators not yet caged.
				if (prey ? a.role != 0 : a.role != 3 || a.caged) continue;
				int dx = a.footX() - footX(), dy = a.footY() - footY();
				if (dx * dx + dy * dy < bd) {
					bd = dx * dx + dy * dy;
					best = a;
				}
			}
			return best;
		}

		int dist(Unit u) {
			int dx = u.rec[1] + u.rec[3] / 2 - footX(), dy = u.rec[2] + u.rec[4] - footY();
			return Util.sqrt(dx * dx + dy * dy);
		}

		@Override
		void step(int dt) {
			if (role == 0) farm(dt);
			else if (role == 1) dog(dt);
			else if (role == 2) cat(dt);
			else predator(dt);
		}

		private void farm(int dt) {
			int[] o = o();
			// Food falls by FOOD per o[8] ms; e.g. o[8] 60000 and a 100 ms step take 16.
			if (o[8] > 0) food = Math.max(0, food - (int) ((long) FOOD * dt / o[8]));
			Grass gr = game.grass;
			int c = gr.cellAt(footX(), footY() - 4);
			// Eats only below 90 percent and with grass under its feet; each BITE_MS lowers that
			// cell one level and adds o[11] percent of FOOD.
			if (food < FOOD * 9 / 10 && gr.has(c)) {
				rec[9] = 1;
				biteT += dt;
				if (biteT >= BITE_MS) {
					biteT = 0;
					gr.eat(c);
					food = Math.min(FOOD, food + o[11] * FOOD / 100);
				}
			} else {
				rec[9] = 0;
				biteT = 0;
				// Below half food it heads for the nearest grass, otherwise it wanders.
				int[] n = food < FOOD / 2 ? gr.nearest(footX(), footY(), true) : null;
				if (n != null) goFeet(n[0], n[1] + 4, dt);
				else wander(dt);
			}
			if (food > 0) {
				starve = 0;
				prod += Game.isSpeedAnimalFarm ? dt * 2 : dt;
				// animaLev holds the upgrade for hen, pig and cow; every other farm kind uses
				// entry 3.
				int up = MenuOurFarm.animaLev[kind <= 2 ? kind : 3];
				// The interval is (o[10] - upgrade - 1) s, at least 1 s; the animal booster
				// doubles the progress and so halves it.
				if (prod >= Math.max(1, o[10] - up - 1) * 1000) {
					prod = 0;
					game.dropProduct(o[2], rec[1] + o[12], rec[2] + o[13]);
				}
			} else if ((starve += dt) >= o[3]) {
				game.killAnimal(this);
			}
			rec[6] = food * 100 / FOOD;
		}

		private void dog(int dt) {
			Animal p = nearest(false);
			if (p == null) {
				wander(dt);
				return;
			}
			goFeet(p.footX(), p.footY(), dt);
			// Cages the predator outright once within 40 px.
			if (dist(p) < 40) p.cage();
		}

		private void cat(int dt) {
			Product best = null;
			int bd = Integer.MAX_VALUE;
			for (Unit u : game.dyn) {
				if (!(u instanceof Product) || !u.isLife) continue;
				Product p = (Product) u;
				// Products whose room would overflow the store are skipped, so the cat does not
				// walk to what the store cannot take.
				if (game.store.used + paramFarm.product[p.id][1] > game.store.room) continue;
				int d = dist(p);
				if (d < bd) {
					bd = d;
					best = p;
				}
			}
			if (best == null) {
				wander(dt);
				return;
			}
			goFeet(best.rec[1] + 20, best.rec[2] + 40, dt);
			// The statistic counts only products the cat delivered.
			if (dist(best) < 30 && game.collect(best, ANIM_TOSTORE_BOOSTER))
				gameData.addStatistic(gameData.STAT_NOCLICK_PRODUCT);
		}

		private void predator(int dt) {
			int[] cg = paramFarm.cageObject[game.cageLevel];
			animT += dt;
			if (caged) {
				// The cage scale cycles 100..105, one step per 150 ms, while it holds.
				rec[20] = 100 + animT / 150 % 6;
				hold -= dt;
				if (hold <= 0) {
					// the cage breaks
					caged = false;
					decayT = 0;
					rec[13] = rec[18] = 0;
					// A predator freed from a broken cage stays at least 10000 ms more.
					stay = Math.max(stay, 10000);
					game.effect(rec[1], rec[2], EFFECT_BOOM_CAGE, 0);
					game.addSound(GameConfig.Sound_AngryBroken);
				}
				return;
			}
			if (rec[18] > 0) {
				// an unfinished cage loses a step when left alone
				if ((decayT += dt) >= cg[2]) {
					decayT = 0;
					rec[18]--;
				}
				rec[13] = rec[18] > 0 ? 3 : 0;
				rec[20] = game.cageLevel;
				return;
			}
			stay -= dt;
			attackT -= dt;
			// The bar shows the share of o[3] still left to stay.
			rec[6] = Math.max(0, stay) * 100 / Math.max(1, o()[3]);
			// attackT above 5400 means within 600 ms of a kill (6000 ms cooldown), when the attack
			// frame is set.
			rec[22] = attackT > 5400 ? 0 : -1;
			if (stay <= 0) {
				// runs away
				isLife = false;
				int[] a = game.anim(ANIM_BEAR, rec[1], rec[2], 3000);
				a[3] = rec[5];
				// Runs off toward the nearer side at 3 px per 10 ms.
				a[4] = rec[1] < paramFarm.param[paramFarm.WIDTH_FARM] / 2 ? -3 : 3;
				return;
			}
			Animal prey = nearest(true);
			// Chases prey within 150 px; a kill needs 30 px and an expired 6000 ms cooldown.
			if (prey != null && dist(prey) < 150) {
				goFeet(prey.footX(), prey.footY(), dt);
				if (dist(prey) < 30 && attackT <= 0) {
					attackT = 6000;
					game.killAnimal(prey);
					game.addSound(GameConfig.Sound_AngryAnimal);
				}
			} else {
				wander(dt);
			}
		}

		void cage() {
			// A second call does not reset the hold time.
			if (caged) return;
			caged = true;
			hold = paramFarm.cageObject[game.cageLevel][1];
			rec[13] = 3;
			// The cage shows at least 1 step for drawing.
			rec[18] = Math.max(1, needed);
			rec[20] = 100;
			rec[28] = game.cageLevel;
			game.effect(rec[1], rec[2], EFFECT_BOOM_CAGE, 0);
			game.caged();
		}

		/** Predators only: a tap adds a cage step; a finished cage is carried to the store. */
		@Override
		boolean tap(int[] r) {
			if (role != 3) return false;
			if (caged) {
				game.collect(this);
				return true;
			}
			// Each tap adds a step and restarts the decay timer; at needed steps the cage is
			// complete.
			rec[18]++;
			decayT = 0;
			rec[13] = 3;
			rec[20] = game.cageLevel;
			game.addSound(GameConfig.Sound_CageAngry);
			if (rec[18] >= needed) cage();
			return true;
		}
	}

	/** Animal shop at the top: per entry 18+3i state (0 affordable), 19+3i price, 20+3i animal kind; 12/13 entry pressed, 14-17 entry popping. */
	static final class Label extends Unit {
		final int[] kinds;
		int pressT;

		Label(Game g, int[] kinds) {
			super(g, paramFarm.LABEL_UNIT, 18 + 3 * kinds.length);
			this.kinds = kinds;
			int[] p = paramFarm.param;
			// One entry of LABEL_STEP px per kind, side by side from x 0.
			setBox(0, 0, p[paramFarm.LABEL_STEP] * kinds.length, p[paramFarm.LABEL_HEIGHT]);
			rec[5] = kinds.length;
			rec[6] = p[paramFarm.LABEL_STEP];
			rec[8] = p[paramFarm.LABEL_TEXT_X];
			rec[9] = p[paramFarm.LABEL_TEXT_Y];
			rec[10] = p[paramFarm.LABEL_ICON_X];
			rec[11] = p[paramFarm.LABEL_ICON_Y];
			rec[12] = rec[14] = -1;
			for (int i = 0; i < kinds.length; i++) {
				rec[19 + 3 * i] = paramFarm.animalObject[kinds[i]][0];
				rec[20 + 3 * i] = kinds[i];
			}
			// step(0) fills in the affordable states before the first frame.
			step(0);
		}

		@Override
		boolean tap(int[] r) {
			// Entry from the touch centre; e.g. step 100 and centre x 250 give entry 2.
			int i = (r[1] + r[3] / 2) / rec[6];
			if (i < 0 || i >= kinds.length) return false;
			if (game.buyAnimal(kinds[i], rec[6] * i + rec[6] / 2)) {
				rec[12] = rec[14] = i;
				rec[13] = 1;
				pressT = 300;
			}
			return true;
		}

		@Override
		void step(int dt) {
			for (int i = 0; i < kinds.length; i++) rec[18 + 3 * i] = game.money >= rec[19 + 3 * i] ? 0 : 1;
			if (pressT > 0 && (pressT -= dt) <= 0) rec[12] = rec[14] = -1;
			// Pop scale 130 at the press, easing back to 100 over 300 ms; slots 16 and 17 lift it
			// by pressT / 30.
			rec[15] = 100 + Math.max(0, pressT) / 10;
			rec[16] = rec[17] = -Math.max(0, pressT) / 30;
		}
	}

	/** Button: 1-4 box, 5 pressed, 6 GameMenu button sprite slot (-1 none), 7 id, 8 drawn over a window, 12 cooldown percent. */
	static final class Button extends Unit {
		Button(Game g, int id, int slot, int x, int y, int w, int h, boolean modal) {
			// Record of 13 slots, up to slot 12, the cooldown percent set by hud().
			super(g, paramFarm.BUTTON_UNIT, 13);
			setBox(x, y, w, h);
			rec[6] = slot;
			rec[7] = id;
			rec[8] = modal ? 1 : 0;
		}
	}
}
