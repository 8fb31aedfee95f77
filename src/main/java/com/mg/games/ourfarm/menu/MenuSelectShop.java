/*
 * A shop-selection window that sends each button to the matching shop, MenuKopilka, booster or
 * farm window. StartOnce runs first: it places the sale ribbon from object 1 and widens buttons 17
 * and 18. OnShow and Draw refresh the money and VIP coin texts. DoFrame queues and shows a lesson
 * and runs the sale timer. DrawPost then draws the ribbon, sale badges and the notification over
 * the frame.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameConfig;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.gameData;

public class MenuSelectShop extends MG_WINDOW {
	public static final int WinID = 6;
	/**
	 * Holds the last constructed instance; ShowForm does nothing until the constructor has run.
	 */
	private static MenuSelectShop FormThis = null;
	
	/**
	 * Set only in StartOnce and read only in DrawPost, so the ribbon lands at 0,0 if DrawPost runs
	 * before StartOnce.
	 */
	private static int banticX = 0;
	private static int banticY = 0;
	
	private MG_SPRITE backSprite;
	
	public MenuSelectShop() {
		super(WinID);
		FormThis = this;
	}

	public static void ShowForm() {
		if (FormThis != null) {
			FormThis.Show();
		}
	} 
	
	@Override
	public boolean StartOnce() {
		
		
		MG_ANIMATION b1 = (MG_ANIMATION) GetObject(1);
		int [] rects = b1.getSprite().getVertex().getRectVertexPos(3);
		
		
		// Centres sprite 188 over rectangle 3 of object 1: with rect x 100, width 200 and sprite
		// width 80, banticX = 100 + 100 - 40 = 160; banticY sits 20 px above the rect top.
		banticX = rects[0] + rects[2]/2 - MG_ENGINE.Render.GetSprite(188).getWidth()/2;
		banticY = rects[1]  - 20;
		

		backSprite = MG_ENGINE.Render.GetSprite(146);

		// widen buttons 17 and 18 by 130 px
        MG_BUTTON b = (MG_BUTTON) FormThis.GetObject(17);
        short [] acr = b.getActiveArea();
        // The third active-area entry grows with the width so the clickable region matches the
        // wider button; the int sum must be cast back to short.
        b.setActiveArea(new short[]{acr[0], acr[1], (short) (acr[2] + 130), acr[3]});
        b.setWidth(b.getWidth()+130);
		
        b = (MG_BUTTON) FormThis.GetObject(18);
        acr = b.getActiveArea();
        b.setActiveArea(new short[]{acr[0], acr[1], (short) (acr[2] + 130), acr[3]});
        b.setWidth(b.getWidth()+130);
        // Unlike button 17, button 18 also shifts its draw x left by 130.
        b.setDrawCx(b.getDrawCx()-130);
        
		return true;
	}
	
	@Override
	public boolean PerformKeyDown(int nKey) {
		// Key 19 leaves for MenuMapsMain, the same target as button 8.
		if (nKey == 19) {
			MenuMapsMain.ShowForm(false);
		}
		return true;
	}

	@Override
	public boolean OnShow(boolean bFirstTime) {
		
		setParameters();
		return true;
	}

	@Override
	public boolean OnClose() {
		return true;
	}
	

	
	@Override
	public boolean Draw() {
		// Called on every Draw so the totals follow changes made by other windows, not only on
		// show.
		setParameters();
		backSprite.Draw(0, 0, 0, 0, 0, 131072, 131072, 0);
		return true;
	}

	@Override
	public boolean DoFrame() {
		testLesson();
		if (gameData.isLesson != -1) {
			GameUtility.showLesson(gameData.isLesson);
			gameData.isLesson = -1;
		}
		if (Main.isInitComplete && !Main.detailki.isEmpty())
			Main.processSaleTime();
		return true;
	}

	private void setParameters() {
		((MG_TEXT) FormThis.GetObject(10)).setTextStr(Integer.toString(gameData.money)); // немного хардкода, надо будет переделать
		((MG_TEXT) FormThis.GetObject(0)).setTextStr(Integer.toString(gameData.Game_VIPCOIN));
	}

	@Override
	public boolean Process(int[][] Action, int nCount) {
		if (Action != null) {
			for (int i = 0; i < nCount; i++) {
				// Only entries of kind 1 addressed to this window are handled, with field 1 as the
				// button id; matching entries run in order, so one batch can open several windows.
				if (Action[i][0] == 1 && Action[i][2] == WinID) {
					int btnId = Action[i][1];
					if (btnId == 8) {
						MenuMapsMain.ShowForm(false);
					}
					else if (btnId == 13) {
						MenuShop.ShowForm(1);
					}
					else if (btnId == 7) {
						MenuShop.ShowForm(2);
					}
					else if (btnId == 11) {
						MenuShop.ShowForm(3);
					}
					else if (btnId == 12) {
						MenuKopilka.ShowForm();
					}
					else if (btnId == 21) {
						MenuBoosters.ShowFormBooster();
					}
					else if (btnId == 18) {
						MenuKopilka.ShowForm(2);
					}
					else if (btnId == 17) {
						MenuKopilka.ShowForm(3);
					}
					else if (btnId == 22) {
						MenuOurFarm.ShowForm();
					}

				}
			}
		}
		return true;
	}
	
	/**
	 * Lesson 58 fires once: while its state is 0 and getNextLevel(0) returns 4, it is queued in
	 * isLesson, marked 1 and saved; DoFrame then shows it and resets isLesson to -1.
	 */
	private static void testLesson() {
		if (gameData.lessonState[58] == 0) {
			int nLevel = gameData.getNextLevel(0);
			if (nLevel == 4) {
				gameData.isLesson = 58;
				gameData.lessonState[58] = 1;
				gameData.saveUserData();
			}
		}
	}

	@Override
	public boolean DrawPost() {	
		
		if (MenuMapsMain.estActii || Main.SALE30 || Main.SALE50 || Main.SALE80) {
			MG_ENGINE.Render.GetSprite(188).Draw(banticX, banticY, 0);
			String str = MG_ENGINE.getTexts(405);
			int w = MG_ENGINE.Render.GetFont(7).GetWidthString(str);
			// Centres the string on the ribbon: the ribbon centre minus half the measured width,
			// with w >> 1 halving it.
			GameConfig.drawText(str, 7, banticX + MG_ENGINE.Render.GetSprite(188).getWidth()/2 - (w >> 1), banticY + 6);
			
		}
		
		if (MenuOurFarm.needVoDom()) {
			MenuMapsMain.processVo();
			MenuMapsMain.drawNotif(926, 503, 4);
		}
		
		// Badge sprite 271 appears at x 202 when a sale covers any of ids 6, 8, 9, 10 or 11, and
		// at x 786 for ids 1 to 5.
		if (MenuKopilka.isSale() && (MenuKopilka.isSaleFor(6) || MenuKopilka.isSaleFor(8) || MenuKopilka.isSaleFor(9) || MenuKopilka.isSaleFor(10) || MenuKopilka.isSaleFor(11))) {
			MG_ENGINE.Render.GetSprite(271).Draw(202, 19, 0);
		}
		
		if (MenuKopilka.isSale() && (MenuKopilka.isSaleFor(1) || MenuKopilka.isSaleFor(2) || MenuKopilka.isSaleFor(3) || MenuKopilka.isSaleFor(4) || MenuKopilka.isSaleFor(5))) {
			MG_ENGINE.Render.GetSprite(271).Draw(786, 19, 0);
		}
		return true;
	}

	@Override
	public boolean OnModalWinClose(int wnd_id, int button_id) {
		if (wnd_id == 23) {
			if (button_id != -1) {
				// Only closing modal window 23 with the LESSON_TO_OURFARM button opens the farm;
				// -1 and other buttons are ignored.
				if (button_id == gameData.LESSON_TO_OURFARM) {
					MenuOurFarm.ShowForm();
				}
			}
		}
		return true;
	}

}
