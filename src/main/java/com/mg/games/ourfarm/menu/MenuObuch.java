/*
 * Runs the tutorial hint window: each lesson is a row of lessonInfo that sets the frame position
 * and size, the text, which buttons show, and an optional darkened screen with a lit hole and a
 * bobbing pointer. ShowForm stores the lesson and opens the window modally, OnShow calls prepare
 * to lay out every object from that row, and Draw, DrawPost and DoFrame read the same static
 * fields each frame. Skip swaps in lesson 16 while remembering the original lesson, so Next can
 * return to it. Next, Close and the target button end the window with different results.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.game.farm.paramFarm;

public class MenuObuch extends MG_WINDOW {
    private static long prevTime;
    private static long currentTime;
    /**
     * Running step count for the pointer bob; reset to 0 by prepare and advanced in DoFrame.
     */
    private static int currentTarget;
    private static final int btnNextID = 33;
    private static final int txtNextID = 34;
    private static final int btnCloseID = 2;
    private static final int txtCloseID = 3;
    private static final int animLampID = 5;
    private static final int btnSkipID = 4;
    private static final int btnTargetID = 6;
    private static final int txtZAgID = 1;

    private static int lessonCurrent;
    /**
     * Lesson passed to ShowForm, kept so Next in mode 2 can restore it after Skip replaced
     * lessonCurrent with 16.
     */
    private static int lessonCurrentOld;
    // x, y, width steps, height steps, text id, show next button, show target,
    // darken screen with hole, hole x, hole y, hole width, hole height
    private static int[][] lessonInfo = {
            /*0*/  {233, 98, 16, 2, 490, 1, 0, 0, 0, 0, 0, 0},
            /*1*/  {5, 98, 10, 2, 491, 1, 0, 1, 432, 105, 580, 380},
            /*2*/  {450, 98, 10, 2, 492, 1, 0, 1, 10, 62, 400, 462},
            /*3*/  {420, 98, 10, 2, 493, 0, 1, 1, 916, 500, 90, 90},
            /*4*/  {400, 240, 16, 2, 494, 1, 0, 1, 766, 496, 252, 98},
            /*5*/  {40, 40, 16, 2, 495, 1, 0, 1, 270, 25, 470, 570},
            /*6*/  {386, 170, 16, 2, 496, 1, 0, 1, 5, 5, 400, 260},
            /*7*/  {300, 170, 16, 2, 497, 1, 0, 1, 126, 80, 760, 440},
            /*8*/  {300, 170, 16, 2, 498, 1, 0, 1, 800, 2, 222, 80},
            /*9*/  {100, 160, 16, 2, 499, 1, 0, 1, 350, 430, 200, 160},
            /*10*/ {100, 160, 16, 2, 500, 1, 0, 0, 0, 0, 0, 0},
            /*11*/ {450, 98, 10, 2, 501, 1, 0, 1, 20, 82, 390, 422},
            /*12*/ {450, 98, 10, 2, 502, 1, 0, 1, 20, 82, 390, 422},
            /*13*/ {450, 98, 10, 2, 503, 0, 1, 1, 85, 450, 260, 64},
            /*14*/ {250, 290, 10, 2, 504, 0, 1, 1, 70, 400, 144, 100},
            /*15*/ {233, 98, 16, 2, 505, 1, 0, 0, 0, 0, 0, 0},

            /*16*/ {233, 98, 16, 2, 515, 1, 0, 0, 0, 0, 0, 0}

    };
    /**
     * Skip runs prepare, which sets mode 1 for lesson 16, and only then sets mode 2, so the order
     * of those two calls decides which mode results.
     */
    private static int mode = 0;// 0 - lesson, 1 - lesson 16 shown directly, 2 - lesson 16 shown after skip

    private static int wndX, wndY, wndW, wndH, iPoY;
    private static int txtX, txtY, txtW, txtH;
    public static final int WinID = 51;
    private static String text;
    private MG_ANIMATION animTarget;
    private static int startY;
    private static MG_SPRITE glassGraySprite, glassGraySprite1;
    /**
     * Full-screen size for the lesson 16 overlay: sprite widths needed to span the farm width,
     * plus two, multiplied by 65536.
     */
    private int sizeMaxScreen;


    private static MenuObuch FormThis;


    public MenuObuch() {
        super(WinID);
        FormThis = this;

    }

    @Override
    public boolean StartOnce() {
        glassGraySprite = MG_ENGINE.Render.GetSprite(46);
        glassGraySprite1 = MG_ENGINE.Render.GetSprite(29);
        sizeMaxScreen = (paramFarm.param[paramFarm.WIDTH_FARM] / glassGraySprite1.getWidth() + 2) * 65536;

        animTarget = (MG_ANIMATION) GetObject(animLampID);


        return true;
    }


    /**
     * The modal call's third argument is true only when the lesson's darken flag (column 7) is 0.
     */
    public static void ShowForm(int lesson) {
        lessonCurrent = lesson;
        lessonCurrentOld = lesson;
        MG_ENGINE.Sound.PlaySound(6, 1);
        if (FormThis != null)
            MG_ENGINE.UI.setModalWindow(WinID, 0, lessonInfo[lesson][7] != 0 ? false : true);
    }


    public void prepare() {
        if (lessonCurrent == 16)
            mode = 1;
        else mode = 0;
        // Width grows 23 per width step and height 27 per height step; lesson 0 gives 190 + 16*23
        // = 558 wide and 96 + 93 + 2*27 = 243 high.
        wndX = lessonInfo[lessonCurrent][0];
        wndY = lessonInfo[lessonCurrent][1];
        wndW = 190 + lessonInfo[lessonCurrent][2] * 23;
        iPoY = lessonInfo[lessonCurrent][3];
        wndH = 96 + 93 + iPoY * 27;
        currentTime = System.currentTimeMillis();
        prevTime = currentTime;
        currentTarget = 0;

        text = MG_ENGINE.getTexts(lessonInfo[lessonCurrent][4]);
        txtW = wndW - 90;
        txtX = wndX + 45;
        txtH = MG_ENGINE.Render.GetFont(10).GetRowCount(text, txtW) * MG_ENGINE.Render.GetFont(10).getFontHeight();
        // If the wrapped text plus 110 margin does not fit, the height steps are recomputed; for
        // txtH 200, 243 <= 310, so iPoY = (200 + 120 - 189) / 27 = 4 and wndH becomes 297. Draw
        // passes this grown iPoY to the frame.
        if (wndH <= txtH + 80 + 30) {
            iPoY = (txtH + 120 - 93 - 96) / 27;
            wndH = 96 + 93 + iPoY * 27;
        }
        // Text is centred vertically inside the window, then raised 10.
        txtY = wndY + (wndH - txtH) / 2 - 10;


        // Header animation and title text are placed relative to the window's top centre, offset
        // by 512.
        int xC = wndX + wndW / 2;
        int yC = wndY - 30;
        ((MG_ANIMATION) GetObject(0)).setDrawCx(xC - 512);
        ((MG_ANIMATION) GetObject(0)).setDrawCy(yC - 15);
        ((MG_TEXT) GetObject(txtZAgID)).setDrawCx(xC + 337 - 512);
        ((MG_TEXT) GetObject(txtZAgID)).setDrawCy(yC + 16);
        // Lesson mode uses column 5 for the Next button and column 6 for the pointer; Close is
        // hidden and Skip shows unless MenuNewMode.TutorialStep is 15.
        if (mode == 0) {
            ((MG_TEXT) GetObject(txtZAgID)).setTextStr(MG_ENGINE.getTexts(489));
            ((MG_BUTTON) GetObject(btnNextID)).setVisible(lessonInfo[lessonCurrent][5] == 1);
            ((MG_TEXT) GetObject(txtNextID)).setVisible(lessonInfo[lessonCurrent][5] == 1);

            ((MG_BUTTON) GetObject(btnCloseID)).setVisible(false);
            ((MG_TEXT) GetObject(txtCloseID)).setVisible(false);

            if (lessonInfo[lessonCurrent][5] == 1) {
                ((MG_BUTTON) GetObject(btnNextID)).setDrawCx(wndX + wndW / 2 - 133);
                ((MG_BUTTON) GetObject(btnNextID)).setDrawCy(wndY + wndH - 60);
                ((MG_TEXT) GetObject(txtNextID)).setDrawCx(wndX + wndW / 2 - 133);
                ((MG_TEXT) GetObject(txtNextID)).setDrawCy(wndY + wndH - 60 + 27);
                ((MG_TEXT) GetObject(txtNextID)).setTextStr(MG_ENGINE.getTexts(44));
            }


            ((MG_BUTTON) GetObject(btnSkipID)).setVisible(MenuNewMode.TutorialStep != 15);
            ((MG_BUTTON) GetObject(btnSkipID)).setDrawCx(wndX + wndW - 30);
            ((MG_BUTTON) GetObject(btnSkipID)).setDrawCy(wndY - 20);
            ((MG_ANIMATION) GetObject(animLampID)).setVisible(lessonInfo[lessonCurrent][6] == 1);
            ((MG_BUTTON) GetObject(btnTargetID)).setVisible(lessonInfo[lessonCurrent][6] == 1);
            if (lessonInfo[lessonCurrent][6] == 1) {
                // Pointer sits over the hole's horizontal centre; for lesson 3 the lamp goes to x
                // 916 + 45 - 35 = 926, y 500 - 58 = 442, and the button to 921, 520.
                animTarget.setX(lessonInfo[lessonCurrent][8] + lessonInfo[lessonCurrent][10] / 2 - 35);
                animTarget.setY(lessonInfo[lessonCurrent][9] - 78 + 20);
                animTarget.setFrame(0);
                ((MG_BUTTON) GetObject(btnTargetID)).setX(lessonInfo[lessonCurrent][8] + lessonInfo[lessonCurrent][10] / 2 - 40);
                ((MG_BUTTON) GetObject(btnTargetID)).setY(lessonInfo[lessonCurrent][9] + 20);
                // Base height that DoFrame adds the bob offset to.
                startY = animTarget.getY();
            }
        } else {
            ((MG_TEXT) GetObject(txtZAgID)).setTextStr(MG_ENGINE.getTexts(514));
            ((MG_BUTTON) GetObject(btnNextID)).setVisible(true);
            ((MG_TEXT) GetObject(txtNextID)).setVisible(true);
            ((MG_BUTTON) GetObject(btnNextID)).setDrawCx(wndX + wndW / 2 + 10);
            ((MG_BUTTON) GetObject(btnNextID)).setDrawCy(wndY + wndH - 60);
            ((MG_TEXT) GetObject(txtNextID)).setDrawCx(wndX + wndW / 2 + 10);
            ((MG_TEXT) GetObject(txtNextID)).setDrawCy(wndY + wndH - 60 + 27);
            ((MG_TEXT) GetObject(txtNextID)).setTextStr(MG_ENGINE.getTexts(44));

            ((MG_BUTTON) GetObject(btnCloseID)).setVisible(true);
            ((MG_TEXT) GetObject(txtCloseID)).setVisible(true);
            ((MG_BUTTON) GetObject(btnCloseID)).setDrawCx(wndX + wndW / 2 - 266 - 10);
            ((MG_BUTTON) GetObject(btnCloseID)).setDrawCy(wndY + wndH - 60);
            ((MG_TEXT) GetObject(txtCloseID)).setDrawCx(wndX + wndW / 2 - 266 - 10);
            ((MG_TEXT) GetObject(txtCloseID)).setDrawCy(wndY + wndH - 60 + 27);
            ((MG_TEXT) GetObject(txtCloseID)).setTextStr(MG_ENGINE.getTexts(516));

            ((MG_BUTTON) GetObject(btnSkipID)).setVisible(false);
            ((MG_ANIMATION) GetObject(animLampID)).setVisible(false);
            ((MG_BUTTON) GetObject(btnTargetID)).setVisible(false);
        }

    }


    @Override
    public boolean Draw() {
        // Lesson 16 greys the whole screen; other lessons grey only when column 7 is 1, leaving
        // the hole from columns 8 to 11.
        if (lessonCurrent == 16)
            glassGraySprite1.Draw(-50, -50, 0, 0, 0, sizeMaxScreen + 100, sizeMaxScreen + 100, 0);

        else if (lessonInfo[lessonCurrent][7] == 1)
            drawGrayHoleScreen(lessonInfo[lessonCurrent][8], lessonInfo[lessonCurrent][9], lessonInfo[lessonCurrent][10], lessonInfo[lessonCurrent][11]);

        // Frame uses the row's x, y and width steps but the possibly enlarged iPoY from prepare.
        Util.DrawRamka(lessonInfo[lessonCurrent][0], lessonInfo[lessonCurrent][1], lessonInfo[lessonCurrent][2], iPoY);
        return (true);

    }

    @Override
    public boolean DrawPost() {
        // Drawn in DrawPost so the text lies above the frame drawn in Draw.
        MG_ENGINE.Render.DrawText(text, 10, txtX, txtY, txtW, txtH - 80, 2, 0, 1, 0);
        return true;
    }

    public boolean DoFrame() {
        // Only lessons with a pointer animate; elapsed time since prevTime becomes steps, and the
        // accumulated count is turned by Util.getCicle into a vertical offset from startY.
        if (lessonInfo[lessonCurrent][6] == 1) {
            int lenghtStep = Util.lengthStep(prevTime, System.currentTimeMillis(), 70);
            prevTime = System.currentTimeMillis();
            currentTarget += lenghtStep;
            int koef = Util.getCicle(currentTarget, 20, 280);
            animTarget.setY(startY + koef);
        }
        return (true);
    }

    @Override
    public boolean OnShow(boolean First) {
        prepare();
        return (true);
    }

    @Override
    public boolean PerformKeyDown(int iKey) {
        if (iKey == 19)
            Close(-1);
        return (true);
    }

    public boolean Process(int[][] arEvents, int iEventsCnt) {
        if (arEvents == null) return (true);
        for (int i = 0; i < iEventsCnt; i++) {
            int[] pEvent = arEvents[i];

            // Only events of type 1 aimed at this window are handled; pEvent[1] is the object id.
            if (pEvent[0] == 1 && pEvent[2] == WinID) {
                // Next in mode 2 returns from the skip prompt to the saved lesson; this is tested
                // before the general Next branch, which would close.
                if (pEvent[1] == btnNextID && mode == 2) {
                    mode = 0;
                    lessonCurrent = lessonCurrentOld;
                    prepare();
                }

                else if ((pEvent[1] == btnTargetID || pEvent[1] == btnNextID)) Close(-1);
                else if (pEvent[1] == btnSkipID && mode == 0) {
                    lessonCurrent = 16;
                    prepare();
                    mode = 2;
                } else if (pEvent[1] == btnCloseID && (mode == 1 || mode == 2)) Close(5);
            }
        }
        return true;
    }

    public void drawGrayHoleScreen(int x, int y, int w, int h) {
        int rX, rY, rW, rH;
        // Hole is enlarged by a quarter of its size on each side; lesson 3 with x 916, w 90 gives
        // rX 894 and rW 135.
        rX = x - (w >> 2);
        rY = y - (h >> 2);
        rW = w + (w >> 1);
        rH = h + (h >> 1);
        // Strip extents exceed the farm size by the hole size, so strips starting at the hole's
        // edge still reach past the screen edge.
        int rightX = paramFarm.param[paramFarm.WIDTH_FARM] + rW;
        int downY = paramFarm.param[paramFarm.HEIGHT_FARM] + rH;
        // Vertex rect 0 fills the hole area; rects 1 to 4 cover the top strip, the left strip, the
        // strip right of the hole and the strip below it.
        glassGraySprite.getVertex().setRect(0, 0, 0, rW, rH);
        glassGraySprite.Draw(rX, rY, 0);
        glassGraySprite.getVertex().setRect(1, 0, 0, rightX, rY);
        glassGraySprite.Draw(0, 0, 1);
        glassGraySprite.getVertex().setRect(2, 0, 0, rX, downY);
        glassGraySprite.Draw(0, rY, 2);
        glassGraySprite.getVertex().setRect(3, 0, 0, rightX, rH);
        glassGraySprite.Draw(rW + rX, rY, 3);
        glassGraySprite.getVertex().setRect(4, 0, 0, rightX, downY);
        glassGraySprite.Draw(rX, rY + rH, 4);
    }

}
