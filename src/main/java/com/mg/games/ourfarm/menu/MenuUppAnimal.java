/*
 * Shows the purchase of one level for an animal index. OnShow builds the title, the
 * remaining-level counts and the price from the animal's current level in MenuOurFarm.animaLev. It
 * also sends a "not_enough" analytics event when gameData.money is below the price. Select raises
 * the level and closes with the animal index if the player can afford it, or closes with 10
 * otherwise. Close and key 19 return -1. StartOnce sets up the sprite and the axis correction that
 * DrawPost uses.
 */
package com.mg.games.ourfarm.menu;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.gameData;

public class MenuUppAnimal extends MG_WINDOW {

	private static MenuUppAnimal FormThis;
	public static final int WinID = 38;
	private static final int btnCloseID    = 4;
	private static final int btnSelectID   = 6;
	private static int animalID;
	private static MG_SPRITE animalAnim;
	/**
	 * Indexed by the current level, so the level must be 0–4 whenever the window is shown or
	 * Select is pressed.
	 */
	public static int[] prices = new int[]{30000, 50000, 90000, 150000, 250000}; // список цен
	/**
	 * Each row is indexed by animalID, and only indices 0–3 exist.
	 */
	private static int[][] parami = new int[][] {
	//	titl, desc, ind, x, y
		{425, 422, 0, 411, 170},
		{425, 423, 1, 400, 170},
		{425, 424, 2, 402, 160},
		{425, 422, 3, 402, 165},
	};

	/**
	 * Set in StartOnce to the ratio of the larger to the smaller draw scale, so it is at least 1.
	 * When both scales are equal, typeScale stays 0 and no correction is applied.
	 */
	private static float scaleTut = 0;
	private static int typeScale = 0;

	public MenuUppAnimal() {
		super(WinID);
		FormThis = this;
	}

	public static void ShowForm(int id) {

		if (FormThis != null) {
			animalID = id;
			FormThis.ShowModal();
		}
	}

	@Override
	public boolean OnShow(boolean FirstTime) {
		((MG_TEXT)GetObject(7)).setTextStr(MG_ENGINE.getTexts(parami[animalID][0]));
		String text = "";

		// For example, level 2 shows 5-2 = 3.
		text = GameUtility.replaceText(MG_ENGINE.getTexts(421), "%n", "" + (5 - MenuOurFarm.animaLev[animalID]));
		text +="^";
		// IDs 3 and above read row 6 of animalObject. A column 10 value of 6 at level 2 shows
		// 6-2-1 = 3.
		text += GameUtility.replaceText(MG_ENGINE.getTexts(parami[animalID][1]), "%n", ""+(paramFarm.animalObject[animalID >= 3 ? 6 : animalID][10] - MenuOurFarm.animaLev[animalID] -1));
		((MG_TEXT)GetObject(3)).setTextStr(text);

		((MG_ANIMATION) GetObject(1)).setFrame(MenuOurFarm.animaLev[animalID]+1);

		((MG_ANIMATION) GetObject(1)).setVisible(false);

		((MG_TEXT)GetObject(10)).setTextStr(""+prices[MenuOurFarm.animaLev[animalID]]);

		if(prices[MenuOurFarm.animaLev[animalID]] > gameData.money) {

			DTDCustomEventParameters d2dParam = new DTDCustomEventParameters();
			d2dParam.add("resource_type", "coins");
			// The item id is the animal's analytics name plus the same remaining count, for
			// example "_3" at level 2.
			d2dParam.add("item_id", MenuOurFarm.namesFoAnimToAmpl[animalID]+"_"+(5 - MenuOurFarm.animaLev[animalID]));
			Main.SendD2DEvent("not_enough", d2dParam);
		}
		return true;
	}

	@Override
	public boolean DrawPost(){
		int dcx, dcy;
		
		animalAnim.Draw(parami[animalID][3], parami[animalID][4], parami[animalID][2]);

		MG_ANIMATION anim = ((MG_ANIMATION) GetObject(1));

    	if(typeScale == 1){
	    	dcx = anim.getDrawCx();
    		// Only the y position is multiplied; for example, scaleTut 1.5 turns drawCy 100 into
    		// 150.
    		dcy = (int) (anim.getDrawCy()*scaleTut);
    		anim.getSprite().DrawXX(dcx, dcy, anim.getFrame());
    	}
    	else if(typeScale == 2){
	    	dcx = (int) (anim.getDrawCx()*scaleTut);
    		dcy = anim.getDrawCy();	    	
    		anim.getSprite().DrawXX(dcx, dcy, anim.getFrame());
    	}
    	else {
    		dcx = anim.getDrawCx();
    		dcy = anim.getDrawCy();
    		anim.getSprite().Draw(dcx, dcy,anim.getFrame());
    	}

		return true;
	}
	@Override
	public boolean StartOnce() {
		animalAnim = MG_ENGINE.Render.GetSprite(248);

		float scaleX = MG_DRAW_DRIVER.getScaleX();
		float scaleY = MG_DRAW_DRIVER.getScaleY();

		if(scaleX < scaleY) {
			scaleTut = scaleY/scaleX;
			typeScale = 1;
		}
		else if(scaleY < scaleX) {
			scaleTut = scaleX/scaleY;
			typeScale = 2;
		}

		((MG_TEXT)GetObject(10)).setColor(0xFF7A4E27);
		((MG_TEXT)GetObject(10)).enableColor(true);

		return true;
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
						Close(-1);
					}
					else if (element[1]==btnSelectID) {
						// Money is checked again at press time, because it may differ from the
						// value checked in OnShow.
						if(prices[MenuOurFarm.animaLev[animalID]] <= gameData.money) {
							// The level is raised before closing, so the caller gets the animal
							// index as the result with the new level already stored.
							MenuOurFarm.animaLev[animalID]++;
							Close(animalID);
						}else{
							Close(10);
						}

					}
				}
			}
		}
		return true;
	}

	@Override
	public boolean PerformKeyDown(int keyCode) {
		if (keyCode == 19) {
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
