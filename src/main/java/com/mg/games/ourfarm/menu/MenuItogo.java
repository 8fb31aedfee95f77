/*
 * Shows an end-of-round summary of collected products. OnShow calls prepare, which reads the store
 * unit's counts from the running game and packs every non-zero product into the leftmost free
 * slots, hiding unused slots. The continue button closes the window. It first records a completed
 * game and sends an analytics event when the tutorial is finished.
 */
package com.mg.games.ourfarm.menu;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.game.farm.Game;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.game.farm.storeUnit;

public class MenuItogo extends MG_WINDOW {

	public MenuItogo(){
		super(MenuItogo.WinID);
		FormThis = this;
	}

	private static MenuItogo FormThis;

	public static final int WinID = 46;
	public static final int btnContID = 33;
	public static final int btnCloseID = 38;

	/**
	 * Object ids of the count texts for the ten display slots, in left-to-right order.
	 */
	private static final int[] txtKolvo = {4,7,10,13,16,19,22,25,28,31};
	private static final int[] animProd = {5,8,11,14,17,20,23,26,29,32};
	/**
	 * Maps a product number to its frame; the same product-indexed order is used by shiftX.
	 */
	private static final int[] kadrProd = {0,1,2,3,4,5,6,7,8,17};
	private static final short[] shiftX = {-3,0,0,0,0,-3,-3,-3,0,0};
	public static int[] kolvo = {0,0,0,0,0,0,0,0,0,0}; 
	/**
	 * Base x of each slot picture, captured in StartOnce so the per-product shifts never add up
	 * across shows.
	 */
	private static short[] prodX = {0,0,0,0,0,0,0,0,0,0}; 

	public static void ShowForm(){
		if (FormThis != null) {
			FormThis.ShowModal();
		}
	}

	public boolean StartOnce() {
		for(int i=0;i<10;i++) prodX[i] = ((MG_ANIMATION)GetObject(animProd[i])).getDrawCx();
		return true;
	}

	public boolean Draw() {
		Util.DrawRamka(175, 57, 21, 9);
		return true;
	}

	public boolean prepare() {
		GetObject(btnCloseID).setVisible(false);
		((MG_TEXT)GetObject(1)).setTextStr(MG_ENGINE.getTexts(483));
		((MG_TEXT)GetObject(2)).setTextStr(MG_ENGINE.getTexts(484));
		((MG_TEXT)GetObject(btnContID+1)).setTextStr(MG_ENGINE.getTexts(457));
		for(int i=0;i<10;i++){
			kolvo[i] = 0;
		}
		Game game=((GameMenu)MG_ENGINE.UI.getWindow(GameMenu.winID)).game;
		for(int i=0;i<10;i++){
			kolvo[i] = ((storeUnit)game.unit[game.storeID]).info[i];
		}
		// Slot 9 also counts info[16], so it shows the sum of two store entries.
		kolvo[9] += ((storeUnit)game.unit[game.storeID]).info[16];
		int count=0;
		// Compacts the list: if only products 1 and 3 are non-zero, slot 0 shows product 1 and
		// slot 1 shows product 3.
		for(int i=0;i<10;i++){
			if(kolvo[i]>0){
				((MG_TEXT)GetObject(txtKolvo[count])).setTextStr("x"+kolvo[i]);
				((MG_ANIMATION)GetObject(animProd[count])).setFrame(kadrProd[i]);
				((MG_ANIMATION)GetObject(animProd[count])).setDrawCx(prodX[count]+shiftX[i]);
				((MG_TEXT)GetObject(txtKolvo[count])).setVisible(true);
				((MG_ANIMATION)GetObject(animProd[count])).setVisible(true);
				count++;
			}
		}
		// Hides every slot past the last filled one, so items from an earlier show do not remain.
		while(count<10){
			((MG_TEXT)GetObject(txtKolvo[count])).setVisible(false);
			((MG_ANIMATION)GetObject(animProd[count])).setVisible(false);
			count++;
		}
		return true;
	}

	public boolean DrawPost() {
		return true;
	}

	public boolean OnShow(boolean init) {
		prepare();
		return true;
	}

	public boolean Process(int im[][], int size) {
		if(im!=null)
		for (int i = 0; i < size; i++) {
			if ((im[i][0] == 1) && (im[i][2] == WinID)) {
				if (im[i][1] == btnContID) {
					if(MenuNewMode.TutorialComplited){
						// Only a round ending in MODE_FINISH_TORPER raises the saved game count;
						// the event type is "full" for it and "early" otherwise.
						if(Game.mode==Game.MODE_FINISH_TORPER){
							MenuNewMode.vsegoIgr++;
							MenuNewMode.saveAllMM();
						}
						// The analytics call sits in a try block so a failure there cannot stop
						// the window from closing.
						try{
							DTDCustomEventParameters params = new DTDCustomEventParameters();
							params.add("type", ((Game.mode==Game.MODE_FINISH_TORPER)?"full":"early"));
							Main.SendD2DEvent("mm_level_complete", params);
						} catch (Exception e){};
					}
					Close(-1);
				}
			}
		}
		return true;
	}
	
  public boolean PerformKeyDown(int KeyCode) {
    if (KeyCode==19){
      Close(-1);
    }
    return true;
  }

	@Override
	public boolean DoFrame() {
		return true;
	}

	@Override
	public boolean OnClose() {
		return true;
	}

}
