/*
 * Modal window showing a crystals-to-coins exchange and a short animation that replays at random
 * intervals; Process closes it with result 1 for message 6 and 0 for message 4. ShowForm sets the
 * static values and the start time, OnShow writes the text, and DoFrame drives the animation.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.game.farm.Util;

public class MenuBank extends MG_WINDOW {
    public static final int WinID = 15;
    private static MenuBank FormThis;

    private int anim = 0;

    private static int BUTTON_1_ID = 3;
    
    public static int crystall;
    public static int money;
    public static int idBuy;
    private static long timeInterval;
    private static long timePrev;
    private static long timePrevAnim;
    private boolean isAnim = false;


    public MenuBank(){
        super(WinID);
        FormThis = this;
    }





    public static void ShowForm() {
        MenuBank.crystall = MenuBoosters.diamond;
        // The no-argument form takes the crystal count from MenuBoosters.diamond at 50 coins each:
        // 4 crystals give 200.
        MenuBank.money = crystall*50;
        if(FormThis != null) FormThis.ShowModal();
        timePrev = System.currentTimeMillis();
    }


    public static void ShowForm(int vipCnt, int money, int idBuy) {
        MenuBank.crystall = vipCnt;
        MenuBank.money = money;
        // idBuy is kept for other code; this class never reads it.
        MenuBank.idBuy = idBuy;
        if(FormThis != null) FormThis.ShowModal();
        timePrev = System.currentTimeMillis();
    }


    @Override
    public boolean DoFrame(){
        // randomAnim restarts the animation each time its interval runs out.
        if(randomAnim()){
            isAnim = true;
        }
        if(isAnim){
            // Frames advance every 100 ms; after frame 4 it returns to 0 and stops, so one run
            // takes about half a second.
            if ((System.currentTimeMillis()-timePrevAnim) > 100){
                anim ++;
                timePrevAnim = System.currentTimeMillis();
            }

            if(anim >= 5){
                anim = 0;
                isAnim = false;
            }
        }



        MG_ANIMATION animation = (MG_ANIMATION) GetObject(3);
        animation.setFrame(anim);
        return true;
    }




    @Override
    public boolean OnShow(boolean full_screen) {
        // Gives text such as 4§=200~ from the values ShowForm set.
        String str = Integer.toString(crystall)+"§"+"="+Integer.toString(money)+"~";
        ((MG_TEXT) GetObject(1)).setTextStr( str );
        // The first replay comes about a second after ShowForm set timePrev.
        timeInterval = 1000;
        return true;
    }

    /**
     * Once the interval has passed, picks a new one as a multiple of 500 ms from
     * Util.getRandom(10) and restarts from frame 0.
     */
    private boolean randomAnim(){
        if ((System.currentTimeMillis()-timePrev) > timeInterval){
            timePrev = System.currentTimeMillis();
            timeInterval = Util.getRandom(10)*500;
            anim = 0;
            timePrevAnim = System.currentTimeMillis();
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean Process(int[][] events, int countBase) {
        if (events != null) {
            int i = 0;

            while(i < countBase) {
                // отпускание касания
                if (events[i][0] == 1) {
                    int winID = events[i][2];
                    if (winID == MenuBank.WinID) {
                        int message = events[i][1];
                        if (message == 6) {
                            Close(1);
                        }  else if (message == 4) {
                            Close(0);
                        }
                    }
                }
                
                i++;
            }
        }

        return true;
    }


    @Override
    public boolean PerformKeyDown(int code) {
        // Key code 19 closes the window without a result value.
        if (code == 19) {
            Close();
        }
        return true;
    }
}
