/*
 * Shows a modal window of six purchase slots and reports the chosen slot through Close. ShowForm
 * records the money on hand before showing. OnShow then runs prepare, which takes the unlock level
 * from gameData, recomputes each slot's price and sets each slot's frame and captions, and
 * DrawPost overlays a sprite on locked slots. Process closes with the slot index only when that
 * slot is unlocked and affordable, and with -1 for the close button or key 19. Prices, counts and
 * the cached minimum are static and are reached from other code through setMinCena, reSetMinCena
 * and getMinCena.
 */
package com.mg.games.ourfarm.menu;

import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.Strings;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.gameData;

public class MenuViborFab extends MG_WINDOW {
  	
    /**
     * Set by the constructor so the static ShowForm can reach the window instance; it stays null
     * until one is built.
     */
    private static MenuViborFab FormThis=null;
    public final static int WinID=45;
    public final static int btnCloseID=38;
    /**
     * Indexed by slot, like the three arrays below and the price, count and level arrays: index i
     * of each one refers to the same slot.
     */
    private final static int btnGetID[]={39,41,43,40,42,44};
    private final static int plashkaID[]={33,23,29,20,26,32};
    private final static int txtCenaID[]={35,24,30,21,27,34};
    private final static int txtLevelID[]={37,25,31,22,28,36};

    /**
     * Money passed to ShowForm; prepare and Process compare each slot's price against it.
     */
    private static int moneyTut;
    /**
     * Reset to true on every show, so each opening of the window starts by ignoring input again.
     */
    private static boolean needFirstPress = true;
    /**
     * Base price of each slot; setMinCena overwrites these from properties.
     */
    public static int ceniFab0[]={200,500,1000,2000,4000,10000};
    /**
     * Current price: the base price doubled once for each count in fabriki, so base 500 with
     * fabriki 2 gives 2000.
     */
    public static int ceniFab[]={0,0,0,0,0,0};
    public static int fabriki[]={0,0,0,0,0,0};
    public static int minCenaFab;
    /**
     * Set by prepare; a slot is unlocked when its fabLevels entry is at most this value.
     */
    private static int lvlMax=0;

    /**
     * Level each slot needs; with lvlMax 12, slots 0 and 1 (3 and 11) are unlocked and slot 2 (29)
     * is not.
     */
    public final static int fabLevels[]={3,11,29,33,49,53};

    public MenuViborFab() {
  		super(WinID);
  		FormThis=this;
  	}
  	
    @Override
  	public boolean StartOnce() {
  		return true;
  	}

    /**
     * Money is stored before showing because OnShow reads it through prepare; if no instance
     * exists yet, only the money is stored.
     */
    public static void ShowForm(int mnh) {
       moneyTut=mnh; 
  	   if (FormThis!=null) FormThis.ShowModal();
  	}
  	
  	
    @Override
  	public boolean DoFrame() {
  		return true;
  	}

    @Override
    public boolean Draw() {
        Util.DrawRamka(175, 43, 21, 13);

  		return true;
  	}

    @Override
    public boolean DrawPost() {

        for (int i = 0; i < 6; i++){

            boolean canBuy= (fabLevels[i]<=lvlMax);

            if(!canBuy){
                // Position comes from the price caption even though prepare hides it on locked
                // slots, so the sprite sits 10 units below where the price would be.
                int PX = ((MG_TEXT) GetObject(txtLevelID[i])).getDrawCx();
                int PY = ((MG_TEXT) GetObject(txtLevelID[i])).getDrawCy()+10;
                MG_ENGINE.Render.GetSprite(286).Draw(PX, PY, 0,15,15,-40,-40);
            }
            }
        return true;
    }

    public boolean prepare() {
        lvlMax= gameData.getNextLevel(0)+1;
        String kkk = MG_ENGINE.getTexts(482);
        // The header's vertical position depends on how many rows it wraps into at width 350: 28
        // when it takes two or more rows, 36 for one.
        int CountRow = MG_ENGINE.Render.GetFont(7).GetRowCount(kkk,350);
        ((MG_TEXT) GetObject(1)).setDrawCy(CountRow > 1 ? 28 : 36);
        ((MG_TEXT) GetObject(1)).setTextStr(kkk);

        for (int i = 0; i < 6; i++) {
            // Prices are rebuilt on every show, so a change in fabriki since the last show is
            // reflected.
            ceniFab[i]=ceniFab0[i];
            if(fabriki[i]>0) for (int j = 0; j < fabriki[i]; j++) ceniFab[i]=2*ceniFab[i];
            }


        for (int i = 0; i < 6; i++) {

            boolean canBuy = (fabLevels[i]<=lvlMax);

            ((MG_ANIMATION) GetObject(plashkaID[i])).setFrame(canBuy && moneyTut>=ceniFab[i] ? 0 : 1);

            ((MG_TEXT) GetObject(txtCenaID[i])).setTextStr(MG_ENGINE.getTexts(19)+ " " + fabLevels[i]);

            ((MG_TEXT) GetObject(txtLevelID[i])).setTextStr("$ " + ceniFab[i]);

            ((MG_TEXT) GetObject(txtCenaID[i])).setVisible(!canBuy);
            ((MG_TEXT) GetObject(txtLevelID[i])).setVisible(canBuy);
        }
        return true;
    }

    @Override
    public boolean OnClose() {
  		return true;
  	}
  	
    @Override
    public boolean OnShow(boolean FirstShow) {
        prepare();
        needFirstPress = true;
        return true;
    }

    @Override
    public boolean Process(int[][] events, int cnt) {
        if (events == null) return true;
        for (int i = 0; i < cnt; i++) {

            // ignore input until the first release event arrives
            if (needFirstPress) {
                if (events[i][0] == 50){
                    needFirstPress = false;
                }
            }
            // Returns rather than continuing, so while still waiting the rest of the batch is
            // dropped; the event that clears the flag goes on to the checks below.
            if (needFirstPress) return true;

            if (events[i][0]==1){	// нажата кнопка
                if (events[i][2]==WinID){		// на нашей форме
                    int nBtn=events[i][1];		// ИД нажатой кнопка

                    if (nBtn==btnCloseID) {
                        Close(-1);
                        continue;
                    }
                    // Maps the button ID to its slot index; -1 means the ID is not a buy button.
                    int btN=-1;
                    for (int ii=0; ii<6; ii++){
                        if (nBtn==btnGetID[ii]) {
                            btN=ii;
                            break;
                        }
                    }
                    if (btN>=0)
                    { // купить
                        // A rejected buy returns at once, so events after it in the same batch are
                        // not handled.
                        if (fabLevels[btN]>lvlMax) return true;
                        if (moneyTut<ceniFab[btN]) return true;
                        // Closes with the slot index as the result, e.g. the buy button with ID 41
                        // gives 1.
                        Close(btN);
                    }

                }
            }
        }
        return true;
    }

    @Override
  	public boolean PerformKeyDown(int KeyCode) {
        if (KeyCode == 19) Close(-1);
        return true;
  	}

    /**
     * Returns the value cached by the last setMinCena or reSetMinCena call, or 0 if neither has
     * run.
     */
    public static int getMinCena() {
        return minCenaFab;
    }
    public static void setMinCena() {

        // The group property defaults to "a"; only a case-insensitive "b" selects the _b keys, and
        // any other value selects the _a keys.
        String aabt = HCLib.getGlobalProperty("AMP_test_group", "a");
        ceniFab0[0] = Strings.getProperty( "mm_cost_dough_" + ((aabt.equalsIgnoreCase("b")) ? "b" : "a"), 250);
        ceniFab0[1] = Strings.getProperty( "mm_cost_bakery_" + ((aabt.equalsIgnoreCase("b")) ? "b" : "a"), 500);
        ceniFab0[2] = Strings.getProperty( "mm_cost_butcher_" + ((aabt.equalsIgnoreCase("b")) ? "b" : "a"), 850);
        ceniFab0[3] = Strings.getProperty( "mm_cost_barbeque_" + ((aabt.equalsIgnoreCase("b")) ? "b" : "a"), 1700);
        ceniFab0[4] = Strings.getProperty( "mm_cost_creamery_" + ((aabt.equalsIgnoreCase("b")) ? "b" : "a"), 2500);
        ceniFab0[5] = Strings.getProperty( "mm_cost_cheesery_" + ((aabt.equalsIgnoreCase("b")) ? "b" : "a"), 5000);

        // Same doubling as prepare, so the minimum is taken over current prices, not base prices.
        for (int i = 0; i < 6; i++) {
            ceniFab[i]=ceniFab0[i];
            if(fabriki[i]>0) for (int j = 0; j < fabriki[i]; j++) ceniFab[i]=2*ceniFab[i];
        }

        // Starts from 5000000, so if every price is above that, minCenaFab stays 5000000.
        int minCena=5000000;
        for (int i = 0; i < 6; i++) {
            if(minCena>ceniFab[i]) minCena=ceniFab[i];
        }
        minCenaFab = minCena;
    }
    /**
     * Same as setMinCena but keeps the current base prices instead of reloading them, so only
     * changes in fabriki affect the result.
     */
    public static void reSetMinCena() {

        for (int i = 0; i < 6; i++) {
            ceniFab[i]=ceniFab0[i];
            if(fabriki[i]>0) for (int j = 0; j < fabriki[i]; j++) ceniFab[i]=2*ceniFab[i];
        }

        int minCena=5000000;
        for (int i = 0; i < 6; i++) {
            if(minCena>ceniFab[i]) minCena=ceniFab[i];
        }
        minCenaFab = minCena;
    }

}
