/*
 * Shows the award list as a scrolling container of cards and lets the player claim finished awards
 * for crystals. OnShow restores the saved layout and fillAward fills each card from gameData, then
 * the list scrolls to a chosen or first claimable award. A claim in Process updates gameData,
 * rebuilds the cards to find the icon position, starts a particle effect there and queues five
 * flying crystals in the static animationLetit list. DoFrame moves and prunes those crystals, and
 * only once that list is empty does the shown crystal count ease up to the real value through
 * forCrisAnim; DrawPost draws cards, crystals, page dots and effects.
 */
package com.mg.games.ourfarm.menu;

import android.os.Bundle;

import com.jalrorel.sdk.HCLib;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_PROGRESSBAR;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Emitter;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.TaskManager;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.tasks.ShowEffectTask;

public class MenuAward extends MG_WINDOW {
    /**
     * Passed to ChildrenRemove on the list container each time the cards are refilled.
     */
    private static final int ElementID        = 0;
    public static final int  WinID            = 8;
    private static final int BaseContID = 5;
    /**
     * Set by the constructor so the static ShowForm methods can reach the one window; they do
     * nothing while it is null.
     */
    private static  MenuAward FormThis;

    /**
     * Holds the rendered description of award i at index i, filled by fillAward and drawn by
     * DrawPost, so awardNum must stay at or below 28.
     */
    private static MG_SPRITE []opisSprite = new MG_SPRITE[28];
    /**
     * Award index to scroll to on show, or -1; ShowForm() clears it and fillAward then sets it to
     * the first award whose state is 1, if there is one.
     */
    private static int selectAward=-1;
    /**
     * Animation whose sprite serves as the page dot; the object itself is hidden and the dots are
     * drawn by hand in DrawPost.
     */
    private static final int pagePointID   = 24;
    private static final int propusk = 2;
    /**
     * Crystals already added to Game_VIPCOIN but not yet shown; the counter shows the total minus
     * this value while it eases down to 0.
     */
    public static int forCrisAnim;

    /**
     * Layout of the first award name text, captured once and kept across shows so fillAward can
     * reapply or offset it when the language changes.
     */
    private static int nameWidth = -1;
    private static int nameDrawCX = -1;
    private static int nameDrawY = -1;

    private int awardNum;
    /**
     * List scroll saved just before a claim rebuilds the cards, restored at the end of fillAward
     * and added to the effect x.
     */
    private int shift;
    private int shiftX;
    /**
     * Index of the award last reported by the list, -1 after OnShow; fillAward uses it to choose
     * between restoring shift and resetting the scroll.
     */
    private int selectedIndex;
    private int pageNum;
    /**
     * Zero-based page index for the dot highlight, recomputed from the list offset each frame.
     */
    private int page;

    private int pagePointX;
    private int pagePointY;
    private int pagePointStep;
    private MG_SPRITE pagePoint;
    
    private int pointTime;
    /**
     * Draw x of button 26 after StartOnce widened and moved it, applied again on each show after
     * restoreWindowState.
     */
    private static int rButtCx;
    /**
     * Raised by nextLetit when a flagged crystal arrives and consumed on the next DoFrame to start
     * one burst on tmBoom.
     */
    private static boolean isShowEffectAddCrystall = false;

    /**
     * эффект
     */
    private Emitter[] emitters;
    /**
     * Parameter array owned by tm; showEffect writes the effect position into its first two slots
     * before each add.
     */
    private int[] tmpTask;
    /**
     * tm runs the effect at the claimed award icon and tmBoom runs the burst near the counter;
     * both are processed in DoFrame and drawn in DrawPost.
     */
    private TaskManager tm;
    private TaskManager tmBoom;
    /**
     * Screen point of the claimed award icon centre, written by fillAward and read by showEffect
     * and addLetit5.
     */
    private static int[] effectPos = new int[2];
    private MG_SPRITE backSprite;
    /**
     * Reset when shown and cleared again in DoFrame once tm has no tasks left.
     */
    private boolean isAwardEffect = false;
    /**
     * stepCris, isChangeCris and timeStartCris hold the state of the counter easing in
     * calcScreenScore.
     */
    private int  stepCris = 1;
    private boolean isChangeCris = false;
    private long  timeStartCris = -1;


    public static int ANIM_LETIT = 2;//анимация вылета кристаллов (ID)
    /**
     * Marks an animationLetit entry as finished so gcLetit drops it.
     */
    private static int DEL = -1;
    /**значения animationLetit[i][]:
     0: ANIM_LETIT - летящие кристаллы, DEL - удалить,
     1: время последнего шага анимации,
     2: исходная x,
     3: исходная y,
     4: конечная x,
     5: конечная y,
     6: длина пути,
     7: пройденная длина,
     8: текущий x,
     9: текущий y,
     10: ID спрайта,
     11: кадр,
     12: задержка перед стартом,
     13: 1 - по окончании показать эффект добавления кристаллов
     */
    public static int[][] animationLetit = null;

    /**
     * The emitters are loaded here, but their sprite is only assigned in StartOnce.
     */
    public MenuAward() {
        super(WinID);
        FormThis = this;
        this.tm = new TaskManager();
        tmpTask = tm.getTmpTaskParam();
        this.tmBoom = new TaskManager();
        emitters = Emitter.loadEmitters("effects/award.dat");
    }

    @Override
    public boolean StartOnce() {
        forCrisAnim = 0;
        awardNum = gameData.awardInfo.length;
        MG_SPRITE sprite = MG_ENGINE.Render.GetSprite(125);
        Emitter.setEmitterSprite(emitters, sprite);

        // Buttons 25 and 26 both grow 130 wider, with the third active-area value raised by the
        // same amount so the touch area matches the drawn width.
        MG_BUTTON button = ((MG_BUTTON) FormThis.GetObject(25));
        short[] area = button.getActiveArea();
        button.setActiveArea(new short[]{
                area[0],
                area[1],
                (short)(area[2] + 130),
                area[3]
        });
        button.setWidth(button.getWidth()+130);

        button = ((MG_BUTTON) FormThis.GetObject(26));

        area = button.getActiveArea();
        button.setActiveArea(new short[]{
                area[0],
                area[1],
                (short)(area[2] + 130),
                area[3]
        });
        button.setWidth(button.getWidth()+130);
        // Button 26 is also moved back by 130 and the new x kept in rButtCx, since OnShow applies
        // it again.
        button.setDrawCx(rButtCx = button.getDrawCx() - 130);
        return true;
    }


    public static void ShowForm() {
        selectAward = -1;
        if (FormThis != null)
            FormThis.Show();
    }

    public static void ShowForm(int award) {
        MenuAward.selectAward = award;
        if (FormThis != null)
            FormThis.Show();
    }


    @Override
    public boolean OnShow(boolean full_screen) {
        // Pending bursts from a previous visit are dropped before the list is rebuilt.
        isAwardEffect = false;
        isShowEffectAddCrystall = false;
        backSprite = MG_ENGINE.Render.GetSprite(146);
        selectedIndex = -1;
        // Must run before initCard, since restoreWindowState assigns CntBase, which fillAward
        // uses.
        restoreWindowState();
        ((MG_BUTTON) FormThis.GetObject(26)).setDrawCx(rButtCx);
        MG_BUTTON button = ((MG_BUTTON) FormThis.GetObject(26));
        // initCard runs with selectedIndex -1, so fillAward resets the scroll and, when
        // selectAward is -1, may pick the first claimable award into it.
        initCard();
        
        MG_ANIMATION point = ((MG_ANIMATION) this.GetObject(pagePointID));
        point.setVisible(false);
        this.pagePoint = point.getSprite();
        // The list offset runs from 0 down to getLastElementPos, 1024 per page; a last position of
        // -2048 gives 3 pages.
        this.pageNum = -CntBase.getLastElementPos() / 1024 + 1;
        this.pagePointStep = pagePoint.getWidth();
        // pagePointStep equals the sprite width, so the row starts half its width left of the
        // anchor: 3 dots of width 20 start 30 to the left.
        this.pagePointX = point.getDrawCx() - (this.pagePointStep * this.pageNum - (this.pagePointStep - this.pagePoint.getWidth())) / 2;
        this.pagePointY = point.getDrawCy();
        // прокрутка к выбранной награде
        if(selectAward !=-1){
            // Each card is 290 wide and the shift uses the index minus one: selectAward 4 gives
            // -870, while 0 gives +290.
            CntBase.setShift(-(selectAward-1)*290);
            selectAward = -1;
        }
        return true;
    }

    private void showEffect(){
        // tm.add receives the shared tmpTask array, so its x and y are filled from effectPos
        // first.
        this.tmpTask[0] = effectPos[0];
        this.tmpTask[1] = effectPos[1];
        Emitter emitter = this.emitters[0].clone();
        ShowEffectTask showEffTask = new ShowEffectTask(emitter);
        tm.add(showEffTask, tmpTask);
    }

    private void initCard(){
        // Sets the list container to awardNum elements before fillAward reads each one.
        UseWindowList(BaseContID, 0, 0, awardNum);
        fillAward();
    }
    

    @Override
    public boolean Draw() {
        backSprite.Draw(0, 0, 0, 0, 0, 131072, 131072, 0);
        return true;
    }

    @Override
    public boolean DrawPost(){
        // Descriptions come from prerendered sprites instead of the hidden opis text, placed 107
        // right and 37 below that text's draw point.
        for(int i = 0; i < awardNum; i++) {
            MG_CONTAINER cont = (MG_CONTAINER) CntBase.GetElement(i);
            MG_TEXT txt = (MG_TEXT) cont.GetChildren(4);
            int x = txt.getDrawCx() + 107;
            int y = txt.getDrawCy() + 107-70;

            opisSprite[i].Draw(x,y,0,107,35,-3,-3);
        }
        // Sprite 56 and then button 20 are drawn after the cards, so both stay above the scrolled
        // list.
        MG_ENGINE.Render.GetSprite(56).Draw(0, 0, 0);
        ((MG_BUTTON) FormThis.GetObject(20)).Draw();

        if (MenuAward.animationLetit != null) {
            int i = 0;
            // Drawing stops at the first crystal still waiting to start; since addLetit5 queues
            // them in rising delay order, only started ones show.
            while(i < animationLetit.length) {
                if (animationLetit[i][12] > 0) {
                    break;
                }
                int x = animationLetit[i][8];
                int y = animationLetit[i][9];
                MG_ENGINE.Render.GetSprite(animationLetit[i][10]).Draw(x, y, animationLetit[i][11]);
                i++;
            }
        }
    
        // Sprite 271 marks a running sale, at 202 for any of sale ids 6 and 8 to 11 and at 786 for
        // ids 1 to 5.
        if(MenuKopilka.isSale() && (MenuKopilka.isSaleFor(6) || MenuKopilka.isSaleFor(8) || MenuKopilka.isSaleFor(9) || MenuKopilka.isSaleFor(10) || MenuKopilka.isSaleFor(11))){
            MG_ENGINE.Render.GetSprite(271).Draw(202, 19, 0);
        }

        if(MenuKopilka.isSale() && (MenuKopilka.isSaleFor(1) || MenuKopilka.isSaleFor(2) || MenuKopilka.isSaleFor(3) || MenuKopilka.isSaleFor(4) || MenuKopilka.isSaleFor(5))){
            MG_ENGINE.Render.GetSprite(271).Draw(786, 19, 0);
        }

        try {
            int offsetX = pagePointX;
            // Every page gets frame 0 and the current page gets frame 1 drawn over it.
            for (int i=0; i<this.pageNum; i++) {
                pagePoint.Draw(offsetX, this.pagePointY, 0);
                if (i == this.page) {
                    pagePoint.Draw(offsetX, this.pagePointY, 1);
                }
                offsetX += pagePointStep;
            }
            //draw effect
            tm.draw();
            tmBoom.draw();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean OnClose() {
        backSprite = null;
        this.tm.stop();
        // Clearing forCrisAnim and animationLetit lets the counter show the real total at once and
        // keeps leftover crystals out of the next show.
        forCrisAnim = 0;
        MenuAward.animationLetit = null;
        this.tmBoom.stop();
        return true;
    }

    @Override
    public boolean DoFrame() {
        // Runs before nextLetit, so a burst flagged during this frame starts on the next one.
        if(isShowEffectAddCrystall){
            showEffectAddCrystall();
        }
        // The counter text set next uses whatever value this leaves in forCrisAnim.
        calcScreenScore();
        // текущее количество кристаллов с учётом анимации
        ((MG_TEXT) FormThis.GetObject(22)).setTextStr(Integer.toString(gameData.Game_VIPCOIN - forCrisAnim));
        
        // nextLetit marks entries DEL and gcLetit removes them in the same frame, so after the
        // last arrival the list is already null when calcScreenScore runs on the next frame.
        nextLetit();
        gcLetit();
        try {
            if(this.isAwardEffect && this.tm.getTaskCount() == 0){
                this.isAwardEffect = false;
            }
            
            // The offset is clamped to the list's range before paging; an offset of -1500 gives
            // page 1, and any positive overscroll gives page 0.
            int temp = CntBase.getOffset();
            
            if (temp > 0) {
                temp = 0;
            }
            if (temp < CntBase.getLastElementPos()) {
                temp = CntBase.getLastElementPos();
            }
            
            this.page = -temp / 1024;
            
            // Both task managers advance by the engine's frame delay.
            int debTime = MG_ENGINE.getTaktMilisecDelay();
            this.tm.process(debTime);
            this.tmBoom.process(debTime);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }



    /**
     * Calls RestoreState and then RememberState and looks CntBase up again, so it has to run
     * before any code that touches the list.
     */
    public boolean restoreWindowState() {
        RestoreState();
        RememberState();

        CntBase = ((MG_CONTAINER) GetObject(BaseContID));
        // Leaves equal margins on both sides: with a 1024 wide screen and a draw x of 40 the width
        // is 944.
        CntBase.setWidth(MG_ENGINE.WidthScreen - CntBase.getDrawCx() * 2);
        return true;
    }



    /**
     * Rebuilds every card from gameData.awardInfo and gameData.awardState, renders the
     * descriptions and sets the scroll; it runs on each show and after each claim.
     */
    public void fillAward() {
        CntBase.ChildrenRemove(ElementID);
        ((MG_TEXT) FormThis.GetObject(21)).setTextStr(Integer.toString(gameData.money));
        MG_ENGINE.getLanguage();
        for(int i=0; i< awardNum; i++) {
            MG_CONTAINER cont = (MG_CONTAINER) CntBase.GetElement(i);
            MG_ANIMATION icon =  (MG_ANIMATION) cont.GetChildren(1);
            MG_ANIMATION iconWhite =  (MG_ANIMATION) cont.GetChildren(2);
            MG_TEXT nop = (MG_TEXT) cont.GetChildren(3);
            MG_TEXT opis = (MG_TEXT) cont.GetChildren(4);

            MG_ANIMATION iconLock =  (MG_ANIMATION) cont.GetChildren(6);
            MG_TEXT copy =  (MG_TEXT) cont.GetChildren(7);

            MG_TEXT awardCount =  (MG_TEXT) cont.GetChildren(8);
            MG_ANIMATION crystall =  (MG_ANIMATION) cont.GetChildren(9);
            MG_PROGRESSBAR progressBar =  (MG_PROGRESSBAR) cont.GetChildren(10);
            MG_TEXT progressText = (MG_TEXT) cont.GetChildren(11);

            // State 0 is in progress, with a white icon, the reward crystal and maybe a progress
            // bar; state 1 is ready to claim; state 2 is claimed, which hides the lock, the count
            // and the copy text.
            int awardState = gameData.awardState[i][0];

            icon.setFrame(gameData.awardInfo[i][6]);
            iconWhite.setVisible(awardState == 0);

            iconLock.setFrame(awardState == 2 ? 1 : 0);
            iconLock.setVisible(awardState < 2);

            if(awardState == 1 && MenuAward.selectAward == -1){
                MenuAward.selectAward = i;
            }

            // A bar shows only for unclaimed awards whose info value 5 is 1; 3 of 10 shows as the
            // text 3/10 and a bar from 0 to 10 at 3.
            boolean thereIsProgress = gameData.awardInfo[i][5] == 1 && awardState == 0;
            progressBar.setVisible(thereIsProgress);
            progressText.setVisible(thereIsProgress);
            if(thereIsProgress){
                progressText.setTextStr(Integer.toString(gameData.awardState[i][1]) + "/" + Integer.toString(gameData.awardInfo[i][2]));
                progressBar.setMin(0);
                progressBar.setMax(gameData.awardInfo[i][2]);
                progressBar.setValue(gameData.awardState[i][1]);
            }

            crystall.setVisible(awardState == 0);
            awardCount.setVisible(awardState<2);
            copy.setVisible(awardState<2);

            ((MG_BUTTON)cont.GetChildren(5)).enableSound(false);

            nop.setTextStr(MG_ENGINE.getTexts(gameData.awardInfo[i][3]));
            // The first name text's layout is captured once and each card is reset from it, so the
            // language 9 offsets never add up over repeated fills.
            if (nameWidth<=0) {
                nameWidth = nop.getWidth();
                nameDrawCX = nop.getX();
                nameDrawY = nop.getY();
            }

            // для языка 9 названия размещаются иначе
            if(MG_ENGINE.getLanguage() == 9){
                nop.setY(nameDrawY+5);
                // These five awards get 30 more width and move 15 left, and the rest lose 16 and
                // move 8 right, so each keeps the same centre.
                if(i==1|| i==10 || i == 13 || i == 14 || i == 23){
                    nop.setWidth(nameWidth+30);
                    nop.setX(nameDrawCX-15);
                }else {
                    nop.setWidth(nameWidth - 16);
                    nop.setX(nameDrawCX + 8);
                }
            }else {
                nop.setY(nameDrawY);
                nop.setWidth(nameWidth);
                nop.setX(nameDrawCX);
            }
            opis.setTextStr(MG_ENGINE.getTexts(gameData.awardInfo[i][4]));
            opis.setVisible(false);
            // Renders the description into a 214 by 70 sprite kept in opisSprite, which DrawPost
            // draws in place of the hidden text.
            opisSprite[i] = MG_ENGINE.Render.GetFont(0).RenderToSprite(MG_ENGINE.getTexts(gameData.awardInfo[i][4]),0,0, 214,70,true,2,0,true);
            awardCount.setTextStr("+"+Integer.toString(gameData.awardInfo[i][7])+"§");
            // позиция эффекта над иконкой выбранной награды
            if(i == selectedIndex) {
                // Adds the shift saved before the rebuild, so the effect lands on the icon where
                // the scrolled list shows it.
                MenuAward.effectPos[0] = icon.getDrawCx() + icon.getWidth() / 2 + this.shift;
                MenuAward.effectPos[1] = icon.getDrawCy() + icon.getHeight() / 2;
            }
        }
        // With no tapped award the list is pushed by the window width; after a claim the saved
        // shift is restored so the list does not jump.
        if(selectedIndex == -1){
            setListShift(this.getWidth());
        }else {
            this.CntBase.setShift(this.shift);
        }


    }


    @Override
    public boolean PerformTouchMove(int[][] events) {
        return super.PerformTouchMove(events) ;
    }


    @Override
    public boolean Process(int[][] events, int countBase) {
        if (events != null) {
            int i = 0;

            while(i < countBase) {
                switch(events[i][0]) {

                    // отпускание касания
                    case 1: {
                        // Only releases that name this window are handled; message 10 opens the
                        // map, and 25 and 26 open MenuKopilka on pages 3 and 2.
                        int winID = events[i][2];
                        if (winID == MenuAward.WinID) {
                            MG_LOG.Print("Message "+events[i][1]);
                            int message = events[i][1];
                            if (message == 10) {
                                MenuMapsMain.ShowForm(false);
                            }  else if (message == 25) {
                                MenuKopilka.ShowForm(3);
                            } else if (message == 26) {
                                MenuKopilka.ShowForm(2);
                            }
                        }
                    } break;

                    // сообщение от элемента списка
                    case 4: {
                        // The list sends the tapped award index; only an award in state 1 is
                        // claimed, so a second tap on it does nothing.
                        int awardId = events[i][1];
                        this.selectedIndex = awardId;
                        if (awardId>=0 && gameData.awardState[awardId][0] == 1) {
                            gameData.awardState[awardId][0] = 2;
                            // gpgs gets an unlock only when the award's info value 2 is 0, and
                            // award 10 also gets an increment of 10.
                            if(Main.gpgs != null && gameData.awardInfo[awardId][2] == 0){
                                Main.gpgs.addAwards(awardId);
                            }
                            if(Main.gpgs != null && awardId == 10){
                                Main.gpgs.addIncAwards(10,10);
                            }
                            // The reward goes into both Game_VIPCOIN and forCrisAnim, so the shown
                            // counter stays at the old value until the crystals have flown.
                            gameData.Game_VIPCOIN += gameData.awardInfo[awardId][7];
                            forCrisAnim += gameData.awardInfo[awardId][7];
                            MG_ENGINE.Sound.PlaySound(34,1);
                            // shift is saved before initCard, and showEffect and addLetit5 follow
                            // it, because fillAward both restores this scroll and writes effectPos
                            // for the tapped award.
                            this.shift = CntBase.getShift();
                            initCard();
                            this.showEffect();

                            addLetit5(false);
                            HCLib.setGlobalProperty("AMP_sum_earn_gems", HCLib.getGlobalProperty("AMP_sum_earn_gems", 0)+gameData.awardInfo[awardId][7]);
                            HCLib.saveGlobalProperties();
                            Main.SendD2DAddEvent(true, "achievement", gameData.awardInfo[awardId][7]);
                            MG_ENGINE.Sound.PlaySound(25, 1);

                            gameData.saveUserData();
                            // Save Achievement
                            try {
                                // Any exception from the analytics call is caught and ignored, so
                                // the claim already saved still stands.
                                Bundle params = new Bundle();
                                params.putString("achievement_id", "" + awardId);
                                Main.mFirebaseAnalytics.logEvent("unlock_achievement", params);
                            } catch (Exception e) {

                            }
                        }
                    } break;
                }
                
                i++;
            }
        }

        return true;
    }



    @Override
    public boolean PerformKeyDown(int code) {

        switch(code) {

            // Key code 19 closes this window and opens the map.
            case 19:{
                Close();
                MenuMapsMain.ShowForm(false);
            } break;
        }

        return true;
    }



    /**
     * Rolling the animation list
     * @param shift the amount of displacement
     */
    private void setListShift(int shift) {
        CntBase.setShift(shift);
    }

    private void calcScreenScore() {

        // Returns while any crystal is in flight, so the counter starts catching up only after
        // gcLetit has emptied the list.
        if (animationLetit != null) return;

        // The first frame of a run only records the start time; the next frame sets stepCris from
        // the elapsed time and the remaining amount, and the +1 keeps it from being 0, which would
        // make it be computed again.
        if (isChangeCris) {
            if (stepCris == 0){
                stepCris = Util.lengthStep(timeStartCris, System.currentTimeMillis(), Math.abs(forCrisAnim)) + 1;
            }
            forCrisAnim = Util.slowEffect(forCrisAnim, 0, stepCris);
            if (forCrisAnim == 0) {
                isChangeCris = false;
            }
        }
        // Starts a new run whenever crystals are pending, including right after an earlier run
        // ends.
        if (!isChangeCris && forCrisAnim != 0) {
            stepCris = 0;
            isChangeCris = true;
            timeStartCris = System.currentTimeMillis();
        }

    }

    private void showEffectAddCrystall(){
        if(isShowEffectAddCrystall){
            isShowEffectAddCrystall = false;
            Emitter emitter = emitters[0].clone();
            ShowEffectTask showEffTask = new ShowEffectTask(emitter);
            // The burst is placed at the fixed point 904, 30, near the counter, not at effectPos.
            tmBoom.add(showEffTask, new int[]{
                    904, 30
            });
        }
    }
    
    /**
     * Appends by copying into an array one longer, so the order of calls is kept; DrawPost and
     * nextLetit rely on that order.
     */
    public static void addLetit(int[] letit) {
        if(MenuAward.animationLetit != null) {
            int[][] temp = new int[MenuAward.animationLetit.length+1][];
            int i = 0;
            while(i < MenuAward.animationLetit.length) {
                temp[i] = MenuAward.animationLetit[i];
                i++;
            }
            temp[MenuAward.animationLetit.length] = letit;
            MenuAward.animationLetit = temp;
        } else {
            MenuAward.animationLetit = new int[1][];
            MenuAward.animationLetit[0] = letit;
        }
    }
    
    /**
     * Moves each started crystal along its path by elapsed time and marks finished ones DEL; an
     * entry still in its delay holds back every later entry.
     */
    private void nextLetit() {
        if(MenuAward.animationLetit == null) return;
        
        int i = 0;
        while(i < MenuAward.animationLetit.length) {
            int[] anim = MenuAward.animationLetit[i];
            
            if(anim[0] == MenuAward.ANIM_LETIT) {

                // Delays count down by 2 per frame, one entry at a time: 3 takes 2 frames (3, 1,
                // -1) and 6 takes 3, so the crystals leave one after another, and resetting
                // anim[1] makes the first move count time from the end of the delay.
                if(anim[12] > 0){
                    // задержка: остальные анимации ждут этого кадра
                    anim[12] -= 2;
                    anim[1] = (int)MG_ENGINE.TimeNow;
                    return;
                }else {

                    // A path of length 0 ends at once; the burst flag then also needs sprite 142
                    // at frame 1.
                    if(anim[6] == 0) {
                        if(anim[13] == 1 && anim[10] == 142 && anim[11] == 1){
                            isShowEffectAddCrystall = true;
                        }
                        anim[0] = MenuAward.DEL;
                    } else {
                        // The step grows with the time since the last step, with 860 as the rate
                        // passed to lengthStep.
                        int deltaLength = Util.lengthStep(anim[1], (int)MG_ENGINE.TimeNow, 860);
                        anim[1] = (int)MG_ENGINE.TimeNow;

                        // The point is taken before adding this step, so the drawn position never
                        // goes past the path's length; the entry is marked DEL on the frame its
                        // travelled length passes it.
                        int[] lp = Util.getLinePos(anim[2], anim[3], anim[4], anim[5], anim[6], anim[7]);
                        anim[7] += deltaLength;

                        anim[8] = lp[0];
                        anim[9] = lp[1];
                        if(anim[6] < anim[7]) {
                            // Only the last crystal from addLetit5 has flag 1, so a claim gives
                            // one burst.
                            if(anim[13] == 1 &&  anim[11] != 0){
                                isShowEffectAddCrystall = true;
                            }

                            anim[0] = MenuAward.DEL;
                        }
                    }
                }
            }
            
            i++;
        }
    }

    /**
     * Removes DEL entries and sets the list to null when none are left, which lets calcScreenScore
     * run again.
     */
    private void gcLetit() {
        if(MenuAward.animationLetit == null) return;
        int i = 0;
        int count = 0;
        
        while(i < MenuAward.animationLetit.length) {
            if(MenuAward.animationLetit[i][0] == MenuAward.DEL) {
                count++;
            }
            
            i++;
        }
        
        if(count == MenuAward.animationLetit.length) {
            MenuAward.animationLetit = null;
        } else {
            int icount = 0;
            // Keeps the remaining entries in their order, since DrawPost and nextLetit depend on
            // it.
            int[][] temp = new int[MenuAward.animationLetit.length-count][];
            i = 0;
            
            while(i < MenuAward.animationLetit.length) {
                if(MenuAward.animationLetit[i][0] != MenuAward.DEL) {
                    temp[icount] = MenuAward.animationLetit[i];
                    icount++;
                }
                
                i++;
            }
            
            MenuAward.animationLetit = temp;
        }
    }

    /**
     * Запускает пять летящих кристаллов между счётчиком кристаллов
     * и позицией эффекта награды, с нарастающей задержкой старта.
     *
     * @param counter проиграть звук
     */

    public static void addLetit5(boolean counter) {
        if(counter){
            MG_ENGINE.Sound.PlaySound(38, 1);
        }
        // effectPos is the start, fields 4 and 5; fields 2 and 3 hold the destination, the
        // counter at 974, 10 (Util.getLinePos takes the destination first). For example,
        // effectPos 500, 300 gives a length of about 556.
        int iconXSrc = effectPos[0];
        int iconYSrc = effectPos[1];
        int cureXSrc = 1012-38;
        int cureYSrc = 200-190;
        
        // Field 6 holds this distance; if effectPos equals the counter point it is 0 and nextLetit
        // ends the crystal on its first move.
        int length = Util.sqrt((iconXSrc-cureXSrc)*(iconXSrc-cureXSrc) +(iconYSrc-cureYSrc)*(iconYSrc-cureYSrc));
        // All five crystals use sprite 142 at frame 1 and start at travelled length 0; this first
        // one has no delay.
        MenuAward.addLetit(new int[]{
                MenuAward.ANIM_LETIT,
                (int) MG_ENGINE.TimeNow,

                cureXSrc,
                cureYSrc,
                iconXSrc,
                iconYSrc,
                length,
                0,
                iconXSrc,
                iconYSrc,
                142,
                1,
                0,
                0
        });

        // Delay 3; nextLetit counts it down only once the first crystal is moving.
        MenuAward.addLetit(new int[]{
                MenuAward.ANIM_LETIT,
                (int) MG_ENGINE.TimeNow,

                cureXSrc,
                cureYSrc,
                iconXSrc,
                iconYSrc,
                length,
                0,
                iconXSrc,
                iconYSrc,
                142,
                1,
                3,
                0
        });
        
        MenuAward.addLetit(new int[]{
                MenuAward.ANIM_LETIT,
                (int) MG_ENGINE.TimeNow,

                cureXSrc,
                cureYSrc,
                iconXSrc,
                iconYSrc,
                length,
                0,
                iconXSrc,
                iconYSrc,
                142,
                1,
                6,
                0
        });
        
        MenuAward.addLetit(new int[]{
                MenuAward.ANIM_LETIT,
                (int) MG_ENGINE.TimeNow,

                cureXSrc,
                cureYSrc,
                iconXSrc,
                iconYSrc,
                length,
                0,
                iconXSrc,
                iconYSrc,
                142,
                1,
                9,
                0
        });

        // The last crystal has delay 12 and the flag at index 13, so its arrival starts the burst
        // on tmBoom.
        MenuAward.addLetit(new int[]{
                MenuAward.ANIM_LETIT,
                (int) MG_ENGINE.TimeNow,

                cureXSrc,
                cureYSrc,
                iconXSrc,
                iconYSrc,
                length,
                0,
                iconXSrc,
                iconYSrc,
                142,
                1,
                12,
                1
        });
    }


    
    
}
