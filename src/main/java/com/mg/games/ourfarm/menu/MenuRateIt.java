/*
 * Runs a star-rating window through stateRateIt: 0 nothing chosen, 1 stars chosen by touch, 2
 * waiting on a timer after OK, 3 reward offer shown, 4 reward coins flying until the window
 * closes. Touches over the star strip map x to 1..5 stars. OK in state 1 opens the rating link
 * only for five stars, and DoFrame moves to state 3 when the timer runs out. OK in state 3 grants
 * 50 VIP coins, stores flags in HCLib global properties and starts MenuMapsMain's coin animation,
 * which DoFrame advances for wndLockCNT frames before closing. OnClose sends the star count and
 * level to analytics each time the window closes.
 */
package com.mg.games.ourfarm.menu;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.jalrorel.sdk.HCLib;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_SYSTEM;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.gameData;

public class MenuRateIt extends MG_WINDOW {
    private static MenuRateIt FormThis;
    public static final int WinID = 11;
    private static final int btnCloseID = 1;
    private static final int btnOkID = 6;

    /**
     * Stars chosen, 0 until the first touch and then 1..5.
     */
    private static int kolZv = 0;
    /**
     * Touch area of the star strip as left, top, right, bottom; it is built in StartOnce from
     * animation 9.
     */
    private static int[] moveRect;

    public static int stateRateIt = 0;
    /**
     * Time in milliseconds after which state 2 moves on to 3; -1 when unset.
     */
    private static long timeZe = -1L;
    /**
     * Starting point of the reward coin animation, taken from object 15.
     */
    private static int xCry = 0, yCry = 0;
    private static int STEP = 1;
    /**
     * Frames left before the automatic close in state 4.
     */
    public static int wndLock = 0;
    public static final int wndLockCNT = 41;

    public MenuRateIt() {
        super(WinID);
        FormThis = this;
    }

    public static void ShowForm() {
        if (FormThis == null) return;
        MG_ENGINE.UI.setModalWindow(WinID, 0, true);
    }

    @Override
    public boolean StartOnce() {
        moveRect = new int[4];
        MG_ANIMATION anim = (MG_ANIMATION) GetObject(9);
        moveRect[0] = anim.getX();
        moveRect[1] = anim.getY();
        // The right edge mirrors the left edge within a 1024-pixel width, and STEP is a fifth of
        // the strip. For example, left 112 gives right 912, width 800 and STEP 160.
        moveRect[2] = 1024 - anim.getX();
        moveRect[3] = anim.getY()+anim.getHeight();
        STEP = (moveRect[2] - moveRect[0]) / 5;
        anim = (MG_ANIMATION) GetObject(15);
        xCry = anim.getX();
        yCry = anim.getY();

        return true;
    }

    @Override
    public boolean DrawPost() {
        // Draws each flying coin from its animationLetit row (columns 8 and 9 position, 10 sprite,
        // 11 frame) and stops at the first row whose column 12 is positive.
        if ((stateRateIt == 4) && (MenuMapsMain.animationLetit != null)){
            for (int i = 0; i < MenuMapsMain.animationLetit.length; i++){
                if (MenuMapsMain.animationLetit[i][12] > 0) break;
                int x = MenuMapsMain.animationLetit[i][8];
                int y = MenuMapsMain.animationLetit[i][9];
                MG_ENGINE.Render.GetSprite(MenuMapsMain.animationLetit[i][10])
                        .Draw(x, y, MenuMapsMain.animationLetit[i][11]);
            }
        }
        return true;
    }

                
    @Override
    public boolean OnShow(boolean ModalRes) {
        prepare();
        wndLock = 0;

        // Language 9 places the title 10 pixels lower.
        if (MG_ENGINE.getLanguage()==9)
            ((MG_TEXT)GetObject(0)).setY(376);
        else((MG_TEXT)GetObject(0)).setY(366);

        return true;
    }

    @Override
    public boolean Process(int[][] action, int count) {
        if (action == null) {
            return true;
        }

        for (int i = 0; i < count; i++) {
            int[] act = action[i];

            if ((act[0] == 1) && (act[2] == WinID)) {
                int id = act[1];
                if (id == btnOkID){
                    if (stateRateIt == 1){
                        // Five stars opens the rating link and waits 2 s; fewer stars skip the
                        // link and wait 1 s.
                        if (kolZv == 5){
                            stateRateIt = 2;
                            timeZe = System.currentTimeMillis()+ 2000L;
                            MG_SYSTEM.openURL(gameData.LINK_RateIt);
                        } else {
                            stateRateIt = 2;
                            timeZe = System.currentTimeMillis()+ 1000L;
                        }
                    } else
                    if (stateRateIt == 3){
                        // Moving to state 4 first means a repeated OK in this showing grants no
                        // second reward.
                        stateRateIt = 4;
                        HCLib.setGlobalProperty("SHOW_RATEIT", true);
                        HCLib.setGlobalProperty("AMP_sum_earn_gems",HCLib.getGlobalProperty("AMP_sum_earn_gems", 0)+50);
                        HCLib.saveGlobalProperties();
                        MG_ENGINE.Sound.PlaySound(34, 1);                        
                        gameData.Game_VIPCOIN += 50;
                        Main.SendD2DAddEvent(true, "rate_us", 50);
                        MenuMapsMain.addLetit5Mon(xCry, yCry, 0);
                        wndLock = wndLockCNT;
                    } 
                }                
                if (id == btnCloseID){
                    // The close button works only before any star is chosen; key 19 also closes in
                    // state 4.
                    if (stateRateIt == 0) Close();
                }
            }
        }
        return true;
    }


    @Override
    public boolean Draw() {
        return true;
    }

    @Override
    public boolean PerformKeyDown(int keyCode) {
        if(keyCode == 19){
            if (stateRateIt == 0 || stateRateIt == 4) Close();
        }
        return true;
    }

    /**
     * Resets every star, button and label and the state fields, so each showing starts from state
     * 0 with no stars.
     */
    public boolean prepare(){
        ((MG_TEXT)GetObject(0)).setTextStr(MG_ENGINE.getTexts(428));
        ((MG_TEXT)GetObject(4)).setTextStr("+50");
        ((MG_TEXT)GetObject(14)).setTextStr("+50");
        ((MG_ANIMATION)GetObject(9)).setFrame(0);
        ((MG_ANIMATION)GetObject(10)).setFrame(0);
        ((MG_ANIMATION)GetObject(11)).setFrame(0);
        ((MG_ANIMATION)GetObject(12)).setFrame(0);
        ((MG_ANIMATION)GetObject(13)).setFrame(0);
        ((MG_BUTTON)GetObject(1)).setVisible(true);
        ((MG_BUTTON)GetObject(7)).setVisible(true);
        ((MG_BUTTON)GetObject(6)).setVisible(false);
        ((MG_ANIMATION)GetObject(8)).setVisible(false);
        ((MG_TEXT)GetObject(14)).setVisible(false);
        ((MG_ANIMATION)GetObject(15)).setVisible(false);


        stateRateIt = 0;
        kolZv = 0;
        timeZe = -1L;
        return true;
    }

    boolean PointInRect(int x, int y, int[] rect){
        if (rect == null) return false;
        // Strict comparisons exclude the border pixels.
        return ((x > rect[0]) && (x < rect[2]) && (y > rect[1]) && (y < rect[3]));
    }        

    @Override
    public boolean PerformTouchDown(int[][] touch) {
        try{
        int x = touch[0][0];
        int y = touch[0][1];
        if (stateRateIt <= 1){
            if (PointInRect(x, y, moveRect)) {
                // Example with STEP 160: x = left + 330 gives 330 / 160 = 2, so k = 3; points near
                // the right edge are clamped to 5. Any exception here, including a zero STEP, is
                // swallowed and the touch still goes to the base class.
                int k = (x - moveRect[0]) / STEP + 1;
                if (k > 5) k = 5;
                if (kolZv != k) 
                    pomenialos(kolZv, k);
            }
        } } catch (Exception e){}
        return super.PerformTouchDown(touch);
    }
    
    @Override
    public boolean PerformTouchUp(int[][] touch) {
        return super.PerformTouchUp(touch);
    }
    @Override
    public boolean PerformTouchMove(int[][] touch) {
        int x = touch[0][0];
        int y = touch[0][1];
        try{
            // Dragging across the strip updates the star count the same way a tap does.
            if (stateRateIt <= 1){
                if (PointInRect(x, y, moveRect)) {
                    int k = (x - moveRect[0]) / STEP + 1;
                    if (k > 5) k = 5;
                    if (kolZv != k)
                        pomenialos(kolZv, k);
                }
            }
        } catch (Exception e){}
        return super.PerformTouchMove(touch);
    }


    void pomenialos(int lst,int k){
        // The first choice moves from state 0 to 1, hides both close buttons and shows OK and
        // object 8.
        if (lst==0){
            stateRateIt = 1;
            ((MG_BUTTON)GetObject(1)).setVisible(false);
            ((MG_BUTTON)GetObject(7)).setVisible(false);
            ((MG_BUTTON)GetObject(6)).setVisible(true);
            ((MG_ANIMATION)GetObject(8)).setVisible(true);
        }
        ((MG_ANIMATION)GetObject(9)).setFrame(1);
        ((MG_ANIMATION)GetObject(10)).setFrame(k>1?1:0);
        ((MG_ANIMATION)GetObject(11)).setFrame(k>2?1:0);
        ((MG_ANIMATION)GetObject(12)).setFrame(k>3?1:0);
        ((MG_ANIMATION)GetObject(13)).setFrame(k>4?1:0);
        kolZv = k;
    }

    @Override
    public boolean DoFrame() {
        // Once the timer expires, the title switches to the reward text and the +50 label and
        // object 15 appear.
        if (stateRateIt == 2 && timeZe < System.currentTimeMillis()){
            stateRateIt = 3;
            ((MG_TEXT)GetObject(0)).setTextStr(MG_ENGINE.getTexts(429));
            ((MG_ANIMATION)GetObject(8)).setVisible(false);
            ((MG_TEXT)GetObject(14)).setVisible(true);
            ((MG_ANIMATION)GetObject(15)).setVisible(true);
        }
        if (stateRateIt == 4){
            // Each frame advances and prunes the coins; after wndLockCNT (41) frames the window
            // closes itself.
            if (wndLock > 0){
                wndLock--;
                MenuMapsMain.nextLetit();
                MenuMapsMain.gcLetit();
                if (wndLock <= 0) Close();                
            }
        }
        return true;
    }
    
    @Override
    public boolean OnClose() {
        DTDCustomEventParameters params = new DTDCustomEventParameters();
        // Stars are capped at 5 and reported even when 0; the same count is also saved as the
        // string property AMP_rated.
        params.add("stars", (kolZv > 5)? 5L: kolZv);
        params.add("level_num", gameData.getNextLevel(0)+1);
        Main.SendD2DEvent("rate_us", params);
        HCLib.setGlobalProperty("AMP_rated", kolZv + "");
        HCLib.saveGlobalProperties();
        
        return true;
    }

}
