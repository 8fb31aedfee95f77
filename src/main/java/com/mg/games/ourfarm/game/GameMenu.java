/*
 * Runs one farm level as an engine window: it owns a Game, turns touch and key input into small
 * int-array commands, advances the Game once per frame and draws every unit the Game reports. Call
 * order is StartOnce (load sprites, fonts and emitter sprites once), then startGame (store the
 * level and flags in statics), then OnShow (build or keep the Game). After that, each frame runs
 * DoFrame, which calls Next, then Draw and DrawPost. Game.mode is static and shared with Game and
 * with the modal-window results in OnModalWinClose, which restart the game clock. When the Game
 * reaches MODE_QUIT, Next saves progress and opens the next menu.
 */
package com.mg.games.ourfarm.game;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.Strings;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_FONT;
import com.mg.engine.MG_RENDER;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_TEXTURE;
import com.mg.engine.utility.Utility;
import com.mg.games.ourfarm.Emitter;
import com.mg.games.ourfarm.GameConfig;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.Profile;
import com.mg.games.ourfarm.TaskManager;
import com.mg.games.ourfarm.fyberSP;
import com.mg.games.ourfarm.game.farm.Game;
import com.mg.games.ourfarm.game.farm.GameListener;
import com.mg.games.ourfarm.game.farm.Unit;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.game.farm.ballonsAnim;
import com.mg.games.ourfarm.game.farm.fabricUnit;
import com.mg.games.ourfarm.game.farm.level;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.game.farm.storeUnit;
import com.mg.games.ourfarm.game.farm.upgradeUnit;
import com.mg.games.ourfarm.game.farm.upgradeUnitVIP;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.menu.MenuAward;
import com.mg.games.ourfarm.menu.MenuItogo;
import com.mg.games.ourfarm.menu.MenuMapsMain;
import com.mg.games.ourfarm.menu.MenuNewMode;
import com.mg.games.ourfarm.menu.MenuSelectShop;
import com.mg.games.ourfarm.menu.MenuShop;
import com.mg.games.ourfarm.menu.MenuSpecOffer;
import com.mg.games.ourfarm.menu.MenuViborFab;
import com.mg.games.ourfarm.tasks.ShowAddMoneyTask;
import com.mg.games.ourfarm.tasks.ShowEffectTask;
import com.mg.games.ourfarm.tasks.floatForm;

import java.util.Vector;

/**
 * Implements GameListener so the Game can call onLevelComplete on this window when a level ends;
 * winID is the engine window number handed to the base class.
 */
public class GameMenu extends MG_WINDOW implements GameListener{

	public Game game;
	/**
	 * Passed to the base constructor and to setActiveWindow in startGame, so both refer to the
	 * same window.
	 */
	public static int winID=3;

	/**
	 * Built lazily by setBackground and cleared in OnClose, so each time the window is reopened
	 * after a close a new background texture is picked and loaded.
	 */
	private static MG_SPRITE backGroundSprite;
	private MG_TEXTURE BackGround;

	private MG_FONT[] fnt;
	private static MG_SPRITE productSprite;
	private static MG_SPRITE storeProgressSprite;
	private static MG_SPRITE upgradeSprite;
	private static MG_SPRITE upgradeSpriteVIP_r;
	private static MG_SPRITE upgradeSpriteVIP_l;
	private static MG_SPRITE labelSprite;
	private static MG_SPRITE labelAnimalSprite;
	private static MG_SPRITE timeImgSprite;
	private static MG_SPRITE citySprite;
	private static MG_SPRITE boomProductSprite;
	private static MG_SPRITE coinSprite;
	private static MG_SPRITE[] buttonYesNoSprite;
	private static MG_SPRITE mission_wndSprite;
	private static MG_SPRITE missionA_Sprite;
	private static MG_SPRITE missionB_Sprite;
	private static MG_SPRITE productListSprite;

	private static MG_SPRITE banerSprite;
	private static MG_SPRITE banerAward_wndSprite;

	private static MG_SPRITE storeListItemSprite;
	private static MG_SPRITE storeWndXSprite;
	private static MG_SPRITE storeBtnSprite;
	private static MG_SPRITE storeBoxSprite;
	private static MG_SPRITE storeProductBoxSprite;
	private static MG_SPRITE storeProgressBoxSprite;
	private static MG_SPRITE update_windowSprite;
	private static MG_SPRITE update_levelSprite;
	private static MG_SPRITE result_windowSprite;
	private static MG_SPRITE result_iconSprite;
	private static MG_SPRITE result_cupSprite;
	private static MG_SPRITE timeout_wndSprite;

	private static MG_SPRITE wellSprite;
	private static MG_SPRITE wellSprite4;
	private static MG_SPRITE carSprite;
	private static MG_SPRITE carRoadSprite;
	private static MG_SPRITE storeSprite;
	private static MG_SPRITE targetSprite;
	private static MG_SPRITE targetImgSprite;
	private static MG_SPRITE crushSprite;
	private static MG_SPRITE lostAnimalSprite;
	private static MG_SPRITE placeFabricSprite;
	private static MG_SPRITE windowSprite;
	private static MG_SPRITE debugSprite;
	private static MG_SPRITE heartSprite;
	private static MG_SPRITE heartOkSprite;
	private static MG_SPRITE heartButtonSprite;

	private static MG_SPRITE[] fabricSprite;
	private static MG_SPRITE[] animalSprite;
	private static MG_SPRITE animalProgressSprite;
	private static MG_SPRITE grassSprite;
	private static MG_SPRITE progressFabricSprite;
	private static MG_SPRITE glassGraySprite;
	private static MG_SPRITE timeoutSprite;
	private static MG_SPRITE starResultSprite;
	private static MG_SPRITE arrowSprite;
	private static MG_SPRITE cageSprite;
	private static MG_SPRITE glassGraySpriteA;
	private static MG_SPRITE reGameOffSprite;
	private static MG_SPRITE storeCircleSprite;
	private static MG_SPRITE toVIPSprite;
	private static MG_SPRITE videoOfferSprite;

	private static MG_SPRITE backBoosterSprite;
	private static MG_SPRITE animPauseBoosterSprite;
	private static MG_SPRITE animTimeBoosterSprite;
	private static MG_SPRITE animRestoreBoosterSprite;
	private static MG_SPRITE animAnimalBoosterSprite;
	private static MG_SPRITE animFabricBoosterSprite;
	private static MG_SPRITE animFabricBoosterBSprite;
	private static MG_SPRITE ballonsSprite;
	public static ballonsAnim ba;

	/**
	 * Engine sprite IDs loaded into animalSprite in this order; animal units and animations index
	 * animalSprite by position (for example animal[5] or anim[3]), so reordering this table
	 * changes which sprite every animal uses.
	 */
	private int[] animalID ={156,159,157,165,8,167,133,135,134,93,94,147};
	/**
	 * StartOnce loads exactly six fabric sprites with a fixed loop bound of 6, so this table must
	 * keep at least six entries.
	 */
	private int[] fabricID ={3,12,14,13,15,47};

	/**
	 * Button units pick their sprite by position in this table (unit[6] indexes
	 * buttonYesNoSprite), so the order must match the button indices the Game assigns.
	 */
	private int[] buttonID ={53, 51, 45, 77, 76, 74, 136, 164, 19, 55, 169, 171, 172, 173, 174, 178, 238, 238};

	/**
	 * Frame sequences for the cage animation, one row per cage variant; drawAnimalUnit picks a row
	 * by animal[28] or by animal[20] and caps the step by the row length, so row 0 steps through
	 * four frames while rows 3 to 5 hold one.
	 */
	private int[][] cageSpriteFrames = {{0,1,2,3},{4,5,6},{7,8},{9},{10},{11}};
	private static final int sizeB = 132382;

	private int widthtHeart;
	private int heightHeart;
	private int sizeMaxScreen;

	private MG_SPRITE textSprite;
	public static boolean isNewLevel;
	public static boolean isReGameBad;
	private int currentFarm;
	private boolean farmComplete;
	private boolean newLevelComplete;
	private long timeResult;
	private int nextFarm;
	private int scaleDir;

	int[] tablePosLesson = {30,-20,-560,-20,
			30,-220,-560,-220};
	/**
	 * Last drag position, set by PerformTouchMove to the touch point minus half the finger square.
	 */
	int XX = 100, YY = 100, AA = 0;
	int indText = 0;
	/**
	 * Per-animal vertical corrections for the restore-booster animation, indexed by anim[7]; only
	 * three entries exist, so that animation only works for animal indices 0 to 2.
	 */
	int[] correctBoosterRestore = new int[] {40,40,0};
	private boolean isLevelVIP;
	int selectButton = 0;
	int flagDebug = 0;
	int clickDebug = 0;
	private int[][] baseDebug = new int[][] {{0,15},{15,7},{22,7}};
	/**
	 * Balloon count used both to build the static ballonsAnim and to loop over it in DrawPost;
	 * because ba is built once, changing this later would not resize an existing animation.
	 */
	int numBA = 50;
	private static final int levelMuxi = 3;

	/**
	 * Runs timed overlay tasks: DoFrame advances them with the frame delay, DrawPost draws them
	 * and OnClose stops them.
	 */
	private TaskManager tm = new TaskManager();
	public static boolean needRefreshBusters;

	/**
	 * One shared parameter buffer from the TaskManager; showEffect refills it just before every
	 * tm.add call rather than allocating a new array.
	 */
	private int[] tmpTask = tm.getTmpTaskParam();

	/**
	 * Particle presets loaded when the window object is built; StartOnce attaches the particle
	 * sprite to each set, and showEffect clones the first emitter of a set for each new effect.
	 */
	private Emitter[] targetEmitters    = Emitter.loadEmitters("effects/target.dat");
	private Emitter[] awardEmitters     = Emitter.loadEmitters("effects/award.dat");
	private Emitter[] wateringEmitters  = Emitter.loadEmitters("effects/watering.dat");
	private Emitter[] resultEmitters    = Emitter.loadEmitters("effects/result.dat");
	private Emitter[] boomCageEmitters  = Emitter.loadEmitters("effects/boomcage.dat");
	private Emitter[] deathAnimalEmitters = Emitter.loadEmitters("effects/deathanimal.dat");
	private Emitter[] farmDropEmitters  = Emitter.loadEmitters("effects/farmdrop.dat");
	private Emitter[] victoryEmitters  = Emitter.loadEmitters("effects/victory.dat");

	/**
	 * Reset to -1 both by startGame and by OnShow whenever a new Game is built.
	 */
	private static int oldStar = -1;

	public int pauseWnd_X;
	public int pauseWnd_Y;

	/**
	 * Top-left corner of the centred upgrade window, rewritten by drawUpdateWnd on every frame it
	 * is drawn.
	 */
	public int updateWnd_X;
	public int updateWnd_Y;

	public int resultWnd_X;
	public int resultWnd_Y;

	public int timeOutWnd_X;
	public int timeOutWnd_Y;

	public int startWnd_X;
	public int startWnd_Y;

	/**
	 * Top-left corner of the centred store window, rewritten by drawStoreWnd on every frame it is
	 * drawn.
	 */
	public int storeWnd_X;
	public int storeWnd_Y;

	public int flag;
	public boolean isEnd;
	public long timePause;

	private boolean bestTime;
	private int[] levelResult;
	private float bestTimeScale;

	private long lastTimeAnim;

	private int cageAnimID;
	private int calcResult;
	/**
	 * Horizontal corrections applied when a dog-type sprite is drawn mirrored; drawAnimalUnit
	 * picks the row as animal[30] plus 0, 2 or 4 for animal types 8, 7 and 9, and the column by
	 * the frame step animal[27] (0 to 5), so animal[30] may only be 0 or 1.
	 */
	public static int[][] correctDogX = {
			{0,0,-2,0,0,-3}
			,{0,1,-1,2,-2,0}
			,{0,1,-1,2,-2,0}

			,{0,1,-1,2,-2,0}
			,{0,-2,-4,-5,-4,-5}
			,{0,-1,-2,-2,-2,-2}};

	public static int gg=0;
	private int grassX;
	private int grassY;
	private int[][] grassMax;

	public static int testDog =1;
	private static int[][] pos_MODE_FINISH={
			{paramFarm.RESULT_ICON_X,paramFarm.RESULT_ICON_Y},
			{paramFarm.RESULT_ICON_W,paramFarm.RESULT_ICON_H},    
			{paramFarm.RESULT_TEXT_X,paramFarm.RESULT_TEXT_Y},
			{paramFarm.RESULT_SCORE_X,paramFarm.RESULT_SCORE_Y},
			{paramFarm.RESULT_TIME_X,paramFarm.RESULT_TIME_Y},
			{paramFarm.RESULT_AWARD_X,paramFarm.RESULT_AWARD_Y},
			{paramFarm.RESULT_AWARD_W,paramFarm.RESULT_AWARD_H},
			{paramFarm.START_WND_WIDTH,paramFarm.START_WND_HEIGHT},
			{paramFarm.RESULT_BTN_X,paramFarm.RESULT_BTN_Y},
			{paramFarm.START_MISSION_A_X,paramFarm.START_MISSION_A_Y},
			{paramFarm.START_BUTTON_X,paramFarm.START_BUTTON_Y},
			{paramFarm.START_MISSION_B_X,paramFarm.START_MISSION_B_Y},
			{paramFarm.START_TEXT_X1,paramFarm.START_TEXT_Y1},
			{paramFarm.START_TEXT_X2,paramFarm.START_TEXT_Y2},
			{paramFarm.START_TEXT_X3,paramFarm.START_TEXT_Y3},
			{paramFarm.TIMEOUT_WIDTH,paramFarm.TIMEOUT_HEIGHT},
			{paramFarm.TIMEOUT_TEXT_X,paramFarm.TIMEOUT_TEXT_Y},
			{paramFarm.TIMEOUT_BUTTON_OK_X,paramFarm.TIMEOUT_BUTTON_OK_Y},
			{paramFarm.TIMEOUT_BUTTON_RF_X,paramFarm.TIMEOUT_BUTTON_RF_Y},
			{paramFarm.TIMEOUT_BUTTON_RF_W,paramFarm.TIMEOUT_BUTTON_RF_H},
			{paramFarm.START_TABLE_X1,paramFarm.START_TABLE_Y1},
			{paramFarm.START_TABLE_X2,paramFarm.START_TABLE_Y2},
			{paramFarm.START_TABLE_X3,paramFarm.START_TABLE_Y3},
			{paramFarm.START_TABLE_X4,paramFarm.START_TABLE_Y4},
			{paramFarm.START_TABLE_X5,paramFarm.START_TABLE_Y5},
			{paramFarm.START_MISSION_A_W,paramFarm.START_MISSION_A_H},
			{paramFarm.START_MISSION_B_W,paramFarm.START_MISSION_B_H},
			{paramFarm.START_MISSION_A_S,paramFarm.START_MISSION_B_S},
			{paramFarm.LOST_LIFE_X,paramFarm.LOST_LIFE_Y}};


	/**
	 * Registers the window with the engine under winID; all loading happens later in StartOnce.
	 */
	public GameMenu() {
		super(winID);
	}
	
	/**
	 * Loads everything the window draws with, using fixed engine sprite IDs, into static fields,
	 * so the sprites are shared by every GameMenu object. It also builds the button, animal and
	 * fabric sprite arrays from the ID tables, works out anchored panel positions, loads the fonts
	 * and caches the heart size used by drawHeart.
	 */
	@Override
	public boolean StartOnce(){
		MG_LOG.Print("GameMenu: StartOnce");
		storeSprite = MG_ENGINE.Render.GetSprite(0);
		wellSprite = MG_ENGINE.Render.GetSprite(1);
		wellSprite4 = MG_ENGINE.Render.GetSprite(233);
		carSprite = MG_ENGINE.Render.GetSprite(2);
		productSprite = MG_ENGINE.Render.GetSprite(4);
		storeProgressSprite = MG_ENGINE.Render.GetSprite(32);
		carRoadSprite = MG_ENGINE.Render.GetSprite(10);
		grassSprite = MG_ENGINE.Render.GetSprite(11);
		animalProgressSprite = MG_ENGINE.Render.GetSprite(16);
		upgradeSprite = MG_ENGINE.Render.GetSprite(18);
		labelSprite = MG_ENGINE.Render.GetSprite(20);
		labelAnimalSprite = MG_ENGINE.Render.GetSprite(21);
		timeImgSprite = MG_ENGINE.Render.GetSprite(22);
		arrowSprite = MG_ENGINE.Render.GetSprite(66);       
		citySprite = MG_ENGINE.Render.GetSprite(34);
		boomProductSprite = MG_ENGINE.Render.GetSprite(72);
		coinSprite = MG_ENGINE.Render.GetSprite(73);
		mission_wndSprite = MG_ENGINE.Render.GetSprite(46);

		missionA_Sprite = MG_ENGINE.Render.GetSprite(40);
		missionB_Sprite = MG_ENGINE.Render.GetSprite(41);

		productListSprite = MG_ENGINE.Render.GetSprite(26);	
		banerSprite = MG_ENGINE.Render.GetSprite(95);	
		banerAward_wndSprite = MG_ENGINE.Render.GetSprite(44);

		storeListItemSprite = MG_ENGINE.Render.GetSprite(43);
		storeWndXSprite = MG_ENGINE.Render.GetSprite(37);
		storeBtnSprite = MG_ENGINE.Render.GetSprite(54);
		storeBoxSprite = MG_ENGINE.Render.GetSprite(27);
		storeProductBoxSprite = MG_ENGINE.Render.GetSprite(28);
		storeProgressBoxSprite = MG_ENGINE.Render.GetSprite(38);

		update_windowSprite = MG_ENGINE.Render.GetSprite(29);
		update_levelSprite = MG_ENGINE.Render.GetSprite(31);
		result_windowSprite = MG_ENGINE.Render.GetSprite(45);
		result_iconSprite = MG_ENGINE.Render.GetSprite(36);
		result_cupSprite = MG_ENGINE.Render.GetSprite(39);

		timeout_wndSprite = MG_ENGINE.Render.GetSprite(63);
		targetSprite = MG_ENGINE.Render.GetSprite(23);
		targetImgSprite = MG_ENGINE.Render.GetSprite(25);
		progressFabricSprite = MG_ENGINE.Render.GetSprite(33);
		glassGraySprite = MG_ENGINE.Render.GetSprite(29);
		timeoutSprite = MG_ENGINE.Render.GetSprite(85);
		starResultSprite = MG_ENGINE.Render.GetSprite(112);

		glassGraySpriteA = MG_ENGINE.Render.GetSprite(59);
		crushSprite = MG_ENGINE.Render.GetSprite(126);
		lostAnimalSprite = MG_ENGINE.Render.GetSprite(35);
		placeFabricSprite = MG_ENGINE.Render.GetSprite(163);
		windowSprite = MG_ENGINE.Render.GetSprite(138);
		debugSprite = MG_ENGINE.Render.GetSprite(162);
		heartSprite = MG_ENGINE.Render.GetSprite(160);
		heartOkSprite = MG_ENGINE.Render.GetSprite(166);
		heartButtonSprite = MG_ENGINE.Render.GetSprite(145);

		storeCircleSprite = MG_ENGINE.Render.GetSprite(70);
		reGameOffSprite = MG_ENGINE.Render.GetSprite(143);
		toVIPSprite = MG_ENGINE.Render.GetSprite(51);
		videoOfferSprite = MG_ENGINE.Render.GetSprite(178);

		backBoosterSprite = MG_ENGINE.Render.GetSprite(180);
		animPauseBoosterSprite = MG_ENGINE.Render.GetSprite(181);
		animTimeBoosterSprite = MG_ENGINE.Render.GetSprite(182);
		animRestoreBoosterSprite = MG_ENGINE.Render.GetSprite(183);
		animAnimalBoosterSprite = MG_ENGINE.Render.GetSprite(184);
		animFabricBoosterSprite = MG_ENGINE.Render.GetSprite(185);
		animFabricBoosterBSprite = MG_ENGINE.Render.GetSprite(186);
		ballonsSprite = MG_ENGINE.Render.GetSprite(84);
		upgradeSpriteVIP_r = MG_ENGINE.Render.GetSprite(144);
		upgradeSpriteVIP_l = MG_ENGINE.Render.GetSprite(192);

		// Sized from buttonID so each button index maps to exactly one loaded sprite.
		buttonYesNoSprite = new MG_SPRITE[buttonID.length];
		for (int i = 0; i < buttonYesNoSprite.length; i++) {
			buttonYesNoSprite[i] = MG_ENGINE.Render.GetSprite(buttonID[i]);
		}

		int animalCount = animalID.length;
		animalSprite = new MG_SPRITE[animalCount];
		for (int i = 0; i < animalCount; i++) {
			animalSprite[i] = MG_ENGINE.Render.GetSprite(animalID[i]);
		}	

		fabricSprite = new MG_SPRITE[6];
		for (int i = 0; i < 6; i++) {
			fabricSprite[i] = MG_ENGINE.Render.GetSprite(fabricID[i]);
		}

		cageSprite = MG_ENGINE.Render.GetSprite(92);
		
		// Origin of the city panel (sprite plus money counter), placed by Util.posAncor from the
		// farm size, the panel rectangle and its anchor code; drawTimeParam draws relative to it.
		posA = Util.posAncor(paramFarm.param[paramFarm.WIDTH_FARM],
				paramFarm.param[paramFarm.HEIGHT_FARM],
				paramFarm.param[paramFarm.IN_CITY_X],
				paramFarm.param[paramFarm.IN_CITY_Y],
				paramFarm.param[paramFarm.IN_CITY_WIDTH],
				paramFarm.param[paramFarm.IN_CITY_HEIGHT],
				paramFarm.param[paramFarm.IN_CITY_ANCOR]);
		
		// Origin of the task panel (timer, prize icon and target list); drawTimeParam and
		// drawTarget both offset from posB.
		posB = Util.posAncor(paramFarm.param[paramFarm.WIDTH_FARM],
				paramFarm.param[paramFarm.HEIGHT_FARM],
				paramFarm.param[paramFarm.TASK_X],
				paramFarm.param[paramFarm.TASK_Y],
				paramFarm.param[paramFarm.TASK_WIDTH],
				paramFarm.param[paramFarm.TASK_HEIGHT],
				paramFarm.param[paramFarm.TASK_ANCOR]);
		
		// Thirteen fonts are loaded because drawing code indexes fnt up to 12.
		fnt = new MG_FONT[13];
		for (int i = 0; i < fnt.length; i++)
			fnt[i] = MG_ENGINE.Render.GetFont(i);

		// Number of gray tiles that span the farm width plus two, stored as a 16.16 fixed-point
		// scale; for a 1024-wide farm and a 64-wide gray sprite this gives (16 + 2) * 65536 =
		// 1179648.
		sizeMaxScreen  = ((paramFarm.param[paramFarm.WIDTH_FARM] / glassGraySprite.getWidth()) + 2) * 65536;

		MG_SPRITE sp = MG_ENGINE.Render.GetSprite(125);
		// All eight emitter sets share one particle sprite, so each must be assigned here before
		// showEffect clones from them.
		Emitter.setEmitterSprite(targetEmitters, sp);        
		Emitter.setEmitterSprite(awardEmitters, sp);        
		Emitter.setEmitterSprite(wateringEmitters, sp);
		Emitter.setEmitterSprite(resultEmitters, sp);
		Emitter.setEmitterSprite(boomCageEmitters,sp);
		Emitter.setEmitterSprite(deathAnimalEmitters, sp);
		Emitter.setEmitterSprite(farmDropEmitters, sp);
		Emitter.setEmitterSprite(victoryEmitters, sp);

		// Cached so drawHeart can keep the pulsing heart centred without asking the sprite each
		// frame.
		heightHeart =  heartOkSprite.getHeight();
		widthtHeart = heartOkSprite.getWidth();
		return true;
	}
	
	/**
	 * Stores the level and flags in statics that OnShow reads when the window is shown; isFirst
	 * equal to 0 marks a level played for the first time, which onLevelComplete uses when it
	 * decides isReGameBad. oldStar and isReGameBad are reset so nothing from the previous level
	 * carries over.
	 */
	public static void startGame(level level,boolean isNew,int isFirst){
		oldStar = -1;
		isReGameBad = false;
		
		lvl = level;
		GameMenu.isNew = isNew;
		isNewLevel = isFirst == 0;
		MG_ENGINE.UI.setActiveWindow(winID);
	}



	/**
	 * Pauses only during active play and only when none of the modal windows 23, 24, 45 or 51 is
	 * open; the OnModalWinClose handlers for those windows restart the game clock themselves.
	 */
	public void pause() {
		if(game != null && Game.mode == Game.MODE_GAME && MG_ENGINE.UI.getModalWindow() != 23 && MG_ENGINE.UI.getModalWindow() != 24
				     && MG_ENGINE.UI.getModalWindow() != 45 && MG_ENGINE.UI.getModalWindow() != 51) 
			game.pause(true);
	}

	/**
	 * Same guard as pause; it differs only in passing false to game.pause.
	 */
	public void pauseOnWF() {
		if(game != null && Game.mode == Game.MODE_GAME && MG_ENGINE.UI.getModalWindow() != 23 && MG_ENGINE.UI.getModalWindow() != 24
			     && MG_ENGINE.UI.getModalWindow() != 45 && MG_ENGINE.UI.getModalWindow() != 51) 
			game.pause(false);
	}

	/**
	 * Level chosen by startGame and used to build the Game; note that most code here reads the
	 * static fields of the level class (level.farmIndex, level.levelIndex), not fields of this
	 * object.
	 */
	public static level lvl;
	public static boolean isNew;
	
	/**
	 * Latest touch command, replaced by each touch event and consumed and cleared by Next; if
	 * several events arrive between two frames, only the last one reaches the Game.
	 */
	public int[] command = null;
	
	private int[] effectPos = new int[2];

	private int animHouse = 0;

	/**
	 * Heart pulse state for drawHeart: startTime holds the last draw time (-1 means restart
	 * timing), temp accumulates elapsed steps, and procSize is the current size in percent.
	 */
	private long startTime = -1;
	private int temp = -1;
	private int WORK_PERCENT = 80;
	private int WORK_SEC = 30;
	private int procSize = 80;

	/**
	 * Resets per-show state such as the award slide, the result lock and the heart timer. When
	 * isNew is set, the old Game is dropped; if a Game still exists the method returns early, so a
	 * restored window resumes the running level. Otherwise a new Game is built, seeded with the
	 * current time, and the next music track is chosen.
	 */
	@Override
	public boolean OnShow(boolean Restored) {
		resultWndLock = 0;
		MenuMapsMain.animationLetit = null;
		startTime = -1;
		
		setBackground();

		posAwardY = 200;
		awarButtonID = -1;

		if (isNew) {
			game = null;
			isNew = false;
		}
		if (game != null)
			return true;

		// Cleared so drawGrassUnit builds a new random grass pattern for the new Game.
		grassMax = null;
		oldStar = -1;
		game = new Game(lvl, System.currentTimeMillis());
		game.setListener(this);

		Main.stopMusic();

		nextGameMusic();
		timeAward = -1;

		return true;
	}

	/**
	 * Drops the background so the next show loads a new one, stops all pending tasks and asks
	 * gameData to put back the shop level for the current farm.
	 */
	@Override
	public boolean OnClose() {
		BackGround  = null;
		backGroundSprite = null;
		game = null;
		tm.stop();
		System.gc();
		gameData.restoreShopLevelAfterVIP(level.farmIndex);
		Main.stopMusic();
		return true;
	}

	/**
	 * Each touch is sent as a square of this size centred on the finger; a touch at (500, 300)
	 * becomes the rectangle x=480, y=280, w=40, h=40.
	 */
	private int FINGER_SIZE = 40;
	long timeAngle;

	/**
	 * In booster-pause mode a press becomes COMMAND_TAP_BOOSTERPAUSE. Otherwise it is a plain
	 * COMMAND_TAP while the Game runs (isStop 0), or COMMAND_TAP_DOWN while it is stopped, so that
	 * press, move and release arrive as separate commands. With no Game the touch is ignored.
	 */
	@Override
	public boolean PerformTouchDown(int[][] TouchPos) {		
		if(game!=null){
			if(Game.mode == Game.MODE_BOOSTER_PAUSE){                
				command = new int[]{
						paramFarm.COMMAND_TAP_BOOSTERPAUSE,
						TouchPos[0][0]-FINGER_SIZE/2,
						TouchPos[0][1]-FINGER_SIZE/2,
						FINGER_SIZE,
						FINGER_SIZE};
			}else{
				if(game.isStop == 0)
					command = new int[]{
							paramFarm.COMMAND_TAP,
							TouchPos[0][0]-FINGER_SIZE/2,
							TouchPos[0][1]-FINGER_SIZE/2,
							FINGER_SIZE,
							FINGER_SIZE};
				else  
					command = new int[]{
							paramFarm.COMMAND_TAP_DOWN,
							TouchPos[0][0]-FINGER_SIZE/2,
							TouchPos[0][1]-FINGER_SIZE/2,
							FINGER_SIZE,
							FINGER_SIZE};            
			}


		}

		return true;
	}

	/**
	 * Drags are only reported while the Game is stopped. A pending command whose code is above
	 * COMMAND_TAP_MOVE is not overwritten, so this depends on the numeric order of the command
	 * constants to keep a pending tap in the same frame.
	 */
	@Override
	public boolean PerformTouchMove(int[][] TouchPos) {
		if(game!=null && game.isStop != 0){
			if(command == null || command[0] <= paramFarm.COMMAND_TAP_MOVE){                
				XX=TouchPos[0][0]-FINGER_SIZE/2;
				YY=TouchPos[0][1]-FINGER_SIZE/2;
				command = new int[]{
						paramFarm.COMMAND_TAP_MOVE,
						TouchPos[0][0]-FINGER_SIZE/2,
						TouchPos[0][1]-FINGER_SIZE/2,
						FINGER_SIZE,
						FINGER_SIZE};        
			}
		}
		return true;
	}

	/**
	 * A release always replaces any pending down or move command from the same frame.
	 */
	@Override
	public boolean PerformTouchUp(int[][] TouchPos) {
		if(game!=null){
			command = new int[]{
					paramFarm.COMMAND_TAP_UP,
					TouchPos[0][0]-FINGER_SIZE/2,
					TouchPos[0][1]-FINGER_SIZE/2,
					FINGER_SIZE,
					FINGER_SIZE};
		}
		return true;
	}
	
	/**
	 * Each frame: handles the fyberSP flag, advances tasks by the engine frame delay, runs Next,
	 * and finally re-initialises boosters if a purchase asked for it.
	 */
	@Override
	public boolean DoFrame() {
		// A flag value of 2 is consumed once; if the Game is in the pause window it is closed with
		// sound turned back on, and the frame returns without advancing the Game or its tasks. Any
		// other mode lets the frame continue.
		if ((fyberSP.vRolike == 2) ){
			fyberSP.vRolike = 0;
			if (Game.mode == Game.MODE_PAUSE) {
				if (level.farmIndex == 2 && MenuNewMode.TutorialComplited) Main.SendD2DEvent("mm_level_start");
				game.isSound = 1;
				game.eventUnit(new int[]{paramFarm.COMMAND_CLOSE_PAUSE,0});
				return true;
			}			
		}
		int delta = MG_ENGINE.getTaktMilisecDelay();
		tm.process(delta);
		Next();

		// The refresh is deferred to here so that booster purchases made in OnModalWinClose reach
		// the Game on the next frame; the Game null check covers a level that has already ended.
		if (needRefreshBusters) {
			needRefreshBusters = false;
			if (game != null)
				game.initBooster();
		}
		return true;
	}

	/**
	 * Advances the Game with the wall-clock time and the pending touch command, then applies the
	 * sound request and the result-window lock, handles leaving the level, and finally hands new
	 * effects and sounds to the engine.
	 */
	public void Next(){
		if(game!=null){

			int lIsFinish = game.next(System.currentTimeMillis(), command);
			command = null;

			// isStop is only ever set here and only once, as soon as game.next reports a non-zero
			// finish value.
			if (lIsFinish != 0)
			if (!isStop)
				isStop = true;

			try {
				// isSound works as a one-shot request: 1 starts the current music track, 2 stops
				// music, and it is set back to -1 once handled; any exception from the music calls
				// is swallowed so the frame goes on.
				if (game.isSound != -1) {
					if (game.isSound == 1)
						Main.playMusic(GameConfig.gameMusic[currentMusic]);
					if (game.isSound == 2)
						Main.stopMusic();

					game.isSound = -1;
				}
			} catch (Exception e) {

			}
			// While the lock is positive, each frame only advances and cleans the MenuMapsMain
			// flight animations and then returns. With a value of 3 the first two frames return
			// early, and on the third it reaches 0, modal button 2 is closed and the mode becomes
			// MODE_QUIT, which the block below handles in that same frame.
			if (resultWndLock > 0) {
				resultWndLock--;
				
				MenuMapsMain.nextLetit();
				MenuMapsMain.gcLetit();

				if (resultWndLock > 0)
					return;
				else {
					game.closeButtonModal(2);
					Game.mode = Game.MODE_QUIT;
				}
			}

			// Leaving the level: event bookkeeping for farm 0, then the Game is dropped, the
			// leaderboard gets the current star count times 1000, the shop level is restored and
			// user data is saved before the next form is chosen.
			if (game != null && Game.mode == Game.MODE_QUIT) {
				
				// While the farm-0 event is running: if FW_itap is above 19 the per-level event
				// result is zeroed, otherwise the map is asked to open the event dialog; once the
				// end time has passed the event is cleared instead.
				if (MenuMapsMain.FW_eventState > 0  && level.farmIndex == 0) {
					if (System.currentTimeMillis() < MenuMapsMain.FW_end_time) {
						if (MenuMapsMain.FW_itap > 19) Game.FWitogoLevel = 0;
						else MenuMapsMain.needToOpenEventDial = true;
						
					} else MenuMapsMain.clearEvent();
				}
				
				// Nulling game first makes testEffect and PlaySound below return at once, and
				// makes later frames skip Next and mode handling.
				game = null;
				int indexLastGame = gameData.getCurrentStar();
				if (Main.gpgs != null) Main.gpgs.submitLiderboardGPGS(0, indexLastGame*1000);
				
				gameData.restoreShopLevelAfterVIP(level.farmIndex);
				gameData.saveUserData();
				
				// After a replay without a new record: on farm 0 levels 5 or 6, if special offer
				// 23 (level 5) or 22 (level 6) is enabled, the map opens in mode 2; in all other
				// cases shop form 1 opens.
				if (isReGameBad) {
					boolean zaprosStory = false;
					
					if (level.farmIndex == 0 && (level.levelIndex == 5 || level.levelIndex == 6)
							&& MenuSpecOffer.enabled(level.levelIndex == 5 ? 23 : 22, true))
						MenuMapsMain.ShowForm(true, level.farmIndex, level.levelIndex, 2);
					else zaprosStory = true;					
					
					if (zaprosStory) MenuShop.ShowForm(1);
					return;
				} else {
					// With no new award: VIP farm 1 returns to the map in mode 1; if lesson step
					// 58 is not done and the next level of farm 0 is 4, the shop picker opens;
					// otherwise the map opens in mode 2 and is told to show the next level unless
					// this was not the current level or the level index is 119. With a new award,
					// the award form opens for the first entry.
					if (Game.toAward == 0) {
						if (level.farmIndex == 1) {
							MenuMapsMain.ShowForm(true, level.farmIndex, level.levelIndex, 1);
							return;
						}
						if (gameData.lessonState[LESSON_STEP8] == 0 && gameData.getNextLevel(0) == 4) {
							MenuSelectShop.ShowForm();
							return;
						}
						if (Game.isCurrentLevel && level.levelIndex != 119) MenuMapsMain.showNextLevel = true;
						MenuMapsMain.ShowForm(true, level.farmIndex, level.levelIndex, 2);
					} else MenuAward.ShowForm(gameData.awardCurrent[0]);
				}
				
			}

			testEffect();

			PlaySound();
		}
	}

	/**
	 * Draws in layers: background, fabric plots, grass, booster dim, timer panel, then every unit
	 * the Game lists, then targets and animations. After that comes the gray overlay and the
	 * background of the modal window for the current mode, a second pass for modal buttons, and
	 * finally the top layer of the modal window. Game.mode decides which window is drawn.
	 */
	@Override
	public boolean Draw() {
		backGroundSprite.Draw(0, 0, 0);
		drawPlaceUnit();
		// Grass is taken from unit 0, so the Game must keep the grass area as its first unit.
		drawGrassUnit(game.unit[0].getInfo());
		if (Game.mode == Game.MODE_BOOSTER_PAUSE) {
			backBoosterSprite.Draw(-3, -3, 0, 0, 0, sizeB, sizeB, 0);
		}
		drawTimeParam();
		// Lets the Game update unit state before the getUnitInfo walk reads it, so what is drawn
		// matches this frame.
		game.life();

		int[] unit;
		// getUnitInfo is walked until it returns null; the modal-button pass below walks it again,
		// so the walk must start over after it has ended.
		while ((unit = game.getUnitInfo()) != null) {
			if (unit[0] == paramFarm.CRUSH_UNIT) {
				drawCrushUnit(unit);
			} else if (unit[0] == paramFarm.WELL_UNIT) {
				drawWellUnit(unit);
			} else if (unit[0] == paramFarm.UPGRADE_UNIT) {
				drawUpgradeUnit(unit);
			} else if (unit[0] == paramFarm.PRODUCT_UNIT) {
				drawProductUnit(unit);
			} else if (unit[0] == paramFarm.STORE_UNIT) {
				drawStoreUnit(unit);
			} else if (unit[0] == paramFarm.CAR_UNIT) {
				// Cars are drawn only when their unit[12] flag is 1.
				if (unit[12] == 1) drawCarUnit(unit);
			} else if (unit[0] == paramFarm.FABRIC_UNIT) {
				drawFabricUnit(unit);
			} else if (unit[0] == paramFarm.LABEL_UNIT) {
				drawLabelUnit(unit);
			} else if (unit[0] == paramFarm.ANIMAL_UNIT) {
				drawAnimalUnit(unit);
			} else if (unit[0] == paramFarm.SHADOW_UNIT) {
				drawAnimalShadowUnit(unit);
			} else if (unit[0] == paramFarm.BUTTON_UNIT && unit[7] == paramFarm.BTN_ADD_TIME) {
				drawButtonTimeBonus(unit);
			} else if (unit[0] == paramFarm.BUTTON_UNIT && unit[7] >= paramFarm.BTN_BOOSTER_1
					&& unit[7] <= paramFarm.BTN_BOOSTER_4) {
				drawButtonBooster(unit[7] - paramFarm.BTN_BOOSTER_1, unit);
			}
		}

		if (level.farmIndex != 2) drawTarget();
		drawAnimation();

		if (Game.mode == Game.MODE_OPEN_STORE) {
			drawGrayScreen();
			drawStoreWnd();
		} else if (Game.mode == Game.MODE_OPEN_YESNO) {
			drawGrayScreen();
			drawUpdateWnd();
		} else if (Game.mode == Game.MODE_START) {
			drawGrayScreen();
		} else if (Game.mode == Game.MODE_FINISH || Game.mode == Game.MODE_FINISH_LETAET
				|| Game.mode == Game.MODE_LETIT || Game.mode == Game.MODE_SMOTR) {
			drawGrayScreen();
			drawResultWnd(0);
		} else if (Game.mode == Game.MODE_TIMEOUT) {
			drawGrayScreen();
			drawTimeOutWnd(0);
		} else if (Game.mode == Game.MODE_PAUSE) {
			drawGrayScreen();
			drawPauseWnd(0);
		} else if (Game.mode == Game.MODE_REGAME) {
			drawGrayScreen();
			drawReGameWnd(0);
		} else if (Game.mode == Game.MODE_REGAME_2) {
			drawGrayScreen();
			drawReGameWnd2(0);
		}

		// buttons of the modal windows are drawn over the window background
		while ((unit = game.getUnitInfo()) != null) {
			// Only buttons whose unit[8] is 1 and that have a sprite index (unit[6] not -1) are
			// drawn. Index 17 is drawn as centred text 418 instead of a sprite.
			if (unit[0] == paramFarm.BUTTON_UNIT && unit[8] == 1 && unit[6] != -1
					&& unit[7] != paramFarm.BTN_ADD_TIME
					&& (unit[7] < paramFarm.BTN_BOOSTER_1 || unit[7] > paramFarm.BTN_BOOSTER_4)) {
				if (unit[6] == 17) {
					String tmpS = MG_ENGINE.getTexts(418);
					int textLen = fnt[12].GetWidthString(tmpS);
					GameConfig.drawText(tmpS, 12, unit[1] + unit[3] / 2 - textLen / 2, unit[2]);
					continue;
				}
				// A selected button (unit[5] equal to 1) is drawn scaled by 78643/65536, about
				// 1.2, and moved left and up by a tenth of its size so it grows around its own
				// centre; for a 100-wide sprite that is 10 pixels left and about 120 wide. Button
				// 16 always uses frame 0 and gets an extra icon and an "x2" label.
				if (unit[5] == 1) {
					int w = buttonYesNoSprite[unit[6]].getWidth();
					int h = buttonYesNoSprite[unit[6]].getHeight();
					buttonYesNoSprite[unit[6]].Draw(unit[1] - w / 10, unit[2] - h / 10,
							unit[6] == 16 ? 0 : unit[5], 0, 0, 78643, 78643, 0);
				} else {
					buttonYesNoSprite[unit[6]].Draw(unit[1], unit[2], unit[5]);
				}
				if (unit[6] == 16) {
					MG_ENGINE.Render.GetSprite(142).Draw(unit[1] + 97 - 20, unit[2] + 40 - 20, 0);
					GameConfig.drawText("x2", 9, unit[1] + 97 + 30, unit[2] + 40 - 20);
				}
			}
		}

		// Top layers of the modal windows, drawn after the buttons so their texts sit on the
		// button sprites.
		if (Game.mode == Game.MODE_PAUSE) drawPauseWnd(1);
		if (Game.mode == Game.MODE_REGAME) drawReGameWnd(1);
		if (Game.mode == Game.MODE_REGAME_2) drawReGameWnd2(1);
		if (Game.mode == Game.MODE_FINISH || Game.mode == Game.MODE_FINISH_LETAET
				|| Game.mode == Game.MODE_LETIT || Game.mode == Game.MODE_SMOTR) {
			drawResultWnd(1);
			if (Game.mode == Game.MODE_LETIT && MenuMapsMain.animationLetit != null) {
				// Flight animations are drawn from the start of the array only while anim[12] is 0
				// or below; the first entry with a positive value ends the loop, even if entries
				// after it are ready.
				for (int i = 0; i < MenuMapsMain.animationLetit.length && MenuMapsMain.animationLetit[i][12] <= 0; i++) {
					int[] anim = MenuMapsMain.animationLetit[i];
					MG_ENGINE.Render.GetSprite(anim[10]).Draw(anim[8], anim[9], anim[11]);
				}
			}
		}
		if (Game.mode == Game.MODE_TIMEOUT) drawTimeOutWnd(1);
		return true;
	}

	/**
	 * Once no time bonuses are left and no cooldown is running (unit[12] at 0 or below), the
	 * button is forced to frame 1 and its cooldown to 0. A non-zero unit[12] draws the button as a
	 * progress bar. The remaining count is drawn on the button, and an extra marker appears at a
	 * fixed spot when none is left.
	 */
	private void drawButtonTimeBonus(int[] unit) {
		if (gameData.Game_TIMEBONUS <= 0 && unit[12] <= 0) {
			unit[5] = 1;
			unit[12] = 0;
		}
		if (unit[12] == 0) {
			buttonYesNoSprite[unit[6]].Draw(unit[1], unit[2], unit[5]);
		} else {
			drawProgressBarImg(unit[1], unit[2], unit[12], buttonYesNoSprite[unit[6]], 0);
		}
		String tmpS = Integer.toString(gameData.Game_TIMEBONUS);
		int textLen = fnt[2].GetWidthString(tmpS) - 2;
		GameConfig.drawText(tmpS, 2, unit[1] - textLen / 2 + 11, unit[2] + 6);
		if (gameData.Game_TIMEBONUS <= 0 && unit[12] <= 0) {
			upgradeSpriteVIP_l.Draw(760, 48, 0);
		}
	}

	/**
	 * Draws booster button id (0 to 3) on its backing strip. When that booster is used up and no
	 * cooldown is running, the button is forced to frame 1. A running cooldown draws a progress
	 * bar, and booster 0 also reacts to dead animals through dohliEst. The count and the marker
	 * for an empty booster follow.
	 */
	private void drawButtonBooster(int id, int[] unit) {
		MG_ENGINE.Render.GetSprite(114).Draw(0, unit[2] + 12, 0);
		if (game.boosterLoc[id] <= 0 && unit[12] <= 0) {
			unit[5] = 1;
			unit[12] = 0;
		}
		if (unit[12] == 0) {
			// For booster 0 with charges left: with no dead animals it shows frame 4 and dohliEst
			// goes back to -1. When dead animals appear, dohliEst is set to 6 and frame 3 is shown
			// on that frame and on the six that follow, counting 5 down to 0. After that the
			// normal frame shows until the dead count drops to 0 again.
			if (id == 0) {
				if (game.boosterLoc[0] <= 0) {
					buttonYesNoSprite[unit[6]].Draw(unit[1], unit[2], unit[5]);
				} else if (game.deathAnimalN <= 0) {
					buttonYesNoSprite[unit[6]].Draw(unit[1], unit[2], 4);
					dohliEst = -1;
				} else if (dohliEst == -1) {
					// dead animals appeared: highlight the button for a few frames
					dohliEst = 6;
					buttonYesNoSprite[unit[6]].Draw(unit[1], unit[2], 3);
				} else if (dohliEst > 0) {
					dohliEst--;
					buttonYesNoSprite[unit[6]].Draw(unit[1], unit[2], 3);
				} else {
					buttonYesNoSprite[unit[6]].Draw(unit[1], unit[2], unit[5]);
				}
			} else {
				buttonYesNoSprite[unit[6]].Draw(unit[1], unit[2], unit[5]);
			}
		} else {
			drawProgressBarImg(unit[1], unit[2], unit[12], buttonYesNoSprite[unit[6]], 0);
		}
		String tmpS = Integer.toString(game.boosterLoc[id]);
		int textLen = fnt[2].GetWidthString(tmpS) - 2;
		GameConfig.drawText(tmpS, 2, unit[1] - textLen / 2 + 11, unit[2] + 6);
		if (game.boosterLoc[id] <= 0 && unit[12] <= 0) {
			upgradeSpriteVIP_l.Draw(unit[1] + 40, unit[2] + 40, 0);
		}
	}

	/**
	 * During the final animation the static balloon animation is built once with numBA balloons
	 * over a 600 by 500 area, advanced and drawn with a gray tint, then the tint is reset to
	 * white. Task overlays follow; an exception while drawing them is printed and the method
	 * returns false.
	 */
	@Override
	public boolean DrawPost() {

		if(game.isFinalAnimation){
			if (ba == null) {
				ba = new ballonsAnim(numBA, 600, 500);
			}

			ba.next();
			MG_ENGINE.Render.SetRGBA(170, 170, 170, 170);
			for (int i = 0; i < numBA; i++) {
				int[] inf = ba.info(i);
				ballonsSprite.Draw(inf[0], inf[1], inf[2]);        
			}
			MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);
		}

		try {
			tm.draw();
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}

		return true;

	}
	
	/**
	 * Turns one Game effect request into either a particle task or a floating money task. Drop
	 * effects move the origin from the object's top-left to its bottom centre, and the cage burst
	 * to the cage centre, so particles start from the right spot. An unknown type leaves e null
	 * and nothing is queued.
	 */
	private void showEffect(int type, int obj_x, int obj_y, int time){
		Emitter e = null;
		switch(type){
		case EFFECT_CELL_OPEN:
			e = targetEmitters[0].clone(); 
			break;

		case EFFECT_AWARD_NEW:
			e = awardEmitters[0].clone();            
			break;

		case EFFECT_MONEY_WELL:
			e = wateringEmitters[0].clone();
			break;

		case EFFECT_ADD_MONEY:
			// Money pop-ups do not use particles: the fourth field of the effect request (time)
			// goes first, then two fixed settings and the position, and the method returns before
			// the emitter code below.
			tmpTask[0] = time;
			tmpTask[1] = 6;
			tmpTask[2] = obj_x;
			tmpTask[3] = obj_y;
			tmpTask[4] = 1500;
			ShowAddMoneyTask moneyTask = new ShowAddMoneyTask();
			tm.add(moneyTask, tmpTask);
			return;
			
		case EFFECT_MONEY_RESULT:
			e = resultEmitters[0].clone();
			break;

		case EFFECT_BOOM_CAGE:
			e = boomCageEmitters[0].clone();
			obj_x = obj_x + cageSprite.getWidth()/2;
			obj_y = obj_y + cageSprite.getHeight()/2;
			break;        

		case EFFECT_DEATH_ANIMAL:
			e = deathAnimalEmitters[0].clone();
			break;

		case EFFECT_FABRIC_DROP:
			e = farmDropEmitters[0].clone();
			obj_x = obj_x + fabricSprite[0].getWidth()/2;
			obj_y = obj_y + fabricSprite[0].getHeight();            
			break;

		case EFFECT_WELL_DROP:
			e = farmDropEmitters[0].clone();
			obj_x = obj_x + wellSprite.getWidth()/2;
			obj_y = obj_y + wellSprite.getHeight();
			break;

		case EFFECT_STORE_DROP:
			e = farmDropEmitters[0].clone();
			obj_x = obj_x + storeSprite.getWidth()/2;
			obj_y = obj_y + storeSprite.getHeight();
			break;

		case EFFECT_CAR_DROP:
			e = farmDropEmitters[0].clone();
			obj_x = obj_x + carSprite.getWidth()/2;
			obj_y = obj_y + carSprite.getHeight();
			break;
		}

		if(e != null){
			tmpTask[0] = obj_x;
			tmpTask[1] = obj_y;        
			ShowEffectTask task = new ShowEffectTask(e);
			tm.add(task, tmpTask);
		}
	}

	/**
	 * Covers the screen with one gray sprite stretched from (-50, -50) by the precomputed scale
	 * plus 100, so no edge shows at any farm size.
	 */
	public void drawGrayScreen(){

		glassGraySprite.Draw(-50, -50, 0,0,0, sizeMaxScreen+100, sizeMaxScreen+100, 0);
	}

	/**
	 * Dims the screen around a clear rectangle of width by heitht centred on (x, y), using five
	 * resized vertex frames: the hole itself, the strip above, the strip to the left, the strip to
	 * the right and the strip below. For a 100 by 60 hole at (500, 300), the hole starts at (450,
	 * 270), the right strip at (550, 270) and the bottom strip at (450, 330).
	 */
	public void drawGrayHoleScreen(int x, int y, int width, int heitht){		
		int scX = x-width/2;
		int scY = y-heitht/2;
		int endScX = paramFarm.param[paramFarm.WIDTH_FARM] + width;
		int endScY = paramFarm.param[paramFarm.HEIGHT_FARM] + heitht; 

		glassGraySprite.getVertex().setRect(0, 0, 0, width, heitht);
		glassGraySprite.Draw(scX, scY, 0);

		glassGraySprite.getVertex().setRect(1, 0, 0, endScX, scY);
		glassGraySprite.Draw(0, 0, 1);

		glassGraySprite.getVertex().setRect(2, 0, 0, scX, endScY);
		glassGraySprite.Draw(0, scY, 2);

		glassGraySprite.getVertex().setRect(3, 0, 0, endScX, heitht);
		glassGraySprite.Draw(scX + width, scY, 3);

		glassGraySprite.getVertex().setRect(4, 0, 0, endScX, endScY);
		glassGraySprite.Draw(scX, scY + heitht, 4);        
	}

	/**
	 * Lists unfinished targets (target[i][4] equal to 0) in the task panel as "current/required".
	 * xx counts only drawn entries, so finished targets leave no gap, and targets of any other
	 * type are skipped without moving the slot. Animal targets use frame 3 with their animal icon,
	 * product targets their own frame, and money frame 2 with icon 15 and text 10 pixels further
	 * left.
	 */
	public void drawTarget() {
		int xx = 0;
		for (int i = 0; i < game.target.length; i++) {
			if(game.target[i][4]== 0){
				int x = posB[0] + paramFarm.param[paramFarm.TARGET_X] + paramFarm.param[paramFarm.TARGET_STEP_X] * xx;
				int y = posB[1] + paramFarm.param[paramFarm.TARGET_Y] + paramFarm.param[paramFarm.TARGET_STEP_Y] * xx;
				int tx = paramFarm.param[paramFarm.TARGET_TEXT_X];
				int ty = paramFarm.param[paramFarm.TARGET_TEXT_Y];
				int ix = paramFarm.param[paramFarm.TARGET_ICON_X];
				int iy = paramFarm.param[paramFarm.TARGET_ICON_Y];
				String tmpS = GameUtility.IntToStringLarge(game.target[i][3])+"/"+GameUtility.IntToStringLarge(game.target[i][2]);
				int textLen_2 = fnt[7].GetWidthString(tmpS)/2;

				if (game.target[i][0] == paramFarm.ANIMAL_UNIT) {
					targetSprite.Draw(x, y, 3);
					int curAnimal = paramFarm.animalObject[game.target[i][1]][2];
					targetImgSprite.Draw(ix + x, iy + y, curAnimal);

					GameConfig.drawText(tmpS, 7, x + tx - textLen_2,  y + ty );
					xx++;
				} else {
					if (game.target[i][0] == paramFarm.PRODUCT_UNIT) {
						targetSprite.Draw(x, y, game.target[i][5]);
						targetImgSprite.Draw(ix + x, iy + y, game.target[i][1]);
						GameConfig.drawText(tmpS, 7, x + tx - textLen_2,  y + ty );
						xx++;
					} else {
						if(game.target[i][0] == paramFarm.MONEY_UNIT){
							targetSprite.Draw(x, y, 2);
							targetImgSprite.Draw(ix + x, iy + y, 15);                
							GameConfig.drawText(tmpS, 7, x + tx - textLen_2 - 10,  y + ty );
							xx++;
						}
					}
				}
			}
		}
	}

	private void drawTimeOutWnd(int drawL) {
		// New awards rotate every 2500 ms; timeAward of -1 means rotation has not started. With no
		// awards, the elapsed test is still true, and currentAward just wraps back to 0.
		if(GameConfig.numNewAward != 0 && timeAward == -1){
			timeAward = System.currentTimeMillis();
			currentAward = 0;
		}

		if(System.currentTimeMillis() - timeAward > 2500){
			timeAward = System.currentTimeMillis();

			if(++currentAward >= GameConfig.numNewAward){
				currentAward = 0;
			}            
		}

		String tmpS;
		int textLen;
		// drawL 0 draws the window background and texts; drawL 1 only draws the award banner over
		// the buttons.
		if (drawL == 0) {
			windowSprite.Draw(0, 0, 10);


			heartSprite.Draw((1024 - heartSprite.getWidth())/2, 130, 0);


			lostAnimalSprite.Draw(282, paramFarm.param[paramFarm.TIMEOUT_HEIGHT], game.randomAnimalResult);
			tmpS = MG_ENGINE.Texts[36] + " " + Integer.toString(level.levelIndex + 1);
			if (level.farmIndex == 1) tmpS = MG_ENGINE.getTexts(paramFarm.nameLevelVIPID[level.levelIndex]);
			textLen = fnt[6].GetWidthString(tmpS);
			GameConfig.drawText(tmpS, 6,
					paramFarm.param[paramFarm.TIMEOUT_TEXT_X] - textLen / 2,paramFarm.param[paramFarm.TIMEOUT_TEXT_Y]);

			tmpS = MG_ENGINE.Texts[265];
			textLen = fnt[7].GetWidthString(tmpS);
			GameConfig.drawText(tmpS, 7,paramFarm.param[paramFarm.TIMEOUT_BUTTON_RF_X] - textLen / 2,paramFarm.param[paramFarm.TIMEOUT_BUTTON_RF_Y]);

			tmpS = MG_ENGINE.Texts[266];
			textLen = fnt[10].GetWidthString(tmpS);
			if (gameData.force != -1) {
				GameConfig.drawText(tmpS, 10,paramFarm.param[paramFarm.TIMEOUT_BUTTON_RF_W] - textLen / 2,paramFarm.param[paramFarm.TIMEOUT_BUTTON_RF_H]);
			}

			// Shows how long until gameData.force, converted from milliseconds to seconds; both
			// this line and the text above it are shown only when force is not -1.
			tmpS = Util.getTime((gameData.force - MG_ENGINE.TimeNow) / 1000);
			textLen = fnt[7].GetWidthString(tmpS);
			if (gameData.force != -1)
				GameConfig.drawText(tmpS, 7,paramFarm.param[paramFarm.START_TABLE_X1] - textLen / 2,paramFarm.param[paramFarm.START_TABLE_Y1]);

			// calcForce runs first so Game_Force is up to date before it is printed.
			gameData.calcForce();
			tmpS = Integer.toString(gameData.Game_Force);
			textLen = fnt[7].GetWidthString(tmpS);
			GameConfig.drawText(tmpS, 7,paramFarm.param[paramFarm.START_TABLE_X2] - textLen,paramFarm.param[paramFarm.START_TABLE_Y2]);
			
			if(GameConfig.numNewAward > 0) drawNewAwardMax(0);
		} else {			
			if(GameConfig.numNewAward > 0) drawNewAwardMax(1);	
		}
	}

	/**
	 * Draws the end-of-level window in two layers (isBottom 0 for the background and texts, 1 for
	 * the buttons and the star animation). A normal finish shows time and earnings; a replay
	 * without a record shows the offer or a lost-animal picture and the best time. It also drives
	 * the rotating award banner.
	 */
	private void drawResultWnd(int isBottom) {
		// Falls back to farm 0 level 0 when either index is -1, so the array lookups by these
		// indices below have a valid position.
		if (level.levelIndex == -1 || level.farmIndex == -1) {
			level.levelIndex = 0;
			level.farmIndex = 0;
		}
		
		if(GameConfig.numNewAward > 0 && timeAward == -1){
			timeAward = System.currentTimeMillis();
			currentAward = 0;
		}

		if(System.currentTimeMillis() - timeAward > 2500){
			timeAward = System.currentTimeMillis();

			if(++currentAward >= GameConfig.numNewAward){
				currentAward = 0;
			}            
		}
		
		if (isBottom == 0) {
			// Window frame 9 for a normal result, 15 for a replay without a record, and 17 for
			// such a replay on farm 1.
			int importSprite = isReGameBad ? 15 : 9;
			if (isReGameBad && level.farmIndex == 1) {
				importSprite = 17;
			}
			
			windowSprite.Draw(0, 0, importSprite);
			String tmpS = MG_ENGINE.Texts[36] + " " + Integer.toString(level.levelIndex + 1);
			if (isLevelVIP) tmpS = MG_ENGINE.getTexts(paramFarm.nameLevelVIPID[level.levelIndex]);
			GameConfig.drawText(tmpS, 6,
					512 - fnt[6].GetWidthString(tmpS) / 2,paramFarm.param[paramFarm.RESULT_TEXTA_Y]);
			
			boolean smallText = false; 
			if (!isReGameBad) {
				tmpS = MG_ENGINE.Texts[37];
				int textLen = fnt[7].GetWidthString(tmpS);			
				GameConfig.drawText(tmpS, 7,paramFarm.param[paramFarm.RESULT_TEXTB_X] - textLen / 2,paramFarm.param[paramFarm.RESULT_TEXTB_Y]);

				result_cupSprite.Draw(282, paramFarm.param[paramFarm.RESULT_ICON_Y], game.randomAnimalResult);
				result_iconSprite.Draw(paramFarm.param[paramFarm.RESULT_ICON_W],paramFarm.param[paramFarm.RESULT_ICON_H],0);
				GameConfig.drawText(MG_ENGINE.Texts[39], 7,paramFarm.param[paramFarm.RESULT_TEXT_X],paramFarm.param[paramFarm.RESULT_TEXT_Y]);
				GameConfig.drawText(MG_ENGINE.Texts[40], 7,paramFarm.param[paramFarm.RESULT_TEXT_X],paramFarm.param[paramFarm.RESULT_TEXT_Y]+paramFarm.param[paramFarm.RESULT_ICON_S]);
				tmpS=Util.getTime(game.result[1][0]);

				textLen = fnt[7].GetWidthString(tmpS);
				GameConfig.drawText(tmpS, 7,paramFarm.param[paramFarm.RESULT_SCORE_X]-textLen,paramFarm.param[paramFarm.RESULT_SCORE_Y]);

				tmpS = "+" + Integer.toString(game.result[3][1]);

				textLen = fnt[7].GetWidthString(tmpS);
				GameConfig.drawText(tmpS, 7,paramFarm.param[paramFarm.RESULT_SCORE_X]-textLen,paramFarm.param[paramFarm.RESULT_SCORE_Y]+paramFarm.param[paramFarm.RESULT_ICON_S]);
			} else {
				int textLen;
				if (level.farmIndex == 0) {
					reGameOffSprite.Draw(284, 325, 0);

					tmpS = MG_ENGINE.Texts[189];
					textLen = fnt[1].GetWidthString(tmpS);
					// Text 189 is wrapped into a 400-wide box for Thai or when it is wider than
					// 400; otherwise it is drawn on one centred line.
					if (MG_RENDER.etoThai || textLen > 400) {
						MG_ENGINE.Render.DrawText(tmpS, 1, 312,  460, 400, 1000, 2, -8, 1, 0);
					} else GameConfig.drawText(tmpS, 1, 520 - textLen / 2, 468);				
				} else {
					lostAnimalSprite.Draw(278,291, game.randomAnimalResult + 4);
				}
				
				tmpS = MG_ENGINE.Texts[188];
				textLen = fnt[7].GetWidthString(tmpS);
				textLen = fnt[7].GetWidthString(tmpS);
				// When text 188 fits in 440 pixels it is drawn on one line. If not, it is wrapped,
				// and the mission sprite and time are drawn 10 pixels higher here, with smallText
				// set so the normal drawing below is skipped.
				if (!MG_RENDER.etoThai && textLen <= 440) {
					GameConfig.drawText(tmpS, 7, 520 - textLen / 2, 250);
				} else {
					missionA_Sprite.Draw(paramFarm.param[paramFarm.RESULT_AWARD_X],paramFarm.param[paramFarm.RESULT_AWARD_Y] - 10, game.result[4][0]);
					MG_ENGINE.Render.DrawText(tmpS, 7, 292, 234, 440, 1000, 2, -2, 1, 0);
					smallText = true;
					tmpS = Util.getTime(game.result[1][0]);

					textLen = fnt[7].GetWidthString(tmpS);
					GameConfig.drawText(tmpS, 7,paramFarm.param[paramFarm.RESULT_TIME_X] - textLen / 2,paramFarm.param[paramFarm.RESULT_TIME_Y] - 10);
				}
																	
				tmpS = MG_ENGINE.Texts[37] + ": " + Util.getTime(gameData.lvlTime[level.farmIndex ][level.levelIndex ]);
				textLen = fnt[7].GetWidthString(tmpS);
				GameConfig.drawText(tmpS, 7,paramFarm.param[paramFarm.RESULT_TEXTB_X] - textLen / 2,paramFarm.param[paramFarm.RESULT_TEXTB_Y] + 25);
			}
			
			//Mission
			int startAward = game.result[4][0];
			if(Game.currentStar != -1){
				startAward = 3 - Game.currentStar;
			}

			if (level.farmIndex == 1) startAward += 7;
			missionB_Sprite.Draw(paramFarm.param[paramFarm.RESULT_AWARD_W],paramFarm.param[paramFarm.RESULT_AWARD_H],startAward);			
			
			if (!smallText) {
				missionA_Sprite.Draw(paramFarm.param[paramFarm.RESULT_AWARD_X],paramFarm.param[paramFarm.RESULT_AWARD_Y],game.result[4][0]);
				tmpS = Util.getTime(game.result[1][0]);

				int textLen = fnt[7].GetWidthString(tmpS);
				GameConfig.drawText(tmpS, 7,paramFarm.param[paramFarm.RESULT_TIME_X] - textLen / 2,paramFarm.param[paramFarm.RESULT_TIME_Y]);
			}
			
			if(GameConfig.numNewAward > 0 && !isReGameBad) drawNewAwardMax(0);
		} else {
			if (isReGameBad) {
				if (level.farmIndex == 0) {
					toVIPSprite.Draw(478, 500, 2);
				} else {					
					toVIPSprite.Draw(370, 500, 2);
					toVIPSprite.Draw(590, 500, 3);
				}
			} else {
				if (level.farmIndex != 0) {
					toVIPSprite.Draw(370, 410, 2);
					toVIPSprite.Draw(590, 410, 3);
				}
			}
			
			if(GameConfig.numNewAward > 0 && !isReGameBad) drawNewAwardMax(1);
			
			// Star animation: the alpha rises by 10 per frame up to 255, and the star is drawn at
			// FINISH_STAR percent as a 16.16 scale, so 150 gives 98304. Its size shrinks by
			// Util.lengthStep each frame; once it falls below 100 it is clamped to 100, the next
			// star starts with sound 7, and a following entry of 0 ends the animation (-1).
			if (Game.currentStar != -1) {
				
				MG_ENGINE.Render.SetRGBA(game.transStar, game.transStar, game.transStar, game.transStar);
				game.transStar += 10;
				if(game.transStar > 255) game.transStar = 255;

				int scale = Game.FINISH_STAR[Game.currentStar];
				scale = (scale * 65536)/100;
				// Farm 0 uses frame 4 for the star sprite and other farms frame 11; the second and
				// third stars sit 114 and 225 pixels to the right, the second also 22 higher.
				int godn = level.farmIndex == 0? 4 : 11;
				if(Game.currentStar == 0)
					missionB_Sprite.Draw(paramFarm.param[paramFarm.RESULT_AWARD_W],paramFarm.param[paramFarm.RESULT_AWARD_H],godn,0,0,scale,scale,0);

				if(Game.currentStar == 1)
					missionB_Sprite.Draw(paramFarm.param[paramFarm.RESULT_AWARD_W] + 114,
							paramFarm.param[paramFarm.RESULT_AWARD_H] - 22,godn,0,0,scale,scale,0);

				if(Game.currentStar == 2)
					missionB_Sprite.Draw(paramFarm.param[paramFarm.RESULT_AWARD_W] + 225,paramFarm.param[paramFarm.RESULT_AWARD_H],godn,0,0,scale,scale,0);

				int tmpSpeed = Util.lengthStep(game.currentFinishTime, System.currentTimeMillis(), 35);
				int modScale = Game.FINISH_STAR[Game.currentStar] - tmpSpeed;

				Game.FINISH_STAR[Game.currentStar] = modScale;
				if(modScale < 100){
					Game.FINISH_STAR[Game.currentStar] = 100;
					Game.currentStar++;
					if (Game.FINISH_STAR[Game.currentStar] == 0) Game.currentStar = -1;

					game.eventUnit(new int[]{paramFarm.COMMAND_ADD_SOUND,7});
				}
				MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);
			}
		}
	}

	/**
	 * Slides the award banner up from posAwardY to 0 by 10 per call. drawResultWnd calls it for
	 * both layers each frame, so it moves 20 per frame and the 200 start reaches 0 in 10 frames;
	 * the start must be a multiple of 10 or the value would pass 0 and keep falling.
	 */
	private void drawNewAwardMax(int isBottom) {
		if (posAwardY != 0) posAwardY -= 10;
		
		if (isBottom == 0) {
			// Languages 3 and 9 get fixed pixel shifts for the texts and the button of the banner.
			int shiftHeight = (MG_ENGINE.getLanguage() == 3) ? 10 : 0; 
			int shiftWidth =  (MG_ENGINE.getLanguage() == 3 || MG_ENGINE.getLanguage() == 9) ? 15 : 0; 
			int aA = (MG_ENGINE.getLanguage() == 9) ? 5 : 0; 
			banerSprite.Draw(paramFarm.param[paramFarm.START_WND_WIDTH],paramFarm.param[paramFarm.START_WND_HEIGHT] + posAwardY,0);

			GameConfig.drawText(MG_ENGINE.Texts[262], 7, paramFarm.param[paramFarm.START_TEXT_X1],
					paramFarm.param[paramFarm.START_TEXT_Y1] + posAwardY - shiftHeight);

			int idAward = gameData.awardCurrent[currentAward];
			GameConfig.drawText(MG_ENGINE.Texts[gameData.awardInfo[idAward][3]], 1, paramFarm.param[paramFarm.START_TEXT_X2],
					paramFarm.param[paramFarm.START_TEXT_Y2] + posAwardY - shiftHeight);

			String tmpS = MG_ENGINE.Texts[gameData.awardInfo[idAward][4]];        

			// A description longer than two rows at width 365 is drawn as two lines, row 1 and
			// then rows 2 and 3 joined; anything after row 3 is not drawn. Language 3 always uses
			// the plain wrapped path.
			if (MG_ENGINE.Render.GetFont(1).GetRowCount(tmpS, 365) > 2 && MG_ENGINE.getLanguage() != 3) {            
				Vector str = MG_ENGINE.Render.GetFont(1).GetStrings(tmpS, 365);
				MG_ENGINE.Render.DrawText((String) str.elementAt(0), 1, paramFarm.param[paramFarm.START_TEXT_X3],
						paramFarm.param[paramFarm.START_TEXT_Y3] + posAwardY - shiftHeight, 365, 60, 0, -10, 0, 0);
				MG_ENGINE.Render.DrawText((String) str.elementAt(1)+" "+(String) str.elementAt(2), 1, paramFarm.param[paramFarm.START_TEXT_X3],
						paramFarm.param[paramFarm.START_TEXT_Y3] + posAwardY - shiftHeight + MG_ENGINE.Render.GetFont(1).getFontHeight()-10, 365, 60, 0, -10, 0, 0);
			} else {
				MG_ENGINE.Render.DrawText(tmpS, 1, paramFarm.param[paramFarm.START_TEXT_X3],
					paramFarm.param[paramFarm.START_TEXT_Y3] + posAwardY - shiftHeight, 365, 60, 0, -10, 1, 0);
			}

			banerAward_wndSprite.Draw(paramFarm.param[paramFarm.START_MISSION_A_X],
					paramFarm.param[paramFarm.START_MISSION_A_Y] + posAwardY,gameData.awardInfo[idAward][6]);

			result_windowSprite.Draw(paramFarm.param[paramFarm.START_BUTTON_X]+aA,
					paramFarm.param[paramFarm.START_BUTTON_Y] + posAwardY + shiftWidth,2);

			tmpS = MG_ENGINE.Texts[20];
			int textLen = fnt[1].GetWidthString(tmpS)+3;
			GameConfig.drawText(tmpS, 1, paramFarm.param[paramFarm.START_MISSION_B_X] + aA - textLen/2,
					paramFarm.param[paramFarm.START_MISSION_B_Y] + posAwardY + shiftWidth);
		}
	}

	/**
	 * Draws the time bonus count centred near x 782, using the same minus-2 width correction as
	 * drawButtonTimeBonus.
	 */
	public void drawBonusTime(){
		String tmpS;
		int textLen;
		tmpS = Integer.toString(gameData.Game_TIMEBONUS);
		textLen = fnt[2].GetWidthString(tmpS);
		GameConfig.drawText(tmpS, 2, 782-(textLen-2)/2,  19);        
	}

	/**
	 * Animal index 6 is drawn with sprite 0, as in ANIM_ADD_ANIMAL; frame 30 is the shadow frame.
	 */
	public void drawAnimalShadowUnit(int[] unit) {
		int aID = unit[3]; // animal id
		
		if(aID == 6) aID = 0;
		animalSprite[aID].Draw(unit[1], unit[2], 30);
	}   

	private int[] posA = null;
	private int[] posB = null;
	
	/**
	 * Draws money and the timer. The clock shows elapsed time minus the bonus time the Game
	 * grants, or the frozen finishTime once it is set (not -1), both in milliseconds turned into
	 * seconds. The next prize limit is read from timePrize[2 - currentPrize] and hidden when it is
	 * 0; currentPrize 0 reads entry 2.
	 */
	public void drawTimeParam(){
		citySprite.Draw(posA[0], posA[1], 0);
		GameConfig.drawText(Integer.toString(game.money),7,posA[0] + paramFarm.param[paramFarm.IN_CITY_MONEY_X], posA[1] + paramFarm.param[paramFarm.IN_CITY_MONEY_Y]);        
		timeImgSprite.Draw(posB[0], posB[1], game.currentPrize);

		int currentTime = (int)game.currentTime - game.timeBonusGame;        

		GameConfig.drawText(
				GameUtility.getTime((game.finishTime != -1 ? game.finishTime : currentTime ) / 1000),
				7,posB[0]+paramFarm.param[paramFarm.TASK_CURRENT_TIME_X],posB[1]+paramFarm.param[paramFarm.TASK_CURRENT_TIME_Y]);

		if (game.timePrize[2-game.currentPrize] != 0) {
			GameConfig.drawText(
					GameUtility.getTime(game.timePrize[2-game.currentPrize]),
					2,posB[0]+paramFarm.param[paramFarm.TASK_TARGET_TIME_X],posB[1]+paramFarm.param[paramFarm.TASK_TARGET_TIME_Y]);
		}
	}

	/**
	 * Draws unit[5] label entries spaced unit[6] apart. Each entry keeps three ints starting at
	 * index 18: a flag, a count and an icon row. The icon frame is row * 7 + type, so row 3 with
	 * type 1 gives 22. The entry at unit[12] takes its type from unit[13], and the entry at
	 * unit[14] is drawn scaled to unit[15] percent and moved by unit[16], unit[17].
	 */
	public void drawLabelUnit(int[] unit){
		for(int i = 0; i < unit[5]; i++){

			int xx = i*3+18;
			int tType = 1 - unit[xx];
			if(unit[12] == i) tType = unit[13] + 1;

			if(unit[14] != -1 && unit[14] == i){
				int scale = (unit[15]*65536)/100;
				labelSprite.Draw(unit[6]*i+unit[16], unit[17]-4, 0,0,0, scale, scale, 0);     
			}
			else labelSprite.Draw(unit[6]*i, -4, 0);                

			String tmpS = Integer.toString(unit[xx+1]);
			int textLen = fnt[10].GetWidthString(tmpS);

			int frame = unit[xx + 2];
			// Icon rows 6 and above are moved down by 2, so the label sprite has no blocks for two
			// of the rows.
			if(frame >= 6) frame-=2;

			if(unit[14] != -1 && unit[14] == i){
				int scale = (unit[15]*65536)/100;
				labelAnimalSprite.Draw(unit[6]*i+unit[10]+unit[16], unit[11]-4 + unit[17], frame*7+tType,0,0,scale,scale,0);            
			}
			else labelAnimalSprite.Draw(unit[6]*i+unit[10], unit[11]-4, frame*7+tType);

			GameConfig.drawText(tmpS, 10, unit[6]*i+unit[8] - textLen / 2,  unit[9]-4);
		}
	}

	/**
	 * Draws the ground plots of all fabric units before the per-unit pass, so the plots always lie
	 * under the buildings. The speed-booster effect is drawn only for a working fabric (unit[6]
	 * above 0) whose unit[20] is -1.
	 */
	public void drawPlaceUnit(){
		for(int i = 0; i < game.unit.length; i++){
			int[] unit = game.unit[i].getInfo();

			if(unit[0] == paramFarm.FABRIC_UNIT){
				placeFabricSprite.Draw(0,0,unit[16]);
				if (Game.isSpeedFabric && unit[6] > 0 && unit[20] == -1) {
					animFabricBoosterSprite.Draw(unit[13] + 25, unit[14] + 20, unit[21]);
				}
			}
		}
	}

	/**
	 * On farm 2 a fabric at level 0 is drawn as placeholder sprite 293. Otherwise the frame is 0
	 * at level 0, or unit[17] + (level - 1) * 6 + 1, so level 2 at step 3 gives 10. A non-zero
	 * unit[12] mirrors the drawing and moves it 40 pixels left. The progress bar shows 100 -
	 * unit[8] with a 5-pixel inset.
	 */
	public void drawFabricUnit(int[] unit){
		if (level.farmIndex == 2 && (unit[6] == 0)) {
			if(unit[12] == 0){
				MG_ENGINE.Render.GetSprite(293).Draw(unit[13] + 25, unit[14] + 20, 0);
			} else {
				MG_ENGINE.Render.GetSprite(293).DrawFlipH(unit[13] + 25 -40,  unit[14] + 20, 0);
			}				
		} else {
			int frame = unit[6] == 0 ? 0 : unit[17] + (unit[6]-1)*6 + 1; 

			if (unit[12] == 0) {
				fabricSprite[unit[5]].Draw(unit[13] + 25,  unit[14] + 20, frame);
				if (Game.isSpeedFabric && unit[6] > 0  && unit[20] == -1)
					animFabricBoosterBSprite.Draw(unit[13] + 25, unit[14] + 20, unit[21]);

				if (unit[7] == 1)
					drawProgressBarImg(unit[13]+unit[9], unit[14]+unit[10], 100 - unit[8], progressFabricSprite, 5);
			} else {
				fabricSprite[unit[5]].DrawFlipH(unit[13] + 25 - 40,  unit[14] + 20, frame);
				if (Game.isSpeedFabric && unit[6] > 0 && unit[20] == -1)
					animFabricBoosterBSprite.Draw(unit[13] + 25 - 40, unit[14] + 20, unit[21]);
				if (unit[7] == 1)
					drawProgressBarImg(unit[13]+unit[9] - 40, unit[14]+unit[10], 100 - unit[8], progressFabricSprite, 5);
			}
		}
	}    

	/**
	 * Builds the grass variation grid: first a checkerboard of 0 and 1 whose phase flips per
	 * column, then walks the cells column by column and adds 2 to one cell after a random gap
	 * taken from Utility.getRandom(10), drawing a new gap each time. Cells therefore end up with
	 * values 0 to 3.
	 */
	private void generationGrass() {
		int i;
		int j;

		int maxW = paramFarm.param[paramFarm.WIDTH_AREA] / paramFarm.param[paramFarm.SIZE_UNIT_AREA];
		int maxH = paramFarm.param[paramFarm.HEIGHT_AREA] / paramFarm.param[paramFarm.SIZE_UNIT_AREA];

		grassMax = new int[maxW][maxH];

		int flag = 0;
		for (i = 0; i < maxW; i++) {
			flag = 1 - flag;
			for (j = 0; j < maxH; j++) {
				grassMax[i][j] = (flag + j) % 2;
			}
		}
		int cntWithoutGrs = 0;
		int cntP1 = 10;
		int cnt = Utility.getRandom(cntP1);
		for (i = 0; i < maxW; i++) {
			for (j = 0; j < maxH; j++) {
				cntWithoutGrs++;
				if (cnt == cntWithoutGrs) {
					grassMax[i][j] += 2;
					cnt = Utility.getRandom(cntP1);
					cntWithoutGrs = 0;
				}
			}
		}
	}

	/**
	 * Draws the grass tiles listed from unit[5] onward, lengthY per column. Tile frame 7 gets the
	 * grid value added (7 to 10) for variety, so grassMax must be at least lengthX by lengthY.
	 * Taller tile sprites are lifted by their extra height and then moved down by 10. The grass
	 * origin is kept for the restore-booster animation.
	 */
	public void drawGrassUnit(int[] unit){
		grassX = unit[1];
		grassY = unit[2];

		int lengthX = unit[3];
		int lengthY = unit[4];

		int prmPos = 5;
		int correctCell = 10;

		if(grassMax == null) generationGrass();

		int sizeUnit = paramFarm.param[paramFarm.SIZE_UNIT_AREA];
		int insetForCorrRenderW =( grassSprite.getWidth() - sizeUnit) /2;
		int insetForCorrRenderH =( grassSprite.getHeight() - sizeUnit);

		for(int i = 0; i < lengthX; i++)
			for(int j = 0; j < lengthY; j++){
				int frame =unit[prmPos++];

				if(frame == 7) frame+= grassMax[i][j]; // correct smartGrass                

				grassSprite.Draw(unit[1] + i*sizeUnit, unit[2] + j*sizeUnit - insetForCorrRenderH + correctCell, frame);
			}
	}

	/**
	 * Draws an upgrade marker only when upgrade[7] is 1 and the unit it belongs to is alive and
	 * visible. When upgrade[10] is 1 the size comes from the animated 16.16 scale in upgrade[11];
	 * otherwise it is the fixed 50000 (about 0.76). Either way it stays centred by adding half the
	 * sprite size and taking off half the scaled size.
	 */
	public void drawUpgradeUnit(int[] upgrade){
		if(upgrade[7] != 1) return;

		int unitID = upgrade[9];
		Unit unit = game.getUnit(unitID);

		if (unit == null || !unit.isLife)
			return;
		if (!((upgradeUnit)unit).isVisible)
			return;

		if (upgrade[10] == 1) {
			// анимация апгрейда
			int scaleGrad = upgrade[11];
			float sfloat = (float)scaleGrad/65536;

			int scaleW = (int)(upgradeSprite.getWidth() * sfloat);
			int scaleH = (int)(upgradeSprite.getHeight() * sfloat);
			int corW = scaleW>>1;
			int corH = scaleH>>1;

			// Markers of kind 1 to 3 always use frame 2; others use upgrade[6], and only frame 1
			// shows a price.
			if (upgrade[8] == 1 || upgrade[8] == 2 || upgrade[8] == 3) {
				upgradeSprite.Draw(upgrade[1] + upgradeSprite.getWidth()/2 - corW,
						upgrade[2] + upgradeSprite.getHeight()/2 - corH, 2,
						corW, corH, scaleGrad, scaleGrad, 0);
			} else {
				upgradeSprite.Draw(upgrade[1] + upgradeSprite.getWidth()/2 - corW,
						upgrade[2] + upgradeSprite.getHeight()/2 - corH, upgrade[6],
						corW, corH, scaleGrad, scaleGrad, 0);
			}

		} else {
			int scale = 50000;
			float sfloat = (float)scale/65536;

			int scaleW = (int)(upgradeSprite.getWidth() * sfloat);
			int scaleH = (int)(upgradeSprite.getHeight() * sfloat);
			int corW = scaleW>>1;
			int corH = scaleH>>1;

			boolean showPrice = false;
			if (upgrade[8] == 1 || upgrade[8] == 2 || upgrade[8] == 3) {
				upgradeSprite.Draw(upgrade[1] + upgradeSprite.getWidth()/2 - corW,
						upgrade[2] + upgradeSprite.getHeight()/2 - corH, 2,
						corW, corH, scale, scale, 0);
			} else {
				upgradeSprite.Draw(upgrade[1] + upgradeSprite.getWidth()/2 - corW,
						upgrade[2] + upgradeSprite.getHeight()/2 - corH, upgrade[6],
						corW, corH, scale, scale, 0);
				if (upgrade[6] == 1) showPrice = true;
				// On farm 2 the price is hidden when the unit at upgrade[8] is a fabric still at
				// level 0.
				if (level.farmIndex == 2) {
					int[] unitFarm = game.unit[upgrade[8]].getInfo();
					if (unitFarm[0] == paramFarm.FABRIC_UNIT && unitFarm[6] == 0) showPrice = false;
				}
				if (showPrice) {
					String str = "$" + Integer.toString(upgrade[5]);
					// Prices of 10000 and more are shortened to thousands with integer division,
					// so 25400 shows as "$25K".
					if (upgrade[5] >= 10000) str = "$" + Integer.toString(upgrade[5]/1000)+"K";
					int textLen = fnt[7].GetWidthString(str);
					GameConfig.drawText(str, 7, upgrade[1] - textLen / 2 + upgradeSprite.getWidth()/2 - 10 ,upgrade[2] + upgradeSprite.getHeight() - 15);
				}
			}            
		}
	}
	
	/**
	 * VIP marker made of two sprites placed 9 pixels right and 9 pixels left, the left one 13
	 * pixels lower; both are centred using the size of the right sprite and scaled like
	 * drawUpgradeUnit.
	 */
	public void drawUpgradeUnitVIP(int[] upgrade){        
		if(upgrade[7] != 1) return;

		int unitID = upgrade[9];
		Unit unit = game.getUnit(unitID);

		if (unit == null || !unit.isLife)
			return;
		if (!((upgradeUnitVIP)unit).isVisible)
			return;

		if (upgrade[10] == 1) {
			// анимация апгрейда
			int scaleGrad = upgrade[11];
			float sfloat = (float)scaleGrad/65536;

			int scaleW = (int)(upgradeSpriteVIP_r.getWidth() * sfloat);
			int scaleH = (int)(upgradeSpriteVIP_r.getHeight() * sfloat);
			int corW = scaleW>>1;
			int corH = scaleH>>1;

			upgradeSpriteVIP_r.Draw(upgrade[1] + 9 + upgradeSpriteVIP_r.getWidth()/2 - corW,
					upgrade[2] + upgradeSpriteVIP_r.getHeight()/2 - corH, upgrade[6],
					corW, corH, scaleGrad, scaleGrad, 0);

			upgradeSpriteVIP_l.Draw(upgrade[1] - 9 + upgradeSpriteVIP_r.getWidth()/2 - corW,
					upgrade[2] + upgradeSpriteVIP_r.getHeight()/2 - corH + 13, upgrade[6],
					corW, corH, scaleGrad, scaleGrad, 0);
		} else {
			int scale = 50000;
			float sfloat = (float)scale/65536;

			int scaleW = (int)(upgradeSpriteVIP_r.getWidth() * sfloat);
			int scaleH = (int)(upgradeSpriteVIP_r.getHeight() * sfloat);
			int corW = scaleW>>1;
			int corH = scaleH>>1;

			upgradeSpriteVIP_r.Draw(upgrade[1] + 9 + upgradeSpriteVIP_r.getWidth()/2 - corW,
					upgrade[2] + upgradeSpriteVIP_r.getHeight()/2 - corH, upgrade[6],
					corW, corH, scale, scale, 0);

			upgradeSpriteVIP_l.Draw(upgrade[1] - 9 + upgradeSpriteVIP_r.getWidth()/2 - corW,
					upgrade[2] + upgradeSpriteVIP_r.getHeight()/2 - corH + 13, upgrade[6],
					corW, corH, scale, scale, 0);
		}
	}

	/**
	 * Draws the cage variant last stored in cageAnimID (frame cageAnimID + 12) at scale percent.
	 * It moves by half the shrink so it stays centred, for example 10 pixels each way at scale 80.
	 */
	public void drawAngryInCageUnit(int x, int y, int scale, int corScale){
		int scaleDraw = (scale * 65536)/100;
		cageSprite.Draw(x-40+(100-scale)/2,  y-80+(100-scale)/2, cageAnimID+12,0,0,scaleDraw,scaleDraw,corScale);
	}

	/**
	 * Picks the animal frame by type: types 4, and 5 when animal[22] is not -1, use frame
	 * animal[27] + 24; types 7, 8 and 9 mirror with correctDogX offsets when animal[28] is 1;
	 * other animals use row aY * 6 + step and get the speed-booster layers behind and in front.
	 * After that, state 0 adds a progress bar and state 3 adds the cage animation.
	 */
	public void drawAnimalUnit(int[] animal){
		int posX = animal[1];
		int posY = animal[2];

		int aID = animal[10];
		// Types 2 and 7 always use row 4; other types use the row in animal[9].
		int aY = aID == 2 || aID == 7 ?  4 : animal[9];

		if (aID == 4) {
			animalSprite[animal[5]].Draw(posX, posY, animal[27] + 24);			
		} else if (aID == 5 && animal[22] != -1) {
			animalSprite[animal[5]].Draw(posX, posY, animal[27] + 24);			
		} else if (aID == 7) {
			if (animal[28] == 1) {
				animalSprite[animal[5]].DrawFlipH(correctDogX[animal[30] + 2][animal[27]] + posX, posY, (aY) * 6+animal[27]);					
			} else {
				animalSprite[animal[5]].Draw(posX, posY, (aY) * 6+animal[27]);
			}
		} else if (aID == 8) {
			if (animal[28] == 1) {
				animalSprite[animal[5]].DrawFlipH(correctDogX[animal[30]][animal[27]] + posX, posY, animal[27]+31);					
			} else {
				animalSprite[animal[5]].Draw(posX, posY, animal[27]+31);
			}
		} else if (aID == 9) {
			if (animal[28] == 1) {
				animalSprite[animal[5]].DrawFlipH(correctDogX[animal[30]+4][animal[27]] + posX, posY, animal[27]+31);					
			} else {
				animalSprite[animal[5]].Draw(posX, posY, animal[27]+31);
			}
		}
		else if (animal[13]!=0) {
			animalSprite[animal[5]].Draw(posX, posY, (aY) * 6+animal[27]);
		} else {
			int aspX = (animAnimalBoosterSprite.getWidth() - animal[3]) / 2;
			int aspY = (animAnimalBoosterSprite.getHeight() - animal[4]) / 2 - 20;
			if (Game.isSpeedAnimalFarm) {
				animAnimalBoosterSprite.Draw(posX - aspX, posY - aspY, animal[27]);
			}

			if (aID == 2 && animal[28] == 1) {
				animalSprite[animal[5]].DrawFlipH(posX, posY, (aY) * 6+animal[27]);
			} else animalSprite[animal[5]].Draw(posX, posY, (aY) * 6+animal[27]);

			if (Game.isSpeedAnimalFarm) {
				animAnimalBoosterSprite.Draw(posX - aspX, posY - aspY, animal[27] + 6);
			}
		}

		int state = animal[13];
		if (state == 0) {
			// Sprite indices 6 and 9 never get a progress bar.
			if (animal[5] != 6 && animal[5] != 9)
				drawProgressBarImg(posX + animal[23], posY + animal[24], animal[6], animalProgressSprite);
		} else if (state == 3) {
			int frameA = animal[18];
			if (frameA != 0) {
				int scale = animal[20];

				// A size of 100 or more picks the cage row from animal[28] and adds sprite 237 at
				// frame size - 100. Smaller sizes use the size itself as the row index. The step
				// is capped by the row length, so step 3 on row {7, 8} draws frame 8. cageAnimID
				// remembers the row for drawAngryInCageUnit.
				if (scale >= 100) {
					int cicle[] = cageSpriteFrames[animal[28]];
					int maxCicle = (frameA > cicle.length) ? cicle.length : frameA;
					int curCicl = cicle[maxCicle-1];
					cageSprite.Draw(posX, animal[21] + posY, curCicl);
					cageAnimID = animal[28];
					MG_ENGINE.Render.GetSprite(237).Draw(posX - 53 + 20, posY - 45, animal[20] - 100);
				} else {
					int cicle[] = cageSpriteFrames[scale];
					int maxCicle = (frameA > cicle.length) ? cicle.length : frameA;
					int curCicl = cicle[maxCicle-1];
					cageSprite.Draw(posX, posY + animal[21], curCicl);
					cageAnimID = animal[20];
				}
			}
		}
	}

	/**
	 * Each well level has six frames. Level 4 is drawn from its own sprite, so levels above 4 move
	 * down one block: level 5 at step 2 uses frame (5 - 1) * 6 + 2 = 26. The progress bar shows
	 * only while unit[9] is below 3.
	 */
	public void drawWellUnit(int[] unit){
		if(unit[5] < 4) wellSprite.Draw(unit[14], unit[15], unit[5]*6+unit[17]);
		else if(unit[5] > 4) wellSprite.Draw(unit[14], unit[15], (unit[5]-1)*6+unit[17]);
		else wellSprite4.Draw(unit[14], unit[15], unit[17]);

		if (unit[9] < 3)
			drawProgressBarImg(unit[14]+unit[10] - 165, unit[15]+unit[11] - 23, 100 - unit[8], progressFabricSprite, 5);
	}

	/**
	 * Draws the store at unit[16] percent scale, its fill percentage as text, and a ten-step
	 * progress ring: 57 percent shows frame 5, values are capped at 99 so frame 9 is the highest,
	 * and 0 shows no ring.
	 */
	public void drawStoreUnit(int[] unit){

		int scale = (unit[16]*65536)/100;
		storeSprite.Draw(unit[17], unit[18], unit[5],0,0,scale,scale,0);

		int frame = unit[6];
		String txt = Integer.toString(frame) + "%";
		
		int textLen = fnt[2].GetWidthString(txt);
		storeCircleSprite.Draw(unit[1]+157,  unit[2]+28, 0);

		GameConfig.drawText(txt, 2, unit[1]-textLen/2+180,  unit[2]+45);

		if(frame > 99) frame = 99;
		if(frame > 0){
			int tFrame = frame/10;    
			storeProgressSprite.Draw(unit[1]+ unit[10], unit[2]+unit[11], tFrame);
		}    
	}

	/**
	 * A parked car (car[7] equal to 1) uses the store-side sprite. A car on the road is mirrored
	 * while car[8] is below 500, so the lower and upper halves of that range face opposite ways.
	 */
	public void drawCarUnit(int[] car){
		if(car[7] == 1){    
			carSprite.Draw(car[1], car[2], car[5]);
		}else{
			if(car[8] < 500) carRoadSprite.DrawFlipH(car[9], car[10], car[5]);
			else carRoadSprite.Draw(car[9], car[10], car[5]);

		}
	}

	/**
	 * Draws the Game's running animations by type. New-award and death entries draw nothing here.
	 * Products in flight use the product sprite, and items 9 and 16 on their way to the store are
	 * drawn as caged animals. The restore-booster animation is placed relative to the grass origin
	 * stored by drawGrassUnit.
	 */
	public void drawAnimation(){
		if(game.animationTurn == null) return;
		
		for(int i = 0; i < game.animationTurn.length; i++){
			int[] anim = game.animationTurn[i];
			
			if (anim[0] == Game.ANIM_NEW_AWARD) {
			} else if (anim[0] == Game.ANIM_BEAR) {
				animalSprite[anim[3]].Draw(anim[1],anim[2], anim[6]*6+anim[9]);
			} else if (anim[0] == Game.ANIM_TOGOLD) {
				productSprite.Draw(anim[10], anim[11], anim[9]);
			} else if (anim[0] == Game.ANIM_TOSTORE || anim[0] == Game.ANIM_TOSTORE_BOOSTER) {
				if (anim[9] == 9 || anim[9] == 16) {
					drawAngryInCageUnit(anim[10], anim[11], anim[14], anim[15]);
				} else productSprite.Draw(anim[10], anim[11], anim[9]);
			} else if (anim[0] == Game.ANIM_TOFABRIC || anim[0] == Game.ANIM_TOFABRIC_BOOSTER) {
				productSprite.Draw(anim[10], anim[11], anim[9]);
			} else if (anim[0] == Game.ANIM_WELL_EMPTY || anim[0] == Game.ANIM_STORE_FULL) {
				arrowSprite.Draw(anim[1], anim[2], 0);
			} else if (anim[0] == Game.ANIM_NOMONEY) {
				arrowSprite.Draw(anim[1], anim[2], 2);
			} else if (anim[0] == Game.ANIM_ADD_ANIMAL) {
				int baseFrame = anim[9];
				if (baseFrame == 6) baseFrame = 0;
				animalSprite[baseFrame].Draw(anim[3], anim[4], 30);
				animalSprite[baseFrame].Draw(anim[10], anim[11], 0);
			} else if (anim[0] == Game.ANIM_DEATH_ANIMAL) {
				
			} else if (anim[0] == Game.ANIM_ADDTIME_BOOSTER) {
				animTimeBoosterSprite.Draw(anim[1], anim[2], anim[3]);
			} else if (anim[0] == Game.ANIM_RESTORE_BOOSTER) {
				// The animal sits anim[3] * 15 + 20 pixels below the booster frame, both lifted by
				// the booster height minus the correction for that animal, with the frame centred
				// over the animal sprite.
				int ydif = animRestoreBoosterSprite.getHeight() - correctBoosterRestore[anim[7]];            
				int yy = anim[3] * 15 + 20;
				int w = animRestoreBoosterSprite.getWidth() - animalSprite[anim[7]].getWidth();

				w /= 2;

				animalSprite[anim[7]].Draw(anim[1] + grassX, anim[2] + grassY + yy - ydif, 0);
				animRestoreBoosterSprite.Draw(anim[1] + grassX - w, anim[2] + grassY - ydif, 0);
			}
			else if(anim[0] == Game.ANIM_BOOM_PRODUCT){
				boomProductSprite.Draw(anim[1], anim[2], anim[3]);
			}
		}
	}

	/**
	 * Products are drawn at unit[8] percent scale and moved by unit[10], unit[11]; in
	 * booster-pause mode an overlay frame from unit[16] is added.
	 */
	public void drawProductUnit(int[] unit){
		int scale = (unit[8]*65536)/100;
		int frame = 0;

		productSprite.Draw(unit[1] + unit[10], unit[2] + frame + unit[11], unit[5], 0,0, scale, scale, 0);

		if(Game.mode == Game.MODE_BOOSTER_PAUSE){               
			animPauseBoosterSprite.Draw(unit[1], unit[2], unit[16]);
		}
	}

	/**
	 * Draws a crush effect faded by unit[4], then resets the colour to opaque white so later draws
	 * are not tinted.
	 */
	public void drawCrushUnit(int[] unit){
		int trans = unit[4];
		MG_ENGINE.Render.SetRGBA(trans, trans, trans, trans);
		crushSprite.Draw(unit[1], unit[2], unit[3]);
		MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);
	}

	/**
	 * Plays every sound the Game queued since the last frame, then empties the queue by setting
	 * the count to 0.
	 */
	public void PlaySound(){
		if(game == null) return;
		
		for(int i = 0 ; i < game.soundN; i++)
			MG_ENGINE.Sound.PlaySound(game.sound[i],1);
		
		game.soundN = 0;
	}

	public void drawProgressBarImg(int x, int y, int percent, MG_SPRITE sprite){
		drawProgressBarImg(x, y, percent, sprite, 0);
	}

	/**
	 * Draws a two-frame bar and restores the previous clip afterwards. A wide sprite draws frame
	 * 0, then frame 1 clipped to percent of the width, so 25 percent of 120 pixels shows 30. A
	 * tall sprite draws frame 1, then frame 0 clipped to the band that starts clipScaleH + dy + 1
	 * pixels below the top. At height 100, dy 5 and 40 percent, the band starts 42 pixels down and
	 * is 54 tall.
	 */
	public void drawProgressBarImg(int x, int y, int percent, MG_SPRITE sprite, int dy){
		int scaleW = sprite.getWidth();
		int scaleH = sprite.getHeight();
		int clipX = MG_ENGINE.Render.GetClipX();
		int clipY = MG_ENGINE.Render.GetClipY();
		int clipW = MG_ENGINE.Render.GetClipWidth();        
		int clipH = MG_ENGINE.Render.GetClipHeight();

		if(scaleW > scaleH){            

			int clipScaleW = (scaleW*percent) / 100;
			sprite.Draw(x, y, 0);
			MG_ENGINE.Render.SetClip(x, y, clipScaleW, scaleH);
			sprite.Draw(x, y, 1);

		}else{

			int innerH = scaleH - dy*2;
			int clipScaleH = (innerH*percent) / 100;
			sprite.Draw(x, y, 1);
			MG_ENGINE.Render.SetClip(x, y+clipScaleH+dy+1, scaleW, innerH-clipScaleH);
			sprite.Draw(x, y, 0);            
		}
		MG_ENGINE.Render.SetClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * Start offset of the award banner slide; OnShow sets it back to 200 each time.
	 */
	private int posAwardY = 200;
	public static int awarButtonID = -1;

	private static final int LESSON_STEP8 = 58;

	/**
	 * Draws the centred store window: the car at its level, the scrolling product list with sell
	 * counts, prices and send buttons, the current price, and a three-by-three grid of cargo
	 * boxes. The grid layout comes from Game.mask rows store[7] * 3 - 3 to store[7] * 3 - 1, so
	 * capacity 2 uses rows 3 to 5.
	 */
	private void drawStoreWnd() {
		int stW = paramFarm.param[paramFarm.STORE_WND_WIDTH];
		int stH = paramFarm.param[paramFarm.STORE_WND_HEIGHT];
		int xx = (paramFarm.param[paramFarm.WIDTH_FARM]-stW)/2;
		int yy = (paramFarm.param[paramFarm.HEIGHT_FARM]-stH)/2;

		storeWnd_X = xx;
		storeWnd_Y = yy;

		int[] corDraw = ((storeUnit)game.unit[game.storeID]).listBox;
		int corStep = paramFarm.param[paramFarm.STORE_WND_ITEM_STEP];

		int[] store = game.unit[game.storeID].getInfo();
		windowSprite.Draw(0, 0, store[15]);

		int[] car = game.unit[game.carID].getInfo();

		int moveL = store[19];

		if(car[5] < 4){
			MG_ENGINE.Render.GetSprite(132).Draw(paramFarm.param[paramFarm.STORE_WND_CAR_X]+xx, paramFarm.param[paramFarm.STORE_WND_CAR_Y]+yy, car[5] + 14);
		}else if (car[5] > 4){
			MG_ENGINE.Render.GetSprite(132).Draw(paramFarm.param[paramFarm.STORE_WND_CAR_X]+xx, paramFarm.param[paramFarm.STORE_WND_CAR_Y]+yy, car[5] + 14 - 1);  
		}else{
			MG_ENGINE.Render.GetSprite(24).Draw(paramFarm.param[paramFarm.STORE_WND_CAR_X]+xx, paramFarm.param[paramFarm.STORE_WND_CAR_Y]+yy, 1);
		}

		String tmpS = MG_ENGINE.Texts[43];
		GameConfig.drawText(tmpS, 6, paramFarm.param[paramFarm.STORE_NAMETEXT_X]+xx-fnt[6].GetWidthString(tmpS)/2, paramFarm.param[paramFarm.STORE_NAMETEXT_Y]+yy -25);

		int [][] list = ((storeUnit)game.unit[game.storeID]).getList();


		// Clips to the list box (40 pixels taller) so scrolled rows do not draw outside it; the
		// clip is reset to the full farm after the loop.
		MG_ENGINE.Render.SetClip(corDraw[0], corDraw[1], corDraw[2], corDraw[3] + 40);

		boolean lock = store[9] == 0 ? true : false;

		if (list != null)
		for(int i = 0; i < list.length; i++){
			int x = corDraw[0];
			// Rows scroll by Game.listFact whole rows plus game.posFact pixels.
			int y = corDraw[1]+(i-Game.listFact)*corStep+game.posFact + 15;

			storeListItemSprite.Draw(x, y, i%2);
			int type = list[i][0];

			// List types 10, 11 and 14 have no product icon and are drawn from the animal label
			// sprite with their own frames (15, 8, 1) and x offsets.
			if (type == 10 || type == 11 || type == 14) {
				int framitems = 1;
				int correct = -7;
				if (type == 10) {
					framitems = 15;
					correct = -13;
				}
				if (type == 11) {
					framitems = 8;
					correct = -13;
				}

				labelAnimalSprite.Draw(x + paramFarm.param[paramFarm.STORE_WND_ITEM_X] + correct,
						y + storeListItemSprite.getHeight() - productListSprite.getHeight() - 5, framitems);
			} else {
				productListSprite.Draw(x + paramFarm.param[paramFarm.STORE_WND_ITEM_X], y + storeListItemSprite.getHeight() - productListSprite.getHeight() - 5, list[i][0]);
			}
			storeWndXSprite.Draw(paramFarm.param[paramFarm.STORE_WND_ITEM_X+1]+x+(paramFarm.param[paramFarm.STORE_WND_ITEM_WIDTH+1]-storeWndXSprite.getWidth())/2,
					y+5+(paramFarm.param[paramFarm.STORE_WND_ITEM_H]-storeWndXSprite.getHeight())/2,0);

			int frame = list[i][1];

			GameConfig.drawText(Integer.toString(frame), 7, paramFarm.param[paramFarm.STORE_WND_ITEM_X+2]+x,
					(paramFarm.param[paramFarm.STORE_WND_ITEM_H]-fnt[7].getFontHeight())/2+y);

			String tmpOK = Integer.toString(paramFarm.product[list[i][0]][2]);
			boolean isTime = ((storeUnit)game.unit[game.storeID]).isProductToBox(list[i][0]);

			int textLen = fnt[7].GetWidthString(tmpOK);

			GameConfig.drawText(tmpOK, 7, paramFarm.param[paramFarm.STORE_WND_ITEM_X+3]+x-textLen,
					(paramFarm.param[paramFarm.STORE_WND_ITEM_H]-fnt[7].getFontHeight())/2+y);

			coinSprite.Draw(paramFarm.param[paramFarm.STORE_WND_ITEM_X+4]+x+(paramFarm.param[paramFarm.STORE_WND_ITEM_WIDTH+4]-coinSprite.getWidth())/2, (paramFarm.param[paramFarm.STORE_WND_ITEM_H]-coinSprite.getHeight())/2+y+7,0);

			// The row at store[19] plays an animated send button when its product fits and the
			// store is not locked. When the animation reports 2 in info[4] it is dropped and
			// storeUnit.toCar runs, so the transfer to the car happens only while this window is
			// being drawn.
			if (moveL == i && isTime && !lock) {
				if (floatSelectButton == null)
					floatSelectButton = new floatForm(180, 180, storeBtnSprite.getWidth(), storeBtnSprite.getHeight(), 90, 2);
				floatSelectButton.next();        	
				int[] inf = floatSelectButton.info();

				storeBtnSprite.Draw(x+paramFarm.param[paramFarm.STORE_WND_ITEM_X+5] + inf[2], y + inf[3], (!isTime || lock == true) ? 1 : 0, 0, 0, inf[0], inf[1], 0);

				if (inf[4] >= 2) {
					floatSelectButton = null;
					((storeUnit)game.unit[game.storeID]).toCar();
				}
			} else {
				storeBtnSprite.Draw(x+paramFarm.param[paramFarm.STORE_WND_ITEM_X+5], y,(!isTime || lock == true) ? 1 : 0);
			}
		}
		MG_ENGINE.Render.SetClip(0,0,paramFarm.param[paramFarm.WIDTH_FARM],paramFarm.param[paramFarm.HEIGHT_FARM]);

		tmpS = Integer.toString(store[8]);
		if (lock) tmpS = "0";		
		// Single-digit prices are given 7 extra pixels of width so their right edge lines up with
		// wider numbers.
		int textLen = fnt[7].GetWidthString(tmpS) + (tmpS.length() == 1 ? 7 : 0);
		GameConfig.drawText(tmpS, 7,paramFarm.param[paramFarm.STORE_WND_PRICE_X] + xx - textLen,paramFarm.param[paramFarm.STORE_WND_PRICE_Y] + yy);

		int[][] place = new int[9][];
		int[][] product = new int[9][];

		int rem = 0, rep = 0;

		for (int j = 0; j < 3; j++) {
			for (int i = 0; i < 3; i++) {
				// Mask cells equal to 1 become product slots in reading order, the rest empty
				// placeholders; product slots are filled from the store info, where fixLen + i
				// holds the product frame and fixLen + i + capacity holds its progress or -1 for
				// empty.
				if (Game.mask[store[7] * 3 - 3 + j][i] == 1) {
					product[rep] = new int[2];
					product[rep][0] = paramFarm.param[paramFarm.STORE_WND_BOX_STEP_X]*i;
					product[rep][1] = paramFarm.param[paramFarm.STORE_WND_BOX_STEP_Y]*j;
					rep++;
				} else {
					place[rem] = new int[2];
					place[rem][0] = paramFarm.param[paramFarm.STORE_WND_BOX_STEP_X]*i;
					place[rem][1] = paramFarm.param[paramFarm.STORE_WND_BOX_STEP_Y]*j;
					rem++;
				}
			}
		}

		for (int i = 0; i < rem; i++) {
			int px = xx + place[i][0]+paramFarm.param[paramFarm.STORE_WND_BOX_X]+xx;
			int py = yy + place[i][1]+paramFarm.param[paramFarm.STORE_WND_BOX_Y]+yy;
			storeBoxSprite.Draw(px, py, 2);            
		}

		int pX = paramFarm.param[paramFarm.STORE_WND_PROGRESS_X];
		int pY = paramFarm.param[paramFarm.STORE_WND_PROGRESS_Y];
		int pW = paramFarm.param[paramFarm.STORE_WND_PROGRESS_W];
		int pH = paramFarm.param[paramFarm.STORE_WND_PROGRESS_H];


		int j = 0;
		for (int i = 0; i < store[7]; i++) {
			int px = xx + product[j][0]+paramFarm.param[paramFarm.STORE_WND_BOX_X]+xx;
			int py = yy + product[j++][1]+paramFarm.param[paramFarm.STORE_WND_BOX_Y]+yy;
			int prodID = store[storeUnit.fixLen +i+store[7]];
			if (prodID != -1 && !lock) {
				storeBoxSprite.Draw(px, py, 1);
				storeProductBoxSprite.Draw(px, py, store[storeUnit.fixLen +i]);
				drawProgressBarImg(px+pX, py+pY, prodID, storeProgressBoxSprite);
			} else {
				storeBoxSprite.Draw(px, py, 0);            	
			}            
		}

	}

	/**
	 * Fills a grid of 10-pixel cells from the bottom row up, left to right, stopping after percent
	 * of all cells: 40 by 30 at 50 percent fills 6 cells, four in the bottom row and two above.
	 * Frames follow the row index and are capped at 6.
	 */
	public void drawProgressBarImgTest(int x, int y, int w, int h, int procent, MG_SPRITE sprite){

		int maxXC = w/10;
		int maxYC = h/10;
		int pCount = (maxXC*maxYC*procent)/100;

		int curCount = 0;

		for (int j =0; j < maxYC; j++) {
			for (int i = 0; i < maxXC; i++) {
				if (curCount >= pCount) continue;
				int xx = 10*i+x;
				int yy = (maxYC-j-1)*10+y; 
				sprite.Draw(xx, yy, j > 6 ? 6 : j);
				curCount++;
			}
		}       
	}

	/**
	 * Key 19 closes whatever the current mode shows with the matching command. In a mode not
	 * listed it calls game.pause(false). With no Game it resets the engine state and returns to
	 * the map in mode 4; other keys are ignored.
	 */
	@Override
	public boolean PerformKeyDown(int a_key) {
		if (a_key == 19) {
			if (game != null) {
				if (Game.mode == Game.MODE_OPEN_STORE) {
					game.eventUnit(new int[]{paramFarm.COMMAND_STORE_CLOSE,0});
				} else if (Game.mode == Game.MODE_OPEN_YESNO) {
					game.eventUnit(new int[]{paramFarm.COMMAND_CLOSE_YESNO,0});
				} else if (Game.mode == Game.MODE_START) {
					game.eventUnit(new int[]{paramFarm.COMMAND_START_GAME, 0});
				} else if (Game.mode == Game.MODE_PAUSE) {
					game.isSound = 1;
					game.eventUnit(new int[]{paramFarm.COMMAND_CLOSE_PAUSE,0});
				} else if (Game.mode == Game.MODE_FINISH || Game.mode == Game.MODE_TIMEOUT) {
					game.eventUnit(new int[]{paramFarm.COMMAND_RESULT_GAME});
				} else if (Game.mode == Game.MODE_FINISH_LETAET) {
					game.eventUnit(new int[]{paramFarm.COMMAND_RESULT_GAME_LETIT});
				} else if (Game.mode == Game.MODE_LETIT) {
					game.eventUnit(new int[]{paramFarm.COMMAND_RESULT_GAME_LETIT});
				} else if (Game.mode == Game.MODE_SMOTR) {
					game.eventUnit(new int[]{paramFarm.COMMAND_RESULT_GAME_LETIT});
				} else if (Game.mode == Game.MODE_REGAME) {
					game.eventUnit(new int[]{paramFarm.COMMAND_REGAME_CLOSE});
				} else if (Game.mode == Game.MODE_REGAME_2) {
					game.eventUnit(new int[]{paramFarm.COMMAND_REGAME_CLOSE});
				} else {
					game.pause(false);
				}
			} else {
				MG_ENGINE.setEngineState(0);

				MenuMapsMain.ShowForm(true, level.farmIndex,level.levelIndex, 4);
			}
		}
		
		return true;
	}

	/**
	 * Effect type codes that the Game writes into column 2 of effectNew; showEffect switches on
	 * them.
	 */
	private static final int EFFECT_CELL_OPEN = 0;
	private static final int EFFECT_AWARD_NEW   = 1;
	private static final int EFFECT_MONEY_WELL  = 2;
	private static final int EFFECT_ADD_MONEY = 3;
	private static final int EFFECT_MONEY_RESULT = 4;    
	private static final int EFFECT_BOOM_CAGE   = 5;
	private static final int EFFECT_DEATH_ANIMAL = 6;
	private static final int EFFECT_FABRIC_DROP = 7;
	private static final int EFFECT_WELL_DROP   = 8;
	private static final int EFFECT_STORE_DROP   = 9;
	private static final int EFFECT_CAR_DROP   = 10;

	/**
	 * Drains the Game's new-effect list, where each row is x, y, type and an extra value, then
	 * sets the count to 0 so each effect is shown once.
	 */
	public void testEffect(){
		if(game == null) return;
		int count = game.effectNewN;      
		int effectArray[][] = game.effectNew;

		for(int i =0; i< count; i++){
			int[] info = effectArray[i];
			showEffect(info[2], info[0], info[1], info[3]);
		}

		game.effectNewN = 0;
	}

	/**
	 * Records the finished level. Any earlier time that is 0 (none) or slower than the new time
	 * counts as a new record. A replay of an already played level without a record sets
	 * isReGameBad, which chooses the result window and the next form. The shown time is rendered
	 * to a sprite once, and farmComplete marks the last level of a farm when it was still hidden.
	 */
	@Override
	public void onLevelComplete(int[] levelResult) {
		this.levelResult = levelResult;
		int oldTime = gameData.lvlTime[levelResult[0]][levelResult[1]];
		int newTime = levelResult[3];
		bestTime = oldTime == 0 || oldTime > newTime;
		isReGameBad = !isNewLevel && !bestTime;
		isLevelVIP = level.farmIndex == 1;
		String tmpS = Util.getTime(bestTime ? newTime : oldTime);
		bestTimeScale = 1.0f;
		scaleDir = 1;
		textSprite = MG_ENGINE.Render.GetFont(6).RenderToSprite(tmpS);
		gameData.getLevelScore(level.farmIndex, level.levelIndex, levelResult[2], newTime);
		currentFarm = level.farmIndex;
		int levelCount = gameData.lvlStatus[currentFarm].length;
		farmComplete = level.levelIndex == levelCount - 1 && level.levelStatus == gameData.LVL_HIDDEN;
		newLevelComplete = level.levelStatus == gameData.LVL_HIDDEN;
		// The full result always goes to gameData; levelResult[4] is added through command 5 only
		// when the run was not a replay without a record.
		gameData.commandGame(6, new int[]{levelResult[0], levelResult[1], levelResult[2], levelResult[3]});
		if (!isReGameBad) {
			gameData.commandGame(5, new int[]{levelResult[4]});
			// When the piggy bank is active, levelResult[4] is added, multiplied by CurrPigKoef up
			// to the level limit from piggy_bank_mult_lvl, and clamped so the total never passes
			// CurrPigVsego: with 7490 of 7500 and 3 times 5, only 10 is added. Reaching the total
			// switches pigState to 2 and sends an analytics event.
			if (HCLib.getGlobalProperty("pigState", 0) == 1) {
				int pigStars = HCLib.getGlobalProperty("CurrPigStars", 0);
				int pigKoef = HCLib.getGlobalProperty("CurrPigKoef", 5);
				int pigTotal = HCLib.getGlobalProperty("CurrPigVsego", 7500);
				int addStars;
				if (level.levelIndex <= Strings.getProperty("piggy_bank_mult_lvl", 20)) {
					addStars = levelResult[4] * pigKoef;
				} else {
					addStars = levelResult[4];
				}
				if (pigStars + addStars > pigTotal) {
					addStars = pigTotal - pigStars;
				}
				MenuMapsMain.forSwinAnim += addStars;
				HCLib.setGlobalProperty("CurrPigStars", pigStars + addStars);
				HCLib.saveGlobalProperties();
				if (HCLib.getGlobalProperty("CurrPigStars", 0) >= HCLib.getGlobalProperty("CurrPigVsego", 7500)) {
					HCLib.setGlobalProperty("pigState", 2);
					// piggy bank stays full for two days
					HCLib.setGlobalProperty("pigTime", System.currentTimeMillis() + 172800000L);
					HCLib.saveGlobalProperties();
					DTDCustomEventParameters parameters = new DTDCustomEventParameters();
					parameters.add("level_num", level.levelIndex + 1);
					Main.SendD2DEvent("piggy_bank_full", parameters);
				}
			}
			fyberSP.ochki = levelResult[4];
		} else {
			fyberSP.ochki = 0;
		}
		gameData.saveUserData();
	}

	private static boolean estMuxa;
	/**
	 * Highlight countdown for booster button 0: -1 idle, 6 right after dead animals appear, then
	 * counted down to 0 by drawButtonBooster.
	 */
	static int dohliEst;		

	private static int levelCnt;

	/**
	 * bottom 0 draws the pause window frame (32 on farm 2, else 6); bottom 1 draws the caption and
	 * option texts. Farm 2 has no second option, so the first moves 30 down and the third 20 up.
	 */
	private void drawPauseWnd(int bottom) {
		if (bottom == 0) {
			if (level.farmIndex == 2) {
				windowSprite.Draw(0,0,32); 
			} else windowSprite.Draw(0,0,6);            
		}

		if(bottom == 1){
			String tmpS = MG_ENGINE.Texts[258];
			int textLen = fnt[7].GetWidthString(tmpS);
			GameConfig.drawText(tmpS, 7,paramFarm.param[paramFarm.PAUSE_CAPTION_X] - textLen / 2,paramFarm.param[paramFarm.PAUSE_CAPTION_Y]);
			GameConfig.drawText(MG_ENGINE.Texts[44], 10,
					paramFarm.param[paramFarm.PAUSE_TEXT_X] + 332,
					paramFarm.param[paramFarm.PAUSE_BUTTON_Y1] + paramFarm.param[paramFarm.PAUSE_TEXT_Y] + (level.farmIndex == 2 ? 30 : 0));

			if (level.farmIndex != 2) GameConfig.drawText(MG_ENGINE.Texts[45], 10,
					paramFarm.param[paramFarm.PAUSE_TEXT_X] + 332,
					paramFarm.param[paramFarm.PAUSE_BUTTON_Y2] + paramFarm.param[paramFarm.PAUSE_TEXT_Y]);

			GameConfig.drawText(MG_ENGINE.Texts[46], 10,
					paramFarm.param[paramFarm.PAUSE_TEXT_X] + 332,
					paramFarm.param[paramFarm.PAUSE_BUTTON_Y3] + paramFarm.param[paramFarm.PAUSE_TEXT_Y] - (level.farmIndex == 2 ? 20 : 0));
		}
	}    

	/**
	 * Draws the centred upgrade dialog: the object at its next level, the price from
	 * param_panelYesNo[2], and a row of level pips centred as (stW - step * dist) / 2, with pip i
	 * filled when i is at most the object level. A width of 600, step 50 and four pips start at
	 * 200. Fabric previews cycle six animation frames every 80 ms.
	 */
	private void drawUpdateWnd() {
		int stW = paramFarm.param[paramFarm.UPDATE_WND_WIDTH];
		int stH = paramFarm.param[paramFarm.UPDATE_WND_HEIGHT];
		int xx = (paramFarm.param[paramFarm.WIDTH_FARM]-stW)/2;
		int yy = (paramFarm.param[paramFarm.HEIGHT_FARM]-stH)/2;

		updateWnd_X = xx;
		updateWnd_Y = yy;

		int bx = paramFarm.param[paramFarm.UPDATE_WND_BOX_X] + xx;
		int by = paramFarm.param[paramFarm.UPDATE_WND_BOX_Y] + yy;
		int bw = paramFarm.param[paramFarm.UPDATE_WND_BOX_W];
		int bh = paramFarm.param[paramFarm.UPDATE_WND_BOX_H];        

		windowSprite.Draw(0, 0, 2);

		MG_ENGINE.Render.GetSprite(139).Draw(0,0,0);

		String tmpS = MG_ENGINE.Texts[138];
		GameConfig.drawText(tmpS, 6, (stW - fnt[6].GetWidthString(tmpS))/2 + xx - 10,70+yy);

		int dist = 4;
		int objLevel = 0;

		//draw object
		if(game.param_panelYesNo[4] == paramFarm.WELL_UNIT){
			int w = wellSprite.getWidth();
			int h = wellSprite.getHeight();

			// Wells, stores and cars are previewed one level above param_panelYesNo[5]; fabrics
			// take their sprite from [5] and their level from [6].
			wellSprite.Draw(bx + (bw-w)/2, by + (bh-h)/2, (game.param_panelYesNo[5]+1)*6+1);
			objLevel = game.param_panelYesNo[5] + 1;
		}else if (game.param_panelYesNo[4] == paramFarm.STORE_UNIT){
			int w = storeSprite.getWidth();
			int h = storeSprite.getHeight();

			storeSprite.Draw(bx + (bw-w)/2, by + (bh-h)/2, game.param_panelYesNo[5]+1);
			objLevel = game.param_panelYesNo[5] + 1;
		}else if (game.param_panelYesNo[4] == paramFarm.CAR_UNIT){
			int w = carSprite.getWidth();
			int h = carSprite.getHeight();

			carSprite.Draw(bx + (bw-w)/2, by + (bh-h)/2, game.param_panelYesNo[5]+1);
			objLevel = game.param_panelYesNo[5] + 1;
		}else if (game.param_panelYesNo[4] == paramFarm.FABRIC_UNIT){
			int w = fabricSprite[0].getWidth();
			int h = fabricSprite[0].getHeight();

			fabricSprite[game.param_panelYesNo[5]].Draw(bx + (bw-w)/2, by + (bh-h)/2, game.param_panelYesNo[6]*6+1 + animHouse);
			objLevel = game.param_panelYesNo[6];

			dist = paramFarm.param[paramFarm.FABRIC_LEVEL];

			if(lastTimeAnim + 80 < System.currentTimeMillis()){
				if(++animHouse == 6)animHouse = 0;
				lastTimeAnim = System.currentTimeMillis(); 
			}           

		}else{
			objLevel = 0;
			dist = 0;
		}

		windowSprite.Draw(2, 0, 3);        

		GameConfig.drawText(Integer.toString(game.param_panelYesNo[2]), 6, paramFarm.param[paramFarm.UPDATE_WND_MONEY_X] + xx, paramFarm.param[paramFarm.UPDATE_WND_MONEY_Y] + yy);

		int maxDist = 0;
		int distanseTmp = paramFarm.param[paramFarm.UPDATE_LEVEL_STEP];
		maxDist = (stW - distanseTmp*dist)/2;

		for(int i = 0; i < dist; i++){
			update_levelSprite.Draw(xx + maxDist + distanseTmp*i-15, paramFarm.param[paramFarm.UPDATE_LEVEL_Y] + yy, objLevel < i ? 0 : 1);
		}

	}

	/**
	 * Send-button animation for the store list; built on demand and dropped when it finishes.
	 */
	private floatForm floatSelectButton = null;

	/**
	 * Prints five columns of each row from game.productLife as text, one row every 25 pixels.
	 */
	private void drawCurrentProduct() {
		int[][] currectP = game.productLife();

		for (int i = 0; i < currectP.length; i++) {                
			GameConfig.drawText(Integer.toString(currectP[i][0]) +" "+
					Integer.toString(currectP[i][1]) +" "+
					Integer.toString(currectP[i][2]) +" "+
					Integer.toString(currectP[i][4]) +" "+
					Integer.toString(currectP[i][5]),
					4,  10, i*25 + 50);

		}
	}

	/**
	 * Pulses the heart: elapsed time since the last call is added to temp in steps from
	 * Util.lengthStep, the size becomes 80 plus Util.getCicle(temp, 20, 30) percent, and the
	 * sprite is moved by the size change, measured at that size plus 10, to stay roughly centred.
	 */
	public void drawHeart(int x, int y, int setFrame) {
		if (startTime == -1) {
			startTime = System.currentTimeMillis();
		}

		int d = Util.lengthStep(startTime, System.currentTimeMillis() , 100);
		startTime = System.currentTimeMillis(); 

		temp+= d;
		procSize = WORK_PERCENT + Util.getCicle(temp, 100 - WORK_PERCENT, WORK_SEC); 

		int perc = (procSize+10);

		int w = perc * widthtHeart / 100;
		int h = perc * heightHeart / 100;

		x = x + (widthtHeart - w)/2; 
		y = y + (heightHeart - h)/2;

		int scale = procSize * 65536 / 100;
		heartOkSprite.Draw(x, y, setFrame, 0,0,scale,scale,0); 
	}

	/**
	 * The parameter named level hides the level class here, so level compares the layer number.
	 * Layer 0 draws the window, the heart and texts 46 and 259, with the caption wrapped once it
	 * is wider than 240 pixels; layer 1 draws the two button labels.
	 */
	private void drawReGameWnd(int level) {
		if (level == 0) {
			windowSprite.Draw(0,0,7);
			drawHeart(418, 231, 1);
			String tmpS = MG_ENGINE.Texts[46];

			int textLen = fnt[7].GetWidthString(tmpS);
			if (textLen > 240) {
				MG_ENGINE.Render.DrawText(tmpS, 7, 389,  paramFarm.param[paramFarm.REGAME_CAPTION_Y] - 18, 250, 60, 34, -2, 1, 0);
			} else  GameConfig.drawText(tmpS, 7, 514 - textLen / 2,  paramFarm.param[paramFarm.REGAME_CAPTION_Y]);

			tmpS = MG_ENGINE.Texts[259];
			textLen = fnt[10].GetWidthString(tmpS);
			GameConfig.drawText(tmpS, 10, paramFarm.param[paramFarm.REGAME_TEXT2_X] - textLen / 2, paramFarm.param[paramFarm.REGAME_TEXT2_Y]);
		} else {
			String tmpS = MG_ENGINE.Texts[260];
			int textLen = fnt[10].GetWidthString(tmpS);
			GameConfig.drawText(tmpS, 10, paramFarm.param[paramFarm.REGAME_BTN1_X] - textLen / 2 + 70,
					paramFarm.param[paramFarm.REGAME_BTN1_Y] + 30);

			tmpS = MG_ENGINE.Texts[261];
			textLen = fnt[10].GetWidthString(tmpS);
			GameConfig.drawText(tmpS, 10, paramFarm.param[paramFarm.REGAME_BTN2_X] - textLen / 2 + 70,
					paramFarm.param[paramFarm.REGAME_BTN2_Y] + 30);
		}
	}        

	/**
	 * Same layout as drawReGameWnd with texts 267 and 268 in the window body.
	 */
	private void drawReGameWnd2(int level) {
		if (level == 0) {
			windowSprite.Draw(0,0,7);
			drawHeart(418, 231, 1);
			String tmpS = MG_ENGINE.Texts[267];

			int textLen = fnt[7].GetWidthString(tmpS);
			if (textLen > 240) {
				MG_ENGINE.Render.DrawText(tmpS, 7, 389,  paramFarm.param[paramFarm.REGAME_CAPTION_Y] - 18, 250, 60, 34, -2, 1, 0);
			} else  GameConfig.drawText(tmpS, 7, 514 - textLen / 2,  paramFarm.param[paramFarm.REGAME_CAPTION_Y]);

			tmpS = MG_ENGINE.Texts[268];

			textLen = fnt[10].GetWidthString(tmpS);
			GameConfig.drawText(tmpS, 10, paramFarm.param[paramFarm.REGAME_TEXT2_X] - textLen / 2, paramFarm.param[paramFarm.REGAME_TEXT2_Y]);
		} else {
			String tmpS = MG_ENGINE.Texts[260];
			int textLen = fnt[10].GetWidthString(tmpS);
			GameConfig.drawText(tmpS, 10, paramFarm.param[paramFarm.REGAME_BTN1_X] - textLen / 2 + 70,
					paramFarm.param[paramFarm.REGAME_BTN1_Y] + 30);

			tmpS = MG_ENGINE.Texts[261];
			textLen = fnt[10].GetWidthString(tmpS);
			GameConfig.drawText(tmpS, 10, paramFarm.param[paramFarm.REGAME_BTN2_X] - textLen / 2 + 70,
					paramFarm.param[paramFarm.REGAME_BTN2_Y] + 30);
		}
	}        

	/**
	 * Layer 0 draws the window, heart and texts; layer 1 shows the time until the next life and,
	 * once Game_Force is above 0, closes modal button 1 and resumes the Game. The width of the
	 * first three characters aligns the countdown, so the time text needs at least three
	 * characters.
	 */
	private void drawLostLifeWnd(int drawL) {
		if (drawL == 0) {
			windowSprite.Draw(0, 0, 12);
			drawHeart(418, 215, 0);

			String tmpS = MG_ENGINE.Texts[215];
			int textLen = fnt[7].GetWidthString(tmpS);
			GameConfig.drawText(tmpS, 7, paramFarm.param[paramFarm.START_TABLE_X3] - textLen / 2,
					paramFarm.param[paramFarm.START_TABLE_Y3]);

			tmpS = MG_ENGINE.Texts[216];
			textLen = fnt[1].GetWidthString(tmpS);
			GameConfig.drawText(tmpS, 1, paramFarm.param[paramFarm.START_TABLE_X5] - textLen / 2,
					paramFarm.param[paramFarm.START_TABLE_Y5]);
		} else {
			gameData.calcForce();
			String tmpS = GameUtility.getTime((gameData.force - System.currentTimeMillis()) / 1000);

			if (gameData.Game_Force > 0) {
				game.closeButtonModal(1);
				game.pause(false);
			}

			String str = tmpS.substring(0, 3);
			int textLen = fnt[6].GetWidthString(str);

			GameConfig.drawText(tmpS, 6, paramFarm.param[paramFarm.START_TABLE_X4] - textLen + 5,
					paramFarm.param[paramFarm.START_TABLE_Y4]);

			heartButtonSprite.Draw(paramFarm.param[paramFarm.LOST_LIFE_X], paramFarm.param[paramFarm.LOST_LIFE_Y], 0);            
		}
	}

	/**
	 * Index and timestamp of the rotating award banner; timeAward of -1 means rotation has not
	 * started, and OnShow sets it back.
	 */
	private int currentAward = 0;
	private long timeAward = -1;

	public static int currentMusic = -1;

	/**
	 * Picks a random track the first time, then steps through the list and wraps, so with three
	 * tracks the one after index 2 is 0. The value is static, so the order carries over from level
	 * to level.
	 */
	public static void nextGameMusic(){
		if(currentMusic == -1) currentMusic = Utility.getRandom(GameConfig.gameMusic.length);
		else {
			currentMusic++;
			if(currentMusic >= GameConfig.gameMusic.length) currentMusic = 0;
		}
	}

	/**
	 * Loads a background only when none is cached: a random choice between images 0 and 1,
	 * replaced by image 2 for level indices above 100, with the engine Stage in the file name.
	 */
	private void setBackground() {
		if(backGroundSprite == null){
			BackGround = new MG_TEXTURE();
			
			int random = Util.getRandom(100);
			boolean isEur = random > 40;

			int changeBack = isEur ? 1 : 0; 
			if (level.levelIndex > 100) changeBack = 2;	
			BackGround.LoadTexture("/img/Background" + changeBack + "." + MG_ENGINE.Stage + ".jpg");
			backGroundSprite = new MG_SPRITE(BackGround);
		}
	}

	/**
	 * Handles results of modal windows. For most windows it resumes play by clearing isStop in
	 * MODE_GAME and setting startTime to now minus currentTime, so the clock skips the time spent
	 * in the window: with currentTime 50000 ms the next reading is 50000 again. The winID then
	 * picks the follow-up for buttonID.
	 */
	@Override
	public boolean OnModalWinClose(int winID, int buttonID) {
		if (winID == 23) {
			if(game != null){
				if(Game.mode == Game.MODE_GAME)
					game.isStop = 0;
				game.startTime = System.currentTimeMillis() - game.currentTime;
			}

			if(buttonID != -1) game.actionLesson(buttonID);     
		} else if (winID == 51) {
			// Tutorial window 51 moves the tutorial step on up to 11 and saves; button 5 leaves
			// the level for tutorial form 15, and any other button resumes the Game.
			if (MenuNewMode.TutorialStep < 11)
			{
				MenuNewMode.TutorialStep++;
				MenuNewMode.saveAllMM();
			}
			if (buttonID == 5) {
		    	game = null;
		    	MenuNewMode.ShowForm(15);        		
			} else {
		    	game.isStop = 0;
		    	game.startTime = System.currentTimeMillis() - game.currentTime;		
			}
		} else if(winID == 24){
			if(game != null){
				if(Game.mode == Game.MODE_GAME)
					game.isStop = 0;                
				game.startTime = System.currentTimeMillis() - game.currentTime;
				// Button 1 of window 24 uses a time bonus and clears Game.isTestEnd.
				if(buttonID == 1){
					game.usedTimeBonus();
					Game.isTestEnd = false;
				}
			}
		} else if(winID == 21){
			if(game != null){
				if(Game.mode == Game.MODE_GAME)
					game.isStop = 0;                

				game.startTime = System.currentTimeMillis() - game.currentTime;

				// Booster purchase window: button 0 cancels; button 1 buys the box with game
				// money, and if that succeeds saves and plays sound 26, then asks DoFrame to
				// refresh boosters; button 2 starts a product purchase, product 2 when the box
				// price minus VIPCOIN is more than 240, otherwise product 1.
				if(buttonID == 0)
					Game.pokupatBoost = -1;
				else if(buttonID == 1){

					if(gameData.buyMoneyBox(Game.pokupatBoost)){
						gameData.saveUserData();
						MG_ENGINE.Sound.PlaySound(26, 1);
					}
					needRefreshBusters = true;
					Game.pokupatBoost = -1;
				} else if(buttonID == 2){
					if(gameData.moneyBoxTab[Game.pokupatBoost][5] - gameData.Game_VIPCOIN > 240){
						Profile.buyProduct(2, 1);
					} else {
						Profile.buyProduct(1, 1);
					}

				}
			}
		} else if(winID == 20){
			if(game != null){
				if(Game.mode == Game.MODE_GAME)
					game.isStop = 0;                

				game.startTime = System.currentTimeMillis() - game.currentTime;

				if(buttonID == -1){
					Game.pokupatSKM = -1;
				}else if(buttonID == 0){
					// pokupatSKM 0 maps to upgrade kind 1, 1 to kind 3 and anything else to kind
					// 2. The first live upgrade unit of that kind is removed, the purchase is
					// recorded and saved, and COMMAND_LEVEL_UP is sent before returning early.
					int idCage = 3;
					if(Game.pokupatSKM == 0) idCage = 1;
					else if(Game.pokupatSKM != 1) idCage = 2;

					for(int i = 0 ;i < game.unit.length; i++){
						int unit[] = game.unit[i].getInfo();
						if(unit[0] == paramFarm.UPGRADE_UNIT && game.unit[i].isLife && unit[8] == idCage){
							game.unit[i].isLife = false;
							game.unit[i].isVis = false; 
							break;
						}
					}

					gameData.commandGame(2, new int[]{Game.pokupatSKM});
					gameData.addStatistic(gameData.STAT_BUY_SHOP);
					gameData.saveUserData();
					MG_ENGINE.Sound.PlaySound(26, 1);

					game.eventUnit(new int[]{paramFarm.COMMAND_LEVEL_UP,idCage});

					Game.pokupatSKM = -1;
					return true;
				} else if(buttonID == 1){
					Profile.buyProduct(8, 1);
				}
			}
		} else if(winID == 42){
			if(game != null){
				if(Game.mode == Game.MODE_GAME)
					game.isStop = 0;                

				game.startTime = System.currentTimeMillis() - game.currentTime;                            
			}

		} else if(winID == 45){
			// Fabric choice window: play mode is forced back on. Buttons 0 to 5 replace the fabric
			// named by the upgrade unit's unitT[8] with that kind, set the upgrade price from
			// ceniFab, close the yes/no panel, count the new fabric and recompute the lowest
			// price.
			if(game != null){
				Game.mode = Game.MODE_GAME;
				
				game.isStop = 0;                

				game.startTime = System.currentTimeMillis() - game.currentTime;
				if (buttonID != -1 && buttonID >= 0 && buttonID < 6){
					int[] unitT = game.unit[game.param_panelYesNo[3]].getInfo();
					((fabricUnit)game.unit[unitT[8]]).zamenit(buttonID);
					game.eventUnit(new int[]{paramFarm.COMMAND_ADD_SOUND,13});

					((upgradeUnit)game.unit[game.param_panelYesNo[3]]).setPrice(MenuViborFab.ceniFab[buttonID]);

					game.unit[game.param_panelYesNo[3]].addCommand(new int[]{paramFarm.COMMAND_CLOSE_YESNO,0}, null);

					MenuViborFab.fabriki[buttonID]++;
					MenuViborFab.reSetMinCena();
				}

			}        
		} else if(winID == 46){
			// Leaving a level through window 46: the temporary reward rows are cleared. Outside
			// the tutorial, fixed amounts are added to kolvo entries 9, 8 and 0. Non-zero kolvo
			// entries are then copied from index 9 down as [index, amount] rows, so kolvo[9] 1 and
			// kolvo[0] 2 give rows [9, 1] and [0, 2] with itogo 2. The next form depends on
			// whether anything was collected.
			if(game != null){
				game = null;
				for(int i=0;i<10;i++) { 
					MenuNewMode.shronBoxiVrem[i][0]=0;
					MenuNewMode.shronBoxiVrem[i][1]=0; 						
				}

				if (MenuNewMode.TutorialComplited == false) {
					MenuItogo.kolvo[9]++;	
					MenuItogo.kolvo[8] += 2;
					MenuItogo.kolvo[0]++;
				}
				
				MenuNewMode.itogo=0;
				for(int i=9;i>=0;i--) {
					if(MenuItogo.kolvo[i]>0) {
						MenuNewMode.shronBoxiVrem[MenuNewMode.itogo][0]=i;
						MenuNewMode.shronBoxiVrem[MenuNewMode.itogo][1]=MenuItogo.kolvo[i];
						MenuNewMode.itogo++;
					}
				}

				MenuNewMode.needInterAfterMode0 = false;
				if (MenuNewMode.TutorialComplited == true){
					if (MenuNewMode.itogo == 0) {
						fyberSP.PustiliInter();
						MenuNewMode.ShowForm(0);
					} 
					else {
						MenuNewMode.needInterAfterMode0 = true;
						MenuNewMode.ShowForm(1);
					}    					
				} else MenuNewMode.ShowForm(1);  
			}        
		}
		return true;
	}

	/**
	 * Set by Next as soon as the Game reports a finish; it is never cleared in this class.
	 */
	public boolean isStop;
	/**
	 * Frame countdown that Next uses to hold back leaving the level; resultWndLockCNT is the
	 * matching count of 20 frames.
	 */
	public static int resultWndLock;
	public static final int resultWndLockCNT = 20;

}
