/*
 * A modal gate window that checks whether the player's current stars meet the requirement of the
 * gate chosen by paramPlus[31]. OnShow calls checkStar, which fills in the star count and price
 * texts and reports whether there are enough stars. OnShow then switches the heading, hint text
 * and layout to match and remembers the outcome in isStar. When button 6 is pressed, Process
 * closes with 100 if the stars were enough and 101 if not, so the caller can act on it.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.gameData;

public class MenuGate extends MG_WINDOW {
    public static final int WinID = 30;
    private static MenuGate FormThis = null;
    private boolean isStar = false;
    public static void ShowForm() {
        if (FormThis != null) FormThis.ShowModal();
    }

    public MenuGate() {
        super(WinID);
        FormThis = this;
    }

    public boolean checkStar() {
       int star =  gameData.getCurrentStar();
       // paramPlus[31] is 1-based, so gate 1 reads lockGate[0]. Column 1 is the star requirement
       // and column 2 is the price shown in text 7.
       int  countStar = gameData.lockGate[gameData.paramPlus[31]-1][1];
       String str = Integer.toString(star) + "/" + Integer.toString(countStar) + "¥";
       ((MG_TEXT) GetObject(1)).setTextStr(str);
       ((MG_TEXT) GetObject(7)).setTextStr(Integer.toString(gameData.lockGate[gameData.paramPlus[31]-1][2]) + "§");
       // For example, 12 stars against a requirement of 10 shows "12/10¥" and returns true. With 9
       // stars it returns false.
       if (star >= countStar) return true;
       else return false;
    }

    public boolean OnShow(boolean isHistory) {
        if (checkStar()) {
            ((MG_TEXT) GetObject(0)).setTextStr(MG_ENGINE.getTexts(387));
            // When the stars suffice, the price text 7 and object 3 are hidden, and hint text 2
            // moves down to Y 509. When they fall short, it sits at 496 with both shown.
            GetObject(7).setVisible(false);
            ((MG_TEXT)GetObject(2)).setTextStr(MG_ENGINE.getTexts(389));
            GetObject(2).setY(509);
            GetObject(3).setVisible(false);
            isStar = true;
        } else {
            ((MG_TEXT) GetObject(0)).setTextStr(MG_ENGINE.getTexts(385));
            GetObject(7).setVisible(true);
            ((MG_TEXT)GetObject(2)).setTextStr(MG_ENGINE.getTexts(386));
            GetObject(2).setY(496);
            GetObject(3).setVisible(true);
            isStar = false;
        }

        return true;
    }

    public boolean Process(int[][] Messs, int LastMess) {
        if (Messs != null) for (int i = 0; i < LastMess; i++) {
            if ((Messs[i][0] == 1) && (Messs[i][2] == WinID)) {
                // Button 4 closes without a result, while button 6 reports the star outcome
                // recorded at show time.
                if (Messs[i][1] == 4) Close();
                if (Messs[i][1] == 6) {
                    if(isStar) Close(100);
                    else  Close(101);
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
