/*
 * Shows a modal window whose texts and buttons depend on the saved global property "pigState".
 * ShowForm opens the single registered instance, and OnShow fills the labels: state 1 shows a
 * progress count, any other state shows the total and a price string. The Continue button, the
 * Close button and key 19 move state 2 to 3 and save it. They close with result 67 only after
 * Continue in states 3 or 4. DrawPost draws object 54 itself when the state is 3 or 4 and the flag
 * cached by OnShow is set.
 */
package com.mg.games.ourfarm.menu;

import com.jalrorel.sdk.HCLib;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.gameData;

public class MenuSwinka extends MG_WINDOW {

	/**
	 * Set by the constructor, so ShowForm does nothing until a MenuSwinka has been built.
	 */
	private static MenuSwinka FormThis;
	public static final int WinID = 31;
	public static final int btnCloseID    = 4;
	public static final int btnContinueID = 6;

	public MenuSwinka() {
		super(WinID);
		FormThis = this;
	}

	public static void ShowForm() {
		if (FormThis != null) FormThis.ShowModal();
	}

	@Override
	public boolean OnShow(boolean First) {
		int price = 0;
		int pigState = HCLib.getGlobalProperty("pigState", 0);
		((MG_TEXT)GetObject(3)).setTextStr(MG_ENGINE.getTexts(436));
		MG_ANIMATION anim;

		anim = (MG_ANIMATION)GetObject(8);
		anim.setVisible(false);

		// Unset totals fall back to 7500, so state 1 shows "0 / 7500" before any stars are stored.
		if(pigState == 1) {
			((MG_TEXT)GetObject(2)).setTextStr(HCLib.getGlobalProperty("CurrPigStars",0) + " / " + HCLib.getGlobalProperty("CurrPigVsego",7500));
			((MG_TEXT)GetObject(0)).setTextStr(MG_ENGINE.getTexts(434));
			((MG_TEXT)GetObject(7)).setTextStr(MG_ENGINE.getTexts(437));
		}
		else {
			((MG_TEXT)GetObject(2)).setTextStr("" + (HCLib.getGlobalProperty("CurrPigVsego",7500)));
			((MG_TEXT)GetObject(0)).setTextStr(MG_ENGINE.getTexts(435));
			price = 67;
			((MG_TEXT)GetObject(7)).setTextStr(Main.getPriceStr(price));
		}

		// The else branch resets the parameter to 0, because the same window is reused between
		// languages and shows.
		if (MG_ENGINE.getLanguage() == 9) {
			((MG_TEXT)GetObject(0)).SetParam3(10);
		}
		else {
			((MG_TEXT)GetObject(0)).SetParam3(0);
		}

		((MG_TEXT)GetObject(7)).setVisible(true);

		// The flag is read once per show, and object 54 is hidden so normal drawing skips it and
		// only DrawPost renders it.
		need54 = gameData.GetReklamaNada();
		GetObject(54).setVisible(false);
		return true;
	}

	@Override
	public boolean DrawPost(){
		int pigState = HCLib.getGlobalProperty("pigState", 0);

    	// The state is read again on every frame, so a change made by Continue shows up without
    	// reopening the window.
    	if((pigState == 3 || pigState == 4) && need54) {
   			((MG_TEXT)FormThis.GetObject(54)).setTextStr(MG_ENGINE.getTexts(340));
   			((MG_TEXT)FormThis.GetObject(54)).Draw();
   		}

		return true;
	}

	@Override
	public boolean StartOnce() {
		return true;
	}

	@Override
	public boolean Draw() {
		return true;
	}

	/**
	 * This field is static, so every instance shares it.
	 */
	static private boolean need54 = false;
	@Override
	public boolean Process(int[][] obj_arr, int obj_cnt) {
		int[] element;
		if (obj_arr != null) {
			for(int i=0; i<obj_cnt; i++) {
				element = obj_arr[i];
				// 1 = button released event
				if (element[0] == 1 && element[2] == WinID) {
					if (element[1]==btnContinueID) {
						// The move from 2 to 3 is saved before pigState is read at the next step,
						// so pressing Continue in state 2 ends in Close(67).
						if (HCLib.getGlobalProperty("pigState", 0) == 2	) {
							HCLib.setGlobalProperty("pigState",3);
							HCLib.saveGlobalProperties();
						}
						int pigState = HCLib.getGlobalProperty("pigState", 0);
						if(pigState == 3 || pigState == 4) {
							Close(67);
						}
						else {
							Close();
						}
						}
					else if (element[1]==btnCloseID) {
						// The state is captured before the update, so the check for 4 below sees
						// the old value, and only state 4 starts MenuMapsMain.pigStart before
						// closing.
						int pigState = HCLib.getGlobalProperty("pigState", 0);
						if (pigState == 2) {
							HCLib.setGlobalProperty("pigState",3);
							HCLib.saveGlobalProperties();
							}
						if (pigState == 4) {
							MenuMapsMain.pigStart();
							}
						Close();
						}
					}
				}
			}
		return true;
	}

	@Override
	public boolean PerformKeyDown(int keyCode) {

		// Key 19 takes the same path as the Close button.
		if (keyCode == 19) {

				int pigState = HCLib.getGlobalProperty("pigState", 0);
				if (pigState == 2) {
					HCLib.setGlobalProperty("pigState",3);
					HCLib.saveGlobalProperties();
				}
				if (pigState == 4) {
					MenuMapsMain.pigStart();
				}
				Close();
		}
		return true;
	}

}
