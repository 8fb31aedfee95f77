/*
 * A modal info window that shows one of the entries in info, picked by the index passed to
 * ShowForm. Each entry supplies a frame for animation object 2 and the text ID for the title.
 * OnShow fills both in and plays sound 6. The close button or key 19 closes the window.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameUtility;

public class MenuInfoOurFarm extends MG_WINDOW{
    public static final int WinID = 28;
    private static MenuInfoOurFarm FormThis = null;
    private static int btnCloseID = 4;
    private static int ID = 0;
    /**
     * Each row is {animation frame, title text ID}, so the index given to ShowForm must be 0 or 1.
     */
    public static int[][] info = {{1, 344}, {2, 345}};

    public static void ShowForm(int _id) {
        // ID is stored even when no window instance exists yet, so it takes effect on the next
        // OnShow.
        ID = _id;
        if (FormThis != null) {
            MG_ENGINE.UI.setModalWindow(WinID, 0, true);
        }
    }


    public MenuInfoOurFarm() {
        super(WinID);
        FormThis = this;
    }

    public boolean OnShow(boolean isHistory) {
        ((MG_ANIMATION) GetObject(2)).setFrame(info[ID][0]);
        String title;
       title = MG_ENGINE.getTexts(info[ID][1]) ;
       // The title is the row's text; an "XX" in it is filled with the literal 45.
       title = GameUtility.replaceText(title, "XX", "45");
       ((MG_TEXT) GetObject(1)).setTextStr(title);

        MG_ENGINE.Sound.PlaySound(6, 1);
        return true;
    }

    public boolean Process(int[][] Messs, int LastMess) {
        if (Messs != null) for (int i = 0; i < LastMess; i++) {
            if ((Messs[i][0] == 1) && (Messs[i][2] == WinID)) {
                if (Messs[i][1] == btnCloseID) Close();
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
