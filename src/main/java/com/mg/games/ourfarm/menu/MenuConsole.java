/*
 * An in-game console window that shows player state as text and offers buttons that change that
 * state directly. StartOnce caches the label objects, and OnShow stores the map's vertical shift
 * and then fills every label through setParameters. DrawPost and DoFrame keep the labels and the
 * scroll position current on each frame. Process matches button clicks by object id and writes to
 * gameData, MenuMapsMain, HCLib and other menus, usually calling setParameters or
 * setParametersEvent afterwards so the labels follow. OnClose puts back the map shift that OnShow
 * stored.
 */
package com.mg.games.ourfarm.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.Strings;
import com.jalrorel.sdk.android.AppCtrl;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameConfig;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.game.farm.Game;
import com.mg.games.ourfarm.gameData;

import java.util.Arrays;

public class MenuConsole extends MG_WINDOW
{
	/**
	 * Window id passed to the MG_WINDOW constructor; Process handles only event rows whose third
	 * entry equals this value.
	 */
	public final static int WinID = 14;
	static int kkk;
	/**
	 * Set to true by the Award button just before the console closes; nothing in this class reads
	 * it, so other code must pick it up.
	 */
	public static boolean needShowNagrada = false;
	/**
	 * Indexed by GameConfig.typeEndGame - 1, so typeEndGame has to stay in 1..4; the TYPE_END
	 * handler cycles it through exactly that range.
	 */
	private static final String[] typeEndGameStr = { "Gold", "Silver", "Pass", "Lose" };
	/**
	 * Current y of scroll container 44, updated in OnShow and on every DoFrame and copied to
	 * container 45.
	 */
	public static int posY = 0;
	
	public MenuConsole()
	{
		super(WinID);
		// Every method below reaches window objects through this static reference, so it points at
		// the most recently constructed console.
		FormThis = this;
	}

	private static MenuConsole FormThis;
	/**
	 * Label objects cached once in StartOnce and rewritten by setParameters; each stays null until
	 * StartOnce has run.
	 */
	private MG_TEXT moneyTXT, vipTXT, boosterTXT, forceTXT, typeEndTXT, setLevelTXT, dailyBonusTXT, awardTXT, awardNumTXT, syncTXT;

	/**
	 * Looks up the cached labels by object id and hides objects 55, 56 and 57, which the rest of
	 * the class never shows again.
	 */
	@Override
	public boolean StartOnce()
	{
		moneyTXT = (MG_TEXT) FormThis.GetObject(6);
		vipTXT = (MG_TEXT) FormThis.GetObject(16);
		boosterTXT = (MG_TEXT) FormThis.GetObject(38);
		forceTXT = (MG_TEXT) FormThis.GetObject(15);
		typeEndTXT = (MG_TEXT) FormThis.GetObject(21);
		setLevelTXT = (MG_TEXT) FormThis.GetObject(40);
		dailyBonusTXT = (MG_TEXT) FormThis.GetObject(33);
		awardTXT = (MG_TEXT) FormThis.GetObject(20);
		awardNumTXT = (MG_TEXT) FormThis.GetObject(1);
		syncTXT = (MG_TEXT) FormThis.GetObject(42);
		
		((MG_TEXT) FormThis.GetObject(56)).setVisible(false);
		((MG_BUTTON) FormThis.GetObject(55)).setVisible(false);
		((MG_BUTTON) FormThis.GetObject(57)).setVisible(false);
		return true;
	}

	/**
	 * Map shift saved when the console opens and given back to MenuMapsMain in OnClose.
	 */
	private static int ShiftY;
	@Override
	public boolean OnShow(boolean isBack)
	{
		// Keeps the map's scroll offset so that OnClose can restore it.
		ShiftY = MenuMapsMain.ShiftY;
		
		// Aligns container 45 with container 44 so both start at the same scroll position.
		posY = ((MG_CONTAINER) GetObject(44)).getY();
		((MG_CONTAINER) GetObject(45)).setY(posY);
		
		setParameters();
		return true;
	}

	/**
	 * Object ids of the console's buttons inside this window, compared against the second entry of
	 * each event row in Process and used by setParameters to set button captions.
	 */
	private static int SHOP_ADD_MONEY = 7;
	private static int PROFILE_ADD_VIPCOIN = 14;
	private static int ADD_BOOSTER = 37;
	private static int PROFILE_ADD_FORCE = 11;
	private static int PROFILE_SUB_FORCE = 12;
	private static int PROFILE_NULL_VIPCOIN = 13;
	private static int PROFILE_RESET = 10;
	private static int TYPE_END = 9;
	private static int OPEN_ALL_LEVEL = 31;
	/**
	 * Not an object id: the number of levels that Set Level marks as passed. It starts at 30
	 * (shown as 31), ADD_CURRENT_LEVEL caps it at 119 and SUB_CURRENT_LEVEL keeps it at 8 or more.
	 */
	private static int currentLevel = 30;
	private static int ADD_CURRENT_LEVEL = 39;
	private static int SUB_CURRENT_LEVEL = 41;
	private static int FPS_ON_OFF = 25;
	private static int SHOP_MAX_LEVEL = 3;
	private static int SHOP_ADD_LEVEL = 4;
	private static int SHOP_CLEAR_LEVEL = 5;
	private static int DAILY_BONUS = 32;
	private static int NUM_AWARD = 19;
	private static int OPEN_ALL_AWARD;
	private static int TEST_LESSON_4_LVL = 28;
	private static int TEST_LESSON_5_LVL = 29;
	private static int TEST_LESSON_8_LVL = 30;
	private static int VCHERA = 23;
	private static int T406 = 22;
	private static int CLEAR_ANIMALS_LEV = 18;
	private static int PROFILE_ALL_VIP = 17;
	private static int SAVE_GPGS = 26;
	private static int LOAD_GPGS = 27;
	private static int SHOW_OFFER = 46;
	private static int ADD_SOF = 51;
	private static int SUB_SOF = 49;
	private static int SHOW_AWARD = 47;
	private static int ADD_AWARD = 54;
	private static int SUB_AWARD = 52;
	private static int VERS = 48;
	
	/**
	 * Lowest y that container 44 may scroll to; DoFrame keeps its y within -1286..0.
	 */
	private static int PAGE_HEIGHT = 1286; 
	
	/**
	 * Runs after each draw. While a cloud sync is pending the sync label shows a message;
	 * otherwise it is blanked and every label is refreshed. When Main.gpgs is null, the label is
	 * blanked but nothing is refreshed here.
	 */
	@Override
	public boolean DrawPost()
	{
		if ((Main.gpgs != null) && Main.gpgs.needWait())
		{
			syncTXT.setTextStr("Синхронизация...");
		}
		else
			syncTXT.setTextStr(" ");
		
		if ((Main.gpgs != null) && !Main.gpgs.needWait())
		{
			setParameters();
		}
		
		return true;
	}

	/**
	 * Only converted to a string in setParameters; the result is never displayed.
	 */
	public static int numNewAward = 0;
	/**
	 * Index of the special offer chosen with ADD_SOF and SUB_SOF; it picks both the caption from
	 * soNames and the offer opened by SHOW_OFFER.
	 */
	private static int soId = 0;
	/**
	 * Award number chosen with ADD_AWARD and SUB_AWARD, kept in 0..27 and shown in object 53.
	 */
	public static int nagNom = 0;
	/**
	 * Captions for the offer button, indexed by soId; soId wraps at MenuSpecOffer.zeSof.length, so
	 * this array needs at least that many entries.
	 */
	private static final String[] soNames = {"so_starter_1_40", "so_starter_2_60", "so_starter_3_80", "so_booster_1",
        "so_booster_2", "so_booster_3", "so_booster_4", "so_booster_5", "so_booster_6", 
        "so_booster_7", "so_booster_8", "so_booster_9", "so_booster_10", "so_booster_11", 
        "so_booster_12", "so_booster_13", 
        "so_speckled_hen", "so_turbo_truck", "so_super_warehouse", "so_automatic_well", 
        "so_plane", "so_stout_cage", 
        "so_hunting_dog", "so_supercat", "so_helicopter", "so_pump", "so_trappers_cage"};
    
	/**
	 * Writes every button caption and value label from current game state, then hands the event
	 * labels to setParametersEvent. Process calls it after most changes, and DrawPost calls it on
	 * every frame while no sync is pending.
	 */
	private void setParameters()
	{
		((MG_BUTTON) FormThis.GetObject(SHOP_ADD_MONEY)).setTextStr("+1000 Gold");
		String tmpString = Integer.toString(gameData.money);
		moneyTXT.setTextStr(tmpString);
		
		((MG_BUTTON) FormThis.GetObject(PROFILE_ADD_VIPCOIN)).setTextStr("+1000 Gem");
		tmpString = Integer.toString(gameData.Game_VIPCOIN);
		vipTXT.setTextStr(tmpString);
		
		((MG_BUTTON) FormThis.GetObject(ADD_BOOSTER)).setTextStr("+5 Boosters");
		tmpString = "";
		// Builds the booster line from the value of command 9 for indices 0..3, each followed by "
		// +", then Game_TIMEBONUS; for values 2, 0, 5, 1 and a time bonus of 3 the label reads "2
		// +0 +5 +1 +3".
		for (int i = 0; i < 4; i++)
			tmpString += Integer.toString(gameData.commandGame(9, new int[]{i})) + " +";
		tmpString += Integer.toString(gameData.Game_TIMEBONUS);
		boosterTXT.setTextStr(tmpString);
		
		((MG_BUTTON) FormThis.GetObject(PROFILE_ADD_FORCE)).setTextStr("+1 life");
		tmpString = Integer.toString(gameData.Game_Force);
		String tmpMaxStr = Integer.toString(gameData.Game_ForceMax);
		forceTXT.setTextStr(tmpString + " " + tmpMaxStr);
		
		((MG_BUTTON) FormThis.GetObject(PROFILE_SUB_FORCE)).setTextStr("-1 life");
		((MG_BUTTON) FormThis.GetObject(PROFILE_NULL_VIPCOIN)).setTextStr("0 Gems");
		((MG_BUTTON) FormThis.GetObject(PROFILE_RESET)).setTextStr("Reset");
		
		((MG_BUTTON) FormThis.GetObject(TYPE_END)).setTextStr("Level End");
		tmpString = typeEndGameStr[GameConfig.typeEndGame - 1];
		typeEndTXT.setTextStr(tmpString);
		
		((MG_BUTTON) FormThis.GetObject(OPEN_ALL_LEVEL)).setTextStr("Set Level");
		// Shown one higher than the stored count, so the default 30 appears as 31.
		tmpString = Integer.toString(currentLevel + 1);
		setLevelTXT.setTextStr(tmpString);
		
		((MG_BUTTON) FormThis.GetObject(FPS_ON_OFF)).setTextStr("FPS on/off");
				
		((MG_TEXT) FormThis.GetObject(2)).setTextStr(" ");
		
		((MG_BUTTON) FormThis.GetObject(SHOP_MAX_LEVEL)).setTextStr("Shop MAX level");
		((MG_BUTTON) FormThis.GetObject(SHOP_ADD_LEVEL)).setTextStr("Shop add level");
		((MG_BUTTON) FormThis.GetObject(SHOP_CLEAR_LEVEL)).setTextStr("Shop clear level");
		
		((MG_BUTTON) FormThis.GetObject(DAILY_BONUS)).setTextStr("Daily bonus");
		// Shows the daily bonus counter that the DAILY_BONUS button cycles through 0..30.
		tmpString = Integer.toString(MenuMapsMain.dailybonusCheat);
		dailyBonusTXT.setTextStr(tmpString);
		
		((MG_BUTTON) FormThis.GetObject(NUM_AWARD)).setTextStr("Reset MM");
		tmpString = Integer.toString(numNewAward);
		
		awardTXT.setTextStr(" ");
		((MG_BUTTON) FormThis.GetObject(OPEN_ALL_AWARD)).setTextStr("All awards");
		// Shows unlocked awards against the total, for example "12/40" when GetMyAward counts 12
		// of 40 entries in awardInfo.
		tmpString = Integer.toString(GetMyAward()) + "/" + Integer.toString(gameData.awardInfo.length);
		awardNumTXT.setTextStr(tmpString);
		((MG_BUTTON) FormThis.GetObject(TEST_LESSON_4_LVL)).setTextStr("Lesson 4 lev");
		
		((MG_BUTTON) FormThis.GetObject(TEST_LESSON_5_LVL)).setTextStr("Lesson 5 lev");
		((MG_BUTTON) FormThis.GetObject(TEST_LESSON_8_LVL)).setTextStr("Lesson 8 lev");
		((MG_BUTTON) FormThis.GetObject(VCHERA)).setTextStr("VCHERA");
		
		((MG_TEXT) FormThis.GetObject(24)).setTextStr(" ");
		
		((MG_BUTTON) FormThis.GetObject(CLEAR_ANIMALS_LEV)).setTextStr("Animals clear");
		((MG_BUTTON) FormThis.GetObject(PROFILE_ALL_VIP)).setTextStr("Open VIP");
		((MG_BUTTON) FormThis.GetObject(SAVE_GPGS)).setTextStr("GPGS save");
		((MG_BUTTON) FormThis.GetObject(LOAD_GPGS)).setTextStr("GPGS load");
		
		((MG_BUTTON) FormThis.GetObject(SHOW_OFFER)).setTextStr(soNames[soId]);
		((MG_TEXT) FormThis.GetObject(50)).setTextStr(soId + "");
		((MG_BUTTON) FormThis.GetObject(SHOW_AWARD)).setTextStr("Award");
		((MG_TEXT) FormThis.GetObject(53)).setTextStr(nagNom + "");
		((MG_BUTTON) FormThis.GetObject(VERS)).setTextStr("Old Version");
		
		((MG_TEXT) FormThis.GetObject(56)).setTextStr(" ");
		((MG_BUTTON) FormThis.GetObject(T406)).setTextStr("T406");
		
		setParametersEvent();
	}
	
	/**
	 * Fills the event section. The time, stage, collected and logic values are shown only while
	 * MenuMapsMain.FW_eventState is above 0; otherwise those four labels are blanked.
	 */
	private void setParametersEvent()
	{
		((MG_BUTTON) FormThis.GetObject(58)).setTextStr(" ");
		((MG_BUTTON) FormThis.GetObject(59)).setTextStr(" ");
		
		((MG_BUTTON) FormThis.GetObject(60)).setTextStr("Время +- 10 мин.");
		((MG_BUTTON) FormThis.GetObject(61)).setTextStr("Этап +- 1");
		((MG_BUTTON) FormThis.GetObject(62)).setTextStr("Собрали +- 10");
		((MG_BUTTON) FormThis.GetObject(70)).setTextStr("Логика");
		
		if (MenuMapsMain.FW_eventState > 0)
		{
			// Remaining minutes use integer division, so 125000 ms left shows 2, and an end time
			// already passed gives a negative number.
			long tmpTime = (MenuMapsMain.FW_end_time - System.currentTimeMillis()) / 60000; //- в минутах
			((MG_TEXT) FormThis.GetObject(64)).setTextStr(tmpTime + "");
			((MG_TEXT) FormThis.GetObject(67)).setTextStr((MenuMapsMain.FW_itap + 1) + "");
			((MG_TEXT) FormThis.GetObject(69)).setTextStr(Game.FWitogoLevel + "");
			((MG_TEXT) FormThis.GetObject(71)).setTextStr(MenuMapsMain.FW_logika + "");
		}
		else
		{
			((MG_TEXT) FormThis.GetObject(64)).setTextStr(" ");
			((MG_TEXT) FormThis.GetObject(67)).setTextStr(" ");
			((MG_TEXT) FormThis.GetObject(69)).setTextStr(" ");
			((MG_TEXT) FormThis.GetObject(71)).setTextStr(" ");
		}
	}

	@Override
	public boolean OnClose()
	{
		// Restores the map shift saved in OnShow, which also overwrites any shift a console action
		// set while the window was open.
		MenuMapsMain.ShiftY = ShiftY;
		
		return true;
	}

	/**
	 * Clamps container 44 into -PAGE_HEIGHT..0 on each frame. Container 45 takes the value read
	 * before clamping, so it lines up again on the next frame.
	 */
	@Override
	public boolean DoFrame()
	{
		posY = ((MG_CONTAINER) GetObject(44)).getY();
		if (posY < -PAGE_HEIGHT)
			((MG_CONTAINER) GetObject(44)).setY(-PAGE_HEIGHT);
		if (posY > 0)
			((MG_CONTAINER) GetObject(44)).setY(0);
		((MG_CONTAINER) GetObject(45)).setY(posY);
		
		return true;
	}

	/**
	 * Dispatches clicks. Only rows whose first entry is 1 and whose third entry is WinID are
	 * handled, and the second entry is matched against the button ids in a single if/else chain.
	 * Event-section ids that match no constant fall into the final block.
	 */
	@Override
	public boolean Process(int[][] events, int size)
	{
		// A null events array is ignored; otherwise only the first size rows are read.
		if (events != null)
			for (int i = 0; i < size; i++)
				if (events[i][0] == 1)
					if (events[i][2] == WinID)
					{
						if (events[i][1] == SHOP_ADD_MONEY)
						{
							gameData.money += 1000;
							setParameters();
						}
						else
							if (events[i][1] == PROFILE_ADD_VIPCOIN)
							{
								gameData.Game_VIPCOIN += 1000;
								setParameters();
							}
							else
							{
								if (events[i][1] == ADD_BOOSTER)
								{
									// Applies command 10 with amount 5 to the same four indices
									// the booster label reads, matching the "+5 Boosters" caption.
									for (int j = 0; j < 4; j++)
										gameData.commandGame(10, new int[] { j, 5});
									gameData.Game_TIMEBONUS += 5;
									setParameters();
								}
								else
									if (events[i][1] == PROFILE_ADD_FORCE)
									{
										// Guarded so that lives only move within 0..Game_ForceMax.
										if (gameData.Game_Force < gameData.Game_ForceMax)
										{
											gameData.addForce(1, 1200000);
											setParameters();
										}
									}
									else
										if (events[i][1] == PROFILE_SUB_FORCE)
										{
											if (gameData.Game_Force > 0)
											{
												gameData.addForce(-1, 1200000);
												setParameters();
											}
										}
										else
											if (events[i][1] == PROFILE_NULL_VIPCOIN)
											{
												gameData.Game_VIPCOIN = 0;
												setParameters();
											}
											else
												if (events[i][1] == PROFILE_RESET)
												{
													// Resets the profile first, then shows the reset
													// values and saves them. After that it clears cloud
													// data, global properties, the MenuZaz flags for
													// indices 0..29 and its first three zameniliPlashki
													// entries, and the MenuNewMode state.
													gameData.initNewGame();
													setParameters();
													gameData.saveUserData();
													
													if (Main.gpgs != null)
														Main.gpgs.clearSaveUA();
													
													HCLib.clearGlobalProperties();
													HCLib.saveGlobalProperties();
													
													for (int k = 0; k < 30; k++)
													{
														MenuZaz.zabraliPlat[k] = false;
														MenuZaz.zabraliBez[k] = false;
													}
													MenuZaz.zameniliPlashki[2] = MenuZaz.zameniliPlashki[1] = MenuZaz.zameniliPlashki[0] = false;
													MenuZaz.saveZaz();
													
													MenuNewMode.ClearAllMM();
												}
												else
													if (events[i][1] == TYPE_END)
													{
														// Cycles 1, 2, 3, 4 and back to 1, which keeps
														// typeEndGameStr[typeEndGame - 1] in range.
														GameConfig.typeEndGame++;
														if (GameConfig.typeEndGame >= 5)
															GameConfig.typeEndGame = 1;
														
														setParameters();
													}
													else
														if (events[i][1] == OPEN_ALL_LEVEL)
														{
															// Starts from a fresh profile, marks levels
															// 0..currentLevel-1 as passed and levels up to 119
															// as untouched, sets paramPlus[31] by level band,
															// and asks the map to refresh from the top.
															gameData.initNewGame();
															
															for (int k = 0; k < currentLevel; k++)
															{
																// The status follows the chosen end type: Gold (1)
																// gives 3, Silver gives 2, Pass gives 1 and Lose
																// gives 0.
																gameData.lvlStatus[0][k] = 3 - (GameConfig.typeEndGame - 1);
																gameData.lvlEnd[0][k] = 1;
															}
															for (int k = currentLevel; k < 120; k++)
																gameData.lvlStatus[0][k] = 0;
															
															// Bands of 20 levels: the default count of 30 gives
															// 2, and 85 gives 5. A count of 101 or more leaves
															// whatever value initNewGame set.
															if (currentLevel < 21)
																gameData.paramPlus[31] = 1;
															else
																if (currentLevel < 41)
																	gameData.paramPlus[31] = 2;
																else
																	if (currentLevel < 61)
																		gameData.paramPlus[31] = 3;
																	else
																		if (currentLevel < 81)
																			gameData.paramPlus[31] = 4;
																		else
																			if (currentLevel < 101)
																				gameData.paramPlus[31] = 5;
															
															MenuMapsMain.ShiftY = 0;
															MenuMapsMain.isRefresh = true;
														
															gameData.saveUserData();
														}
														else
															if (events[i][1] == ADD_CURRENT_LEVEL)
															{
																currentLevel++;
																if (currentLevel > 119)
																	currentLevel = 119;
																setParameters();
															}
															else
																if (events[i][1] == SUB_CURRENT_LEVEL)
																{
																	currentLevel--;
																	if (currentLevel < 8)
																		currentLevel = 8;
																	setParameters();
																}
																else
																	if (events[i][1] == FPS_ON_OFF)
																	{
																		// Besides toggling the FPS display, this clears the
																		// lesson, closes modal window 0 and reshows and
																		// updates the map.
																		MG_WINDOW.isFPS = !MG_WINDOW.isFPS;
																		
																		gameData.isLesson = -1;
																		MG_ENGINE.UI.CloseModalWindow(0);
																		MenuMapsMain.ShowForm(true);
																		MenuMapsMain.update();
																	}
																	else
																		if (events[i][1] == SHOP_MAX_LEVEL)
																		{
																			// shopInfo[j][1] acts as the item's top level. Items
																			// whose top level is 1 are set to 0 rather than 1,
																			// so those stay closed while every other item is
																			// maxed.
																			for (int j = 0; j < gameData.shopInfo.length; j++)
																			{
																				gameData.shopLevel[j] = gameData.shopInfo[j][1];
																				if (gameData.shopInfo[j][1] == 1)
																					gameData.shopLevel[j] = 0;
																			}
																		}
																		else
																			if (events[i][1] == SHOP_ADD_LEVEL)
																			{
																				// Raises each shop item by one level, never beyond
																				// its top level. None of the shop handlers call
																				// setParameters or save.
																				for (int j = 0; j < gameData.shopInfo.length; j++)
																					if (gameData.shopLevel[j] < gameData.shopInfo[j][1])
																						gameData.shopLevel[j]++;
																			}
																			else
																				if (events[i][1] == SHOP_CLEAR_LEVEL)
																				{
																					// The first four shop items go back to level 1 and
																					// all others to 0.
																					for (int j = 0; j < gameData.shopInfo.length; j++)
																						if (j < 4)
																							gameData.shopLevel[j] = 1;
																						else
																							gameData.shopLevel[j] = 0;
																				}
																				else
																					if (events[i][1] == DAILY_BONUS)
																					{
																						// Cycles 0..30; a value of 0 changes nothing. Any
																						// other value n stores Game_DAYLYBONUS as n - 1, so
																						// pressing until 5 gives a bonus index of 4.
																						MenuMapsMain.dailybonusCheat++;
																						if (MenuMapsMain.dailybonusCheat > 30)
																							MenuMapsMain.dailybonusCheat = 0;
																						if (MenuMapsMain.dailybonusCheat != 0)
																						{
																							gameData.Game_DAYLYBONUS = MenuMapsMain.dailybonusCheat - 1;
																							gameData.lastDay = GameUtility.getGameDay(System.currentTimeMillis()) - 1;//- чтобы показывал
																							HCLib.setGlobalProperty("db_day", 0);//- чтобы можно было взять
																							HCLib.saveGlobalProperties();
																							setParameters();
																							gameData.saveUserData();
																						}
																					}
																					else
																						if (events[i][1] == NUM_AWARD)
																						{
																							MenuNewMode.ClearAllMM();
																						}
																						else
																							if (events[i][1] == OPEN_ALL_AWARD)
																							{
																								// After unlocking every award, shop items whose top
																								// level is 1 are set back to level 0 with their
																								// check box cleared, so unlocking awards leaves
																								// those items closed.
																								OpenAllAward();
																								setParameters();
																								for (int j = 0; j < gameData.shopInfo.length; j++)
																									if (gameData.shopInfo[j][1] == 1)
																									{
																										gameData.shopLevel[j] = 0;
																										gameData.shopCheckBox[j] = 0;
																									}
																							}
																							else
																								if (events[i][1] == TEST_LESSON_4_LVL)
																								{
																									// setParameters runs right after the reset and
																									// before money is set to 80, so the labels show the
																									// fresh profile until the next refresh. The lesson
																									// presets below work the same way and differ only in
																									// how many lessonState entries, levels and shop
																									// levels they set.
																									gameData.initNewGame();
																									setParameters();
																									for (int j = 0; j < 18; j++)
																										gameData.lessonState[j] = 1;
																									gameData.lvlStatus[0][0] = gameData.lvlStatus[0][1] = 3;
																									gameData.money = 80;
																									
																									MenuMapsMain.isRefresh = true;
																									
																									gameData.saveUserData();
																								}
																								else
																									if (events[i][1] == TEST_LESSON_5_LVL)
																									{
																										gameData.initNewGame();
																										setParameters();
																										for (int j = 0; j < 31; j++)
																											gameData.lessonState[j] = 1;
																										gameData.lvlStatus[0][0] = gameData.lvlStatus[0][1] = gameData.lvlStatus[0][2] = gameData.lvlStatus[0][3] = 3;
																										gameData.shopLevel[4] = 1;
																										gameData.money = 80;
																										
																										MenuMapsMain.isRefresh = true;
																										
																										gameData.saveUserData();
																									}
																									else
																										if (events[i][1] == TEST_LESSON_8_LVL)
																										{
																											gameData.initNewGame();
																											setParameters();
																											for (int j = 0; j < 36; j++)
																												gameData.lessonState[j] = 1;
																											gameData.lvlStatus[0][0] = gameData.lvlStatus[0][1] = gameData.lvlStatus[0][2] = gameData.lvlStatus[0][3] = 3;
																											gameData.lvlStatus[0][4] = gameData.lvlStatus[0][5] = gameData.lvlStatus[0][6] = 3;
																											gameData.shopLevel[4] = 2;
																											gameData.money = 80;
																											
																											gameData.saveUserData();
																										}
																										else
																											if (events[i][1] == VCHERA)
																											{
																												// Game day minus one, written both as the special
																												// offer day and as lastDay, so day-based checks see
																												// the last visit as the previous day.
																												int thisDay = GameUtility.getGameDay(System.currentTimeMillis()) - 1;
																												
																												HCLib.setGlobalProperty("sof_day", thisDay);
																												HCLib.saveGlobalProperties();
																												
																												gameData.lastDay = thisDay;
																												
																												HCLib.setGlobalProperty("db_day", 0);
																												HCLib.saveGlobalProperties();
																												gameData.saveUserData();
																												
																												// Zeroes two counters in the "lnoro" preferences;
																												// commit writes them synchronously before the
																												// handler returns.
																												SharedPreferences.Editor editor = AppCtrl.context.getSharedPreferences("lnoro", Context.MODE_PRIVATE).edit();
																												editor.putInt("dayKolRV", 0);
																												editor.putInt("cntKolRV", 0);
																												editor.commit();
																											}
																											else
																												if (events[i][1] == CLEAR_ANIMALS_LEV)
																												{
																													if (Main.gpgs != null)
																														Main.gpgs.clearSaveUA();
																												}
																												else
																													if (events[i][1] == PROFILE_ALL_VIP)
																													{
																														for (int j = 0; j < gameData.shopInfo.length; j++)
																															if (gameData.shopInfo[j][1] == 1)
																																gameData.shopLevel[j] = 1;
																													}
																													else
																														if (events[i][1] == SAVE_GPGS)
																														{
																															// Cloud save and load run only when Main.gpgs exists
																															// and reports a signed-in player; otherwise the
																															// click does nothing.
																															if ((Main.gpgs != null) && Main.gpgs.isSignedIn())
																																	Main.gpgs.processSave();
																														}
																														else
																															if (events[i][1] == LOAD_GPGS)
																															{
																																if ((Main.gpgs != null) && Main.gpgs.isSignedIn())
																																	Main.gpgs.loadFromSnapshot(null);
																															}
																															else
																																if (events[i][1] == SHOW_OFFER)
																																{
																																	// The offer opens only when Main.canKupit(40) allows
																																	// it, and the console closes first so the offer
																																	// window replaces it.
																																	if (Main.canKupit(40))
																																	{
																																		Close();
																																		MenuSpecOffer.ShowForm(soId, 1, true, false);
																																	}
																																}
																																else
																																	if (events[i][1] == ADD_SOF)
																																	{
																																		// Wraps to 0 past the last offer in
																																		// MenuSpecOffer.zeSof, while SUB_SOF stops at 0
																																		// instead of wrapping.
																																		soId++;
																																		if (soId >= MenuSpecOffer.zeSof.length)
																																			soId = 0;
																																		setParameters();
																																	}
																																	else
																																		if (events[i][1] == SUB_SOF)
																																		{
																																			soId--;
																																			if (soId < 0)
																																				soId = 0;
																																			setParameters();
																																		}
																																		else
																																			if (events[i][1] == SHOW_AWARD)
																																			{
																																				Close();
																																				needShowNagrada = true;
																																			}
																																			else
																																				if (events[i][1] == ADD_AWARD)
																																				{
																																					// Wraps from 27 to 0. Neither award handler calls
																																					// setParameters, so object 53 shows the new number
																																					// only on the next refresh.
																																					nagNom++;
																																					if (nagNom > 27)
																																						nagNom = 0;
																																				}
																																				else
																																					if (events[i][1] == SUB_AWARD)
																																					{
																																						nagNom--;
																																						if (nagNom < 0)
																																							nagNom = 0;
																																					}
																																					else
																																						if (events[i][1] == VERS)
																																						{
																																							Close();
																																							MenuKnoKrest.ShowForm(1);
																																						}
																																						else
																																							if (events[i][1] == T406)
																																							{
																																								Close();
																																								MenuRateIt.ShowForm();
																																							}
																																							else
																																							{
																																								//- buttons 58 and 59 do nothing
																																								if (events[i][1] == 58)
																																								{
																																								}
																																								if (events[i][1] == 59)
																																								{
																																								}
																																								// Takes 10 minutes (600000 ms) off the event end
																																								// time. If that makes the end time 0 or not later
																																								// than now, the event is hidden and cleared.
																																								if (events[i][1] == 63)
																																								{
																																									if (MenuMapsMain.FW_eventState > 0)
																																									{
																																										MenuMapsMain.FW_end_time -= 60000 * 10;
																																										
																																										if ((MenuMapsMain.FW_end_time == 0) || (MenuMapsMain.FW_end_time - System.currentTimeMillis() <= 0))
																																										{
																																											MenuMapsMain.eventVis = 0;
																																											MenuMapsMain.clearEvent();
																																										}
																																									}
																																									
																																									// Every event-section handler saves the event state
																																									// and redraws the event labels, even when no event
																																									// is running and nothing changed.
																																									MenuMapsMain.saveEventLocal(true);
																																									setParametersEvent();
																																								}
																																								if (events[i][1] == 65)
																																								{
																																									if (MenuMapsMain.FW_eventState > 0)
																																									{
																																										MenuMapsMain.FW_end_time += 60000 * 10;
																																									}
																																									
																																									MenuMapsMain.saveEventLocal(true);
																																									setParametersEvent();
																																								}
																																								if (events[i][1] == 66)
																																								{
																																									if (MenuMapsMain.FW_eventState > 0)
																																									{
																																										// The stage is kept in 0..19, shown as 1..20.
																																										MenuMapsMain.FW_itap--;
																																										if (MenuMapsMain.FW_itap < 0)
																																											MenuMapsMain.FW_itap = 0;
																																									}
																																									
																																									MenuMapsMain.saveEventLocal(true);
																																									setParametersEvent();
																																								}
																																								if (events[i][1] == 68)
																																								{
																																									if (MenuMapsMain.FW_eventState > 0)
																																									{
																																										MenuMapsMain.FW_itap++;
																																										if (MenuMapsMain.FW_itap > 19)
																																											MenuMapsMain.FW_itap = 19;
																																									}
																																									
																																									MenuMapsMain.saveEventLocal(true);
																																									setParametersEvent();
																																								}
																																								if (events[i][1] == 73)
																																								{
																																									if (MenuMapsMain.FW_eventState > 0)
																																									{
																																										Game.FWitogoLevel += 10;
																																									}
																																									
																																									MenuMapsMain.saveEventLocal(true);
																																									setParametersEvent();
																																								}
																																								if (events[i][1] == 72)
																																								{
																																									if (MenuMapsMain.FW_eventState > 0)
																																									{
																																										// Collected count goes up or down in steps of 10 and
																																										// never below 0.
																																										Game.FWitogoLevel -= 10;
																																										if (Game.FWitogoLevel < 0)
																																											Game.FWitogoLevel = 0;
																																									}
																																									
																																									MenuMapsMain.saveEventLocal(true);
																																									setParametersEvent();
																																								}
																																								if (events[i][1] == 70)
																																								{
																																									if (MenuMapsMain.FW_eventState > 0)
																																									{
																																										// Toggles between 1 and 2; any other starting value
																																										// becomes 1.
																																										if (MenuMapsMain.FW_logika == 1)
																																											MenuMapsMain.FW_logika = 2;
																																										else
																																											MenuMapsMain.FW_logika = 1;
																																									}
																																									
																																									MenuMapsMain.saveEventLocal(true);
																																									setParametersEvent();
																																								}
																																							}
																																						}

					}

		return true;
	}

	/**
	 * Only the D-pad up key closes the console, but true is returned for every key.
	 */
	@Override
	public boolean PerformKeyDown(int keycode)
	{
		if (keycode == KeyEvent.KEYCODE_DPAD_UP)
		{
			Close();
		}
		return true;
	}
	
	/**
	 * Marks every award as unlocked by setting the first field of each awardState row to 1.
	 */
	private void OpenAllAward()
	{
		for (int i = 0; i < gameData.awardInfo.length; i++)
			gameData.awardState[i][0] = 1;
	}
	
	/**
	 * Counts awardState rows whose first field is 1, over the length of awardInfo.
	 */
	private int GetMyAward()
	{
		int res = 0;
		
		for (int i = 0; i < gameData.awardInfo.length; i++)
		{
			if (gameData.awardState[i][0] == 1)
				res++;
		}
		
		return res;
	}

	/**
	 * 
	 * @param type - тип ивента
	 */
	private void vklEvent(final int type)
	{
		MenuMapsMain.eventInited = true;
		MenuMapsMain.needToOpenEventDial = false;
		
		MenuMapsMain.eventVis = 0;
		MenuMapsMain.clearEvent();
		
		// Property defaults apply when no value is set: level 10 for type 0 and level 4 for type
		// 1.
		int event_lvl = (type == 0 ? Strings.getProperty("FW_start_lvl_PIE", 10) : (type == 1 ? Strings.getProperty("FW_start_lvl_BOARS", 4) : 1000));
		int lvl_game = gameData.getNextLevel(0);
		
		if (lvl_game < event_lvl)
			return;
		
		//- определяем logika
		String amp_group = HCLib.getGlobalProperty("AMP_test_group", "a").equalsIgnoreCase("b") ? "b" : "a";
		String tmpEventStr1 = "event_reward_afterlvl_" + amp_group;
		int tmpEventLogika = Strings.getProperty(tmpEventStr1, 1);
		
		MenuMapsMain.FW_eventState = 1;
		// The event runs for 10 minutes from now, with the stage and the running total reset to 0.
		MenuMapsMain.FW_end_time = System.currentTimeMillis() + 60000 * 10;
		MenuMapsMain.FW_type = type;
		MenuMapsMain.FW_itogo = 0;
		MenuMapsMain.FW_itap = 0;
		MenuMapsMain.FW_logika = tmpEventLogika;
		String FW_logika_str = "reward_pie1";
		
		// Reward tables are split by the player's next level: below 30, below 70, and 70 or more.
		// copyOf gives MenuMapsMain its own array, so later edits do not touch MenuEvent's tables.
		if (MenuMapsMain.FW_type == 1) 
		{
			if (lvl_game < 30)
			{
				//- возьмем массив с наградами
				MenuMapsMain.FW_davat = Arrays.copyOf(MenuEvent.FW_davat_kaban0, MenuEvent.FW_davat_kaban0.length);
				FW_logika_str = "reward_boars1";
			}
			else
				if (lvl_game < 70)
				{
					MenuMapsMain.FW_davat = Arrays.copyOf(MenuEvent.FW_davat_kaban1, MenuEvent.FW_davat_kaban1.length);
					FW_logika_str = "reward_boars2";
				}
				else
				{
					MenuMapsMain.FW_davat = Arrays.copyOf(MenuEvent.FW_davat_kaban2, MenuEvent.FW_davat_kaban2.length);
					FW_logika_str = "reward_boars3";
				}
		}
		else
		{
			if (lvl_game < 30)
			{
				//- возьмем массив с наградами
				MenuMapsMain.FW_davat = Arrays.copyOf(MenuEvent.FW_davat_pirog0, MenuEvent.FW_davat_pirog0.length);
				FW_logika_str = "reward_pie1";
			}
			else
				if (lvl_game < 70)
				{
					MenuMapsMain.FW_davat = Arrays.copyOf(MenuEvent.FW_davat_pirog1, MenuEvent.FW_davat_pirog1.length);
					FW_logika_str = "reward_pie2";
				}
				else
				{
					MenuMapsMain.FW_davat = Arrays.copyOf(MenuEvent.FW_davat_pirog2, MenuEvent.FW_davat_pirog2.length);
					FW_logika_str = "reward_pie3";
				}
		}
		
		// The key joins the reward name with the group; for type 1, level 45 and group b it is
		// "reward_boars2_event_b".
		MenuMapsMain.utochnitDavat(FW_logika_str + "_event_" + amp_group); 
			
		//- Analytics
		DTDCustomEventParameters param = new DTDCustomEventParameters();
		param.add("event_name", (MenuMapsMain.FW_type == 1 ? "boars_event" : "pie_event"));
		Main.SendD2DEvent("LiveOps_Event_Started", param);
		
		MenuMapsMain.saveEventLocal(true);
		
		// Visibility, the button animation and the dialog flag are set only after the event is
		// saved. Slot 28 of the map's button animations takes the sprite for this event type from
		// eventAnimID_.
		MenuMapsMain.eventVis = 1;
		
		MenuMapsMain.buttonAnimID[28] = MenuMapsMain.eventAnimID_[MenuMapsMain.FW_type];
		MenuMapsMain.buttonAnim[28] = MG_ENGINE.Render.GetSprite(MenuMapsMain.buttonAnimID[28]);
	
		MenuMapsMain.needToOpenEventDial = true;
	}
}
