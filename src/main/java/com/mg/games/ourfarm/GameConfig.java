/*
 * Holds the game's shared constants and static state: music and sound ids, record-store names,
 * language codes, numeric event codes, award keys and a parallel list of id strings. It also has a
 * few helpers. writeConfigVersion and readConfigVersion frame saved config data with a header of a
 * signature int followed by a version byte. When the signature is missing, the reader rewinds so
 * the same data can be parsed as version 0. initWindows hands one new instance of each menu window
 * to MG_CONFIG. The drawText helpers forward to the engine renderer with a fixed set of trailing
 * arguments.
 */
package com.mg.games.ourfarm;

import com.mg.engine.MG_CONFIG;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.utility.MG_DATA_BUFFER;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.menu.MenuAbout;
import com.mg.games.ourfarm.menu.MenuAdd_Li;
import com.mg.games.ourfarm.menu.MenuAttention;
import com.mg.games.ourfarm.menu.MenuAward;
import com.mg.games.ourfarm.menu.MenuBank;
import com.mg.games.ourfarm.menu.MenuBoosters;
import com.mg.games.ourfarm.menu.MenuBuyMoneyBox;
import com.mg.games.ourfarm.menu.MenuChooseOurFarm;
import com.mg.games.ourfarm.menu.MenuConsole;
import com.mg.games.ourfarm.menu.MenuDailyBonus;
import com.mg.games.ourfarm.menu.MenuDependence;
import com.mg.games.ourfarm.menu.MenuDorNag;
import com.mg.games.ourfarm.menu.MenuEvent;
import com.mg.games.ourfarm.menu.MenuExchage;
import com.mg.games.ourfarm.menu.MenuGate;
import com.mg.games.ourfarm.menu.MenuHelp;
import com.mg.games.ourfarm.menu.MenuInfoOurFarm;
import com.mg.games.ourfarm.menu.MenuInfoShop;
import com.mg.games.ourfarm.menu.MenuInfoVIP;
import com.mg.games.ourfarm.menu.MenuItogo;
import com.mg.games.ourfarm.menu.MenuKnoKrest;
import com.mg.games.ourfarm.menu.MenuKoleso;
import com.mg.games.ourfarm.menu.MenuKopilka;
import com.mg.games.ourfarm.menu.MenuKupit;
import com.mg.games.ourfarm.menu.MenuLesson;
import com.mg.games.ourfarm.menu.MenuLoad;
import com.mg.games.ourfarm.menu.MenuMapsMain;
import com.mg.games.ourfarm.menu.MenuNeedForce;
import com.mg.games.ourfarm.menu.MenuNeedTime;
import com.mg.games.ourfarm.menu.MenuNewMode;
import com.mg.games.ourfarm.menu.MenuObuch;
import com.mg.games.ourfarm.menu.MenuOptions;
import com.mg.games.ourfarm.menu.MenuOurFarm;
import com.mg.games.ourfarm.menu.MenuPlatniPass;
import com.mg.games.ourfarm.menu.MenuProdat;
import com.mg.games.ourfarm.menu.MenuProfiles;
import com.mg.games.ourfarm.menu.MenuRateIt;
import com.mg.games.ourfarm.menu.MenuSelectShop;
import com.mg.games.ourfarm.menu.MenuShop;
import com.mg.games.ourfarm.menu.MenuSpecOffer;
import com.mg.games.ourfarm.menu.MenuSwinka;
import com.mg.games.ourfarm.menu.MenuTJgift;
import com.mg.games.ourfarm.menu.MenuToUppAnimal;
import com.mg.games.ourfarm.menu.MenuUppAnimal;
import com.mg.games.ourfarm.menu.MenuViborFab;
import com.mg.games.ourfarm.menu.MenuVideoOffer;
import com.mg.games.ourfarm.menu.MenuZaz;

public class GameConfig {
    /**
     * Marker int written at the head of config data; readConfigVersion compares the first int it
     * reads against this value to decide whether a version byte follows.
     */
    public static final int CONFIG_SIGNATURE = 0x464F474D;
    public static final int configVersion = 100;
    /**
     * Writes the header in the order readConfigVersion expects: the signature int first, then the
     * version. The version is cast to byte, so it must fit in a byte; 100 does.
     */
    public static void writeConfigVersion(MG_DATA_BUFFER stream) {
        stream.write(CONFIG_SIGNATURE);
        stream.write((byte)configVersion);
    }
    /**
     * Returns the stored version, or 0 when the first int is not CONFIG_SIGNATURE. The mismatch
     * branch rewinds with setPos(0), an absolute position, so the stream must be at position 0
     * when this is called. Otherwise the rewind would not return to where the four signature bytes
     * were taken from.
     */
    public static int readConfigVersion(MG_DATA_BUFFER stream) {
        int result;
        if (stream.readInt() == CONFIG_SIGNATURE) {
            result =  (int)stream.read();
        }
        else {
            // no signature: rewind and treat as an unversioned config
            result = 0;
            stream.setPos(0);
        }
        return result;
    }

    /**
     * Registers the menu windows in the listed order, constructing a new instance of each on every
     * call. Calling it twice therefore passes a second set of objects to MG_CONFIG.
     */
    public static void initWindows() {
        MG_CONFIG.AddOverloadWindow(new MenuLoad());
        MG_CONFIG.AddOverloadWindow(new MenuHelp());
        MG_CONFIG.AddOverloadWindow(new MenuOptions());
        MG_CONFIG.AddOverloadWindow(new MenuProfiles());
        MG_CONFIG.AddOverloadWindow(new MenuRateIt());
        MG_CONFIG.AddOverloadWindow(new MenuInfoVIP());
        MG_CONFIG.AddOverloadWindow(new MenuAbout());
        MG_CONFIG.AddOverloadWindow(new MenuAward());
        MG_CONFIG.AddOverloadWindow(new MenuShop());
        MG_CONFIG.AddOverloadWindow(new MenuConsole());
        MG_CONFIG.AddOverloadWindow(new MenuBank());
        MG_CONFIG.AddOverloadWindow(new MenuExchage());
        MG_CONFIG.AddOverloadWindow(new MenuDependence());
        MG_CONFIG.AddOverloadWindow(new MenuInfoShop());
        MG_CONFIG.AddOverloadWindow(new MenuNeedTime());
        MG_CONFIG.AddOverloadWindow(new MenuNeedForce());
        MG_CONFIG.AddOverloadWindow(new MenuBoosters());
        MG_CONFIG.AddOverloadWindow(new GameMenu());
        MG_CONFIG.AddOverloadWindow(new MenuAttention());
        MG_CONFIG.AddOverloadWindow(new MenuMapsMain());
        MG_CONFIG.AddOverloadWindow(new MenuSelectShop());
        MG_CONFIG.AddOverloadWindow(new MenuBuyMoneyBox());
        MG_CONFIG.AddOverloadWindow(new MenuLesson());
        MG_CONFIG.AddOverloadWindow(new MenuDailyBonus());
        MG_CONFIG.AddOverloadWindow(new MenuVideoOffer());
        MG_CONFIG.AddOverloadWindow(new MenuOurFarm());
        MG_CONFIG.AddOverloadWindow(new MenuInfoOurFarm());
        MG_CONFIG.AddOverloadWindow(new MenuChooseOurFarm());
        MG_CONFIG.AddOverloadWindow(new MenuGate());
        MG_CONFIG.AddOverloadWindow(new MenuSwinka());
        MG_CONFIG.AddOverloadWindow(new MenuPlatniPass());
        MG_CONFIG.AddOverloadWindow(new MenuSpecOffer());
        MG_CONFIG.AddOverloadWindow(new MenuKopilka());
        MG_CONFIG.AddOverloadWindow(new MenuAdd_Li());
        MG_CONFIG.AddOverloadWindow(new MenuKoleso());
        MG_CONFIG.AddOverloadWindow(new MenuToUppAnimal());
        MG_CONFIG.AddOverloadWindow(new MenuUppAnimal());
        MG_CONFIG.AddOverloadWindow(new MenuTJgift());
        MG_CONFIG.AddOverloadWindow(new MenuKnoKrest());
        MG_CONFIG.AddOverloadWindow(new MenuEvent());
        MG_CONFIG.AddOverloadWindow(new MenuZaz());
        MG_CONFIG.AddOverloadWindow(new MenuViborFab());
        MG_CONFIG.AddOverloadWindow(new MenuItogo());
        MG_CONFIG.AddOverloadWindow(new MenuNewMode());
        MG_CONFIG.AddOverloadWindow(new MenuKupit());
        MG_CONFIG.AddOverloadWindow(new MenuProdat());
        MG_CONFIG.AddOverloadWindow(new MenuDorNag());
        MG_CONFIG.AddOverloadWindow(new MenuObuch());
    }
    
    /**
     * Public constants shared across the game. MINUTE_20 is 1000*60*20 = 1,200,000 milliseconds.
     * Music ids run from 50 to 58 but are not in name order: Music_Game4 to Music_Game6 are 53, 54
     * and 58. Several sound ids are skipped, such as 2, 20 and 21.
     */
    public static final int
    Mode_Main = 0,
    MINUTE_20 = 1000*60*20,
    Music_MainMenu1 = 50,
    Music_MainMenu2=51,
    Music_MainMenu3=52,
    Music_Game1=55,
    Music_Game2=56,
    Music_Game3=57,
            Music_Game4 =53,
            Music_Game5 =54,
            Music_Game6 =58,
    
    
    Sound_AngryBroken=0,
            Sound_AngryAnimal=1,
            Sound_AddAnimal_4=3,
            Sound_WellFilling=4,
            Sound_Watering=5,
            Sound_Lesson = 6,
            Sound_ToStore = 7,
            Sound_AddAnimal_0=9,
            Sound_AddAnimal_1=10,
            Sound_AddAnimal_2=11,
            Sound_AddAnimal_3=14,
            Sound_GuiClick=15,
            Sound_TargetOK=12,
            Sound_Upgrade=13,
            Sound_ProductBoom = 8,
            Sound_Death=17,
            Sound_CarToCity=18,
            Sound_Hint=19,
            Sound_Store=22,
            Sound_NewLevel=23,
            Sound_Cup=24,
            Sound_Star=25,
            Sound_Buy = 26,
            Sound_Alarm = 27,
            Sound_StartFabric = 28,
            Sound_CageAngry = 29,
            Sound_NewProduct = 31,
            Sound_StartLevel = 30,
            Sound_Win=32,
            Sound_Loose=33,
            Sound_Achivement = 34,
            Sound_Booster = 36,
            Sound_AddMoney=16,

            Sound_Adding_Diamonds = 35,
            Sound_Adding_Coins = 37,
             Sound_Coins_Animation = 38,
        Sound_boosterInGame = 39,

    SPRITE_PARTICLES = 125,
    PORT_CURSOR_OFFSET= 0;

    /**
     * Each entry is a sound id from above. 9, 10, 11, 14 and 3 match Sound_AddAnimal_0 to
     * Sound_AddAnimal_4, and 1 matches Sound_AngryAnimal. The last three entries repeat 9, 3 and
     * 14.
     */
    public static final int[] soundAnimal = {9,10,11,14,3,1,9,3,14};
    /**
     * Names of the separate stores for base data, config, profiles and records; they share the
     * same "mgff" prefix.
     */
    public static final String
        RSBASENAME = "mgff",
        RSCFGNAME = "mgffcfg",
            RSPROFILES = "mgffprof",
            RSRECORDS = "mgffrec",
            PROP_FULL_VERSION = "FULL_VERSION",
        FyberID = "YOUR_FYBER_APP_ID",
            PROP_ANY_PURCHASE = "ANY_PURCHASE";

    /**
     * PRODUCT_FULL_VERSION and PRODUCT_MONEY_50 both hold 0, so an index of 0 alone cannot tell
     * them apart.
     */
    public static final int PRODUCT_FULL_VERSION = 0;
    public static final int PRODUCT_MONEY_50 = 0;
    public static final int PRODUCT_MONEY_500 = 1;
    public static final int PRODUCT_MONEY_2000 = 2;


    /**
     * Two-letter language codes in a fixed order. DEF_LANG = 1 selects langList[1], which is "EN".
     */
    public static final String langList[]={"RU", "EN", "PL", "DE", "ES", "IT", "PT", "FR", "IN", "TH"};
    public static final int DEF_LANG = 1;


    public static int typeSort = 0;
    public static boolean adsEnable = true;// отключение/ включение рекламы

    public static String Version = "1.0.17";

    public static int sizeMap = 0;

    public static int mapN;
    public static int boxHeight;
    public static int boxWidth;
    public static int mapInfo[][];

    public static int mapItemN;
    public static int mapInfoVIP[][];

    public static int typeEndGame = 1;
    /**
     * Event codes, not final, so they can be reassigned at run time. mapItemVIPN has no
     * initializer and starts at 0. The rest run from 1 to 58, but 28 is unused and levelend_allN_A
     * takes 39, out of its group's order.
     */
    public static int
            mapItemVIPN,
            levelstart_allN= 1,
            levelrestart_allN = 2,
            levelend_allN = 3,
            levelendN_A = 4,
            levelend_alterA_N = 5,
            levelgrind_allN = 6,
            levelgrindN_A = 7,
            levelgrind_alterA_N = 8,
            levelend_allN_A = 39,

            buyvip_allB = 9,
            buyvipfirstN = 10,
            buyvipsecN = 11,
            buyviplevelN_B = 12,
            buyviplevel_alterB_N = 13,
            buyupgradeA_B = 14,
            buyugradelevelN_A = 15,
            buyugradelevel_alterA_N = 16,
            buyboostA_B = 17,
            buyboost_alterB_A = 18,

            buyboostlevelN_A = 19,
            buyboostlevel_alterA_N = 20,
            getachievA_N = 21,
            getachiev_alterN_A = 22,
            getachievcrystalslevelN_A = 23,
            getachievcrystalslevel_alterA_N = 24,
            bonustimelevel_allN = 25,
            bonustimelevelFirst_allN = 26,

            noheartsN = 27,
            Fbauth_all = 29,
            FBachshareA = 30,
            dailybonusA = 31,
            levelstartpersessionA = 32,
            levelwinpersessionA = 33,
            stepend_N_A = 34,
            usedvip_A_N = 35,
            openAbout = 36,
            usedtimeN_A = 37,
            openMoregames = 38,
            buyboostlevel_alterA_N_OK = 40,
            buyboostlevelN_A_OK = 41,
            buyboost_alterB_A_OK =42,
            buyboostA_B_OK = 43,
            gettimerewindN_A = 44,
            gettimerewindN_alter_A_N = 45,
            iap = 46,
            iap_ok = 47,
            video_watchedN_A = 48,
            video_watchedalterA_N = 49,
            language_auto_manual_A_B = 50,
            video_watch_request = 51,
            usedboostlevelN_A = 52,
            usedboostlevelA_N = 53,
            iap_ok_lvlN = 54,
            rateme_show = 55,
            user_paid_converted = 56,
            gems_converted = 57,
            gate_unlockedN_A = 58;

    /**
     * Three mutable type codes, 0 to 2, declared without final.
     */
    public static int TYPE_GEMS = 0,
    TYPE_GOLD = 1,
    TYPE_TIME = 2;


    public static int MODE_NORMAL = 0;

    /**
     * Award keys, 17 entries at indexes 0 to 16.
     */
    public static String AWARD_LOG[] = {
            "AWARD_BACHELOR","AWARD_FAN","AWARD_COORDINATOR","AWARD_SLOW","AWARD_MERCHANT",
            "AWARD_HUNTSMAN","AWARD_PROVIDER","AWARD_HUNTER","AWARD_MILLIONAIRE","AWARD_NATURALIST",
            "AWARD_PROFESIONAL","AWARD_TOILER","AWARD_FUNWILD","AWARD_LUCKY","AWARD_ZERO",
            "AWARD_DEMOGRAPHY","AWARD_THRIFTY"
    };

    /**
     * Opaque id strings, 28 entries, so indexes 17 to 27 have no counterpart in AWARD_LOG.
     */
    public static String GPGS_ID[] = {
            "CgkI_uWFhKYMEAIQAw","CgkI_uWFhKYMEAIQBA","CgkI_uWFhKYMEAIQAQ","CgkI_uWFhKYMEAIQBQ","CgkI_uWFhKYMEAIQBg",
            "CgkI_uWFhKYMEAIQBw","CgkI_uWFhKYMEAIQCA","CgkI_uWFhKYMEAIQCQ","CgkI_uWFhKYMEAIQCg","CgkI_uWFhKYMEAIQCw",
            "CgkI_uWFhKYMEAIQDA","CgkI_uWFhKYMEAIQDQ","CgkI_uWFhKYMEAIQDg","CgkI_uWFhKYMEAIQDw","CgkI_uWFhKYMEAIQAg",
            "CgkI_uWFhKYMEAIQEA","CgkI_uWFhKYMEAIQEQ","CgkI_uWFhKYMEAIQEg","CgkI_uWFhKYMEAIQEw","CgkI_uWFhKYMEAIQFA",
            "CgkI_uWFhKYMEAIQFQ","CgkI_uWFhKYMEAIQFg","CgkI_uWFhKYMEAIQFw","CgkI_uWFhKYMEAIQGA","CgkI_uWFhKYMEAIQGQ",
            "CgkI_uWFhKYMEAIQGg","CgkI_uWFhKYMEAIQGw","CgkI_uWFhKYMEAIQHA"
    };

    public static int numNewAward = 0;

    /**
     * Draws text with the same fixed trailing arguments as drawTextColor. The two helpers differ
     * only in that one passes an explicit color.
     */
    public static void drawText(String text, int fontId, int x, int y){
            MG_ENGINE.Render.DrawText(text, fontId, x, y,  1000, 1000, 0, 1000, 1000, 1000);
        }

        public static void drawTextColor(String text, int fontId, int x, int y, int color){
            MG_ENGINE.Render.DrawTextColor(text, fontId, x, y,  1000, 1000, 0, 1000, 1000, 1000, color);
        }

    /**
     * Pads values below 10 with one leading zero: 7 becomes "07" and 12 stays "12". A negative
     * value also takes the padded branch, so -3 becomes "0-3".
     */
    private static String formatInt(int mas)
    {
        String sttr;
        if(mas < 10 )
            sttr =  "0"+ Integer.toString(mas);
        else sttr =  Integer.toString(mas);

        return sttr;
    }
    /**
     * Joins two padded parts with a dot; getLevel(3, 12) returns "03.12".
     */
    private static String getLevel(int a, int b)
    {
        String str = formatInt(a)+"."+formatInt(b);
        return str;
    }

    /**
     * Prefixes the getLevel result; getLevelStr(3, 12) returns "Level=03.12".
     */
    private static String getLevelStr(int a, int b)
    {
        String str = "Level="+getLevel(a, b);
        return str;
    }

    /**
     * Builds for example getUpgradeStr(3, 12, 2) as "Upgrade2=level03.12". k is not padded, so k =
     * 10 gives "Upgrade10=...".
     */
    private static String getUpgradeStr(int a, int b, int k)
    {
        String str = "Upgrade"+k+"=level"+getLevel(a, b) ;
        return str;
    }



    /**
     * The three main-menu track ids, 50, 51 and 52, in order.
     */
    public static final int[] menuMusic=
            {
                    Music_MainMenu1,
                    Music_MainMenu2,
                    Music_MainMenu3
            };

    /**
     * Game track ids ordered by name pairs rather than by value, giving 55, 53, 56, 54, 57, 58.
     */
    public static final int[] gameMusic=
            {
                    Music_Game1,
                    Music_Game4,
                    Music_Game2,
                    Music_Game5,
                    Music_Game3,
                    Music_Game6
            };

}
