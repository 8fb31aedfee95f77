/*
 * Shows a modal window with two fixed texts. The close button closes it with result 1. The to-farm
 * button closes it with no code and opens MenuOurFarm with true, and key 19 closes it with no code
 * as well.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_TEXT;

public class MenuToUppAnimal extends MG_WINDOW {

	private static MenuToUppAnimal FormThis;
	public static final int WinID = 37;
	private static final int btnCloseID    = 1;
	private static final int btnToFarmID   = 5;

	public MenuToUppAnimal() {
		super(WinID);
		FormThis = this;
	}

	public static void ShowForm() {
		if (FormThis != null) FormThis.ShowModal();
	}

	@Override
	public boolean OnShow(boolean FirstTime) {
		((MG_TEXT)GetObject(3)).setTextStr(MG_ENGINE.getTexts(419));
		((MG_TEXT)GetObject(4)).setTextStr(MG_ENGINE.getTexts(420));
		return true;
	}

	@Override
	public boolean DrawPost(){
		return true;
	}

	@Override
	public boolean StartOnce() {
		return true;
	}

	@Override
	public boolean DoFrame() {
		return  true;
	}

	
	@Override
	public boolean Process(int[][] obj_arr, int obj_cnt) {
		int[] element;
		if (obj_arr != null) {
			for(int i=0; i<obj_cnt; i++) {
				element = obj_arr[i];
				// 1 = button released event
				if (element[0] == 1 && element[2] == WinID) {
					if (element[1]==btnCloseID) {
						// Result 1 is different from the no-argument Close used by the farm button
						// and the key.
						Close(1);
					}
					else if (element[1]==btnToFarmID) {
						// The window closes first, so the farm window opens after this modal is
						// gone.
						Close();
						MenuOurFarm.ShowForm(true);
					}
				}
			}
		}
		return true;
	}

	@Override
	public boolean PerformKeyDown(int keyCode) {
		if (keyCode == 19) {
			Close();
		}
		return true;
	}

}
