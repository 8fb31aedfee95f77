/*
 * Shows a modal window listing a level's targets with their progress, and offers to continue using
 * a time bonus or to buy one. ShowForm stores the level and target rows in statics and sets
 * FWevent. FWevent is 1 when a special event is active at a stage up to 19 and this level earned
 * event points; otherwise it is 0. prepare lays out the widgets for the current FWevent and bonus
 * state, DrawPost draws the targets and event summary over them, and Process or key 19 drive the
 * transitions. Closing in state 1 moves to state 2, a reward screen with a full progress bar, when
 * the event total reaches the stage threshold. DoFrame drops back to state 0 when the event's end
 * time passes and re-lays out once a purchased bonus arrives.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_FONT;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_PROGRESSBAR;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameConfig;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Profile;
import com.mg.games.ourfarm.game.farm.Game;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.gameData;

public class MenuNeedTime extends MG_WINDOW
{
	public static final int	WinID 			= 24;
	
	public static final int btnContinueID 	= 2;
	public static final int btnCloseID 		= 6;
	
	/**
	 * Instance used by the static ShowForm; if no window was ever constructed, ShowForm opens
	 * nothing.
	 */
	private static MenuNeedTime FormThis;
	
	private MG_FONT fnt;
	
	public static int levelIndex;
	/**
	 * Each row is read by index: 0 selects the drawing branch, 1 the image frame, 3 and 2 the
	 * "x/y" text, 4 the completion frame, and 5 the product frame.
	 */
	private static int[][] target;
	private static int targetN;
	/**
	 * Loaded in StartOnce and drawn in DrawPost, so StartOnce must run before the first draw.
	 */
	private static MG_SPRITE  targetSprite, targetImgSprite, completeImgSprite,
							  kabanImgSprite, pirogImgSprite;
	/**
	 * 1 when a time bonus is available, 0 when one must be bought; it picks which of containers 4
	 * and 9 is shown and what Continue does.
	 */
	private int type;
	
	/**
	 * Target strip origin x and y, usable width, and width of one target cell.
	 */
	private int[] posTarget = {320, 105, 400, 90};

	/**
	 * 0 for no event, 1 for event points shown, 2 for the reward screen; only ShowForm, the close
	 * paths and DoFrame change it.
	 */
	private static int	FWevent;

	public MenuNeedTime()
	{
		super(WinID);
		FormThis = this;
	}

	public static void ShowForm(int level, int[][] obj) {
		levelIndex = level;
		targetN = obj.length;
		target = obj;
		FWevent = 0;
		// Event state 1 needs an active event, a stage index of 19 or less, FW_logika 1 and a
		// positive level total.
		if (MenuMapsMain.FW_eventState > 0 && MenuMapsMain.FW_itap <= 19) {
			if (MenuMapsMain.FW_logika == 1) {
				if (Game.FWitogoLevel > 0) FWevent = 1;
			}
		}

		if (FormThis != null) FormThis.ShowModal();
	}
	
	public boolean StartOnce() {
		fnt = MG_ENGINE.Render.GetFont(7);
		targetSprite = MG_ENGINE.Render.GetSprite(57);
		targetImgSprite = MG_ENGINE.Render.GetSprite(25);
		completeImgSprite = MG_ENGINE.Render.GetSprite(88);
		kabanImgSprite = MG_ENGINE.Render.GetSprite(281);
		pirogImgSprite = MG_ENGINE.Render.GetSprite(282);
		return true;
	}
	
	public boolean DrawPost() {
		// The reward screen hides the target strip.
		if (FWevent != 2) {
			// Spreads targets evenly across 400 pixels. For example, with two targets, step is
			// (400 - 180) / 3 = 73, giving x of 393 and 556.
			int step = posTarget[2] - posTarget[3] * targetN;
			step = step / (targetN + 1);
			String targetStr;
			int dy = 130;
			// In event state 1 the strip moves up 75 pixels to make room for the event summary
			// below it.
			if (FWevent == 1) dy = 55;
			for (int i = 0; i < targetN; i++) {
				int x = posTarget[0] + step * (i + 1) + posTarget[3] * i;
				int y = posTarget[1] + dy;
				targetStr = GameUtility.IntToStringLarge(target[i][3]) + "/" +
						GameUtility.IntToStringLarge(target[i][2]);
				// A row whose entry 4 is 1 shows only entry 2, not "x/y".
				if (target[i][4] == 1) targetStr = GameUtility.IntToStringLarge(target[i][2]);
				if (target[i][0] == paramFarm.ANIMAL_UNIT) {
					targetSprite.Draw(x, y, 3);
					int cage = paramFarm.animalObject[target[i][1]][2];
					targetImgSprite.Draw(x + 26, y + 1, cage);
				} else if (target[i][0] == paramFarm.PRODUCT_UNIT) {
					targetSprite.Draw(x, y, target[i][5]);
					targetImgSprite.Draw(x + 26, y + 1, target[i][1]);
				} else if (target[i][0] == paramFarm.MONEY_UNIT) {
					targetSprite.Draw(x, y, 2);
				}
				// Centres the text under the cell at x + 50.
				GameConfig.drawText(targetStr, 7, x - fnt.GetWidthString(targetStr) / 2 + 50, y + 40);
				completeImgSprite.Draw(x + 65, y - 3, target[i][4]);
			}
		} 
		if (FWevent == 1) {
			String s = "" + Game.FWitogoLevel;
			int wFont = MG_ENGINE.Render.GetFont(6).GetWidthString(s);
			// Total width is the number's width, a 15-pixel gap and the icon's width, so the pair
			// is centred on x = 512.
			int shirina = wFont + 15 + (MenuMapsMain.FW_type == 0 ? pirogImgSprite : kabanImgSprite).getWidth();
			if (MenuMapsMain.FW_type == 0) {
				int x = 512 - shirina / 2;
				GameConfig.drawText(s, 6, x, 317);
				pirogImgSprite.Draw(x + wFont + 15, 327, 0);
				MG_ENGINE.Render.DrawText(MG_ENGINE.getTexts(459), 1, 262, 380, 500, 60, 2, -5, 1, 0);
			} else {
				int x = 512 - shirina / 2;
				GameConfig.drawText(s, 6, x, 322);
				kabanImgSprite.Draw(x + wFont + 15, 312, 0);
				MG_ENGINE.Render.DrawText(MG_ENGINE.getTexts(458), 1, 262, 380, 500, 60, 2, -5, 1, 0);
			}
		}
		return true;
	}
	
	public boolean Draw()
	{
		return true;
	}
	
	public boolean prepare() {
		// State 1 uses animation frame 31 and shifts the close button, texts, Continue button and
		// bonus containers by 75 pixels compared with the other states.
		if (FWevent == 1) {
				((MG_ANIMATION)GetObject(5)).setFrame(31);
				((MG_BUTTON)GetObject(6)).setY(105);
				((MG_TEXT)GetObject(0)).setY(100);
				((MG_TEXT)GetObject(1)).setY(247);
				((MG_BUTTON)GetObject(2)).setY(467);
				((MG_CONTAINER)GetObject(4)).setY(468);
				((MG_CONTAINER)GetObject(9)).setY(468);
		} else {
			((MG_ANIMATION)GetObject(5)).setFrame(14);
			((MG_BUTTON)GetObject(6)).setY(180);
			((MG_TEXT)GetObject(0)).setY(175);
			((MG_TEXT)GetObject(1)).setY(322);
			((MG_BUTTON)GetObject(2)).setY(392);
			((MG_CONTAINER)GetObject(4)).setY(393);
			((MG_CONTAINER)GetObject(9)).setY(393);
		}
		
		((MG_PROGRESSBAR)GetObject(13)).setVisible(FWevent == 2);
		((MG_ANIMATION)GetObject(14)).setVisible(false);
		((MG_ANIMATION)GetObject(15)).setVisible(false);
		((MG_ANIMATION)GetObject(18)).setVisible(FWevent == 2);
		((MG_TEXT)GetObject(19)).setVisible(FWevent == 2);
		((MG_TEXT)GetObject(16)).setVisible(FWevent == 2);
		// The reward bar is always set full at 100 of 100, and its text shows the stage threshold
		// as max/max.
		if (FWevent == 2) {
			MG_PROGRESSBAR pb = ((MG_PROGRESSBAR)GetObject(13));
			int max = MenuMapsMain.FW_davat[MenuMapsMain.FW_itap][0];
			pb.setMin(0);
			pb.setMax(100);
			pb.setValue(100);
			((MG_TEXT)GetObject(19)).setTextStr(max + "/" + max);
			((MG_TEXT)GetObject(19)).setX(585);
			((MG_TEXT)GetObject(16)).setTextStr("" + MenuMapsMain.FW_davat[MenuMapsMain.FW_itap][2]);
			((MG_ANIMATION)GetObject(18)).setFrame(MenuEvent.framesForDavat[MenuMapsMain.FW_davat[MenuMapsMain.FW_itap][1]]);
			if (MenuMapsMain.FW_type == 0) {
				((MG_TEXT)GetObject(1)).setTextStr(MG_ENGINE.getTexts(461));
				((MG_ANIMATION)GetObject(15)).setVisible(true);
				((MG_ANIMATION)GetObject(14)).setVisible(false);
				((MG_ANIMATION)GetObject(15)).setX(608);
			} else {
				((MG_TEXT)GetObject(1)).setTextStr(MG_ENGINE.getTexts(460));
				((MG_ANIMATION)GetObject(15)).setVisible(false);
				((MG_ANIMATION)GetObject(14)).setVisible(true);
				((MG_ANIMATION)GetObject(14)).setX(613);
			}
		} else {
			((MG_TEXT)GetObject(1)).setTextStr(MG_ENGINE.getTexts(181));
		}
		
		type = 0;
		// Recomputed on every prepare, so a bonus that arrives while the window is open switches
		// Continue from buying to closing.
		if(gameData.Game_TIMEBONUS > 0) type = 1;
		((MG_TEXT)GetObject(8)).setTextStr(Integer.toString(gameData.Game_TIMEBONUS));
		((MG_CONTAINER)GetObject(4)).setVisible(type == 1);
		((MG_CONTAINER)GetObject(9)).setVisible(type == 0);
		
		return true;
	}
	
    public boolean OnShow(boolean firstShow)
	{
    	prepare();
    	return true;
	}
    
	public boolean OnClose(){return true;}
	
	public boolean Process(int[][] events,int count)
	{
		if (events==null) return true;
		for (int i=0;i<count;i++)
		{
			int [] event = events[i];
			switch(event[0])
			{
				case 1:
				if (event[2] != MenuNeedTime.WinID) continue;
				break;

				default:
				continue;
			}
			switch (event[1])
			{
				case btnContinueID : {
					// Without a bonus, a store purchase starts and the window stays open; DoFrame
					// re-lays out once the bonus count becomes positive.
					if (type == 1)
						Close(1);
					else  {
						Profile.buyProduct(13, 1);
					}
				} break;
				case btnCloseID : {
					if (FWevent == 1) {
						// Reaching the stage threshold with the previous total plus this level's
						// points turns the close action into the reward screen instead of closing.
						if (MenuMapsMain.FW_itogo + Game.FWitogoLevel >= MenuMapsMain.FW_davat[MenuMapsMain.FW_itap][0]) {
							FWevent = 2;
							prepare();
						} else {
							Close();
						}
					}
					else Close();
				} break;
			}
		}
		return true;
	}
	
	public boolean PerformKeyDown(int keyCode) {
		switch (keyCode) {	
			case 19: {
				// Key 19 follows the same path as the close button.
				if (FWevent == 1) {
					if (MenuMapsMain.FW_itogo + Game.FWitogoLevel >= MenuMapsMain.FW_davat[MenuMapsMain.FW_itap][0]) {
						FWevent = 2;
						prepare();
					} else {
						Close();
					}
				}
				else Close();	
			} break;
		}
		return true;
	}
	
	@Override
	public boolean DoFrame() {
		long time = System.currentTimeMillis();
		if (FWevent > 0) {
			// Once the event's end time has passed, the event is cleared and the window is re-laid
			// out without event content.
			if (time > MenuMapsMain.FW_end_time) {
				MenuMapsMain.clearEvent();
				FWevent = 0;
				prepare();
			}
		}
		// Polls for a bonus bought from this window; prepare then sets type to 1, so this stops
		// repeating.
		if (type == 0) {
			if (gameData.Game_TIMEBONUS > 0) {
				prepare();
			}
		}
		return true;
	}
}
