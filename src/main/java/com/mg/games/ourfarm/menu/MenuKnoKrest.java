/*
 * Shows a one-button message dialog whose texts and actions depend on the mode in kto. Mode 1
 * exits the application on any click or close, and its continue button also opens a fixed web
 * address. Mode 3 either clears a profile email or starts a product purchase. Other modes only
 * close. prepare picks the texts and vertically centres the message, and it runs on show and on
 * every Draw.
 */
package com.mg.games.ourfarm.menu;

import com.jalrorel.sdk.HCLib;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_SYSTEM;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.AlarmSP;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.Profile;
import com.mg.games.ourfarm.gameData;

public class MenuKnoKrest extends MG_WINDOW {

	public MenuKnoKrest(){
		super(MenuKnoKrest.WinID);
		FormThis = this;
	}

	private static MenuKnoKrest FormThis;

	public static final int WinID = 40;
	public static final int btnContinueID = 4;

	/**
	 * Top y of message object 2, captured once so centring always starts from the same base.
	 */
	private static int yTxtDl = -1;
	private static int kto;
	private static int index = -1;
	
	/**
	 * Leaves index unchanged, so mode 3 uses the index from the last two-argument call.
	 */
	public static void ShowForm(int type){
		kto = type;
		if (FormThis != null) {
			FormThis.ShowModal();
		}
	}

	public static void ShowForm(int type, int KuplennoyProdAss){
		kto = type;
		index = KuplennoyProdAss;
		if (FormThis != null) {
			FormThis.ShowModal();
		}
	}
	
	public boolean StartOnce() {
		if(yTxtDl<0) yTxtDl = ((MG_TEXT)GetObject(2)).getDrawCy();
		return true;
	}

	public boolean Draw() {
		prepare();
		return true;
	}

	public boolean prepare() {
		String txt = MG_ENGINE.getTexts((kto==1?442:(kto==2?451:452)));
		int len=MG_ENGINE.Render.GetFont(1).GetRowCount(txt, ((MG_TEXT)GetObject(2)).getWidth());
		int fontcy=MG_ENGINE.Render.GetFont(1).getFontHeight();
		int h=((MG_TEXT)GetObject(2)).getHeight();
		// Centres the rows inside the box: a 100-pixel box with 3 rows of 20 pixels gives an
		// offset of (100-60)/2 = 20.
		int Yh=yTxtDl+(h-len*fontcy)/2;
		((MG_TEXT)GetObject(2)).setDrawCy(Yh);
		((MG_TEXT)GetObject(2)).setTextStr(txt);
		txt = MG_ENGINE.getTexts((kto==1?443:(kto==2?78:260)));
		((MG_TEXT)GetObject(5)).setTextStr(txt);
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
				// In mode 1 every click of this window saves data and exits; only the continue
				// button also opens the address.
				if(kto==1){
					gameData.saveUserData();
					if(im[i][1]==btnContinueID){
						gameData.saveUserData();
						MG_SYSTEM.openURL("https://play.google.com/store/apps/details?id=com.jalrorel.game.free.jollydaysfarm");
					}
					if (Main.isInitComplete){
						HCLib.setGlobalProperty("timeForRef", System.currentTimeMillis());
						HCLib.saveGlobalProperties();
					}
					AlarmSP.EventsOnPause();
					MG_ENGINE.MainView.Exit();
				} else if (kto==3){
					if(im[i][1]==btnContinueID){
						Profile.active.setEmail(null, index);
						Close(1);
					} else {
						HCLib.setGlobalProperty("Yoo_Email", "*");
						HCLib.saveGlobalProperties();
						Profile.buyProduct(index, -1);
					}
				} else {
					if(im[i][1]==btnContinueID)
						Close(1);
				}
			}
		}
		return true;
	}

	@Override
	public boolean OnClose() {
		// Mode 1 also exits here, so closing by key code 19 ends the application just as a click
		// does.
		if(kto==1){
			if (Main.isInitComplete){
				HCLib.setGlobalProperty("timeForRef", System.currentTimeMillis());
				HCLib.saveGlobalProperties();
			}
			AlarmSP.EventsOnPause();
			MG_ENGINE.MainView.Exit();
		}
		return true;
	}

	public boolean PerformKeyDown(int KeyCode) {
		if (KeyCode==19){
			Close();
		}
		return true;
	}

	public boolean DrawPost() {
		return true;
	}
}
