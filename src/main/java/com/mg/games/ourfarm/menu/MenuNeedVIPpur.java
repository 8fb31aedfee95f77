/*
 * Shows a modal window for one of three farm units, chosen by the type given to ShowForm and
 * compared with paramFarm.STORE_UNIT, WELL_UNIT or CAR_UNIT. prepare runs on show and on every
 * Draw. It reads the matching gameData.shopLevel slot into kupleno and picks the window texts from
 * it. DrawPost then places sprites and price labels using the same flag. The continue button
 * closes with result 1 when kupleno is set, after marking and saving the matching shopCheckBox
 * slot, and with result 2 otherwise.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.d;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.gameData;

public class MenuNeedVIPpur extends MG_WINDOW {

    public static final int WinID = 32;

    public static final int btnContinueID = 4;

    /**
     * Set by the constructor; ShowForm shows nothing until an instance exists.
     */
    private static MenuNeedVIPpur FormThis;

    private static MG_SPRITE backSprite;

    private static MG_SPRITE storeSprite;

    private static MG_SPRITE zelKrest;

    private static MG_SPRITE wellPlaneSprite;

    /**
     * Recomputed by prepare from shopLevel; DrawPost and Process read it, so they rely on prepare
     * having run first.
     */
    private static boolean kupleno;

    /**
     * Base y of text object 3, taken once so each prepare call offsets from the same value instead
     * of drifting.
     */
    private static int yTxtDl;

    public static boolean needCloseEvent;

    private static int parentType;

    public MenuNeedVIPpur() {
        super(WinID);
        FormThis = this;
    }

    public static void ShowForm(int parType) {
        parentType = parType;
        if (FormThis != null) {
            FormThis.ShowModal();
        }
    }

    @Override
    public boolean StartOnce() {
        backSprite = MG_ENGINE.Render.GetSprite(48);
        zelKrest = MG_ENGINE.Render.GetSprite(192);

        storeSprite = MG_ENGINE.Render.GetSprite(52);
        wellPlaneSprite = MG_ENGINE.Render.GetSprite(132);

        yTxtDl = ((MG_TEXT) GetObject(3)).getY();
        return true;
    }

    @Override
    public boolean Draw() {
        prepare();
        return true;
    }

    @Override
    public boolean DrawPost() {
        int xTmp, yTmp;

        // With kupleno set, the background is centred on x 512 using 0.4 of its width (width 300
        // gives 512 - 120 = 392). Otherwise it sits at x 359.
        if (kupleno) {
            xTmp = 512 - backSprite.getWidth() * 80 / 200;
        } else {
            xTmp = 359;
        }
        backSprite.Draw(xTmp, 200, 0, 0, 0, 52428, 52428, 0);

        // Middle of the scaled background minus half the second sprite's height: a 400-high
        // background and a 40-high sprite give 200 + 160 - 20 = 340.
        yTmp = 200 + backSprite.getHeight() * 80 / 200 - zelKrest.getHeight() / 2;
        if (!kupleno) {
            zelKrest.Draw(530, yTmp, 0);
        }

        // Each unit type draws its own sprite frame at the background origin; a parentType
        // matching none of the three draws only the background.
        if (parentType == paramFarm.STORE_UNIT) {
            storeSprite.Draw(xTmp, 200, 29, 0, 0, 52428, 52428, 0);
            if (!kupleno) {
                d.drawText(MG_ENGINE.getTexts(412), 7, 580, yTmp - 20);
                yTmp = yTmp + 20;
                d.drawText("  ~1000", 7, 545, yTmp);
            }
        } else if (parentType == paramFarm.WELL_UNIT) {
            wellPlaneSprite.Draw(xTmp, 200, 9, 0, 0, 52428, 52428, 0);
            if (!kupleno) {
                d.drawText(MG_ENGINE.getTexts(412), 7, 580, yTmp - 20);
                yTmp = yTmp + 20;
                d.drawText("  §200", 7, 545, yTmp);
            }
        } else if (parentType == paramFarm.CAR_UNIT) {
            wellPlaneSprite.Draw(xTmp, 200, 20, 0, 0, 52428, 52428, 0);
            if (!kupleno) {
                d.drawText(MG_ENGINE.getTexts(412), 7, 580, yTmp - 20);
                yTmp = yTmp + 20;
                d.drawText("  §400", 7, 545, yTmp);
            }
        }
        return true;
    }

    public boolean prepare() {
        // When getLanguage returns 7, text object 3 is raised 10 pixels from its base; any other
        // value puts it back on the base.
        if (MG_ENGINE.getLanguage() == 7) {
            ((MG_TEXT) GetObject(3)).setY(yTxtDl - 10);
        } else {
            ((MG_TEXT) GetObject(3)).setY(yTxtDl);
        }

        if (parentType == paramFarm.STORE_UNIT) {
            // Only a value of 1 sets the flag. Slots 22, 14 and 12 are the same indices Process
            // writes into shopCheckBox.
            kupleno = gameData.shopLevel[22] == 1 ? true : false;
            if (kupleno) {
                ((MG_TEXT) GetObject(2)).setTextStr(MG_ENGINE.getTexts(317));
            } else {
                ((MG_TEXT) GetObject(2)).setTextStr(MG_ENGINE.getTexts(407));
                ((MG_TEXT) GetObject(3)).setTextStr(MG_ENGINE.getTexts(248));
            }
        } else if (parentType == paramFarm.WELL_UNIT) {
            kupleno = gameData.shopLevel[14] == 1 ? true : false;
            if (kupleno) {
                ((MG_TEXT) GetObject(2)).setTextStr(MG_ENGINE.getTexts(285));
            } else {
                ((MG_TEXT) GetObject(2)).setTextStr(MG_ENGINE.getTexts(408));
                ((MG_TEXT) GetObject(3)).setTextStr(MG_ENGINE.getTexts(195));
            }
        } else if (parentType == paramFarm.CAR_UNIT) {
            kupleno = gameData.shopLevel[12] == 1 ? true : false;
            if (kupleno) {
                ((MG_TEXT) GetObject(2)).setTextStr(MG_ENGINE.getTexts(221));
            } else {
                ((MG_TEXT) GetObject(2)).setTextStr(MG_ENGINE.getTexts(409));
                ((MG_TEXT) GetObject(3)).setTextStr(MG_ENGINE.getTexts(232));
            }
        }

        if (kupleno) {
            GetObject(3).setVisible(false);

            ((MG_TEXT) GetObject(5)).setTextStr(MG_ENGINE.getTexts(411));
        } else {
            GetObject(1).setVisible(true);
            ((MG_TEXT) GetObject(5)).setTextStr(MG_ENGINE.getTexts(410));
        }

        return true;
    }

    @Override
    public boolean OnShow(boolean First) {
        prepare();
        return true;
    }

    @Override
    public boolean Process(final int[][] actions, int actionCount) {
        if (actions != null) {
            for (int i = 0; i < actionCount; i++) {
                int[] act = actions[i];
                // An action counts only when its first field is 1 and its third is this window's
                // id; the second field names the control.
                if ((act[0] == 1) && (act[2] == MenuNeedVIPpur.WinID)) {
                    if (act[1] == btnContinueID) {
                        if (kupleno) {

                            if (parentType == paramFarm.STORE_UNIT) {
                                gameData.shopCheckBox[22] = 1;
                            } else if (parentType == paramFarm.WELL_UNIT) {
                                gameData.shopCheckBox[14] = 1;
                            } else if (parentType == paramFarm.CAR_UNIT) {
                                gameData.shopCheckBox[12] = 1;
                            }
                            // Saved before closing so the marked slot persists.
                            gameData.saveUserData();

                            needCloseEvent = false;
                            Close(1);
                        } else {
                            needCloseEvent = false;
                            Close(2);
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean OnClose() {
        if (needCloseEvent) {
            needCloseEvent = false;
        }
        return true;
    }

    /**
     * Key code 19 closes without a result code and leaves gameData untouched.
     */
    @Override
    public boolean PerformKeyDown(int iKey) {
        switch (iKey) {
            case 19:
                Close();
                break;
        }
        return true;
    }
}
