/*
 * Holds the farm game's shared state as public static fields and loads its data tables from
 * resources through MG_RM. The state covers coins, gems (Game_VIPCOIN), lives with their refill
 * timer, boosters, shop levels, level stars and times, awards and lessons. The load methods fill
 * the GameConfig and paramFarm tables: loadParam must run before loadBalans, and loadLevel must
 * run before initNewGame and TorPerLevelRefresh, because each later method indexes arrays the
 * earlier one created. Menus and the game change the state through commandGame, buyMoneyBox,
 * addStatistic and addForce. calcForce turns elapsed time into restored lives, and addForce saves
 * the profile after every change.
 */
package com.mg.games.ourfarm;

import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.Strings;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.drivers.MG_RM;
import com.mg.engine.utility.MG_DATA_BUFFER;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.game.farm.level;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.menu.MenuConsole;
import com.mg.games.ourfarm.menu.MenuMapsMain;
import com.mg.games.ourfarm.menu.MenuNewMode;
import com.mg.games.ourfarm.menu.MenuOurFarm;
import com.mg.games.ourfarm.menu.MenuZaz;

import java.nio.ByteBuffer;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class gameData
{

   public static int             end_level_num               = 0;
   public static boolean         isCheat                     = true;
   public static boolean         isDebug                     = true;
   public static boolean         isGates                     = true;
   public static boolean         isDads                      = false;
   public static boolean         isShowBanners               = true;
   public final static int       VIP_NONE                    = -1;            // отсутствует

   /**
    * VIP item ids 10 to 22 equal the shopInfo and shopNameForAnalit row indexes of the matching
    * paid items: 10 is the turbo truck, 13 the pump, 19 the speckled hen and 22 the super
    * warehouse. VIP_LIST holds these ids next to VIP_NONE and VIP_RANDOM.
    */
   public final static int       VIP_CAR                     = 10;
   public final static int       VIP_COPTER                  = 11;
   public final static int       VIP_FLY                     = 12;
   public final static int       VIP_WELL                    = 13;
   public final static int       VIP_WELLAUTO                = 14;
   public final static int       VIP_CAT                     = 15;
   public final static int       VIP_SUPERCAT                = 16;
   public final static int       VIP_DOG                     = 17;
   public final static int       VIP_SUPERDOG                = 18;
   public final static int       VIP_GOLDHEN                 = 19;
   public final static int       VIP_CAGE                    = 20;
   public final static int       VIP_CAGESUPER               = 21;
   public final static int       VIP_STORE                   = 22;
   /**
    * Farm ids index lvlStatus and lvlTime and fill column 10 of farmInfo; getNextLevel handles
    * FARM_PAID without reading any table.
    */
   public final static int       FARM_FREE                   = 0;
   public final static int       FARM_NEXT                   = 1;
   public final static int       FARM_PAID                   = 2;
   public final static int       SHADDOW_OFF                 = 0;
   public final static int       SHADDOW_ON                  = 1;

   /**
    * Indexes into paramPlus. Within this class, only PARAM_LOCK_GATE is read or written, by
    * initNewGame and calcGate.
    */
   public final static int       PARAM_SHOW_RATEIT           = 3;

   public final static int       PARAM_PLAY_TIME             = 1;

   public final static int       PARAM_SHOP_BUY              = 5;
   public static final int       PARAM_CONECT_FACEBOOK       = 32;
   public static final int       PARAM_GPGS_VAL              = 0;
   public final static int       PARAM_IS_STARTERPACK        = 2;
   public final static int       PARAM_ISPAY                 = 4;
   public final static int       PARAM_LAST_EXCHANGE         = 30;
   public final static int       PARAM_LOCK_GATE             = 31;

   /**
    * Command ids that commandGame dispatches on; each case reads its arguments from the params
    * array.
    */
   public final static int       GAME_COMMAND_ISMONEY        = 1;
   public final static int       GAME_COMMAND_BUY_LEVEL      = 2;
   public final static int       GAME_COMMAND_ISMAX_LEVEL    = 3;
   public final static int       GAME_COMMAND_OPEN_FARM      = 4;
   public final static int       GAME_COMMAND_ADD_MONEY      = 5;
   public final static int       GAME_COMMAND_LEVEL_COMPLETE = 6;
   public final static int       GAME_COMMAND_ISVIPCOIN      = 7;
   public final static int       GAME_COMMAND_GET_VIP        = 8;
   public final static int       GAME_COMMAND_BOOSTER_NUM    = 9;
   public final static int       GAME_COMMAND_BOOSTER_ADD    = 10;

   public static String          Gamer_Name                  = "PLAYER";

   /**
    * Coins, spent on shopInfo rows with positive prices and added through GAME_COMMAND_ADD_MONEY
    * or money box type 1.
    */
   public static int             money;
   /**
    * Current lives, kept between 0 and Game_ForceMax by addForce.
    */
   public static int             Game_Force;
   public static int             levelCompleteNum            = 0;
   public static int             start_level_num             = 0;
   /**
    * Time, on the MG_ENGINE.TimeNow clock, when the next life comes back, or -1 when no refill is
    * running; addForce, calcForce and getTimeFullRestoreLife all read it.
    */
   public static long            force;
   public static int             highScoreCurrentUser;
   public static int             Game_ForceMax               = 3;

   /**
    * Gem balance; rows with negative prices in shopInfo and money box prices in column 5 are paid
    * from it.
    */
   public static int             Game_VIPCOIN                = 300;
   public static int             Game_TIMEBONUS              = 15;
   public static int             Game_DAYLYBONUS;
   /**
    * Four one-byte booster counters packed big-endian into one int; GAME_COMMAND_BOOSTER_NUM and
    * GAME_COMMAND_BOOSTER_ADD take the byte index 0 to 3.
    */
   public static int             Game_Booster;

   public static int             Game_FirstStart;


   public static int             Sound                       = 1;
   public static int             Music                       = 1;

   /**
    * One row per awardInfo row, holding {state, progress}. State 0 is open, addStatistic sets 1
    * when the target is reached, syncAwardGPGS sets 2, and only state 2 counts in GetAwardsGems.
    */
   public static int[][]         awardState;


   public static long[]          timeVIP                     = new long[7];
   /**
    * Current upgrade level of each shopInfo row, at the same index; initNewGame starts it from
    * column 0 and BUY_LEVEL raises it by one.
    */
   public static int[]           shopLevel;
   /**
    * Copy of the first ten shop levels, made by setShopLevelForVIP and read back by
    * restoreShopLevelAfterVIP.
    */
   public static int[]           shopLevelBeforVIP;
   public static int             isLesson                    = -1;
   /**
    * Marker value in lvlStatus for a level not yet opened; getNextLevel and getOpenLevel compare
    * cells against it.
    */
   public static int             LVL_HIDDEN;
   public static final int       levelGroup                  = 3;
   /**
    * Per farm, per level index: lvlStatus holds the best star count and lvlTime the best time,
    * both written by GAME_COMMAND_LEVEL_COMPLETE.
    */
   public static int[][]         lvlStatus;
   public static int[][]         lvlTime;
   public static int[][]         lvlFirst;
   public static int[][]         lvlEnd;
   /**
    * Level count of the free farm; getNextLevel returns MAX_LEVEL once levels 0 to 119 are all
    * open, and getCurrentStar sums only these cells.
    */
   public final static int       MAX_LEVEL                   = 120;                        //最大关卡数

   public static int[]           shopCheckBox;
   public static int[]           farmAvail;
   public static int[]           paramPlus                   = new int[100];
   /**
    * Time for one life to refill, 20 minutes, which is 1,200,000 ms.
    */
   public final static int       timeRestore                 = 20 * 60 * 1000;
   /**
    * Mask for the stored prices in moneyBuy; applying it a second time through getMoneyBuy
    * restores the plain value.
    */
   public final static int       xor                         = 0x12344321;

   public static int             providerID;
   public static long            timeOutLife;

   public static boolean         isShowRateItInCurrenSession = false;
   public static String          LINK_RateIt;

   /**
    * One row of twelve ints per lesson; lessonLevelId and lessonLevel refer to rows by their
    * index, and no column is read inside this class.
    */
   public static int[][]         lessonInfo                  = {
      { 300, 200, 218, 460, 296, 2, 0, 0, 0, 0, 0, 0 }, { 300, 10, 470, 220, 1, 2, -1, 1, 0, 0, 0, 0 },
      { 300, 10, 470, 100, 2, 2, 2, 1, 0, 0, 0, 0 }, { 50, 420, 870, 80, 3, 2, -1, 1, 0, 0, 0, 0 },
      { 50, 420, -20, 30, 4, 2, 4, 1, 0, 120, 1, 0 }, { 300, 10, 0, 0, 5, 2, 5, 1, 0, 0, 0, 0 },
      { 300, 10, 0, 0, 6, 2, 5, 1, 0, 0, 0, 0 }, { 50, 420, 510, 280, 7, 2, -1, 1, 0, 0, 0, 0 },
      { 50, 420, 615, 540, 8, 2, 6, 1, 0, 0, 0, 0 }, { 50, 420, 870, 80, 9, 2, -1, 1, 0, 0, 0, 0 },
      { 50, 420, 550, 480, 10, 0, 7, 1, 0, 0, 0, 0 }, { 300, 420, 565, 125, 11, 0, 8, 1, 0, 0, 0, 0 },
      { 300, 420, 105, 145, 12, 0, 9, 1, 0, 0, 0, 0 }, { 300, 420, 565, 125, 13, 0, 8, 1, 0, 0, 0, 0 },
      { 50, 100, 705, 300, 16, 0, -1, 1, 0, 0, 0, 0 }, { 50, 100, 440, 490, 17, 0, 10, 1, 0, 0, 0, 0 },
      { 50, 100, 820, 500, 49, 0, -1, 1, 0, 0, 0, 0 }, { 50, 100, 560, 310, 50, 0, -1, 1, 0, 0, 0, 0 },
      { 50, 100, 515, 440, 51, 1, -1, 1, 0, 0, 0, 0 }, { 50, 100, 425, 540, 52, 1, 12, 1, 0, 0, 0, 0 },
      { 350, 50, 70, 280, 53, 1, 13, 1, 0, 0, 0, 0 }, { 50, 10000, 512, 510, 54, 1, 14, 1, 0, 0, 0, 0 },
      { 50, 100, 755, 260, 59, 1, 15, 1, 0, 0, 0, 0 }, { 50, 100, 425, 460, 61, 1, 16, 1, 0, 0, 0, 0 },
      { 50, 100, 730, 260, 62, 1, -1, 1, 0, 0, 0, 0 }, { 50, 100, 730, 260, 63, 1, 17, 1, 0, 0, 0, 0 },
      { 50, 100, 670, 290, 65, 1, 18, 1, 0, 0, 0, 0 }, { 50, 420, -20, 30, 64, 3, 4, 1, 0, 120, 1, 0 },
      { 50, 10, 0, 0, 67, 3, -1, 1, 0, 0, 0, 0 }, { 50, 10, 0, 0, 74, 3, 19, 1, 0, 0, 0, 0 },
      { 550, 10, 0, 0, 75, 3, -1, 1, 0, 0, 0, 0 }, { 550, 10, 70, 30, 165, 4, 20, 1, 0, 120, 1, 0 },
      { 50, 10, 0, 0, 166, 4, -1, 1, 0, 0, 0, 0 }, { 50, 10, 0, 0, 167, 4, 21, 1, 0, 0, 0, 0 },
      { 50, 10, 0, 0, 77, 4, -1, 1, 0, 0, 0, 0 }, { 50, 10, 0, 0, 168, 4, -1, 1, 0, 0, 0, 0 },
      { 550, 10, 100, 260, 169, 4, 22, 1, 0, 0, 0, 0 }, { 550, 10, 425, 460, 170, 4, 16, 1, 0, 0, 0, 0 },
      { 50, 420, 870, 80, 171, 4, -1, 1, 0, 0, 0, 0 }, { 350, 250, 510, 60, 172, 5, -1, 1, 0, 0, 0, 0 },
      { 350, 250, 2510, 60, 173, 5, -1, 1, 0, 0, 0, 0 }, { 350, 250, 720, -10, 174, 5, -1, 1, 0, 0, 0, 0 },
      { 300, 200, 218, 460, 143, 2, -1, 0, 0, 0, 0, 0 }, { 300, 200, 3000, 0, 307, 3, -1, 1, 0, 0, 0, 0 },
      { 300, 200, 3000, 0, 308, 3, -1, 1, 0, 0, 0, 0 }, { 300, 200, 3000, 0, 309, 3, -1, 1, 0, 0, 0, 0 },
      { 300, 200, 3000, 0, 310, 3, -1, 1, 0, 0, 0, 0 }, { 300, 200, 3000, 0, 311, 3, -1, 1, 0, 0, 0, 0 },
      { 300, 200, 3000, 0, 312, 3, -1, 1, 0, 0, 0, 0 }, { 300, 200, 3000, 0, 313, 3, -1, 1, 0, 0, 0, 0 },
      { 300, 200, 3000, 0, 314, 3, -1, 1, 0, 0, 0, 0 }, { 300, 200, 3000, 0, 314, 3, -1, 1, 0, 0, 0, 0 },
      { 300, 200, 3000, 0, 314, 3, -1, 1, 0, 0, 0, 0 }, { 300, 200, 3000, 0, 314, 3, -1, 1, 0, 0, 0, 0 },
      { 300, 200, 3000, 0, 314, 3, -1, 1, 0, 0, 0, 0 }, { 300, 200, 3000, 0, 314, 3, -1, 1, 0, 0, 0, 0 },
      { 300, 200, 3000, 0, 314, 3, -1, 1, 0, 0, 0, 0 }, { 300, 200, 3000, 0, 343, 3, -1, 1, 0, 0, 0, 1 },
      { 350, 250, 900, 500, 344, 5, 24, 1, 0, 0, 0, 0 }, { 300, 200, 3000, 0, 384, 3, -1, 1, 0, 0, 0, 0 },
      { 300, 200, 3000, 0, 414, 2, -1, 1, 0, 0, 0, 0 }, { 250, 250, -10, 140, 336, 5, -1, 1, 0, 0, 0, 0 },
      { 250, 250, -10, 222, 333, 5, -1, 1, 0, 0, 0, 0 }, { 250, 250, -10, 304, 335, 5, -1, 1, 0, 0, 0, 0 },
      { 250, 250, -10, 386, 334, 5, -1, 1, 0, 0, 0, 0 } };

   /**
    * Two rows of VIP item ids, mixing the VIP_ ids with VIP_NONE (-1) and VIP_RANDOM (1000);
    * nothing in this class reads it.
    */
   public static int[][]         VIP_LIST                    = {
      { -1, -1, -1, -1, -1, -1, -1, -1, 19, 10, 22, 13, 19, 11, 22, 19, 10, 19, 21, 1000, 14, 19, 22, 1000, 22, 19, 1000, 12, 1000, 19,
         1000, 22, 11, 1000, 1000, 10, 1000, 1000, 11, 1000, 1000, 12, 16, 22, 1000, 18, 10, 22, 1000, 11, 22, 1000, 1000, 1000, 12, 1000,
         1000, 22, 1000, 10, 22, 1000, 11, 1000, 21, 12, 1000, 1000, 22, 12, 1000, 11, 1000, 1000, 1000, 1000, 22, 12, 1000, 1000 },
      { 19, 10, 22, 14, 12, 21, 22 } };

   public static int             listNumBank                 = 3;

   /**
    * Returns the index of the first hidden level of a farm, which is the level to play next. For
    * the free farm, if levels 0 to 4 are open and cell 5 equals LVL_HIDDEN, the result is 5; if
    * cells 0 to 119 are all open, the check i == MAX_LEVEL returns 120. The second farm scans only
    * 7 cells and gives -1 when all 7 are open; the paid farm always gives 0.
    */
   public static int             getNextLevel(int farm) {
      if(farm == gameData.FARM_PAID) {
         return 0;
      } else {
         int[] tab = lvlStatus[farm];
         if(farm == FARM_FREE) {
            for(int i = 0; i < MAX_LEVEL + 1; i++) {
               if(tab[i] == LVL_HIDDEN || i == MAX_LEVEL) {
                  return i;
               }
            }
         } else if(farm == FARM_NEXT) {
            for(int i = 0; i < 7; i++) {
               if(tab[i] == LVL_HIDDEN) {
                  return i;
               }
            }
         }
      }
      return -1;
   }

   /**
    * Adds up the positive star counts of the first MAX_LEVEL free-farm levels, so cells with 3, 2
    * and 0 stars add 5; STAT_CALC_STAR and its star awards use this total.
    */
   public static int             getCurrentStar() {
      int result = 0;
      int[] tab = lvlStatus[0];
      for(int i = 0; i < MAX_LEVEL; i++) {
         if(tab[i] > 0) {
            result += tab[i];
         }
      }
      return result;
   }

   /**
    * Counts every cell of the farm's status row that is not LVL_HIDDEN, over the whole array (1000
    * cells after initNewGame) and not only the first MAX_LEVEL.
    */
   public static int             getOpenLevel(int farm) {
      int[] tab = lvlStatus[farm];
      int result = 0;
      for(int i : tab) {
         if(i != LVL_HIDDEN) {
            result++;
         }
      }
      return result;
   }

   /**
    * Table that buyMoneyBox reads; it is set to moneyBoxTab_Booster on every purchase.
    */
   public static int[][]         moneyBoxTab;

   /**
    * Queue of up to six newly earned award ids, with -1 marking a free slot; addAward fills it and
    * getAwardOn counts it.
    */
   public static int[]           awardCurrent                = new int[] { -1, -1, -1, -1, -1, -1 };

   /**
    * Reads map.dat as six header ints into GameConfig, then mapItemN rows of five ints each. The
    * row array holds 300 rows, so a larger item count throws ArrayIndexOutOfBoundsException before
    * loading finishes.
    */
   public static void             loadMap() {
      GameConfig.mapInfo = new int[300][5];
      byte[] data = new MG_RM().getData("map.dat");
      MG_DATA_BUFFER buffer = new MG_DATA_BUFFER(data);
      GameConfig.mapN = buffer.readInt();
      GameConfig.sizeMap = buffer.readInt();
      GameConfig.boxWidth = buffer.readInt();
      GameConfig.boxHeight = buffer.readInt();
      GameConfig.typeSort = buffer.readInt();
      GameConfig.mapItemN = buffer.readInt();
      for(int j = 0; j < GameConfig.mapItemN; j++) {
         GameConfig.mapInfo[j][0] = buffer.readInt();
         GameConfig.mapInfo[j][1] = buffer.readInt();
         GameConfig.mapInfo[j][2] = buffer.readInt();
         GameConfig.mapInfo[j][3] = buffer.readInt();
         GameConfig.mapInfo[j][4] = buffer.readInt();
      }
   }

   public static void loadMapVIP()
   {
      // Room for 30 VIP map items of five ints each; mapItemVIPN must not exceed 30.
      GameConfig.mapInfoVIP = new int[30][5];
      byte[] data = new MG_RM().getData("mapvip.dat");
      MG_DATA_BUFFER buffer = new MG_DATA_BUFFER(data);
      // header values are not used for the VIP map
      buffer.readInt();
      buffer.readInt();
      buffer.readInt();
      buffer.readInt();
      buffer.readInt();
      // The sixth header int is the item count, read in the same position that loadMap uses for
      // mapItemN.
      GameConfig.mapItemVIPN = buffer.readInt();
      for(int j = 0; j < GameConfig.mapItemVIPN; j++) {
         GameConfig.mapInfoVIP[j][0] = buffer.readInt();
         GameConfig.mapInfoVIP[j][1] = buffer.readInt();
         GameConfig.mapInfoVIP[j][2] = buffer.readInt();
         GameConfig.mapInfoVIP[j][3] = buffer.readInt();
         GameConfig.mapInfoVIP[j][4] = buffer.readInt();
      }
   }

   /**
    * Level files by farm index: entry 0 fills paramFarm.Level[0] (free farm), and entry 1 fills
    * Level[1].
    */
   private static String[] nameFarm                         = { "level_free.dat", "level_vip.dat" };

   /**
    * Builds paramFarm.Level from two files plus one level made in code. Each file starts with a
    * level count followed by one byte array per level, which byteToLevel parses. Farm 2 holds a
    * single level from TorPerLevel, whose money and time limits stay 0 until TorPerLevelRefresh
    * sets them.
    */
   public static void     loadLevel(String path) {
      paramFarm.Level = new level[3][];

      for(int i = 0; i < 2; i++) {
         byte[] data = new MG_RM().getData(path + nameFarm[i]);
         MG_DATA_BUFFER buffer = new MG_DATA_BUFFER(data);
         int size = buffer.readInt();
         paramFarm.Level[i] = new level[size];
         for(int j = 0; j < size; j++) {
            paramFarm.Level[i][j] = byteToLevel(buffer.readArray());
         }
      }
      // Replaces the first value of the second animal row in free-farm levels 5 and 6 after
      // parsing. The file is read first, so these code values override whatever it holds, and both
      // levels must have at least two animal rows.
      paramFarm.Level[0][5].animal[1][0] = 7;
      paramFarm.Level[0][6].animal[1][0] = 8;

      paramFarm.Level[2] = new level[1];
      paramFarm.Level[2][0] = TorPerLevel();
   }


   /**
    * Reads the global parameter array, then the animal and place rows, from one file. Each animal
    * row has 14 columns: this file fills columns 4 to 7, 12 and 13, and loadBalans later fills
    * columns 0 to 3 and 8 to 11 of the same rows, so loadParam must run first.
    */
   public static void     loadParam(String path, String file) {

      byte[] data = new MG_RM().getData(path + file);
      MG_DATA_BUFFER buffer = new MG_DATA_BUFFER(data);
      paramFarm.param = buffer.readIntArray();
      int i = paramFarm.param[paramFarm.ANIMAL_NUM];
      paramFarm.animalObject = new int[i + 3][];
      for(int j = 0; j < i; j++) {
         paramFarm.animalObject[j] = new int[14];
         int[] tab = buffer.readIntArray();
         paramFarm.animalObject[j][4] = tab[0];
         paramFarm.animalObject[j][5] = tab[1];
         paramFarm.animalObject[j][6] = tab[2];
         paramFarm.animalObject[j][7] = tab[3];
         paramFarm.animalObject[j][12] = tab[4];
         paramFarm.animalObject[j][13] = tab[5];
      }
      // Three extra zero-filled rows after the last animal read from the file; loadBalans writes
      // rows 9 to 11 by copying whole rows.
      paramFarm.animalObject[i] = new int[14];
      paramFarm.animalObject[i + 1] = new int[14];
      paramFarm.animalObject[i + 2] = new int[14];
      i = paramFarm.param[paramFarm.PLACE_NUM];
      paramFarm.place = new int[i][];
      for(int k = 0; k < i; k++) {
         paramFarm.place[k] = buffer.readIntArray();
      }
      // Places 2, 3 and 5 get 35 added to column 0 and column 6 set to PLACE_WIDTH minus
      // UPGRADE_WIDTH. Since this runs after reading, the file values of those cells are
      // overridden.
      paramFarm.place[2][0] += 35;
      paramFarm.place[3][0] += 35;
      paramFarm.place[5][0] += 35;

      paramFarm.place[2][6] = paramFarm.param[paramFarm.PLACE_WIDTH] - paramFarm.param[paramFarm.UPGRADE_WIDTH];
      paramFarm.place[3][6] = paramFarm.param[paramFarm.PLACE_WIDTH] - paramFarm.param[paramFarm.UPGRADE_WIDTH];
      paramFarm.place[5][6] = paramFarm.param[paramFarm.PLACE_WIDTH] - paramFarm.param[paramFarm.UPGRADE_WIDTH];

   }

   /**
    * Reads the balance sections in a fixed order: well, store, car, product, three fabric tables,
    * the animal columns and cages. That order must match the file, because each readIntArray takes
    * the next array. Well, store, car and cage tables get one row more than the file holds, and
    * fixed row indexes are then shifted upward to fill it.
    */
   public static void     loadBalans(String path) {
      byte[] data = new MG_RM().getData(path + "balans.dat");
      MG_DATA_BUFFER buffer = new MG_DATA_BUFFER(data);
      //well
      int i = paramFarm.param[paramFarm.WELL_LEVEL];
      paramFarm.well = new int[i + 1][];

      for(int j = 0; j < i; j++) {
         paramFarm.well[j] = buffer.readIntArray();
      }

      // Extra top row, sized like row 0. When WELL_LEVEL is 6, this is row 6, which the loop below
      // fills.
      paramFarm.well[i] = new int[paramFarm.well[0].length];

      // Copies from the top down so each row moves before it is overwritten. Old row 5 becomes row
      // 6, and row 4 is copied into row 5, so rows 4 and 5 end up equal.
      for(int j = 0; j < paramFarm.well[5].length; j++) {
         paramFarm.well[6][j] = paramFarm.well[5][j];
         paramFarm.well[5][j] = paramFarm.well[4][j];
      }


      //store
      i = paramFarm.param[paramFarm.STORE_LEVEL];
      paramFarm.store = new int[i + 1][];

      for(int j = 0; j < i; j++) {
         paramFarm.store[j] = buffer.readIntArray();
      }


      paramFarm.store[i] = new int[paramFarm.store[0].length];

      // Same upward shift for the store: old row 4 moves to row 5, and row 3 is copied into row 4.
      for(int j = 0; j < paramFarm.store[4].length; j++) {
         paramFarm.store[5][j] = paramFarm.store[4][j];
         paramFarm.store[4][j] = paramFarm.store[3][j];
      }


      //car
      i = paramFarm.param[paramFarm.CAR_LEVEL];
      paramFarm.car = new int[i + 1][];
      for(int j = 0; j < i; j++) {
         paramFarm.car[j] = buffer.readIntArray();
      }

      paramFarm.car[i] = new int[paramFarm.car[0].length];

      // Three-row shift for cars, again top down. Rows 4, 5 and 6 move up one place, so rows 4 and
      // 5 end up equal.
      for(int j = 0; j < paramFarm.car[4].length; j++) {
         paramFarm.car[7][j] = paramFarm.car[6][j];
         paramFarm.car[6][j] = paramFarm.car[5][j];
         paramFarm.car[5][j] = paramFarm.car[4][j];
      }


      //product
      i = paramFarm.param[paramFarm.PRODUCT_NUM];
      paramFarm.product = new int[i][];

      for(int j = 0; j < i; j++) {
         paramFarm.product[j] = buffer.readIntArray();
      }
      //fabric
      i = paramFarm.param[paramFarm.FABRIC_NUM];
      paramFarm.fabricShop = new int[i][];

      for(int j = 0; j < i; j++) {
         paramFarm.fabricShop[j] = buffer.readIntArray();
      }

      paramFarm.fabricUpgrade = new int[i][];

      for(int j = 0; j < i; j++) {
         paramFarm.fabricUpgrade[j] = buffer.readIntArray();
      }

      paramFarm.fabricObject = new int[i][];

      for(int j = 0; j < i; j++) {
         paramFarm.fabricObject[j] = buffer.readIntArray();
      }

      //animal (Объекты)
      i = paramFarm.param[paramFarm.ANIMAL_NUM];
      // Second half of each animal row, written into the rows loadParam created. A null row here
      // means loadParam has not run yet.
      for(int j = 0; j < i; j++) {
         int tab[] = buffer.readIntArray();
         paramFarm.animalObject[j][0] = tab[0];
         paramFarm.animalObject[j][1] = tab[1];
         paramFarm.animalObject[j][2] = tab[2];
         paramFarm.animalObject[j][3] = tab[3];
         paramFarm.animalObject[j][8] = tab[4];
         paramFarm.animalObject[j][9] = tab[5];
         paramFarm.animalObject[j][10] = tab[6];
         paramFarm.animalObject[j][11] = tab[7];

      }
      // Copies whole rows, all 14 columns, after both halves are filled: rows 3, 4 and 6 go to
      // rows 11, 10 and 9.
      for(int j = 0; j < paramFarm.animalObject[6].length; j++) {
         paramFarm.animalObject[11][j] = paramFarm.animalObject[3][j];
         paramFarm.animalObject[10][j] = paramFarm.animalObject[4][j];
         paramFarm.animalObject[9][j] = paramFarm.animalObject[6][j];
      }

      //cage
      i = paramFarm.param[paramFarm.CAGE_NUM];

      paramFarm.cageObject = new int[i + 1][];

      for(int j = 0; j < i; j++) {
         paramFarm.cageObject[j] = buffer.readIntArray();
      }

      paramFarm.cageObject[i] = new int[paramFarm.cageObject[0].length];

      // Cage shift: old row 4 moves to row 5, and row 3 is copied into row 4. The loop bound comes
      // from row 2, which has the same length as the file rows.
      for(int j = 0; j < paramFarm.cageObject[2].length; j++) {
         paramFarm.cageObject[5][j] = paramFarm.cageObject[4][j];
         paramFarm.cageObject[4][j] = paramFarm.cageObject[3][j];
      }


   }

   /**
    * Parses one level record in file order. It reads the money, the animal panel, three money
    * thresholds and three time thresholds, then four counted lists of int arrays (animals,
    * fabrics, collection, bears), each written as a count followed by that many arrays. It then
    * skips one int and reads levelStatic.
    */
   private static level   byteToLevel(byte[] data) {
      level levelObj = new level();
      MG_DATA_BUFFER buffer = new MG_DATA_BUFFER(data);
      levelObj.money = buffer.readInt();
      levelObj.panelAnimal = buffer.readIntArray();
      levelObj.moneyPass = buffer.readInt();
      levelObj.moneySilver = buffer.readInt();
      levelObj.moneyGold = buffer.readInt();
      levelObj.timePass = buffer.readInt();
      levelObj.timeSilver = buffer.readInt();
      levelObj.timeGold = buffer.readInt();

      int size = buffer.readInt();
      levelObj.animal = new int[size][];
      for(int j = 0; j < size; j++) {
         levelObj.animal[j] = buffer.readIntArray();
      }

      size = buffer.readInt();
      levelObj.fabric = new int[size][];
      for(int j = 0; j < size; j++) {
         levelObj.fabric[j] = buffer.readIntArray();
      }

      size = buffer.readInt();
      levelObj.collection = new int[size][];
      for(int j = 0; j < size; j++) {
         levelObj.collection[j] = buffer.readIntArray();
      }

      size = buffer.readInt();
      levelObj.bear = new int[size][];
      for(int j = 0; j < size; j++) {
         levelObj.bear[j] = buffer.readIntArray();
      }

      buffer.readInt();
      levelObj.levelStatic = buffer.readIntArray();
      // shift every set static object id by one
      for(int j = 0; j < levelObj.levelStatic.length; j++) {
         // Zero cells stay zero, so an empty slot stays empty while every set id moves up by one.
         if(levelObj.levelStatic[j] > 0) {
            levelObj.levelStatic[j]++;
         }
      }
      return levelObj;
   }

   /**
    * Builds the one level of farm 2 in code. It has no animal or collection lists, six zeroed
    * fabric pairs, two bear entries and four empty static slots. Money and the time thresholds are
    * left at their defaults for TorPerLevelRefresh to set.
    */
   private static level   TorPerLevel() {
      level levelObj = new level();
      levelObj.panelAnimal = new int[] { 0, 1, 2 };
      levelObj.moneyPass = 0;
      levelObj.moneySilver = 0;
      levelObj.moneyGold = 0;
      levelObj.animal = null;
      levelObj.fabric = new int[6][];
      for(int i = 0; i < 6; i++) {
         levelObj.fabric[i] = new int[] { 0, 0 };
      }
      levelObj.collection = null;
      levelObj.bear = new int[2][];
      levelObj.bear[0] = new int[] { 31, 0 };
      levelObj.bear[1] = new int[] { 59, 0 };
      levelObj.levelStatic = new int[] { 0, 0, 0, 0 };
      return levelObj;
   }

   public static void     TorPerLevelRefresh() {
      level levelObj = paramFarm.Level[2][0];
      // The test group property selects the key suffix: "b" in any letter case uses the _b keys,
      // and any other value uses _a. 1200 and 360 are passed with the keys as the default money
      // and duration.
      levelObj.money = Strings.getProperty("mm_initial_money_" + (HCLib.getGlobalProperty("AMP_test_group", "a").equalsIgnoreCase("b") ? "b" : "a"), 1200);
      int duration = Strings.getProperty("mm_duration_" + (HCLib.getGlobalProperty("AMP_test_group", "a").equalsIgnoreCase("b") ? "b" : "a"), 360);
      // Before the new mode's tutorial is completed, the duration is fixed at 150 whatever the
      // property holds.
      if(!MenuNewMode.TutorialComplited) {
         duration = 150;
      }
      // The three thresholds share one value, so finishing in time gives the same result for pass,
      // silver and gold.
      levelObj.timePass = duration;
      levelObj.timeSilver = duration;
      levelObj.timeGold = duration;
   }

   // prices are kept masked with xor
   public static int             getMoneyBuy(int id) {
      // XOR with the same mask undoes the stored masking, so each entry comes back as its plain
      // price. Only ids 0 to 2 exist in moneyBuy.
      return moneyBuy[id] ^ xor;
   }

   /**
    * Finds the farmInfo row whose column 4 equals the argument. Column 4 holds -1, 0, 1 and 2, so
    * getNextFarm(1) returns 2; a value not in the table gives -1.
    */
   public static int             getNextFarm(int globalCoins) {
      int lenght = gameData.farmInfo.length;
      for(int i = 0; i < lenght; i++) {
         if(gameData.farmInfo[i][4] == globalCoins) {
            return i;
         }
      }
      return -1;
   }

   /**
    * Runs one game command on the shared state. Check commands return 0 for yes and -1 for no.
    * BOOSTER_NUM returns a count, GET_VIP returns a column value or -1, and the other commands
    * return 0 or -1 as their case ends.
    */
   public static int             commandGame(int commandID, int[] params) {
      switch(commandID) {
      case GAME_COMMAND_ISMONEY: {
         // The price of the next level of shop row params[0] sits in column shopLevel + 5. For row
         // 4 at level 1 that is column 6, which is 100 coins.
         if(gameData.money >= shopInfo[params[0]][shopLevel[params[0]] + 5]) {
            return 0;
         }
      }
      break;
      case GAME_COMMAND_ISVIPCOIN: {
         // VIP rows store their gem price negated in column 5; row 10 holds -800, so it needs at
         // least 800 gems.
         if(gameData.Game_VIPCOIN >= -gameData.shopInfo[params[0]][5]) {
            return 0;
         }
      }
      break;
      case GAME_COMMAND_BUY_LEVEL: {
         // Same price column as the money check. A cost of 0, such as row 0 at its top level 4
         // (column 9), changes nothing and does not raise the level.
         int cost = gameData.shopInfo[params[0]][gameData.shopLevel[params[0]] + 5];

         if(cost != 0) {
            // A negative cost is a gem price, so adding it lowers the balance. Analytics reports
            // only rows 10 to 22 as a VIP buy, and the bought item is then selected in its
            // checkbox group.
            if(cost < 0) {
               Game_VIPCOIN = Game_VIPCOIN + cost;
               if(params[0] >= 10 && params[0] <= 22) {
                  Main.SendD2DSubEvent(true, shopNameForAnalit[params[0]], -cost, "buyVip");
               }
               if(params[0] == paramFarm.WELL_UNIT) {
                  gameData.shopCheckBox[0] = 0;
               }
               checkboxSelect(params[0]);
            } else {
               // Buying the plain well (row 0) selects checkbox 0 and clears rows 13 and 14, the
               // pump and the automatic well. STAT_WELL_MAX counts when the level is already 2 or
               // more before the raise.
               if(params[0] == 0) {
                  gameData.shopCheckBox[0] = 1;
                  gameData.shopCheckBox[13] = 0;
                  gameData.shopCheckBox[14] = 0;

                  if(gameData.shopLevel[0] >= 2) {
                     addStatistic(gameData.STAT_WELL_MAX);
                  }
               }
               gameData.money = gameData.money - cost;
               // The analytics name carries the level being reached, so row 0 bought at level 2 is
               // sent as "Well_3".
               Main.SendD2DSubEvent(false, shopNameForAnalit[params[0]] + "_" + (gameData.shopLevel[params[0]] + 1), cost, "");
            }
            gameData.shopLevel[params[0]]++;
         }
      }
      break;
      case GAME_COMMAND_ISMAX_LEVEL: {
         // Column 1 of each shop row is its top level, so 0 means the row cannot be raised
         // further.
         if(gameData.shopLevel[params[0]] == gameData.shopInfo[params[0]][1]) {
            return 0;
         }
      }
      break;
      case GAME_COMMAND_OPEN_FARM: {
         farmAvail[params[0]] = 1;
      }
      break;
      case GAME_COMMAND_ADD_MONEY: {
         // Besides the balance, the amount is added to the map's pending coin animation and to the
         // global earned-coins property, which is saved right away.
         gameData.money = gameData.money + params[0];
         MenuMapsMain.forMoneyAnim += params[0];
         HCLib.setGlobalProperty("AMP_sum_earn_coins", HCLib.getGlobalProperty("AMP_sum_earn_coins", 0) + params[0]);
         HCLib.saveGlobalProperties();
         Main.SendD2DAddEvent(false, "level_win", params[0]);
         return 0;
      }
      case GAME_COMMAND_BOOSTER_NUM: {
         // each booster count is one byte of Game_Booster
         return ByteBuffer.allocate(4).putInt(Game_Booster).array()[params[0]] & 0xff;
      }
      case GAME_COMMAND_BOOSTER_ADD: {
         byte[] parts = ByteBuffer.allocate(4).putInt(Game_Booster).array();
         int num = parts[params[0]] & 0xff;
         num += params[1];
         // Clamps the new count to one byte. A count of 250 plus 10 becomes 255, and a count of 2
         // minus 5 becomes 0.
         if(num > 255) {
            num = 255;
         }
         if(num < 0) {
            num = 0;
         }

         parts[params[0]] = (byte) num;
         // Reassembles the four bytes big-endian, the reverse of putInt. A high byte of 128 or
         // more wraps the int negative, but the bit pattern and so every count stays the same.
         Game_Booster = (parts[3] & 0xFF) + (parts[2] & 0xFF) * 0x100 + (parts[1] & 0xFF) * 0x100 * 0x100 + (parts[0] & 0xFF) * 0x100 * 0x100 * 0x100;
      }
      break;
      case GAME_COMMAND_LEVEL_COMPLETE: {
         final int board[] = lvlStatus[params[0]];
         final int level = params[1];
         final int star = params[2];

         final int param = board[level];
         // A stored 0 means no result yet, so any star count replaces it. Otherwise only more
         // stars replace it: 3 over 2 is kept, and 1 over 2 is ignored.
         if(param == 0 || param < star) {
            board[level] = star;

         }

         final int board2[] = lvlTime[params[0]];
         final int time = params[3];
         final int param2 = board2[level];
         // Time works the other way, where 0 means no record and a smaller time replaces a larger
         // one. A new best time also flags the map for needProZaz when MenuZaz.getZazLevel()
         // exceeds MenuZaz.levelZaz.
         if(param2 == 0 || param2 > time) {
            board2[level] = time;
            if(MenuZaz.getZazLevel() > MenuZaz.levelZaz) {
               MenuMapsMain.needProZaz = true;
            }
         }
         return 0;
      }
      case GAME_COMMAND_GET_VIP: {
         // Looks only at one-level rows (max level 1, rows 10 to 29) whose column 9 unit matches
         // params[0]. It returns column 8 of the selected row; with row 11 selected for CAR_UNIT
         // the result is 6. If no row in the unit is selected, the result is -1.
         for(int i = 0; i < shopInfo.length; i++) {
            if(shopInfo[i][1] != 1) {
               continue;
            }
            if(shopInfo[i][9] != params[0]) {
               continue;
            }

            if(gameData.shopCheckBox[i] == 1) {
               return shopInfo[i][8];
            }
         }
         return -1;
      }
      }
      return -1;
   }

   /**
    * Applies one money box purchase from the booster table, picking the branch by column 0. Column
    * 4 is the amount and column 5 the gem price. For example, row 0 (type 3, amount 1, price 80)
    * adds 1 to Game_TIMEBONUS, takes 80 gems and sends "time_rewinding_x1". A type with no case
    * returns false and changes nothing.
    */
   public static boolean   buyMoneyBox(int id) {
      moneyBoxTab = moneyBoxTab_Booster;
      switch(moneyBoxTab[id][0]) {
      case 0: {
         Game_VIPCOIN += moneyBoxTab[id][4];
         // The earned-gems global property grows by the same amount and is saved at once.
         HCLib.setGlobalProperty("AMP_sum_earn_gems", HCLib.getGlobalProperty("AMP_sum_earn_gems", 0) + moneyBoxTab[id][4]);
         HCLib.saveGlobalProperties();
         Main.SendD2DAddEvent(true, "store_purchase", moneyBoxTab[id][4]);
      }

      return true;
      case 1: {
         gameData.money += moneyBoxTab[id][4];
         HCLib.setGlobalProperty("AMP_sum_earn_coins", HCLib.getGlobalProperty("AMP_sum_earn_coins", 0) + moneyBoxTab[id][4]);
         HCLib.saveGlobalProperties();
      }
      return true;
      case 2: {
         // An extra life raises both the maximum and the current count by one, so a player at 3 of
         // 5 ends at 4 of 6.
         gameData.Game_ForceMax++;
         gameData.Game_Force++;
         gameData.Game_VIPCOIN -= moneyBoxTab[id][5];

         Main.SendD2DSubEvent(true, "extra_life", moneyBoxTab[id][5], "buyLife");
         return true;
      }
      case 4:
         // Refilling lives sets the count to the maximum and stops the refill timer by setting
         // force to -1.
         gameData.Game_Force = gameData.Game_ForceMax;
         gameData.force = -1;
         Game_VIPCOIN -= moneyBoxTab[id][5];
         Main.SendD2DSubEvent(true, "restore_lives", moneyBoxTab[id][5], "buyLife");
         return true;
      case 3:
         // This case returns false and changes nothing when the gem balance is below the price in
         // column 5.
         if(gameData.Game_VIPCOIN < moneyBoxTab[id][5]) {
            return false;
         }
         gameData.Game_TIMEBONUS += moneyBoxTab[id][4];
         gameData.Game_VIPCOIN -= moneyBoxTab[id][5];

         Main.SendD2DSubEvent(true, "time_rewinding_x" + moneyBoxTab[id][4], moneyBoxTab[id][5], "buyBooster");
         return true;
      case 6:
         // Booster types map to byte indexes in Game_Booster: 6 goes to byte 2, 7 to byte 0, 8 to
         // byte 1 and 9 to byte 3. Each count is clamped to 255 by BOOSTER_ADD.
         gameData.commandGame(GAME_COMMAND_BOOSTER_ADD, new int[] { 2, moneyBoxTab[id][4] });
         Game_VIPCOIN -= moneyBoxTab[id][5];
         Main.SendD2DSubEvent(true, "animal_speedup_x" + moneyBoxTab[id][4], moneyBoxTab[id][5], "buyBooster");
         return true;
      case 7:
         gameData.commandGame(GAME_COMMAND_BOOSTER_ADD, new int[] { 0, moneyBoxTab[id][4] });
         Game_VIPCOIN -= moneyBoxTab[id][5];
         Main.SendD2DSubEvent(true, "animals_return_x" + moneyBoxTab[id][4], moneyBoxTab[id][5], "buyBooster");
         return true;
      case 8:
         gameData.commandGame(GAME_COMMAND_BOOSTER_ADD, new int[] { 1, moneyBoxTab[id][4] });
         Game_VIPCOIN -= moneyBoxTab[id][5];
         Main.SendD2DSubEvent(true, "factory_speedup_x" + moneyBoxTab[id][4], moneyBoxTab[id][5], "buyBooster");
         return true;
      case 9:
         gameData.commandGame(GAME_COMMAND_BOOSTER_ADD, new int[] { 3, moneyBoxTab[id][4] });
         Game_VIPCOIN -= moneyBoxTab[id][5];
         Main.SendD2DSubEvent(true, "time_freeze_x" + moneyBoxTab[id][4], moneyBoxTab[id][5], "buyBooster");
         return true;
      }
      return false;
   }

   /**
    * Puts the award id in the first free slot. When every slot is taken, the id is dropped without
    * notice.
    */
   static public void           addAward(int num) {
      for(int i = 0; i < awardCurrent.length; i++) {
         if(awardCurrent[i] == -1) {
            awardCurrent[i] = num;
            return;
         }
      }
   }

   /**
    * Merges the local award state with the values from the games service: gpgs holds one unlock
    * flag per award and p holds its progress count. Both arrays need at least awardInfo.length
    * entries. State 2 marks an award known on both sides.
    */
   static public void           syncAwardGPGS(int[] gpgs, int p[]) {
      for(int i = 0; i < gameData.awardInfo.length; i++) {
         // A remote unlock moves an open local award to state 2. A local state 2 that is missing
         // remotely is pushed up instead, and award 10 also gets an increment of 10.
         if(gameData.awardState[i][0] == 0 && gpgs[i] != 0) {
            gameData.awardState[i][0] = 2;
         } else if(gameData.awardState[i][0] == 2 && gpgs[i] == 0) {
            Main.gpgs.addAwards(i);

            if(i == 10) {
               Main.gpgs.addIncAwards(i, 10);
            }
         }

         if(i != 10) {
            // Progress for all awards except 10: a higher remote count is taken over and may
            // complete the award, and a higher local count sends the difference as an increment.
            // For example, local 7 against remote 4 sends 3.
            if(gameData.awardState[i][1] < p[i]) {
               gameData.awardState[i][1] = p[i];
               if(gameData.awardState[i][1] >= gameData.awardInfo[i][2]) {
                  gameData.awardState[i][0] = 2;
               }
            } else if(gameData.awardState[i][1] > p[i]) {
               if(Main.gpgs != null) {
                  Main.gpgs.addIncAwards(i, gameData.awardState[i][1] - p[i]);
               }
            }
         }
         // An earned award whose preloaded profile state is 1 or less is forced to state 2. Any
         // exception here, such as a preload array shorter than awardInfo, is ignored so the loop
         // goes on.
         try {
            if(Profile.awardsPreLoad != null) {
               if(gameData.awardState[i][0] > 0) {
                  if(Profile.awardsPreLoad[i][0] <= 1) {
                     gameData.awardState[i][0] = 2;
                  }
               }
            }
         } catch (Exception e) {
            ;
         }
      }
   }

   /**
    * Returns how many award slots are filled. A pending MenuConsole.numNewAward overrides that
    * count, and the queue becomes the three ids {0, 1, 2}; from then on addAward has only three
    * slots.
    */
   public static int             getAwardOn() {
      int result = 0;
      for(int i = 0; i < gameData.awardCurrent.length; i++) {
         if(gameData.awardCurrent[i] != -1) {
            result++;
         }
      }
      if(MenuConsole.numNewAward != 0) {
         result = MenuConsole.numNewAward;
         gameData.awardCurrent = new int[] { 0, 1, 2 };
         MenuConsole.numNewAward = 0;

      }
      return result;
   }

   /**
    * Adds column 7 of every award in state 2, so awards 0 and 2 in that state give 25 + 100 = 125
    * gems.
    */
   public static int             GetAwardsGems() {
      int gems = 0;
      for(int i = 0; i < gameData.awardInfo.length; ++i) {
         if(gameData.awardState[i][0] == 2) {
            gems += gameData.awardInfo[i][7];
         }
      }
      return gems;
   }

   /**
    * One row per award: column 2 is the target count and column 7 the gem reward. The first five
    * rows have target 0, so a single event completes them.
    */
   public static int[][]         awardInfo             = {
      { 0, 0, 0, 79, 134, 0, 0, 25 }, { 0, 0, 0, 80, 135, 0, 1, 25 }, { 0, 0, 0, 81, 136, 0, 2, 100 }, { 0, 0, 0, 82, 137, 0, 3, 25 },
      { 0, 0, 0, 83, 139, 0, 4, 20 }, { 0, 0, 30, 85, 141, 1, 5, 500 }, { 0, 0, 5, 86, 146, 1, 6, 20 }, { 0, 0, 3, 87, 147, 1, 7, 20 },
      { 0, 0, 10, 88, 148, 1, 8, 30 }, { 0, 0, 10, 89, 149, 1, 9, 30 }, { 0, 0, 10, 90, 150, 1, 10, 30 }, { 0, 0, 5, 91, 151, 1, 12, 10 },
      { 0, 0, 30, 92, 152, 1, 13, 25 }, { 0, 0, 100, 93, 153, 1, 14, 30 }, { 0, 0, 10, 94, 154, 1, 15, 10 }, { 0, 0, 50, 95, 155, 1, 16, 25 },
      { 0, 0, 100, 96, 156, 1, 17, 50 }, { 0, 0, 10, 97, 157, 1, 18, 10 }, { 0, 0, 50, 98, 158, 1, 19, 15 }, { 0, 0, 100, 99, 159, 1, 20, 50 },
      { 0, 0, 30, 100, 160, 1, 21, 250 }, { 0, 0, 10, 101, 161, 1, 22, 10 }, { 0, 0, 100, 102, 162, 1, 23, 50 }, { 0, 0, 10, 103, 163, 1, 24, 10 },
      { 0, 0, 100, 104, 164, 1, 25, 50 }, { 0, 0, 50, 280, 277, 1, 26, 10 }, { 0, 0, 100, 281, 278, 1, 27, 20 }, { 0, 0, 150, 282, 279, 1, 28, 30 } };

   /**
    * Statistic ids form a chain of consecutive values from 1 (STAT_GET_PREDATOR) to 19
    * (STAT_LESSON). The fields are not final, so the chain is computed at class initialization in
    * declaration order.
    */
   public static int             STAT_GET_PREDATOR     = 1;
   public static int             STAT_GET_EGG          = STAT_GET_PREDATOR + 1;
   public static int             STAT_GET_CHEESE       = STAT_GET_EGG + 1;
   public static int             STAT_GET_GOLDEGG      = STAT_GET_CHEESE + 1;
   public static int             STAT_GET_CREAM        = STAT_GET_GOLDEGG + 1;
   public static int             STAT_GET_BIGMACK      = STAT_GET_CREAM + 1;

   public static int             STAT_NOLOSTPROFUCT    = STAT_GET_BIGMACK + 1;
   public static int             STAT_SUPER_NULL       = STAT_NOLOSTPROFUCT + 1;
   public static int             STAT_NOCLICK_PRODUCT  = STAT_SUPER_NULL + 1;
   public static int             STAT_MANY_PREDATOR    = STAT_NOCLICK_PRODUCT + 1;
   public static int             STAT_FLY_TO_CITY      = STAT_MANY_PREDATOR + 1;
   public static int             STAT_BUY_COW          = STAT_FLY_TO_CITY + 1;
   public static int             STAT_WELL_MAX         = STAT_BUY_COW + 1;
   public static int             STAT_LEVEL_COMPLETE   = STAT_WELL_MAX + 1;
   public static int             STAT_BUY_SHOP         = STAT_LEVEL_COMPLETE + 1;
   public static int             STAT_FULL_STORE       = STAT_BUY_SHOP + 1;
   public static int             STAT_ALL_PLACE        = STAT_FULL_STORE + 1;
   public static int             STAT_CALC_STAR        = STAT_ALL_PLACE + 1;

   public static int             STAT_LESSON           = STAT_CALC_STAR + 1;

   public static int             lessonLevel           = 0;



   /**
    * Counts one event toward the award or award tier it drives. An award counts only while its
    * state is 0. When progress reaches the target, the state becomes 1 and the id goes to the
    * award queue through addAward. Some events also report to Main.gpgs when it exists.
    */
   public static void            addStatistic(int type) {
      // Awards 0 to 4 have target 0, so the first event already reaches it. The service unlock is
      // sent only for a target of 0, while incremental awards call addIncAwards instead.
      if(type == STAT_BUY_COW) {
         if(gameData.awardState[0][0] == 0) {
            gameData.awardState[0][1]++;
            if(gameData.awardState[0][1] >= gameData.awardInfo[0][2]) {
               if(Main.gpgs != null) {
                  if(gameData.awardInfo[0][2] == 0) {
                     Main.gpgs.addAwards(0);
                  }
               }
               gameData.awardState[0][0] = 1;

               addAward(0);
            }
         }
      } else if(type == STAT_ALL_PLACE) {
         if(gameData.awardState[1][0] == 0) {
            gameData.awardState[1][1]++;
            if(gameData.awardState[1][1] >= gameData.awardInfo[1][2]) {
               if(Main.gpgs != null) {
                  if(gameData.awardInfo[1][2] == 0) {
                     Main.gpgs.addAwards(1);
                  }
               }
               gameData.awardState[1][0] = 1;

               addAward(1);
            }
         }
      } else if(type == STAT_NOCLICK_PRODUCT) {
         // This award counts only while shop row 15, 16 or 24 (cat, supercat or the new cat) is at
         // level 1.
         if(shopLevel[15] == 1 || shopLevel[16] == 1 || shopLevel[24] == 1) {
            if(gameData.awardState[2][0] == 0) {
               gameData.awardState[2][1]++;
               if(gameData.awardState[2][1] >= gameData.awardInfo[2][2]) {
                  if(Main.gpgs != null) {
                     if(gameData.awardInfo[2][2] == 0) {
                        Main.gpgs.addAwards(2);
                     }
                  }
                  gameData.awardState[2][0] = 1;

                  addAward(2);
               }
            }
         }
      } else if(type == STAT_WELL_MAX) {
         if(gameData.awardState[3][0] == 0) {
            gameData.awardState[3][1]++;
            if(gameData.awardState[3][1] >= gameData.awardInfo[3][2]) {
               if(Main.gpgs != null) {
                  if(gameData.awardInfo[3][2] == 0) {
                     Main.gpgs.addAwards(3);
                  }
               }
               gameData.awardState[3][0] = 1;

               addAward(3);
            }
         }
      } else if(type == STAT_MANY_PREDATOR) {
         if(gameData.awardState[4][0] == 0) {
            gameData.awardState[4][1]++;
            if(gameData.awardState[4][1] >= gameData.awardInfo[4][2]) {
               if(Main.gpgs != null) {
                  if(gameData.awardInfo[4][2] == 0) {
                     Main.gpgs.addAwards(4);
                  }
               }
               gameData.awardState[4][0] = 1;

               addAward(4);
            }
         }

      } else if(type == STAT_FLY_TO_CITY) {
         // This award counts only with the helicopter or plane (shop rows 11 or 12) at level 1.
         // Its service increment is sent before the completion check.
         if(shopLevel[11] == 1 || shopLevel[12] == 1) {

            if(gameData.awardState[5][0] == 0) {
               gameData.awardState[5][1]++;

               if(Main.gpgs != null) {
                  if(gameData.awardInfo[5][2] > 0) {
                     Main.gpgs.addIncAwards(5);
                  }
               }
               if(gameData.awardState[5][1] >= gameData.awardInfo[5][2]) {
                  gameData.awardState[5][0] = 1;
                  addAward(5);
               }
            }
         }
      } else if(type == STAT_FULL_STORE) {

         if(gameData.awardState[6][0] == 0) {
            gameData.awardState[6][1]++;
            if(Main.gpgs != null) {
               if(gameData.awardInfo[6][2] > 0) {
                  Main.gpgs.addIncAwards(6);
               }
            }
            if(gameData.awardState[6][1] >= gameData.awardInfo[6][2]) {
               gameData.awardState[6][0] = 1;
               addAward(6);
            }
         }

      } else if(type == STAT_SUPER_NULL) {
         if(gameData.awardState[7][0] == 0) {
            gameData.awardState[7][1]++;
            if(Main.gpgs != null) {
               if(gameData.awardInfo[7][2] > 0) {
                  Main.gpgs.addIncAwards(7);
               }
            }
            if(gameData.awardState[7][1] >= gameData.awardInfo[7][2]) {
               gameData.awardState[7][0] = 1;

               addAward(7);
            }

         }

      } else if(type == STAT_NOLOSTPROFUCT) {
         if(gameData.awardState[8][0] == 0) {

            gameData.awardState[8][1]++;

            if(Main.gpgs != null) {
               if(gameData.awardInfo[8][2] > 0) {
                  Main.gpgs.addIncAwards(8);
               }
            }
            if(gameData.awardState[8][1] >= gameData.awardInfo[8][2]) {
               gameData.awardState[8][0] = 1;

               addAward(8);
            }

         }

      } else if(type == STAT_BUY_SHOP) {
         if(gameData.awardState[9][0] == 0) {

            gameData.awardState[9][1]++;

            if(Main.gpgs != null) {
               if(gameData.awardInfo[9][2] > 0) {
                  Main.gpgs.addIncAwards(9);
               }
            }
            if(gameData.awardState[9][1] >= gameData.awardInfo[9][2]) {
               gameData.awardState[9][0] = 1;
               addAward(9);
            }
         }
      } else if(type == STAT_LEVEL_COMPLETE) {

         // Finished levels count toward award 10 locally only; the service gets this award through
         // syncAwardGPGS.
         if(gameData.awardState[10][0] == 0) {
            gameData.awardState[10][1]++;
            if(gameData.awardState[10][1] >= gameData.awardInfo[10][2]) {
               gameData.awardState[10][0] = 1;

               addAward(10);
            }
         }

      } else if(type == STAT_GET_PREDATOR) {
         // The award tiers form a chain: each event advances only the first tier still in state 0,
         // so 11 must complete before 12 counts, then 13. Eggs, cheese, cream and burgers use the
         // same pattern on their own rows.
         if(gameData.awardState[11][0] == 0) {
            gameData.awardState[11][1]++;

            if(Main.gpgs != null) {
               if(gameData.awardInfo[11][2] > 0) {
                  Main.gpgs.addIncAwards(11);
               }
            }
            if(gameData.awardState[11][1] >= gameData.awardInfo[11][2]) {
               gameData.awardState[11][0] = 1;
               addAward(11);
            }
         } else if(gameData.awardState[12][0] == 0) {
            gameData.awardState[12][1]++;
            if(Main.gpgs != null) {
               if(gameData.awardInfo[12][2] > 0) {
                  Main.gpgs.addIncAwards(12);
               }
            }
            if(gameData.awardState[12][1] >= gameData.awardInfo[12][2]) {
               gameData.awardState[12][0] = 1;
               addAward(12);
            }
         } else if(gameData.awardState[13][0] == 0) {

            gameData.awardState[13][1]++;

            if(Main.gpgs != null) {
               if(gameData.awardInfo[13][2] > 0) {
                  Main.gpgs.addIncAwards(13);
               }
            }
            if(gameData.awardState[13][1] >= gameData.awardInfo[13][2]) {
               gameData.awardState[13][0] = 1;
               addAward(13);
            }
         }
      } else if(type == STAT_GET_EGG) {

         if(gameData.awardState[14][0] == 0) {

            gameData.awardState[14][1]++;

            if(Main.gpgs != null) {
               if(gameData.awardInfo[14][2] > 0) {
                  Main.gpgs.addIncAwards(14);
               }
            }
            if(gameData.awardState[14][1] >= gameData.awardInfo[14][2]) {
               gameData.awardState[14][0] = 1;

               addAward(14);
            }

         } else if(gameData.awardState[15][0] == 0) {
            gameData.awardState[15][1]++;
            if(Main.gpgs != null) {
               if(gameData.awardInfo[15][2] > 0) {
                  Main.gpgs.addIncAwards(15);
               }
            }
            if(gameData.awardState[15][1] >= gameData.awardInfo[15][2]) {
               gameData.awardState[15][0] = 1;
               addAward(15);
            }
         } else if(gameData.awardState[16][0] == 0) {

            gameData.awardState[16][1]++;
            if(Main.gpgs != null) {
               if(gameData.awardInfo[16][2] > 0) {
                  Main.gpgs.addIncAwards(16);
               }
            }
            if(gameData.awardState[16][1] >= gameData.awardInfo[16][2]) {
               gameData.awardState[16][0] = 1;

               addAward(16);
            }

         }
      } else if(type == STAT_GET_CHEESE) {
         if(gameData.awardState[17][0] == 0) {
            gameData.awardState[17][1]++;
            if(Main.gpgs != null) {
               if(gameData.awardInfo[17][2] > 0) {
                  Main.gpgs.addIncAwards(17);
               }
            }
            if(gameData.awardState[17][1] >= gameData.awardInfo[17][2]) {
               gameData.awardState[17][0] = 1;
               addAward(17);
            }
         } else if(gameData.awardState[18][0] == 0) {

            gameData.awardState[18][1]++;
            if(Main.gpgs != null) {
               if(gameData.awardInfo[18][2] > 0) {
                  Main.gpgs.addIncAwards(18);
               }
            }
            if(gameData.awardState[18][1] >= gameData.awardInfo[18][2]) {

               gameData.awardState[18][0] = 1;

               addAward(18);
            }

         } else if(gameData.awardState[19][0] == 0) {

            gameData.awardState[19][1]++;

            if(Main.gpgs != null) {
               if(gameData.awardInfo[19][2] > 0) {
                  Main.gpgs.addIncAwards(19);
               }
            }

            if(gameData.awardState[19][1] >= gameData.awardInfo[19][2]) {
               gameData.awardState[19][0] = 1;
               addAward(19);
            }

         }
      } else if(type == STAT_GET_GOLDEGG) {
         // Counts only while one of the hen rows (19 or 23) has a level above 0. Here the
         // completion check comes before the service increment.
         if(shopLevel[19] != 0 || shopLevel[23] != 0) {

            if(gameData.awardState[20][0] == 0) {

               gameData.awardState[20][1]++;

               if(gameData.awardState[20][1] >= gameData.awardInfo[20][2]) {
                  gameData.awardState[20][0] = 1;
                  addAward(20);
               }

               if(Main.gpgs != null) {
                  if(gameData.awardInfo[20][2] > 0) {
                     Main.gpgs.addIncAwards(20);
                  }
               }
            }
         }
      } else if(type == STAT_GET_CREAM) {

         if(gameData.awardState[21][0] == 0) {

            gameData.awardState[21][1]++;

            if(Main.gpgs != null) {
               if(gameData.awardInfo[21][2] > 0) {
                  Main.gpgs.addIncAwards(21);
               }
            }
            if(gameData.awardState[21][1] >= gameData.awardInfo[21][2]) {
               gameData.awardState[21][0] = 1;

               addAward(21);
            }
         } else if(gameData.awardState[22][0] == 0) {

            gameData.awardState[22][1]++;

            if(Main.gpgs != null) {
               if(gameData.awardInfo[22][2] > 0) {
                  Main.gpgs.addIncAwards(22);
               }
            }
            if(gameData.awardState[22][1] >= gameData.awardInfo[22][2]) {
               gameData.awardState[22][0] = 1;
               addAward(22);
            }

         }
      } else if(type == STAT_GET_BIGMACK) {
         if(gameData.awardState[23][0] == 0) {

            gameData.awardState[23][1]++;

            if(Main.gpgs != null) {
               if(gameData.awardInfo[23][2] > 0) {
                  Main.gpgs.addIncAwards(23);
               }
            }
            if(gameData.awardState[23][1] >= gameData.awardInfo[23][2]) {
               gameData.awardState[23][0] = 1;
               addAward(23);
            }

         } else if(gameData.awardState[24][0] == 0) {

            gameData.awardState[24][1]++;
            if(Main.gpgs != null) {
               if(gameData.awardInfo[24][2] > 0) {
                  Main.gpgs.addIncAwards(24);
               }
            }
            if(gameData.awardState[24][1] >= gameData.awardInfo[24][2]) {
               gameData.awardState[24][0] = 1;
               addAward(24);
            }

         }
      } else if(type == STAT_CALC_STAR) {
         // Star awards track the total star count rather than a per-event step. For award 25 at
         // progress 40 with a total of 45, delta is 5 and is sent as an increment. Progress
         // becomes 45, which stays below the target of 50.
         int star = getCurrentStar();
         if(gameData.awardState[25][0] == 0) {
            int delta = (star - gameData.awardState[25][1]);
            if(gameData.awardState[25][1] + delta > gameData.awardInfo[25][2]) {
               delta = gameData.awardInfo[25][2] - gameData.awardInfo[25][1];
            }
            gameData.awardState[25][1] = star;
            if(Main.gpgs != null) {
               if(gameData.awardInfo[25][2] > 0) {
                  if(delta > 0) {
                     Main.gpgs.addIncAwards(25, delta);
                  }
               }
            }
            if(gameData.awardState[25][1] >= gameData.awardInfo[25][2]) {
               gameData.awardState[25][0] = 1;
               addAward(25);
            }
         }

         if(gameData.awardState[26][0] == 0) {
            int delta = (star - gameData.awardState[26][1]);
            if(gameData.awardState[26][1] + delta > gameData.awardInfo[26][2]) {
               delta = gameData.awardInfo[26][2] - gameData.awardInfo[26][1];
            }
            gameData.awardState[26][1] = star;
            if(Main.gpgs != null) {
               if(gameData.awardInfo[26][2] > 0) {
                  if(delta > 0) {
                     Main.gpgs.addIncAwards(26, delta);
                  }
               }
            }
            if(gameData.awardState[26][1] >= gameData.awardInfo[26][2]) {
               gameData.awardState[26][0] = 1;
               addAward(26);
            }
         }



         if(gameData.awardState[27][0] == 0) {

            int delta = (star - gameData.awardState[27][1]);
            if(gameData.awardState[27][1] + delta > gameData.awardInfo[27][2]) {
               delta = gameData.awardInfo[27][2] - gameData.awardInfo[27][1];
            }
            gameData.awardState[27][1] = star;
            if(Main.gpgs != null) {
               if(gameData.awardInfo[27][2] > 0) {
                  if(delta > 0) {
                     Main.gpgs.addIncAwards(27, delta);
                  }
               }
            }

            if(gameData.awardState[27][1] >= gameData.awardInfo[27][2]) {
               gameData.awardState[27][0] = 1;
               addAward(27);
            }

         }
      }

      // Lesson events are handled apart from the award chain and only move lessonLevel forward.
      if(type == STAT_LESSON) {
         lessonLevel++;
      }
   }

   /**
    * Analytics names by shopInfo row index, 30 entries in all; BUY_LEVEL reads them by the item
    * id.
    */
   public static final String[]  shopNameForAnalit           = { "Well", "Warehouse", "Car", "Cage", "DoughMixer", "Bakery", "ButcherShop", "Barbeque", "Creamery", "Cheesery", "turbo_truck", "helicopter", "plane", "pump", "automatic_well", "cat", "supercat", "dog", "hunting_dog", "speckled_hen", "trappers_cage", "stout_cage", "super_warehouse", "speckled_hen_new", "cat_new", "dog_new", "turbo_truck_new", "pump_new", "super_warehouse_new", "trappers_cage_new" };

   /**
    * Names line up by index with moneyBoxTab_Booster rows, and each matches the event name
    * buyMoneyBox builds for that row. Row 4 (type 9, amount 3) is "time_freeze_x3".
    */
   public static final String[]  boosterNameForAnalit        = { "time_rewinding_x1", "time_rewinding_x5", "extra_life", "restore_lives", "time_freeze_x3", "time_freeze_x6", "animal_speedup_x3", "animal_speedup_x6", "factory_speedup_x3", "factory_speedup_x6", "animals_return_x3", "animals_return_x6" };
   /**
    * One row per shop item. Column 0 is the start level, column 1 the top level, and from column 5
    * on comes the price of each next level: positive in coins, negative in gems. One-level rows
    * use column 8 as the GET_VIP result and column 9 as the checkbox group.
    */
   public static int[][]         shopInfo;
   static {
      shopInfo = new int[][] {
      { 1, 4, 106, 132, 4, 0, 750, 4000, 10000, 0, 0, 0 }, //0
      { 1, 4, 107, 100, 4, 0, 1000, 5000, 15000, 0, 0, 1 }, //1
      { 1, 4, 108, 132, 4, 0, 1000, 5000, 15000, 0, 0, 2 }, //2
      { 1, 3, 109, 132, 3, 0, 800, 4500, 150000, 0, 0, 3 }, //3
      { 0, 5, 110, 3, 5, 75, 100, 180, 450, 650, 0, -1 }, //4
      { 0, 5, 111, 12, 5, 115, 350, 400, 750, 1100, 0, -1 }, //5
      { 0, 5, 112, 14, 5, 1200, 1500, 3000, 6000, 8000, 0, -1 }, //6
      { 0, 5, 113, 13, 5, 2500, 3500, 5000, 7500, 10000, 0, -1 }, //7
      { 0, 5, 114, 15, 5, 10000, 16000, 20000, 25000, 30000, 0, -1 }, //8
      { 0, 5, 115, 47, 5, 14000, 25000, 30000, 45000, 60000, 0, -1 }, //9
      { 0, 1, 230, 132, 0, -800, 18, 100, 5, paramFarm.CAR_UNIT, 0 }, //10
      { 0, 1, 220, 132, 0, -1200, 19, 100, 6, paramFarm.CAR_UNIT, 1 }, //11
      { 0, 1, 221, 132, 0, -2000, 20, 100, 7, paramFarm.CAR_UNIT, 2 }, //12
      { 0, 1, 284, 132, 0, -600, 8, 1, 5, paramFarm.WELL_UNIT, 3 }, //13
      { 0, 1, 285, 132, 0, -1200, 9, 1, 6, paramFarm.WELL_UNIT, 4 }, //14
      { 0, 1, 233, 132, 0, -250, 21, 132, 1, paramFarm.CAT_UNIT, 5 }, //15
      { 0, 1, 235, 132, 0, -550, 22, 132, 2, paramFarm.CAT_UNIT, 6 }, //16
      { 0, 1, 237, 132, 0, -250, 23, 132, 1, paramFarm.DOG_UNIT, 7 }, //17
      { 0, 1, 239, 132, 0, -550, 24, 132, 2, paramFarm.DOG_UNIT, 8 }, //18
      { 0, 1, 241, 132, 0, -450, 10, 132, 1, paramFarm.GOLDCHICKEN_UNIT, 9 }, //19
      { 0, 1, 243, 132, 0, -300, 13, 132, 1, paramFarm.CAGE_UNIT, 10 }, //20
      { 0, 1, 245, 132, 0, -600, 25, 132, 2, paramFarm.CAGE_UNIT, 11 }, //21
      { 0, 1, 247, 0, 0, -1200, 4, 0, 5, paramFarm.STORE_UNIT, 12 }, //22

      { 0, 1, 466, 132, 0, 0, 10, 132, 0, paramFarm.GOLDCHICKEN_UNIT, 13 }, //23
      { 0, 1, 467, 132, 0, 0, 21, 132, 0, paramFarm.CAT_UNIT, 14 }, //24
      { 0, 1, 468, 132, 0, 0, 23, 132, 0, paramFarm.DOG_UNIT, 15 }, //25
      { 0, 1, 469, 132, 0, 0, 18, 100, 4, paramFarm.CAR_UNIT, 16 }, //26
      { 0, 1, 470, 132, 0, 0, 8, 1, 4, paramFarm.WELL_UNIT, 17 }, //27
      { 0, 1, 471, 0, 0, 0, 4, 0, 4, paramFarm.STORE_UNIT, 18 }, //28
      { 0, 1, 472, 132, 0, 0, 25, 132, 0, paramFarm.CAGE_UNIT, 19 } //29

      };
   }

   /**
    * Category by shop row: 3 for rows 0 to 3, 2 for the six fabric rows 4 to 9, and 1 for every
    * one-level row.
    */
   public static int[]           shopCategory                = { 3, 3, 3, 3, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1

   };

   /**
    * Display order of the shop rows, listing each index from 0 to 29 exactly once. Every "new" row
    * sits next to its plain counterpart; for example, 26 comes just before 10.
    */
   public static int[]           shopCategoryPereSort        = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 26, 10,

            11, 12, 27, 13, 14, 15, 24, 16, 17, 25, 18, 23, 19, 29, 20, 21, 28, 22

   };

   public static int[][]         shopInfoAnim                = new int[][] {
      { 132, 0, 5, 6, 7 },                   //0
      { 100, 0, 1, 2, 3 },                   //1
      { 132, 0, 15, 16, 17 },                //2
      { 132, 0, 11, 12 },                    //3
      { 52, 20, 21, 22, 23, 24, 3 },         //4
      { 132, 0, 1, 2, 3, 4, 12 },            //5
      { 52, 15, 16, 17, 18, 19, 14 },        //6
      { 52, 0, 1, 2, 3, 4, 13 },             //7
      { 52, 10, 11, 12, 13, 14, 15 },        //8
      { 52, 5, 6, 7, 8, 9, 47 },             //9
      { 132, 18 },                           //10
      { 132, 19 },                           //11
      { 132, 20 },                           //12
      { 132, 8 },                            //13
      { 132, 9 },                            //14
      { 132, 21 },                           //15
      { 132, 22 },                           //16
      { 132, 23 },                           //17
      { 132, 24 },                           //18
      { 132, 10 },                           //19
      { 132, 13 },                           //20
      { 132, 25 },                           //21
      { 100, 5 },                            //22

      { 24, 3 }, //23
      { 24, 4 }, //24
      { 24, 5 }, //25
      { 24, 1 }, //26
      { 24, 2 }, //27
      { 100, 4 }, //28
      { 24, 0 } //29

   };



   /**
    * One row per farm. getNextFarm matches column 4, and column 10 holds the farm type id.
    */
   public static int[][]         farmInfo                    = {
      { 1, 0, 65, 1, -1, 0, 8, 4, 60, -1, FARM_FREE },
      { 2, 1, 66, 2, 0, 0, 12, 6, 116, 120, FARM_FREE, },
      { 3, 1, 67, 3, 1, 0, 12, 6, 117, 121, FARM_NEXT },
      { 4, 1, 180, 5, 2, 0, 12, 6, 117, 121, FARM_NEXT }, };

   /**
    * Saves the language, Sound and Music as three ints in that order; loadConfig reads them back
    * in the same order, so the two lists must change together.
    */
   public static void     saveConfig() {
      MG_DATA_BUFFER buffer = new MG_DATA_BUFFER(1024 * 8);
      buffer.write(MG_ENGINE.getLanguage());
      buffer.write(Sound);
      buffer.write(Music);

      MG_RM.SaveDataDevice("mgffcfg", buffer.getData());
   }

   public static void     loadConfig() {
      byte[] data = MG_RM.LoadDataDevice("mgffcfg");
      // Without saved data the settings keep their defaults and the sound engine is left as it is.
      if(data != null) {
         MG_DATA_BUFFER buffer = new MG_DATA_BUFFER(data);

         MG_ENGINE.setLanguage(buffer.readInt());
         Sound = (buffer.readInt());
         Music = (buffer.readInt());
         MG_ENGINE.Sound.setEnableSound(Sound != 0);
         MG_ENGINE.Sound.setEnableMusic(Music != 0);
      }
   }

   /**
    * Resets all player state for a new game. It reads paramFarm.Level, so loadLevel must have run.
    * The shop levels start from shopInfo column 0, only the free farm is open, and the gate param
    * starts at 1.
    */
   public static void     initNewGame() {


      money = 50;
      Game_Booster = 0;
      Game_Force = 5;
      Game_ForceMax = 5;
      Game_VIPCOIN = 0;
      Game_TIMEBONUS = 1;
      Game_DAYLYBONUS = 0;
      Game_FirstStart = 0;
      timeVIP = new long[7];

      paramPlus = new int[100];

      // -1 means no refill timer is running, which matches the full life count of 5 of 5 set
      // above.
      force = -1;

      level.farmIndex = -1;
      level.levelIndex = -1;

      MenuMapsMain.ShiftY = 5120 - Main.realHeight;

      int lenght = shopInfo.length;
      shopLevel = new int[lenght];
      shopCheckBox = new int[lenght];
      for(int i = 0; i < lenght; i++) {
         shopLevel[i] = shopInfo[i][0];
      }

      awardState = new int[gameData.awardInfo.length][2];

      farmAvail = new int[2];
      farmAvail[0] = 1;

      lvlStatus = new int[2][];
      lvlTime = new int[2][];
      lvlFirst = new int[2][];
      lvlEnd = new int[2][];
      for(int i = 0; i < 2; i++) {
         final int len = paramFarm.Level[i].length;
         // Each farm gets 1000 cells whatever its level count, so getOpenLevel counts over all
         // 1000 and the free farm scans stay well inside the array.
         lvlStatus[i] = new int[1000];
         lvlTime[i] = new int[1000];
         lvlFirst[i] = new int[1000];
         lvlEnd[i] = new int[1000];
      }

      gameData.lessonState = new int[100];
      lessonLevel = 0;

      paramPlus[PARAM_LOCK_GATE] = 1;

   }



   /**
    * Returns true when no purchase has been recorded and the next free-farm level, counted from 1,
    * is above the start level (default 8). For example, getNextLevel(0) of 8 gives 9 > 8, which is
    * true.
    */
   public static boolean  GetReklamaNada() {
      final int startLevel = Strings.getProperty("inter_start_lvl_" + (HCLib.getGlobalProperty("AMP_test_group", "a").equalsIgnoreCase("b") ? "b" : "a"), 8);
      final boolean isPurchase = HCLib.getGlobalProperty("ANY_PURCHASE", false);
      return isPurchase == false && getNextLevel(0) + 1 > startLevel;
   }

   public static String   getLevelID() {
      // Farm and level index, each passed through Util.addZero with width 2 and joined by a dot.
      return Util.addZero(level.farmIndex, 2) + "." + Util.addZero(level.levelIndex, 2);
   }

   public static void     saveUserData() {
      Profile.active.setGameData();
      Profile.active.save();
   }

   /**
    * Starts from farm * 1000 + (level + 1) * 100, adds a time bonus and rounds up to a multiple of
    * 50. Level index 4 with 3 stars, time 100 and gold time 120 gives 500 + 20 * 20 = 900. With 2
    * stars, time 140 and silver time 150, it gives (500 + 100) * 60% = 360, rounded to 400. One
    * star gives 25%, any other count below 3 gives 60%.
    */
   public static int      getLevelScore(int farm, int level, int star, int time) {
      int score = farm * 1000 + (level + 1) * 100;
      level levelObj = paramFarm.Level[farm][level];
      if(star == 3) {
         if(time < levelObj.timeGold) {
            score += (levelObj.timeGold - time) * 20;
         }
      } else {
         int percent = star == 1 ? 25 : 60;
         if(star == 2 && time < levelObj.timeSilver) {
            score += (levelObj.timeSilver - time) * 10;
         }
         score = (int) ((float) score * percent / 100f);
      }

      if(score % 50 > 0) {
         score = (score / 50 + 1) * 50;
      }

      return score;
   }



   /**
    * Changes the life count by plus, clamped to 0 to Game_ForceMax, and a full count stops the
    * timer. Losing one life starts the timer only when none is running. Gaining exactly one life
    * restarts it while the count is still below the maximum. Other steps, such as the ones
    * calcForce passes, leave the timer as the caller set it. Every call saves the profile.
    */
   public static void     addForce(int plus, int time) {
      gameData.Game_Force = gameData.Game_Force + plus;
      if(gameData.Game_Force < 0) {
         gameData.Game_Force = 0;
      }
      if(gameData.Game_Force > gameData.Game_ForceMax) {
         gameData.Game_Force = gameData.Game_ForceMax;
      }
      if(gameData.Game_Force == gameData.Game_ForceMax) {
         gameData.force = -1;
      }
      if(plus == -1) {
         if(gameData.Game_Force < gameData.Game_ForceMax && gameData.force == -1) {
            gameData.force = MG_ENGINE.TimeNow + time;
         }
      } else if(plus == 1) {
         if(gameData.Game_Force < gameData.Game_ForceMax) {
            gameData.force = MG_ENGINE.TimeNow + time;
         }
      }
      saveUserData();
   }

   /**
    * Turns an expired refill time into restored lives. Twenty-five minutes past the deadline gives
    * time 1,500,000 and k = 1, leaving 300,000 ms into the next period. The next deadline becomes
    * now + 900,000, and addForce adds k + 1 = 2 lives. If that fills the count, addForce clears
    * the timer.
    */
   public static void     calcForce() {
      if(gameData.force != -1) {
         long time = gameData.force - MG_ENGINE.TimeNow;
         if(time <= 0) {
            time = -time;
            int k = (int) (time / gameData.timeRestore);
            if(gameData.Game_Force < gameData.Game_ForceMax) {
               int timeNow = (int) (time - (k * gameData.timeRestore));
               gameData.force = MG_ENGINE.TimeNow + gameData.timeRestore - timeNow;
               addForce(k + 1, gameData.timeRestore - timeNow);
            } else {
               gameData.force = -1;
            }
         }
      }
   }

   /**
    * Only one-level rows take part. Selecting a row clears every row with the same column 9 group
    * and then selects it, while selecting an already selected row just clears it. Choosing row 16
    * (supercat) therefore clears rows 15 and 24.
    */
   public static void     checkboxSelect(int id) {
      if(shopInfo[id][1] != 1) {
         return;
      }
      if(shopCheckBox[id] == 1) {
         shopCheckBox[id] = 0;
      } else {
         int group = shopInfo[id][9];
         for(int i = 0; i < shopCheckBox.length; i++) {
            if(group == shopInfo[i][9]) {
               shopCheckBox[i] = 0;
            }
         }
         shopCheckBox[id] = 1;
      }
   }

   /**
    * Saves the first ten shop levels and raises each to its top level from column 1; the saved
    * copy is what restoreShopLevelAfterVIP puts back.
    */
   public static void     setShopLevelForVIP() {
      final int length = 10;
      shopLevelBeforVIP = new int[length];
      for(int i = 0; i < length; i++) {
         shopLevelBeforVIP[i] = shopLevel[i];
         shopLevel[i] = shopInfo[i][1];
      }

   }

   public static void     restoreShopLevelAfterVIP(int type) {
      // Only type 1 restores, and only after a save has been made; any other type keeps the raised
      // levels.
      if(type == 1) {
         if(shopLevelBeforVIP != null) {
            for(int i = 0; i < 10; i++) {
               shopLevel[i] = shopLevelBeforVIP[i];
            }
         }
      }
   }


   /**
    * Ten names paired by index with the two-int rows of highScoreInfo.
    */
   public static String[] highScoreName                      = new String[] { "Farmer01", "Farmer02", "Farmer03", "Farmer04", "Farmer05", "Farmer06", "Farmer07", "Farmer08", "Farmer09", "Farmer10" };
   public static int      highScoreInfo[][]                  = new int[][] {

   { 1, 100540 }, { 2, 78900 }, { 3, 65040 }, { 675, 62400 }, { 676, 61000 }, { 677, 40500 }, { 678, 35000 }, { 679, 28000 }, { 680, 27000 }, { 681, 26000 }

   };






   /**
    * Three prices stored masked with xor; read them only through getMoneyBuy.
    */
   private final static int[]    moneyBuy                    = new int[] { 305414931, 305414869, 305415409 };

   /**
    * Uses the same twelve-column row layout as the booster table. buyMoneyBox never reads it,
    * because it always switches to moneyBoxTab_Booster.
    */
   public static int[][]         moneyBoxTab_Normal          = {
      { 10, 58, 5, 272, 0, 0, 14, 2, 337, 0, 0, 1 }, { 5, 58, 9, 320, 20, 800, -1, 5, 177, 0, 0, 0 },
      { 0, 59, 6, 286, 240, 3, 1, 0, 0, 0, 0, 1 }, { 0, 59, 7, 287, 700, 5, 2, 0, 0, 120, 0, 1 },
      { 0, 59, 8, 288, 1500, 10, 3, 0, 0, 360, 0, 1 }, { 0, 58, 6, 289, 3500, 25, 4, 0, 0, 1200, 0, 1 },
      { 0, 58, 7, 290, 8000, 50, 5, 0, 0, 3000, 1, 1 }, { -5, 58, 9, 319, 20, 800, -1, 5, 177, 0, 0, 0 },
      { 1, 58, 2, 291, 3000, 1, 6, 0, 0, 0, 0, 0 }, { 1, 59, 3, 292, 20000, 5, 8, 0, 0, 15, 2, 0 },
      { 1, 59, 4, 293, 50000, 10, 9, 0, 0, 39, 2, 1 }, { 1, 59, 5, 294, 110000, 25, 10, 0, 0, 125, 2, 0 },
      { 1, 58, 4, 295, 250000, 50, 11, 0, 0, 330, 2, 0 }, { 11, 58, 10, 398, 9000, 3, -1, 0, 0, 0, 0, 1 } };

   /**
    * Column 0 selects the buyMoneyBox branch, column 4 the amount or booster count, and column 5
    * the gem price. Rows come in pairs of the same type with a small and a large amount.
    */
   public static int[][]         moneyBoxTab_Booster         = {
      { 3, 64, 4, 275, 1, 80, -1, 14, 177, 0, 0, 0 }, { 3, 64, 5, 275, 5, 300, -1, 15, 177, 0, 0, 0 },
      { 2, 58, 0, 274, 1, 350, -1, 0, 176, 0, 0, 0 }, { 4, 58, 1, 283, 1, 100, -1, 1, 175, 0, 0, 0 },
      { 9, 64, 8, 332, 3, 100, -1, 12, 336, 0, 0, 0 }, { 9, 64, 9, 332, 6, 170, -1, 13, 336, 0, 0, 0 },
      { 6, 64, 0, 329, 3, 160, -1, 6, 333, 0, 0, 0 }, { 6, 64, 1, 329, 6, 270, -1, 7, 333, 0, 0, 0 },
      { 8, 64, 6, 331, 3, 130, -1, 10, 335, 0, 0, 0 }, { 8, 64, 7, 331, 6, 220, -1, 11, 335, 0, 0, 0 },
      { 7, 64, 2, 330, 3, 120, -1, 8, 334, 0, 0, 0 }, { 7, 64, 3, 330, 6, 200, -1, 9, 334, 0, 0, 0 } };

   /**
    * Money box tables of the other store builds (d.MODE_AMAZON, d.MODE_FORTUMO). They sell the
    * same products in the same row layout as the Google Play table.
    */
   public static int[][]         moneyBoxTab_Amazon          = moneyBoxTab_Normal;
   /**
    * Both names refer to the very same array object as moneyBoxTab_Normal, not copies, so a change
    * made through any of the three names shows through all of them.
    */
   public static int[][]         moneyBoxTab_Fortumo         = moneyBoxTab_Normal;

   /** Ads on every level (MenuMoneyBox); otherwise they follow the level rule of GetReklamaNada. */
   public static boolean         isReklamaAll                = false;

   /** Saved state of a level in progress, kept by the PC profile (MGProfile). */
   public static byte[]          gameState                   = new byte[0];

   /**
    * Finishes loading a PC profile after MGProfile.getGameData has pushed its values: a save
    * written before the shop grew holds fewer entries than shopInfo, and the missing ones get the
    * start level initNewGame gives them.
    */
   public static void            loadGame() {
      int have = shopLevel == null ? 0 : shopLevel.length;
      if(have < shopInfo.length) {
         int[] full = new int[shopInfo.length];
         for(int i = 0; i < full.length; i++) {
            // Old entries are kept and the missing tail gets column 0. A save of 23 entries gains
            // entries 23 to 29 at level 0, and a null array is built entirely from column 0.
            full[i] = i < have ? shopLevel[i] : shopInfo[i][0];
         }
         shopLevel = full;
      }
   }




   public static boolean         isForceFullVersion          = true;



   /**
    * Per free-farm level (by index), the lessonInfo rows of its lessons in their order; Game shows
    * them as their situations come, and tesBlockLesson brings them back while not all are seen.
    */
   public static int[][]         lessonLevelId               = new int[][] { { 1, 2, 3, 4, 5, 6 },

            { 9, 10, 11, 12, 13, 14, 15, 16, 17 },
            { 22, 23, 24, 25, 26 },
            { 27, 28, 29, 30 },
            { 31, 32, 33 },
            { 34 },
            { 35 },
            { 36, 37, 38 }

                                                              };
   public static int             LESSON_NONE                 = -1;
   public static int             LESSON_02                   = 2;
   public static int             LESSON_04                   = 4;
   public static int             LESSON_EGG_TO_STORE         = 5;//ЯЦА НА СКЛАД
   public static int             LESSON_START_FIRSTLEVEL;
   /**
    * Consecutive lesson values from 6 up to 24 (LESSON_TO_OURFARM), computed in declaration order
    * at class initialization. LESSON_START_FIRSTLEVEL has no initializer, so it stays 0.
    */
   public static int             LESSON_START_SECOND         = LESSON_EGG_TO_STORE + 1;
   public static int             LESSON_TOSTORE              = LESSON_START_SECOND + 1;
   public static int             LESSON_TOCAR                = LESSON_TOSTORE + 1;
   public static int             LESSON_STORETOAMIMAL        = LESSON_TOCAR + 1;
   public static int             LESSON_TOCITY               = LESSON_STORETOAMIMAL + 1;
   public static int             LESSON_TOMAP                = LESSON_TOCITY + 1;
   public static int             LESSON_TOSHOP               = LESSON_TOMAP + 1;
   public static int             LESSON_SHOPBUY              = LESSON_TOSHOP + 1;
   public static int             LESSON_BUYINSHOP            = LESSON_SHOPBUY + 1;
   public static int             LESSON_BUYFABRIC            = LESSON_BUYINSHOP + 1;
   public static int             LESSON_BUYFABRIC_B          = LESSON_BUYFABRIC + 1;
   public static int             LESSON_FABRIC_ON            = LESSON_BUYFABRIC_B + 1;
   public static int             LESSON_DOUGH_TO_STORE       = LESSON_FABRIC_ON + 1;
   public static int             LESSON_BOARCLICK            = LESSON_DOUGH_TO_STORE + 1;
   public static int             LESSON_NEW_PIG              = LESSON_BOARCLICK + 1;
   public static int             LESSON_HAM_TO_STORE         = LESSON_NEW_PIG + 1;
   public static int             LESSON_UPGRADE              = LESSON_HAM_TO_STORE + 1;
   //ТУТ ТОЛЬКО ВЫХОД В ФЕРМУ
   public static int             LESSON_TOEXIT               = LESSON_UPGRADE + 1;
   //ИЗ ТРАКА НА ОЛЬ ФАРМ

   public static int             LESSON_TO_OURFARM           = LESSON_TOEXIT + 1;


   /**
    * One flag per lessonInfo row, where 0 marks a lesson not yet passed; tesBlockLesson resets
    * whole groups of flags to 0.
    */
   public static int[]           lessonState                 = new int[100];

   /**
    * Takes a free-farm level index. Values above 7 are ignored, since lessonLevelId has groups 0
    * to 7. If any lesson of the group is still 0, the whole group is reset and lessonLevel goes
    * back to its first row. For level 2, one unseen lesson among 22 to 26 resets all five and sets
    * lessonLevel to 22.
    */
   public static void            tesBlockLesson(int lesson) {

      if(lesson > 7) {
         return;
      }
      final int[] group = lessonLevelId[lesson];
      boolean unlock = false;
      for(int i = 0; i < group.length; i++) {
         if(lessonState[group[i]] == 0) {
            unlock = true;
            break;
         }
      }

      if(unlock) {
         for(int i = 0; i < group.length; i++) {
            lessonState[group[i]] = 0;
         }
         lessonLevel = group[0];
      }
   }

   public final static int       VIP_RANDOM                  = 1000;


   /**
    * Three ints per gate. Column 0 holds level numbers 21, 41, 61 and 81 in its first four rows,
    * the same bounds calcGate uses.
    */
   public static int[][]         lockGate                    = { { 21, 45, 150 }, { 41, 110, 150 }, { 61, 170, 200 }, { 81, 225, 250 }, { 101, 295, 300 }, { 111, 295, 300 }, { 131, 295, 300 } };


   /**
    * Sums the shop levels of the farm's items plus a few progress bonuses and the four
    * MenuOurFarm.animaLev values. Take a new game with rows 0 to 3 at level 1, the others at 0,
    * and no level done. It scores 2 plus the animaLev sum, because rows 2 and 3 count only after
    * levels 1 and 3.
    */
   public static int             getScoreOurFarm() {
      int lvl = getNextLevel(0);
      int[] store = shopLevel;

      int result = 0;

      result += store[4] + store[5] + store[6] + store[7] + store[8] + store[9] + store[19] + ((lvl >= 5) ? 1 : 0);

      result += lvl >= 44 ? 1 : 0;

      result += store[15] + store[16] + store[17] + store[18];

      result += store[1] + store[22];

      result += store[0] + store[13] + store[14];

      result += lvl > 0 ? store[2] : 0;

      result += store[10] + store[11] + store[12];

      result += lvl >= 3 ? store[3] : 0;

      result += store[20] + store[21];

      final int[] notChoose = MenuOurFarm.animaLev;

      result += notChoose[0] + notChoose[1] + notChoose[2] + notChoose[3];

      return result;
   }

   /**
    * Sets the gate param only while it is 0. At level 0 it becomes 1, and below 21, 41, 61 and 81
    * it becomes 2, 3, 4 and 5, so level 30 gives 3. From level 81 on the value stays 0, and the
    * method always returns 0.
    */
   public static int             calcGate() {
      int lvl = getNextLevel(0);
      int num = paramPlus[PARAM_LOCK_GATE];

      if(lvl == 0 && num == 0)
      {
         paramPlus[PARAM_LOCK_GATE] = 1;
      } else if(lvl > 0 && num == 0) {
         if(lvl < 21) {
            paramPlus[PARAM_LOCK_GATE] = 2;
         } else if(lvl < 41) {
            paramPlus[PARAM_LOCK_GATE] = 3;
         } else if(lvl < 61) {
            paramPlus[PARAM_LOCK_GATE] = 4;
         } else if(lvl < 81) {
            paramPlus[PARAM_LOCK_GATE] = 5;
         }
      }
      return 0;
   }

   public static int             isDailyBonus      = 0;
   public static int             lastDay;

   /**
    * Moves the daily bonus counter forward and records the current game day. After 30 the count
    * wraps back to 1, not 0.
    */
   public static void            addDayForDailyBonus() {
      int time = GameUtility.getGameDay(System.currentTimeMillis());
      gameData.Game_DAYLYBONUS++;
      isDailyBonus = 0;
      lastDay = time;
      if(gameData.Game_DAYLYBONUS > 30) {
         gameData.Game_DAYLYBONUS = 1;
      }
   }



   /**
    * Milliseconds until every missing life is back. At 2 of 5 lives with 5 minutes left on the
    * timer, the result is 5 + 2 * 20 = 45 minutes. With no timer running it is 3 * 20 = 60
    * minutes.
    */
   public static long            getTimeFullRestoreLife() {
      int revivemax = (gameData.Game_ForceMax - gameData.Game_Force);
      if(revivemax <= 0) {
         return 0;
      }
      long result = 0;
      if(gameData.force != -1) {
         result = gameData.force + (revivemax - 1) * gameData.timeRestore - MG_ENGINE.TimeNow;
      } else {
         result = revivemax * gameData.timeRestore;
      }
      return result;
   }



   public static int getTimeZone() {
	    // Uses the raw offset, without daylight saving, cut to whole hours, so an offset of +5:30
	    // gives 5.
	    return (int) TimeUnit.MILLISECONDS.toHours(new GregorianCalendar().getTimeZone().getRawOffset());
   }
   
   /**
    * Milliseconds until the next local midnight. With an offset of +3, midnight falls at 21:00
    * UTC, which is 75,600,000 ms into the UTC day. At 20:00 UTC (72,000,000) the result is
    * 3,600,000, one hour. At 22:00 UTC the difference is negative and adding a day gives 23 hours.
    * At exactly 21:00 the result is a full day rather than 0.
    */
   public static long getTimeToDailyBonus() {
       long oneDay = 24 * 60 * 60 * 1000;
       int timeZone = getTimeZone();
       oneDay -= (timeZone * 60 * 60 * 1000);
       long dayLength = 24 * 60 * 60 * 1000;
       long result = (oneDay - (System.currentTimeMillis() % dayLength)) % dayLength;
       if(result <= 0) {
          result += dayLength;
       }
       return result;
   }


}
