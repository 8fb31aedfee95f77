/*
 * Shows a list of help entries, each pairing an animation frame with a localized text. OnShow
 * restores the saved window state and re-fetches the base container. It then binds that container
 * as a list of helpNum elements built from element ID 7, writes frame i and text help[i] into
 * entry i, and shifts the container by the window width. Message 1 or key 19 closes it.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;

public class MenuHelp extends MG_WINDOW {

    public static final int WinID = 16;
    private static final int BaseContID = 5;
    private static final int ElementID = 7;
    private int helpNum = 7;
    /**
     * These are the text IDs for the entries, in order. Entry i shows animation frame i, so the
     * array must hold at least helpNum values.
     */
    private int[] help = {60, 68, 69, 70, 71, 72, 73};

    public MenuHelp() {
        super(WinID);
    }



    public boolean OnShow(boolean isHistory) {
        restoreWindowState();
        UseWindowList(BaseContID, ElementID, 0, helpNum);
        fillHelp();
        CntBase.setShift(getWidth());
        return true;
    }

    public boolean restoreWindowState() {
        RestoreState();
        RememberState();
        // CntBase is read again after RestoreState, so the list and fill steps work on the
        // container that exists after the restore.
        CntBase = (MG_CONTAINER) GetObject(BaseContID);
        return true;
    }

    public void fillHelp() {
        CntBase.ChildrenRemove(ElementID);
        MG_CONTAINER cntElement;
        MG_ANIMATION anim;
        MG_TEXT txt;
        for (int i = 0; i < helpNum; i++) {
            // Each list element must have the animation as child 1 and the text as child 2.
            // Otherwise the casts below throw.
            cntElement = (MG_CONTAINER) CntBase.GetElement(i);
            anim = (MG_ANIMATION) cntElement.GetChildren(1);
            txt = (MG_TEXT) cntElement.GetChildren(2);
            anim.setFrame(i);
            txt.setTextStr(MG_ENGINE.getTexts(help[i]));
        }
    }

    public boolean Process(int[][] Messs, int LastMess) {
        if (Messs != null) for (int i = 0; i < LastMess; i++) {
            if ((Messs[i][0] == 1) && (Messs[i][2] == WinID)) {
                MG_LOG.Print("Message " + Messs[i][1]);
                if (Messs[i][1] == 1) {
                    Close();
                }
            }
        }
        return true;
    }

    public boolean PerformKeyDown(int key) {
        if (key == 19) Close();
        return true;
    }

    public boolean Draw() {
        return true;
    }

    public boolean StartOnce() {
        return true;
    }
}
