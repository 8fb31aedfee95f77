/*
 * Shows a timed special offer window (starter pack, booster or VIP) and picks which offer comes
 * next. ShowForm takes an offer index, stores it in static state, logs an "offer_shown" analytics
 * event and opens the single registered instance modally. OnShow then calls prepare, which shows
 * or hides widget groups by offer type, fills in texts and works out where the current price, the
 * crossed-out old price and its strike sprite go; DrawPost draws them each frame. StartOnce has to
 * run before prepare, because prepare reads the sprites and base text positions it caches. Each
 * offer index i maps to store product i + 40 for its SKU, its price, the purchase check and the
 * close result.
 */
package com.mg.games.ourfarm.menu;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.Strings;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_RENDER;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameConfig;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.Profile;
import com.mg.games.ourfarm.fyberSP;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.gameData;

import java.util.Vector;

public class MenuSpecOffer extends MG_WINDOW {
    public static final int WinID = 33;
    public static final int btnContinueID = 8;

    // {type (0 starter pack, 1 booster, 2 vip), discount %, hours, min comfort, max comfort, bonus2, bonus1}
    public static final int[][] zeSof = {
            // starter packs
            {0, 40, 12, 0, 0, 950, 10000},
            {0, 60, 12, 0, 0, 550, 7500},
            {0, 80, 12, 0, 0, 700, 10000},
            // boosters
            {1, 75, 12, 0, 1, 100, 3000},
            {1, 50, 12, 1, 2, 50, 1500},
            {1, 50, 12, 2, 3, 100, 2500},
            {1, 50, 12, 3, 4, 100, 2500},
            {1, 50, 12, 4, 5, 100, 2500},
            {1, 50, 12, 5, 7, 150, 6000},
            {1, 50, 12, 7, 9, 300, 7500},
            {1, 50, 12, 9, 14, 150, 10000},
            {1, 50, 12, 14, 19, 200, 20000},
            {1, 50, 12, 19, 24, 400, 45000},
            {1, 50, 12, 24, 34, 500, 70000},
            {1, 50, 12, 34, 49, 700, 155000},
            {1, 50, 12, 49, 100, 2250, 350000},

            // vip
            {2, 50, 12, 0, 100, 150, 3000},
            {2, 50, 12, 0, 100, 470, 10000},
            {2, 50, 12, 0, 100, 350, 33000},
            {2, 50, 12, 0, 100, 240, 6500},
            {2, 50, 12, 0, 100, 400, 30000},
            {2, 50, 12, 0, 100, 150, 11500},
            {2, 50, 12, 0, 100, 250, 10000},
            {2, 50, 12, 0, 100, 350, 7500},
            {2, 50, 12, 0, 100, 400, 20000},
            {2, 50, 12, 0, 100, 150, 5500},
            {2, 50, 12, 0, 100, 200, 5500},
    };

    /**
     * Starter pack rows, indexed directly by offer id 0..2. enabled rejects a pack once any of
     * shopLevel[0..2] has reached the value in its row.
     */
    public static final int[][] zeSofSP = {
            {3, 3, 3}, {3, 3, 3}, {2, 2, 2},
    };

    /**
     * Booster rows, indexed by offer id minus 3 (ids 3..15). prepare sums a row, so row 0 gives
     * 1+1+1+1+1 = 5 and shows "x5".
     */
    public static final int[][] zeSofBoo = {
            {1, 1, 1, 1, 1},
            {2, 2, 2, 2, 2},
            {2, 2, 2, 2, 2},
            {3, 3, 3, 3, 3},
            {4, 4, 4, 4, 4},
            {5, 5, 5, 5, 5},
            {7, 7, 7, 7, 7},
            {12, 12, 12, 12, 12},
            {15, 15, 15, 15, 15},
            {15, 15, 15, 15, 15},
            {20, 20, 20, 20, 20},
            {20, 20, 20, 20, 20},
            {30, 30, 30, 30, 30},
    };

    /**
     * shopLevel slot checked for each VIP offer, indexed by offer id minus 16 (ids 16..26).
     */
    public static final int[] zeSofVIP = {19, 10, 22, 14, 12, 21, 18, 16, 11, 13, 20};

    /**
     * Product animation object for each offer id, in parallel with zeSof; prepare hides all of
     * them and DrawPost draws the current one.
     */
    private static int[] tovarAnim = {0x09, 0x11, 0x07, 0x07, 0x07, 0x07, 0x07, 0x07, 0x07, 0x07, 0x07, 0x07, 0x07,
            0x07, 0x07, 0x07, 0x0D, 0x04, 0x0F, 0x12, 0x14, 0x0C, 0x15, 0x0E, 0x13, 0x02, 0x01
    };
    /**
     * Title text id for each offer id, in parallel with zeSof; starter packs and boosters share
     * titles and each VIP offer has its own.
     */
    private static int[] zagTxtId = {426, 426, 426, 427, 427, 427, 427, 427, 427, 427, 427, 427, 427, 427, 427, 427,
            241, 230, 247, 285, 221, 245, 239, 235, 220, 284, 243
    };
    /**
     * Base Y positions captured once in StartOnce, so prepare can shift the rows for a multi-line
     * title and restore them later without the shift building up.
     */
    private static int txt1Y, txt2Y, txt3Y, galka1Y, galka2Y, galka3Y, sizeMaxScreen, typeScale;
    private static MG_SPRITE rlSprite, glassGraySprite;
    private static int rlSpriteX, rlSpriteY, cenaTxtX = 0, cenaTxtY = 0, oldCenaX, oldCenaY;
    private static String cenaTxt, oldCenaTxt;
    private static int bonus1, bonus2, minusProc, nomer;
    private static final int shiftTXT3 = 14;  //смещение текста если он многострочный
    private static float scaleTut;
    private static boolean last, need54;
    private static MG_TEXT bottomTxt;
    private static boolean debug = false;
    private static MenuSpecOffer FormThis;

    /**
     * Does nothing for an out-of-range index. For id 1, outside debug, it records an expiry of now
     * + hours * 3600000 ms (12 hours gives 43,200,000) along with the offer id and game day, and
     * saves them. The window opens only once the constructor has registered FormThis, but the
     * event is sent either way.
     */
    public static void ShowForm(int nom, int id, boolean pdebug, boolean plast) {
        if (nom >= 0 && nom < zeSof.length) {
            last = plast;
            debug = pdebug;
            nomer = nom;
            bonus1 = zeSof[nomer][6];
            bonus2 = zeSof[nomer][5];
            if (id == 1 && !debug) {
                int day = GameUtility.getGameDay(System.currentTimeMillis());
                HCLib.setGlobalProperty("timeVIP9", System.currentTimeMillis() + (zeSof[nomer][2] * 60 * 60 * 1000));
                HCLib.setGlobalProperty("zeSofId", nomer);
                HCLib.setGlobalProperty("sof_day", day);
                HCLib.saveGlobalProperties();
            }

            String prodLibSku = Main.getProdLibSku(nomer + 40);
            String skuId = " ";
            if (prodLibSku != null) {
                // Keeps the part of the SKU after its last '.' (char code 46); the id stays " "
                // when no SKU is found.
                skuId = prodLibSku.substring(prodLibSku.lastIndexOf(46) + 1);
                skuId = Profile.forZe(skuId);
            }
            DTDCustomEventParameters cep = new DTDCustomEventParameters();
            cep.add("offer_id", skuId);
            if (zeSof[nomer][0] == 0) {
                cep.add("offer_type", "starterpack");
            } else if (zeSof[nomer][0] == 1) {
                cep.add("offer_type", "booster");
            } else {
                cep.add("offer_type", "vip");
            }
            Main.SendD2DEvent("offer_shown", cep);

            if (FormThis != null)
                FormThis.ShowModal();
        }
    }

    /**
     * Registering the instance in FormThis is what lets the static ShowForm open this window.
     */
    public MenuSpecOffer() {
        super(WinID);
        FormThis = this;
    }

    /**
     * Hides every optional widget first, so nothing from a previously shown offer type stays
     * visible. It then turns on the group for the current type: objects 0x19..0x1E for boosters
     * and VIP, 0x27..0x30 for starter packs.
     */
    public boolean prepare() {
        for (int aTovarAnim : tovarAnim) {
            GetObject(aTovarAnim).setVisible(false);
        }
        for (int i = 0x1F; i <= 0x26; i++) {
            GetObject(i).setVisible(false);
        }
        GetObject(0x16).setVisible(false);
        GetObject(0x05).setVisible(false);
        GetObject(0x06).setVisible(false);
        GetObject(0x00).setVisible(false);

        for (int i = 0x19; i <= 0x1E; i++) {
            GetObject(i).setVisible(zeSof[nomer][0] != 0);
        }
        for (int i = 0x27; i <= 0x30; i++) {
            GetObject(i).setVisible(zeSof[nomer][0] == 0);
        }
        if (zeSof[nomer][0] != 0) {
            String txtTmp = MG_ENGINE.getTexts(zagTxtId[nomer]);
            if (zeSof[nomer][0] == 1) {
                int svomi = 0;
                for (int s = 0; s < 5; s++) {
                    svomi += zeSofBoo[nomer - 3][s];
                }
                txtTmp = txtTmp.replaceAll("%N", "" + svomi);
                ((MG_TEXT) GetObject(0x16)).setTextStr("x" + svomi);
                GetObject(0x16).setVisible(true);
            }
            ((MG_TEXT) GetObject(0x1C)).setTextStr(txtTmp);

            // A title that wraps at width 450 moves the first row up by shiftTXT3 and the other
            // two rows down by it. Otherwise all six objects go back to the positions cached in
            // StartOnce.
            if (MG_ENGINE.Render.GetFont(6).GetRowCount(txtTmp, 450) > 1) {
                ((MG_TEXT) GetObject(0x1C)).setY(txt1Y - shiftTXT3);
                ((MG_TEXT) GetObject(0x1D)).setY(txt2Y + shiftTXT3);
                ((MG_TEXT) GetObject(0x1E)).setY(txt3Y + shiftTXT3);
                ((MG_ANIMATION) GetObject(0x19)).setY(galka1Y - shiftTXT3);
                ((MG_ANIMATION) GetObject(0x1A)).setY(galka2Y + shiftTXT3);
                ((MG_ANIMATION) GetObject(0x1B)).setY(galka3Y + shiftTXT3);
            } else {
                ((MG_TEXT) GetObject(0x1C)).setY(txt1Y);
                ((MG_TEXT) GetObject(0x1D)).setY(txt2Y);
                ((MG_TEXT) GetObject(0x1E)).setY(txt3Y);
                ((MG_ANIMATION) GetObject(0x19)).setY(galka1Y);
                ((MG_ANIMATION) GetObject(0x1A)).setY(galka2Y);
                ((MG_ANIMATION) GetObject(0x1B)).setY(galka3Y);
            }
            ((MG_TEXT) GetObject(0x1D)).setTextStr(bonus1 + " " + MG_ENGINE.getTexts(438));
            ((MG_TEXT) GetObject(0x1E)).setTextStr(bonus2 + " " + MG_ENGINE.getTexts(439));
        } else {
            // Starter pack id 2 reads "2" and the others read "3", which matches the levels stored
            // in zeSofSP. The three branches below change only the word order around text 440,
            // according to the language id.
            String done = nomer == 2 ? "2" : "3";
            String s1;
            String s2;
            String s3;

            if (MG_ENGINE.getLanguage() == 9) {
                s1 = MG_ENGINE.getTexts(107) + " " + done;
                s2 = MG_ENGINE.getTexts(106) + " " + done;
                s3 = MG_ENGINE.getTexts(108) + " " + done;
            } else if ((MG_ENGINE.getLanguage() == 5) ||
                    (MG_ENGINE.getLanguage() == 6) ||
                    (MG_ENGINE.getLanguage() == 8)) {
                s1 = MG_ENGINE.getTexts(107) + " " + MG_ENGINE.getTexts(440) + " " + done;
                s2 = MG_ENGINE.getTexts(106) + " " + MG_ENGINE.getTexts(440) + " " + done;
                s3 = MG_ENGINE.getTexts(108) + " " + MG_ENGINE.getTexts(440) + " " + done;
            } else {
                s1 = MG_ENGINE.getTexts(107) + " " + done + " " + MG_ENGINE.getTexts(440);
                s2 = MG_ENGINE.getTexts(106) + " " + done + " " + MG_ENGINE.getTexts(440);
                s3 = MG_ENGINE.getTexts(108) + " " + done + " " + MG_ENGINE.getTexts(440);
            }

            ((MG_TEXT) GetObject(0x2C)).setTextStr(s1);
            ((MG_TEXT) GetObject(0x2D)).setTextStr(s2);
            ((MG_TEXT) GetObject(0x2E)).setTextStr(s3);

            ((MG_TEXT) GetObject(0x2F)).setTextStr(bonus1 + " " + MG_ENGINE.getTexts(438));
            ((MG_TEXT) GetObject(0x30)).setTextStr(bonus2 + " " + MG_ENGINE.getTexts(439));
        }

        // The "last" variant shows an extra banner with text 433. If that text wraps to more than
        // two rows at width 650, it starts higher (y 15 rather than 25).
        if (last) {
            MG_ANIMATION anim = (MG_ANIMATION) GetObject(0x17);
            anim.setVisible(true);
            String textTmp = MG_ENGINE.getTexts(433);
            if (MG_ENGINE.Render.GetFont(7).GetRowCount(textTmp, 650) > 2) {
                ((MG_TEXT) GetObject(0x18)).setY(15);
            } else {
                ((MG_TEXT) GetObject(0x18)).setY(25);
            }
            ((MG_TEXT) GetObject(0x18)).setTextStr(textTmp);
            ((MG_TEXT) GetObject(0x18)).setVisible(true);
        } else {
            ((MG_ANIMATION) GetObject(0x17)).setVisible(false);
            ((MG_TEXT) GetObject(0x18)).setVisible(false);
        }

        minusProc = zeSof[nomer][1];
        cenaTxt = Main.getPriceStr(nomer + 40);
        double cenaStary = 0D;
        // The old price is the real price grossed up by the discount, price * 100 / (100 -
        // discount). The ym_prices_notax property for test group a or b decides whether cenaBig
        // (property 0) or cenaSmall is used. Example: 2.99 at 40% gives 299 / 60 = 4.983. If the
        // lookup throws, cenaStary stays 0.
        try {
            cenaStary = (Strings.getProperty("ym_prices_notax_" + (HCLib.getGlobalProperty("AMP_test_group", "a").equalsIgnoreCase("b") ? "b" : "a"), 0) == 0
                    ? (Main.detailki.get(Main.getProdLibSku(nomer + 40))).cenaBig
                    : (Main.detailki.get(Main.getProdLibSku(nomer + 40))).cenaSmall) * 100D / (100 - minusProc);
        } catch (Exception e) {
        }

        // Formats the value as fixed two decimals by working in hundredths: 4.983 becomes 498,
        // which becomes "4.98". 0 is padded to "000" and shows as "0.00".
        String dro = "" + (int) (cenaStary * 100);
        // at least one digit before the two decimals
        while (dro.length() < 3) {
            dro = "0" + dro;
        }
        oldCenaTxt = dro.substring(0, dro.length() - 2) + "." + dro.substring(dro.length() - 2) + " ";
        // Adds the currency to the old price when product details are found; otherwise the text
        // ends with just the trailing space.
        try {
            oldCenaTxt += (Main.detailki.get(Main.getProdLibSku(nomer + 40))).valuta;
        } catch (Exception e) {
        }

        int w1 = MG_ENGINE.Render.GetFont(12).GetWidthString(oldCenaTxt);
        short h1 = MG_ENGINE.Render.GetFont(12).getFontHeight();

        ((MG_TEXT) GetObject(0x0A)).setVisible(false);

        // Both prices are centred on x 512. The old price sits 35 pixels below the current one.
        cenaTxtX = 512 - (MG_ENGINE.Render.GetFont(9).GetWidthString(cenaTxt) / 2);
        cenaTxtY = 495;
        oldCenaX = 512 - (MG_ENGINE.Render.GetFont(12).GetWidthString(oldCenaTxt) / 2);
        oldCenaY = cenaTxtY + 35;

        // Centres the strike sprite over the old price and moves it 5 pixels down. For Thai
        // rendering it moves a quarter sprite width left and 8 pixels up, which goes with the 1.5x
        // horizontal stretch in DrawPost.
        rlSpriteX = (oldCenaX + (w1 / 2) - (rlSprite.getWidth() / 2));
        rlSpriteY = (oldCenaY + (h1 / 2) - (rlSprite.getHeight() / 2)) + 5;
        if (MG_RENDER.etoThai) {
            rlSpriteX -= (rlSprite.getWidth() / 4);
            rlSpriteY -= 8;
        }

        return true;
    }

    @Override
    public boolean StartOnce() {
        glassGraySprite = MG_ENGINE.Render.GetSprite(29);
        // Full-screen size for the debug backdrop: a multiple of 65536 (the unit also passed as
        // the plain scale to rlSprite) times the number of gray sprites needed to cover the farm
        // width, plus 2.
        sizeMaxScreen = 65536 * ((int) ((int) (paramFarm.param[paramFarm.WIDTH_FARM] / glassGraySprite.getWidth()) + 2));
        rlSprite = MG_ENGINE.Render.GetSprite(0xD5);

        // scaleTut is the larger draw scale divided by the smaller, so it is at least 1. typeScale
        // records which axis it applies to (1 for Y, 2 for X). When both scales are equal, neither
        // is assigned here.
        float scaleX = MG_DRAW_DRIVER.getScaleX();
        float scaleY = MG_DRAW_DRIVER.getScaleY();
        if (scaleX < scaleY) {
            scaleTut = scaleY / scaleX;
            typeScale = 1;
        } else if (scaleY < scaleX) {
            scaleTut = scaleX / scaleY;
            typeScale = 2;
        }

        txt1Y = ((MG_TEXT) GetObject(0x1C)).getY();
        txt2Y = ((MG_TEXT) GetObject(0x1D)).getY();
        txt3Y = ((MG_TEXT) GetObject(0x1E)).getY();
        galka1Y = ((MG_ANIMATION) GetObject(0x19)).getY();
        galka2Y = ((MG_ANIMATION) GetObject(0x1A)).getY();
        galka3Y = ((MG_ANIMATION) GetObject(0x1B)).getY();

        // The bottom text is never made visible through the widget system. DrawPost draws it
        // directly, and only while need54 is set.
        bottomTxt = (MG_TEXT) GetObject(0x36);
        bottomTxt.setVisible(false);
        bottomTxt.setColor(-9166);
        bottomTxt.enableColor(true);

        return true;
    }

    @Override
    public boolean Draw() {
        if (debug)
            glassGraySprite.Draw(-50, -50, 0, 0, 0, sizeMaxScreen + 100, sizeMaxScreen + 100, 0);
        return true;
    }

    /**
     * Draws an animation's current frame with its position corrected along the stretched axis by
     * scaling the sprite's centre rather than its corner. Example with typeScale 1: cy 100, height
     * 40, scaleTut 1.5 gives (100 + 20) * 1.5 - 20 = 160.
     */
    private void DrawKrugl(int id) {
        MG_ANIMATION anim = (MG_ANIMATION) GetObject(id);
        if (typeScale == 1) {
            int d = (int) (anim.getHeight() / 2);
            anim.getSprite().DrawXX(anim.getDrawCx(), (int) ((anim.getDrawCy() + d) * scaleTut) - d, anim.getFrame());
        } else if (typeScale == 2) {
            int d = (int) (anim.getWidth() / 2);
            anim.getSprite().DrawXX((int) ((anim.getDrawCx() + d) * scaleTut) - d, anim.getDrawCy(), anim.getFrame());
        } else {
            anim.getSprite().DrawXX(anim.getDrawCx(), anim.getDrawCy(), anim.getFrame());
        }
    }

    /**
     * Same as the overload above, except that it draws the frame passed in rather than the
     * animation's current one.
     */
    private void DrawKrugl(int id, int frameId) {
        MG_ANIMATION anim = (MG_ANIMATION) GetObject(id);
        if (typeScale == 1) {
            int d = (int) (anim.getHeight() / 2);
            anim.getSprite().DrawXX(anim.getDrawCx(), (int) ((anim.getDrawCy() + d) * scaleTut) - d, frameId);
        } else if (typeScale == 2) {
            int d = (int) (anim.getWidth() / 2);
            anim.getSprite().DrawXX((int) ((anim.getDrawCx() + d) * scaleTut) - d, anim.getDrawCy(), frameId);
        } else {
            anim.getSprite().DrawXX(anim.getDrawCx(), anim.getDrawCy(), frameId);
        }
    }

    /**
     * Draws the offer art by hand through DrawKrugl, since prepare hid these objects. Booster and
     * VIP offers use the shared frames plus the product animation; starter packs choose one of two
     * object sets depending on whether the id is 2.
     */
    @Override
    public boolean DrawPost() {
        if (zeSof[nomer][0] != 0) {
            DrawKrugl(0x09);
            DrawKrugl(0x11);
            DrawKrugl(tovarAnim[nomer]);
            DrawKrugl(0x06);
            DrawKrugl(0x05);
            if (((MG_TEXT) GetObject(0x16)).isVisible())
                ((MG_TEXT) GetObject(0x16)).Draw();
        } else {
            DrawKrugl(0x20);
            DrawKrugl(0x1F);
            if (nomer == 2) {
                DrawKrugl(0x25);
                DrawKrugl(0x21);
                DrawKrugl(0x23);
            } else {
                DrawKrugl(0x26);
                DrawKrugl(0x22);
                DrawKrugl(0x24);
            }
        }

        GameConfig.drawText(cenaTxt, 9, cenaTxtX, cenaTxtY);
        GameConfig.drawTextColor(oldCenaTxt, 12, oldCenaX, oldCenaY, 0xFF1D4D20);

        if (MG_RENDER.etoThai)
            rlSprite.Draw(rlSpriteX, rlSpriteY, 0, 0, 0, (int) (1.5f * 65536), 65536, 0);
        else
            rlSprite.Draw(rlSpriteX, rlSpriteY, 0);

        // Picks the discount badge frame: 50, 60, 75 and 80 map to frames 1..4, and any other
        // discount, such as 40, uses frame 0.
        int frame = 0;
        switch (minusProc) {
            case 50:
                frame = 1;
                break;
            case 60:
                frame = 2;
                break;
            case 75:
                frame = 3;
                break;
            case 80:
                frame = 4;
                break;
        }
        DrawKrugl(0x00, frame);

        if (need54)
            bottomTxt.Draw();
        return true;
    }

    @Override
    public boolean OnShow(boolean foregroundProcess) {
        prepare();

        need54 = gameData.GetReklamaNada();
        return true;
    }

    @Override
    public boolean Process(int[][] events, int kgFrameDeltaEventsCount) {
        if (events != null) {
            for (int i = 0; i < kgFrameDeltaEventsCount; i++) {
                // Reacts only to events of kind 1 aimed at this window and at the continue button.
                // Outside debug, closing with product nomer + 40 hands that product to whoever
                // handles the close.
                if (events[i][0] == 1 && events[i][2] == WinID) {
                    if (events[i][1] == btnContinueID) {
                        if (debug)
                            Close();
                        else
                            Close(nomer + 40);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean OnClose() {

        return true;
    }

    @Override
    public boolean PerformKeyDown(int keyCode) {
        if (keyCode == 19) {
            Close();
        }
        return true;
    }

    /**
     * Maps the next level to a percentage. For example, level 50 is at least 45 but below 63, so
     * it returns 60.
     */
    private static int getProc() {
        int level = gameData.getNextLevel(0) + 1;
        if (level >= 63) {
            return 70;
        } else if (level >= 45) {
            return 60;
        } else if (level >= 27) {
            return 50;
        }
        return 40;
    }

    /**
     * Rows of {level limit, base bonus}, sorted by level limit; getBonus1 uses the first row whose
     * limit is at or above the player's level.
     */
    public static final int[][] tableForBonus = {
            {3, 75},
            {8, 100},
            {11, 115},
            {14, 180},
            {16, 350},
            {19, 400},
            {21, 450},
            {23, 650},
            {25, 750},
            {27, 1100},
            {29, 1200},
            {31, 1500},
            {33, 2500},
            {35, 3000},
            {37, 3500},
            {39, 6000},
            {41, 8000},
            {42, 5000},
            {44, 7500},
            {47, 10000},
            {49, 10000},
            {53, 140},
            {56, 16000},
            {60, 20000},
            {64, 25000},
            {68, 25000},
            {72, 30000},
            {77, 30000},
            {78, 45000},
            {80, 60000},
    };

    /**
     * Doubles the matched base and clamps the result to 2500..80000. Example: level 20 matches
     * {21, 450}, giving 900, which is raised to 2500. Beyond level 80 no row matches and the
     * unclamped default 40 is returned.
     */
    public static int getBonus1() {
        int level = gameData.getNextLevel(0) + 1;
        int ret = 40;
        for (int i = 0; i < tableForBonus.length; i++) {
            if (tableForBonus[i][0] >= level) {
                ret = 2 * tableForBonus[i][1];
                if (ret < 2500) ret = 2500;
                if (ret > 80000) ret = 80000;

                break;
            }
        }
        return ret;
    }

    /**
     * proverka adds the "never purchased before" check for starter packs. Boosters pass as long as
     * the product can be bought. VIP offers pass only while their shopLevel slot is still 0.
     */
    public static boolean enabled(int id, boolean proverka) {
        if (id < 0 || id >= zeSof.length)
            return false;

        if (!Main.canKupit(id + 40))
            return false;

        int eso = zeSof[id][0];
        switch (eso) {
            case 0: // starter pack
                if (proverka) {
                    int nums = HCLib.getGlobalProperty("AMP_num_purchases", 0);
                    boolean anypurch = HCLib.getGlobalProperty("ANY_PURCHASE", false);
                    if (nums > 0 || anypurch) {
                        return false;
                    }
                }
                for (int xx = 0; xx <= 2; xx++) {
                    if (gameData.shopLevel[xx] >= zeSofSP[id][xx])
                        return false;
                }
                return true;
            case 1: // booster

                break;
            case 2: // vip
                return gameData.shopLevel[zeSofVIP[id - 16]] == 0;

        }
        return true;
    }

    /**
     * @param prevId id of the previously shown offer
     * @return id of the next offer, or -1 if there is none
     */
    public static int getNextSof(int prevId) {
        // Type to search: 2 (VIP) only right after a booster, otherwise 1 (booster). A VIP search
        // that finds nothing falls back to boosters.
        int tipTMP = 1;
        if (prevId >= 3 && prevId < zeSof.length) {
            if (zeSof[prevId][0] == 1) {
                tipTMP = 2;
            }
        }

        int comfort;

        // While that map event is running at stage 19 or below and slot 21 is empty, the result is
        // fixed: offer 21 once slot 20 is filled or 26 has just been shown, offer 26 otherwise.
        // Comfort filtering is skipped in that case.
        if ((MenuMapsMain.FW_eventState > 0) && (MenuMapsMain.FW_type == 1 && MenuMapsMain.FW_itap <= 19 && gameData.shopLevel[21] == 0)) {
            if (gameData.shopLevel[20] != 0 || prevId == 26) {
                return 21;
            }
            return 26;
        } else {
            comfort = HCLib.getGlobalProperty("AMP_comfort_price", 0);
            // Comfort is compared in whole units of 100, so a stored 750 becomes 7.
            comfort = comfort / 100;
        }
        int nextSofId = -1;
        // Picks uniformly at random among the enabled VIP offers whose inclusive comfort range
        // contains the current comfort.
        if (tipTMP == 2) {
            Vector dro = new Vector();
            for (int i = 16; i <= 26; i++) {
                if (comfort < zeSof[i][3])
                    continue;
                if (comfort > zeSof[i][4])
                    continue;
                if (enabled(i, true)) {
                    dro.add(i);
                }
            }
            int vSize = dro.size();
            if (vSize > 0) { //есть еще акции
                nextSofId = (Integer) dro.elementAt(fyberSP.random(vSize));
            } else { //переходим на бустеры
                tipTMP = 1;
            }
        }
        if (tipTMP == 1) {
            // Takes the first enabled id in order. With comfort 7, both booster 8 (range 5..7) and
            // booster 9 (range 7..9) match, and 8 is returned if it is enabled.
            for (int i = 3; i <= 25; i++) {
                if (comfort < zeSof[i][3])
                    continue;
                if (comfort > zeSof[i][4])
                    continue;
                if (enabled(i, true)) {
                    nextSofId = i;
                    break;
                }
            }
        }
        return nextSofId;
    }
}
