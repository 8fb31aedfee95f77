/*
 * A modal shop-info window for one shop item. It shows the item's description, picture, localized
 * name with a buy or "not enough" line, the price badge, and the tutorial overlay for lesson 21.
 * ShowForm and ShowFormFromGame store the item index, buy mode, price and current level in static
 * fields before opening, and OnShow lays out the texts and picture from the gameData shop tables.
 * Every frame, DoFrame checks whether lesson 21 should start, rechecks affordability and advances
 * the tutorial arrow. DrawPost paints the balances when opened from the game, the animated house,
 * the price badge and the lesson overlay. Select closes with isBuy as the result, except for items
 * 23 and up when the extra mode is enabled, which open MenuNewMode instead.
 */
package com.mg.games.ourfarm.menu;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.jalrorel.sdk.HCLib;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameConfig;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.gameData;

public class MenuInfoShop extends MG_WINDOW {
    public static final int WinID = 20;
    private static MenuInfoShop FormThis = null;
    /**
     * A positive price is paid in coins (money) and a negative one in VIP coins. Zero means the
     * item is free. level is the item's shop level captured when the window was opened.
     */
    private static int index = 0, level = 0, price = 0;
    private static boolean isVip = false;
    private static long currentTime, prevTime;
    public static boolean fromGame = false;
    private static int currentTarget;
    /**
     * Buy mode: 0 means affordable, 1 means short of coins and 2 means short of VIP coins.
     * testIsBuy can only clear it to 0, and Process returns it through Close.
     */
    private static int isBuy;
    private static MG_SPRITE glassGraySprite, tutorWndSprite, animalIconSprite, buttonSprite, arrowSprite, typePriceSprite;
    private static final int btnCloseID = 4;
    private static final int btnSelectID = 6;
    private MG_SPRITE spr;
    private MG_ANIMATION anim;
    /**
     * These cache the original width, center X and Y of name text 1. They stay -1 until the first
     * testIsBuy, so later language-specific adjustments always start from the original layout.
     */
    private static int nameDrawCX = -1, nameDrawY = -1, nameWidth = -1;


    public MenuInfoShop() {
        super(WinID);
        FormThis = this;
    }

    public boolean StartOnce() {
        glassGraySprite = MG_ENGINE.Render.GetSprite(46);
        tutorWndSprite = MG_ENGINE.Render.GetSprite(69);
        animalIconSprite = MG_ENGINE.Render.GetSprite(68);
        buttonSprite = MG_ENGINE.Render.GetSprite(65);
        arrowSprite = MG_ENGINE.Render.GetSprite(66);
        typePriceSprite = MG_ENGINE.Render.GetSprite(142);
        return true;
    }

    public boolean DrawPost() {
        if (fromGame) {
            MG_ENGINE.Render.GetSprite(17).Draw(10, 10, 8);
            GameConfig.drawText(Integer.toString(gameData.Game_VIPCOIN), 7, 85, 23);
            MG_ENGINE.Render.GetSprite(17).Draw(250, 10, 9);
            GameConfig.drawText(Integer.toString(gameData.money), 7, 325, 23);
        }
        // The house animation steps at most once every 80 ms through frames offsets 0 to 5.
        if (lastTimeAnim + 80 < System.currentTimeMillis()) {

            if (++animHouse == 6) animHouse = 0;
            lastTimeAnim = System.currentTimeMillis();
        }
        if (index >= 4 && index <= 9) {
            // Items 4 to 9 draw their animated picture here, not through object 12. The frame is
            // level*6 + 1 + animHouse, so level 2 with animHouse 3 gives frame 16.
            spr.Draw(420, 180, gameData.shopLevel[index] * 6 + 1 + animHouse);
        }
        if (gameData.isLesson != -1) drawLesson(gameData.isLesson);
        if (price != 0) {
            // A negative price selects badge frame 1 and prints its absolute value. For example,
            // -30 shows badge 1 with "30", while 500 shows badge 0 with "500".
            int idx = (price < 0) ? 1 : 0;
            typePriceSprite.Draw(417, 310, idx);
            GameConfig.drawText(Integer.toString((price < 0) ? -price : price), 7, 459, 314);
        }
        return true;
    }


    public static void ShowForm(int _index, int _isBuy, boolean _isVip, boolean _isProcess, int _price) {
        fromGame = false;
        if (FormThis != null) {
            isBuy = _isBuy;
            index = _index;
            isVip = _isVip;
            price = _price;
            // level indexes the textID row for this item, so it must be smaller than that row's
            // length.
            level = gameData.shopLevel[index];

            FormThis.ShowModal();
        }
    }

    public static void ShowFormFromGame(int _index, int _isBuy, boolean _isVip, boolean _isProcess, int _price) {
        fromGame = true;
        if (FormThis != null) {
            isBuy = _isBuy;
            index = _index;
            isVip = _isVip;
            price = _price;
            level = gameData.shopLevel[index];
            FormThis.ShowModal();
        }
    }

    public boolean OnShow(boolean isHistory) {
        boolean isVisible = true;
        // Items from index 23 hide the select button and its companion object (ID + 2) when the
        // extra mode is not enabled.
        if (index >= 23 && !GameUtility.torPerEnabled()) isVisible = false;
        else isVisible = true;
        GetObject(btnSelectID).setVisible(isVisible);
        GetObject(btnSelectID + 2).setVisible(isVisible);
        String str = MG_ENGINE.getTexts(gameData.shopInfo[index][2]);
        ((MG_TEXT) GetObject(7)).setTextStr(str);
        // The description moves to Y 186 when it fits on one row at width 350, and to Y 198 when
        // it wraps.
        if(MG_ENGINE.Render.GetFont(7).GetRowCount(str, 350) == 1) {
            ((MG_TEXT) GetObject(7)).setY(186);
        }  else ((MG_TEXT)GetObject(7)).setY(198);

        spr = MG_ENGINE.Render.GetSprite(gameData.shopInfoAnim[index][0]);
        anim = (MG_ANIMATION) GetObject(12);
        // Items 4 to 9 take their sprite from column 6 of shopInfoAnim. DrawPost uses it, and
        // object 12 is hidden for them below.
        if (index >= 4 && index <= 9) spr = MG_ENGINE.Render.GetSprite(gameData.shopInfoAnim[index][6]);

        // animFirst is static and records the object's X only once. Each show then places it at
        // that base plus correctPos, instead of adding offsets on top of one another.
        if (animFirst == -1) animFirst = anim.getX();
        anim.setSprite(spr);
        anim.setX(animFirst + correctPos[index][0]);

        int countLevel = gameData.shopLevel[index];
        // This picks the picture column. A single-level item always uses column 1, an item at its
        // maximum level uses its level, and any other item uses level + 1. For example, with a
        // maximum of 5, level 5 gives column 5 and level 2 gives column 3.
        int maxLevel = (countLevel == gameData.shopInfo[index][1]) ? 1 : 0;
        int one = (gameData.shopInfo[index][1] == 1) ? 1 : 0;
        countLevel = one != 0 ? 0 : maxLevel != 0 ? (countLevel - 1) : countLevel;
        anim.setFrame(gameData.shopInfoAnim[index][countLevel + 1]);
        anim.setVisible((index < 4 || index > 9));
        testIsBuy();
        // isBuy is still nonzero here only when the player cannot afford the item. In that case a
        // "not_enough" event is sent, and for coin items the item ID carries the next level (for
        // example, name_3 at level 2).
        if (isBuy != 0) {
            DTDCustomEventParameters parameters = new DTDCustomEventParameters();
            parameters.add("resource_type", isBuy == 2 ? "gems" : "coins");
            parameters.add("item_id", gameData.shopNameForAnalit[index] + (isBuy == 1 ? "_" + (gameData.shopLevel[index] + 1) : ""));
            Main.SendD2DEvent("not_enough", parameters);
        }
        // Restarting both timestamps and currentTarget starts the tutorial arrow's motion from its
        // first position on each show.
        prevTime = currentTime = System.currentTimeMillis();
        currentTarget = 0;
        return true;
    }

    private static int animFirst = -1;

    private void testIsBuy() {
        // Mode 1 compares the price with money, and mode 2 compares the negated price with VIP
        // coins. Once isBuy is 0, later calls leave it at 0.
        if (isBuy == 1) {
            if (price <= gameData.money) isBuy = 0;
            else isBuy = 1;
        }
        if (isBuy == 2) {
            if (-price <= gameData.Game_VIPCOIN) isBuy = 0;
            else isBuy = 2;
        }
        // The second title line uses text 119 when the item is affordable, 121 when it is not, and
        // 480 when it is free.
        int selectID = isBuy == 0 ? 119 : 121;
        if (price == 0)  selectID = 480;
        if(nameWidth<=0) {
            nameWidth = ((MG_TEXT) GetObject(1)).getWidth();
            nameDrawCX = ((MG_TEXT) GetObject(1)).getDrawCx();
            nameDrawY = ((MG_TEXT)GetObject(1)).getY();
        }
        String title = MG_ENGINE.getTexts(textID[index][level]) + "<CR><BL10><F10>" + MG_ENGINE.getTexts(selectID);
        ((MG_TEXT) GetObject(1)).setTextStr(title);
        ((MG_TEXT) GetObject(3)).setTextStr("");
        // Language 9 moves the name down by 10. For text 246 it also narrows the name by 50 and
        // shifts its center right by 25. Other languages restore the cached layout.
        if(MG_ENGINE.getLanguage() == 9) {
            ((MG_TEXT)GetObject(1)).setY(nameDrawY + 10);
            if(textID[index][level]  == 246) {
                ((MG_TEXT) GetObject(1)).setWidth(nameWidth - 50);
                ((MG_TEXT) GetObject(1)).setDrawCx(nameDrawCX + 25);
            }   else {
                ((MG_TEXT) GetObject(1)).setWidth(nameWidth );
                ((MG_TEXT) GetObject(1)).setDrawCx(nameDrawCX);
            }
        }   else {
            ((MG_TEXT)GetObject(1)).setY(nameDrawY);
            ((MG_TEXT) GetObject(1)).setWidth(nameWidth );
            ((MG_TEXT) GetObject(1)).setDrawCx(nameDrawCX);
        }
        ((MG_ANIMATION) GetObject(btnCloseID + 4)).setFrame(isBuy);
    }

    public boolean Process(int[][] Messs, int LastMess) {
        if (Messs != null) for (int i = 0; i < LastMess; i++) {
            if ((Messs[i][0] == 1) && (Messs[i][2] == WinID)) {
                int val = Messs[i][1];
                // While a lesson is active, the close button is ignored. During lesson 21, select
                // marks the lesson done, clears isLesson and saves, and then the normal select
                // handling below still runs.
                if (gameData.isLesson != -1) {
                    if (val == btnCloseID) return true;
                    if (gameData.isLesson == 21) {
                        if (val == btnSelectID) {
                            gameData.lessonState[gameData.isLesson] = 1;
                            gameData.isLesson = -1;
                            gameData.saveUserData();
                        }
                    }
                }

                if (val == btnCloseID) {
                    Close(-1);
                } else if (val == btnSelectID) {
                    if (index >= 23 && GameUtility.torPerEnabled()) {
                        Close();
                        // A stored flag of 1 is moved to 2 and saved before the new-mode window
                        // opens.
                        if (HCLib.getGlobalProperty("torPerOpen", 0) == 1) {
                            HCLib.setGlobalProperty("torPerOpen", 2);
                            HCLib.saveGlobalProperties();
                        }
                        MenuNewMode.ShowForm(0);
                    } else {
                        Close(isBuy);
                    }
                }
            }
        }
        return true;
    }

    private void drawLesson(int lesson) {
        int x1 = gameData.lessonInfo[lesson][2];
        int y1 = gameData.lessonInfo[lesson][3];
        // Lesson 7 cuts a wider 700x280 hole, while every other lesson uses 250x250 centered on
        // the lesson's target point.
        if (lesson == 7) drawGrayHoleScreen(x1, y1, 700, 280);
        else drawGrayHoleScreen(x1, y1, 250, 250);

        final int ST_W = 280;
        int x0 = gameData.lessonInfo[lesson][0];
        int y0 = gameData.lessonInfo[lesson][1];
        tutorWndSprite.Draw(x0 + 60, y0 + 17, 0);
        animalIconSprite.Draw(x0, y0 - 2, gameData.lessonInfo[lesson][5]);
        String str = MG_ENGINE.Texts[gameData.lessonInfo[lesson][4]];
        MG_ENGINE.Render.DrawText(str, 0, x0 + 110, y0 + 40, ST_W,
                190, 0, 0, 1, 0);
        // A lessonInfo column 6 value of -1 draws a button under the text. Any other value draws
        // an arrow above the target that moves up and down with currentTarget.
        if (gameData.lessonInfo[gameData.isLesson][6] == -1) {
            buttonSprite.Draw(x0 + 156, y0 + 116, 0);
        } else {
            arrowSprite.Draw(x1 - 30, y1 - 110 + Util.getCicle(currentTarget, 20, 280), 0);
        }
    }
    /**
     * This dims everything except a w x h hole centered on (x, y). It sets vertex rectangle slots
     * 0 to 4 and draws the matching frame for each: the hole, then the bands above, left, right
     * and below. The band sizes are padded by w and h so they reach past the farm area's edges.
     */
    public void drawGrayHoleScreen(int x, int y, int w, int h) {
        x -= w / 2;
        y -= h / 2;
        int SCREEN_WIDTH = paramFarm.param[paramFarm.WIDTH_FARM] + w;
        int SCREEN_HEIGHT = paramFarm.param[paramFarm.HEIGHT_FARM] + h;
        glassGraySprite.getVertex().setRect(0, 0, 0, w, h);
        glassGraySprite.Draw(x, y, 0);
        glassGraySprite.getVertex().setRect(1, 0, 0, SCREEN_WIDTH, y);
        glassGraySprite.Draw(0, 0, 1);
        glassGraySprite.getVertex().setRect(2, 0, 0, x, SCREEN_HEIGHT);
        glassGraySprite.Draw(0, y, 2);
        glassGraySprite.getVertex().setRect(3, 0, 0, SCREEN_WIDTH, h);
        glassGraySprite.Draw(x + w, y, 3);
        glassGraySprite.getVertex().setRect(4, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        glassGraySprite.Draw(x, y + h, 4);
    }

    public boolean DoFrame() {
        testLesson();
        testIsBuy();
        // The number of 70 ms steps since the last frame drives the arrow. prevTime is reset every
        // frame, so the steps add up in currentTarget.
        int steps = Util.lengthStep(prevTime, System.currentTimeMillis(), 70);
        prevTime = System.currentTimeMillis();
        currentTarget += steps;
        return true;
    }

    private void testLesson() {
        // Lesson 21 becomes active once lesson 20 is done and lesson 21 is not.
        if (gameData.lessonState[21] == 0 &&
                gameData.lessonState[20] == 1) {
            gameData.isLesson = 21;
        }
    }

    public boolean PerformKeyDown(int key) {
        if (key == 19) {
            // Key 19 returns -1 when opened from the game, the same as the close button. Otherwise
            // it returns 1.
            if (fromGame) Close(-1);
            else Close(1);
        }
        return true;
    }

    /**
     * Item names, with one row per shop item and one column per level. Each row needs more entries
     * than any level its item can reach.
     */
    private int[][] textID = {{193, 193, 193, 193, 193, 193},
            {196, 196, 196, 196, 196},
            {191, 191, 191, 191, 191, 191, 191,
                    191},
            {198, 198, 198, 198, 198},
            {199, 205, 206, 207, 208},
            {200, 205, 206, 207, 208},
            {201, 205, 206, 207, 208},
            {202, 205, 206, 207, 208},
            {203, 205, 206, 207, 208},
            {204, 205, 206, 207, 208},
            {197},
            {231},
            {232},
            {194},
            {195},
            {234},
            {236},
            {238},
            {240},
            {242},
            {244},
            {246},
            {248},
            {473},
            {474},
            {475},
            {476},
            {477},
            {478},
            {479},
    };


    private int animHouse = 0;
    private long lastTimeAnim = 0;

    /**
     * Per-item X offset for picture object 12, added to animFirst. Only the first value of each
     * row is read here.
     */
    private int[][] correctPos = {
            {-17, 0},
            {-10, 0},
            {-5, 0},
            {-5, 0},
            {0, 0},
            {0, 0},
            {0, 0},
            {0, 0},
            {0, 0},
            {0, 0},
            {0, 0},
            {-5, 0},
            {0, 0},
            {-5, 0},
            {-5, 0},
            {-10, 0},

            {-5, 0},
            {0, 0},
            {-5, 0},
            {-15, 0},
            {-9, 0},
            {-5, 0},
            {-9, -10},
            {-15, 0},
            {-10, 0},

            {-5, 0},
            {0, 0},
            {-5, 0},
            {-9, -10},
            {-5, 0},
    };

}
