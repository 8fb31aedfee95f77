/*
 * Shows a gift window for a gold amount and a gem amount passed to ShowForm. OnShow resets the
 * grant state. The Select button calls podarit once: it adds the amounts to gameData, spawns
 * flying items through MenuMapsMain, adds to the analytics sums and saves. DoFrame then steps
 * those items for wndLockCNT frames and closes. DrawPost draws both amounts when both are
 * positive, and draws the flying items while the grant is active.
 */
package com.mg.games.ourfarm.menu;

import com.jalrorel.sdk.HCLib;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.gameData;

public class MenuTJgift extends MG_WINDOW {

	private static MenuTJgift FormThis;
	public static final int WinID = 42;
  private static final int btnSelectID   = 2;
  

  /**
   * 0 means nothing has been granted in this showing, 1 means podarit has run and the closing
   * countdown is active.
   */
  private static int stateTJwin;

  /**
   * Taken from animation object 0 in StartOnce, this is the origin for the points where the items
   * fly out.
   */
  private static int xCry, yCry;
  
  private static int kolvoGold = 0;
  private static int kolvoGem = 0;
  
  /**
   * The number of DoFrame calls between granting and closing.
   */
  private static final int wndLockCNT = 41;
  private static int wndLock;


	public MenuTJgift() {
		super(WinID);
		FormThis = this;
	}

	@Override
	public boolean StartOnce() {
		MG_ANIMATION tjWdwCryAnm;

		tjWdwCryAnm = (MG_ANIMATION)GetObject(0);
		xCry = tjWdwCryAnm.getDrawCx();
		yCry = tjWdwCryAnm.getDrawCy();
		return true;
	}
	@Override
	public boolean DrawPost(){

    	// With both amounts positive, OnShow hides object 3 and two lines are drawn at its place,
    	// 13 px above and below its centre; for example, a centre y of 200 gives 187 and 213.
    	if(kolvoGold>0 && kolvoGem>0) {
        	int color = ((MG_TEXT)GetObject(3)).GetFontID();
    		MG_ENGINE.Render.DrawText("~ " + kolvoGold, color, ((MG_TEXT)GetObject(3)).getDrawCx(), ((MG_TEXT)GetObject(3)).getDrawCy()-13, ((MG_TEXT)GetObject(3)).getWidth(), ((MG_TEXT)GetObject(3)).getHeight(), 2, 0,1,0);
    		MG_ENGINE.Render.DrawText("§ " + kolvoGem, color,((MG_TEXT)GetObject(3)).getDrawCx(), ((MG_TEXT)GetObject(3)).getDrawCy()+13, ((MG_TEXT)GetObject(3)).getWidth(), ((MG_TEXT)GetObject(3)).getHeight(), 2, 0,1,0);

    	}

		if (stateTJwin == 1 && MenuMapsMain.animationLetit!=null) {
			for (int i = 0; i < MenuMapsMain.animationLetit.length; i++) {
				// Drawing stops at the first entry whose column 12 is positive. Each earlier entry
				// uses sprite column 10 at columns 8 and 9 with frame column 11.
				if (MenuMapsMain.animationLetit[i][12]>0) break;
				int x = MenuMapsMain.animationLetit[i][8];
				int y = MenuMapsMain.animationLetit[i][9];
				MG_ENGINE.Render.GetSprite(MenuMapsMain.animationLetit[i][10]).Draw(x, y, MenuMapsMain.animationLetit[i][11]);
			}
		}

		return true;
	}

	public static void ShowForm(int _kolvoGold, int _kolvoGem) {
		if(FormThis != null) {
			kolvoGold = _kolvoGold;
			kolvoGem = _kolvoGem;
			FormThis.ShowModal();
			// Runs after ShowModal, sends the launch flag as a user property once, then clears it
			// so later gifts skip it.
			if (Main.Need_lanched_from_fff) {
				Main.setD2DSomeUserProp("lanched_from_fff",true);
				Main.Need_lanched_from_fff=false;
			}
		}
	}

	@Override
	public boolean OnShow(boolean FirstTime) {

    	MG_TEXT message;

    	wndLock=0;

		stateTJwin = 0;

		message = (MG_TEXT) GetObject(7);
    	message.setTextStr(MG_ENGINE.getTexts(430));

    	// Object 3 is visible only when at most one amount is positive. When both are positive,
    	// the gem text below overwrites the gold text, but it is hidden.
    	GetObject(3).setVisible(kolvoGold <= 0 || kolvoGem<=0);

    	if(kolvoGold>0) {
        	((MG_TEXT)GetObject(3)).setTextStr("~ " + kolvoGold);
    	}
    	if(kolvoGem>0) {
        	((MG_TEXT)GetObject(3)).setTextStr("§ " + kolvoGem);
    	}

		return true;
	}

	@Override
	public boolean Process(int[][] obj_arr, int obj_cnt) {
		int[] element;
		int ElemCnt;

		if (obj_arr != null) {
			ElemCnt  = obj_cnt;
			for(int i=0; i<ElemCnt; i++) {
				element = obj_arr[i];
				// 1 = button released event
				if ((element[0] == 1) && (element[2] == WinID)) {
					if (element[1]==btnSelectID) {
                       			// This guard stops repeated presses from granting the gift twice.
                       			if(stateTJwin == 0) {
                      			    	stateTJwin = 1;
								podarit();
								wndLock = wndLockCNT;
                       			}
               		}
				}
			}
		}
		return true;
	}

	@Override
	public boolean DoFrame() {
		// After 41 frames of stepping and collecting the flying items, wndLock reaches 0 and the
		// window closes itself.
		if (stateTJwin == 1 && wndLock>0) {
			wndLock--;
			MenuMapsMain.nextLetit();
			MenuMapsMain.gcLetit();
			if (wndLock<=0) Close();
		}
		return true;
	}

	@Override
	public boolean PerformKeyDown(int keyCode) {
		if (keyCode == 19) {
			// The key grants the gift if it has not been granted yet, then closes at once without
			// the countdown.
			if (stateTJwin == 0) podarit();
			Close();
		}
		
		return true;
	}

	private void podarit() {
		
		// Each positive amount is credited on its own. The gold items start at xCry+143, yCry+147
		// (220-97+20 and 167-20).
		if(kolvoGem>0) {
			gameData.Game_VIPCOIN += kolvoGem;
			MenuMapsMain.addLetit5Mon(xCry + 40, yCry + 255, 0);
			HCLib.setGlobalProperty("AMP_sum_earn_gems", HCLib.getGlobalProperty("AMP_sum_earn_gems", 0)+kolvoGem);
			Main.SendD2DAddEvent(true,"push_gift", kolvoGem);
		}
		if(kolvoGold >0) {
			gameData.money += kolvoGold;
			MenuMapsMain.addLetit5Mon(xCry + 220 - 97 + 20, yCry + 167 - 20, 1);
			HCLib.setGlobalProperty("AMP_sum_earn_coins", HCLib.getGlobalProperty("AMP_sum_earn_coins", 0)+kolvoGold);
			Main.SendD2DAddEvent(false,"push_gift", kolvoGold);
		}
		// Properties and user data are saved once, after both currencies have been applied.
		HCLib.saveGlobalProperties();
		gameData.saveUserData();
	}

	@Override
	public boolean OnClose() {
		return true;
	}

}
