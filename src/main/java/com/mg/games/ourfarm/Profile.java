/*
 * Keeps one player's farm progress in the profile storage and turns store purchases into in-game
 * rewards. Load and save stream nine XInt counters and then a versioned MG_DATA_BUFFER block;
 * writeGameData lays the block out, and readGameData, returnTimeInGame and
 * getNextLevelFromGPGSsave walk it in the same order. getGameData copies the profile's fields into
 * the shared gameData, and setGameData copies them back. The two purchase callbacks add crystals,
 * coins, buildings and boosters by product id, using the skoki pack sizes and the productActions
 * promotions. They then update price statistics in global properties, send analytics events and
 * save everything. buyProduct starts a purchase on a worker thread through the static active
 * profile, which onActivate sets.
 */
package com.mg.games.ourfarm;

import com.appsflyer.AppsFlyerLib;
import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.jalrorel.sdk.DataInputStreamEx;
import com.jalrorel.sdk.DataOutputStreamEx;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.Strings;
import com.jalrorel.sdk.Utils;
import com.jalrorel.sdk.XInt;
import com.jalrorel.sdk.YourCraftProfile;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_SYSTEM;
import com.mg.engine.utility.MG_DATA_BUFFER;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.game.farm.Game;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.menu.MenuKnoKrest;
import com.mg.games.ourfarm.menu.MenuKopilka;
import com.mg.games.ourfarm.menu.MenuMapsMain;
import com.mg.games.ourfarm.menu.MenuNewMode;
import com.mg.games.ourfarm.menu.MenuPlatniPass;
import com.mg.games.ourfarm.menu.MenuSpecOffer;
import com.mg.games.ourfarm.menu.MenuZaz;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The static members (active, productActions, awardsPreLoad, the price and pack tables) are shared
 * by every instance. The XInt counters and the level, shop and award arrays belong to each profile
 * object.
 */
public class Profile extends YourCraftProfile {
    private static final String TAG = "PROFILE";

    /**
     * Also the length of productActions, so only ids 0 to 11 have a promotion entry, and higher
     * product ids never get a promotion bonus.
     */
    public static int MAX_ACT_ID = 12;    // продукты под акцию

    private static final boolean needLog = false;

    /**
     * The body is empty, so every debugPrint call in this class produces no output.
     */
    private static void debugPrint(String s) {
    }

    private static int purchaseFrom;
    /**
     * Static so that the anonymous Runnable in buyProduct reads the index when it runs, not when
     * it is created.
     */
    static int indexBuy;

    /**
     * Maps the last part of a store SKU to the content type reported with purchase events. forZe
     * matches column 0 without regard to case and returns column 1.
     */
    private static final String[][] zezeze = {
            {"400gems", "gems01"}, {"720gems", "gems02"}, {"1560gems", "gems03"},
            {"4200gems", "gems04"}, {"9000gems", "gems05"}, {"5000gold", "gold00"},
            {"35000gold", "gold02"}, {"82000gold", "gold03"}, {"230000gold", "gold04"},
            {"550000gold", "gold05"}, {"720gems_d", "gems02_sale"}, {"1560gems_d", "gems03_sale"},
            {"4200gems_d", "gems04_sale"}, {"9000gems_d", "gems05_sale"}};

    /**
     * Indexed by product id, ids 0 to 86 per the inline ranges. canApplyProduct uses its length as
     * the bound for valid ids, so every accepted id has a price here. The statistics convert
     * entries to cents by multiplying by 100 and truncating, for example 0.99f becomes 99.
     */
    private static final float[] toAmplitude = {

        0.99f, 1.99f, 4.99f, 9.99f, 19.99f, 39.99f, // 0 - 5
        0.99f, 2.99f, 4.99f, 9.99f, 19.99f, 39.99f, // 6 - 11

        0.99f, 3.99f,	// 12 - 13

        0.99f, 6.99f, 6.99f, 8.99f, 2.49f,   // 14 - 18
        9.99f, // 19
        7.99f, 9.99f, 14.99f, 19.99f, 14.99f, 19.99f, // 20 - 25
        29.99f, 9.99f, 4.99f, 4.99f,		// 26 - 29

        1.20f, 3.49f, 6.99f, 13.99f, 27.99f,	// 30 - 34
        0.99f, 3.49f, 6.99f, 13.99f, 27.99f,	// 35 - 39
        9.99f, 4.99f, 1.99f, 0.99f, 1.99f,	// 40 - 44
        2.99f, 3.99f, 4.99f, 6.99f, 9.99f,	// 45 - 49
        14.99f, 19.99f, 24.99f, 34.99f, 49.99f,	// 50 - 54
        99.99f, 2.99f, 6.99f, 11.99f, 6.99f,	// 55 - 59
        14.99f, 4.99f, 4.99f, 4.99f, 9.99f,	// 60 - 64

        3.99f, 2.99f, 1.99f, 2.49f, 0.99f,	// 65 - 69
        4.99f, 1.99f, 9.99f, 3.99f, 19.99f,	// 70 - 74
        8.49f, 2.49f, 0.99f, 4.99f, 1.99f,	// 75 - 79
        9.99f, 3.99f, 19.99f, 8.49f,		// 80 - 83
        1.99f, 9.99f, 11.99f			// 84 - 86
    };    // цена в долларах

    /**
     * Filled by GetProductsActions or GetProductsActions__ with MAX_ACT_ID entries. An entry with
     * actiaType 2 adds actiaAdd units to each pack bought in onPurchaseStateChanged.
     */
    public static Actia productActions[];    // массив для хранения данных по акциям

    /**
     * Set in onActivate. buyProduct's worker thread calls purchaseProduct on it, so a purchase
     * needs a profile to have been activated first.
     */
    public static Profile active;

    /**
     * Marks the profile as empty so that the first onActivate or onSave fills it from
     * gameData.initNewGame unless onLoad finds stored bytes.
     */
    public Profile() {
        debugPrint("!!! Profile()");
        MG_LOG.Print("Profile.Profile()");
        emptyProfile = true;
    }

    /**
     * Filled only by readGameData on a non-preload read, such as ByteArray_toSavedata, when the
     * save version is 100 or 103. It holds the award rows separately from this profile's own
     * awards.
     */
    public static int awardsPreLoad[][];

    private static int profileIndex = 0;

    /**
     * The counter lives only in memory and is incremented before use, so the first call returns
     * "PLAYER1" and the next "PLAYER2".
     */
    public static String getNextProfileName() {
        profileIndex++;
        return "PLAYER" + profileIndex;
    }

    /**
     * Checks the network first. When yooProc has started, the purchase goes through Main.yoo with
     * the SKU and its Tovar details. Otherwise the purchase runs through the profile's own
     * purchaseProduct on a background thread. from is stored only on the second path.
     */
    public static void buyProduct(final int index, final int from) {


        // Shows engine text 384 and stops, so no purchase path starts while offline.
        if (!GameUtility.haveNetworkConnection()) {
            Main.fyber.showErr(MG_ENGINE.Texts[384]);
            return;
        }

        if (yooProc.YooStarted) {

            // Resolves the store SKU for the product index and looks up its detail record in
            // Main.detailki. Both must exist for the purchase to go ahead.
            String rsku = Main.getProdLibSku(index);

            Tovar tovar = Main.detailki.get(rsku);

            if (rsku != null && tovar != null) {

                String strdd = HCLib.getGlobalProperty("Yoo_Email", "");

                // An empty stored email opens form 3 with the index. setEmail stores "*" when the
                // dialog returns nothing, so after one prompt this check passes and yooKupit runs
                // directly.
                if (strdd.length() == 0) {
                    MenuKnoKrest.ShowForm(3, index);
                } else {
                    Main.yoo.yooKupit(rsku, tovar);
                }

            }

            // Returns whether or not a SKU was found, so the yoo path never falls through to the
            // thread below.
            return;
        }

        purchaseFrom = from;
        indexBuy = index;

        // purchaseProduct runs off the calling thread. Results come back through the
        // onPurchaseStateChanged callbacks.
        new Thread(new Runnable() {
            public void run() {
                active.purchaseProduct(indexBuy);
            }
        }).start();
    }

    /**
     * Base pack sizes by pack index. Indices 1 to 5 are crystal packs and 6 and 8 to 11 are coin
     * packs in the purchase handlers, for example index 3 gives 1400 crystals per pack. Index 0
     * and index 7 are not used by those branches.
     */
    private static final int[] skoki = new int[]{
            0,            // NO USE
            240,        // 1
            650,        // 2
            1400,        // 3
            3000,        // 4
            7000,        // 5
            3000,        // 6
            0,            // 7
            16000,        // 8
            35000,        // 9
            75000,        // 10
            185000,        // 11
    };

    /**
     * Bit ORed into flags on every granted purchase. Other bits set in flags are kept.
     */
    public final static int FLAG_ANY_PURCHASE = 1;
    public final static int FLAG_FULL_VERSION = 2;

    public final static String HIGHSCORES_ID = "highscores";

    public String scores[][];


    /**
     * Handles a purchase reported by SKU. The product id and the price in micros are looked up
     * from global properties keyed by the SKU. It grants only base crystal and coin packs, with no
     * promotion bonus. It then updates price statistics, sends analytics and saves.
     */
    @Override
    public void onPurchaseStateChangedMy(String rsku, int count) {

        // Marks in global properties, and saves at once, that some purchase has been reported.
        // This happens even when the SKU turns out to be unknown below.
        if (!HCLib.getGlobalProperty("kupili__", false)) {
            HCLib.setGlobalProperty("kupili__", true);
            HCLib.saveGlobalProperties();
        }


        gameData.getNextLevel(0);

        // Key built around the SKU, for example rsku "abc" reads "TabcJ_id". -1 means the SKU was
        // never recorded.
        int id = HCLib.getGlobalProperty("T" + rsku + "J_id", -1);

        double doll = 0.0f;
        long cent = HCLib.getGlobalProperty("T" + rsku + "J_ce", 0); // in micro

        if ((id >= 0) && (cent > 0)) {
            // Example: 4990000 micros gives 4.99 dollars. doll stays 0 when the id or the price is
            // missing.
            doll = (double) cent / 1000000.0; // 1 доллар = 1 000 000 микро долларов
        }

        // An unknown SKU stops here, so no rewards, statistics or saves happen for it.
        if (id < 0) {
            return;
        }

        if (id >= 0 && id < 24) {
            // paramPlus slots 5 to 28 count purchases per product id 0 to 23. Higher ids are not
            // counted.
            gameData.paramPlus[5 + id] += count;
        }

        // флаг, что хоть что-то приобретено
        if (gameData.paramPlus[4] == 0) {
            gameData.paramPlus[4] = 1;
        }

        // Bitwise OR keeps any other flag bits already set.
        flags.set(flags.get() | FLAG_ANY_PURCHASE);

        // The banner is hidden and deinitialised only on the first purchase, because the property
        // is set true right after and stays set.
        if (!HCLib.getGlobalProperty("ANY_PURCHASE", false)) {
            Main.fyber.BannerHide();
            Main.fyber.BannerDeinit();
        }
        HCLib.setGlobalProperty("ANY_PURCHASE", true);


        // xttt and xggg total the crystals and coins granted in this call for the analytics events
        // at the end.
        int xttt = 0;
        int xggg = 0;

        if ((id >= 0) && (id <= 11)) {
            if ((id >= 1) && (id <= 5)) {// кристалы
                // Pack size times count, for example id 2 bought twice gives 650 * 2 = 1300
                // crystals.
                int add = skoki[id] * count;
                MenuKopilka.setIsAddEffect(id);
                MenuKopilka.forCrisAnim += add;

                // для х2
                if (Strings.getProperty("x2bonus_crystals", 0) == 1) {
                    if (MenuKopilka.udvoenZa1[id] == 0) {
                        add += skoki[id];
                        MenuKopilka.forCrisAnim2 += skoki[id];
                        MenuKopilka.udvoenZa1[id] = 1;

                        Main.gpgs.processSaveUA();
                    }
                }

                gameData.Game_VIPCOIN += add;
                xttt += add;
            }
            // Coin packs use the same pattern as crystals. Id 7 is outside both ranges and grants
            // nothing here.
            if ((id == 6) || ((id >= 8) && (id <= 11))) {// золото
                int add = skoki[id] * count;
                MenuKopilka.setIsAddEffect(id);
                MenuKopilka.forMoneyAnim += add;

                // для х2
                if (Strings.getProperty("x2bonus_coins", 0) == 1) {
                    if (MenuKopilka.udvoenZa1[id] == 0) {
                        add += skoki[id];
                        MenuKopilka.forMoneyAnim2 += skoki[id];
                        MenuKopilka.udvoenZa1[id] = 1;

                        Main.gpgs.processSaveUA();
                    }
                }

                gameData.money += add;
                xggg += add;
            }
        }

        // Purchase history is kept as a semicolon-separated list of ids, newest first, with one
        // entry per unit bought. For example, history "3;" plus id 5 with count 2 gives "5;5;3;".
        String AMP_vse_PO = HCLib.getGlobalProperty("AMP_vse_PO", "");

        AMP_vse_PO = id + ";" + AMP_vse_PO;
        if (count > 1) {
            for (int go = count; go > 1; go--) {
                AMP_vse_PO = id + ";" + AMP_vse_PO;
            }
        }

        {
            boolean go = true;
            int sum = 0;
            int iii = 0;
            try {
                // Uses at most the five newest entries and excludes the last split element. If
                // there are fewer than two elements, or any entry fails to parse or has no price,
                // the fallback below is used.
                String gg[] = Utils.splitString(AMP_vse_PO, ';');
                if (gg.length < 2) {
                    go = false;
                } else {
                    int zzz = gg.length - 1;
                    if (zzz > 5) {
                        zzz = 5;
                    }
                    for (int ijijz = 0; ijijz < zzz; ijijz++) {
                        try {
                            int xijijz = Integer.parseInt(gg[ijijz]);
                            iii++;
                            // Converts each price to cents, truncating. An id outside toAmplitude
                            // throws and is caught, which turns off the average.
                            sum += (int) (toAmplitude[xijijz] * 100.0f);
                        } catch (Exception e) {
                            go = false;
                        }
                    }
                }
            } catch (Exception e) {
                go = false;
            }

            if (go) {

                // Integer average in cents. For example, history ids 0 and 13 give (99 + 399) / 2
                // = 249.
                int first = sum / iii;

                int last_offer_price = HCLib.getGlobalProperty("AMP_last_offer_price", 0);

                // The comfort price is the larger of the average and the last recorded offer
                // price.
                if (first > last_offer_price) {
                    HCLib.setGlobalProperty("AMP_comfort_price", first);
                } else {
                    HCLib.setGlobalProperty("AMP_comfort_price", last_offer_price);
                }

                HCLib.setGlobalProperty("AMP_average_iap_price", first);
                HCLib.setGlobalProperty("AMP_vse_PO", AMP_vse_PO);
            } else {
                // Fallback: uses this purchase's own dollar price in cents and resets the history
                // to just this id.
                int first = (int) (doll * 100.0);

                int last_offer_price = HCLib.getGlobalProperty("AMP_last_offer_price", 0);

                if (first > last_offer_price) {
                    HCLib.setGlobalProperty("AMP_comfort_price", first);
                } else {
                    HCLib.setGlobalProperty("AMP_comfort_price", last_offer_price);
                }

                HCLib.setGlobalProperty("AMP_average_iap_price", first);
                HCLib.setGlobalProperty("AMP_vse_PO", id + ";");
            }
            HCLib.setGlobalProperty("AMP_num_purchases", HCLib.getGlobalProperty("AMP_num_purchases", 0) + count);
            // Adds the count to the purchase total, and count times the price in cents, truncated,
            // to the spend total.
            HCLib.setGlobalProperty("AMP_sum_purchases", HCLib.getGlobalProperty("AMP_sum_purchases", 0) + (int) (count * (100.0 * doll)));
        }


        // The Tovar details are used only when the SKU is non-null and the map holds a non-null
        // record for it. Otherwise the AppsFlyer event is skipped.
        Tovar tovar = null;
        boolean asTovar = rsku != null;
        if (asTovar) {
            if (Main.detailki.containsKey(rsku)) {
                tovar = Main.detailki.get(rsku);
            } else asTovar = false;
            if (tovar == null) {
                asTovar = false;
            }
        }

        if (asTovar) {

            // Revenue defaults to the price from the stored micros. It is replaced by the value
            // parsed from the Tovar's currency and price when getPriceFromSpace returns a number.
            // Parse errors keep the default.
            double dr = doll;
            try {
                String priceMicros = Util.getPriceFromSpace(tovar.valuta, tovar.cenaSmall + "");
                if (priceMicros != null) {
                    dr = Double.parseDouble(priceMicros);
                }
            } catch (Exception e) {
            }
            try {
                if (Main.needAppsFlyer) {
                    // The content type is the text after the last dot of the SKU, translated by
                    // forZe. With no dot, lastIndexOf gives -1 and the whole SKU is used.
                    int lastDot = rsku.lastIndexOf('.');
                    String content_type = forZe(rsku.substring(lastDot + 1));

                    Map<String, Object> eventValue = new HashMap<String, Object>();

                    eventValue.put("af_revenue", "" + dr);
                    eventValue.put("af_content_type", content_type);
                    eventValue.put("af_content_id", id);
                    eventValue.put("af_currency", "USD");
                    eventValue.put("af_quantity", count);
                    AppsFlyerLib.getInstance().logEvent(MG_SYSTEM.mainActivity.getApplicationContext(), "af_purchase", eventValue);
                    // A second event is sent with no values. Any exception from either call is
                    // caught, so a tracking failure does not stop the save below.
                    AppsFlyerLib.getInstance().logEvent(MG_SYSTEM.mainActivity.getApplicationContext(), "af_purchase_novalue", null);
                }
            } catch (Exception e) {
            }
        }

        // Adds the granted totals to the lifetime counters and sends analytics only when something
        // was granted.
        if (xttt > 0) {
            HCLib.setGlobalProperty("AMP_sum_earn_gems", HCLib.getGlobalProperty("AMP_sum_earn_gems", 0) + xttt);
            Main.SendD2DAddEvent(true, "store_purchase", xttt);
        }
        if (xggg > 0) {
            HCLib.setGlobalProperty("AMP_sum_earn_coins", HCLib.getGlobalProperty("AMP_sum_earn_coins", 0) + xggg);
            Main.SendD2DAddEvent(false, "store_purchase", xggg);
        }

        // Saves the global properties first, then the user data, then the cloud save, which runs
        // only when Main.gpgs exists and is signed in.
        HCLib.saveGlobalProperties();
        gameData.saveUserData();
        if (Main.gpgs != null) {
            if (Main.gpgs.isSignedIn()) {
                Main.gpgs.processSave();
            }
        }
    }

    /**
     * Handles a purchase reported by product id. States 0 and 6 both grant the product's items and
     * set its flags. Only state 0 (xddd) plays the sound and grants the extra currency bonuses,
     * records price statistics and AppsFlyer events, and completes the pending in-game buys at the
     * end.
     */
    @Override
    protected void onPurchaseStateChanged(int id, int count, int state, int growSense) {
        System.out.println("!!! Purchase  product = " + id + " state = " + state + "  amount = " + count);

        if (!HCLib.getGlobalProperty("kupili__", false)) {
            // The "kupili__" marker is set only for the two granting states, so other states leave
            // it unset.
            if ((state == 0) || (state == 6)) {
                HCLib.setGlobalProperty("kupili__", true);
                HCLib.saveGlobalProperties();
            }
        }

        boolean xddd = state == 0;
        if (xddd) {
            // Sound 36 plays only on state 0 for the ids 40 to 66 offers.
            if ((id >= 40) && (id <= 66)) MG_ENGINE.Sound.PlaySound(36, 1);
        }

        if (state == 0 || state == 6) {
            // The statistics price here comes from the toAmplitude table. This is safe to index
            // because canApplyProduct only accepts ids within its length.
            double doll = toAmplitude[id];

            if (id >= 0 && id < 24) {
                gameData.paramPlus[5 + id] += count;
            }

            // флаг, что хоть что-то приобретено
            if (gameData.paramPlus[4] == 0) {
                gameData.paramPlus[4] = 1;
            }

            flags.set(flags.get() | FLAG_ANY_PURCHASE);

            if (!HCLib.getGlobalProperty("ANY_PURCHASE", false)) {
                Main.fyber.BannerHide();
                Main.fyber.BannerDeinit();
            }
            HCLib.setGlobalProperty("ANY_PURCHASE", true);

            int xttt = 0;
            int xggg = 0;

            // СПЕЦ СУНДУК
            if ((id == 14) && (gameData.paramPlus[2] != 1)) {
                // Special chest (id 14) is granted once, guarded by paramPlus[2]. It gives 120
                // crystals, 2500 coins and 2 time bonuses whatever the count, and a repeat
                // purchase grants nothing here.
                MenuKopilka.isAddEffect = 0;
                gameData.paramPlus[2] = 1;
                xttt += 120;
                gameData.Game_VIPCOIN += 120;
                MenuKopilka.forCrisAnim += 120;
                xggg += 2500;
                gameData.money += 2500;
                MenuKopilka.forMoneyAnim += 2500;
                gameData.Game_TIMEBONUS += 2;
            }

            // кристалы и золото
            boolean vvvv = (id >= 0) && (id <= 11)
                    || ((id >= 30) && (id <= 39))
                    || ((id >= 68) && (id <= 83));
            if (vvvv) {
                int gapActia;
                // Promotion bonus per pack, from GetProductsActions, only for type 2 promotions.
                // It is added before multiplying by count: id 3 with a +20% promotion gets 1400 *
                // 20 / 100 = 280, so one pack gives 1680. Ids above MAX_ACT_ID always get 0.
                if ((id <= MAX_ACT_ID) && (productActions != null)
                        && (productActions[id] != null)
                        && (productActions[id].actiaType == 2)) {
                    gapActia = productActions[id].actiaAdd;
                } else gapActia = 0;

                if (((id >= 1) && (id <= 5))
                        || ((id >= 30) && (id <= 34))
                        || ((id >= 68) && (id <= 75))) {// кристалы
                    int add = 0;
                    int flagx = 1;
                    // flagx is the base pack index, for example id 70 and id 32 both map to index
                    // 3 and get skoki[3] per pack.
                    if ((id == 1) || (id == 30)) {
                        add = (skoki[1] + gapActia) * count;
                        flagx = 1;
                    } else if ((id == 2) || (id == 31) || (id == 68) || (id == 69)) {
                        add = (skoki[2] + gapActia) * count;
                        flagx = 2;
                    } else if ((id == 3) || (id == 32) || (id == 70) || (id == 71)) {
                        add = (skoki[3] + gapActia) * count;
                        flagx = 3;
                    } else if ((id == 4) || (id == 33) || (id == 72) || (id == 73)) {
                        add = (skoki[4] + gapActia) * count;
                        flagx = 4;
                    } else if ((id == 5) || (id == 34) || (id == 74) || (id == 75)) {
                        add = (skoki[5] + gapActia) * count;
                        flagx = 5;
                    }
                    // flagx also indexes udvoenZa1, so a base pack and all its alternate ids share
                    // one doubling. After id 3 is doubled, buying id 32 or 70 is not doubled
                    // again.
                    MenuKopilka.setIsAddEffect(flagx);
                    MenuKopilka.forCrisAnim += add;

                    // для х2
                    if (Strings.getProperty("x2bonus_crystals", 0) == 1) {
                        if (MenuKopilka.udvoenZa1[flagx] == 0) {
                            add += skoki[flagx];
                            MenuKopilka.forCrisAnim2 += skoki[flagx];
                            MenuKopilka.udvoenZa1[flagx] = 1;

                            Main.gpgs.processSaveUA();
                        }
                    }

                    gameData.Game_VIPCOIN += add;
                    xttt += add;
                }
                // Coin packs use the same mapping. flagx starts at 6, and ids 35, 36 to 39, and 76
                // to 83 map to base indices 6 and 8 to 11.
                if ((id == 6) || ((id >= 8) && (id <= 11)) || ((id >= 35) && (id <= 39)) || ((id >= 76) && (id <= 83))) {// золото
                    int add = 0;
                    int flagx = 6;
                    if ((id == 6) || (id == 35)) {
                        add = (skoki[6] + gapActia) * count;
                        flagx = 6;
                    } else if ((id == 8) || (id == 36) || (id == 76) || (id == 77)) {
                        add = (skoki[8] + gapActia) * count;
                        flagx = 8;
                    } else if ((id == 9) || (id == 37) || (id == 78) || (id == 79)) {
                        add = (skoki[9] + gapActia) * count;
                        flagx = 9;
                    } else if ((id == 10) || (id == 38) || (id == 80) || (id == 81)) {
                        add = (skoki[10] + gapActia) * count;
                        flagx = 10;
                    } else if ((id == 11) || (id == 39) || (id == 82) || (id == 83)) {
                        add = (skoki[11] + gapActia) * count;
                        flagx = 11;
                    }
                    MenuKopilka.setIsAddEffect(flagx);
                    MenuKopilka.forMoneyAnim += add;

                    // для х2
                    if (Strings.getProperty("x2bonus_coins", 0) == 1) {
                        if (MenuKopilka.udvoenZa1[flagx] == 0) {
                            add += skoki[flagx];
                            MenuKopilka.forMoneyAnim2 += skoki[flagx];
                            MenuKopilka.udvoenZa1[flagx] = 1;

                            Main.gpgs.processSaveUA();
                        }
                    }

                    gameData.money += add;
                    xggg += add;
                }
            }

            // time bonus
            if (id == 13) {
                // Two time bonuses per pack bought.
                gameData.Game_TIMEBONUS += 2 * count;
            }

            // Ids 15 to 18 unlock a shop entry in every granting state. The currency bonus that
            // comes with each one is given only on state 0.
            if (id == 15) {
                gameData.shopLevel[22] = 1;
                if (xddd) {
                    xggg += 1000;
                    gameData.money += 1000;
                }
            }

            if (id == 16) {
                gameData.shopLevel[14] = 1;
                if (xddd) {
                    xttt += 200;
                    gameData.Game_VIPCOIN += 200;
                }
            }

            if (id == 17) {
                gameData.shopLevel[12] = 1;
                if (xddd) {
                    xttt += 400;
                    gameData.Game_VIPCOIN += 400;
                }
            }

            if (id == 18) {
                // Sends game command 10 with arguments 3 and 6, then asks GameMenu to refresh its
                // booster display.
                gameData.commandGame(10, new int[]{3, 6});
                if (xddd) {
                    xttt += 70;
                    gameData.Game_VIPCOIN += 70;
                }
                GameMenu.needRefreshBusters = true;
            }

            // SPEC OFFERS
            if ((id >= 19) && (id <= 29)) {
                // Every id in 19 to 29 gives 150 crystals plus MenuSpecOffer.getBonus1() coins,
                // but only on state 0. The building unlock below happens in both granting states.
                int bbbb1 = 0;
                int bbbb2 = 0;
                if (xddd) {
                    bbbb1 += 150;
                    bbbb2 += MenuSpecOffer.getBonus1();
                }

                // Each id unlocks one shopLevel slot once. The shopCheckBox writes tick the new
                // slot and untick the slots it replaces. For ids 20, 21, 22 and 25, the tick
                // depends on a higher slot not already being ticked. Ids 56 to 66 below repeat
                // these same rules and must be kept in step.
                if (id == 19) {
                    if (gameData.shopLevel[19] != 1) {
                        gameData.shopLevel[19] = 1;
                        gameData.shopCheckBox[19] = 1;
                        gameData.shopCheckBox[23] = 0;
                    }
                } else if (id == 20) {
                    if (gameData.shopLevel[20] != 1) {
                        gameData.shopLevel[20] = 1;
                        if (gameData.shopCheckBox[21] == 0) {
                            gameData.shopCheckBox[20] = 1;
                            gameData.shopCheckBox[29] = 0;
                        }
                    }
                } else if (id == 27) {
                    if (gameData.shopLevel[21] != 1) {
                        gameData.shopLevel[21] = 1;
                        gameData.shopCheckBox[21] = 1;
                        gameData.shopCheckBox[20] = 0;
                        gameData.shopCheckBox[29] = 0;
                    }
                } else if (id == 21) {
                    if (gameData.shopLevel[13] != 1) {
                        gameData.shopLevel[13] = 1;
                        if (gameData.shopCheckBox[14] == 0) {
                            gameData.shopCheckBox[13] = 1;
                            gameData.shopCheckBox[27] = 0;
                        }
                    }
                } else if (id == 24) {
                    if (gameData.shopLevel[14] != 1) {
                        gameData.shopLevel[14] = 1;
                        gameData.shopCheckBox[14] = 1;
                        gameData.shopCheckBox[13] = 0;
                        gameData.shopCheckBox[27] = 0;
                    }
                } else if (id == 22) {
                    if (gameData.shopLevel[10] != 1) {
                        gameData.shopLevel[10] = 1;
                        if ((gameData.shopCheckBox[11] == 0)
                                || (gameData.shopCheckBox[12] == 0)) {
                            gameData.shopCheckBox[10] = 1;
                            gameData.shopCheckBox[16] = 0;
                        }
                    }
                } else if (id == 25) {
                    if (gameData.shopLevel[11] != 1) {
                        gameData.shopLevel[11] = 1;
                        if (gameData.shopCheckBox[12] == 0) {
                            gameData.shopCheckBox[11] = 1;
                            gameData.shopCheckBox[10] = 0;
                            gameData.shopCheckBox[16] = 0;
                        }
                    }
                } else if (id == 26) {
                    if (gameData.shopLevel[12] != 1) {
                        gameData.shopLevel[12] = 1;
                        gameData.shopCheckBox[12] = 1;
                        gameData.shopCheckBox[10] = 0;
                        gameData.shopCheckBox[11] = 0;
                        gameData.shopCheckBox[16] = 0;
                    }
                } else if (id == 23) {
                    if (gameData.shopLevel[22] != 1) {
                        gameData.shopLevel[22] = 1;
                        gameData.shopCheckBox[22] = 1;
                        gameData.shopCheckBox[28] = 1;
                    }
                } else if (id == 28) {
                    if (gameData.shopLevel[16] != 1) {
                        gameData.shopLevel[16] = 1;
                        gameData.shopCheckBox[16] = 1;
                        gameData.shopCheckBox[15] = 0;
                        gameData.shopCheckBox[24] = 0;
                    }
                } else if (id == 29) {
                    if (gameData.shopLevel[18] != 1) {
                        gameData.shopLevel[18] = 1;
                        gameData.shopCheckBox[18] = 1;
                        gameData.shopCheckBox[17] = 0;
                        gameData.shopCheckBox[25] = 0;
                    }
                }

                gameData.Game_VIPCOIN += bbbb1;
                gameData.money += bbbb2;
                xttt += bbbb1;
                xggg += bbbb2;
            }

            // SPEC OFFERS #2
            if ((id >= 40) && (id <= 66)) {
                int bbbb1 = 0;
                int bbbb2 = 0;
                if (xddd) {
                    // The offer row is id - 40. Column 5 holds crystals and column 6 coins,
                    // granted only on state 0. Column 0 selects the content type handled below.
                    bbbb1 = MenuSpecOffer.zeSof[id - 40][5];
                    bbbb2 = MenuSpecOffer.zeSof[id - 40][6];
                }

                {
                    if (MenuSpecOffer.zeSof[id - 40][0] == 0) {// тип 0 - фермерский набор
                        // Farm set offers raise shopLevel slots 0 to 2 to at least the offer's
                        // values and never lower them.
                        for (int ids = 0; ids <= 2; ids++) {
                            if (gameData.shopLevel[ids] < MenuSpecOffer.zeSofSP[id - 40][ids]) {
                                gameData.shopLevel[ids] = MenuSpecOffer.zeSofSP[id - 40][ids];
                            }
                        }
                    } else if (MenuSpecOffer.zeSof[id - 40][0] == 1) {// тип 1 - бустеры
                        // Booster offers index zeSofBoo by id - 43. They add column 0 to the time
                        // bonus and send command 10 for slots 0 to 3 with columns 4, 2, 3 and 1.
                        gameData.Game_TIMEBONUS += MenuSpecOffer.zeSofBoo[id - 43][0];
                        gameData.commandGame(10,
                                new int[]{0, MenuSpecOffer.zeSofBoo[id - 43][4]});
                        gameData.commandGame(10,
                                new int[]{1, MenuSpecOffer.zeSofBoo[id - 43][2]});
                        gameData.commandGame(10,
                                new int[]{2, MenuSpecOffer.zeSofBoo[id - 43][3]});
                        gameData.commandGame(10,
                                new int[]{3, MenuSpecOffer.zeSofBoo[id - 43][1]});
                    } else if (MenuSpecOffer.zeSof[id - 40][0] == 2) {// тип 2 - строения

                        // Building offers map ids to the same slot rules as the first offer set:
                        // 56 as 19, 57 as 22, 58 as 23, 59 as 24, 60 as 26, 61 as 27, 62 as 29, 63
                        // as 28, 64 as 25, 65 as 21 and 66 as 20.
                        if (id == 56) {
                            if (gameData.shopLevel[19] != 1) {
                                gameData.shopLevel[19] = 1;
                                gameData.shopCheckBox[19] = 1;
                                gameData.shopCheckBox[23] = 0;
                            }
                        } else if (id == 57) {
                            if (gameData.shopLevel[10] != 1) {
                                gameData.shopLevel[10] = 1;
                                if ((gameData.shopCheckBox[11] == 0)
                                        || (gameData.shopCheckBox[12] == 0)) {
                                    gameData.shopCheckBox[10] = 1;
                                    gameData.shopCheckBox[16] = 0;
                                }
                            }
                        } else if (id == 58) {
                            if (gameData.shopLevel[22] != 1) {
                                gameData.shopLevel[22] = 1;
                                gameData.shopCheckBox[22] = 1;
                                gameData.shopCheckBox[28] = 1;
                            }
                        } else if (id == 59) {
                            if (gameData.shopLevel[14] != 1) {
                                gameData.shopLevel[14] = 1;
                                gameData.shopCheckBox[14] = 1;
                                gameData.shopCheckBox[13] = 0;
                                gameData.shopCheckBox[27] = 0;
                            }
                        } else if (id == 60) {
                            if (gameData.shopLevel[12] != 1) {
                                gameData.shopLevel[12] = 1;
                                gameData.shopCheckBox[12] = 1;
                                gameData.shopCheckBox[10] = 0;
                                gameData.shopCheckBox[11] = 0;
                                gameData.shopCheckBox[16] = 0;
                            }
                        } else if (id == 61) {
                            if (gameData.shopLevel[21] != 1) {
                                gameData.shopLevel[21] = 1;
                                gameData.shopCheckBox[21] = 1;
                                gameData.shopCheckBox[20] = 0;
                                gameData.shopCheckBox[29] = 0;
                            }
                        } else if (id == 62) {
                            if (gameData.shopLevel[18] != 1) {
                                gameData.shopLevel[18] = 1;
                                gameData.shopCheckBox[18] = 1;
                                gameData.shopCheckBox[17] = 0;
                                gameData.shopCheckBox[25] = 0;
                            }
                        } else if (id == 63) {
                            if (gameData.shopLevel[16] != 1) {
                                gameData.shopLevel[16] = 1;
                                gameData.shopCheckBox[16] = 1;
                                gameData.shopCheckBox[15] = 0;
                                gameData.shopCheckBox[24] = 0;
                            }
                        } else if (id == 64) {
                            if (gameData.shopLevel[11] != 1) {
                                gameData.shopLevel[11] = 1;
                                if (gameData.shopCheckBox[12] == 0) {
                                    gameData.shopCheckBox[11] = 1;
                                    gameData.shopCheckBox[10] = 0;
                                    gameData.shopCheckBox[16] = 0;
                                }
                            }
                        } else if (id == 65) {
                            if (gameData.shopLevel[13] != 1) {
                                gameData.shopLevel[13] = 1;
                                if (gameData.shopCheckBox[14] == 0) {
                                    gameData.shopCheckBox[13] = 1;
                                    gameData.shopCheckBox[27] = 0;
                                }
                            }
                        } else if (id == 66) {
                            if (gameData.shopLevel[20] != 1) {
                                gameData.shopLevel[20] = 1;
                                if (gameData.shopCheckBox[21] == 0) {
                                    gameData.shopCheckBox[20] = 1;
                                    gameData.shopCheckBox[29] = 0;
                                }
                            }
                        }

                    }

                    gameData.Game_VIPCOIN += bbbb1;
                    gameData.money += bbbb2;
                    xttt += bbbb1;
                    xggg += bbbb2;

                    // On state 0, buying the offer currently stored in zeSofId clears timeVIP9 and
                    // sets sof_day to the previous game day.
                    if (xddd) {
                        int zeSofId = HCLib.getGlobalProperty("zeSofId", -1);
                        if ((id - 40) == zeSofId) {
                            HCLib.setGlobalProperty("timeVIP9", 0L);
                            HCLib.setGlobalProperty("sof_day", GameUtility.getGameDay(System.currentTimeMillis()) - 1);
                        }
                        // Records this offer's price in cents. It is stored before the statistics
                        // block below, so the comfort price there already takes it into account.
                        HCLib.setGlobalProperty("AMP_last_offer_price", (int) (doll * 100.0f));
                    }
                }
            }

            // Ids 85 and 86 set MenuZaz.kupili once and save it. needProZaz is raised unless modal
            // window 44 is open, and the pass form is closed if window 32 is the modal one. On
            // state 0, an event with the current star count is also sent.
            if ((id == 85) || (id == 86)) {
                if (!MenuZaz.kupili) {
                    MenuZaz.kupili = true;
                    MenuZaz.saveZaz();
                    if (MG_ENGINE.UI.getModalWindow() != 44) {
                        MenuMapsMain.needProZaz = true;
                    }
                }
                if (MG_ENGINE.UI.getModalWindow() == 32) {
                    MenuPlatniPass.CloseForm();
                }
                if (xddd) {
                    DTDCustomEventParameters parp = new DTDCustomEventParameters();
                    parp.add("stars_qty", gameData.getCurrentStar());
                    Main.SendD2DEvent("Stars_Reward_Pass_Buy", parp);
                }
            }

            // The same history and average price statistics as onPurchaseStateChangedMy, but only
            // on state 0. The spend total here adds the table price in cents times count.
            if (xddd) {
                String AMP_vse_PO = HCLib.getGlobalProperty("AMP_vse_PO", "");

                AMP_vse_PO = id + ";" + AMP_vse_PO;
                if (count > 1) {
                    for (int go = count; go > 1; go--) {
                        AMP_vse_PO = id + ";" + AMP_vse_PO;
                    }
                }

                {
                    boolean go = true;
                    int sum = 0;
                    int iii = 0;
                    try {
                        String gg[] = Utils.splitString(AMP_vse_PO, ';');
                        if (gg.length < 2) {
                            go = false;
                        } else {
                            int zzz = gg.length - 1;
                            if (zzz > 5) {
                                zzz = 5;
                            }
                            for (int ijijz = 0; ijijz < zzz; ijijz++) {
                                try {
                                    int xijijz = Integer.parseInt(gg[ijijz]);
                                    iii++;
                                    sum += (int) (toAmplitude[xijijz] * 100.0f);
                                } catch (Exception e) {
                                    go = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        go = false;
                    }

                    if (go) {

                        int first = sum / iii;

                        int last_offer_price = HCLib.getGlobalProperty("AMP_last_offer_price", 0);

                        if (first > last_offer_price) {
                            HCLib.setGlobalProperty("AMP_comfort_price", first);
                        } else {
                            HCLib.setGlobalProperty("AMP_comfort_price", last_offer_price);
                        }

                        HCLib.setGlobalProperty("AMP_average_iap_price", first);
                        HCLib.setGlobalProperty("AMP_vse_PO", AMP_vse_PO);
                    } else {
                        int first = (int) (doll * 100.0);

                        int last_offer_price = HCLib.getGlobalProperty("AMP_last_offer_price", 0);

                        if (first > last_offer_price) {
                            HCLib.setGlobalProperty("AMP_comfort_price", first);
                        } else {
                            HCLib.setGlobalProperty("AMP_comfort_price", last_offer_price);
                        }

                        HCLib.setGlobalProperty("AMP_average_iap_price", first);
                        HCLib.setGlobalProperty("AMP_vse_PO", id + ";");
                    }
                    HCLib.setGlobalProperty("AMP_num_purchases", HCLib.getGlobalProperty("AMP_num_purchases", 0) + count);
                    HCLib.setGlobalProperty("AMP_sum_purchases", HCLib.getGlobalProperty("AMP_sum_purchases", 0) + (int) (doll * 100 * count));
                }

                // The SKU comes from the product id here, and is used only for the AppsFlyer
                // lookup and content type.
                String rsku = Main.getProdLibSku(id);
                Tovar tovar = null;
                boolean asTovar = rsku != null;
                if (asTovar) {
                    if (Main.detailki.containsKey(rsku)) {
                        tovar = (Tovar) Main.detailki.get(rsku);
                    } else asTovar = false;
                    if (tovar == null) {
                        asTovar = false;
                    }
                }

                if (asTovar) {

                    double dr = doll;
                    try {
                        String priceMicros = Util.getPriceFromSpace(tovar.valuta, tovar.cenaSmall + "");
                        if (priceMicros != null) {
                            dr = Double.parseDouble(priceMicros);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (Main.needAppsFlyer) {
                            int lastDot = rsku.lastIndexOf('.');
                            String content_type = forZe(rsku.substring(lastDot + 1));

                            Map<String, Object> eventValue = new HashMap<String, Object>();

                            eventValue.put("af_revenue", "" + dr);
                            eventValue.put("af_content_type", content_type);
                            eventValue.put("af_content_id", id);
                            eventValue.put("af_currency", "USD");
                            eventValue.put("af_quantity", count);
                            AppsFlyerLib.getInstance().logEvent(MG_SYSTEM.mainActivity.getApplicationContext(), "af_purchase", eventValue);
                            AppsFlyerLib.getInstance().logEvent(MG_SYSTEM.mainActivity.getApplicationContext(), "af_purchase_novalue", null);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            if (xttt > 0) {
                HCLib.setGlobalProperty("AMP_sum_earn_gems", HCLib.getGlobalProperty("AMP_sum_earn_gems", 0) + xttt);
                Main.SendD2DAddEvent(true, "store_purchase", xttt);
            }
            if (xggg > 0) {
                HCLib.setGlobalProperty("AMP_sum_earn_coins", HCLib.getGlobalProperty("AMP_sum_earn_coins", 0) + xggg);
                Main.SendD2DAddEvent(false, "store_purchase", xggg);
            }


            // Piggy bank (id 67) pays CurrPigStars coins. When that is 0, it pays CurrPigVsego,
            // which falls back to the remote piggy_bank_coins value, default 7500. The amount
            // ignores count, is left out of xggg, and has its own counter and events before
            // pigStart restarts the bank.
            if (id == 67) {
                int bomney = HCLib.getGlobalProperty("CurrPigStars", 0);
                if (bomney == 0) {
                    bomney = HCLib.getGlobalProperty("CurrPigVsego", Strings.getProperty("piggy_bank_coins", 7500));
                }
                gameData.money += bomney;
                MenuMapsMain.forMoneyAnim += bomney;

                HCLib.setGlobalProperty("AMP_sum_earn_coins", HCLib.getGlobalProperty("AMP_sum_earn_coins", 0) + bomney);

                DTDCustomEventParameters parv = new DTDCustomEventParameters();
                parv.add("level_num", (gameData.getNextLevel(0) + 1));
                Main.SendD2DEvent("piggy_bank_buy", parv);
                Main.SendD2DAddEvent(false, "piggy_bank", bomney);

                MenuMapsMain.pigStart();
            }

            if (id == 84) {
                // Id 84 always pays a fixed 7500 coins, whatever the count, and reports it as a
                // promo earning.
                int bomney = 7500;
                gameData.money += bomney;
                MenuMapsMain.forMoneyAnim += bomney;

                HCLib.setGlobalProperty("AMP_sum_earn_coins", HCLib.getGlobalProperty("AMP_sum_earn_coins", 0) + bomney);

                Main.SendD2DAddEvent(false, "promo", bomney);
            }

            // Saves once after all rewards above, in the same order as onPurchaseStateChangedMy.
            HCLib.saveGlobalProperties();
            gameData.saveUserData();
            if (Main.gpgs != null) {
                if (Main.gpgs.isSignedIn()) {
                    Main.gpgs.processSave();
                }
            }
        }

        // ПОКУПКИ ИЗ МАГАЗИНА ЕСЛИ ЧЕГО НЕ ХВАТАЕТ
        if (state == 0) {
            // On state 0, ids 1 and 2 complete a booster box that the game asked to buy, through
            // buyMoneyBox with that box index. The sound and the save happen only if buyMoneyBox
            // succeeds.
            if ((id == 1) || (id == 2)) {
                if (Game.pokupatBoost > 0) {
                    if (gameData.buyMoneyBox(Game.pokupatBoost)) {
                        gameData.saveUserData();
                        MG_ENGINE.Sound.PlaySound(26, 1);
                    }
                    GameMenu.needRefreshBusters = true;
                }
            }
        }
        // Reset after every callback, whatever the state or id, so a pending booster request is
        // used up by the next purchase result.
        Game.pokupatBoost = -1;
        if (state == 0) {
            if (id == 8) {
                // On state 0, id 8 completes a pending building upgrade, but only while the game
                // window has a running game.
                if (Game.pokupatSKM > 0 && ((GameMenu) MG_ENGINE.UI.getWindow(GameMenu.winID)).game != null) {
                    try {
                        Game game = ((GameMenu) MG_ENGINE.UI.getWindow(GameMenu.winID)).game;

                        // With pokupatSKM above 0, a value of 1 gives unit type 3 and any other
                        // value gives type 2.
                        int typeUn = Game.pokupatSKM == 0 ? 1 : (Game.pokupatSKM == 1 ? 3 : 2);

                        // Hides only the first live upgrade unit of that type, then applies shop
                        // command 2, counts the shop purchase, saves and sends a level-up event to
                        // the game. Any exception is swallowed, and pokupatSKM is still reset
                        // below.
                        for (int start = 0; start < game.unit.length; start++) {
                            if ((game.unit[start].getInfo()[0] == paramFarm.UPGRADE_UNIT)
                                    && game.unit[start].isLife) {// здание ...
                                if (game.unit[start].getInfo()[8] == typeUn) {// и самог типа
                                    game.unit[start].isLife = false;
                                    game.unit[start].isVis = false;
                                    break;
                                }
                            }
                        }

                        gameData.commandGame(2, new int[]{Game.pokupatSKM});
                        gameData.addStatistic(gameData.STAT_BUY_SHOP);

                        gameData.saveUserData();
                        MG_ENGINE.Sound.PlaySound(26, 1);

                        game.eventUnit(new int[]{paramFarm.COMMAND_LEVEL_UP, typeUn});

                    } catch (Exception nfdn) {
                    }
                }
            }
        }
        Game.pokupatSKM = -1;
        if (state == 0) {
            // On state 0, id 1 completes a pending life purchase using money box 3. The pending
            // flag is cleared after every callback.
            if (id == 1) {
                if (MenuMapsMain.pokupatLife) {
                    if (gameData.buyMoneyBox(3)) {
                        gameData.saveUserData();
                        MG_ENGINE.Sound.PlaySound(26, 1);
                    }
                }
            }
        }
        MenuMapsMain.pokupatLife = false;
    }


    /**
     * Accepts ids 0 to 86. onPurchaseStateChanged relies on this bound when it reads
     * toAmplitude[id] without checking.
     */
    @Override
    protected boolean canApplyProduct(int productId) {

        // to limit amount of products
        if (productId >= 0 && productId < toAmplitude.length) return true;
        else return false;
    }

    /**
     * Возвращаем строку с именем профиля и объяснением к кому привязан
     */
    public String getCurProfileName() {
        return getProfileName() + ", login: " + getYourCraftLogin();
    }

    /**
     * True after construction, or when onLoad finds no bytes. It is cleared once onActivate or
     * onSave fills the profile from a new game, or once onLoad reads stored data.
     */
    public boolean emptyProfile;

    /**
     * Makes this profile the active one, seeds a new game into an empty profile, then pushes the
     * profile's fields into gameData with preload true.
     */
    @Override
    protected void onActivate() {
        debugPrint("!!! onActivate(): " + getCurProfileName());

        active = this;


        if (emptyProfile) {
            debugPrint("!!! onActivate()    emptyProfile ---> initNewGame()");
            gameData.initNewGame();
            setGameData();
            emptyProfile = false;
        }
        debugPrint("!!! onActivate() --->  getGameData(true)");
        getGameData(true);
    }

    // -------------------------------------------------------------------

    public XInt Game_Booster = new XInt(0);
    public XInt Game_Coin = new XInt(0);        // Золото
    public XInt Game_Force = new XInt(0);
    public XInt Game_ForceMax = new XInt(0);
    public XInt Game_VIPCOIN = new XInt(0);        // VIP Монеты = кристалы
    public XInt Game_TIMEBONUS = new XInt(0);
    public XInt Game_DAYLYBONUS = new XInt(0);
    public XInt Game_FirstStart = new XInt(0);    // первый запуск

    /**
     * Bit flags such as FLAG_ANY_PURCHASE, stored with the counters in both save formats.
     */
    public XInt	flags = new XInt(0);

    // -------------------------------------------------------------------
    // lessons
    public boolean lessonsComplete;
    /**
     * Read and written as part of the game data block, but not copied into gameData by
     * getGameData.
     */
    public int[] lessons;

    /**
     * One int row per award. After getGameData(true) it is the same array object as
     * gameData.awardState.
     */
    private int awards[][];

    // shop
    private int shopLevel[];
    /**
     * Runs parallel to shopLevel, one entry per shop item. getGameData pads both to
     * gameData.shopInfo length when needed.
     */
    private int shopCheckBox[];

    private int farmAvail[];

    // level info
    private int lessonState[];
    /**
     * The outer array always has two rows after readGameData. A save holding one row gets a zeroed
     * second row.
     */
    private int lvlStatus[][];
    private int lvlTime[][];
    private int lvlFirst[][];
    private int lvlEnd[][];

    private int lastDay;

    /**
     * Copied to and from gameData.force.
     */
    private long forceTime;

    /**
     * Defaults to seven zero longs when a save has no readable array.
     */
    private long timeVIP[];

    /**
     * Known slots: 1 is returned by returnTimeInGame, 2 marks the special chest, 4 marks any
     * purchase, and 5 to 28 count purchases per product id. Defaults to 100 zeros.
     */
    private int paramPlus[];


    /**
     * Reads the game data block in exactly the order writeGameData writes it. The award rows sit
     * in a nested buffer. With preload true they become this profile's awards. Otherwise they are
     * parsed into awardsPreLoad only for versions 100 and 103, and for other versions no award
     * block is consumed.
     */
    public void readGameData(MG_DATA_BUFFER data, boolean preload, int version) {

        debugPrint("!!! readGameData");

        lessonsComplete = data.readBoolean();
        lessons = data.readIntArray();
        if (preload) {
            MG_DATA_BUFFER data2 = new MG_DATA_BUFFER(data.readArray());
            int size = data2.read();
            awards = new int[size][];
            for (int i = 0; i < size; i++) {
                awards[i] = data2.readIntArray();
            }
        } else if ((version == 100) || (version == 103)) {
            MG_DATA_BUFFER data2 = new MG_DATA_BUFFER(data.readArray());
            int size = data2.read();
            awardsPreLoad = new int[size][];
            for (int i = 0; i < size; i++) {
                awardsPreLoad[i] = data2.readIntArray();
            }
        }

        shopLevel = data.readIntArray();
        shopCheckBox = data.readIntArray();
        farmAvail = data.readIntArray();
        lessonState = data.readIntArray(100);

        // The row count comes first, then each of the four level tables one row after another.
        // lvlStatus, lvlTime, lvlFirst and lvlEnd are rebuilt on every read.
        int size = data.read();
        lvlStatus = new int[2][];
        lvlTime = new int[2][];
        lvlFirst = new int[2][];
        lvlEnd = new int[2][];

        for (int i = 0; i < size; i++) {
            lvlStatus[i] = data.readIntArray(1000);
        }
        for (int i = 0; i < size; i++) {
            lvlTime[i] = data.readIntArray(1000);
        }
        for (int i = 0; i < size; i++) {
            lvlFirst[i] = data.readIntArray(1000);
        }
        for (int i = 0; i < size; i++) {
            lvlEnd[i] = data.readIntArray(1000);
        }
        if (size == 1) {
            // A save holding only the first level set gets empty second rows sized to
            // paramFarm.Level[1].length, so later code can index both rows.
            size = paramFarm.Level[1].length;
            lvlStatus[1] = new int[size];
            lvlTime[1] = new int[size];
            lvlFirst[1] = new int[size];
            lvlEnd[1] = new int[size];
        }

        // Consumes the slot that writeGameData fills with (short) 0.
        data.readArray();

        lastDay = data.readInt();

        forceTime = data.readLong();

        // A save that ends before this array throws, and the default below is used instead.
        try {
            timeVIP = data.readLongArray();
        } catch (Exception e) {
        }
        if (timeVIP == null || (gameData.timeVIP != null && gameData.timeVIP.length == 0)) {
            timeVIP = new long[7];
        }

        // Version 103 has one extra int before paramPlus, which is read and dropped.
        if (version == 103) {
            data.readInt();
        }

        try {
            paramPlus = data.readIntArray();
        } catch (Exception e) {
        }
        if (paramPlus == null || (gameData.paramPlus != null && gameData.paramPlus.length == 0)) {
            paramPlus = new int[100];
        }

    }

    /**
     * No available bytes leaves the profile empty, so onActivate or onSave starts a new game.
     * Otherwise the nine XInts are read in onSave's order, then up to SIZE_BUFFER bytes of
     * versioned game data with preload true.
     */
    @Override
    protected void onLoad(DataInputStreamEx in, int version) throws IOException {

        debugPrint("!!! Profile.onLoad: ");

        int res = in.available();

        MG_LOG.Print(" res: " + res);
        if (res <= 0) {
            debugPrint("!!! Profile.onLoad: data null");
            MG_LOG.Print(" data null");
            emptyProfile = true;
        } else {
            Game_Booster.readFrom(in);
            Game_Coin.readFrom(in);
            Game_Force.readFrom(in);
            Game_ForceMax.readFrom(in);
            Game_VIPCOIN.readFrom(in);
            Game_TIMEBONUS.readFrom(in);
            Game_DAYLYBONUS.readFrom(in);
            Game_FirstStart.readFrom(in);
            flags.readFrom(in);

            byte[] save = new byte[SIZE_BUFFER];
            int sizeData = in.read(save);
            MG_LOG.Print(" data size: " + sizeData);

            MG_DATA_BUFFER buffer = new MG_DATA_BUFFER(save);
            final int read_version = GameConfig.readConfigVersion(buffer);
            MG_LOG.Print(" data version: " + read_version);

            readGameData(buffer, true, read_version);

            emptyProfile = false;
            debugPrint("!!! Profile.onLoad: --->");
            MG_LOG.Print("Profile.onLoad: OK ---------------------------------");
        }
    }

    /**
     * Builds promotions for pack ids 1 to 11 from the SDK promotion text. Text starting with "-"
     * gives type 1 with no added amount. Text "+N" gives type 2 with skoki[i] * N / 100 extra per
     * pack, so "+25" on id 4 gives 750. Non-numeric or zero results give no promotion, and every
     * other slot gets a default Actia.
     */
    public static void GetProductsActions() {
        productActions = new Actia[MAX_ACT_ID];
        MenuMapsMain.estActii = false;
        for (int i = 0; i < MAX_ACT_ID; i++) {
            boolean found = false;
            if ((i >= 1) && (i <= 11)) {
                YourCraftProfile.PromotionInfo promotionInfo = YourCraftProfile.getPromotionInfo(i);
                if (promotionInfo != null) {
                    String text = promotionInfo.getText();
                    if (text != null) {
                        if (text.startsWith("-")) {
                            productActions[i] = new Actia(true, 1, 0, " ");
                            MenuMapsMain.estActii = true;
                            found = true;
                        } else if (text.startsWith("+")) {
                            // процент надбавки к количеству
                            int add = 0;
                            try {
                                add = Integer.parseInt(text.substring(1));
                                add = skoki[i] * add / 100;
                            } catch (Exception e) {
                            }
                            if (add > 0) {
                                productActions[i] = new Actia(true, 2, add, text + "%");
                                MenuMapsMain.estActii = true;
                                found = true;
                            }
                        }
                    }
                }
            }
            if (!found) {
                productActions[i] = new Actia();
            }
        }
    }

    // типы акций назначаются продуктам по кругу
    public static void GetProductsActions__() {
        productActions = new Actia[MAX_ACT_ID];
        // estActii is set true even before any promotion is assigned.
        MenuMapsMain.estActii = true;
        int type = -1;
        int percent = 10;
        // The type cycles over the pack ids starting from -1, so ids 1, 2, 5, 8 and 11 get none;
        // 3, 6 and 9 get type 1; 4 gets +10%, 7 gets +20% and 10 gets +30%. Id 7 has skoki 0, so
        // its bonus is 0, while id 10 gets 75000 * 30 / 100 = 22500.
        for (int i = 0; i < MAX_ACT_ID; i++) {
            boolean found = false;
            if ((i >= 1) && (i <= 11)) {
                if (type == 1) {
                    productActions[i] = new Actia(true, 1, 0, " ");
                    found = true;
                } else if (type == 2) {
                    int add = skoki[i] * percent / 100;
                    productActions[i] = new Actia(true, 2, add, "+" + percent + "%");
                    percent += 10;
                    found = true;
                }
                type++;
                if (type > 2) {
                    type = 0;
                }
            }
            if (!found) {
                productActions[i] = new Actia();
            }
        }
    }

    /**
     * Also the maximum number of bytes onLoad reads for the game data block.
     */
    private final static int SIZE_BUFFER = 1024 * 64;    // размер буфера для сохранений в облаке

    /**
     * Builds the cloud save: the same nine values as onSave, written as plain ints, then the
     * config version and the game data block. ByteArray_toSavedata and the two peeking readers
     * depend on this header of nine ints.
     */
    public byte[] savedata_toByteArray() {
        debugPrint("!!!  savedata_toByteArray() ------------------------");

        MG_DATA_BUFFER buffer = new MG_DATA_BUFFER(SIZE_BUFFER);

        buffer.write(Game_Booster.get());
        buffer.write(Game_Coin.get());
        buffer.write(Game_Force.get());
        buffer.write(Game_ForceMax.get());
        buffer.write(Game_VIPCOIN.get());
        buffer.write(Game_TIMEBONUS.get());
        buffer.write(Game_DAYLYBONUS.get());

        buffer.write(Game_FirstStart.get());
        buffer.write(flags.get());

        GameConfig.writeConfigVersion(buffer);

        writeGameData(buffer, false);

        return buffer.getData();
    }

    /**
     * Reads a cloud save into this profile's fields only; getGameData then copies them into
     * gameData. Coins and crystals never go down: with 500 local coins and 300 in the save, 500 is
     * kept. Every other value is overwritten. The game data is read with preload false, so award
     * rows go to awardsPreLoad.
     */
    public void ByteArray_toSavedata(byte[] byteArray) {
        MG_DATA_BUFFER buffer = new MG_DATA_BUFFER(byteArray);

        Game_Booster.set(buffer.readInt());
        int old;
        old = Game_Coin.get();
        Game_Coin.set(buffer.readInt());
        if (Game_Coin.get() < old) Game_Coin.set(old);
        Game_Force.set(buffer.readInt());
        Game_ForceMax.set(buffer.readInt());
        old = Game_VIPCOIN.get();
        Game_VIPCOIN.set(buffer.readInt());
        if (Game_VIPCOIN.get() < old) Game_VIPCOIN.set(old);
        Game_TIMEBONUS.set(buffer.readInt());
        Game_DAYLYBONUS.set(buffer.readInt());

        Game_FirstStart.set(buffer.readInt());
        flags.set(buffer.readInt());
        final int read_version = GameConfig.readConfigVersion(buffer);

        readGameData(buffer, false, read_version);
    }

    /**
     * Walks the cloud save layout without keeping anything, and returns paramPlus[1]. It returns 0
     * when the timeVIP or paramPlus array cannot be read, or when paramPlus is null.
     */
    public int returnTimeInGame(byte[] byteArray) {
        MG_DATA_BUFFER buffer = new MG_DATA_BUFFER(byteArray);

        for (int i = 0; i < 9; i++) {
            buffer.readInt();
        }
        final int read_version = GameConfig.readConfigVersion(buffer);

        buffer.readBoolean();
        buffer.readIntArray();

        if ((read_version == 100) || (read_version == 103)) {
            new MG_DATA_BUFFER(buffer.readArray());
        }

        buffer.readIntArray();
        buffer.readIntArray();
        buffer.readIntArray();
        buffer.readIntArray(100);
        int size = buffer.read();
        // Four level tables with size rows each, so a row count of 2 means skipping 8 arrays.
        size = size * 4;
        for (int i = 0; i < size; i++) {
            buffer.readIntArray(1000);
        }

        buffer.readArray();

        buffer.readInt();

        buffer.readLong();

        try {
            buffer.readLongArray();
        } catch (Exception e) {
            return 0;
        }

        if (read_version == 103) {
            buffer.readInt();
        }

        int aPlus[] = null;
        try {
            aPlus = buffer.readIntArray();
        } catch (Exception e) {
            return 0;
        }
        if (aPlus == null) {
            return 0;
        }

        return aPlus[1];
    }

    /**
     * Writes the game data block in the order the readers expect. Award rows go into a nested
     * 4096-byte buffer with their count as a byte. The level tables follow with their row count,
     * then a (short) 0 placeholder, lastDay, forceTime, timeVIP and paramPlus. Changing this order
     * requires the same change in readGameData, returnTimeInGame and getNextLevelFromGPGSsave.
     */
    public void writeGameData(MG_DATA_BUFFER buffer, boolean padding) {
        debugPrint("!!! writeGameData");

        buffer.write(lessonsComplete);
        buffer.write(lessons);

        MG_DATA_BUFFER buffer2 = new MG_DATA_BUFFER(4096);
        int size2 = awards.length;
        buffer2.write((byte) size2);
        for (int i = 0; i < size2; i++) {
            buffer2.write(awards[i]);
        }
        buffer.write(buffer2.getData());

        buffer.write(shopLevel);
        buffer.write(shopCheckBox);
        buffer.write(farmAvail);
        buffer.write(lessonState);

        int size = lvlStatus.length;
        buffer.write((byte) size);
        for (int i = 0; i < size; i++) {
            buffer.write(lvlStatus[i]);
        }
        for (int i = 0; i < size; i++) {
            buffer.write(lvlTime[i]);
        }
        for (int i = 0; i < size; i++) {
            buffer.write(lvlFirst[i]);
        }
        for (int i = 0; i < size; i++) {
            buffer.write(lvlEnd[i]);
        }


        buffer.write((short) 0);

        buffer.write(lastDay);

        buffer.write(forceTime);

        buffer.write(timeVIP);

        buffer.write(paramPlus);
    }

    /**
     * An empty profile is first filled with new-game data, so a stored profile always has a full
     * block. The nine XInts follow, then the versioned game data, with no length prefix; onLoad
     * reads whatever remains.
     */
    @Override
    protected void onSave(DataOutputStreamEx out) throws IOException {
        debugPrint("!!! onSave");

        if (emptyProfile) {
            debugPrint("!!! onSave    emptyProfile ---> initNewGame()");
            MG_LOG.Print("Profile.onSave: Profile is empty. Init new game data");
            gameData.initNewGame();
            setGameData();
            emptyProfile = false;
        }

        Game_Booster.writeTo(out);
        Game_Coin.writeTo(out);
        Game_Force.writeTo(out);
        Game_ForceMax.writeTo(out);
        Game_VIPCOIN.writeTo(out);
        Game_TIMEBONUS.writeTo(out);
        Game_DAYLYBONUS.writeTo(out);
        Game_FirstStart.writeTo(out);
        flags.writeTo(out);

        MG_DATA_BUFFER buffer = new MG_DATA_BUFFER(SIZE_BUFFER);
        GameConfig.writeConfigVersion(buffer);
        writeGameData(buffer, true);

        byte[] load = buffer.getData();
        out.write(load);

        MG_LOG.Print(" data size: " + load.length);
        MG_LOG.Print("Profile.onSave: OK -------------------------------------");
    }

    // -------------------------------------------------------------------
    // Глобальные переменные внутри gameData
    public void getGameData(boolean preload) {

        debugPrint("!!! Profile.getGameData() -----> gameData.initNewGame()  isAddAward = " + preload);

        gameData.initNewGame();

        gameData.Gamer_Name = getProfileName();
        gameData.Game_Booster = Game_Booster.get();
        gameData.money = Game_Coin.get();
        gameData.Game_Force = Game_Force.get();
        gameData.Game_ForceMax = Game_ForceMax.get();
        gameData.Game_VIPCOIN = Game_VIPCOIN.get();
        gameData.Game_TIMEBONUS = Game_TIMEBONUS.get();
        gameData.Game_DAYLYBONUS = Game_DAYLYBONUS.get();
        gameData.Game_FirstStart = Game_FirstStart.get();

        // Enforces a minimum of 5 for the maximum, and refills the current value to 5 at the same
        // time.
        if (gameData.Game_ForceMax < 5) {
            gameData.Game_ForceMax = 5;
            gameData.Game_Force = 5;
        }

        int size;

        // для старых сейфов
        int kol = gameData.shopInfo.length;
        if (kol <= shopLevel.length) {
            size = shopLevel.length;
            gameData.shopLevel = shopLevel;
            gameData.shopCheckBox = shopCheckBox;
        } else {
            int cccShopLevel[];
            int cccShopCB[];

            size = shopLevel.length;

            cccShopLevel = new int[kol];
            cccShopCB = new int[kol];
            for (int i = 0; i < size; i++) {
                cccShopLevel[i] = shopLevel[i];
                cccShopCB[i] = shopCheckBox[i];
            }
            for (int i = size; i < kol; i++) {
                cccShopLevel[i] = 0;
                cccShopCB[i] = 0;
            }

            gameData.shopLevel = cccShopLevel;
            gameData.shopCheckBox = cccShopCB;
        }

        gameData.farmAvail = farmAvail;

        gameData.lessonState = lessonState;
        gameData.lvlStatus = lvlStatus;
        gameData.lvlTime = lvlTime;
        gameData.lvlFirst = lvlFirst;
        gameData.lvlEnd = lvlEnd;

        // Only a preload installs the saved awards and zeroes column 1 of award 11. An exception
        // from short award data is swallowed. A cloud restore keeps the award state from
        // initNewGame.
        if (preload) {
            try {
                gameData.awardState = awards;
                gameData.awardState[11][1] = 0;
            } catch (Exception e) {
            }
        }

        debugPrint("!!! getGameData() gameData.awardState[10][1] = " + gameData.awardState[10][1]);

        gameData.lastDay = lastDay;

        gameData.force = forceTime;
        gameData.timeVIP = timeVIP;

        gameData.paramPlus = paramPlus;

        // A preload restores the MenuZaz and MenuNewMode state from local storage. A cloud restore
        // clears the MenuZaz cloud data, and clears the MenuNewMode data only when the next level
        // number is 20 or lower.
        if (preload) {
            MenuZaz.loadZaz();
            MenuNewMode.loadAllMM();
        } else {
            MenuZaz.clearZazGPGS();
            if (gameData.getNextLevel(0) + 1 <= 20) {
                MenuNewMode.ClearAllMM();
            } else MenuNewMode.loadAllMM();
        }
    }

    /**
     * Copies gameData back into the profile before a save. Java clone of the two-dimensional level
     * and award arrays copies only the outer array, so their rows stay shared with gameData.
     * timeVIP and paramPlus are assigned by reference.
     */
    public void setGameData() {

        debugPrint("!!!  setGameData() ------------------------");

        Game_Booster.set(gameData.Game_Booster);
        Game_Force.set(gameData.Game_Force);
        Game_ForceMax.set(gameData.Game_ForceMax);
        Game_Coin.set(gameData.money);
        Game_VIPCOIN.set(gameData.Game_VIPCOIN);
        Game_TIMEBONUS.set(gameData.Game_TIMEBONUS);
        Game_DAYLYBONUS.set(gameData.Game_DAYLYBONUS);

        Game_FirstStart.set(gameData.Game_FirstStart);

        shopLevel = gameData.shopLevel.clone();
        shopCheckBox = gameData.shopCheckBox.clone();
        farmAvail = gameData.farmAvail.clone();
        lessonState = gameData.lessonState.clone();

        lvlStatus = gameData.lvlStatus.clone();
        lvlTime = gameData.lvlTime.clone();
        lvlFirst = gameData.lvlFirst.clone();
        lvlEnd = gameData.lvlEnd.clone();

        awards = gameData.awardState.clone();

        lastDay = gameData.lastDay;

        forceTime = gameData.force;
        timeVIP = gameData.timeVIP;

        paramPlus = gameData.paramPlus;
    }

    /**
     * Skips the cloud save header and fields to reach the first level status row. It returns the
     * first index from 0 to 120 whose status is LVL_HIDDEN, or 120 when none is, so levels hidden
     * from index 37 onward give 37. The row must hold at least 121 entries.
     */
    public static int getNextLevelFromGPGSsave(byte[] byteArray) {
        MG_DATA_BUFFER buffer = new MG_DATA_BUFFER(byteArray);

        //-----------------
        for (int i = 0; i < 9; i++) {
            buffer.readInt();
        }
        final int read_version = GameConfig.readConfigVersion(buffer);

        //-----------------
        buffer.readBoolean();
        buffer.readIntArray();

        if ((read_version == 100) || (read_version == 103)) {
            new MG_DATA_BUFFER(buffer.readArray());
        }
        //-----------------
        buffer.readIntArray();
        buffer.readIntArray();
        buffer.readIntArray();
        buffer.readIntArray(100);
        //-----------------
        buffer.read();
        // нужно проверять только первый массив статусов уровней
        int[] lvlStatusta = buffer.readIntArray(1000);

        for (int i = 0; i < 121; i++) {
            if (lvlStatusta[i] == gameData.LVL_HIDDEN) {
                return i;
            } else if (i == 120) {
                return i;
            }
        }


        return -1;

    }

    /**
     * Example: "720GEMS" returns "gems02". A suffix that does not match is returned unchanged.
     */
    public static String forZe(String origin) {
        for (int qqd = 0; qqd < zezeze.length; qqd++) {
            if (origin.equalsIgnoreCase(zezeze[qqd][0])) {
                return zezeze[qqd][1];
            }
        }
        return origin;
    }

    /**
     * Asks for the email on a new thread, using text 453, the TXT_EMAIL property and start as the
     * initial value. A cancelled dialog stores "*", so buyProduct's empty check no longer prompts.
     * With an index of 0 or more, the purchase is then retried with from -1.
     */
    public void setEmail(final String start, final int index) {
        new Thread(new Runnable() {
            public void run() {

                String state = new EmailInput().getEmail(MG_ENGINE.getTexts(453), Strings.getProperty(Strings.TXT_EMAIL), start);
                if (state != null) {
                    HCLib.setGlobalProperty("Yoo_Email", state);
                } else {
                    HCLib.setGlobalProperty("Yoo_Email", "*");
                }
                HCLib.saveGlobalProperties();

                if (index >= 0) {
                    buyProduct(index, -1);
                }
            }
        }).start();
    }

    /**
     * Resets both pending bonus amounts, then sets each from the "crystal" and "coins" values only
     * when they parse to a positive number. A missing or non-numeric value makes Integer.parseInt
     * throw out of this method, after the resets.
     */
    @Override
    protected void onReceiveBonuses(Hashtable valuesT) {

        String ertert = (String) valuesT.get("crystal");
        String zxcxzc = (String) valuesT.get("coins");

        {
            Main.TJpushGems = 0;
            Main.TJpushCoins = 0;

            int ff = 0;
            ff = Integer.parseInt((String) valuesT.get("crystal"));
            if (ff > 0) {
                Main.TJpushGems = ff;
            }
            ff = Integer.parseInt((String) valuesT.get("coins"));
            if (ff > 0) {
                Main.TJpushCoins = ff;
            }

        }
    }

}
