/*
 * Shows one stored item slot before it is sold: its count as "x<n>", its picture frame and a price
 * equal to the count times the item's value from the obmen table. ShowForm records which slot to
 * show and which of two MenuNewMode storage arrays to read, then opens the window modally. OnShow
 * reads that static state to fill the texts and the animation. The select button closes with
 * result 2 for shronBoxiVrem or 1 for shronBoxi, and the close button or key 19 closes with -1, so
 * the caller learns both the choice and which store to act on.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.game.farm.Util;

public class MenuProdat extends MG_WINDOW implements TPconst {
    /**
     * Set by the constructor; until a window has been constructed, ShowForm does nothing.
     */
    private static MenuProdat FormThis;
    public static final int WinID = 49;
    private static final int btnCloseID = 4;
    private static final int btnSelectID = 5;

    /**
     * True when ShowForm was called with zoloto false; it selects shronBoxiVrem over shronBoxi in
     * OnShow and the close code 2 over 1.
     */
    private static boolean etoVrem = false;
    private static int kletka = 0;

    /**
     * Horizontal offset added to the base x of 323, indexed by the item type in column 0 of the
     * storage row, e.g. type 0 draws at 320 and type 1 at 323; with ten entries the type must be
     * 0..9.
     */
    private static final short shiftX[] = {-3,0,0,0,0,-3,-3,-3,0,0};
    
    public MenuProdat() {
        super(WinID);
        FormThis = this;
    }

    @Override
    public boolean StartOnce() {
        return true;
    }

    @Override
    public boolean DrawPost() {
        return true;
    }

    @Override
    public boolean Draw() {
        Util.DrawRamka(233, 98, 16, 5);
        return true;
    }

    public static void ShowForm(int mode, boolean zoloto) {
        if (FormThis == null) return;
        // Row index into whichever storage array OnShow reads.
        kletka = mode;
        etoVrem = !zoloto;
        FormThis.ShowModal();
    }

    @Override
    public boolean OnShow(boolean ModalRes) {
        ((MG_TEXT)GetObject(7)).setTextStr(MG_ENGINE.getTexts(508));
        ((MG_TEXT)GetObject(1)).setTextStr(MG_ENGINE.getTexts(256));

        // Each storage row holds the item type in column 0 and the count in column 1; e.g. 3 items
        // whose obmen[type][1] is 10 show the price "30".
        if (etoVrem) {
            ((MG_TEXT)GetObject(90)).setTextStr("x" + MenuNewMode.shronBoxiVrem[kletka][1] );
            ((MG_ANIMATION)GetObject(91)).setFrame(MenuNewMode.shronBoxiVrem[kletka][0]);
            ((MG_ANIMATION)GetObject(91)).setDrawCx(323 + shiftX[MenuNewMode.shronBoxiVrem[kletka][0]]);
            ((MG_TEXT)GetObject(6)).setTextStr("" + obmen[MenuNewMode.shronBoxiVrem[kletka][0]][1]*MenuNewMode.shronBoxiVrem[kletka][1]);
        } else {
        ((MG_TEXT)GetObject(90)).setTextStr("x" + MenuNewMode.shronBoxi[kletka][1] );
        ((MG_ANIMATION)GetObject(91)).setFrame(MenuNewMode.shronBoxi[kletka][0]);
        ((MG_ANIMATION)GetObject(91)).setDrawCx(323 + shiftX[MenuNewMode.shronBoxi[kletka][0]]);
        ((MG_TEXT)GetObject(6)).setTextStr("" + obmen[MenuNewMode.shronBoxi[kletka][0]][1]*MenuNewMode.shronBoxi[kletka][1]);
        }
        return true;
    }

    @Override
    public boolean Process(int[][] action, int count) {
        if (action == null) {
            return true;
        }

        for (int i = 0; i < count; i++) {
            int[] act = action[i];

            // Only button clicks (type 1) addressed to this window are handled.
            if ((act[0] == 1) && (act[2] == WinID)) {
                int id = act[1];
                switch (id) {
                    case btnCloseID: {
                        Close(-1);
                        break;
                    }
                    case btnSelectID: {
                        if (etoVrem)
                            Close(2);
                        else
                            Close(1);
                        break;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean DoFrame() {
        return true;
    }

    @Override
    public boolean PerformKeyDown(int keyCode) {
        if (keyCode == 19) {
            Close(-1);
        }
        return true;
    }
}
