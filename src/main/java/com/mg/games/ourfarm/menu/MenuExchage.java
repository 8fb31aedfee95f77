/*
 * A modal window that offers three fixed exchanges, each paid for in VIP coins. A button is usable
 * only when the player can afford its cost and the daily offer has not been taken yet. update
 * compares a saved day stamp with today's game day and sets isCurrent, and it swaps the visibility
 * of objects 9 and 54. OnShow runs update first and then uses isCurrent to enable the buttons,
 * while DoFrame repeats the day check every frame. Pressing an exchange button closes the window
 * with result 100, 101 or 102. The exchange itself is left to whoever handles that result.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.gameData;

public class MenuExchage extends MG_WINDOW {
    public static final int WinID = 17;
    private static MenuExchage FormThis = null;
    /**
     * Each row holds {text object ID, button object ID, VIP-coin cost, amount shown after "="}.
     * For example, row 0 writes "30§ = 1500~" into text 2, and button 4 is enabled only when
     * Game_VIPCOIN is at least 30.
     */
    public static int[][] priceExchange = {{2, 4, 30, 1500}, {1, 0, 100, 5000}, {7, 3, 500, 25000}};
    private static boolean isCurrent = false;

    public static void ShowForm() {

        if (FormThis != null) {
            MG_ENGINE.UI.setModalWindow(WinID, 0, true);
        }
    }

    public MenuExchage() {
        super(WinID);
        FormThis = this;
    }

    public boolean OnShow(boolean isHistory) {
        update();
       
        for (int i = 0; i < priceExchange.length; i++) {
            ((MG_TEXT) GetObject(priceExchange[i][0])).setTextStr(Integer.toString(priceExchange[i][2]) + "§ = " + Integer.toString(priceExchange[i][3]) + "~");
            ((MG_BUTTON) GetObject(priceExchange[i][1])).setPressed((priceExchange[i][2] <= gameData.Game_VIPCOIN && !isCurrent) ? 0 : 2);
        }
        return true;
    }


    public boolean DoFrame() {
        update();
        return true;
    }

    public void update() {
        int dayGift = GameUtility.getGameDay(System.currentTimeMillis());
        // isCurrent is true when the day stored in paramPlus[30] equals the current game day,
        // which means today's exchange is already spent.
        isCurrent = gameData.paramPlus[30] == dayGift;
        if (!isCurrent) {
            ((MG_ANIMATION) FormThis.GetObject(9)).setVisible(true);
            FormThis.GetObject(54).setVisible(false);
        } else {
            ((MG_ANIMATION) FormThis.GetObject(9)).setVisible(false);
            FormThis.GetObject(54).setVisible(true);
        }
    }

    public boolean Process(int[][] Messs, int LastMess) {
        if (Messs != null) for (int i = 0; i < LastMess; i++) {
            if ((Messs[i][0] == 1) && (Messs[i][2] == WinID)) {
                // Message 6 closes without a result. The chain below it maps the three table
                // buttons (4, 0, 3) to results 100, 101 and 102 in row order.
                if (Messs[i][1] == 6) Close();
                if (Messs[i][1] == priceExchange[0][1]) this.Close(100);
                else if (Messs[i][1] == priceExchange[1][1]) this.Close(101);
                else if (Messs[i][1] == priceExchange[2][1]) this.Close(102);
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
