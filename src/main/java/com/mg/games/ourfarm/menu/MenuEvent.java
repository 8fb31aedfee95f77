/*
 * Shows the progress window of a 20-stage event and pays out each stage's reward. Its state is
 * kept in static fields of MenuMapsMain (stage index FW_itap, stage count FW_itogo, reward table
 * FW_davat, type FW_type, end time) and in Game.FWitogoLevel, the count earned in the last level;
 * prepare reads these fields to choose the state kak and lay out the window objects. DoFrame then
 * moves the newly earned count into the bar in tenths, and a confirm click (key 19) starts a
 * particle effect through a TaskManager. When that task list is empty, DoFrame pays the reward,
 * advances the stage, saves and calls prepare again, so any leftover count carries on into the
 * next stage.
 */
package com.mg.games.ourfarm.menu;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.jalrorel.sdk.HCLib;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_PROGRESSBAR;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Emitter;
import com.mg.games.ourfarm.GameConfig;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.TaskManager;
import com.mg.games.ourfarm.game.farm.Game;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.tasks.ShowEffectTask;

public class MenuEvent extends MG_WINDOW {

    /**
     * Window id passed to the superclass and compared with the window field of each event in
     * Process.
     */
    public static final int WinID = 41;

    /**
     * Object id of the confirm button; Process sends clicks on it to PerformKeyDown(19).
     */
    public static final int btnDlin = 2;

    /**
     * Set by the constructor so that the static ShowForm can reach the instance; ShowForm does
     * nothing while it is null.
     */
    private static MenuEvent FormThis;

    // Состояние окна
    //  0 = прогресса ещё нет
    //  1 = окно открыто без нового прогресса
    //  2 = идёт анимация прогресса
    //  3 = цель этапа достигнута, можно забрать награду
    //  4 = прогресс добавлен, цель этапа не достигнута
    //  5 = достигнута цель последнего этапа
    //  6 = все этапы пройдены

    private static int kak = 0;

    /**
     * Maps a reward type (column 1 of an FW_davat row, 0 to 6) to a frame of reward icon animation
     * 11; for example, type 3 shows frame 6.
     */
    public static int[] framesForDavat = new int[]{1, 0, 2, 6, 4, 5, 3};

    /**
     * Text 448 is rendered here by prepare, only in states other than 5 and 6, which are also the
     * only states in which DrawPost draws it.
     */
    private static MG_SPRITE glprSprite;

    private static int glprSpriteX, glprSpriteY;

    /**
     * The last stage's reward amount (FW_davat[19][2]) is rendered here as a sprite for the same
     * plaque.
     */
    private static MG_SPRITE kvoSprite;

    private static int kvoSpriteX, kvoSpriteY;

    private MG_PROGRESSBAR progressBar;

    /**
     * Top-left anchor of the plaque sprite, and the pivot for the rotated text offsets that
     * prepare computes.
     */
    private static int plashkaX = 650;

    private static int plashkaY = 50;

    /**
     * Each of these tables has 20 rows, read as {target count, reward type, reward amount}, the
     * same way prepare and otdatVesch read MenuMapsMain.FW_davat; target counts rise from row to
     * row.
     */
    public static int[][] FW_davat_kaban0 = new int[][]{{2, 0, 250}, {3, 1, 25}, {4, 2, 1}, {5, 3, 1}, {6, 0, 500}, {7, 1, 50}, {8, 0, 750}, {9, 3, 1}, {10, 0, 1000}, {11, 4, 2}, {12, 1, 75}, {13, 0, 1250}, {14, 5, 2}, {15, 0, 1500}, {16, 3, 2}, {17, 0, 2000}, {18, 1, 100}, {19, 0, 2500}, {20, 2, 3}, {25, 1, 400}};

    public static int[][] FW_davat_kaban1 = new int[][]{{3, 1, 50}, {4, 0, 500}, {5, 2, 1}, {6, 3, 1}, {7, 0, 1000}, {8, 1, 75}, {9, 0, 1500}, {10, 3, 2}, {12, 1, 100}, {14, 4, 3}, {16, 1, 125}, {18, 0, 2000}, {19, 5, 3}, {20, 0, 2250}, {22, 3, 3}, {24, 0, 2500}, {26, 1, 150}, {27, 0, 3000}, {28, 2, 4}, {35, 1, 600}};

    public static int[][] FW_davat_kaban2 = new int[][]{{3, 1, 50}, {4, 0, 500}, {5, 2, 1}, {6, 3, 1}, {7, 0, 1000}, {8, 1, 75}, {9, 0, 1500}, {10, 3, 2}, {12, 1, 100}, {14, 4, 3}, {16, 1, 125}, {18, 0, 2000}, {19, 5, 3}, {20, 0, 2250}, {22, 3, 3}, {24, 0, 2500}, {26, 1, 150}, {27, 0, 3000}, {28, 2, 4}, {35, 1, 600}};

    public static int[][] FW_davat_pirog0 = new int[][]{{10, 0, 250}, {20, 1, 25}, {25, 2, 1}, {30, 3, 1}, {35, 0, 500}, {40, 1, 50}, {45, 0, 750}, {50, 3, 1}, {60, 0, 1000}, {70, 4, 2}, {80, 1, 75}, {90, 0, 1250}, {100, 5, 2}, {110, 0, 1500}, {120, 3, 2}, {130, 0, 1750}, {135, 1, 100}, {140, 0, 2500}, {145, 2, 3}, {150, 1, 400}};

    public static int[][] FW_davat_pirog1 = new int[][]{{20, 1, 50}, {30, 0, 500}, {40, 2, 1}, {50, 3, 1}, {60, 0, 1000}, {70, 1, 75}, {80, 0, 1500}, {100, 3, 2}, {105, 1, 100}, {110, 4, 3}, {115, 1, 125}, {120, 0, 2000}, {130, 5, 3}, {140, 0, 2250}, {150, 3, 3}, {155, 0, 2500}, {160, 1, 150}, {165, 0, 3000}, {180, 2, 4}, {200, 1, 600},};

    public static int[][] FW_davat_pirog2 = new int[][]{{20, 1, 50}, {30, 0, 500}, {40, 2, 1}, {50, 3, 1}, {60, 0, 1000}, {70, 1, 75}, {80, 0, 1500}, {100, 3, 2}, {105, 1, 100}, {110, 4, 3}, {115, 1, 125}, {120, 0, 2000}, {130, 5, 3}, {140, 0, 2250}, {150, 3, 3}, {155, 0, 2500}, {160, 1, 150}, {165, 0, 3000}, {180, 2, 4}, {200, 1, 600},};

    /**
     * Scale between event units and animation steps: the bar range and itogoTut are counted in
     * tenths, so DoFrame moves the bar one tenth of a unit per frame, and 2 newly earned units
     * take 20 frames.
     */
    private static int koef = 10;

    /**
     * Progress being animated, in tenths; it starts at FW_itogo * koef when state 2 begins and is
     * compared with target * koef to detect a finished stage.
     */
    private static int itogoTut = 0;

    /**
     * Tenths of newly earned count still to be animated; each animation frame moves one tenth from
     * here into itogoTut.
     */
    private static int itogoGameTut;

    /**
     * True from the confirm click until the effect tasks end and the reward is paid; while it is
     * set, key 19 is ignored and DoFrame only waits.
     */
    private static boolean isEffect = false;

    /**
     * Screen point where the reward effect starts, for every stage before the last.
     */
    private int[] effectPos = {677, 313};

    private TaskManager tm;

    private int[] tmpTask;

    /**
     * Emitters loaded from effects/award.dat; only emitters[0] is used, cloned for each reward
     * effect.
     */
    private Emitter[] emitters;

    /**
     * Right-hand limits for the moving markers: the FW_type 0 animation (object 9), the other
     * type's animation (object 7) and the counter text (object 12) stop here even when progress
     * reaches the end of their track.
     */
    private static final int limitXpirog = 785 - 177; // 608

    private static final int limitXswin = 790 - 177; // 613

    private static final int limitXtxt = 762 - 177; // 585

    /**
     * Creates the task manager, takes its shared parameter array and loads the emitters; the
     * emitters get their sprite later, in StartOnce.
     */
    public MenuEvent() {
        super(WinID);

        FormThis = this;

        tm = new TaskManager();
        tmpTask = tm.getTmpTaskParam();
        emitters = Emitter.loadEmitters("effects/award.dat");
    }

    /**
     * Resets to state 1 with no effect running and then shows the window modally; OnShow then runs
     * prepare, which may replace state 1 with 0, 2 or 6.
     */
    public static void ShowForm() {
        isEffect = false;
        kak = 1;
        if (null != FormThis) {
            FormThis.ShowModal();
        }
    }

    /**
     * Gives the loaded emitters sprite 125 to draw with, before any effect is added.
     */
    @Override
    public boolean StartOnce() {
        MG_SPRITE spritesPlus = MG_ENGINE.Render.GetSprite(125);
        Emitter.setEmitterSprite(emitters, spritesPlus);
        return true;
    }

    @Override
    public boolean OnShow(boolean Reason) {
        this.prepare();
        return true;
    }

    /*
    * Компоновка всей информации в окне
    *
     */
    public void prepare() {

        // The state is chosen in this order: nothing earned on stage 0 gives 0, a stage index past
        // 19 gives 6, and a new level count gives 2; otherwise kak keeps the value set by ShowForm
        // or DoFrame, such as 1, 4 or 5.
        if (MenuMapsMain.FW_itap == 0 && MenuMapsMain.FW_itogo == 0 && Game.FWitogoLevel == 0) kak = 0;

        else if (MenuMapsMain.FW_itap > 19) kak = 6;

        else if (Game.FWitogoLevel > 0) {

            // Both counters are scaled to tenths; with FW_itogo 8 and FWitogoLevel 5, itogoTut
            // starts at 80 and itogoGameTut at 50.
            kak = 2;
            itogoTut = MenuMapsMain.FW_itogo * koef;
            itogoGameTut = Game.FWitogoLevel * koef;
        }

        String s;
        // States 5 and 6 draw their own content in DrawPost, so the plaque sprites and their
        // positions are not rebuilt for them.
        if (kak == 5 || kak == 6) ;
        else {
            s = MG_ENGINE.getTexts(448);
            glprSprite = MG_ENGINE.Render.GetFont(12).RenderToSprite(s, 0, 0, 241, 90, true, 2, 0, true);

            s = "" + MenuMapsMain.FW_davat[19][2];
            kvoSprite = MG_ENGINE.Render.GetFont(9).RenderToSprite(s, 0, 0, 241, 90, true, 2, 0, true);

            // Rotates the offsets (-10, 65) and (-10, 95) by 20 degrees about (plashkaX,
            // plashkaY); the terms plashkaX - 10 - plashkaX are just -10.
            double sinAlpha = Math.sin(Math.toRadians(20));
            double cosAlpha = Math.cos(Math.toRadians(20));

            // With cos 20° ≈ 0.940 and sin 20° ≈ 0.342, truncation gives about (618, 107) for the
            // heading and (608, 135) for the amount.
            glprSpriteX = (int) (plashkaX + (plashkaX - 10 - plashkaX) * cosAlpha - (plashkaY + 65 - plashkaY) * sinAlpha); // x
            glprSpriteY = (int) (plashkaY + (plashkaX - 10 - plashkaX) * sinAlpha + (plashkaY + 65 - plashkaY) * cosAlpha); // y

            kvoSpriteX = (int) (plashkaX + (plashkaX - 10 - plashkaX) * cosAlpha - (plashkaY + 95 - plashkaY) * sinAlpha); // x
            kvoSpriteY = (int) (plashkaY + (plashkaX - 10 - plashkaX) * sinAlpha + (plashkaY + 95 - plashkaY) * cosAlpha); // y
        }

        // The title and side text depend on FW_type: texts 446 and 447 for type 0, texts 444 and
        // 445 for any other type.
        int code = MenuMapsMain.FW_type == 0 ? 446 : 444;
        s = MG_ENGINE.getTexts(code);

        // The stage is shown counting from 1, so FW_itap 4 appears as 5/20.
        if (!(kak == 5 || kak == 6))
            s += " " + (MenuMapsMain.FW_itap + 1) + "/20";

        ((MG_TEXT) GetObject(1)).setTextStr(s);
        // A title that fits in one row of width 350 in font 7 is placed lower (30) than one that
        // wraps (20).
        if (MG_ENGINE.Render.GetFont(7).GetRowCount(s, 350) == 1)
            ((MG_TEXT) GetObject(1)).setDrawCy(30);
        else
            ((MG_TEXT) GetObject(1)).setDrawCy(20);

        ((MG_BUTTON) GetObject(btnDlin)).setVisible(true);

        // Status text is 437 before any progress, 457 in states 1 and 4, 456 when a reward can be
        // taken (3 and 5), and empty while animating or when all stages are done.
        if (kak == 0)
            ((MG_TEXT) GetObject(3)).setTextStr(MG_ENGINE.getTexts(437));
        else if (kak == 2 || kak == 6)
            ((MG_TEXT) GetObject(3)).setTextStr("");
        else if (kak == 4 || kak == 1)
            ((MG_TEXT) GetObject(3)).setTextStr(MG_ENGINE.getTexts(457));
        else if (kak == 3 || kak == 5)
            ((MG_TEXT) GetObject(3)).setTextStr(MG_ENGINE.getTexts(456));
        else
            ((MG_TEXT) GetObject(3)).setTextStr("");

        // Type 0 shows animation 10 and hides 5; any other type does the reverse.
        if (MenuMapsMain.FW_type == 0) {
            ((MG_ANIMATION) GetObject(10)).setVisible(true);
            ((MG_ANIMATION) GetObject(5)).setVisible(false);

            if (kak == 5 || kak == 6) {
                ((MG_TEXT) GetObject(4)).setVisible(false);
            } else {
                ((MG_TEXT) GetObject(4)).setVisible(true);
                ((MG_TEXT) GetObject(4)).setTextStr(MG_ENGINE.getTexts(447));
            }

        } else {
            ((MG_ANIMATION) GetObject(10)).setVisible(false);
            ((MG_ANIMATION) GetObject(5)).setVisible(true);

            if (kak == 5 || kak == 6) {
                ((MG_TEXT) GetObject(4)).setVisible(false);
            } else {
                ((MG_TEXT) GetObject(4)).setVisible(true);
                ((MG_TEXT) GetObject(4)).setTextStr(MG_ENGINE.getTexts(445));
            }
        }

        // The bar, counter and reward icon are shown only while a stage is open; in states 5 and 6
        // the branch below hides them all.
        if (kak != 5 && kak != 6) {
            progressBar = (MG_PROGRESSBAR) GetObject(6);
            progressBar.setVisible(true);

            // Column 0 of the current row is the stage target; the bar runs from 0 to target *
            // koef so that it uses the same units as itogoTut.
            int needed = MenuMapsMain.FW_davat[MenuMapsMain.FW_itap][0];
            progressBar.setMin(0);
            progressBar.setMax(needed * koef);
            progressBar.setValue(MenuMapsMain.FW_itogo * koef);

            ((MG_TEXT) GetObject(12)).setVisible(true);
            ((MG_TEXT) GetObject(12)).setTextStr(MenuMapsMain.FW_itogo + "/" + needed);
            // The counter text moves along x from 287 to 617 in proportion to progress, clamped at
            // limitXtxt: 5 of 10 puts it at 287 + 165 = 452, and a full bar gives 617 but is held
            // at 585.
            int startX = 287;
            int endX = 617;
            int dL = endX - startX;
            int posX = (int) (startX + (dL * MenuMapsMain.FW_itogo / (float) needed));
            posX = posX > limitXtxt ? limitXtxt : posX;
            ((MG_TEXT) GetObject(12)).setDrawCx(posX);

            ((MG_TEXT) GetObject(8)).setVisible(true);
            ((MG_TEXT) GetObject(8)).setTextStr("" + MenuMapsMain.FW_davat[MenuMapsMain.FW_itap][2]);

            ((MG_ANIMATION) GetObject(11)).setVisible(true);
            ((MG_ANIMATION) GetObject(11)).setFrame(framesForDavat[MenuMapsMain.FW_davat[MenuMapsMain.FW_itap][1]]);

            if (MenuMapsMain.FW_type == 0) {
                ((MG_ANIMATION) GetObject(9)).setVisible(true);
                ((MG_ANIMATION) GetObject(7)).setVisible(false);
                startX = 310;
                endX = 640;
                dL = endX - startX;
                // The marker moves 330 pixels over the stage; 3 of 10 gives 310 + 990 / 10 = 409,
                // capped at limitXpirog.
                posX = startX + (dL * MenuMapsMain.FW_itogo / needed);
                posX = posX > limitXpirog ? limitXpirog : posX;
                ((MG_ANIMATION) GetObject(9)).setDrawCx(posX);
            } else {
                ((MG_ANIMATION) GetObject(7)).setVisible(true);
                ((MG_ANIMATION) GetObject(9)).setVisible(false);
                startX = 315;
                endX = 645;
                dL = endX - startX;
                posX = startX + (dL * MenuMapsMain.FW_itogo / needed);
                posX = posX > limitXswin ? limitXswin : posX;
                ((MG_ANIMATION) GetObject(7)).setDrawCx(posX);
            }
        } else {

            progressBar = (MG_PROGRESSBAR) GetObject(6);
            progressBar.setVisible(false);
            ((MG_TEXT) GetObject(12)).setVisible(false);

            ((MG_TEXT) GetObject(8)).setVisible(false);

            ((MG_ANIMATION) GetObject(11)).setVisible(false);

            ((MG_ANIMATION) GetObject(9)).setVisible(false);
            ((MG_ANIMATION) GetObject(7)).setVisible(false);
        }

    }

    /**
     * Handles only type-1 events addressed to this window; a click on btnDlin acts like key 19,
     * except during the progress animation, when the click is dropped.
     */
    @Override
    public boolean Process(int[][] Events, int EventCount) {
        if (Events != null)
            for (int i = 0; i < EventCount; ++i) {
                int[] EventI = Events[i];
                switch (EventI[0]) {
                    case (1): {
                        switch (EventI[2]) {
                            case (WinID): {
                                switch (EventI[1]) {
                                    case (btnDlin): {
                                        if (kak == 2) return true;
                                        PerformKeyDown(19);
                                    }
                                    break;

                                }
                            }
                            break;
                        }
                    }
                    break;

                }
            }
        return true;
    }

    /**
     * Throws away any newly earned count still held in Game.FWitogoLevel and stops the task
     * manager.
     */
    @Override
    public boolean OnClose() {
        Game.FWitogoLevel = 0;
        tm.stop();
        return true;
    }

    @Override
    public boolean Draw() {
        return true;
    }

    /**
     * Draws content for the current state over the window objects, then draws the effect tasks
     * last.
     */
    @Override
    public boolean DrawPost() {
        // State 5 shows the final reward centred on x 512: the heading at y 300, frame 1 of sprite
        // 244 for a type 0 reward (frame 0 otherwise), and the amount below.
        if (kak == 5) {
            String s = MG_ENGINE.getTexts(448);
            GameConfig.drawTextColor(s, 9, 512 - MG_ENGINE.Render.GetFont(9).GetWidthString(s) / 2, 300, 0xff7a4e27);

            if (MenuMapsMain.FW_davat[19][1] == 0)
                MG_ENGINE.Render.GetSprite(244).Draw(481, 350, 1);
            else
                MG_ENGINE.Render.GetSprite(244).Draw(481, 350, 0);

            s = "" + MenuMapsMain.FW_davat[19][2];
            GameConfig.drawTextColor(s, 9, 512 - MG_ENGINE.Render.GetFont(9).GetWidthString(s) / 2, 430, 0xff7a4e27);
        } else if (kak == 6) {
            // State 6 shows a fixed 20/20, the closing text 455 and sprite 196.
            GameConfig.drawTextColor("20/20", 9, 512 - MG_ENGINE.Render.GetFont(9).GetWidthString("20/20") / 2, 300, 0xff7a4e27);

            String s = MG_ENGINE.getTexts(455);
            MG_ENGINE.Render.DrawText(s, 1, 322, 350, 380, 150, 2, 0, 1, 0);

            MG_ENGINE.Render.GetSprite(196).Draw(491, 520, 0);
        } else {
            // In every other state the rotated plaque previews the last stage's reward; sprite 280
            // and one pair of text colours are used when that reward is type 0, sprite 279 and
            // another pair otherwise.
            if (MenuMapsMain.FW_davat[19][1] == 0) {
                MG_ENGINE.Render.GetSprite(280).Draw(plashkaX, plashkaY, 0, 0, 0, 20);

                MG_ENGINE.Render.SetRGBA(0x85, 0x42, 0x01, 0xff);
                glprSprite.Draw(glprSpriteX, glprSpriteY, 0, 0, 0, 20);

                MG_ENGINE.Render.SetRGBA(0xc2, 0x84, 0x02, 0xff);
                kvoSprite.Draw(kvoSpriteX, kvoSpriteY, 0, 0, 0, 20);
            } else {
                MG_ENGINE.Render.GetSprite(279).Draw(plashkaX, plashkaY, 0, 0, 0, 20);

                MG_ENGINE.Render.SetRGBA(0x0, 0x56, 0x60, 0xff);
                glprSprite.Draw(glprSpriteX, glprSpriteY, 0, 0, 0, 20);

                MG_ENGINE.Render.SetRGBA(0x7, 0x7e, 0x9c, 0xff);
                kvoSprite.Draw(kvoSpriteX, kvoSpriteY, 0, 0, 0, 20);
            }
            // Resets the colour to full white so that later drawing is not tinted with the plaque
            // colours.
            MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);
        }

        tm.draw();

        return true;
    }

    @Override
    public boolean PerformKeyDown(int Key) {
        // Key 19 confirms. It is ignored while the bar animates or an effect plays. Otherwise
        // states 3 and 5 start the reward, state 4 saves and closes, and any other state just
        // closes.
        if (Key == 19) {
            if (kak == 2 || isEffect) return true;
            if (kak == 1 || kak == 1 || kak == 6) Close();
            else if (kak == 4) {
                // In state 4, DoFrame has already added the new count to FW_itogo without
                // finishing the stage, so that count is saved before closing.
                MenuMapsMain.saveEventLocal(false);
                Close();
            } else if (kak == 3 || kak == 5) addVesch();
            else Close();
        }
        return true;
    }

    /**
     * Runs once per frame: pays out after an effect or steps the state 2 animation, then checks
     * whether the event has ended and advances the tasks.
     */
    @Override
    public boolean DoFrame() {

        if (isEffect) {
            // An empty task list is taken as the end of the reward effect.
            if (tm.getTaskCount() == 0) {
                otdatVesch();
                // The finished stage is reported counting from 1, before FW_itap is advanced.
                DTDCustomEventParameters param = new DTDCustomEventParameters();
                param.add("stage", MenuMapsMain.FW_itap + 1);
                Main.SendD2DEvent("Event_Stage_Complete", param);

                // Moving to the next stage resets the stage count; any leftover in
                // Game.FWitogoLevel is kept for the next stage, unless this was the last stage, in
                // which case it is dropped.
                MenuMapsMain.FW_itogo = 0;
                MenuMapsMain.FW_itap++;

                if (MenuMapsMain.FW_itap > 19)
                    Game.FWitogoLevel = 0;

                MenuMapsMain.saveEventLocal(false);

                // A leftover count restarts the animation in state 2, and prepare rescales it
                // against the new target; a leftover of 3 gives itogoTut 0 and itogoGameTut 30.
                if (MenuMapsMain.FW_itap > 19) kak = 6;
                else {
                    if (Game.FWitogoLevel > 0) kak = 2;
                    else kak = 1;
                }

                prepare();
                isEffect = false;
            }
        } else {
            // Each frame in state 2 takes one of three branches: step one tenth while count
            // remains and the target is not reached; finish the stage when itogoTut equals target
            // * koef; or stop short when the new count runs out.
            if (kak == 2) {
                int neededPirog = MenuMapsMain.FW_davat[MenuMapsMain.FW_itap][0];
                if (itogoGameTut > 0 && itogoTut < neededPirog * koef) {
                    itogoGameTut--;
                    itogoTut++;
                    progressBar.setValue(itogoTut);

                    ((MG_TEXT) GetObject(12)).setTextStr(itogoTut / koef + "/" + neededPirog);
                    int startX = 287;
                    int endX = 617;
                    int dL = endX - startX;
                    // Same tracks as in prepare, using the animated tenths converted back to
                    // units.
                    int posX = (int) (startX + (dL * (itogoTut / (float) koef) / neededPirog));
                    posX = posX > limitXtxt ? limitXtxt : posX;
                    ((MG_TEXT) GetObject(12)).setDrawCx(posX);

                    if (MenuMapsMain.FW_type == 0) {
                        startX = 310;
                        endX = 640;
                        dL = endX - startX;
                        posX = (int) (startX + (dL * (itogoTut / (float) koef) / neededPirog));

                        posX = posX > limitXpirog ? limitXpirog : posX;
                        ((MG_ANIMATION) GetObject(9)).setDrawCx(posX);
                    } else {
                        startX = 315;
                        endX = 645;
                        dL = endX - startX;
                        posX = (int) (startX + (dL * (itogoTut / (float) koef) / neededPirog));
                        posX = posX > limitXswin ? limitXswin : posX;
                        ((MG_ANIMATION) GetObject(7)).setDrawCx(posX);
                    }
                } else if (itogoTut == neededPirog * koef) {
                    // Only the amount needed to fill the stage is taken from the level count; with
                    // FW_itogo 8, target 10 and 5 earned, 2 are used and 3 are left for the next
                    // stage.
                    Game.FWitogoLevel -= (neededPirog - MenuMapsMain.FW_itogo);
                    MenuMapsMain.FW_itogo = neededPirog;
                    // On the last stage the leftover is dropped, and state 5 rebuilds the layout
                    // for the final reward; on earlier stages the window goes to state 3 and waits
                    // for the confirm click.
                    if (MenuMapsMain.FW_itap == 19) {
                        kak = 5;
                        Game.FWitogoLevel = 0;
                        prepare();
                    } else {
                        kak = 3;
                        ((MG_TEXT) GetObject(3)).setTextStr(MG_ENGINE.getTexts(456));
                    }
                } else {
                    // The new count ran out before the target, so all of it is added to the stage
                    // count (3 + 2 gives 5 of 10), and state 4 waits for the click that saves it.
                    MenuMapsMain.FW_itogo += Game.FWitogoLevel;
                    Game.FWitogoLevel = 0;
                    kak = 4;
                    ((MG_TEXT) GetObject(3)).setTextStr(MG_ENGINE.getTexts(457));
                }
            }
        }

        // Checked on every frame in every state; once the event's end time has passed, the event
        // data is cleared and the window closes.
        if (System.currentTimeMillis() > MenuMapsMain.FW_end_time) {
            MenuMapsMain.clearEvent();
            Close();
        }
        // The task manager is advanced each frame by the engine's tick delay.
        int delay = MG_ENGINE.getTaktMilisecDelay();
        tm.process(delay);
        return true;
    }

    /**
     * Starts the reward effect and sound only once per reward; DoFrame pays the reward later,
     * through otdatVesch, when the tasks are done.
     */
    private void addVesch() {
        if (isEffect) return;
        isEffect = true;

        showEffect();
        MG_ENGINE.Sound.PlaySound(26, 1);
    }

    /**
     * Pays the current row's reward: type 0 adds money, type 1 adds VIP coins, type 2 adds time
     * bonus, and types 3 to 6 call gameData.commandGame(10, ...) with sub-codes 0, 2, 1 and 3; any
     * other type pays nothing, but user data is still saved.
     */
    private void otdatVesch() {
        int tip = MenuMapsMain.FW_davat[MenuMapsMain.FW_itap][1];
        int chiselko = MenuMapsMain.FW_davat[MenuMapsMain.FW_itap][2];

        switch (tip) {
            case (0):
                gameData.money += chiselko;
                MenuMapsMain.forMoneyAnim += chiselko;
                // Queues an ANIM_LETIT entry and adds the amount to forMoneyAnim; the running
                // total in the global properties is increased and saved before the analytics call.
                MenuMapsMain.addLetit(new int[]{MenuMapsMain.ANIM_LETIT, (int) MG_ENGINE.TimeNow, 0, 0, 0, 0, 0, 0, 0, 0, 142, 0, 2, 1});
                HCLib.setGlobalProperty("AMP_sum_earn_coins", HCLib.getGlobalProperty("AMP_sum_earn_coins", 0) + chiselko);
                HCLib.saveGlobalProperties();
                Main.SendD2DAddEvent(false, "FW_event", chiselko);
                break;

            case (1):
                gameData.Game_VIPCOIN += chiselko;
                MenuMapsMain.forCrisAnim += chiselko;
                // The queued entry differs from the type 0 one only in its twelfth element (1
                // instead of 0), and the gem counters and the true analytics flag are used.
                MenuMapsMain.addLetit(new int[]{MenuMapsMain.ANIM_LETIT, (int) MG_ENGINE.TimeNow, 0, 0, 0, 0, 0, 0, 0, 0, 142, 1, 2, 1});
                HCLib.setGlobalProperty("AMP_sum_earn_gems", HCLib.getGlobalProperty("AMP_sum_earn_gems", 0) + chiselko);
                HCLib.saveGlobalProperties();
                Main.SendD2DAddEvent(true, "FW_event", chiselko);
                break;

            case (2):
                gameData.Game_TIMEBONUS += chiselko;
                break;

            case (3):
                gameData.commandGame(10, new int[]{0, chiselko});
                break;

            case (4):
                gameData.commandGame(10, new int[]{2, chiselko});
                break;

            case (5):
                gameData.commandGame(10, new int[]{1, chiselko});
                break;

            case (6):
                gameData.commandGame(10, new int[]{3, chiselko});
                break;

        }
        // Runs after every payout, including for types that only change gameData fields.
        gameData.saveUserData();
    }

    /**
     * Fills the shared task parameters with the screen centre (512, 381) on the last stage, or
     * with effectPos otherwise, then adds one effect task built on a clone of emitters[0].
     */
    private void showEffect() {

        int[] tmpTask = this.tmpTask;

        if (MenuMapsMain.FW_itap == 19) {
            tmpTask[0] = 512;
            tmpTask[1] = 381;
        } else {
            tmpTask[0] = effectPos[0];
            tmpTask[1] = effectPos[1];
        }

        Emitter emitterToAdd = emitters[0].clone();
        ShowEffectTask myTask = new ShowEffectTask(emitterToAdd);
        tm.add(myTask, tmpTask);
    }



}
