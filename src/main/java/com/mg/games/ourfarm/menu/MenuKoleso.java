/*
 * Runs a prize wheel window of six sectors, each with a fixed prize amount, driven by a small
 * state machine kept in the static kolesoState. OnShow resets it through prepare (state 0). In
 * state 0, Play or Stop requests a rewarded video (state 1), pusk1 then starts the lamp cycling at
 * constant speed (state 2), and Stop calls pusk2 to let it slow to a random halt (state 3), after
 * which the landed sector is shown enlarged (state 4). A touch credits that prize in nachislit
 * (state 5), and DoFrame runs the MenuKopilka fly animation for a fixed number of frames before
 * closing. Layout positions are cached once in StartOnce and shifted by Format for the screen's
 * aspect ratio, and DrawPost paints the wheel parts by hand.
 */
package com.mg.games.ourfarm.menu;

import com.jalrorel.sdk.HCLib;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameConfig;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.fyberSP;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.gameData;

/**
 * State lives in static fields shared by every instance; the static helpers act on whichever
 * instance was constructed last, through FormThis.
 */
public class MenuKoleso extends MG_WINDOW
{
    /**
     * Minimum number of lamp steps after Stop; pusk2 adds Util.getRandom(6) to it.
     */
    private static final int      FIXLAMP  = 7;
    public static final int       WinID    = 36;
    /**
     * Control ids; the text label of Play and Stop sits at id + 1, and prepare, pusk1 and pusk2
     * toggle the label together with its button.
     */
    public static final int       btnPlayID = 19;
    public static final int       btnStopID = 30;
    public static final int       btnExitID = 21;
    private static MenuKoleso     FormThis;
    /**
     * Cleared by the first Format call so the aspect adjustment runs only once; setting it back to
     * true makes the next Format recompute from the positions cached in StartOnce.
     */
    public static boolean    needFormat  = true;
    /**
     * Frames the window stays open in state 5 before DoFrame closes it.
     */
    private static final int      kolesoWndLockCNT = 30;
    private static int            kolesoWndLock;
    /**
     * 0 idle, 1 after showRW(3) was requested, 2 constant spin, 3 slowing, 4 prize shown, 5
     * crediting and closing.
     */
    public static int             kolesoState;

    public MenuKoleso()
    {
        super(WinID);

        // Used by the static ShowForm, pusk1, pusk2 and CloseForm; ShowForm and CloseForm do
        // nothing until a constructor has run, and pusk1 and pusk2 require it to be set.
        FormThis = this;
    }

    /** show menu */
    public static void ShowForm()
    {
        if(FormThis != null) FormThis.ShowModal();
    }

    /** @see MG_WINDOW#Draw() */
    @Override
    public boolean Draw()
    {
        // Nothing is drawn here; DrawPost paints the wheel pieces.
        return true;
    }

    /** @see MG_WINDOW#DrawPost() */
    @Override
    public boolean DrawPost()
    {
        // Drawn by hand because Format hides object 0; what follows is back to front: wheel, six
        // prize items, six counters, lamp and ray, pointer, then overlays.
        kolesoAnim.getSprite().DrawXX(kolesoAnim.getDrawCx(), kolesoAnim.getDrawCy(), kolesoAnim.getFrame());
        for (int i=0;i<=5;i++){
            // veschiAnim[i] is sector i's prize item; prepare hides these, so only this call shows
            // them.
            MG_ANIMATION lamps = (MG_ANIMATION) GetObject(veschiAnim[i]);
            lamps.getSprite().DrawXX(lamps.getDrawCx(), lamps.getDrawCy(), lamps.getFrame());

        }
        ((MG_TEXT)GetObject(14)).Draw();
        ((MG_TEXT)GetObject(15)).Draw();
        ((MG_TEXT)GetObject(16)).Draw();
        ((MG_TEXT)GetObject(17)).Draw();
        ((MG_TEXT)GetObject(18)).Draw();
        ((MG_TEXT)GetObject(13)).Draw();

        // While spinning or slowing, only the current sector's lamp and ray are lit.
        if(kolesoState == 2|| kolesoState == 3) {
            MG_ANIMATION  lamps = (MG_ANIMATION) GetObject(lampiAnim[curSektor]);
            lamps.getSprite().DrawXX(lamps.getDrawCx(), lamps.getDrawCy(), lamps.getFrame());
            MG_ANIMATION  lucho = (MG_ANIMATION) GetObject(luchiAnim[curSektor]);
            lucho.getSprite().DrawXX(lucho.getDrawCx(), lucho.getDrawCy(), lucho.getFrame());
        }
        // The gray veil is drawn first so the lamp, ray, pointer and enlarged prize stay on top of
        // it.
        if(kolesoState == 4){
            drawGrayScreen();
            MG_ANIMATION  lamps = (MG_ANIMATION) GetObject(lampiAnim[curSektor]);
            lamps.getSprite().DrawXX(lamps.getDrawCx(), lamps.getDrawCy(), lamps.getFrame());
            MG_ANIMATION  lucho = (MG_ANIMATION) GetObject(luchiAnim[curSektor]);
            lucho.getSprite().DrawXX(lucho.getDrawCx(), lucho.getDrawCy(), lucho.getFrame());
        }

        pipkaAnim.getSprite().DrawXX(pipkaAnim.getDrawCx(), pipkaAnim.getDrawCy(), pipkaAnim.getFrame());
        // Drawn after the pointer so the enlarged prize covers it.
        if(kolesoState == 4) drawMax(curSektor);

        // While crediting, the veil and prize stay up and the MenuKopilka flying items are drawn
        // on top; in each row, fields 8 and 9 are the current position, 10 the sprite id and 11
        // the frame.
        if(kolesoState == 5) {
            if(MenuKopilka.animationLetit != null) {
                drawGrayScreen();
                drawMax(curSektor);

                // draw flying items until the first one that is still waiting
                for(int i=0; i<MenuKopilka.animationLetit.length; i++) {
                    if(MenuKopilka.animationLetit[i][12]>0) break;
                    int x = MenuKopilka.animationLetit[i][8];
                    int y = MenuKopilka.animationLetit[i][9];
                    MG_SPRITE spr = MG_ENGINE.Render.GetSprite(MenuKopilka.animationLetit[i][10]);
                    spr.Draw(x, y, MenuKopilka.animationLetit[i][11]);
                }
            }
        }

        return true;
    }

    /** @see MG_WINDOW#OnShow(boolean) */
    @Override
    public boolean OnShow(boolean event_action)
    {
        // Reset so a reopened window does not resume an old countdown; the previous fly list is
        // dropped before prepare.
        kolesoWndLock = 0;
        MenuKopilka.animationLetit = null;
        prepare();

        return true;
    }

    /**
     * Wheel (object 0) and pointer (object 22), taken in StartOnce and again in Format.
     */
    private static MG_ANIMATION  kolesoAnim, pipkaAnim;

    public void update()
    {
    }

    /** @see MG_WINDOW#Process(int[][], int) */
    @Override
    public boolean Process(int[][] event_arr, int count)
    {
        if(event_arr == null) return true;

        for(int i = 0; i < count; i++)
        {
            int[] evn = event_arr[i];
            // Only events of kind 1 aimed at this window are handled; evn[1] holds the control id.
            if(evn[0] == 1 && evn[2] == WinID)
            {
            	switch(evn[1]){
	            	// Play and Stop share one handler, so the outcome depends on kolesoState, not
	            	// on which button was pressed.
	            	case btnPlayID  :
            		case btnStopID  :
	            		if(MenuKoleso.kolesoState == 0) {
	            		    // With rewarded video enabled, state 0 needs a connection and a ready
	            		    // video; otherwise an error text is shown and the state stays 0.
	            		    if(Main.fyber.enabledKolRV()) {
	                            if(GameUtility.haveNetworkConnection() && Main.fyber.isVideo()) {
	                                kolesoState = 1;
	                                GetObject(btnPlayID).setVisible(false);
	                                GetObject(btnPlayID + 1).setVisible(false);
	                                GetObject(btnExitID).setVisible(false);
	                                GetObject(btnStopID).setVisible(false);
	                                GetObject(btnStopID + 1).setVisible(false);
	                                Main.fyber.showRW(3);
	                            } else
	                                        Main.fyber.showErr(MG_ENGINE.Texts[404]);
	                            // This break leaves the switch, so the state-2 check below runs
	                            // only when rewarded video is disabled or the state is not 0.
	                            break;
	            		    }


	            		}
	            		// Stop during the constant spin starts the slowdown.
	            		if(MenuKoleso.kolesoState == 2 ){
	            			MenuKoleso.kolesoState = 3;
	            			GetObject(btnPlayID).setVisible(false);
	            			GetObject(btnPlayID+1).setVisible(false);
	            			GetObject(btnExitID).setVisible(false);
	            			GetObject(btnStopID).setVisible(false);
	                        GetObject(btnStopID + 1).setVisible(false);
	            			pusk2();
			            }
		            	break;
            		case btnExitID  :
            			// Exit works only before the spin starts.
            			if(MenuKoleso.kolesoState == 0) Close();
            			break;
            	}
            }
        }

        return true;
    }

    /** @see MG_WINDOW#PerformKeyDown(int) */
    @Override
    public boolean PerformKeyDown(int key_code)
    {
        switch (key_code)
        {
	        case 19:
	        	 // Key code 19 closes the window only before spinning or while crediting.
	        	 if(kolesoState ==0 || kolesoState==5) Close();
	            break;
        }

        return true;
    }

    @Override
    public boolean StartOnce() {

        // Layout positions are cached here before Format moves anything, so Format computes from
        // the designed coordinates.
        kolesoAnim = (MG_ANIMATION) GetObject(0);
        pipkaAnim = (MG_ANIMATION) GetObject(22);

        getDrawCy14 = ((MG_TEXT)GetObject(14)).getDrawCy();
        getDrawCy15 = ((MG_TEXT)GetObject(15)).getDrawCy();
        getDrawCy16 = ((MG_TEXT)GetObject(16)).getDrawCy();
        getDrawCy17 = ((MG_TEXT)GetObject(17)).getDrawCy();
        getDrawCy18 = ((MG_TEXT)GetObject(18)).getDrawCy();
        getDrawCy13 = ((MG_TEXT)GetObject(13)).getDrawCy();

        kolesoAnim_getDrawCx = kolesoAnim.getDrawCx();
        kolesoAnim_getWidth = kolesoAnim.getWidth();
        pipkaAnim_getDrawCx = pipkaAnim.getDrawCx();
        // Row i holds the lamp, item and ray x positions of sector i in columns 0, 1 and 2.
        for(int i=0;i<=5;i++)sectoraDrawCx[i][0] = ((MG_ANIMATION) GetObject(lampiAnim[i])).getDrawCx();
        for(int i=0;i<=5;i++) sectoraDrawCx[i][1] = ((MG_ANIMATION) GetObject(veschiAnim[i])).getDrawCx();
        for(int i=0;i<=5;i++) sectoraDrawCx[i][2] = ((MG_ANIMATION) GetObject(luchiAnim[i])).getDrawCx();

        // Row i of forTxt holds the x position and width of sector i's counter.
        int[] txtIds = new int[] { 14, 15, 16, 17, 18, 13 };
        for (int i = 0; i < txtIds.length; i++) {
            MG_TEXT txt = (MG_TEXT) GetObject(txtIds[i]);
            forTxt[i][0] = txt.getDrawCx();
            forTxt[i][1] = txt.getWidth();
        }

        Format();
        return true;
    }

    static          short getDrawCy13, getDrawCy14,  getDrawCy15, getDrawCy16, getDrawCy17, getDrawCy18;
    static          short kolesoAnim_getDrawCx;
    static          short pipkaAnim_getDrawCx;
    static          short[][] sectoraDrawCx = new short[][]{{0,0,0},{0,0,0},{0,0,0},{0,0,0},{0,0,0},{0,0,0}};
    static          int[][] forTxt = new int[][]{{0,0},{0,0},{0,0},{0,0},{0,0},{0,0}};
    static          int kolesoAnim_getWidth;
    /**
     * Scale of the gray veil, set in Format.
     */
    private static  int sizeMaxScreen;

    /** adapts the layout to the screen aspect ratio, once */
    public void Format() {

        if (needFormat) {
            needFormat = false;
            glassGraySprite = MG_ENGINE.Render.GetSprite(29);
            
            // Whole number of veil-sprite widths across the farm width, plus 2, shifted left 16
            // bits to match the 65536-per-unit scale that drawMax passes to Draw; e.g. width 1024
            // and a 32-wide sprite give 34 << 16.
            sizeMaxScreen = ((paramFarm.param[paramFarm.WIDTH_FARM] / glassGraySprite.getWidth()) + 2) << 16;

            // Hidden so that only DrawPost paints the wheel and pointer.
            GetObject(0).setVisible(false);
            GetObject(22).setVisible(false);

            kolesoAnim = (MG_ANIMATION) GetObject(0);
            pipkaAnim = (MG_ANIMATION) GetObject(22);
            float scaleX = MG_DRAW_DRIVER.getScaleX();
            float scaleY = MG_DRAW_DRIVER.getScaleY();
            
            // On a screen narrower than the design ratio, counter y positions shrink by
            // scaleX/scaleY; e.g. 1.0 over 1.25 gives 0.8, so y 400 becomes 320.
            if (scaleX < scaleY) {
                float scaleStanderX = scaleX / scaleY;

                MG_TEXT txt = (MG_TEXT) GetObject(14);
                txt.setDrawCy((short) (getDrawCy14 * scaleStanderX));
                txt = (MG_TEXT) GetObject(15);
                txt.setDrawCy((short) (getDrawCy15 * scaleStanderX));
                txt = (MG_TEXT) GetObject(16);
                txt.setDrawCy((short) (getDrawCy16 * scaleStanderX));
                txt = (MG_TEXT) GetObject(17);
                txt.setDrawCy((short) (getDrawCy17 * scaleStanderX));
                txt = (MG_TEXT) GetObject(18);
                txt.setDrawCy((short) (getDrawCy18 * scaleStanderX));
                txt = (MG_TEXT) GetObject(13);
                txt.setDrawCy((short) (getDrawCy13 * scaleStanderX));
            }else if(scaleY < scaleX){
                // On a screen wider than the design ratio, deltaDraw moves the wheel so its center
                // lands where that center would be under scaleX/scaleY; e.g. x 100, width 400,
                // scaleX 1.5 and scaleY 1.0 give (300 * 1.5 - 200) - 100 = 150.
                int deltaDraw = (int) (((kolesoAnim_getDrawCx+(kolesoAnim_getWidth/2f))*scaleX/scaleY)-(kolesoAnim_getWidth/2f))-kolesoAnim_getDrawCx;
                kolesoAnim.setDrawCx(kolesoAnim_getDrawCx+ deltaDraw);
                pipkaAnim.setDrawCx(pipkaAnim_getDrawCx+ deltaDraw);

                // Every sector piece keeps its offset from the wheel by moving the same delta.
                for (int i = 0; i <= 5; i++) {
                    MG_ANIMATION lamps = (MG_ANIMATION) GetObject(lampiAnim[i]);
                    lamps.setDrawCx(sectoraDrawCx[i][0] + deltaDraw);
                    MG_ANIMATION veschi = (MG_ANIMATION) GetObject(veschiAnim[i]);
                    veschi.setDrawCx(sectoraDrawCx[i][1] + deltaDraw);
                    MG_ANIMATION luchi = (MG_ANIMATION) GetObject(luchiAnim[i]);
                    luchi.setDrawCx(sectoraDrawCx[i][2] + deltaDraw);

                }

                int[] txtIds = new int[] { 14, 15, 16, 17, 18, 13 };
                for (int i = 0; i < txtIds.length; i++) {
                    MG_TEXT txt = (MG_TEXT) GetObject(txtIds[i]);
                    // Counters are placed by their center too: shifted by deltaDraw, then scaled
                    // by scaleY/scaleX; e.g. x 200, width 40 and delta 150 with the ratio above
                    // give 370 / 1.5 - 20 = 226.
                    txt.setDrawCx((int) ((forTxt[i][0]+ (forTxt[i][1]/2f)+ deltaDraw )*scaleY/scaleX-(forTxt[i][1]/2f)));
                }
            }
        }
    

    }

    /**
     * Object ids per sector 0..5 for lamp, prize item and ray; all three arrays share the sector
     * index.
     */
    private static final int[] lampiAnim = {2, 3,4,5,6,1};
    private static final int[] veschiAnim = {23, 24,25,26,27,28};
    private static final int[] luchiAnim = {7, 8,9,10,11,12};
    /**
     * Sprite 244 with frames 2..6, one row per booster kind returned by getBooster.
     */
    private static final int[][] boosteri = {{244, 2}, {244, 3}, {244, 4}, {244, 5}, {244,6}};
    private static int curBooster = -1;
    /**
     * Prize amount per sector; prepare overwrites entries 1, 3 and 5 from the level table, while
     * 0, 2 and 4 keep these values (2 is the booster count).
     */
    private static int[] kolvo= new int[]{5,0,1,0,15,0};
    /**
     * -1 until pusk1 sets it to 0.
     */
    private static int curSektor = -1;
    private static MG_SPRITE glassGraySprite;
    /**
     * Lamp steps taken since pusk2.
     */
    private static int   vsego;

    private static int getBooster() {
        int curLvl = gameData.getNextLevel(0) + 1;

        // Before level 9 the booster is kind 0.
        if (curLvl < 9) return 0;

        int i = 1;
        if (curLvl >= 15) i++;

        if (curLvl >= 17) i++;

        if (curLvl >= 19) i++;

        // i is 1 plus the number of thresholds 15, 17 and 19 reached; e.g. level 16 gives i = 2
        // and Util.getRandom(3).
        return Util.getRandom(i + 1);
    }

    public boolean prepare()
    {
        // Format does nothing after its first run.
        Format();
        kolesoState = 0;

        int curLvl = gameData.getNextLevel(0) + 1;
        // Clamped to the last row, so levels past the table reuse its final entry.
        if(curLvl>paramFarm.Level[0].length-1) curLvl = paramFarm.Level[0].length-1;
        kolvo[1] = paramFarm.Level[0][curLvl].moneyGold;
        kolvo[3] = paramFarm.Level[0][curLvl].moneySilver;
        kolvo[5] = paramFarm.Level[0][curLvl].moneyPass;

        MG_TEXT txt = (MG_TEXT)GetObject(14);
        txt.setTextStr("x" + kolvo[0]);
        txt = (MG_TEXT)GetObject(15);
        txt.setTextStr("x" + kolvo[1]);
        txt = (MG_TEXT)GetObject(16);
        txt.setTextStr("x" + kolvo[2]);
        txt = (MG_TEXT)GetObject(17);
        txt.setTextStr("x" + kolvo[3]);
        txt = (MG_TEXT)GetObject(18);
        txt.setTextStr("x" + kolvo[4]);
        txt = (MG_TEXT)GetObject(13);
        txt.setTextStr("x"+kolvo[5]);
        for(int i=0;i<=5;i++) {
            MG_ANIMATION lamps = (MG_ANIMATION) GetObject(lampiAnim[i]);
            lamps.setVisible(false);
            MG_ANIMATION veschi = (MG_ANIMATION) GetObject(veschiAnim[i]);
            veschi.setVisible(false);
            MG_ANIMATION luchi = (MG_ANIMATION) GetObject(luchiAnim[i]);
            luchi.setVisible(false);
        }
        txt = (MG_TEXT)GetObject(MenuKoleso.btnPlayID+1);
        txt.setTextStr("Play!");
        txt = (MG_TEXT)GetObject(29);
        // Keeps text 339 from the space after "!" onward; if "! " is absent, indexOf gives -1, so
        // the whole text is used.
        txt.setTextStr(MG_ENGINE.getTexts(339).substring(MG_ENGINE.getTexts(339).indexOf("! ")+1));
        txt = (MG_TEXT)GetObject(MenuKoleso.btnStopID+1);
        txt.setTextStr("Stop");

        // Picked anew each time the window opens; sector 2's item displays it.
        curBooster = getBooster();



        MG_ANIMATION  boost= (MG_ANIMATION) GetObject(   veschiAnim[2] );
        boost.setSprite(MG_ENGINE.Render.GetSprite( boosteri[curBooster][0]));
        boost.setFrame(boosteri[curBooster][1]);

        // Without rewarded video the wheel cannot start, so only Exit and the text of object 29
        // are shown.
        if(!Main.fyber.enabledKolRV()) {
            GetObject(btnPlayID).setVisible(false);
            GetObject(btnPlayID+1).setVisible(false);
            GetObject(btnExitID).setVisible(true);
            GetObject(29).setVisible(true);
            GetObject(btnStopID).setVisible(false);
            GetObject(btnStopID+1).setVisible(false);
        }else {
            GetObject(btnPlayID).setVisible(true);
            GetObject(btnPlayID + 1).setVisible(true);
            GetObject(btnExitID).setVisible(true);
            GetObject(29).setVisible(false);
            GetObject(btnStopID).setVisible(false);
            GetObject(btnStopID + 1).setVisible(false);
        }

        return true;
    }
    static final int odnaSkor = 1;
    /**
     * Frames left before the lamp moves on; the move happens on the frame after it reaches 0, so 5
     * gives one step per 6 frames.
     */
    static int menat = 1;
    private static int vsegogoLamp = 0;
    /**
     * Current step delay in state 3, raised by 1 on every second step.
     */
    static int curSkor = 1;
    /**
     * Toggles between 1 and 0 so that curSkor grows only on every other step.
     */
    static int curKadr = 1;
    /**
     * Starting delay, used throughout state 2 and as the first delay of state 3.
     */
    static int  curSkor2 = 5;

    public static void pusk1(){
        // Starts at sector 0 and shows Stop with its label.
        MenuKoleso.kolesoState =2;
        curKadr=1;
        menat = curSkor2;
        curSektor=0;
        FormThis.GetObject(btnPlayID + 0).setVisible(false);
        FormThis.GetObject(btnPlayID + 1).setVisible(false);
        FormThis.GetObject(btnExitID).setVisible(false);
        FormThis.GetObject(29).setVisible(false);
        FormThis.GetObject(btnStopID).setVisible(true);
        FormThis.GetObject(btnStopID+1).setVisible(true);

    }
    public static void pusk2(){
        MenuKoleso.kolesoState =3;
        // Number of steps before the lamp halts, counted from the current sector; the landed
        // sector is (start + steps) mod 6.
        vsegogoLamp = Util.getRandom(6)+FIXLAMP+0;
        vsego = 0;
        curKadr=1;
        curSkor = curSkor2;
        menat = curSkor2;
        FormThis.GetObject(btnPlayID + 0).setVisible(false);
        FormThis.GetObject(btnPlayID + 1).setVisible(false);
        FormThis.GetObject(btnExitID).setVisible(false);
        FormThis.GetObject(29).setVisible(false);
        FormThis.GetObject(btnStopID).setVisible(false);
        FormThis.GetObject(btnStopID+1).setVisible(false);

    }
    @Override
    public boolean DoFrame() {
        // Runs once per frame for states 2, 3 and 5; the other states do nothing here.
        if(kolesoState ==2) {
            if (MenuKoleso.menat > 0) MenuKoleso.menat--;
            else {
                curSektor++;
                if (curSektor >5 ) curSektor = 0;
                MenuKoleso.menat = curSkor2 ;
            }
        }
        else if(kolesoState ==3) {
            if(MenuKoleso.menat > 0) MenuKoleso.menat --;
            else{
                MenuKoleso.vsego++;
                curSektor++;
                if (curSektor >5 ) curSektor = 0;
                // Reaching the drawn step count freezes the lamp on this sector in state 4; the
                // delay update below still runs, but state 4 never reads it.
                if(MenuKoleso.vsego == MenuKoleso.vsegogoLamp){
                    MenuKoleso.kolesoState = 4;
                    FormThis.GetObject(btnPlayID + 0).setVisible(false);
                    FormThis.GetObject(btnPlayID + 1).setVisible(false);
                    FormThis.GetObject(btnExitID).setVisible(false);
                    FormThis.GetObject(29).setVisible(false);
                }
                // the wheel slows down by one step every second lamp
                if(MenuKoleso.curKadr > 0){MenuKoleso.curKadr--;}else{MenuKoleso.curSkor++;curKadr=1;}
                MenuKoleso.menat = MenuKoleso.curSkor ;
            }
        }else if (kolesoState ==5){
            // Each frame advances and prunes the fly animations; the window closes when the
            // 30-frame lock runs out.
            if(MenuKoleso.kolesoWndLock > 0){
                kolesoWndLock--;
                MenuKopilka.nextLetit();
                MenuKopilka.gcLetit();

                if(kolesoWndLock<=0)
                    Close();

            }
        }
        return true;
    }

    /** credits the prize of the selected sector and starts its fly animation */
    private void nachislit() {

        // The guard makes this run once per spin, because the state moves to 5 straight away.
        if(kolesoState ==4) {
            kolesoState = 5;
            kolesoWndLock = kolesoWndLockCNT;
            fyberSP.posmotreliKolRv();
            // The lock and state 5 are set before this check, so an out-of-range sector still ends
            // in the timed close, just without a prize.
            if(curSektor<0 || curSektor>5)return;
            MG_ANIMATION loot = (MG_ANIMATION) GetObject(veschiAnim[curSektor]);
            int spriteh = loot.getSprite().getHeight();
            int spritew = loot.getSprite().getWidth();


            // The fly start is the pointer's center, adjusted for the aspect ratio as in Format,
            // then offset by half the loot sprite so that sprite is centered there.
            int x1 = pipkaAnim.getDrawCx();
            int y1 = pipkaAnim.getDrawCy();
            int spritw =pipkaAnim.getSprite().getWidth();
            int spriteh2 = pipkaAnim.getSprite().getHeight();
            x1 +=  spritw / 2  ;
            y1 +=  spriteh2 / 2  ;



            float scaleW =  MG_DRAW_DRIVER.getScaleX();
            float scaleH =  MG_DRAW_DRIVER.getScaleY();
            if (scaleW < scaleH) {
                float scaleStanderX = scaleW / scaleH;
                y1 *= scaleStanderX ;
            }else   if (scaleH < scaleW) {
                x1 = (int) ((pipkaAnim.getDrawCx() + spritew / 2f) * scaleH / scaleW);

            }
            x1-=spritew/2;
            y1-=spriteh/2;

            switch (curSektor){
                case 0: {
                    // Sectors 0 and 4 pay gems and 1, 3 and 5 pay coins; each adds to the balance,
                    // to the MenuKopilka counter used by the fly animation and to the saved
                    // running total, then sends an event.
                    gameData.Game_VIPCOIN += kolvo[curSektor];
                    MenuKopilka.forCrisAnim+=kolvo[curSektor];
                    MenuKopilka.addLetit5(false, x1, y1);

                    int val = (HCLib.getGlobalProperty("AMP_sum_earn_gems", 0));
                    HCLib.setGlobalProperty("AMP_sum_earn_gems", val+(kolvo[curSektor]));
                    HCLib.saveGlobalProperties();
                    Main.SendD2DAddEvent(true, "roulette", kolvo[curSektor]);
                    break;
                }

                case 1: {
                    gameData.money += kolvo[curSektor];
                    MenuKopilka.forMoneyAnim+=kolvo[curSektor];
                    MenuKopilka.addLetit5(true, x1, y1);

                    int val = (HCLib.getGlobalProperty("AMP_sum_earn_coins", 0));
                    HCLib.setGlobalProperty("AMP_sum_earn_coins", val + (kolvo[curSektor]));
                    HCLib.saveGlobalProperties();
                    Main.SendD2DAddEvent(false, "roulette",  kolvo[curSektor]);
                    break;
                }

                case 2:{
                    // Booster kind 0 adds time bonus; kinds 1..4 call commandGame 10 with first
                    // argument 3 down to 0.
                    switch (MenuKoleso.curBooster)
                    {
                        case 0:
                            gameData.Game_TIMEBONUS += kolvo[curSektor];

                            break;
                        case 1:
                            gameData.commandGame(10, new int[]{3, (int) kolvo[curSektor]});

                            break;
                        case 2:
                            gameData.commandGame(10, new int[]{2, (int) kolvo[curSektor]});

                            break;
                        case 3:
                            gameData.commandGame(10, new int[]{1, (int) kolvo[curSektor]});
                            break;
                        case 4:
                            gameData.commandGame(10, new int[]{0, (int) kolvo[curSektor]});
                    }
                    // The booster flies from (512, -10) to the prize spot, and lim is that
                    // distance; e.g. a target of (212, 390) gives x -300, y 400 and lim 500.
                    int x = x1 - 512;
                    int y = y1 + 10 ;
                    int lim =Util.sqrt(x * x + y * y);

                    int[] anim2 = new int[14];
                    anim2[0] = MenuKopilka.ANIM_LETIT; // 0 stsanim
                    anim2[1] = (int) MG_ENGINE.TimeNow; // 1 timecom
                    anim2[2] = 512; // 2 x0
                    anim2[3] = -10; // 3 y0
                    anim2[4] = x1 ; // 4 x1
                    anim2[5] = y1 ; // 5 y1
                    anim2[6] = lim; // 6 lim
                    anim2[7] = 0; // 7 cnt
                    anim2[8] = x1 ; // 8 xst
                    anim2[9] = y1 ; // 9 yst
                    anim2[10] = boosteri[MenuKoleso.curBooster][0]; // 10 id sprite
                    anim2[11] = boosteri[MenuKoleso.curBooster][1]; // 11 frame
                    anim2[12] = 00; // 12 waitcom
                    anim2[13] = 00; // 13 waitanim

                    MenuKopilka.addLetit(anim2);
                	break;
	            }
                case 3:{
                    gameData.money += kolvo[curSektor];
                    MenuKopilka.forMoneyAnim+=kolvo[curSektor];
                    MenuKopilka.addLetit5(true, x1, y1);

                    int val = (HCLib.getGlobalProperty("AMP_sum_earn_coins", 0));
                    HCLib.setGlobalProperty("AMP_sum_earn_coins", val + (kolvo[curSektor]));
                    HCLib.saveGlobalProperties();
                    Main.SendD2DAddEvent(false, "roulette",  kolvo[curSektor]);
                	break;
	            }
                case 4:{
                    gameData.Game_VIPCOIN += kolvo[curSektor];
                    MenuKopilka.forCrisAnim+=kolvo[curSektor];
                    MenuKopilka.addLetit5(false, x1, y1);

                    int val = (HCLib.getGlobalProperty("AMP_sum_earn_gems", 0));
                    HCLib.setGlobalProperty("AMP_sum_earn_gems", val+(kolvo[curSektor]));
                    HCLib.saveGlobalProperties();
                    Main.SendD2DAddEvent(true, "roulette", kolvo[curSektor]);
                	break;
	            }
                case 5:{
                    gameData.money += kolvo[curSektor];
                    MenuKopilka.forMoneyAnim+=kolvo[curSektor];
                    MenuKopilka.addLetit5(true, x1, y1);

                    int val = (HCLib.getGlobalProperty("AMP_sum_earn_coins", 0));
                    HCLib.setGlobalProperty("AMP_sum_earn_coins", val + (kolvo[curSektor]));
                    HCLib.saveGlobalProperties();
                    Main.SendD2DAddEvent(false, "roulette",  kolvo[curSektor]);
                	break;
	            }
            }
            // Saved once after any sector's credit.
            gameData.saveUserData();

        }
    }

    @Override
    public boolean PerformTouchUp(int[][] event_arr) {

	    // A touch anywhere collects the prize once the wheel has stopped; the event is still
	    // passed to the base class.
	    if (kolesoState == 4) {
	        nachislit();
	    }
	    return super.PerformTouchUp(event_arr);
    }

    /** draws the won prize enlarged in the middle of the screen with its amount below */
    private void drawMax(int idx)
    {
        MG_ANIMATION loot = (MG_ANIMATION) GetObject(veschiAnim[idx]);
        int spriteh = loot.getSprite().getHeight();
        int spritew = loot.getSprite().getWidth();


        // Centered on x 512, the middle of the 1024-wide layout also used for the amount text
        // below.
        int x1 = 512;
        int y1 = pipkaAnim.getDrawCy();
        int spriteh2 =pipkaAnim.getSprite().getHeight();
        y1 +=  spriteh2 / 2  ;

        // The prize is drawn at 125%, with one axis reduced on a non-design ratio; e.g. scaleW 1.0
        // and scaleH 1.25 give scale2 100.
        int scale1  = 125;
        int scale2  = 125;



        float scaleW =  MG_DRAW_DRIVER.getScaleX();
        float scaleH =  MG_DRAW_DRIVER.getScaleY();
        if (scaleW < scaleH) {
            float scaleStanderX = scaleW / scaleH;
            y1 *= scaleStanderX ;
            scale2 = (int) (scaleW * 125.0F / scaleH);
        }else   if (scaleH < scaleW) {
            scale1 = (int) (scaleH * 125.0F / scaleW);

        }




        spriteh = (spriteh*scale2/100);
        spritew = (spritew*scale1/100);
        x1-=spritew/2;
        y1-=spriteh/2;


            // Scale is given as 65536 per unit, so 125 becomes 81920.
            loot.getSprite().Draw(x1, y1, loot.getFrame(), 0, 0, scale1 * 65536 / 100, scale2 * 65536 / 100, 0);
            {
                String   text = "x" + MenuKoleso.kolvo[idx];

                // The amount is centered horizontally across 1024 units in font 9, 40 units below
                // the sprite's center.
                int xt = (1024 - MG_ENGINE.Render.GetFont(9).GetWidthString(text))/2;
                int yt = y1+spriteh/2+40;

                GameConfig.drawText(text, 9, xt, yt);
            }
        }

    private static void drawGrayScreen() {
        int zoom = MenuKoleso.sizeMaxScreen;
        // Drawn from (-50, -50) so the stretched veil also covers the screen edges.
        MenuKoleso.glassGraySprite.Draw(-50, -50, 0, 0, 0, zoom + 100, zoom + 100, 0);
    }

    public static void CloseForm()
    {
        if(FormThis != null) FormThis.Close();
    }

    /** @see MG_WINDOW#OnClose() */
    @Override
    public boolean OnClose()
    {

        return true;
    }
}
