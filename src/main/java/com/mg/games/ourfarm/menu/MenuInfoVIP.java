/*
 * Shows a modal info window for one shop unit. ShowForm stores the unit index and purchase state
 * in static fields, then opens the window. OnShow uses them to fill the title, price, picture and
 * description, and sends an analytics event when isBuy is non-zero. DrawPost cycles house frames
 * for units 4 to 9 and draws the tutorial overlay while a lesson is active. DoFrame advances the
 * counter that moves the lesson arrow. Process turns button clicks into a close code the caller
 * reads.
 */
package com.mg.games.ourfarm.menu;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.gameData;

public class MenuInfoVIP extends MG_WINDOW {

	public MenuInfoVIP(){
		super(MenuInfoVIP.WinID);
		FormThis = this;
	}

	/**
	 * Set by the constructor so the static ShowForm can reach the window instance.
	 */
	private static MenuInfoVIP FormThis;

	public static final int WinID = 25;
	private static final int btnCloseID = 4;
	private static final int btnSelectID = 6;

	/**
	 * Static shop-unit index written by ShowForm before ShowModal; it selects a row in every
	 * per-unit table, so it must stay below 23, the row count of textID and correctPos.
	 */
	private static int index;
	private static boolean isVip;
	/**
	 * ShowForm always resets this to 0, so OnShow reads only the first column of textID.
	 */
	private static int level;
	private static int isBuy;
	private MG_SPRITE spr;
	private MG_ANIMATION anim;
	/**
	 * Base x of animation object 12, read once; later offsets are added to it rather than to the
	 * already shifted x.
	 */
	private static int animFirst = -1;

	private static MG_SPRITE glassGraySprite;
	private static MG_SPRITE tutorWndSprite;
	private static MG_SPRITE animalIconSprite;
	private static MG_SPRITE buttonSprite;
	private static MG_SPRITE arrowSprite;
	private static int currentTarget;
	private static long prevTime;
	private static long currentTime;

	private long lastTimeAnim;
	private int animHouse = 0;

	/**
	 * One row per shop unit with text ids, indexed by [index][level].
	 */
	private int[][] textID = {
			{193,193,193,193,193,193},
			{196,196,196,196,196},
			{191,191,191,191,191,191,191,191},
			{198,198,198,198,198},
			{199,205,206,207,208},
			{200,205,206,207,208},
			{201,205,206,207,208},
			{202,205,206,207,208},
			{203,205,206,207,208},
			{204,205,206,207,208},
			{197},
			{231},
			{232},
			{194},
			{195},
			{234},
			{236},
			{238},
			{240},
			{242},
			{244},
			{246},
			{248},
	};

	/**
	 * Per-unit x offset for the picture, added to animFirst.
	 */
	private int[][] correctPos = {
			{-17,0},
			{-10,0},
			{-5,0},
			{-5,0},
			{0,0},
			{0,0},
			{0,0},
			{0,0},
			{0,0},
			{0,0},
			{0,0},
			{-5,0},
			{0,0},
			{-5,0},
			{-5,0},
			{-10,0},
			{-5,0},
			{0,0},
			{-5,0},
			{-15,0},
			{-9,0},
			{-5,0},
			{-9,-10},
			
	};

	private int[][] infoBonus = {
			{0,0,0,0},
			{185,188,189,190},
			{185,188,189,193}
	};
	
	private int[] wellID = {0,6,12,18};

	public boolean StartOnce() {
		glassGraySprite = MG_ENGINE.Render.GetSprite(46);
		tutorWndSprite = MG_ENGINE.Render.GetSprite(69);
		animalIconSprite = MG_ENGINE.Render.GetSprite(68);
		buttonSprite = MG_ENGINE.Render.GetSprite(65);
		arrowSprite = MG_ENGINE.Render.GetSprite(66);
		return true;
	}


	public boolean DrawPost() {
		// Steps animHouse through 0 to 5, at most once per 80 ms.
		if(lastTimeAnim+80<System.currentTimeMillis()){
			animHouse++;
			if(animHouse==6) animHouse = 0;
			lastTimeAnim = System.currentTimeMillis();
		}
		if(index>=4 && index<=9){
			// Six frames per level after an offset of 1: level 2 with animHouse 4 gives frame
			// 2*6+1+4 = 17.
			spr.Draw(420, 180, gameData.shopLevel[index]*6+1+animHouse);
		}
		if(gameData.isLesson!=-1){
			drawLesson(gameData.isLesson);
		}
		return true;
	}

	public static void ShowForm(int currentUnit, int buy) {
		if (FormThis != null) {
			isBuy = buy;
			index = currentUnit;
			isVip = true;
			level = 0;
			FormThis.ShowModal();
		}
	}

	public boolean OnShow(boolean init) {

		MG_TEXT txt = (MG_TEXT) GetObject(7);
		txt.setTextStr(MG_ENGINE.getTexts(gameData.shopInfo[index][2]));
		txt = (MG_TEXT) GetObject(10);
		txt.setTextStr("§ "+Integer.toString(-gameData.shopInfo[index][5]));
		spr = MG_ENGINE.Render.GetSprite(gameData.shopInfoAnim[index][0]);
		anim = (MG_ANIMATION) GetObject(12);
		// Units 4 to 9 take their picture from column 6 and hide object 12; DrawPost draws it
		// instead.
		if(index>=4 && index<=9){
			spr = MG_ENGINE.Render.GetSprite(gameData.shopInfoAnim[index][6]);
		}
		if(animFirst==-1) animFirst = anim.getX();
		anim.setSprite(spr);
		anim.setX(animFirst+correctPos[index][0]);
		// Column is 1 plus: 0 when shopInfo[index][1] is 1, shopLevel-1 when shopLevel equals it,
		// otherwise shopLevel; with shopInfo[index][1]=3, level 3 gives column 3 and level 1 gives
		// column 2.
		anim.setFrame(gameData.shopInfoAnim[index][((gameData.shopInfo[index][1]==1)?0:(gameData.shopLevel[index]==gameData.shopInfo[index][1])?gameData.shopLevel[index]-1:gameData.shopLevel[index])+1]);
		anim.setVisible(index<4 || index>9);
		String textinfo = MG_ENGINE.getTexts(textID[index][level])+"<CR><BL10><F10>"+MG_ENGINE.getTexts(isBuy==0?119:121);
		MG_TEXT info = (MG_TEXT) GetObject(1);
		info.setTextStr(textinfo);
		((MG_TEXT)GetObject(3)).setTextStr("");
		((MG_ANIMATION)GetObject(8)).setFrame(isBuy);
		prevTime = currentTime = System.currentTimeMillis();
		currentTarget = 0;
		if(isBuy!=0){
			DTDCustomEventParameters params = new DTDCustomEventParameters();
			params.add("resource_type",(isBuy==2)?"gems":"coins");
			// For gem shortages the item id is the bare name; for coins it gets the next level
			// appended, e.g. level 2 adds "3".
			params.add("item_id",gameData.shopNameForAnalit[index]+((isBuy==2)?"":(gameData.shopLevel[index]+1)));
			Main.SendD2DEvent("not_enough", params);
		}
		return true;
	}

	public boolean Process(int im[][], int size) {
		if (im != null)
			for (int i = 0; i < size; i++) {
				if ((im[i][0] == 1) && (im[i][2] == WinID)) {
					// While a lesson runs, a close click ends all event handling, so the window
					// stays open.
					if(gameData.isLesson!=-1){
						if(im[i][1]==btnCloseID) return true;
						// In lesson 21 the select click marks the lesson done, saves, and then
						// still reaches the close logic below.
						if((gameData.isLesson==21) && (im[i][1]==btnSelectID)){
							gameData.lessonState[gameData.isLesson]=1;
							gameData.isLesson=-1;
							gameData.saveUserData();
						}
					}
					if (im[i][1] == btnCloseID)
						Close(-1);
					// isBuy 2 closes with -2; otherwise the unit index is returned.
					if (im[i][1] == btnSelectID){
						if(isBuy==2){
							Close(-2);
						} else {
							Close(index);
						}
					}
				} 
			}
		return true;
	}


	private void drawLesson(int ind){
		int TutorX = gameData.lessonInfo[ind][2];
		int TutorY = gameData.lessonInfo[ind][3];
		// Lesson 7 uses a wider 700x280 cut-out; every other lesson uses 250x250.
		if(ind==7){
			drawGrayHoleScreen(TutorX, TutorY, 700, 280);
		} else {
			drawGrayHoleScreen(TutorX, TutorY, 250, 250);
		}

		int TutorPanX = gameData.lessonInfo[ind][0];
		int TutorPanY = gameData.lessonInfo[ind][1];

		tutorWndSprite.Draw(TutorPanX+60, TutorPanY+17, 0);
		animalIconSprite.Draw(TutorPanX, TutorPanY-2, gameData.lessonInfo[ind][5]);
		String str = MG_ENGINE.Texts[gameData.lessonInfo[ind][4]];
		MG_ENGINE.Render.DrawText(str, 0, TutorPanX+110, TutorPanY+40, 280, 190, 0, 0, 1, 0);

		// When lessonInfo column 6 is -1 a button image is drawn; otherwise an arrow is drawn
		// above the target, with its y offset taken from Util.getCicle of currentTarget.
		if(gameData.lessonInfo[gameData.isLesson][6]==-1){
			buttonSprite.Draw(TutorPanX+156, TutorPanY+116, 0);
		} else {
			arrowSprite.Draw(TutorX-30, TutorY-110+Util.getCicle(currentTarget, 20, 280), 0);
		}
	}



	/**
	 * Dims the screen except for a w by h window centred on (x,y). It draws five rectangles, each
	 * on its own vertex slot: the window itself, then bands above, left, right and below. For
	 * x=400, y=300, w=h=250, the window starts at (275,175). The bands are widened by w or h past
	 * the farm size so they reach the screen edges.
	 */
	public void drawGrayHoleScreen(int x,int y,int w, int h) {
		int x1=x-w/2;
		int y1=y-h/2;
		int w1=paramFarm.param[paramFarm.WIDTH_FARM]+w;
		int h1=paramFarm.param[paramFarm.HEIGHT_FARM]+h;

		glassGraySprite.getVertex().setRect(0, 0,0,w,h);
		glassGraySprite.Draw(x1,y1,0);

		glassGraySprite.getVertex().setRect(1, 0,0,w1,y1);
		glassGraySprite.Draw(0,0,1);

		glassGraySprite.getVertex().setRect(2, 0,0,x1,h1);
		glassGraySprite.Draw(0,y1,2);

		glassGraySprite.getVertex().setRect(3, 0,0,w1,h);
		glassGraySprite.Draw(x1+w,y1,3);

		glassGraySprite.getVertex().setRect(4, 0,0,w1,h1);
		glassGraySprite.Draw(x1,y1+h,4);

	}

	public boolean DoFrame() {
		// Adds the steps Util.lengthStep gives for the time since the last frame; prevTime is
		// reset so each interval is counted once.
		int delt = Util.lengthStep(prevTime, System.currentTimeMillis(), 70);
		prevTime = System.currentTimeMillis();
		currentTarget += delt;
		return true;

	}

	public boolean PerformKeyDown(int KeyCode) {
		// Key code 19 closes with -1, the same result as the close button.
		if (KeyCode==19) {
			Close(-1);
		}
		return true;
	}

}
