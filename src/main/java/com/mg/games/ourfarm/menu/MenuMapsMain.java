/*
 * Drives the level-map screen: a vertically scrolled strip of map tiles with one button per level
 * and per VIP level, a fixed layer of menu buttons, and the dialogs that open over it. StartOnce
 * builds the button table once, OnShow and init reset it on every show, DoFrame advances timers,
 * animations and pending dialogs and then runs the tapped command, Draw and DrawPost paint the
 * result, and the touch handlers turn drags into scrolling and taps into commandButton. Much of
 * the state is static, so ShowForm and other menus set request flags (toSOid_, isShowUA,
 * showNextLevel, needSwin30, fignuchki) that a later DoFrame consumes, mostly after isAnima()
 * reports no flying coins or effects. Offer, piggy-bank, sale and event timers are stored in HCLib
 * global properties or SharedPreferences and are checked again on each show or frame.
 */
package com.mg.games.ourfarm.menu;

import android.content.Context;
import android.content.SharedPreferences;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.Strings;
import com.jalrorel.sdk.YourCraftProfile;
import com.jalrorel.sdk.android.AppCtrl;
import com.mg.engine.MG_CONFIG;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_FONT;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_TEXTURE;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.games.ourfarm.AlarmSP;
import com.mg.games.ourfarm.Emitter;
import com.mg.games.ourfarm.GPGS;
import com.mg.games.ourfarm.GameConfig;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.Profile;
import com.mg.games.ourfarm.TaskManager;
import com.mg.games.ourfarm.buttonUI;
import com.mg.games.ourfarm.game.farm.Game;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.tasks.ShowEffectTask;
import com.mg.games.ourfarm.tasks.floatForm;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor stores the instance in FormThis, which is how the static ShowForm methods reach
 * the window.
 */
public class MenuMapsMain extends MG_WINDOW {

	/**
	 * IDs of other windows; DoFrame passes WinOptionID, WinAboutID and WinHelpID to
	 * MG_ENGINE.UI.setModalWindow.
	 */
	public static final int WinID = 0;
	public static final int WinOptionID = 5;
	public static final int WinAboutID = 4;
	public static final int WinAwardsID = 8;
	public static final int WinHelpID = 16;
	public static final int WinVideoOfferID = 26;
	/**
	 * Command IDs: each equals column 2 of a buttonAll row and is what PerformTouchUp copies into
	 * commandButton. setRVpopup, refreshPVpopup, pressChel and drawVo also use BUTTON_OPTION,
	 * BUTTON_LANG, BUTTON_MUSIC and BUTTON_SOUND as indexes into button[], where they select rows
	 * 1, 9, 10 and 11 of buttonAll: the award, GPGS-award, leaderboard and daily-bonus buttons.
	 */
	private static final int BUTTON_OPTION = 1;
	private static final int BUTTON_AWARD = 2;
	private static final int BUTTON_SHOP = 3;
	private static final int BUTTON_CHEL = 4;
	private static final int BUTTON_MOREGAMES = 5;
	private static final int BUTTON_GOOGLE = 6;
	private static final int BUTTON_AWARD_GPGS = 7;
	private static final int BUTTON_LEADERBOARD = 8;
	private static final int BUTTON_DAILY_BONUS = 9;
	private static final int BUTTON_MUSIC = 10;
	private static final int BUTTON_SOUND = 11;
	private static final int BUTTON_LANG = 9;
	private static final int BUTTON_HELP = 12;
	private static final int BUTTON_ABOUT = 13;
	private static final int BUTTON_VIDEO = 14;
	private static final int BUTTON_PACK = 15;
	private static final int BUTTON_WIN_OPTION = 16;
	private static final int BUTTON_PIG = 19;
	private static final int BUTTON_EVENT = 20;
	private static final int BUTTON_TORPER = 18;
	private static final int BUTTON_SOF = 17;
	private static final int BUTTON_ZAZ = 21;
	/**
	 * Command for a tap inside pigRect, the sale banner drawn by DrawPost. It is at least 1000, so
	 * in DoFrame's dispatch chain the pigCommand branch must stay ahead of the commandButton >=
	 * 100 branch, or the tap would be read as VIP button 3444.
	 */
	public static final int pigCommand = 4444;
	/**
	 * Upper limit for a piggy-bank countdown (172800000 ms, 48 hours): pigFromMapInit treats a
	 * stored pigTime further ahead than this as invalid and ends the timed state.
	 */
	public static final long PIG_TIME = 172800000L;
	private static final long SEK5 = 5000L;
	private static final long SUTKI = 86400000L;
	private static final int propusk = 2;
	private static final int sizeA = 78643;
	private static final int sizeB = 262144;

	private static MenuMapsMain FormThis;

	/**
	 * Requests set from outside and cleared by DoFrame when their dialog opens: needProVers opens
	 * MenuKnoKrest, needProZaz opens MenuZaz, needSwin30 opens MenuKopilka panel 3, and
	 * needSwin5080 or needSwinOW opens MenuDependence with pigCommand.
	 */
	public static boolean needProVers;
	public static boolean needProZaz;
	public static boolean needSwin5080;
	public static boolean needSwin30;
	public static boolean needSwinOW;
	/**
	 * The OW sale window, in epoch ms, parsed from OW_Sale_start and OW_Sale_end in OnShow; OnShow
	 * and DoFrame drop the sale once the clock is outside (SALEOW_TIME1, SALEOW_TIME2).
	 */
	public static boolean SALEOW;
	public static long SALEOW_TIME1;
	public static long SALEOW_TIME2;

	private MenuNeedForce ForceWnd;

	/**
	 * Button indexes ordered by descending z, built by sortButtonZ.
	 */
	private int[] sort;
	/**
	 * Latest and previous touch point; PerformTouchMove scrolls the map by their difference.
	 */
	private int TouchX, TouchY;
	private int TouchX_Prev, TouchY_Prev;
	/**
	 * Counter catch-up state for the pig stars, money and crystals: calcScreenScore sets isChange
	 * and timeStart when a pending amount appears, then derives the step once from the elapsed
	 * time and uses it to shrink the amount to zero.
	 */
	private int stepSwin = 1;
	private boolean isChangeSwin = false;
	private long timeStartSwin = -1;
	private int stepGold = 1;
	private boolean isChangeGold = false;
	private long timeStartGold = -1;
	private int stepCris = 1;
	private boolean isChangeCris = false;
	private long timeStartCris = -1;
	/**
	 * Event state, saved in the FWevent preferences by saveEventLocal; FW_eventState above 0 means
	 * an event runs until FW_end_time, in epoch ms.
	 */
	public static int FW_eventState = 0;
	public static long FW_end_time = 0;
	public static int FW_type = 0; // 1 - кабан
	public static int FW_itogo = 0;
	public static int FW_itap = 0; // на каком этапе 0 - 20 из 20
	public static int FW_logika = 1;
	/**
	 * Twenty stage rows of {count to finish the stage, prize type 0..6, prize value}, as filled by
	 * utochnitDavat and checked by getDavatFromString.
	 */
	public static int[][] FW_davat;

	/**
	 * One row per VIP button: column 0 goes to addButton's last argument, and column 1 is the
	 * player level (next level index + 1) from which visibleVIPButton unlocks it; e.g. row 2 needs
	 * level 24.
	 */
	private int[][] typeVIP = { { 0, 7 }, { 2, 14 }, { 1, 24 }, { 3, 28 }, { 4, 32 }, { 5, 36 }, { 1, 40 } };
	/**
	 * Sprite IDs for the special-offer button, indexed by the stored offer ID zeSofId; setRVpopup
	 * and calcSOFButton put the chosen sprite into buttonAnim slot 25.
	 */
	private int[] sofAnimID_ = { 250, 250, 249, 251, 251, 251, 251, 251, 251, 251, 251, 251, 251, 251, 251, 251, 222,
			225, 226, 227, 229, 223, 232, 231, 228, 224, 230 };

	/**
	 * Two effect queues: tm plays the VIP-coin burst and tmBoom the gate burst and the
	 * coin-landing bursts. They are static because isAnima reads them, so an instance must have
	 * been constructed before isAnima is called.
	 */
	private static TaskManager tm;
	private int[] tmpTask;
	private Emitter[] emitters;
	private static TaskManager tmBoom;
	private int[] tmpTaskBoom;
	private Emitter[] boomCageEmitters;
	private boolean isOption = false;
	/**
	 * Loaded in init and released in OnClose.
	 */
	private MG_TEXTURE shadowTexture;
	private MG_SPRITE shadowSprite;
	private static MG_SPRITE arrowSprite;
	/**
	 * Top-left of the square TOUCH_SIZE probe around the press point; PerformTouchMove measures
	 * vertical drift against buttonY.
	 */
	private int buttonX = -1, buttonY = -1;
	/**
	 * Index into button[] of the button under the finger, pigCommand for the sale banner, or -1;
	 * commandButton holds the command ID that the next DoFrame runs, -1 when none.
	 */
	private int currentButtonID = -1;
	private int commandButton = -1;
	private buttonUI[] button;
	/**
	 * Index of the level the player is on. The flag and the sun glow follow it, and nextTurn moves
	 * it forward when the next-level animation ends.
	 */
	private int currentLevel;
	/**
	 * Milliseconds into a rotation period: 3000 ms for the login spinner, 6000 ms for the sun
	 * glow.
	 */
	private int currentAngle;
	private static final int rotateTime = 3000;
	private int currentAngleSun;
	private static final int rotateTimeSun = 6000;
	private static MG_SPRITE sandBoxSprite;
	/**
	 * Per-frame counter that drives the VIP icon bob through Util.getCicle.
	 */
	private int stepAnimVIP = 0;
	private int frameCounter = 0;
	/**
	 * Set by update(); the next DoFrame runs OnShow again.
	 */
	public static boolean isRefresh = false;
	public static boolean isGrindTimeOut = false;
	/**
	 * When the game-service wait began, or -1; DoFrame ends the wait after GPGS.TIME_LOGIN.
	 */
	public static long timeLogin = -1;
	public static boolean isFirstOpenMap = true;
	/**
	 * Promotion state: estActii marks a running promotion, and estData with timeActii (epoch ms
	 * plus the zone offset) holds its end, parsed from Sale_time.
	 */
	public static boolean estActii = false;
	public static int godActii = 0;
	public static int mesActii = 0;
	public static int denActii = 0;
	public static boolean estData = false;
	public static long timeActii = 0;
	/**
	 * Sale-banner rectangle {left, top, right, bottom}, set on the first DrawPost that shows the
	 * banner; PointInRect returns false while it is null.
	 */
	private static int[] pigRect = null;
	static int anglePig = 0;
	public static int dailybonusCheat = 0;
	/**
	 * Whether the video board is shown; OnShow decides it, and DoFrame turns it off while the
	 * event button is visible.
	 */
	private static boolean doskaBudet;
	/**
	 * End of the video-board cooldown in epoch ms, where 0 or a past time means a video can be
	 * offered; goldByRv is the reward printed on the board.
	 */
	public static long timerRV;
	public static int goldByRv;
	/**
	 * One-shot requests set by ShowForm and cleared by DoFrame when the dialog opens.
	 */
	private static boolean isShowRateIt = false;
	private static boolean isShowUA = false;
	private static int regameLvl;

	/**
	 * Amounts already credited but not yet shown: the panel draws the stored value minus these, so
	 * each counter catches up as calcScreenScore eases them to zero after the coins land.
	 */
	public static int forSwinAnim = 0;
	public static int forMoneyAnim = 0;
	public static int forCrisAnim = 0;
	/**
	 * Offer to open on the next idle frame, or -1; typeSOid_ is the type passed with it to
	 * MenuSpecOffer.ShowForm, 1 or 2 here.
	 */
	private static int toSOid_ = -1;
	private static int typeSOid_ = -1;
	private static int soId = 0;
	/**
	 * Offer ID for each VIP button index; ShowForm, DoFrame, drawButtonVIP and calcVIPButton look
	 * offers up here.
	 */
	public static int[] soVIPlevelToNom = { 16, 17, 18, 19, 20, 21, 18 };

	/**
	 * Which badges drawVo draws: an award to collect, a daily bonus, and MenuZaz.
	 */
	private static boolean needVoNag = false;
	private static boolean needVoDB = false;
	private static boolean needVoZaz = false;
	/**
	 * Offer ID and end time now bound to the offer button (button 15); calcSOFButton compares them
	 * with the stored values to notice a change.
	 */
	private static int bonusButtId_tut_ = -1;
	private static long bonusButtTime_tut_ = 0;

	/**
	 * Capacity of button[]; the 20 menu buttons plus all level and VIP buttons must fit.
	 */
	private static int MAX_BUTTON = 200;
	/**
	 * Touch modes: MODE_MAPMOVE between press and release, MODE_NONE otherwise.
	 */
	private static int MODE_NONE = 0;
	private static int MODE_MAPMOVE = 1;
	private static int MODE_BUTTON = 2;
	private int mode;
	/**
	 * Set from outside; DoFrame then adds 5 VIP coins, saves, and plays the tm burst.
	 */
	public static boolean isShowEffect = false;
	/**
	 * Sprite IDs loaded into buttonAnim; column 1 of buttonAll and addButton's disp argument index
	 * this list. Slots 4, 10, 25 and 28 are replaced at run time by OnShow, loadFlags, the
	 * offer-button code and the event code.
	 */
	public static int[] buttonAnimID = { 6, 17, 6, 30, 155, 90, 91, 60, 61, 75, 116, 117, 120, 121, 127, 128, 130, 158,
			154, 176, 115, 193, 194, 195, 196, 222, 234, 258, 111, 283 };
	/**
	 * Event button sprite for each FW_type.
	 */
	public static int[] eventAnimID_ = { 277, 111 };
	public static MG_SPRITE[] buttonAnim;
	private MG_SPRITE levelSprite;
	/**
	 * Side of the square probe used for hit tests.
	 */
	private static int TOUCH_SIZE = 30;

	/**
	 * Whether the side column opened by the BUTTON_CHEL command is shown.
	 */
	private static boolean isRVpopup = false;
	/**
	 * Map scroll in pixels; cutPos keeps ShiftY within 0..heightMap - heightWnd, and ShiftX
	 * likewise across the width.
	 */
	public static int ShiftY;
	private int ShiftX;
	/**
	 * Target ShiftY of the glide started by setMoveKeyUp.
	 */
	private int directMoveY;
	private MG_SPRITE flagSprite;
	private MG_SPRITE cloudSprite;
	private MG_SPRITE sunSprite;
	private MG_SPRITE testSprite;
	private MG_SPRITE[] mapsSprite;
	private static MG_SPRITE blamba;
	private MG_CONTAINER flatMapsCont;

	/**
	 * Vertical spacing at which Draw places the tile textures.
	 */
	private static int stepMap = 1024;
	/**
	 * Screen positions indexed by column 0 of buttonAll. StartOnce rewrites entries 4-7 and 9 when
	 * there is no more-games link, and drawMainPanel, drawVo and DrawPost read some entries
	 * directly.
	 */
	private static int[][] pos = { { 10, 10 }, { 10, 167 + 338 }, { 160 + 770, 105 }, { 110 + 775, 370 + 110 },
			{ 00, 17 + 363 }, { 64, 390 }, { 150, 477 }, { 156, 531 }, { 160 + 760, 10 }, { 49 + 76, 29 + 391 },
			{ 780, 26 }, { 160 + 770, 178 }, { 160 + 770, 253 }, { 160 + 770, 328 }, { 110 + 780, 95 },
			{ 890, 210 }, { 890, 210 }, { 890, 360 }, { 22, 330 }, { 160 + 660, 10 }, { 20, 190 } };
	/**
	 * Menu buttons, one per row {pos index, buttonAnim slot, command ID, z, initial val, last
	 * addButton argument}. Row i becomes button[i], so the code addresses these buttons by row
	 * number: 3 music, 4 sound, 13 video, 14 pack, 15 offer, 16 shop, 17 pig, 18 event.
	 */
	private static int[][] buttonAll = { { 1, 2, 01, 0, 0, 00 }, { 2, 21, 02, 0, 1, 00 }, { 3, 4, 18, 0, 0, 00 },
			{ 4, 11, 10, 1, 1, 00 }, { 5, 12, 11, 1, 1, 00 }, { 6, 13, 12, 0, 1, 00 }, { 7, 14, 16, 0, 1, 00 },
			{ 9, 6, 5, 0, 1, 00 }, { 10, 19, 6, 0, 0, 01 }, { 11, 8, 7, 0, 1, 00 }, { 12, 7, 8, 0, 1, 00 },
			{ 13, 20, 9, 0, 1, 00 }, { 8, 22, 4, 0, 0, 00 }, { 14, 23, 14, 0, 1, 00 }, { 15, 24, 15, 0, 1, 00 },
			{ 16, 25, 17, 0, 1, 00 }, { 17, 26, 3, 0, 1, 00 }, { 18, 27, 19, 0, 1, 00 }, { 19, 28, 20, 0, 0, 00 },
			{ 20, 29, 21, 0, 0, 00 }

	};

	/**
	 * Rows shown and hidden together as the options menu; StartOnce lowers buttonOptionLen to 4,
	 * which leaves out row 7, the more-games button.
	 */
	private static int[] buttonOption = { 3, 4, 5, 6, 7 };
	private static int buttonOptionLen = 5;

	/**
	 * Flying-coin rows, each {kind, last tick, target x, target y, start x, start y, length,
	 * distance done, current x, current y, sprite ID, frame, start delay, landing kind}; null when
	 * no coin flies.
	 */
	public static int[][] animationLetit;
	public static int ANIM_LETIT = 2;
	/**
	 * Badge pulse state for processVo: state 0 waits while notiScale counts to 100, and states 1-4
	 * swing notiScale between 0 and 20 twice.
	 */
	private static int notifState = 0;
	private static int notiScale = 0;
	/**
	 * Badge offset from its anchor, one row per drawNotif id.
	 */
	private static int[][] notifShift = { { 76, 26 }, { 60, 21 }, { 59, 23 }, { 95, 29 }, { 85, 19 }, { 80, 24 } };

	/**
	 * When true, init scrolls the map to the current level.
	 */
	public static boolean isCurrentLevel = true;
	public static int levelFinishGame = -1;
	public static int farmFinishGame = 0;
	public static int isQuitGame = 0;
	/**
	 * 0 loads tiles from pathMap[0] and draws them at scaleFactor; 1 loads from pathMap[1] and
	 * draws them unscaled.
	 */
	public static int typeMap = 0;
	private String[] pathMap = { "/img/map_low/map_", "/img/map/map_" };
	/**
	 * Tile index held in each of the two texture slots, -1 when empty.
	 */
	private int[] textureID = { -1, -1 };
	private MG_TEXTURE[] mapsTexture;

	/**
	 * Map kind (0 level, 1 VIP) and index from the last tap, passed on to MenuDependence.
	 */
	private int farmMap;
	private int selMap;
	/**
	 * False only on the first StartOnce (Game_FirstStart 0), which keeps the daily-bonus button
	 * hidden.
	 */
	private boolean isButtonDailyBonus;
	/**
	 * Index in button[] of the first level button; GameConfig.mapItemN level buttons follow it,
	 * then the VIP buttons.
	 */
	private int startLevelButton;
	private int buttonN;
	private int langN;

	private static int widthMap;
	private static int widthWnd;
	private static int heightMap;
	private static int heightWnd;
	/**
	 * -1 when no glide runs, otherwise the direction passed to setMoveKeyUp.
	 */
	private static int directMove = -1;
	/**
	 * Kind value that marks an animation row for removal by gcTurn or gcLetit.
	 */
	private static int DEL = -1;
	/**
	 * Set from outside; DoFrame then moves the flag from the previous level to currentLevel.
	 */
	public static boolean showNextLevel = false;
	private int ANIM_TONEXT_LEVEL = 1;

	/**
	 * Screen points where the tm and tmBoom bursts start; openGate moves effectPosBoom onto the
	 * gate button.
	 */
	private int[] effectPos = { 100, 115 };
	private int[] effectPosBoom = { 100, 115 };
	private boolean isGateBoom = false;

	/**
	 * Offer IDs whose timers ran out, added without duplicates by calcVIPButton, setRVpopup and
	 * calcSOFButton. DoFrame removes IDs from the front until it finds one still enabled and shows
	 * it, so disabled IDs ahead of it are dropped.
	 */
	private static Vector<Integer> fignuchki = new Vector<>();
	/**
	 * needToOpenPigDial asks DoFrame to open MenuSwinka; pigVis is 1 when the pig button may show.
	 */
	private static boolean needToOpenPigDial = false;
	private static int pigVis = 0;
	public static boolean pokupatLife;
	/**
	 * While set, OnShow does not restart the menu music; OnShow then clears it.
	 */
	public static boolean isClickVideoOffer = false;
	/** When the last video offer was started, ms (set by the legacy MenuMoneyBox). */
	public static long timeClickVideoOffer = 0;
	/**
	 * Landing flags set by nextLetit; showEffectAddCrystall plays the matching burst and clears
	 * them.
	 */
	private static boolean isShowEffectAddCrystall = false;
	private static boolean isShowEffectAddMonet = false;
	private static boolean isShowEffectAddSwin = false;
	/**
	 * needToOpenEventDial asks DoFrame to open MenuEvent, eventVis drives the event button, and
	 * eventInited makes initFW_event read the saved event only once.
	 */
	public static boolean needToOpenEventDial = false;
	public static int eventVis = 0;
	public static boolean eventInited = false;

	/**
	 * Flag frame 0..5 for VIP buttons, advanced every 140 ms by calcStepAnimVIP.
	 */
	private int stepFlag = 0;
	private long stepFlagTime;
	private MG_TEXTURE flagTexture;
	private int currentAnimVIP = 0;
	private long prevTimeVIP = MG_ENGINE.TimeNow;
	/**
	 * 16.16 fixed-point scale (scale divides it by 65536), a little over 2.0, applied to typeMap 0
	 * tiles.
	 */
	int scaleFactor = 131100;
	float scale = scaleFactor / 65536.0F;
	/**
	 * Y at press; PerformTouchUp starts a glide when the finger travelled more than 10 px
	 * vertically.
	 */
	private int startTouchY;
	/**
	 * Last drag direction: 0 when the finger moved down, 1 otherwise; setMoveKeyUp turns it into a
	 * 100 px step up or down.
	 */
	int dirScroll = -1;
	private boolean isVisCurrentLevel = true;
	private long directMovePrevTime;
	private MG_FONT fnt;
	private int levelCenterX;
	private int levelCenterY;
	/**
	 * Drifting motion for the cloud in Draw.
	 */
	private floatForm flCloud;
	/**
	 * Flag moves between levels, each {kind, last tick, target x, target y, start x, start y,
	 * length, distance done, current x, current y, target level}; null when idle, which also lets
	 * Draw show the sun glow.
	 */
	public int[][] animationTurn;
	/**
	 * Pulse state for the video and pack buttons: startPuls is when the last pulse ended, inPuls1
	 * is 0 idle, 1 growing and 2 shrinking, pulsButNom is the button that pulses, and temp is the
	 * growth in percent.
	 */
	private long startPuls = -1;
	private int heightVideoBut = 90 + 25;
	private int widthtVideoBut = 110 + 15;
	private int inPuls1 = 0;
	private int pulsButNom = 0;
	private int temp = -1;

	/**
	 * Creates both task managers and their emitters.
	 */
	public MenuMapsMain() {
		super(0);
		FormThis = this;

		tm = new TaskManager();
		tmpTask = tm.getTmpTaskParam();
		emitters = Emitter.loadEmitters("effects/shopbuy.dat");
		tmBoom = new TaskManager();
		tmpTaskBoom = tmBoom.getTmpTaskParam();
		boomCageEmitters = Emitter.loadEmitters("effects/boomcage.dat");
	}

	/**
	 * Shows the map with no dialog queued: clears the finish markers, checks lesson blocking for
	 * the next level and stops any glide.
	 */
	public static void ShowForm(boolean isCurrentLevel) {
		MenuMapsMain.isCurrentLevel = isCurrentLevel;
		levelFinishGame = -1;
		farmFinishGame = 0;
		gameData.tesBlockLesson(gameData.getNextLevel(0));
		if (FormThis != null) {
			FormThis.Show();
		}
		directMove = -1;
	}

	/**
	 * Like the one-argument form, but first queues dialogs. type 0 runs the level checks and type
	 * 1 the VIP checks, levelNum is the index, and only isOpen 1 or 2 lets offers be queued. At
	 * most one offer ends up in toSOid_, since a later check overwrites an earlier one. Rate-it
	 * may be queued as well, and DoFrame opens all of them later.
	 */
	public static void ShowForm(boolean isCurrentLevel, int type, int levelNum, int isOpen) {
		// -1 in either argument falls back to level 0 of type 0.
		if (levelNum == -1 || type == -1) {
			type = levelNum = 0;
		}
		MenuMapsMain.isCurrentLevel = isCurrentLevel;
		// nextMap is 0 when levelNum + 1 is a multiple of 10; e.g. levelNum 19 gives 20 % 10 = 0,
		// so rate-it can come only after every tenth level.
		int nextMap = (levelNum + 1) % 10;
		// The UA dialog is requested once ever: UA_UZE becomes 1 as soon as it is queued, and
		// while it is pending every offer check below is skipped.
		if (HCLib.getGlobalProperty("UA_UZE", 0) == 0) {
			if (MenuOurFarm.needUA()) {
				HCLib.setGlobalProperty("UA_UZE", 1);
				HCLib.saveGlobalProperties();
				isShowUA = true;
			}
		}

		toSOid_ = -1;
		// VIP levels find their offer in soVIPlevelToNom; an index outside the table leaves ii at
		// -1, so nothing is queued.
		if (!isShowUA && type == 1 && (isOpen == 1 || isOpen == 2)) {
			int ii = -1;
			if (levelNum >= 0 && levelNum < soVIPlevelToNom.length)
				ii = soVIPlevelToNom[levelNum];
			if (ii >= 0) {
				if (MenuSpecOffer.enabled(ii, true)) {
					toSOid_ = ii;
					typeSOid_ = 2;
				}
			}
		}

		// Level indexes 5 and 6 have their own offers, 23 and 22, queued as type 2.
		if (!isShowUA && type == 0 && (isOpen == 1 || isOpen == 2) && (levelNum == 5 || levelNum == 6)) {
			int ii = -1;
			if (levelNum == 5)
				ii = 23;
			else if (levelNum == 6)
				ii = 22;
			if (MenuSpecOffer.enabled(ii, true)) {
				toSOid_ = ii;
				typeSOid_ = 2;
			}
		}

		// After level index 4, when the next level is 5, offer 0 is queued as type 1.
		if (!isShowUA && type == 0 && (isOpen == 1 || isOpen == 2) && levelNum == 4
				&& gameData.getNextLevel(0) == 5) {
			int ii = 0;
			if (MenuSpecOffer.enabled(ii, true)) {
				toSOid_ = ii;
				typeSOid_ = 1;
			}
		}

		// Daily rotation, tried only when no check above queued an offer.
		if (!isShowUA && toSOid_ < 0 && type == 0 && (isOpen == 1 || isOpen == 2)) {
			int calcSof = 0;
			int lastID_sof = HCLib.getGlobalProperty("zeSofId", -1);
			long lastTimeVip9 = HCLib.getGlobalProperty("timeVIP9", 0L);
			// a new offer is picked only when no active one is running
			if (lastTimeVip9 == 0 || lastTimeVip9 <= System.currentTimeMillis() || lastID_sof < 0
					|| !MenuSpecOffer.enabled(lastID_sof, false)) {
				// calcSof becomes 1 only when the stored sof_day is before today's game day, which
				// limits new picks to one per day.
				int curDay = GameUtility.getGameDay(System.currentTimeMillis());
				int lastDaySP = HCLib.getGlobalProperty("sof_day", 0);
				if (lastDaySP >= curDay)
					calcSof = 0;
				else
					calcSof = 1;
			}

			if (calcSof == 1) {
				// Offers 0 and 1 chain to 1 and 2 when enabled; otherwise, once lvlStatus[0][7] is
				// at least 1, MenuSpecOffer.getNextSof picks what follows the last offer.
				if ((lastID_sof == 0 || lastID_sof == 1) && MenuSpecOffer.enabled(lastID_sof + 1, true)) {
					toSOid_ = lastID_sof + 1;
					typeSOid_ = 1;
				} else if (gameData.lvlStatus[0][7] >= 1) {
					int iki = MenuSpecOffer.getNextSof(lastID_sof);
					if (iki >= 0) {
						toSOid_ = iki;
						typeSOid_ = 1;
					}
				}
			}
		}

		// Rate-it needs no UA or offer queued, the Rate_us switch on (the default), no earlier
		// rating, status 3 on a type 0 level whose number is a multiple of ten, a pending
		// next-level animation, and no prompt yet this session.
		if (!isShowUA && (toSOid_ < 0)
				&& "on".equalsIgnoreCase(Strings.getProperty("Rate_us", "on"))
				&& (!HCLib.getGlobalProperty("SHOW_RATEIT", false)) && type == 0 && levelNum > 0
				&& nextMap == 0 && showNextLevel && gameData.lvlStatus[type][levelNum] == 3
				&& gameData.isShowRateItInCurrenSession == false) {
			// Without a link nothing is queued and the session flag stays false, so a later call
			// can try again.
			if (gameData.LINK_RateIt != null) {
				isShowRateIt = true;
				gameData.isShowRateItInCurrenSession = true;
			}
		}

		if (isQuitGame == 1) {
			isQuitGame = 0;
		}
		gameData.tesBlockLesson(gameData.getNextLevel(0));

		if (FormThis != null) {
			FormThis.Show();
		}
		directMove = -1;

		// Saves to the signed-in game service on each call.
		if (Main.gpgs != null && Main.gpgs.isSignedIn()) {
			Main.gpgs.processSave();
		}
	}

	/**
	 * Defers the refresh to the next DoFrame rather than running OnShow now.
	 */
	public static void update() {
		isRefresh = true;
	}

	/**
	 * Runs once. It builds button[] from buttonAll, then one level button per map entry (IDs 100 +
	 * i) and one VIP button each (IDs 1000 + i), then loads fonts and sprites and handles the
	 * daily bonus on first starts. buttonAnim must be filled before addButton reads sprite sizes,
	 * and startLevelButton must be read between the menu loop and the level loop.
	 */
	@Override
	public boolean StartOnce() {
		gameData.LINK_RateIt = Strings.getProperty("LINK_RATEIT");

		forSwinAnim = 0;
		forMoneyAnim = 0;
		forCrisAnim = 0;
		arrowSprite = MG_ENGINE.Render.GetSprite(66);

		// Without a more-games link the options menu drops to four rows and its buttons move;
		// pos[9] goes to 2000, 2000, off screen, which moves the more-games button too, since row
		// 7 reads pos[9].
		if (!Profile.active.isMoreGamesURLAvailable()) {
			buttonOptionLen = 4;
			pos[4][0] = 0;
			pos[4][1] = 407;
			pos[5][0] = 64;
			pos[5][1] = 428;
			pos[6][0] = 64 + 52;
			pos[6][1] = 472;
			pos[7][0] = 156 - 24;
			pos[7][1] = 531;
			pos[9][0] = 2000;
			pos[9][1] = 2000;
		}
		gameData.calcGate();
		gameData.isGates = !"off".equals(Strings.getProperty("Gates"));

		ForceWnd = (MenuNeedForce) MG_ENGINE.UI.getWindow(22);
		// Map height is tile count times tile size; button y values are measured up from this
		// bottom edge as heightMap - mapInfo y.
		heightMap = ((GameConfig.mapN) * GameConfig.sizeMap);
		flatMapsCont = (MG_CONTAINER) (GetObject(1));
		flatMapsCont.setHeight(heightMap);
		widthMap = flatMapsCont.getWidth();
		widthWnd = ((MG_CONTAINER) (GetObject(0))).getWidth();
		heightWnd = ((MG_CONTAINER) (GetObject(0))).getHeight();
		buttonAnim = new MG_SPRITE[buttonAnimID.length];
		for (int i = 0; i < buttonAnim.length; i++)
			buttonAnim[i] = MG_ENGINE.Render.GetSprite(buttonAnimID[i]);
		button = new buttonUI[MAX_BUTTON];
		buttonN = 0;

		levelSprite = MG_ENGINE.Render.GetSprite(158);
		sandBoxSprite = MG_ENGINE.Render.GetSprite(177);

		for (int i = 0; i < buttonAll.length; i++)
			addButton(buttonAll[i][1], pos[buttonAll[i][0]][0], pos[buttonAll[i][0]][1], buttonAll[i][2], 0,
					buttonAll[i][3], buttonAll[i][4], buttonAll[i][5]);

		startLevelButton = buttonN;
		// Level buttons get flag 100 and menu buttons flag 0; Draw tells the two kinds apart by
		// that value in info[7].
		for (int i = 0; i < GameConfig.mapItemN; i++)
			addButton(17, GameConfig.mapInfo[i][0], heightMap - GameConfig.mapInfo[i][1] - 30, 100 + i, 100, 0, 0, 0);

		// VIP button i gets ID 1000 + i, with typeVIP[i][0] as the last argument.
		for (int i = 0; i < GameConfig.mapItemVIPN; i++)
			addButton(18, GameConfig.mapInfoVIP[i][0], heightMap - GameConfig.mapInfoVIP[i][1] - 30, 1000 + i, 100, 0,
					0, typeVIP[i][0]);

		sortButtonZ();

		fnt = MG_ENGINE.Render.GetFont(7);
		loadFlags();
		flagSprite = MG_ENGINE.Render.GetSprite(235);
		cloudSprite = MG_ENGINE.Render.GetSprite(108);
		sunSprite = MG_ENGINE.Render.GetSprite(129);
		testSprite = MG_ENGINE.Render.GetSprite(81);
		blamba = MG_ENGINE.Render.GetSprite(219);

		levelCenterX = GameConfig.boxWidth / 2 - levelSprite.getWidth() / 2;
		levelCenterY = GameConfig.boxHeight / 2 - levelSprite.getHeight() / 2;
		// On the second start (Game_FirstStart 1) lastDay is set to yesterday, so testDailyBonus
		// grants a bonus. On the first start the check is skipped, and the counter is incremented
		// either way.
		if (gameData.Game_FirstStart == 1) {
			gameData.lastDay = GameUtility.getGameDay(System.currentTimeMillis()) - 1;
		}
		if (gameData.Game_FirstStart != 0) {
			if (testDailyBonus()) {
				gameData.isDailyBonus = 1;
				MenuDailyBonus.ShowForm(gameData.Game_DAYLYBONUS + 1, true);
			}
		}
		isButtonDailyBonus = gameData.Game_FirstStart != 0;
		gameData.Game_FirstStart++;

		MG_SPRITE particle = MG_ENGINE.Render.GetSprite(125);
		Emitter.setEmitterSprite(emitters, particle);
		Emitter.setEmitterSprite(boomCageEmitters, particle);

		if (gameData.awardState[10][0] < 1)
			gameData.awardState[10][1] = 0;

		// Widens window object 8's touch area and width to 160 px and keeps the other active-area
		// values.
		MG_BUTTON btemp = (MG_BUTTON) FormThis.GetObject(8);
		short[] activeArea = btemp.getActiveArea();
		btemp.setActiveArea(new short[] { activeArea[0], activeArea[1], 160, activeArea[3] });
		btemp.setWidth(160);

		return true;
	}

	/**
	 * Runs each time the map opens, and from DoFrame when isRefresh is set. It restores the event,
	 * decides which boards and sales show, resets per-show state via init, and sets the video
	 * reward.
	 */
	@Override
	public boolean OnShow(boolean isForm) {

		initFW_event();

		// torPerOpen goes from 0 to 1 here once the next level index reaches 20, and from 1 to 2
		// on the first BUTTON_TORPER tap; DrawPost shows the banner only at 1.
		if (gameData.getNextLevel(0) + 1 > 20) {
			if (HCLib.getGlobalProperty("torPerOpen", 0) == 0) {
				HCLib.setGlobalProperty("torPerOpen", 1);
				HCLib.saveGlobalProperties();
			}
		}

		// The video board needs no running event, a next level at least ads_rv_map_lvl (default
		// 16), and no purchase recorded.
		doskaBudet = (FW_eventState == 0)
				&& Strings.getProperty("ads_rv_map_lvl", 16) <= gameData.getNextLevel(0)
				&& (HCLib.getGlobalProperty("AMP_num_purchases", 0) == 0)
				&& (!HCLib.getGlobalProperty("kupili__", false));

		if (Main.gpgs != null && Main.gpgs.needWait()) {
			timeLogin = System.currentTimeMillis();
		}
		// Promotions are requested only past level index 3, and only while Main.detailki has
		// entries.
		if (!estActii && gameData.getNextLevel(0) > 3 && YourCraftProfile.isPromotionExists()) {
			if (!Main.detailki.isEmpty())
				Profile.GetProductsActions();
		}
		// Sale_time counts only if it ends more than 500 ms from now. A value shorter than 19
		// characters leaves estData unchanged; a parse failure clears it.
		if (estActii && (!estData)) {
			try {
				String stime = Strings.getProperty("Sale_time", null);
				if (stime.length() >= 19) {
					SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US);
					Date dt = format.parse(stime);

					// The raw zone offset is added to the parsed time; getTimeFromDate and the OW
					// sale parse below shift their dates the same way.
					int timezoneOffset = new GregorianCalendar().getTimeZone().getRawOffset();
					if ((dt.getTime() + timezoneOffset - MG_ENGINE.TimeNow) > 500) {
						timeActii = dt.getTime() + timezoneOffset;
						estData = true;
					} else {
						timeActii = 0;
						estData = false;
					}
				}
			} catch (Exception w) {
				timeActii = 0;
				estData = false;
			}
		}

		isShowEffectAddCrystall = isShowEffectAddMonet = isShowEffectAddSwin = false;
		init();

		// VIP lock state is set before the buttons are positioned and their timers filled.
		visibleVIPButton();
		calcLevelButton(-ShiftX, -ShiftY);
		calcVIPButton();
		if (!isClickVideoOffer)
			Main.playMainMenuMusic();
		isClickVideoOffer = false;

		flCloud = new floatForm(100, 100, cloudSprite.getWidth(), cloudSprite.getHeight(), 2, 0);
		if (Main.fyber != null)
			Main.fyber.requestTJbalans();

		if (gameData.shopLevel[0] >= 3)
			gameData.addStatistic(gameData.STAT_WELL_MAX);

		// The board reward comes from the level before the next one, never below index 0:
		// ads_rv_reward 1 gives moneyGold, 2 moneySilver, and any other value moneyPass. E.g. next
		// level 0 still reads Level[0][0].
		int levelDB = gameData.getNextLevel(0) - 1;
		if (levelDB < 0) {
			levelDB = 0;
		}
		int rewardType = Strings.getProperty("ads_rv_reward", 3);
		if (rewardType == 1) {
			goldByRv = paramFarm.Level[0][levelDB].moneyGold;
		} else if (rewardType == 2) {
			goldByRv = paramFarm.Level[0][levelDB].moneySilver;
		} else {
			goldByRv = paramFarm.Level[0][levelDB].moneyPass;
		}
		long timeDT = System.currentTimeMillis();
		// A running OW sale is dropped once outside its window. Otherwise a sale starts when now
		// lies strictly between OW_Sale_start and OW_Sale_end, both shifted by the zone offset,
		// and any parse failure clears it.
		if (SALEOW) {
			if ((timeDT <= SALEOW_TIME1) || (timeDT >= SALEOW_TIME2)) {
				SALEOW = false;
				needSwinOW = false;
				SALEOW_TIME1 = 0;
				SALEOW_TIME2 = 0;
			}
		} else {
			try {
				String start1 = Strings.getProperty("OW_Sale_start", "");
				String end1 = Strings.getProperty("OW_Sale_end", "");
				if ((start1.length() >= 19) && (end1.length() >= 19)) {
					SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US);
					Date time1 = format.parse(start1);
					Date time2 = format.parse(end1);

					int time_offset = new GregorianCalendar().getTimeZone().getRawOffset();
					if ((timeDT > (time1.getTime() + time_offset)) && (timeDT < (time2.getTime() + time_offset))) {
						needSwinOW = true;
						SALEOW = true;
						SALEOW_TIME1 = time1.getTime() + time_offset;
						SALEOW_TIME2 = time2.getTime() + time_offset;
					}
				}
			} catch (Exception e) {
				needSwinOW = false;
				SALEOW = false;
				SALEOW_TIME1 = SALEOW_TIME2 = 0;
			}
		}
		// One-time gift, checked only when no gift is pending. A Dadut value stored in the fiLa
		// preferences becomes the gem gift and is reset to 0 so it is granted once; otherwise
		// Main.CoinsForFist gives 150 gems, and that flag is cleared either way. DoFrame later
		// opens MenuTJgift with the amounts.
		if ((Main.TJpushCoins == 0) && (Main.TJpushGems == 0)) {
			SharedPreferences prefs = AppCtrl.context.getSharedPreferences("fiLa", Context.MODE_PRIVATE);
			if (prefs.getInt("Dadut", 0) > 0) {
				Main.setD2DSomeUserProp("installed_from_fff", true);
				Main.TJpushGems = prefs.getInt("Dadut", 0);
				prefs.edit().putInt("Dadut", 0).commit();
			} else {
				if (Main.CoinsForFist)
					Main.TJpushGems = 150;
			}
			Main.CoinsForFist = false;
		}
		// Slot 4 is the sprite of the BUTTON_TORPER button (row 2), which opens MenuNewMode; it
		// changes once the next level index reaches 20.
		if (gameData.getNextLevel(0) + 1 > 20) {
			buttonAnim[4] = MG_ENGINE.Render.GetSprite(80);
		} else {
			buttonAnim[4] = MG_ENGINE.Render.GetSprite(155);
		}
		return true;
	}

	/**
	 * Paints back to front: tiles, sun glow, level buttons and numbers, gate, VIP buttons, flag,
	 * timed levels 5 and 6, shadow, menu buttons, cloud caption, top panel, badges and flying
	 * coins. Screen positions come from the info() arrays that calcLevelButton refreshed at the
	 * end of the previous DoFrame.
	 */
	@Override
	public boolean Draw() {

		anglePig = calcRotate();

		int startP = (ShiftY / GameConfig.sizeMap);
		int endP = (ShiftY + heightWnd) / GameConfig.sizeMap + 1;
		if (endP >= GameConfig.mapN)
			endP = GameConfig.mapN;

		syncTexture(ShiftY);
		// paramPlus[31] - 1 selects the next closed gate in lockGate, and a negative result falls
		// back to row 1. curLev is that gate's level index, since lockGate holds 1-based level
		// numbers.
		int numGate;
		if ((numGate = gameData.paramPlus[31] - 1) < 0)
			numGate = 1;
		int curLev = gameData.lockGate[numGate][0] - 1;

		// Each slot is drawn at its tile index times stepMap, minus the scroll.
		if (typeMap == 0) {
			for (int i = 0; i < GameConfig.mapN; i++) {
				if ((textureID[0] != -1) && (textureID[0] == (GameConfig.mapN - i - 1)))
					mapsSprite[0].Draw(0 - ShiftX, 0 - ShiftY + (GameConfig.mapN - i - 1) * stepMap, 0, 0, 0,
							scaleFactor, scaleFactor, 0);
				if ((textureID[1] != -1) && (textureID[1] == (GameConfig.mapN - i - 1)))
					mapsSprite[1].Draw(0 - ShiftX, 0 - ShiftY + (GameConfig.mapN - i - 1) * stepMap, 0, 0, 0,
							scaleFactor, scaleFactor, 0);
			}
		} else if (typeMap == 1) {
			for (int i = 0; i < GameConfig.mapN; i++) {
				if ((textureID[0] != -1) && (textureID[0] == (GameConfig.mapN - i - 1)))
					mapsSprite[0].Draw(0 - ShiftX, 0 - ShiftY + (GameConfig.mapN - i - 1) * stepMap, 0);
				if ((textureID[1] != -1) && (textureID[1] == (GameConfig.mapN - i - 1)))
					mapsSprite[1].Draw(0 - ShiftX, 0 - ShiftY + (GameConfig.mapN - i - 1) * stepMap, 0);
			}
		}

		int nextLvl = -1;
		int numGate2 = -1;
		// The glow marks the current level unless it is the gate level with gates on, the index is
		// outside 0..119, or the flag is still moving.
		if (((currentLevel != (curLev)) || !gameData.isGates) && (currentLevel < 120)
				&& (currentLevel >= 0)) {
			if (animationTurn == null) {
				int[] info = button[currentLevel + startLevelButton].info();
				MG_ENGINE.Render.SetRGBA(140, 170, 140, 140);
				sunSprite.Draw(info[0] - 5, info[1] + 14, 0, 64, 64, anglePig);
				MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);
			}
		}
		for (int i = 0; i < GameConfig.mapItemN; i++) {
			int[] info = button[startLevelButton + i].info();
			// Only buttons with y between -120 and 600 are drawn; info[9] == 1 and info[7] == 100
			// select visible level buttons.
			if (info[1] > -120 && info[1] < 600)
				if (info[9] == 1 && info[7] == 100) {
					// Levels ahead of the current one: with gates on, the closed gate and the
					// unopened gate levels 20, 40, 60, 80 and 100 are drawn with frame 10, and
					// other locked levels are drawn dimmed.
					if (i > currentLevel && currentLevel != 119) {
						if (i == (curLev) && gameData.isGates) {
							MG_ENGINE.Render.SetRGBA(170, 170, 170, 170);
							buttonAnim[info[4]].Draw(info[0], info[1], 10);
							numGate2 = i;
						} else {
							// Each listed level counts as a gate until paramPlus[31] exceeds the
							// bound shown; e.g. with paramPlus[31] = 2, level 20 no longer matches
							// but 40 still does.
							if (((i == 20) && (gameData.paramPlus[31] <= 1))
									|| ((i == 40) && (gameData.paramPlus[31] <= 2))
									|| ((i == 60) && (gameData.paramPlus[31] <= 2))
									|| ((i == 80) && (gameData.paramPlus[31] <= 3))
									|| ((i == 100) && (gameData.paramPlus[31] <= 4))) {

								if (gameData.isGates) {
									MG_ENGINE.Render.SetRGBA(170, 170, 170, 170);
									buttonAnim[info[4]].Draw(info[0], info[1], 10);
								} else {
									MG_ENGINE.Render.SetRGBA(200, 200, 200, 200);
									drawButton(info, -1);
								}
							} else {
								MG_ENGINE.Render.SetRGBA(200, 200, 200, 200);
								drawButton(info, -1);
							}
						}
						MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);
					} else if (i == currentLevel) {
						if ((currentLevel == (curLev)) && gameData.isGates) {
							nextLvl = i;
							numGate2 = nextLvl;
						} else {
							MG_ENGINE.Render.SetRGBA(200, 200, 200, 200);
							drawButton(info, -1);
							MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);
						}
					} else {
						drawButton(info, 3);
						if ((i == 5) || (i == 6)) {
							if (info[13] == 0)
								buttonAnim[info[4]].Draw(info[0], info[1], gameData.lvlStatus[0][i] + 3);
						} else
							buttonAnim[info[4]].Draw(info[0], info[1], gameData.lvlStatus[0][i] + 3);
					}
					// Numbers are shown 1-based for played levels and the current one; e.g. ID 112
					// shows 13.
					if (gameData.lvlStatus[0][info[5] - 100] != 0 || currentLevel == info[5] - 100) {
						String str = Integer.toString(info[5] - 100 + 1);
						int wid = (fnt.GetWidthString(str));
						GameConfig.drawText(str, 7, info[0] + (GameConfig.boxWidth - wid) / 2 + 25, info[1] + 60);
					}
				}
		}
		if ((nextLvl != -1) && (gameData.isGates)) {
			drawButtonLock(button[nextLvl + startLevelButton].info(), -1, numGate);
		}
		// Gate price: frame 11 of the button sprite, then lockGate[numGate][1] followed by a
		// currency glyph.
		if ((numGate2 != -1) && (gameData.isGates)) {
			int xy[] = button[numGate2 + startLevelButton].info();
			buttonAnim[xy[4]].Draw(xy[0], xy[1], 11);
			String str = Integer.toString(gameData.lockGate[numGate][1]) + "\u00a5";
			int wid = (fnt.GetWidthString(str));
			GameConfig.drawText(str, 7, xy[0] - wid / 2 + 57, xy[1] + 10);
		}

		int startVIP = startLevelButton + GameConfig.mapItemN;
		for (int i = 0; i < GameConfig.mapItemVIPN; i++) {
			int[] info = button[startVIP + i].info();
			drawButtonVIP(info, -1, i);
			if ((gameData.lvlStatus[1][i]) > 0) {
				buttonAnim[17].Draw(info[0], info[1], 6 + gameData.lvlStatus[1][i]);
			}
		}

		// While a flag move runs, the flag is drawn at the row's current point. Otherwise it
		// stands on the current level, or on the previous one while showNextLevel waits, so the
		// move starts from there; index 120 and above are drawn on level 119.
		if (animationTurn != null) {
			for (int i = 0; i < animationTurn.length; i++) {
				int[] temp = animationTurn[i];
				int toTempX = temp[8] - ShiftX;
				int toTempY = temp[9] - ShiftY;

				flagSprite.Draw(toTempX - 9 - 8, toTempY - 27, 0);
			}
		} else {
			int posButton = (currentLevel) >= 120 ? currentLevel - 1 : currentLevel;
			if (showNextLevel && posButton > 0) {
				posButton--;
			}
			int xx = GameConfig.mapInfo[posButton][0];
			int yy = heightMap - GameConfig.mapInfo[posButton][1];
			xx -= ShiftX;
			yy -= ShiftY;
			flagSprite.Draw(xx + GameConfig.mapInfo[posButton][3] - 9 - 8,
					yy + GameConfig.mapInfo[posButton][4] - 27, 0);
		}

		// Timed levels 6 and 5: while info[13] holds remaining ms, an item icon and a badge show
		// until shop item 18 or 16 is bought, and the remaining time is printed under the button.
		for (int i = 6; i > 4; i--) {
			int[] info = button[startLevelButton + i].info();
			if (info[1] > -120 && info[1] < 600 && info[9] == 1 && info[7] == 100 && info[13] != 0) {
				if ((i == 5 && gameData.shopLevel[16] == 0) || (i == 6 && gameData.shopLevel[18] == 0)) {
					if (i == 5)
						MG_ENGINE.Render.GetSprite(221).Draw(info[0] + 29 - 7, info[1] + 22 - 7, 0);
					else
						MG_ENGINE.Render.GetSprite(220).Draw(info[0] + 23 - 7, info[1] + 22 - 7, 0);
					blamba.Draw(info[0] + 74 - 7, info[1] + 44 - 7, 0);
				}
				String str = Util.getTime(info[13] / 1000);
				int wid = (fnt.GetWidthString(str));
				GameConfig.drawText(str, 7, info[0] - wid / 2 + 60, info[1] + 87 - 7);
			}
		}

		// The shadow is drawn at 0x40000, four times the 0x10000 unit scale that drawPuls uses.
		shadowSprite.Draw(0, 0, 0, 0, 0, 0x40000, 0x40000, 0);

		// Menu buttons: the pig button adds its star count and timer, the event button its
		// remaining time, and buttons with info[10] != 0 are drawn with alpha info[11].
		for (int i = 0; i < startLevelButton; i++) {
			int[] info = button[i].info();
			if ((info[9] == 1) && (info[7] == 0)) {
				if ((i == 17) && (HCLib.getGlobalProperty("CurrPigStars", 0) > 0) && (button[17].isVisible == 1)
						&& (button[17].transparent == 255)) {
					drawButton(info, -1);

					// The count subtracts forSwinAnim, so it rises as calcScreenScore drains the
					// pending stars.
					String str = "" + (HCLib.getGlobalProperty("CurrPigStars", 0) - forSwinAnim);
					int wid = fnt.GetWidthString(str);
					GameConfig.drawText(str, 7, info[0] - wid / 2 + 44, info[1] - 35 + 3 + 3);

					int tempPig = HCLib.getGlobalProperty("pigState", 0);
					if ((tempPig == 2) || (tempPig == 3)) {
						long timePig = HCLib.getGlobalProperty("pigTime", 0L);
						if (timePig != 0) {
							if ((timePig - System.currentTimeMillis()) > 500) {
								str = Util.getTime((timePig - System.currentTimeMillis()) / 1000);
								wid = fnt.GetWidthString(str);
								GameConfig.drawText(str, 7, info[0] - wid / 2 + 44, info[1] + 80 - 3);
							}
						}
					}
					continue;
				}
				if (info[10] == 0) {

					if (((i == 13) || (i == 14) || (i == 15)) && (info[8] != 1))
						continue;
					drawButton(info, -1);
					// The event ends here once less than 500 ms is left or no end time is set.
					if ((i == 18) && (FW_eventState > 0)) {
						if ((FW_end_time != 0) && ((FW_end_time - System.currentTimeMillis()) > 500)) {
							String str = Util.getTime((FW_end_time - System.currentTimeMillis()) / 1000);
							int wid = fnt.GetWidthString(str);
							GameConfig.drawText(str, 7, info[0] - wid / 2 + 44, info[1] + 80 - 3);
						} else {
							eventVis = 0;
							clearEvent();
						}
					}
				} else {
					MG_ENGINE.Render.SetRGBA(info[11], info[11], info[11], info[11]);
					if (info[6] == 0) {

						if (((i == 13) || (i == 14) || (i == 15)) && (info[8] != 1)) {
							drawPuls(info, i);
						} else {
							drawButton(info, -1);
						}
					} else {
						buttonAnim[info[4]].Draw(info[0], info[1], info[8]);
					}
					MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);
				}
			}
		}

		// Cloud and caption sit at a fixed map height, so they scroll with ShiftY.
		flCloud.next();
		int[] tempA = flCloud.info();
		MG_ENGINE.Render.SetRGBA(200, 200, 200, 200);
		cloudSprite.Draw(tempA[2] + 272, -ShiftY + tempA[3] + 200, 0, 0, 0, tempA[0], tempA[1], 0);
		MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);
		String str = MG_ENGINE.Texts[346];
		MG_ENGINE.Render.DrawText(str, 7, 285, -ShiftY + 200 + 150, 450, 60, 34, 0, 1, 0);

		drawMainPanel();

		if (needVoNag || needVoDB || needVoZaz) {
			drawVo();
		}

		// Rows are added in order of rising delay, so the first row still waiting stops the loop;
		// coins that have not left are not drawn.
		if (animationLetit != null) {
			for (int i = 0; i < animationLetit.length; i++) {
				if (animationLetit[i][12] > 0)
					break;
				int ddX = animationLetit[i][8];
				int ddY = animationLetit[i][9];

				MG_ENGINE.Render.GetSprite(animationLetit[i][10]).Draw(ddX, ddY, animationLetit[i][11]);
			}
		}

		return true;
	}

	/**
	 * Returns the angle for the current time, then advances by this frame's delay and wraps every
	 * 6000 ms; e.g. currentAngleSun 1500 gives 1500 / 6000 × 360 = 90 degrees.
	 */
	private int calcRotate() {
		int angle = (int) (((float) currentAngleSun / rotateTimeSun) * 360);
		if (angle > 360)
			angle = 360;

		int time = MG_ENGINE.getTaktMilisecDelay();
		currentAngleSun = (currentAngleSun + (time)) % rotateTimeSun;
		return angle;
	}

	/**
	 * Draws above the window objects: effect tasks, the login spinner, the sale banner with the
	 * nearest end time, the video board and the new-mode banner. An exception while drawing tasks
	 * returns false and skips the rest.
	 */
	@Override
	public boolean DrawPost() {

		try {
			tm.draw();
			tmBoom.draw();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// The spinner turns once per 3000 ms while the game-service wait runs; the touch handlers
		// ignore input meanwhile.
		if (Main.gpgs != null && Main.gpgs.needWait()) {
			int angleSun = (int) (((float) currentAngle / rotateTime) * 360);
			if (angleSun > 360)
				angleSun = 360;
			MG_ENGINE.Render.SetRGBA(100, 100, 100, 100);
			sandBoxSprite.Draw(477, 530 / 2, 0, 35, 35, angleSun);
			MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);

			int time = MG_ENGINE.getTaktMilisecDelay();
			currentAngle = (currentAngle + (time)) % rotateTime;
		}

		// The banner sets pigRect the first time it is drawn; PerformTouchDown turns presses
		// inside it into pigCommand.
		if (estActii || ((Main.SALE30) || (Main.SALE50) || (Main.SALE80) || SALEOW)) {
			MG_ENGINE.Render.SetRGBA(140, 170, 140, 140);
			sunSprite.Draw(pos[3][0] - 350 + 230 - 90, heightWnd - 108 + 62 - 90, 0, 90, 90, anglePig);
			MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);

			int widthAc = MG_ENGINE.Render.GetSprite(191).getWidth();
			int heightAc = MG_ENGINE.Render.GetSprite(191).getHeight();

			MG_ENGINE.Render.GetSprite(191).Draw(pos[3][0] - widthAc, heightWnd - heightAc + 4, 0);
			MG_ENGINE.Render.SetRGBA(140, 170, 140, 140);

			sunSprite.Draw(pos[3][0] - widthAc + 75 - 64 + 16, heightWnd - heightAc + 40 - 64 + 4, 0, 64, 64,
					anglePig);
			MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);

			if (pigRect == null) {
				pigRect = new int[] { pos[3][0] - widthAc, heightWnd - heightAc, pos[3][0], heightWnd };
			}

			String str = MG_ENGINE.getTexts(405);
			int widSw = (MG_ENGINE.Render.GetFont(7).GetWidthString(str));

			int pozLive = pos[3][0] - 350 + 75 - (widSw >> 1) - 20;
			// Nearest end: each active sale with more than 500 ms left replaces tempEt when tempEt
			// is 0 or later. E.g. with no own sale, SALE30 ending in 2 h and SALE50 in 1 h, the
			// banner shows 1 h.
			if (estData || ((Main.SALE30) || (Main.SALE50) || (Main.SALE80) || SALEOW)) {
				long tempEt = 0;
				if (estData)
					tempEt = timeActii - MG_ENGINE.TimeNow;
				if (tempEt <= 500)
					estData = false;
				// show the nearest sale end
				if (((Main.SALE30) && (Main.SALE30_TIME - MG_ENGINE.TimeNow) > 500)
						&& ((tempEt > (Main.SALE30_TIME - MG_ENGINE.TimeNow)) || (tempEt == 0)))
					tempEt = Main.SALE30_TIME - MG_ENGINE.TimeNow;

				if (((Main.SALE50) && (Main.SALE50_TIME - MG_ENGINE.TimeNow) > 500)
						&& ((tempEt > (Main.SALE50_TIME - MG_ENGINE.TimeNow)) || (tempEt == 0)))
					tempEt = Main.SALE50_TIME - MG_ENGINE.TimeNow;

				if (((Main.SALE80) && (Main.SALE80_TIME - MG_ENGINE.TimeNow) > 500)
						&& ((tempEt > (Main.SALE80_TIME - MG_ENGINE.TimeNow)) || (tempEt == 0)))
					tempEt = Main.SALE80_TIME - MG_ENGINE.TimeNow;

				if ((SALEOW && (SALEOW_TIME2 - MG_ENGINE.TimeNow) > 500)
						&& ((tempEt > (SALEOW_TIME2 - MG_ENGINE.TimeNow)) || (tempEt == 0)))
					tempEt = SALEOW_TIME2 - MG_ENGINE.TimeNow;
				if (tempEt > 500) {
					String info = Util.getTime(tempEt / 1000);
					GameConfig.drawText(str, 7, pozLive, heightWnd - 108 + 25 - 15);

					int widInfo = MG_ENGINE.Render.GetFont(7).GetWidthString(info);
					GameConfig.drawText(info, 7, pos[3][0] - 350 + 75 - (widInfo >> 1) - 20,
							heightWnd - 108 + 25 - 15 + 24);
				} else
					GameConfig.drawText(str, 7, pozLive, heightWnd - 108 + 29);
			} else {
				GameConfig.drawText(str, 7, pozLive, heightWnd - 108 + 29);
			}
		}
		// The board shows the reward and FREE when ready; during cooldown it is greyed and shows
		// the time left.
		if (doskaBudet && (eventVis == 0)) {
			if ((timerRV == 0) || (timerRV < System.currentTimeMillis())) {
				MG_ENGINE.Render.GetSprite(270).Draw(635 + 5, 10, 0);
				String info = goldByRv + " FREE";
				GameConfig.drawText(info, 7, 720 + 5, 28);
			} else {
				MG_ENGINE.Render.SetRGBA(160, 160, 160, 160);
				MG_ENGINE.Render.GetSprite(270).Draw(635 + 5, 10, 0);
				String info = Util.getTime((timerRV - System.currentTimeMillis()) / 1000);
				GameConfig.drawText(info, 7, 720 + 5, 28);
				MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);
			}
		}
		// Shown while torPerOpen is 1, that is, the mode is open but not yet entered; the text
		// offset depends on how many rows the text wraps to at 160 px.
		if ((gameData.getNextLevel(0) + 1 > 20) && (HCLib.getGlobalProperty("torPerOpen", 0) == 1)) {
			MG_ENGINE.Render.GetSprite(191).Draw(610 + 5, 433 + 5, 1);
			String str = MG_ENGINE.Texts[481];
			int h = MG_ENGINE.Render.GetFont(12).GetRowCount(str, 160);
			int off = 0;
			if (h == 2)
				off = 7;
			else if (h == 4)
				off = -10;
			MG_ENGINE.Render.DrawText(str, 12, 718, 458 + off, 160, 55, 2, MG_ENGINE.getLanguage() == 9 ? -2 : -8, 1,
					0);
		}
		return true;
	}

	/**
	 * The frame is n, or the button's val when n is -1, and info[12] == 1 moves it two frames on.
	 * A pressed button (val 1) is drawn at a larger fixed-point scale, shifted up and left by a
	 * tenth of its width and height.
	 */
	private void drawButton(int[] info, int n) {
		int disp = info[8];
		if (n == -1)
			n = disp;
		if (info[12] == 1) {
			n += 2;
		}
		if (disp == 1)
			buttonAnim[info[4]].Draw(info[0] - info[2] / 10, info[1] - info[3] / 10, n, 0, 0, 78643, 78643, 0);
		else
			buttonAnim[info[4]].Draw(info[0], info[1], n);
	}

	/**
	 * Draws frame 10, the closed-gate art, pressed or plain in the same way as drawButton.
	 */
	private void drawButtonLock(int[] info, int n, int numGate) {
		if (info[8] == 1)
			buttonAnim[info[4]].Draw(info[0] - info[2] / 10, info[1] - info[3] / 10, 10, 0, 0, 78643, 78643, 0);
		else
			buttonAnim[info[4]].Draw(info[0], info[1], 10);
	}

	/**
	 * Locked VIP buttons (val 2) show frame 0 with icon frame info[12] + 8 beneath. Others show
	 * base frame 1, icon frame info[12] + 2 bobbing by currentAnimVIP - 5, and flag frame 14..19.
	 * A running timer adds the time and, when the VIP item is unbought and its offer enabled, a
	 * badge.
	 */
	private void drawButtonVIP(int[] info, int n, int numBut) {
		if (info[8] == 2) {
			buttonAnim[info[4]].Draw(info[0], info[1], 0);
			buttonAnim[info[4]].Draw(info[0], info[1] + 20, info[12] + 8);
		} else {
			if (info[8] == 1)
				buttonAnim[info[4]].Draw(info[0] - info[2] / 10, info[1] - info[3] / 10, 1, 0, 0, 78643, 78643, 0);
			else
				buttonAnim[info[4]].Draw(info[0], info[1], 1);
			buttonAnim[info[4]].Draw(info[0], info[1] + currentAnimVIP - 5, info[12] + 2);
			if (info[8] == 1)
				buttonAnim[info[4]].Draw(info[0] - info[2] / 10, info[1] - info[3] / 10, stepFlag + 14, 0, 0, 78643,
						78643, 0);
			else
				buttonAnim[info[4]].Draw(info[0], info[1], stepFlag + 14);
		}
		if (info[13] != 0) {
			String str = Util.getTime(info[13] / 1000);
			int wid = (fnt.GetWidthString(str));
			GameConfig.drawText(str, 7, info[0] - wid / 2 + 60, info[1] + 110);

			if (gameData.shopLevel[gameData.VIP_LIST[1][numBut]] == 0) {

				int soId1 = -1;
				if (numBut >= 0 && numBut < soVIPlevelToNom.length)
					soId1 = soVIPlevelToNom[numBut];

				if (soId1 >= 0) {
					if (MenuSpecOffer.enabled(soId1, false))
						blamba.Draw(info[0] + 70 + 10, info[1] + 50, 0);
				}
			}
		}
	}

	/**
	 * Called once per DoFrame: the bob advances every frame, and the flag frame every 140 ms,
	 * wrapping after 5.
	 */
	private void calcStepAnimVIP() {
		prevTimeVIP = MG_ENGINE.TimeNow;
		stepAnimVIP++;
		currentAnimVIP = Util.getCicle(stepAnimVIP, 20, 80);
		if (MG_ENGINE.TimeNow - stepFlagTime > 140) {
			stepFlag++;
			if (stepFlag > 5)
				stepFlag = 0;
			stepFlagTime = MG_ENGINE.TimeNow;
		}
	}

	/**
	 * Per-frame logic in a fixed order: visibility and sale upkeep, counters, refresh, effects and
	 * flights, then the dialog chain, which ends the frame after opening most dialogs, then
	 * lessons, animations and the tapped command. It finishes with calcLevelButton so Draw sees
	 * positions for the current scroll.
	 */
	@Override
	public boolean DoFrame() {
		// Row 8 (BUTTON_GOOGLE) is hidden on every frame.
		button[8].setVisible(0);

		// When pigVis is 1, the pig button's visibility is left to optionVis and optionVisEffect,
		// which hide it while the options show.
		if (pigVis != 1) {
			button[17].forceSetVisible(pigVis);
		}
		button[18].setVisible(eventVis);
		if (eventVis == 1)
			doskaBudet = false;

		long timeDT = System.currentTimeMillis();
		if (SALEOW) {
			if ((timeDT <= SALEOW_TIME1) || (timeDT >= SALEOW_TIME2)) {
				SALEOW = false;
				needSwinOW = false;
				SALEOW_TIME1 = 0;
				SALEOW_TIME2 = 0;
			}
		}

		if (isShowEffectAddCrystall || isShowEffectAddMonet || isShowEffectAddSwin)
			showEffectAddCrystall();

		calcScreenScore();

		// OnShow(false) rebuilds the per-show state; setting isCurrentLevel first makes it scroll
		// to the current level.
		if (isRefresh) {
			isCurrentLevel = true;
			OnShow(false);
			isRefresh = false;
		}

		if (Main.gpgs != null && Main.gpgs.needWait() && timeLogin != -1) {
			if (System.currentTimeMillis() - timeLogin > GPGS.TIME_LOGIN) {
				Main.gpgs.endWait();
				timeLogin = -1;
			}
		}

		// Coin flights pause while a modal window is up or the game is paused, and that also holds
		// back the dialogs gated on isAnima.
		if (!Main.inPause && MG_ENGINE.UI.getModalWindow() == -1) {
			nextLetit();
			gcLetit();
		}

		if ((MG_ENGINE.UI.getModalWindow() == -1)) {
			try {
				int time = MG_ENGINE.getTaktMilisecDelay();
				tm.process(time);
				tmBoom.process(time);
			} catch (Exception e) {
			}
		}

		// Dialog chain, where order sets priority: event, UA, pro version, queued offer, sales,
		// expired offers, piggy bank, gifts.
		if (!isAnima() && needToOpenEventDial && (MG_ENGINE.UI.getModalWindow() == -1)
				&& (gameData.isLesson == -1)) {
			needToOpenEventDial = false;
			MenuEvent.ShowForm();
			return true;
		}

		if (!isAnima() && isShowUA) {
			if ((MG_ENGINE.UI.getModalWindow() == -1) && (gameData.isLesson == -1)) {
				MenuToUppAnimal.ShowForm();
				isShowUA = false;
				return true;
			}
		}

		if (needProVers && (MG_ENGINE.UI.getModalWindow() == -1) && (gameData.isLesson == -1)) {
			MenuKnoKrest.ShowForm(1);
			needProVers = false;
			return true;
		}

		// A queued offer opens only if it is still enabled; either way it is used up and the frame
		// ends.
		if (!isAnima()) {
			if (toSOid_ >= 0) {
				if (MenuSpecOffer.enabled(toSOid_, true))
					MenuSpecOffer.ShowForm(toSOid_, typeSOid_, false, false);
				toSOid_ = -1;
				commandButton = -1;
				calcLevelButton(-ShiftX, -ShiftY);
				return true;
			}
		}

		// needSwin30 wins over the other sale flags. With no flag set, a running promotion opens
		// MenuDependence at most once per game day, tracked in novost_day, and not on the first
		// launch.
		if (!isAnima() && (MG_ENGINE.UI.getModalWindow() == -1) && (gameData.isLesson == -1)) {
			int showSwinka = 0;

			if (needSwin30) {
				showSwinka = 2;
			} else if (needSwin5080 || needSwinOW) {
				showSwinka = 1;
			} else {
				if (estActii) {
					if (gameData.Game_FirstStart > 1) {
						int gameDay = GameUtility.getGameDay(System.currentTimeMillis());
						int lastNov = HCLib.getGlobalProperty("novost_day", 0);
						if (lastNov != gameDay) {
							HCLib.setGlobalProperty("novost_day", gameDay);
							HCLib.saveGlobalProperties();
							showSwinka = 1;
						}
					}
				}
			}

			if (showSwinka > 0) {
				needSwin30 = false;
				needSwin5080 = false;
				needSwinOW = false;
				if (showSwinka == 2) {
					MenuKopilka.ShowForm(3);
				} else
					MenuDependence.ShowForm(1, 4444);
			}
		}

		// Keeps the offer button in step with the stored offer each frame; this may add the
		// expired offer to fignuchki just before that queue is drained below.
		calcSOFButton();

		if (!isAnima() && !fignuchki.isEmpty() && (MG_ENGINE.UI.getModalWindow() == -1)
				&& (gameData.isLesson == -1)) {
			while (!fignuchki.isEmpty()) {
				int ii = fignuchki.elementAt(0);
				fignuchki.removeElementAt(0);
				if (MenuSpecOffer.enabled(ii, false)) {
					MenuSpecOffer.ShowForm(ii, 3, false, true);
					return true;
				}
			}
		}
		// The pig dialog also waits until the pig star counter has caught up.
		if (!isAnima() && needToOpenPigDial && (MG_ENGINE.UI.getModalWindow() == -1)
				&& (gameData.isLesson == -1) && (!isShowEffectAddSwin && forSwinAnim == 0)) {
			needToOpenPigDial = false;
			MenuSwinka.ShowForm();
		}

		// Gifts open without the isAnima check, and the amounts are reset once handed to
		// MenuTJgift.
		if (((Main.TJpushCoins > 0) || (Main.TJpushGems > 0)) && (MG_ENGINE.UI.getModalWindow() == -1)
				&& (gameData.isLesson == -1)) {
			MenuTJgift.ShowForm(Main.TJpushCoins, Main.TJpushGems);
			Main.TJpushGems = 0;
			Main.TJpushCoins = 0;
		}

		Main.processSaleTime();

		// The 5 VIP coins are added and saved before the burst plays.
		if (isShowEffect) {
			gameData.Game_VIPCOIN += 5;
			gameData.saveUserData();
			showEffect();
			MG_ENGINE.Sound.PlaySound(26, 1);
			isShowEffect = false;
		}
		if (isGateBoom) {
			isGateBoom = false;
			showEffectBoom();
		}
		testLesson();
		// When the game service reports a save to load, a yes/no box opens (text 416 when need[1]
		// is 0, else 415 with both values); the answers reach OnModalWinClose as 334 and 335.
		if (!isAnima() && (MG_ENGINE.UI.getModalWindow() == -1) && (Main.gpgs != null)
				&& Main.gpgs.isSignedIn()) {
			int[] need = Main.gpgs.needLoad();
			if (need != null) {
				if (need[1] == 0)
					GameUtility.showMsgBoxYesNoMy(
							GameUtility.replaceText(MG_ENGINE.getTexts(416), "%2%", "" + need[0]), 334, 335,
							false);
				else
					GameUtility.showMsgBoxYesNoMy(GameUtility.replaceText(
							GameUtility.replaceText(MG_ENGINE.getTexts(415), "%1%", "" + need[1]), "%2%",
							"" + need[0]), 334, 335, false);
			}
		}

		if (directMove != -1) {
			moveKeyDown();
		}

		if (!isAnima() && isShowRateIt) {
			if (MG_ENGINE.UI.getModalWindow() == -1) {
				MenuRateIt.ShowForm();
				isShowRateIt = false;
			}
		}
		if (!isAnima() && needProZaz) {
			if (MG_ENGINE.UI.getModalWindow() == -1) {
				needProZaz = false;
				MenuZaz.levelZaz = MenuZaz.getZazLevel();
				MenuZaz.ShowForm();
			}
		}

		if (dailybonusCheat != 0) {
			dailybonusCheat = 0;
		}
		// A lesson set by testLesson is shown once here and then reset.
		if (gameData.isLesson != -1) {
			GameUtility.showLesson(gameData.isLesson);
			gameData.isLesson = -1;
		}

		gameData.calcForce();
		calcStepAnimVIP();
		calcVIPButton();

		// The flag move from currentLevel - 1 to currentLevel starts only when no modal window,
		// pause or animation is active.
		if (!isAnima() && !Main.inPause && MG_ENGINE.UI.getModalWindow() == -1) {
			if (showNextLevel) {
				MG_ENGINE.TimeNow = (System.currentTimeMillis());
				int[] temp = { ANIM_TONEXT_LEVEL, currentLevel - 1, currentLevel };
				addAnimation(temp);
				showNextLevel = false;
			}
			nextTurn();
			gcTurn();
		}

		// Taps made while coins fly or effects run are discarded.
		if ((commandButton != -1) && isAnima()) {
			commandButton = -1;
		}

		if (commandButton != -1) {
			if (commandButton == BUTTON_OPTION) {
				isOption = !isOption;
				optionVisEffect(isOption);
			} else if (commandButton == BUTTON_CHEL) {
				isRVpopup = !isRVpopup;
				pressChel(isRVpopup);
			} else if (commandButton == BUTTON_VIDEO) {
				MenuKopilka.ShowForm(0);
			} else if (commandButton == BUTTON_PACK) {
				MenuKopilka.ShowForm(1);
			} else if (commandButton == BUTTON_SOF) {
				if (bonusButtId_tut_ >= 0) {
					if (MenuSpecOffer.enabled(bonusButtId_tut_, false))
						MenuSpecOffer.ShowForm(bonusButtId_tut_, 3, false, false);
				}
			} else if (commandButton == BUTTON_TORPER) {
				if ((gameData.getNextLevel(0) + 1 > 20) && GameUtility.torPerEnabled()) {
					if (HCLib.getGlobalProperty("torPerOpen", 0) == 1) {
						Main.SendD2DEvent("mm_first_enter");
						HCLib.setGlobalProperty("torPerOpen", 2);
						HCLib.saveGlobalProperties();
					}
					MenuNewMode.ShowForm(0);
				}
			} else if (commandButton == BUTTON_PIG) {
				MenuSwinka.ShowForm();
			} else if (commandButton == BUTTON_EVENT) {
				if (eventVis == 1) {
					MenuEvent.ShowForm();
				}
			} else if (commandButton == BUTTON_ZAZ) {
				MenuZaz.ShowForm();
			} else if (commandButton == pigCommand) {
				// The pig banner opens Kopilka panel 3 only for a general sale with none of the
				// item sales 1-5, and panel 2 otherwise.
				if (MenuKopilka.isSale() && !MenuKopilka.isSaleFor(1) && !MenuKopilka.isSaleFor(2)
						&& !MenuKopilka.isSaleFor(3) && !MenuKopilka.isSaleFor(4) && !MenuKopilka.isSaleFor(5)) {
					MenuKopilka.ShowForm(3);
				} else {
					MenuKopilka.ShowForm(2);
				}
			} else if (commandButton == BUTTON_SHOP) {
				MenuSelectShop.ShowForm();
			} else if (commandButton == BUTTON_AWARD) {
				MenuAward.ShowForm();
			} else if (commandButton == BUTTON_HELP) {
				isOption = false;
				optionVis(isOption);
				MG_ENGINE.UI.setModalWindow(WinHelpID);

			} else if (commandButton == BUTTON_ABOUT) {
				MG_ENGINE.UI.setModalWindow(WinAboutID);
			} else if (commandButton == BUTTON_AWARD_GPGS) {
				MG_ENGINE.Sound.PlaySound(15, 1);
				if (Main.gpgs != null) {
					Main.gpgs.openAwardGPGS();
				}
			} else if (commandButton == BUTTON_LEADERBOARD) {
				MG_ENGINE.Sound.PlaySound(15, 1);
				if (Main.gpgs != null) {
					Main.gpgs.openLiderboardGPGS();
				}
			} else if (commandButton == BUTTON_DAILY_BONUS) {
				MG_ENGINE.Sound.PlaySound(15, 1);
				// Opens day Game_DAYLYBONUS + 1 when a bonus is due today, otherwise the current
				// day.
				gameData.isDailyBonus = testDailyBonus() ? 1 : 0;
				MenuDailyBonus.ShowForm(gameData.Game_DAYLYBONUS + gameData.isDailyBonus, testDailyBonus());
			} else if (commandButton == BUTTON_MUSIC) {
				// button[3].val already holds the toggled state, which is stored and saved; music
				// restarts at system volume when enabled.
				gameData.Music = button[3].val;
				MG_ENGINE.Sound.setEnableMusic(gameData.Music != 0);
				if (MG_ENGINE.Sound.isEnableMusic()) {
					int musicVolume = MG_ENGINE.Sound.getSystemVolume();
					MG_ENGINE.Sound.SetVolume(musicVolume);
					Main.playMainMenuMusic();
				}
				gameData.saveConfig();
			} else if (commandButton == BUTTON_SOUND) {
				gameData.Sound = button[4].val;
				MG_ENGINE.Sound.setEnableSound(gameData.Sound != 0);
				if (MG_ENGINE.Sound.isEnableSound()) {
					int musicVolume = MG_ENGINE.Sound.getSystemVolume();
					MG_ENGINE.Sound.SetSoundVolume(musicVolume);
				}
				gameData.saveConfig();
			} else if (commandButton == BUTTON_WIN_OPTION) {
				MG_ENGINE.UI.setModalWindow(WinOptionID);
			}

			else if (commandButton == BUTTON_MOREGAMES) {
				GameUtility.showMsgBoxYesNoMy(MG_ENGINE.getTexts(413), 333, -1, true);
			} else if (commandButton >= 100) {
				if (commandButton < 999) {
					// Levels 5 and 6 with a running timer (timeVIP7, timeVIP8) never start; they
					// queue offer 23 or 22 unless the item is bought, and the frame ends.
					if (commandButton - 100 == 5 && HCLib.getGlobalProperty("timeVIP7", 0L) != 0) {
						if (gameData.shopLevel[16] == 0) {
							toSOid_ = 23;
							typeSOid_ = 2;
						}
						commandButton = -1;
						calcLevelButton(-ShiftX, -ShiftY);
						return true;
					}
					if (commandButton - 100 == 6 && HCLib.getGlobalProperty("timeVIP8", 0L) != 0) {
						if (gameData.shopLevel[18] == 0) {
							toSOid_ = 22;
							typeSOid_ = 2;
						}
						commandButton = -1;
						calcLevelButton(-ShiftX, -ShiftY);
						return true;
					}
					farmMap = 0;
					selMap = commandButton - 100;
				}
				if ((commandButton >= 1000)) {
					// A VIP level with a running timer likewise queues its offer instead of
					// starting.
					if (gameData.timeVIP[commandButton - 1000] != 0) {
						if (gameData.shopLevel[gameData.VIP_LIST[1][commandButton - 1000]] == 0) {
							int ii = -1;
							int k = commandButton - 1000;
							if (k >= 0 && k < soVIPlevelToNom.length)
								ii = soVIPlevelToNom[k];
							if (ii >= 0) {
								if (MenuSpecOffer.enabled(ii, true)) {
									toSOid_ = ii;
									typeSOid_ = 2;
								}
							}
						}
						commandButton = -1;
						calcLevelButton(-ShiftX, -ShiftY);
						return true;
					}
					farmMap = 1;
					selMap = commandButton - 1000;
				}
				// Starting needs a life: the gate level opens MenuGate, any other level
				// MenuDependence with the map kind and index, and with no lives MenuNeedForce
				// opens.
				if (gameData.Game_Force > 0) {
					if (farmMap == 1)
						gameData.setShopLevelForVIP();
					int numGate;
					if ((numGate = gameData.paramPlus[31] - 1) < 0)
						numGate = 1;
					if ((gameData.lockGate[numGate][0] - 1 == selMap) && (gameData.isGates))
						MenuGate.ShowForm();
					else
						MenuDependence.ShowForm(farmMap, selMap);
				} else {
					Main.SendD2DEvent("no_more_lives");
					MenuNeedForce.ShowForm(true, null);
				}
			}
			commandButton = -1;
		}
		calcLevelButton(-ShiftX, -ShiftY);
		return true;
	}

	/**
	 * Drops textures and animation rows and stops both task managers; init recreates the textures
	 * on the next show.
	 */
	@Override
	public boolean OnClose() {
		forMoneyAnim = 0;
		forCrisAnim = 0;
		animationLetit = null;
		forSwinAnim = 0;
		mapsSprite = null;
		mapsTexture = null;
		animationTurn = null;
		shadowTexture = null;
		shadowSprite = null;

		textureID = new int[] { -1, -1 };
		tm.stop();
		tmBoom.stop();
		System.gc();
		return true;
	}

	/**
	 * Per-show setup called by OnShow: fresh shadow texture and empty tile slots, current level,
	 * closed options and side column, sound toggles, optional scroll to the level, tile loading,
	 * badges and pig state. setPos must run before syncTexture so the right tiles load.
	 */
	private void init() {

		mode = MODE_NONE;
		shadowTexture = new MG_TEXTURE();
		shadowTexture.LoadTexture("/img/shadow.png");
		shadowSprite = new MG_SPRITE(shadowTexture);

		mapsSprite = new MG_SPRITE[2];
		mapsTexture = new MG_TEXTURE[2];
		textureID = new int[] { -1, -1 };

		currentLevel = gameData.getNextLevel(0);

		isOption = false;
		isRVpopup = false;
		setRVpopup(isRVpopup);
		button[3].val = (gameData.Music);
		button[4].val = (gameData.Sound);
		if (isCurrentLevel)
			setPos(currentLevel);
		syncTexture(ShiftY);

		needVoNag = isAward();
		needVoDB = isDB();
		needVoZaz = MenuZaz.needVoZaz();

		pigFromMapInit();
		button[17].forceSetVisible(pigVis);
		optionVis(isOption);
	}

	/**
	 * Hit-tests three groups in order (menu buttons, then level buttons up to currentLevel, then
	 * VIP buttons) and returns, as an index into button[], the highest test() score from the first
	 * group with any score, or -1. Menu buttons therefore win over map buttons beneath them.
	 */
	private int testButton(int touchX, int touchY) {
		int len = startLevelButton;
		int[] temp = new int[len];
		for (int i = 0; i < len; i++) {
			temp[i] = button[i].test(new int[] { touchX, touchY, TOUCH_SIZE, TOUCH_SIZE });
		}
		int max = 0;
		int numButton = -1;
		for (int i = 0; i < len; i++) {
			if (temp[i] > max) {
				max = temp[i];
				numButton = i;
			}
		}
		if (numButton != -1)
			return numButton;

		len = GameConfig.mapItemN;
		temp = new int[len];
		for (int i = 0; i < len; i++) {
			if (i > currentLevel)
				continue;
			temp[i] = button[startLevelButton + i].test(new int[] { touchX, touchY, TOUCH_SIZE, TOUCH_SIZE });
		}
		max = 0;
		numButton = -1;
		for (int i = 0; i < len; i++) {
			if (temp[i] > max) {
				max = temp[i];
				numButton = i;
			}
		}
		if (numButton != -1)
			return numButton + startLevelButton;

		len = GameConfig.mapItemVIPN;
		temp = new int[len];
		for (int i = 0; i < len; i++) {
			temp[i] = button[startLevelButton + GameConfig.mapItemN + i].test(new int[] { touchX, touchY, TOUCH_SIZE,
					TOUCH_SIZE });
		}
		max = 0;
		numButton = -1;
		for (int i = 0; i < len; i++) {
			if (temp[i] > max) {
				max = temp[i];
				numButton = i;
			}
		}
		if (numButton != -1)
			return numButton + startLevelButton + GameConfig.mapItemN;

		return -1;
	}

	/**
	 * Clears VIP timers that are past or more than 20 minutes ahead, queueing the offer only for a
	 * past one; marks bought VIP items with val 2 and copies remaining ms into each button. The
	 * level 5 and 6 timers in timeVIP7 and timeVIP8 get the same treatment. E.g. a timer 25
	 * minutes ahead is cleared without queueing.
	 */
	private void calcVIPButton() {
		// Makes sure timeVIP has entries for the seven VIP buttons.
		if (gameData.timeVIP == null || (gameData.timeVIP != null && gameData.timeVIP.length == 0)) {
			gameData.timeVIP = new long[7];
		}
		int startVIP = startLevelButton + GameConfig.mapItemN;
		for (int i = 0; i < GameConfig.mapItemVIPN; i++) {

			if (gameData.timeVIP[i] != 0) {
				if ((gameData.timeVIP[i] <= System.currentTimeMillis())
						|| (gameData.timeVIP[i] > (System.currentTimeMillis() + 20 * 60 * 1000))) {
					if ((gameData.timeVIP[i] < System.currentTimeMillis())) {
						if (!fignuchki.contains(soVIPlevelToNom[i]))
							fignuchki.addElement(soVIPlevelToNom[i]);
					}
					button[startVIP + i].val = 0;
					button[startVIP + i].time = 0;
					gameData.timeVIP[i] = 0;
					gameData.saveUserData();
					continue;
				}
				if (gameData.shopLevel[gameData.VIP_LIST[1][i]] != 0)
					button[startVIP + i].val = 2;
				button[startVIP + i].time = (int) (gameData.timeVIP[i] - System.currentTimeMillis());
			} else
				button[startVIP + i].time = 0;
		}
		long timeVip7 = HCLib.getGlobalProperty("timeVIP7", 0L);
		// The level 5 timer also ends once shop item 16 is bought; offer 23 is queued only when
		// the timer ran out.
		if ((timeVip7 == 0) || ((gameData.shopLevel[16] != 0)) || (timeVip7 <= System.currentTimeMillis())
				|| (timeVip7 > (System.currentTimeMillis() + 20 * 60 * 1000))) {
			if ((timeVip7 != 0) && (timeVip7 < System.currentTimeMillis())) {
				if (!fignuchki.contains(23))
					fignuchki.addElement(23);
			}
			button[startLevelButton + 5].time = 0;

			if (HCLib.getGlobalProperty("timeVIP7", 0L) != 0) {
				HCLib.setGlobalProperty("timeVIP7", 0L);
				HCLib.saveGlobalProperties();
			}
		} else
			button[startLevelButton + 5].time = (int) (timeVip7 - System.currentTimeMillis());

		long timeVip8 = HCLib.getGlobalProperty("timeVIP8", 0L);
		if ((timeVip8 == 0) || ((gameData.shopLevel[18] != 0)) || (timeVip8 <= System.currentTimeMillis())
				|| (timeVip8 > (System.currentTimeMillis() + 20 * 60 * 1000))) {
			if ((timeVip8 != 0) && (timeVip8 < System.currentTimeMillis())) {
				if (!fignuchki.contains(22))
					fignuchki.addElement(22);
			}
			button[startLevelButton + 6].time = 0;
			if (HCLib.getGlobalProperty("timeVIP8", 0L) != 0) {
				HCLib.setGlobalProperty("timeVIP8", 0L);
				HCLib.saveGlobalProperties();
			}
		} else
			button[startLevelButton + 6].time = (int) (timeVip8 - System.currentTimeMillis());
	}

	/**
	 * Locks VIP button i until the player level (next index + 1) reaches typeVIP[i][1]; e.g. next
	 * index 13 gives 14, which unlocks row 1 (14) but not row 2 (24).
	 */
	private void visibleVIPButton() {
		int curLvl = 1 + gameData.getNextLevel(0);

		int startVIP = startLevelButton + GameConfig.mapItemN;
		for (int i = 0; i < GameConfig.mapItemVIPN; i++) {
			if (curLvl < typeVIP[i][1])
				button[startVIP + i].val = 2;
			else
				button[startVIP + i].val = 0;
		}
	}

	/**
	 * Clamps a scroll position to 0..widthMap - widthWnd and 0..heightMap - heightWnd; the upper
	 * bound is applied last, so it wins if the map is smaller than the window.
	 */
	private int[] cutPos(int x, int y) {
		if (x < 0)
			x = 0;
		if (y < 0)
			y = 0;
		if (x > widthMap - widthWnd)
			x = widthMap - widthWnd;
		if (y > heightMap - heightWnd)
			y = heightMap - heightWnd;
		return new int[] { x, y };
	}

	/**
	 * Starts map dragging and, unless the press is on the sale banner, finds the button under a
	 * square probe centred on the finger. Type 0 buttons show pressed (val 1) unless locked (val
	 * 2), type 1 toggle at once, and type 2 step to the next language, wrapping at langN.
	 */
	@Override
	public boolean PerformTouchDown(int[][] input) {

		if (Main.gpgs != null && Main.gpgs.needWait()) {
			return true;
		}
		int[] temp = input[0];
		TouchX = temp[0];
		TouchY = temp[1];

		mode = MODE_MAPMOVE;
		buttonX = TouchX - TOUCH_SIZE / 2;
		buttonY = TouchY - TOUCH_SIZE / 2;

		if (PointInRect(TouchX, TouchY, pigRect)) {
			currentButtonID = pigCommand;
		}
		if (currentButtonID != pigCommand) {
			currentButtonID = testButton(buttonX, buttonY);
			if (currentButtonID != -1) {
				if (button[currentButtonID].type == 0) {
					if (button[currentButtonID].val != 2)
						button[currentButtonID].val = 1;
				} else if (button[currentButtonID].type == 1) {
					button[currentButtonID].val = 1 - button[currentButtonID].val;
				} else if (button[currentButtonID].type == 2) {
					int lang = MG_ENGINE.getLanguage() + 1;
					if (lang >= langN) {
						lang = 0;
					}
					button[currentButtonID].val = lang;
				}

				MG_ENGINE.Sound.PlaySound(15, 1);
			}

		}

		TouchX_Prev = TouchX;
		TouchY_Prev = TouchY;
		startTouchY = TouchY;
		return super.PerformTouchDown(input);
	}

	/**
	 * Queues a clone of the first shop-buy emitter on tm at effectPos.
	 */
	private void showEffect() {
		tmpTask[0] = effectPos[0];
		tmpTask[1] = effectPos[1];
		Emitter emitter = emitters[0].clone();
		ShowEffectTask task = new ShowEffectTask(emitter);
		tm.add(task, tmpTask);
	}

	/**
	 * Queues a clone of the gate emitter with texture 40 on tmBoom at effectPosBoom, which
	 * openGate set.
	 */
	private void showEffectBoom() {
		tmpTaskBoom[0] = effectPosBoom[0];
		tmpTaskBoom[1] = effectPosBoom[1];
		Emitter emitter = boomCageEmitters[0].clone();
		emitter.setTexture(40);
		ShowEffectTask task = new ShowEffectTask(emitter);
		tmBoom.add(task, tmpTaskBoom);
	}

	/**
	 * Plays one burst per landing flag and clears it: money at (320, 30), crystals at (80, 30),
	 * pig stars at (62, 370).
	 */
	private void showEffectAddCrystall() {
		if (isShowEffectAddMonet) {
			MG_ENGINE.Sound.PlaySound(37, 1);
			isShowEffectAddMonet = false;
			Emitter emitter = emitters[0].clone();
			ShowEffectTask task = new ShowEffectTask(emitter);

			tmBoom.add(task, new int[] { 320, 30 });
		}
		if (isShowEffectAddCrystall) {
			MG_ENGINE.Sound.PlaySound(35, 1);
			isShowEffectAddCrystall = false;
			Emitter emitter = emitters[0].clone();
			ShowEffectTask task = new ShowEffectTask(emitter);

			tmBoom.add(task, new int[] { 80, 30 });
		}
		if (isShowEffectAddSwin) {
			isShowEffectAddSwin = false;
			Emitter emitter = emitters[0].clone();
			ShowEffectTask task = new ShowEffectTask(emitter);
			tmBoom.add(task, new int[] { 62, 370 });
		}
	}

	/**
	 * A press becomes a drag once the finger drifts more than 15 px vertically: the button is
	 * released with an off-screen probe, and the map scrolls by the movement, clamped by cutPos.
	 * Dragging also closes the options unless the finger is on the option, music, sound or
	 * more-games button.
	 */
	@Override
	public boolean PerformTouchMove(int[][] input) {

		if (Main.gpgs != null && Main.gpgs.needWait()) {
			return true;
		}
		int[] temp = input[0];
		TouchX = temp[0];
		TouchY = temp[1];

		if (currentButtonID != -1) {
			int moveX = TouchX - TOUCH_SIZE / 2;
			int moveY = TouchY - TOUCH_SIZE / 2;

			int dist = (moveY - buttonY) >= 0 ? (moveY - buttonY) : -(moveY - buttonY);

			// The banner has no button object, so leaving its rectangle just cancels the tap.
			if (currentButtonID == pigCommand) {
				if (!PointInRect(TouchX, TouchY, pigRect)) {
					currentButtonID = -1;
				}

				return super.PerformTouchMove(input);
			}

			if (dist > 15) {
				button[currentButtonID].testMove(new int[] { -1000, -1000, 1, 1 });
				currentButtonID = -1;
			}
			if (currentButtonID != -1) {
				button[currentButtonID].testMove(new int[] { moveX, moveY, TOUCH_SIZE, TOUCH_SIZE });
			}
		}
		if (mode == MODE_MAPMOVE) {
			int[] pos = cutPos(ShiftX - (TouchX - TouchX_Prev), ShiftY - (TouchY - TouchY_Prev));
			if (TouchY > TouchY_Prev)
				dirScroll = 0;
			else
				dirScroll = 1;
			ShiftX = pos[0];
			ShiftY = pos[1];

			TouchX_Prev = TouchX;
			TouchY_Prev = TouchY;

			if (isOption) {
				if (currentButtonID == -1
						|| (currentButtonID != -1
								&& (button[currentButtonID].id != BUTTON_OPTION
										&& button[currentButtonID].id != BUTTON_MUSIC
										&& button[currentButtonID].id != BUTTON_SOUND && button[currentButtonID].id != BUTTON_MOREGAMES))) {
					isOption = false;
					optionVis(isOption);
				}
			}

		}
		return super.PerformTouchMove(input);
	}

	/**
	 * Sets a 100 px glide: key 0 scrolls up (ShiftY - 100) and any other value down, clamped by
	 * cutPos; -1 does nothing.
	 */
	private void setMoveKeyUp(int keyCode) {
		if (keyCode == -1)
			return;
		int[] pos = cutPos(0, ShiftY + (keyCode == 0 ? -100 : 100));
		directMove = keyCode;
		directMoveY = pos[1];
	}

	/**
	 * Eases ShiftY toward directMoveY each frame through Util.slowEffect and ends the glide on
	 * arrival.
	 */
	private void moveKeyDown() {
		directMovePrevTime = MG_ENGINE.TimeNow;

		ShiftY = Util.slowEffect(ShiftY, directMoveY, 15);
		if (directMoveY == ShiftY)
			directMove = -1;
	}

	/**
	 * Turns a release into a command: the banner fires pigCommand if released inside it, type 0
	 * buttons fire only while still pressed, and types 1 and 2 always fire. With no button,
	 * vertical travel over 10 px starts a glide in the last drag direction.
	 */
	@Override
	public boolean PerformTouchUp(int[][] input) {

		if (Main.gpgs != null && Main.gpgs.needWait()) {
			return true;
		}

		int[] temp = input[0];
		TouchX = temp[0];
		TouchY = temp[1];

		mode = MODE_NONE;
		buttonX = -1;
		buttonY = -1;

		if (currentButtonID == pigCommand) {
			if (PointInRect(TouchX, TouchY, pigRect))
				commandButton = pigCommand;

			currentButtonID = -1;
			return super.PerformTouchUp(input);
		}

		int dist = (startTouchY - TouchY) >= 0 ? (startTouchY - TouchY) : -(startTouchY - TouchY);

		if (currentButtonID != -1) {
			if (button[currentButtonID].type == 0) {
				if (button[currentButtonID].val == 1) {
					button[currentButtonID].val = 0;
					commandButton = button[currentButtonID].id;
				}
			} else if (button[currentButtonID].type == 1) {
				commandButton = button[currentButtonID].id;
			} else if (button[currentButtonID].type == 2) {
				commandButton = button[currentButtonID].id;
			}
			currentButtonID = -1;
		} else {
			if (dist > 10) {
				setMoveKeyUp(dirScroll);
			}
		}
		return super.PerformTouchUp(input);
	}

	/**
	 * Any key ends a pending login wait; key 19 saves to the game service when signed in and asks
	 * whether to exit.
	 */
	@Override
	public boolean PerformKeyDown(int keyCode) {
		if (Main.gpgs != null && Main.gpgs.needWait() && timeLogin != -1) {
			Main.gpgs.endWait();
			timeLogin = -1;
		}
		if (keyCode == 19) {
			if (Main.gpgs != null && Main.gpgs.isSignedIn())
				Main.gpgs.processSave();
			GameUtility.showMsgExitYesNo();

		}
		return true;
	}

	/**
	 * Handles this window's object events, the rows with input[i][0] == 1 and input[i][2] == 0,
	 * where input[i][1] is the object ID: 32 opens lives or boosters, 7 and 6 open Kopilka panels
	 * 3 and 2, and 8 the video board.
	 */
	@Override
	public boolean Process(int[][] input, int inputCount) {

		if (input != null) {
			for (int i = 0; i < inputCount; i++) {
				if (input[i][0] == 1 && input[i][2] == 0) {
					if (input[i][1] == 32) {
						if (gameData.Game_ForceMax > gameData.Game_Force)
							MenuAdd_Li.ShowForm();
						else
							MenuBoosters.ShowFormBooster();
					}
					if (input[i][1] == 7) {
						MenuKopilka.ShowForm(3);
					}
					if (input[i][1] == 6) {
						MenuKopilka.ShowForm(2);
					}
					// The board plays a video when the cooldown is over, a connection exists and
					// Main.fyber.isVideo() is true. During cooldown, a timer further ahead than
					// ads_rv_timeout seconds (default 90) is pulled back to that limit.
					if ((input[i][1] == 8) && (doskaBudet)) {
						if ((timerRV == 0) || (timerRV < System.currentTimeMillis())) {
							if (GameUtility.haveNetworkConnection() && Main.fyber.isVideo())
								Main.fyber.showRW(5);
							else {
								Main.fyber.showErr(MG_ENGINE.Texts[404]);
							}
						} else {
							if (timerRV > (System.currentTimeMillis()
									+ Strings.getProperty("ads_rv_timeout", 90) * 1000))
								timerRV = System.currentTimeMillis() + Strings.getProperty("ads_rv_timeout", 90) * 1000;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Dispatches on the closed window and the chosen function, after re-syncing the tile textures.
	 * For window 9, function 2 saves and exits, and 333, 334 and 335 answer the boxes opened from
	 * DoFrame.
	 */
	@Override
	public boolean OnModalWinClose(int winID, int functionID) {

		syncTexture(ShiftY);
		if ((winID == 14) && (functionID == 18)) {
			MenuOurFarm.ShowForm();
		}

		if ((winID == 23) && (functionID != -1)) {
			MenuLesson.actionLesson(functionID);
		}

		// Exit path: saves user data, stores timeForRef once initialisation is complete, runs
		// AlarmSP.EventsOnPause, then exits.
		if ((winID == 9) && (functionID == 2)) {
			gameData.saveUserData();
			if (Main.isInitComplete) {
				HCLib.setGlobalProperty("timeForRef", System.currentTimeMillis());
				HCLib.saveGlobalProperties();
			}
			AlarmSP.EventsOnPause();
			MG_ENGINE.MainView.Exit();
			return true;
		} else if ((winID == 40) && (functionID == (1))) {
			MenuKopilka.ShowForm(2);
		} else if ((winID == 9) && (functionID == (333))) {
			isOption = false;
			optionVis(isOption);
			Profile.active.openMoreGamesURL();
		} else if ((winID == 9) && (functionID == (334))) {
			if (Main.gpgs != null && Main.gpgs.isSignedIn())
				Main.gpgs.loadDA();
			else
				GPGS.processLoadCancel();
		} else if ((winID == 9) && (functionID == (335))) {
			if (Main.gpgs != null && Main.gpgs.isSignedIn())
				Main.gpgs.loadNET();
			else
				GPGS.processLoadCancel();
		} else if ((winID == 30) && (functionID >= 100)) {
			if (functionID == (100)) {
				openGate();
			} else {
				int priceGate = gameData.lockGate[gameData.paramPlus[31] - 1][2];
				if (gameData.Game_VIPCOIN >= priceGate) {
					gameData.Game_VIPCOIN -= priceGate;
					Main.SendD2DSubEvent(true, "unlockGate_" + gameData.lockGate[gameData.paramPlus[31] - 1][0],
							priceGate, "unlockGate");
					openGate();
				} else
					MenuKopilka.ShowForm(2);

			}
		} else if ((winID == 33) && (functionID >= 19)) {
			Profile.buyProduct(functionID, -1);
		} else if ((winID == 31) && (functionID == (67))) {
			Profile.buyProduct(functionID, -1);
		}

		return true;
	}

	/**
	 * lockGate[paramPlus[31] - 1][0] is the gate's 1-based level, so its button sits one index
	 * lower, and the burst starts 70 px into it. Raising paramPlus[31] moves Draw and DoFrame on
	 * to the next gate, and isGateBoom makes the next DoFrame play the burst.
	 */
	private void openGate() {
		int numGate = gameData.lockGate[gameData.paramPlus[31] - 1][0];
		int[] info = button[numGate + startLevelButton - 1].info();
		effectPosBoom[0] = info[0] + 70;
		effectPosBoom[1] = info[1] + 70;
		gameData.paramPlus[31]++; // открыли ворота
		isGateBoom = true;
		MG_ENGINE.Sound.PlaySound(26, 1);
	}

	/**
	 * Compares every ordered pair and swaps when the first has the higher z; after the full double
	 * loop, sort[] lists the indexes by descending z.
	 */
	private void sortButtonZ() {
		sort = new int[buttonN];
		for (int i = 0; i < buttonN; i++)
			sort[i] = i;
		for (int i = 0; i < buttonN; i++)
			for (int j = 0; j < buttonN; j++) {
				if (button[sort[i]].z > button[sort[j]].z) {
					int ii = sort[i];
					sort[i] = sort[j];
					sort[j] = ii;
				}
			}
	}

	/**
	 * Cuts flags.png into langN equal columns and puts it into buttonAnim slot 10 with one 73×72
	 * frame per language, so frame n matches language n.
	 */
	private void loadFlags() {
		flagTexture = new MG_TEXTURE();
		flagTexture.LoadTexture("/img/flags.png");
		langN = MG_CONFIG.getLangCount();
		int wid = flagTexture.getRealWidth() / langN;
		int hei = flagTexture.getRealHeight();
		buttonAnim[10] = new MG_SPRITE(flagTexture, langN, langN);
		for (int i = 0; i < langN; i++) {
			buttonAnim[10].AddRect(0, 0, 73, 72, i * wid, 0, wid, hei);
			buttonAnim[10].AddFrameData(1);
		}
	}

	/**
	 * Clamps like cutPos but stores only ShiftY; the returned pair is the clamped position.
	 */
	private int[] setPos(int x, int y, boolean isWrite) {
		if (x < 0)
			x = 0;
		if (y < 0)
			y = 0;
		if (x > widthMap - widthWnd)
			x = widthMap - widthWnd;
		if (y > heightMap - heightWnd)
			y = heightMap - heightWnd;

		ShiftY = y;

		return new int[] { x, y };
	}

	/**
	 * Centres the map vertically on a level, capped at index 119; with typeSort 1 the mapInfo y
	 * counts up from the bottom and is flipped against the map height.
	 */
	private void setPos(int pos) {
		if (pos >= 119)
			pos = 119;
		int y = GameConfig.mapInfo[pos][1];
		setPos(0, ((GameConfig.typeSort != 1) ? y : (GameConfig.sizeMap * GameConfig.mapN)
				- GameConfig.mapInfo[pos][1]) - heightWnd / 2, true);
	}

	/**
	 * For ANIM_TONEXT_LEVEL, temp is {kind, from level, to level}. The flag anchors of both levels
	 * become map coordinates, and their straight-line distance is the path length; e.g. offsets 30
	 * and 40 give Util.sqrt(2500).
	 */
	public void addAnimation(int[] temp) {
		if (temp[0] == ANIM_TONEXT_LEVEL) {
			isVisCurrentLevel = false;
			int sX = GameConfig.mapInfo[temp[1]][0] + GameConfig.mapInfo[temp[1]][3];
			int sY = heightMap - GameConfig.mapInfo[temp[1]][1] + GameConfig.mapInfo[temp[1]][4];
			int toX = GameConfig.mapInfo[temp[2]][0] + GameConfig.mapInfo[temp[2]][3];
			int toY = heightMap - GameConfig.mapInfo[temp[2]][1] + GameConfig.mapInfo[temp[2]][4];
			int disXempty = sX - toX;
			int disYempty = sY - toY;
			int disEmpty = Util.sqrt(disXempty * disXempty + disYempty * disYempty);
			addTurn(new int[] { ANIM_TONEXT_LEVEL, (int) MG_ENGINE.TimeNow, toX, toY, sX, sY, disEmpty, 0, sX, sY,
					temp[2], });
		}
	}

	/**
	 * Appends by copying into an array one longer; the rows themselves are not copied.
	 */
	private void addTurn(int[] temp) {
		if (animationTurn != null) {
			int[][] arrayAnimationTurn = new int[animationTurn.length + 1][];
			for (int i = 0; i < animationTurn.length; i++)
				arrayAnimationTurn[i] = animationTurn[i];
			arrayAnimationTurn[animationTurn.length] = temp;
			animationTurn = arrayAnimationTurn;
		} else {
			animationTurn = new int[1][];
			animationTurn[0] = temp;
		}
	}

	/**
	 * Advances each move by the time since its last tick at rate 60 through Util.lengthStep. Once
	 * distance done exceeds length, the row becomes DEL, currentLevel becomes the target, and with
	 * a life left the gate or level dialog opens.
	 */
	private void nextTurn() {
		if (animationTurn == null)
			return;
		int[] temp;
		for (int i = 0; i < animationTurn.length; i++) {
			temp = animationTurn[i];
			if (temp[0] == ANIM_TONEXT_LEVEL) {
				int step = Util.lengthStep(temp[1], (int) MG_ENGINE.TimeNow, 60);
				temp[1] = (int) MG_ENGINE.TimeNow;
				int[] pos = Util.getLinePos(temp[2], temp[3], temp[4], temp[5], temp[6], temp[7]);
				temp[7] += step;
				temp[8] = pos[0];
				temp[9] = pos[1];
				if (temp[6] < temp[7]) {
					temp[0] = DEL;
					isVisCurrentLevel = true;
					currentLevel = temp[10];
					if (gameData.Game_Force > 0) {
						int numGate = gameData.paramPlus[31] - 1;
						if ((gameData.lockGate[numGate][0] - 1 == currentLevel) && (gameData.isGates))
							MenuGate.ShowForm();
						else
							MenuDependence.ShowForm(0, gameData.getNextLevel(0));
					}
				}
			}
		}
	}

	/**
	 * Removes DEL rows; when all are gone the array becomes null, which the rest of the class
	 * reads as no animation.
	 */
	private void gcTurn() {
		if (animationTurn == null)
			return;
		int count = 0;
		for (int i = 0; i < animationTurn.length; i++) {
			if (animationTurn[i][0] == DEL)
				count++;
		}
		if (count == animationTurn.length) {
			animationTurn = null;
			return;
		}
		int[][] temp = new int[animationTurn.length - count][];
		int j = 0;
		for (int i = 0; i < animationTurn.length; i++) {
			if (animationTurn[i][0] != DEL)
				temp[j++] = animationTurn[i];
		}
		animationTurn = temp;
	}

	/**
	 * Appends a buttonUI sized from its sprite slot. Buttons 13 and 14 (video and pack) are hidden
	 * right after they are created, so they start invisible.
	 */
	private void addButton(int disp, int x, int y, int id, int flag, int z, int val, int time) {
		int wid = buttonAnim[disp].getWidth();
		int hei = buttonAnim[disp].getHeight();
		button[buttonN++] = new buttonUI(id, z, x, y, wid, hei, flag, disp, val, time);
		if (buttonN == 14)
			button[13].forceSetVisible(0);
		if (buttonN == 15)
			button[14].forceSetVisible(0);

	}

	/**
	 * Keeps the two slots holding the tiles under the top (p) and bottom (u) of the window,
	 * loading only what is missing into the slot no longer needed. E.g. slots {2, 3} scrolled to p
	 * 3, u 4 keep 3 in slot 1 and load 4 into slot 0.
	 */
	private void syncTexture(int posY) {
		int p = (posY / GameConfig.sizeMap);
		int u = (posY + heightWnd) / GameConfig.sizeMap;
		if (u + 1 >= GameConfig.mapN)
			u = GameConfig.mapN - 1;
		if (p == u) {
			if ((textureID[0] != p) && (textureID[1] != u)) {
				textureID[0] = p;
				setTexture(p, 0);
			}
		} else {
			boolean isP = false;
			boolean isU = false;
			if ((textureID[0] == p) || (textureID[1] == p))
				isP = true;
			if ((textureID[0] == u) || (textureID[1] == u))
				isU = true;
			if (!isP && !isU) {
				textureID[0] = p;
				textureID[1] = u;
				setTexture(p, 0);
				setTexture(u, 1);
			} else {
				if (!isP) {
					if (textureID[0] == u) {
						textureID[1] = p;
						setTexture(p, 1);
					} else {
						textureID[0] = p;
						setTexture(p, 0);
					}
				}
				if (!isU) {
					if (textureID[0] == p) {
						textureID[1] = u;
						setTexture(u, 1);
					} else {
						textureID[0] = u;
						setTexture(u, 0);
					}
				}
			}
		}
	}

	/**
	 * Loads a tile into a slot; files are numbered from the other end, so with mapN 8 tile 0 reads
	 * map_8.jpg. Does nothing once OnClose has set mapsTexture to null.
	 */
	private void setTexture(int id, int index) {
		if (mapsTexture == null)
			return;
		if (mapsTexture[index] == null)
			mapsTexture[index] = new MG_TEXTURE();
		mapsTexture[index].LoadTexture(pathMap[typeMap] + (GameConfig.mapN - id) + ".jpg");

		mapsSprite[index] = new MG_SPRITE(mapsTexture[index]);
	}

	/**
	 * Top panel: VIP coins, money and lives, each shown as the stored value minus the amount still
	 * animating, with sale tags from MenuKopilka and the time to the next life.
	 */
	private void drawMainPanel() {
		int x = pos[0][0];
		int y = pos[0][1];

		buttonAnim[1].Draw(x, y, 5);

		String str = Integer.toString(gameData.Game_VIPCOIN - forCrisAnim);
		GameConfig.drawText(str, 7, x + 60 + 15, y + 15 - 2);
		if (MenuKopilka.isSale() && (MenuKopilka.isSaleFor(1) || MenuKopilka.isSaleFor(2)
				|| MenuKopilka.isSaleFor(3) || MenuKopilka.isSaleFor(4) || MenuKopilka.isSaleFor(5)))
			MG_ENGINE.Render.GetSprite(271).Draw(x + 220 - 40, y + 5, 0);

		buttonAnim[1].Draw(x + 225 + 15, y, 6);

		str = Integer.toString(gameData.money - forMoneyAnim);
		GameConfig.drawText(str, 7, x + 240 + 75, y + 15 - 2);
		if (MenuKopilka.isSale() && (MenuKopilka.isSaleFor(6) || MenuKopilka.isSaleFor(8)
				|| MenuKopilka.isSaleFor(9) || MenuKopilka.isSaleFor(10) || MenuKopilka.isSaleFor(11)))
			MG_ENGINE.Render.GetSprite(271).Draw(x + 220 + 225 - 40 + 15, y + 5, 0);

		buttonAnim[1].Draw(x + 0 + 15, y + 68 + 5, 7);
		str = Integer.toString(gameData.Game_Force) + "/" + Integer.toString(gameData.Game_ForceMax);
		GameConfig.drawText(str, 7, x - fnt.GetWidthString(str) / 2 + 42 + 15, y + 93);
		if (gameData.Game_ForceMax > gameData.Game_Force)
			MG_ENGINE.Render.GetSprite(192).Draw(x + 40 + 15, y + 73 + 40, 0);

		// gameData.force is when the next life comes, or -1; a time more than 20 minutes ahead is
		// pulled back, e.g. now + 30 min becomes now + 20 min.
		if (gameData.force != -1) {
			long flyTime = (gameData.force - MG_ENGINE.TimeNow);

			if (flyTime > (20 * 60 * 1000)) {
				gameData.force = MG_ENGINE.TimeNow + (20 * 60 * 1000);
				flyTime = (gameData.force - MG_ENGINE.TimeNow);
			}

			str = Util.getTime(flyTime / 1000);
			GameConfig.drawText(str, 7, x + 7 + 15, y + 139);
		}
	}

	/**
	 * Places level and VIP buttons from their map coordinates plus the scroll (toX, toY are
	 * -ShiftX, -ShiftY), offset by -35, -60. Unplayed levels other than the current one are locked
	 * (val 2), others go back from 2 to 0, and a pressed 1 is kept. E.g. mapInfo y 300 with ShiftY
	 * = heightMap - 600 puts the button at y 240.
	 */
	private void calcLevelButton(int toX, int toY) {
		int lvlOpen[] = gameData.lvlStatus[0];

		for (int i = 0; i < GameConfig.mapItemN; i++) {
			int origX = GameConfig.mapInfo[i][0];
			int origY = heightMap - GameConfig.mapInfo[i][1];
			button[startLevelButton + i].setPos(origX + toX - 35, origY + toY - 60);
			if ((lvlOpen[i] == 0) && (i != currentLevel))
				button[startLevelButton + i].val = 2;
			else if (button[startLevelButton + i].val == 2)
				button[startLevelButton + i].val = 0;
		}
		int startBut = startLevelButton + GameConfig.mapItemN;
		for (int i = 0; i < GameConfig.mapItemVIPN; i++) {
			int origX = GameConfig.mapInfoVIP[i][0];
			int origY = heightMap - GameConfig.mapInfoVIP[i][1];
			button[startBut + i].setPos(origX + toX - 35, origY + toY - 60);
		}
	}

	/**
	 * Called from init. Clears the offer timer timeVIP9 when it is past, more than 24 h ahead, or
	 * its zeSofId is out of range; binds the offer button (15) to an offer still running, with its
	 * sprite and time; then lays out the side column or the shop and offer buttons according to
	 * isRVpopup.
	 */
	private void setRVpopup(boolean isPopup) {
		button[13].forceSetVisible(0);
		if (gameData.timeVIP == null || (gameData.timeVIP != null && gameData.timeVIP.length == 0)) {
			gameData.timeVIP = new long[7];
		}
		bonusButtId_tut_ = -1;
		bonusButtTime_tut_ = 0;

		long lastTimeVip9 = HCLib.getGlobalProperty("timeVIP9", 0L);
		int lastID_sof = HCLib.getGlobalProperty("zeSofId", -1);

		if (lastTimeVip9 != 0
				&& ((lastTimeVip9 > (System.currentTimeMillis() + 24 * 60 * 60 * 1000)) || (lastTimeVip9 < System
						.currentTimeMillis()))
				|| (lastID_sof < 0 || lastID_sof >= MenuSpecOffer.zeSof.length)) {
			if ((lastTimeVip9 < System.currentTimeMillis()) && (lastID_sof >= 0)
					&& (lastID_sof < MenuSpecOffer.zeSof.length) && !fignuchki.contains(lastID_sof))
				fignuchki.addElement(lastID_sof);
			HCLib.setGlobalProperty("timeVIP9", 0L);
			HCLib.saveGlobalProperties();
		}

		lastTimeVip9 = HCLib.getGlobalProperty("timeVIP9", 0L);
		lastID_sof = HCLib.getGlobalProperty("zeSofId", -1);
		if (lastTimeVip9 == 0
				|| (lastTimeVip9 <= System.currentTimeMillis())
				|| (lastID_sof < 0)
				|| (!MenuSpecOffer.enabled(lastID_sof, false))) {
			if ((lastTimeVip9 != 0) && (lastTimeVip9 < System.currentTimeMillis())) {
				if (!fignuchki.contains(lastID_sof))
					fignuchki.addElement(lastID_sof);
			}
			if (HCLib.getGlobalProperty("timeVIP9", 0L) != 0) {
				HCLib.setGlobalProperty("timeVIP9", 0L);
				HCLib.saveGlobalProperties();
			}
			button[15].time = 0;
		} else {
			bonusButtId_tut_ = lastID_sof;
			bonusButtTime_tut_ = lastTimeVip9;

			buttonAnimID[25] = sofAnimID_[lastID_sof];
			buttonAnim[25] = MG_ENGINE.Render.GetSprite(buttonAnimID[25]);
			button[15].reSetButtonUI(buttonAnim[25].getWidth(), buttonAnim[25].getHeight());
			button[15].time = (int) (lastTimeVip9 - System.currentTimeMillis());
		}

		if (isRVpopup) {
			button[15].forceSetVisible(0);
			button[16].forceSetVisible(0);
			button[BUTTON_OPTION].setPosY(105);
			button[BUTTON_LANG].setPosY(178);
			button[BUTTON_MUSIC].setPosY(253);
			button[BUTTON_SOUND].setPosY(253 + 75);

			button[BUTTON_OPTION].setVisible(1);

			button[BUTTON_LANG].setVisible(1);
			button[BUTTON_MUSIC].setVisible(1);

			if (isButtonDailyBonus)
				button[BUTTON_SOUND].setVisible(1);
			else
				button[BUTTON_SOUND].forceSetVisible(0);
		} else {
			button[BUTTON_OPTION].forceSetVisible(0);

			button[BUTTON_LANG].forceSetVisible(0);
			button[BUTTON_MUSIC].forceSetVisible(0);
			button[BUTTON_SOUND].forceSetVisible(0);
			button[16].setVisible(1);

			if (bonusButtId_tut_ >= 0)
				button[15].setVisible(1);
			else
				button[15].forceSetVisible(0);
		}
	}

	/**
	 * Re-lays out the side column when it is open; otherwise hides the video button when it is
	 * visible, paramPlus[2] is set and Main.canKupit allows.
	 */
	private void refreshPVpopup() {
		boolean needkupit = Main.canKupit(BUTTON_VIDEO);
		if (isRVpopup) {
			button[BUTTON_OPTION].setPosY(105);
			button[BUTTON_LANG].setPosY(178);
			button[BUTTON_MUSIC].setPosY(253);
			button[BUTTON_SOUND].setPosY(253 + 75);

			button[BUTTON_LANG].forceSetVisible(1);
			button[BUTTON_MUSIC].forceSetVisible(1);
		} else if (button[BUTTON_VIDEO].isVisible == 1 && gameData.paramPlus[2] != 0 && needkupit) {
			button[BUTTON_VIDEO].forceSetVisible(0);
		}
	}

	/**
	 * Per-frame counterpart of the offer part of setRVpopup, with the same timer clean-up. If the
	 * stored offer equals the bound one, it only refreshes or ends the timer; otherwise it rebinds
	 * button 15, so the sprite changes only when the stored offer changes.
	 */
	private void calcSOFButton() {
		if (gameData.timeVIP == null || (gameData.timeVIP != null && gameData.timeVIP.length == 0)) {
			gameData.timeVIP = new long[7];
		}
		long lastTimeVip9 = HCLib.getGlobalProperty("timeVIP9", 0L);
		int lastID_sof = HCLib.getGlobalProperty("zeSofId", -1);

		if (lastTimeVip9 != 0
				&& ((lastTimeVip9 > (System.currentTimeMillis() + 24 * 60 * 60 * 1000)) || (lastTimeVip9 < System
						.currentTimeMillis()))
				|| (lastID_sof < 0 || lastID_sof >= MenuSpecOffer.zeSof.length)) {
			if (lastTimeVip9 != 0 && (lastTimeVip9 < System.currentTimeMillis()) && (lastID_sof >= 0)
					&& (lastID_sof < MenuSpecOffer.zeSof.length) && !fignuchki.contains(lastID_sof))
				fignuchki.addElement(lastID_sof);
			HCLib.setGlobalProperty("timeVIP9", 0L);
			HCLib.saveGlobalProperties();
		}

		lastTimeVip9 = HCLib.getGlobalProperty("timeVIP9", 0L);
		lastID_sof = HCLib.getGlobalProperty("zeSofId", -1);

		if ((bonusButtId_tut_ == lastID_sof) && (bonusButtTime_tut_ == lastTimeVip9)) {

			if (bonusButtId_tut_ >= 0) {
				if (lastTimeVip9 == 0
						|| (lastTimeVip9 <= System.currentTimeMillis())
						|| (lastID_sof < 0)
						|| (!MenuSpecOffer.enabled(lastID_sof, false))) {

					if (lastTimeVip9 != 0 && (lastTimeVip9 < System.currentTimeMillis())) {
						if (!fignuchki.contains(lastID_sof))
							fignuchki.addElement(lastID_sof);
					}
					bonusButtTime_tut_ = 0;
					bonusButtId_tut_ = -1;
					if (HCLib.getGlobalProperty("timeVIP9", 0L) != 0) {
						HCLib.setGlobalProperty("timeVIP9", 0L);
						HCLib.saveGlobalProperties();
					}
					button[15].time = 0;
					button[15].forceSetVisible(0);
				} else
					button[15].time = (int) (lastTimeVip9 - System.currentTimeMillis());
			}
		} else {
			bonusButtId_tut_ = -1;
			bonusButtTime_tut_ = 0;
			if (lastTimeVip9 == 0
					|| (lastTimeVip9 <= System.currentTimeMillis())
					|| (lastID_sof < 0)
					|| (!MenuSpecOffer.enabled(lastID_sof, false))) {
				if ((lastTimeVip9 != 0) && (lastTimeVip9 < System.currentTimeMillis())) {
					if (!fignuchki.contains(lastID_sof))
						fignuchki.addElement(lastID_sof);
				}
				if (HCLib.getGlobalProperty("timeVIP9", 0L) != 0) {
					HCLib.setGlobalProperty("timeVIP9", 0L);
					HCLib.saveGlobalProperties();
				}
				button[15].time = 0;
				button[15].forceSetVisible(0);
			} else {
				bonusButtId_tut_ = lastID_sof;
				bonusButtTime_tut_ = lastTimeVip9;

				buttonAnimID[25] = sofAnimID_[lastID_sof];
				buttonAnim[25] = MG_ENGINE.Render.GetSprite(buttonAnimID[25]);
				button[15].reSetButtonUI(buttonAnim[25].getWidth(), buttonAnim[25].getHeight());
				button[15].time = (int) (lastTimeVip9 - System.currentTimeMillis());
			}
		}

	}

	/**
	 * Shows or hides the option rows through setVisible; the pig button, when enabled, takes the
	 * opposite state.
	 */
	private void optionVisEffect(boolean visible) {
		for (int i = 0; i < buttonOptionLen; i++) {
			button[buttonOption[i]].setVisible(visible ? 1 : 0);
		}
		if (pigVis == 1) {
			button[17].setVisible((visible) ? 0 : 1);
		} else {
			button[17].forceSetVisible(0);
		}
	}

	/**
	 * Like optionVisEffect, but the option rows switch through forceSetVisible; used by init, the
	 * help command, dragging and the more-games answer.
	 */
	private void optionVis(boolean visible) {
		for (int i = 0; i < buttonOptionLen; i++) {
			button[buttonOption[i]].forceSetVisible(visible ? 1 : 0);
		}
		if (pigVis == 1) {
			if ((pigVis != 1) || (!(button[17].isVisible == 1))) {
				button[17].setVisible((visible) ? 0 : 1);
			}
		} else {
			button[17].forceSetVisible(0);
		}
	}

	/**
	 * Opening shows the side column (award, GPGS awards, leaderboard, and daily bonus once
	 * available) at y 105 to 328 and hides the shop and offer buttons. Closing hides the column
	 * and brings back the shop, and the offer button when an offer is bound.
	 */
	private void pressChel(boolean visible) {
		button[13].forceSetVisible(0);
		button[14].forceSetVisible(0);
		if (visible) {
			button[16].setVisible(0);
			if (button[15].isVisible == 1)
				button[15].setVisible(0);

			button[BUTTON_OPTION].setPosY(105);
			button[BUTTON_LANG].setPosY(178);
			button[BUTTON_MUSIC].setPosY(253);
			button[BUTTON_SOUND].setPosY(328);

			button[BUTTON_OPTION].setVisible(1);
			button[BUTTON_LANG].setVisible(1);
			button[BUTTON_MUSIC].setVisible(1);
			if (isButtonDailyBonus)
				button[BUTTON_SOUND].setVisible(1);
			else
				button[BUTTON_SOUND].forceSetVisible(0);
		} else {
			if (button[BUTTON_OPTION].isVisible == 1)
				button[BUTTON_OPTION].setVisible(0);

			if (button[BUTTON_LANG].isVisible == 1)
				button[BUTTON_LANG].setVisible(0);
			if (button[BUTTON_MUSIC].isVisible == 1)
				button[BUTTON_MUSIC].setVisible(0);
			if (button[BUTTON_SOUND].isVisible == 1)
				button[BUTTON_SOUND].setVisible(0);

			button[16].setVisible(1);

			if (bonusButtId_tut_ >= 0)
				button[15].setVisible(1);
			else
				button[15].forceSetVisible(0);
		}
	}

	/**
	 * Runs only after all coins have landed. For each pending amount, the first frame records the
	 * start with step 0; the next derives the step from the elapsed time and the size (+1 keeps it
	 * positive), and Util.slowEffect walks the amount to 0.
	 */
	private void calcScreenScore() {
		if (animationLetit != null)
			return;
		if (isChangeGold) {
			if (stepGold == 0)
				stepGold = Util.lengthStep(timeStartGold, System.currentTimeMillis(), Math.abs(forMoneyAnim)) + 1;
			forMoneyAnim = Util.slowEffect(forMoneyAnim, 0, stepGold);
			if (forMoneyAnim == 0)
				isChangeGold = false;
		}
		if (!isChangeGold && forMoneyAnim != 0) {
			stepGold = 0;
			isChangeGold = true;
			timeStartGold = System.currentTimeMillis();
		}
		if (isChangeCris) {
			if (stepCris == 0)
				stepCris = Util.lengthStep(timeStartCris, System.currentTimeMillis(), Math.abs(forCrisAnim)) + 1;
			forCrisAnim = Util.slowEffect(forCrisAnim, 0, stepCris);
			if (forCrisAnim == 0)
				isChangeCris = false;
		}
		if (!isChangeCris && forCrisAnim != 0) {
			stepCris = 0;
			isChangeCris = true;
			timeStartCris = System.currentTimeMillis();
		}
		if (isChangeSwin) {
			if (stepSwin == 0)
				stepSwin = Util.lengthStep(timeStartSwin, System.currentTimeMillis(), Math.abs(forSwinAnim)) + 1;
			forSwinAnim = Util.slowEffect(forSwinAnim, 0, stepSwin);
			if (forSwinAnim == 0)
				isChangeSwin = false;
		}
		if (!isChangeSwin && forSwinAnim != 0) {
			stepSwin = 0;
			isChangeSwin = true;
			timeStartSwin = System.currentTimeMillis();
		}
	}

	/**
	 * Appends a flight row by copying into an array one longer.
	 */
	public static void addLetit(int[] temp) {
		if (animationLetit != null) {
			int[][] arrayAnimationLetit = new int[animationLetit.length + 1][];
			for (int i = 0; i < animationLetit.length; i++) {
				arrayAnimationLetit[i] = animationLetit[i];
			}
			arrayAnimationLetit[animationLetit.length] = temp;
			animationLetit = arrayAnimationLetit;
		} else {
			animationLetit = new int[1][];
			animationLetit[0] = temp;
		}
	}

	/**
	 * Rows wait in turn: only the first row with a positive delay counts down, by 2 per frame, and
	 * ends the pass, so rows start one after another; e.g. with delays 0, 3, 6 the second row
	 * waits two frames. Moving rows advance at rate 430 * 2, and when distance done exceeds
	 * length, or length is 0, the row becomes DEL and its landing kind raises the money, crystal
	 * or pig flag.
	 */
	public static void nextLetit() {
		if (animationLetit == null)
			return;
		int[] temp;
		for (int i = 0; i < animationLetit.length; i++) {
			temp = animationLetit[i];
			if (temp[0] == ANIM_LETIT) {
				if (temp[12] > 0) {
					temp[12] -= 2;
					temp[1] = (int) MG_ENGINE.TimeNow;
					break;
				} else if (temp[6] == 0) {
					if (temp[13] == 1) {
						if ((temp[10] == 142) && (temp[11] == 0))
							isShowEffectAddMonet = true;
						else if ((temp[10] == 142) && (temp[11] == 1))
							isShowEffectAddCrystall = true;
					} else if (temp[13] == 2) {
						if ((temp[10] == 142) && (temp[11] == 0))
							isShowEffectAddSwin = true;
					}

					temp[0] = DEL;

					continue;
				}

				int step = Util.lengthStep(temp[1], (int) MG_ENGINE.TimeNow, 430 * 2);
				temp[1] = (int) MG_ENGINE.TimeNow;
				int[] pos = Util.getLinePos(temp[2], temp[3], temp[4], temp[5],
						temp[6], temp[7]);
				temp[7] += step;
				temp[8] = pos[0];
				temp[9] = pos[1];
				if (temp[6] < temp[7]) {
					int type = temp[13];
					if (type == 1) {
						if (temp[11] == 0)
							isShowEffectAddMonet = true;
						else
							isShowEffectAddCrystall = true;
					}
					if (type == 2)
						isShowEffectAddSwin = true;
					temp[0] = DEL;
				}
			}
		}
	}

	/**
	 * True while a landing flag, a flight row or an effect task exists; most dialogs and all
	 * commands in DoFrame wait for false.
	 */
	public static boolean isAnima() {
		return isShowEffectAddMonet || isShowEffectAddCrystall || isShowEffectAddSwin || (animationLetit != null)
				|| (tmBoom.getTaskCount() > 0) || (tm.getTaskCount() > 0);
	}

	/**
	 * Removes DEL rows; null when none remain, which isAnima and Draw read as no flight.
	 */
	public static void gcLetit() {
		if (animationLetit == null)
			return;
		int count = 0;
		for (int i = 0; i < animationLetit.length; i++) {
			if (animationLetit[i][0] == DEL)
				count++;
		}
		if (count == animationLetit.length) {
			animationLetit = null;
			return;
		}
		int[][] temp = new int[animationLetit.length - count][];
		int j = 0;
		for (int i = 0; i < animationLetit.length; i++) {
			if (animationLetit[i][0] != DEL)
				temp[j++] = animationLetit[i];
		}
		animationLetit = temp;
	}

	/**
	 * Sends five coins, 3 delay units apart, from (x1, y1) to the crystal counter (type 0, x 10)
	 * or the money counter (x 250); type 2 also sends five to the pig at (67, 350). Only the last
	 * coin of each stream carries a landing kind, so each stream triggers one burst. Types 1 and 2
	 * start 77, 20 px further and play sound 38.
	 */
	public static void addLetit5Mon(int x1, int y1, int type) {
		int ii;
		int animX = x1;
		int animY = y1;
		int xOf5Crys;
		int yOf5Crys = 10;

		if ((type == 1) || (type == 2)) {
			MG_ENGINE.Sound.PlaySound(38, 1);
			animX += 77;
			animY += 20;
		}

		if (type == 0) {
			ii = 1;
			xOf5Crys = 10;
		} else {
			xOf5Crys = 250;
			ii = 0;
		}

		int xOf5Ckrug = 67;
		int yOf5Ckrug = 350;

		int toBarX = xOf5Crys - animX;
		int toBarY = yOf5Crys - animY;
		int distAllBar = Util.sqrt(toBarX * toBarX + toBarY * toBarY);

		int toCircleX = xOf5Ckrug - animX;
		int toCircleY = yOf5Ckrug - animY;
		int distAllCircle = Util.sqrt(toCircleX * toCircleX + toCircleY
				* toCircleY);

		if (type != 2) {
			addLetit(new int[] { ANIM_LETIT, (int) MG_ENGINE.TimeNow, xOf5Crys,
					yOf5Crys, animX, animY, distAllBar, 0, animX, animY, 142,
					ii, 0, 0 });
			addLetit(new int[] { ANIM_LETIT, (int) MG_ENGINE.TimeNow, xOf5Crys,
					yOf5Crys, animX, animY, distAllBar, 0, animX, animY, 142,
					ii, 3, 0 });
			addLetit(new int[] { ANIM_LETIT, (int) MG_ENGINE.TimeNow, xOf5Crys,
					yOf5Crys, animX, animY, distAllBar, 0, animX, animY, 142,
					ii, 6, 0 });
			addLetit(new int[] { ANIM_LETIT, (int) MG_ENGINE.TimeNow, xOf5Crys,
					yOf5Crys, animX, animY, distAllBar, 0, animX, animY, 142,
					ii, 9, 0 });
			addLetit(new int[] { ANIM_LETIT, (int) MG_ENGINE.TimeNow, xOf5Crys,
					yOf5Crys, animX, animY, distAllBar, 0, animX, animY, 142,
					ii, 12, 0 + 1 });
		} else {
			addLetit(new int[] { ANIM_LETIT, (int) MG_ENGINE.TimeNow, xOf5Crys,
					yOf5Crys, animX, animY, distAllBar, 0, animX, animY, 142,
					ii, 0, 0 });
			addLetit(new int[] { ANIM_LETIT, (int) MG_ENGINE.TimeNow,
					xOf5Ckrug, yOf5Ckrug, animX, animY, distAllCircle, 0,
					animX, animY, 142, ii, 0, 0 });
			addLetit(new int[] { ANIM_LETIT, (int) MG_ENGINE.TimeNow, xOf5Crys,
					yOf5Crys, animX, animY, distAllBar, 0, animX, animY, 142,
					ii, 3, 0 });
			addLetit(new int[] { ANIM_LETIT, (int) MG_ENGINE.TimeNow,
					xOf5Ckrug, yOf5Ckrug, animX, animY, distAllCircle, 0,
					animX, animY, 142, ii, 3, 0 });
			addLetit(new int[] { ANIM_LETIT, (int) MG_ENGINE.TimeNow, xOf5Crys,
					yOf5Crys, animX, animY, distAllBar, 0, animX, animY, 142,
					ii, 6, 0 });
			addLetit(new int[] { ANIM_LETIT, (int) MG_ENGINE.TimeNow,
					xOf5Ckrug, yOf5Ckrug, animX, animY, distAllCircle, 0,
					animX, animY, 142, ii, 6, 0 });
			addLetit(new int[] { ANIM_LETIT, (int) MG_ENGINE.TimeNow, xOf5Crys,
					yOf5Crys, animX, animY, distAllBar, 0, animX, animY, 142,
					ii, 9, 0 });
			addLetit(new int[] { ANIM_LETIT, (int) MG_ENGINE.TimeNow,
					xOf5Ckrug, yOf5Ckrug, animX, animY, distAllCircle, 0,
					animX, animY, 142, ii, 9, 0 });
			addLetit(new int[] { ANIM_LETIT, (int) MG_ENGINE.TimeNow, xOf5Crys,
					yOf5Crys, animX, animY, distAllBar, 0, animX, animY, 142,
					ii, 12, 0 + 1 });
			addLetit(new int[] { ANIM_LETIT, (int) MG_ENGINE.TimeNow,
					xOf5Ckrug, yOf5Ckrug, animX, animY, distAllCircle, 0,
					animX, animY, 142, ii, 12, 0 + 2 });
		}
	}

	/**
	 * A bonus is due when lastDay is before today's game day; a lastDay more than 15 days ahead is
	 * first reset to yesterday.
	 */
	private boolean testDailyBonus() {
		int gameDay = GameUtility.getGameDay(System.currentTimeMillis());
		if (gameData.lastDay - gameDay > 15) {
			gameData.lastDay = gameDay - 1;
		}
		return gameData.lastDay < gameDay;
	}

	/**
	 * With lesson 0 undone and no level played, starts the first level directly unless a login
	 * wait runs; lesson 42 is queued once level index 119 has a status.
	 */
	private void testLesson() {
		if (gameData.lessonState[0] == 0) {
			if (gameData.getNextLevel(0) == 0) {
				if (Main.gpgs == null || !Main.gpgs.needWait()) {
					gameData.lessonState[0] = 1;
					gameData.lvlFirst[0][0] = 1;
					gameData.saveUserData();
					GameUtility.startGame(0, true, 0, 0);
				}
			}
		}
		if (gameData.lessonState[42] == 0) {
			if (gameData.lvlStatus[0][119] != 0) {
				gameData.isLesson = 42;
				gameData.lessonState[42] = 1;
				gameData.saveUserData();
			}
		}
	}

	/**
	 * rect is {left, top, right, bottom}, and the bounds are strict, so a point on the edge counts
	 * as outside.
	 */
	boolean PointInRect(int x, int y, int[] rect) {
		if (rect == null) {
			return false;
		}
		return x > rect[0] && x < rect[2] && y > rect[1] && y < rect[3];
	}

	/**
	 * Buttons 14 and 15 share one pulse, since 15 is treated as 14. Ten seconds after the last
	 * pulse, button 14 grows temp by 2 per frame until past 20, then shrinks to 1 or less, drawn
	 * at (100 + temp)% and re-centred in a 125×115 box; e.g. temp 20 gives width 150 and x offset
	 * -12.
	 */
	private void drawPuls(int[] info, int butNom) {
		if (butNom == 15) {
			butNom = 14;
		}
		if (startPuls == -1) {
			startPuls = System.currentTimeMillis();
		}
		if (inPuls1 > 0 && butNom == pulsButNom) {
			// grow then shrink the button
			if (inPuls1 == 1) {
				temp += 2;
			} else {
				temp -= 2;
			}
			int percent = temp + 100;
			int wid = widthtVideoBut * percent / 100;
			int hei = heightVideoBut * percent / 100;
			int x = info[0] + (widthtVideoBut - wid) / 2;
			int y = info[1] + (heightVideoBut - hei) / 2;
			int pulsScale = percent * 0x10000 / 100;
			buttonAnim[info[4]].Draw(x, y, info[8], 0, 0, pulsScale, pulsScale, 0);
			if (inPuls1 == 1 && temp > 20) {
				inPuls1 = 2;
			} else if (inPuls1 == 2 && temp <= 1) {
				inPuls1 = 0;
				if (pulsButNom == 14) {
					startPuls = System.currentTimeMillis();
				}
			}
		} else {
			if (inPuls1 == 0 && butNom == 14 && Math.abs(System.currentTimeMillis() - startPuls) > 10000) {
				inPuls1 = 1;
				pulsButNom = butNom;
			}
			drawButton(info, -1);
		}
		if (info[13] != 0) {
			String str = Util.getTime(info[13] / 1000);
			int wid = fnt.GetWidthString(str);
			GameConfig.drawText(str, 7, info[0] - wid / 2 + 60, info[1] + 110);
		}
	}

	/**
	 * True if any award has state 1.
	 */
	private boolean isAward() {
		for (int i = 0; i < gameData.awardInfo.length; i++) {
			if (gameData.awardState[i][0] == 1)
				return true;
		}
		return false;
	}

	/**
	 * Daily-bonus badge: the button must exist and either a bonus is due or, once per game day
	 * tracked in db_day, Main.fyber.isVideo() is true.
	 */
	private boolean isDB() {
		if (!isButtonDailyBonus)
			return false;

		if (testDailyBonus())
			return true;
		else {
			int curDay = GameUtility.getGameDay(System.currentTimeMillis());
			int lastDaySP = HCLib.getGlobalProperty("db_day", 0);
			if ((lastDaySP != curDay) && Main.fyber.isVideo())
				return true;
		}
		return false;
	}

	/**
	 * Advances notifState and notiScale one step per call; drawVo calls it once per frame.
	 */
	public static void processVo() {
		if (0 == notifState) // 0
		{
			notiScale++;
			if (notiScale > 100) {
				notifState = 1;
				notiScale = 0;
			}
		} else if (1 == notifState) // /
		{
			notiScale += 2;
			if (notiScale > 20) {
				notifState = 2;
				notiScale = 20;
			}
		} else if (2 == notifState) // \
		{
			notiScale -= 2;
			if (notiScale <= 0) {
				notifState = 3;
				notiScale = 0;
			}
		} else if (3 == notifState) // /
		{
			notiScale += 2;
			if (notiScale > 20) {
				notifState = 4;
				notiScale = 20;
			}
		} else if (4 == notifState) // \
		{
			notiScale -= 2;
			if (notiScale <= 0) {
				notifState = 0;
				notiScale = 0;
			}
		}
	}

	/**
	 * Badges: on the side-column button (pos[8]) while the award button is not fully shown, on the
	 * daily-bonus button (pos[13]) while it is, and on the MenuZaz button (pos[20]).
	 */
	private void drawVo() {
		processVo();
		if (((button[1].isVisible == 1) && (button[1].transparent == 255)))
			;
		else {
			if (needVoNag || needVoDB) {
				int[] i;
				i = pos[8];
				drawNotif(i[0], i[1], 0);
			}
		}
		if ((button[BUTTON_SOUND].isVisible == 1) && (button[BUTTON_SOUND].transparent == 255)) {
			if (needVoDB) {
				int[] i;
				i = pos[13];
				drawNotif(i[0], i[1], 2);
			}
		}
		if (needVoZaz) {
			int[] i;
			i = pos[20];
			drawNotif(i[0] - 8 - 5 - 7, i[1] + 18 - 5 - 7, 3);
		}
	}

	/**
	 * State 0 draws the badge plain, shifted 12 px toward its centre; other states draw it about
	 * pivot 12, 12 using notiScale.
	 */
	public static void drawNotif(int x, int y, int id) {
		int[] pos = notifShift[id];
		x += pos[0];
		y += pos[1];

		if (notifState == 0) {
			MG_SPRITE sprite = MG_ENGINE.Render.GetSprite(276);

			x += -12;
			y += -12;

			sprite.Draw(x, y, 0);

		} else {
			int scale = (100 + notiScale) * 0x10000 / 100;
			int scale2 = (100 + notiScale) * 12 / 100;

			MG_SPRITE sprite = MG_ENGINE.Render.GetSprite(276);

			sprite.Draw(x, y, 0, 12, 12, notiScale, notiScale);

		}

	}

	/**
	 * Maps pigState to visibility and to whether the pig dialog opens. -1 hides it for good; 0
	 * starts it from level 4; 1 is active; 2 opens the dialog once and becomes 3; 2 and 3 move to
	 * 4 when the timer has run out or is out of range; 4 keeps asking for the dialog.
	 */
	public void pigFromMapInit() {
		int tempState = HCLib.getGlobalProperty("pigState", 0);
		if (tempState == -1) {
			pigVis = 0;
			return;
		}
		if (tempState == 0) {
			pigVis = 0;
			if (gameData.getNextLevel(0) + 1 >= 4) {
				pigStart();
				if (HCLib.getGlobalProperty("pigState", 0) == 1) {
					pigVis = 1;
					needToOpenPigDial = true;
				}
			}
		} else if (tempState == 1) {
			pigVis = 1;
		} else if (tempState == 2 || tempState == 3) {
			if (tempState == 2) {
				needToOpenPigDial = true;
				HCLib.setGlobalProperty("pigState", 3);
				HCLib.saveGlobalProperties();
			}

			pigVis = 1;
			long temp = HCLib.getGlobalProperty("pigTime", 0L);
			// the piggy bank timer runs out or is out of range
			if (temp == 0 || (temp - System.currentTimeMillis()) <= 500
					|| (temp - System.currentTimeMillis()) >= PIG_TIME) {
				needToOpenPigDial = true;
				HCLib.setGlobalProperty("pigState", 4);
				HCLib.setGlobalProperty("pigTime", 0L);
				HCLib.saveGlobalProperties();
			}
		} else if (tempState == 4) {
			pigVis = 1;
			needToOpenPigDial = true;

		}

	}

	/**
	 * Parses dd.MM.yyyy HH:mm:ss and adds the zone offset; shorter strings or parse errors give 0,
	 * which callers treat as unset.
	 */
	public static long getTimeFromDate(String value) {
		if (value.length() < 19)
			return 0;
		try {
			SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US);
			Date date = format.parse(value);

			int time_offset = (new GregorianCalendar()).getTimeZone().getRawOffset();
			return (date.getTime() + time_offset);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Starts the piggy bank: state 1, zero stars, goal and multiplier from piggy_bank_coins and
	 * piggy_bank_mult. If AMP_sum_purchases / 100 reaches 10 (e.g. 1000) or the player reaches
	 * level 65, state -1 ends it for good instead; in state 0 below level 4 nothing is stored.
	 */
	public static void pigStart() {
		if (HCLib.getGlobalProperty("pigState", 0) == -1)
			return;

		if (!((HCLib.getGlobalProperty("AMP_sum_purchases", 0) / 100.0) >= 10.0)
				&& ((gameData.getNextLevel(0) + 1) < 65)) {
			if (HCLib.getGlobalProperty("pigState", 0) == 0) {
				if ((gameData.getNextLevel(0) + 1) < 4) {
					pigVis = 0;
					return;
				}
			}
			pigVis = 1;
			HCLib.setGlobalProperty("pigState", 1);
			HCLib.setGlobalProperty("CurrPigStars", 0);

			HCLib.setGlobalProperty("CurrPigVsego", Strings.getProperty("piggy_bank_coins", 7500));
			HCLib.setGlobalProperty("CurrPigKoef", Strings.getProperty("piggy_bank_mult", 5));
			HCLib.saveGlobalProperties();
			return;
		}

		pigVis = 0;
		HCLib.setGlobalProperty("pigState", -1);
		HCLib.setGlobalProperty("pigTime", 0L);
		HCLib.saveGlobalProperties();
	}

	/**
	 * Reads the saved event once per process and shows its button while it runs. When no event
	 * runs, it tries to start one from the remote settings; a new event below stage 20 asks for
	 * its dialog.
	 */
	public static void initFW_event() {
		if (!eventInited) {
			eventInited = true;
			loadEventLocal();
		}

		if (FW_eventState > 0) {
			if (System.currentTimeMillis() < FW_end_time) {
				eventVis = 1;
				buttonAnimID[28] = eventAnimID_[FW_type];
				buttonAnim[28] = MG_ENGINE.Render.GetSprite(buttonAnimID[28]);
			} else {
				clearEvent();
			}
		}

		if (FW_eventState == 0) {
			needToOpenEventDial = false;
			eventVis = 0;
			loadEventCosmos();

			if (FW_eventState > 0) {
				if (System.currentTimeMillis() < FW_end_time) {
					eventVis = 1;
					buttonAnimID[28] = eventAnimID_[FW_type];
					buttonAnim[28] = MG_ENGINE.Render.GetSprite(buttonAnimID[28]);
					if (FW_itap <= 19) {
						needToOpenEventDial = true;
					}
				} else {
					clearEvent();
				}
			}
		}
	}

	/**
	 * Restores only a complete record within range (type 0 or 1, stage 0..20, logic 1 or 2, a
	 * readable table, end not yet reached); anything else is wiped by clearEvent.
	 */
	private static void loadEventLocal() {
		SharedPreferences prefs = AppCtrl.context.getSharedPreferences("FWevent", Context.MODE_PRIVATE);
		boolean errorLoad = true;
		FW_eventState = prefs.getInt("FW_eventState", 0);
		if (FW_eventState > 0) {
			FW_end_time = prefs.getLong("FW_end_time", 0);
			if ((FW_end_time != 0) && (System.currentTimeMillis() <= FW_end_time)) {
				FW_type = prefs.getInt("FW_type", 0);
				FW_itogo = prefs.getInt("FW_itogo", 0);
				FW_itap = prefs.getInt("FW_itap", 0);
				FW_logika = prefs.getInt("FW_logika", 1);
				FW_davat = getDavatFromString(prefs.getString("FW_davat", ""));

				if (((FW_type == 0) || (FW_type == 1)) && (FW_itap >= 0) && (FW_itap <= 20)
						&& ((FW_logika == 1) || (FW_logika == 2)) && (FW_davat != null)) {
					errorLoad = false;
				}
			}
		}

		if (errorLoad)
			clearEvent();

		needToOpenEventDial = false;
		eventVis = 0;
		if (FW_eventState > 0) {
			if (System.currentTimeMillis() < FW_end_time) {
				eventVis = 1;
				buttonAnimID[28] = eventAnimID_[FW_type];
				buttonAnim[28] = MG_ENGINE.Render.GetSprite(buttonAnimID[28]);
				if (FW_itap <= 19) {
					needToOpenEventDial = true;
				}
			} else
				clearEvent();
		}
	}

	/**
	 * Resets every event field and Game.FWitogoLevel, and empties the FWevent preferences.
	 */
	public static void clearEvent() {
		Game.FWitogoLevel = 0;
		FW_eventState = 0;
		FW_end_time = 0;
		FW_type = 0;
		FW_itogo = 0;
		FW_itap = 0;
		FW_logika = 1;
		FW_davat = null;

		SharedPreferences.Editor preferences = AppCtrl.context.getSharedPreferences("FWevent", Context.MODE_PRIVATE).edit();
		preferences.clear();
		preferences.commit();

		needToOpenEventDial = false;
		eventVis = 0;
	}

	/**
	 * Reads the saveEventLocal format, twenty groups of three numbers each ending in a comma and a
	 * semicolon; String.split drops trailing empty pieces, so each group yields its three numbers.
	 * Empty input, fewer than 20 groups, a prize type outside 0..6 or a parse error give null.
	 */
	private static int[][] getDavatFromString(String txt) {
		if (txt.length() <= 0)
			return null;

		try {
			int[][] FW_davat_temp = new int[20][3];
			String[] itmp = txt.split(";");
			if (itmp.length < 20)
				return null;

			for (int i = 0; i < 20; i++) {
				String[] jtmp = itmp[i].split(",");
				if (itmp.length < 3)
					return null;
				FW_davat_temp[i][0] = Integer.parseInt(jtmp[0]);
				FW_davat_temp[i][1] = Integer.parseInt(jtmp[1]);
				FW_davat_temp[i][2] = Integer.parseInt(jtmp[2]);
				if (FW_davat_temp[i][1] < 0 || FW_davat_temp[i][1] > 6)
					return null;
			}
			return FW_davat_temp;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Starts an event when FW_start and FW_end are set, the type is 0 or 1, the
	 * event_reward_afterlvl_ value for the player's test group is 1 or 2, the next level reaches
	 * the type's start level (default 10 for type 0, 4 for type 1), and now lies inside the
	 * window. The reward table depends on level (<30, <70, or higher), remote overrides are
	 * applied, an analytics event is sent and everything is saved.
	 */
	private static void loadEventCosmos() {
		long FW_start_time = getTimeFromDate(Strings.getProperty("FW_start", ""));
		long FW_end_time1 = getTimeFromDate(Strings.getProperty("FW_end", ""));
		int FW_type1 = Strings.getProperty("FW_type", 0); // 0 - пирог 1 - кабан
		int logika = Strings.getProperty("event_reward_afterlvl_"
				+ (HCLib.getGlobalProperty("AMP_test_group", "a").equalsIgnoreCase("b") ? "b" : "a"), 1);

		int FW_lvlStaet;
		if (FW_type1 == 0) {
			FW_lvlStaet = Strings.getProperty("FW_start_lvl_PIE", 10);
		} else if (FW_type1 == 1) {
			FW_lvlStaet = Strings.getProperty("FW_start_lvl_BOARS", 4);
		} else
			FW_lvlStaet = 1000;

		int lvlFyh = gameData.getNextLevel(0);

		if (FW_start_time != 0 && FW_end_time1 != 0 && (FW_type1 == 1 || FW_type1 == 0)
				&& (logika == 1 || logika == 2) && lvlFyh >= FW_lvlStaet
				&& System.currentTimeMillis() >= FW_start_time && System.currentTimeMillis() <= FW_end_time1) {

			FW_eventState = 1;
			FW_end_time = FW_end_time1;
			FW_type = FW_type1;
			FW_itogo = 0;
			FW_itap = 0;
			FW_logika = logika;
			String strTemp;
			if (FW_type1 == 1) {
				if (lvlFyh < 30) {
					FW_davat = Arrays.copyOf(MenuEvent.FW_davat_kaban0, MenuEvent.FW_davat_kaban0.length);
					strTemp = "reward_boars1";
				}
				else if (lvlFyh < 70) {
					FW_davat = Arrays.copyOf(MenuEvent.FW_davat_kaban1, MenuEvent.FW_davat_kaban1.length);
					strTemp = "reward_boars2";
				}
				else {
					FW_davat = Arrays.copyOf(MenuEvent.FW_davat_kaban2, MenuEvent.FW_davat_kaban2.length);
					strTemp = "reward_boars3";
				}
			}
			else
			{
				if (lvlFyh < 30) {
					FW_davat = Arrays.copyOf(MenuEvent.FW_davat_pirog0, MenuEvent.FW_davat_pirog0.length);
					strTemp = "reward_pie1";
				}
				else if (lvlFyh < 70) {
					FW_davat = Arrays.copyOf(MenuEvent.FW_davat_pirog1, MenuEvent.FW_davat_pirog1.length);
					strTemp = "reward_pie2";
				}
				else {
					FW_davat = Arrays.copyOf(MenuEvent.FW_davat_pirog2, MenuEvent.FW_davat_pirog2.length);
					strTemp = "reward_pie3";
				}
			}

			strTemp += "_event_" + (HCLib.getGlobalProperty("AMP_test_group", "a").equalsIgnoreCase("b") ? "b" : "a");

			utochnitDavat(strTemp);

			DTDCustomEventParameters settings = new DTDCustomEventParameters();
			settings.add("event_name", FW_type == 1 ? "boars_event" : "pie_event");
			Main.SendD2DEvent("LiveOps_Event_Started", settings);

			saveEventLocal(true);
		}
	}

	/**
	 * Always writes state, total and stage; isAll also writes type, logic, end time and the reward
	 * table. commit writes synchronously.
	 */
	public static void saveEventLocal(boolean isAll) {
		SharedPreferences.Editor prefs = AppCtrl.context.getSharedPreferences("FWevent", Context.MODE_PRIVATE).edit();
		prefs.putInt("FW_eventState", FW_eventState);
		prefs.putInt("FW_itogo", FW_itogo);
		prefs.putInt("FW_itap", FW_itap);

		if (isAll) {
			prefs.putInt("FW_type", FW_type);
			prefs.putInt("FW_logika", FW_logika);
			prefs.putLong("FW_end_time", FW_end_time);

			String tempDav = "";
			for (int i = 0; i < 20; i++) {
				for (int j = 0; j < 3; j++)
					tempDav += FW_davat[i][j] + ",";
				tempDav += ";";
			}
			prefs.putString("FW_davat", tempDav);
		}
		prefs.commit();
	}

	/**
	 * Overrides stages from a JSON array of {Stage 1..20, CountToStageComplete > 0, PrizeType
	 * 0..6, PrizeValue > 0}; invalid entries are skipped and strings under 10 characters ignored.
	 * Entries are collected in FW_davat_ and copied only after the whole array has been read, so a
	 * JSON error leaves FW_davat unchanged.
	 */
	public static void utochnitDavat(String keyStr) {
		try {
			String tempStr = Strings.getProperty(keyStr, "");
			if (tempStr.length() < 10) {
			} else {
				JSONArray jsonArray = new JSONArray(tempStr);
				int[][] FW_davat_ = new int[20][4]; // 0 - есть, 1-3 - инфа
				for (int i = 0; i < 20; i++)
					FW_davat_[i][0] = 0;

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					int Stage = obj.getInt("Stage");
					int CountToStageComplete = obj.getInt("CountToStageComplete");
					int PrizeType = obj.getInt("PrizeType");
					int PrizeValue = obj.getInt("PrizeValue");
					if (Stage >= 1 && Stage <= 20 && CountToStageComplete > 0 && PrizeType >= 0 && PrizeType <= 6
							&& PrizeValue > 0) {
						FW_davat_[Stage - 1][0] = 1;
						FW_davat_[Stage - 1][1] = CountToStageComplete;
						FW_davat_[Stage - 1][2] = PrizeType;
						FW_davat_[Stage - 1][3] = PrizeValue;
					}
				}

				for (int i = 0; i < 20; i++) {
					if (FW_davat_[i][0] == 1) {
						FW_davat[i][0] = FW_davat_[i][1];
						FW_davat[i][1] = FW_davat_[i][2];
						FW_davat[i][2] = FW_davat_[i][3];
					}
				}
			}
		} catch (JSONException e) {
		}
	}
}
