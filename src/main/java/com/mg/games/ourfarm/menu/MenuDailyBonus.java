/*
 * Shows a modal 30-day daily bonus calendar laid out as five rows of six cells, with rewards taken
 * from the static info table. ShowForm stores the day and entry mode in static fields and opens
 * the window. OnShow restores the layout, and fillList then marks claimed cells, the current cell
 * and any video-claimable cell. A tap or the back key calls addDailyBonus, which starts a particle
 * effect on the TaskManager. DoFrame waits until that effect task finishes, then credits the
 * reward, saves, and either closes the window or refills the list.
 */
package com.mg.games.ourfarm.menu;

import com.jalrorel.sdk.HCLib;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.Emitter;
import com.mg.games.ourfarm.GameConfig;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.TaskManager;
import com.mg.games.ourfarm.fyberSP;
import com.mg.games.ourfarm.game.farm.paramFarm;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.tasks.ShowEffectTask;

public class MenuDailyBonus 
extends MG_WINDOW
{
	/**
	 * Set by the constructor, so ShowForm opens the window only after an instance has been built.
	 */
	private static MenuDailyBonus FormThis = null;
	
	public static final int WinID = 10;
	private static final int BaseContID = 3;
	private static final int ElementID = 4;
	
	// for lesson
	private static MG_SPRITE glassGraySprite = null;
	private static MG_SPRITE tutorWndSprite = null;
	private static MG_SPRITE buttonSprite = null;
	private static MG_SPRITE animalIconSprite = null;
	
    // [0] type: 0-money, 1-crystal, 2-booster time return, 3-booster speeding animal, 4-booster speeding fabric, 5-booster pack, 6-booster restore animal
	// [1] count
	public static final int DAILY_MONEY = 0;
	public static final int DAILY_VIPCOIN = 1;
	public static final int DAILY_BOOSTER_TIME_RETURN = 2;
	public static final int DAILY_BOOSTER_SPEEDING_ANIMAL = 3;
	public static final int DAILY_BOOSTER_SPEEDING_FABRIC = 4;
	public static final int DAILY_BOOSTER_PACK = 5;
	public static final int DAILY_BOOSTER_RESTORE_ANIMAL = 6;

	/**
	 * One row per calendar day, indexed by day minus one; the 30 rows fill the 5 by 6 grid. Column
	 * 0 is both the reward type and the icon animation frame, and column 1 is the amount.
	 */
	public static int[][] info = {{0,50}, {0,100}, {DAILY_VIPCOIN,30}, {0,150}, {DAILY_BOOSTER_TIME_RETURN,1}, {0,200},
									{0,200},{DAILY_VIPCOIN,30},{0,200},{DAILY_BOOSTER_SPEEDING_ANIMAL,1},{0,200},
				  					{0,200},{DAILY_VIPCOIN,30},{0,200},{DAILY_BOOSTER_SPEEDING_FABRIC,2},{0,500},
									{0,500},{DAILY_VIPCOIN,30},{0,500},{DAILY_BOOSTER_RESTORE_ANIMAL,2},{0,500},
									{0,500},{DAILY_VIPCOIN,30},{0,500},{DAILY_BOOSTER_TIME_RETURN,2},{0,500},
									{0,500},{DAILY_VIPCOIN,30},{0,500},{DAILY_BOOSTER_PACK,1}};	
	/**
	 * True from addDailyBonus until DoFrame credits the reward; while it is set, further claims
	 * are ignored.
	 */
	private static boolean isEffect = false;
	public static int day;
	/**
	 * True when the window opened with a claim pending; DoFrame clears it after crediting, so the
	 * window becomes view-only.
	 */
	public static boolean typeEnter = false;
	private static boolean isCloseWnd = false;

	/**
	 * Row and child index of the cell that shows the video marker, or -1 for none; DrawPost draws
	 * "+1 DAY" at that cell.
	 */
	private static int nomerVideoI = -1, nomerVideoJ = -1;
	/**
	 * Game day computed in fillList and compared with the stored "db_day" property to decide
	 * whether a video offer applies.
	 */
	static int segodnia = -1;
	
	private int[] tmpTask;
	private TaskManager tm;
	private Emitter[] emitters;
	/**
	 * Screen point for the claim effect, recomputed by fillList for the current cell and shifted
	 * by the scroll offset in addDailyBonus.
	 */
	private int[] effectPos = {525, 280};
	private int lineNum = 5;
    	
	public MenuDailyBonus()
	{
		super(WinID);
		FormThis = this;
		tm = new TaskManager();
		tmpTask = tm.getTmpTaskParam();
		// Emitters load once here; StartOnce attaches their sprite afterwards.
		emitters = Emitter.loadEmitters("effects/award.dat");
	}

	public static void ShowForm(int day, boolean typeEnter)
	{
		MenuDailyBonus.day = day;
		// Days above 30 wrap to 1; zero or negative days are not clamped here, only DoFrame clamps
		// its reward index.
		if(day > 30) MenuDailyBonus.day = 1;
		MenuDailyBonus.typeEnter = typeEnter;
		isEffect = false;
		isCloseWnd = false;
		if( FormThis != null )
			MG_ENGINE.UI.setModalWindow(WinID, 0, true );
	}
	
	public boolean StartOnce()
	{
    	MG_SPRITE sprite = MG_ENGINE.Render.GetSprite(125);
		Emitter.setEmitterSprite(emitters, sprite);
		
		// for lesson
		glassGraySprite = MG_ENGINE.Render.GetSprite(46);
		tutorWndSprite = MG_ENGINE.Render.GetSprite(69);
    	animalIconSprite = MG_ENGINE.Render.GetSprite(68);
		buttonSprite = MG_ENGINE.Render.GetSprite(65);
		
		return true;
	}

	// event for draw window.
	public boolean Draw()
	{
		MG_ENGINE.Render.SetRGBA( 255, 255, 255, 255 );
		return true;
	}

	// Event when window set as current (include first showing).
	// Window can be get parameters for work.
	public boolean OnShow( boolean isBack )
	{
		restoreWindowState();
		
		// Rearms lesson 59 and hides its object 31; testLesson in DoFrame starts the lesson again
		// when there is no network connection.
		gameData.lessonState[59] = 0;
		GetObject(31).setVisible(false);
		gameData.isLesson = -1;
		
		UseWindowList(BaseContID, ElementID, 0, lineNum);
		fillList();
		return( true );
	}
	
	public void fillList()
	{
		nomerVideoI = -1;
		nomerVideoJ = -1;
		MG_ANIMATION anim1;
		MG_TEXT text;
		MG_ANIMATION anim2;
		MG_ANIMATION anim3;
		MG_CONTAINER cont;

		segodnia = GameUtility.getGameDay(System.currentTimeMillis());

		String str = MG_ENGINE.getTexts(298); 
		text = (MG_TEXT)(GetObject( 2 ));	
		text.setTextStr(str+" "+Integer.toString(day)+"/"+30);

		// Object 32 is hidden while a claim is pending or a video offer is available, and shown
		// otherwise.
		if(typeEnter || (!typeEnter && ((HCLib.getGlobalProperty("db_day", 0) != segodnia) && Main.fyber.isVideo())))
			GetObject(32).setVisible(false);
		else
			GetObject(32).setVisible(true);
		
		CntBase.ChildrenRemove(ElementID);
		boolean isVideo = false;
		// A video offer exists only in view-only mode, when "db_day" differs from today and a
		// video is available.
		if(!typeEnter && ((HCLib.getGlobalProperty("db_day", 0) != segodnia) && Main.fyber.isVideo()))
			isVideo = true;

		int id = 0;
		for(int i = 0; i < lineNum; i++)
		{
			cont = (MG_CONTAINER)(CntBase.GetElement( i ));
			int k = 0;
			// Each cell uses four consecutive children: icon, amount text, claimed mark and video
			// marker, so k advances by 4.
			for(int j = 0; j < 6; j++)
			{
				anim1 = (MG_ANIMATION)(cont.GetChildren( k + 0 ));
				text = (MG_TEXT)(cont.GetChildren( k + 1 ));
				anim2 = (MG_ANIMATION)(cont.GetChildren( k + 2 ));
				anim3 = (MG_ANIMATION)(cont.GetChildren( k + 3 ));
				
				anim3.setVisible(false);
				anim1.setFrame(info[id][0]);
				int frame = info[id][0];
				// Money and crystals show "+amount" in large-number format, the four single
				// boosters show "xamount", and the pack shows no text.
				if(frame == 0 || frame == 1)
					text.setTextStr("+"+GameUtility.IntToStringLarge(info[id][1]));
				else if(frame == 2 || frame == 4 || frame == 3 || frame == 6)
					text.setTextStr("x" + Integer.toString(info[id][1]));
				else
					text.setTextStr("");
				
				// On day 30 the next day wraps to cell 0, so that cell gets the video marker and
				// every claimed mark is hidden.
				if(day == 30 && isVideo)
				{
					if(id == 0)
					{
						nomerVideoI = i;
						nomerVideoJ = k + 3;
						anim3.setVisible(true);
					}
					anim2.setVisible(false);
				}
				else if(id < day - 1)
				{
					// Days already claimed show the mark at frame 0.
					anim2.setVisible(true);
					anim2.setFrame(0);
				}
				else if(id == day - 1)
				{
					// Cell position plus fixed offsets of 244 horizontally and 200 plus 115 per
					// row vertically. For example, a cell at (105, 0) in row 2 gives (349, 430).
					effectPos[0] = anim2.getX() + 194 + 50;
					effectPos[1] = anim2.getY() + 150 + 50 + i*115;
					anim2.setVisible(true);
					// The current day's mark uses frame 1 while its claim is pending.
					anim2.setFrame(typeEnter ? 1 : 0);				
				}
				else
				{
					// The cell right after today is the video target.
					if(id == day && isVideo)
					{
						nomerVideoI = i;
						nomerVideoJ = k + 3;

						anim3.setVisible(true);
					}
					anim2.setVisible(false);
				}
				k += 4;
				id++;
			}
		}
		// Scrolls to the top when wrapping to cell 0; past day 12 it scrolls up 188 px so the
		// later rows are visible.
		if(day == 30 && isVideo)
			CntBase.setShift(0);
		else if(day > 12)
			CntBase.setShift(-(188));
		
		// ShiftNow is taken from the offset straight away, because addDailyBonus reads it for the
		// effect position.
		CntBase.ShiftNow = CntBase.getOffset();
		   
	}
	
	public boolean restoreWindowState()
	{
		// Restore saved state, then remember it
        RestoreState();
        
        RememberState();
		// get containers
		CntBase = (MG_CONTAINER)(GetObject( BaseContID ));
		return( true );
	}
	
	public boolean Process( int[][] arrEvents, int Count )
	{
		if( arrEvents != null )
			for( int i = 0; i < Count; i++ )
			{
				int[] touch = arrEvents[ i ];
				switch( touch[ 0 ] )
				{
					case 1 :
						if( touch[ 2 ] == WinID )
						{
							int idObj = touch[ 1 ];
							// During the lesson only object 31 is handled, and it ends the lesson
							// and closes the window.
							if(gameData.isLesson != -1)
							{
								if(idObj != 31)
									break;
								gameData.isLesson = -1;
								Close();
								break;
							}
							switch(idObj)
							{
								case 6: 
									// Object 6 claims today's bonus and closes after the effect
									// when a claim is pending; otherwise it just closes.
									if(typeEnter)
									{
										isCloseWnd = true;
										addDailyBonus(day - 1);
									}
									else
										Close();
									break;
							}
							// Event come from this window
						}
						break;
					// touch[1] is the row and touch[3] the x position. For example, row 1 at x 420
					// gives 6 + (226 / 105) = 8, which is day 9.
					case 4 :
						// cell index: six cells per row, 105 px wide starting at x 194
						boolean isVideo = false;
						if(!typeEnter && ((HCLib.getGlobalProperty("db_day", 0) != segodnia) && Main.fyber.isVideo()))
							isVideo = true;
						
						if(day == 30 && isVideo)
						{
							// While wrapped on day 30, only cell 0 starts the rewarded video, with
							// denForDB set to 0.
							if(touch[ 1 ] * 6 + ( ( touch[ 3 ] -194 ) / 105 ) == 0)
							{
								fyberSP.denForDB = 0;
								Main.fyber.showRW(2);
							}
						}
						else if(typeEnter && touch[ 1 ] * 6 + ( ( touch[ 3 ] -194 ) / 105 ) + 1 == day)
							addDailyBonus(touch[ 1 ] * 6 + ( ( touch[ 3 ] -194 ) / 105 ));
						else if(!typeEnter)
							if(touch[ 1 ] * 6 + ( ( touch[ 3 ] -194 ) / 105 ) + 1 == day + 1)
							{
								// Tapping the next day's cell in view-only mode rechecks the offer
								// before starting the video for that day.
								if(HCLib.getGlobalProperty("db_day", 0) != segodnia && Main.fyber.isVideo())
								{
									fyberSP.denForDB = day;
									Main.fyber.showRW(2);
								}
							}
						break;
				}
			}
		return( true );
	}
	public boolean PerformKeyDown( int key )
	{
		// Key 19 acts like object 6, except that during the lesson it also marks lesson 59 as
		// done.
		if(key == 19)
		{
			if(gameData.isLesson != -1)
			{
				gameData.isLesson = -1;
				gameData.lessonState[59] = 1;
				Close();
				return true;
			}
			if(typeEnter)
			{
				isCloseWnd = true;
				addDailyBonus(day - 1);
			}
			else
				Close();
		}
		return( true );
	}
		
	
	public boolean DrawPost()
	{
		// Lesson
		if(gameData.isLesson != -1)
			drawLesson(gameData.isLesson);
		

		tm.draw();
		if(nomerVideoI >= 0 && nomerVideoJ >= 0)
		{
			MG_ANIMATION anim = (MG_ANIMATION) ((MG_CONTAINER)(CntBase.GetElement( nomerVideoI ))).GetChildren(nomerVideoJ);
			int x = anim.getDrawCx() + 53;
			int y = anim.getDrawCy() + 100;

			// The label is drawn only when y lies strictly between 145 and 540.
			if(y > 145 && y < 540)
			{
				// Centred on x using the width of the string in font 10.
				GameConfig.drawText("+1 DAY", 10, x-MG_ENGINE.Render.GetFont(10).GetWidthString("+1 DAY")/2, y);
			}
		}
		
		return true;
	}

	
	
	// Event when window set as non- current
	public boolean OnClose()
	{
		tm.stop();
		return( true );
	}
	
	// Event happen every time before window drawing.
	public boolean DoFrame()
	{
		testLesson();
		// Crediting waits until the effect task has finished. The reward index is day minus one,
		// clamped to 0.
		if(isEffect && tm.getTaskCount()==0)
		{
			int nomIndex = day - 1;
			if(nomIndex < 0)
				nomIndex = 0;
			if(info[nomIndex][0] == 0)
			{
				gameData.money += info[nomIndex][1];
				MenuMapsMain.forMoneyAnim += info[nomIndex][1];
      	    	MenuMapsMain.addLetit(new int[] {MenuMapsMain.ANIM_LETIT, (int)MG_ENGINE.TimeNow, 0, 0, 0, 0, 0, 0, 0, 0, 142, 0, 2, 1});
				// Running totals in global properties grow by the amount and are saved at once.
				int value = HCLib.getGlobalProperty("AMP_sum_earn_coins", 0);
				HCLib.setGlobalProperty("AMP_sum_earn_coins", value + info[nomIndex][1]);
				HCLib.saveGlobalProperties();
				Main.SendD2DAddEvent(false, "daily_bonus", info[nomIndex][1]);
			} 
			else if(info[nomIndex][0] == DAILY_VIPCOIN)
			{
				gameData.Game_VIPCOIN += info[nomIndex][1];
				MenuMapsMain.forCrisAnim += info[nomIndex][1];
	    		MenuMapsMain.addLetit(new int[] {MenuMapsMain.ANIM_LETIT, (int)MG_ENGINE.TimeNow, 0, 0, 0, 0, 0, 0, 0, 0, 142, 1, 2, 1});
				int value = HCLib.getGlobalProperty("AMP_sum_earn_gems", 0);
				HCLib.setGlobalProperty("AMP_sum_earn_gems", value + info[nomIndex][1]);
				HCLib.saveGlobalProperties();
				Main.SendD2DAddEvent(true, "daily_bonus", info[nomIndex][1]);
			} 
			else if(info[nomIndex][0] == DAILY_BOOSTER_TIME_RETURN)
			{
				gameData.Game_TIMEBONUS += info[nomIndex][1];
			}
			else if(info[nomIndex][0] == DAILY_BOOSTER_SPEEDING_ANIMAL)
			{
				// commandGame 10 takes {kind, count}: kind 2 for animal speeding, 1 for fabric, 0
				// for restore. The pack grants two of kind 1 and one of kind 2.
				gameData.commandGame(10, new int[]{ 2, info[nomIndex][1] });
			}
			else if(info[nomIndex][0] == DAILY_BOOSTER_PACK)
			{
				gameData.commandGame(10, new int[]{ 1, 2 });
				gameData.commandGame(10, new int[]{ 2, 1 });
			}
			else if(info[nomIndex][0] == DAILY_BOOSTER_SPEEDING_FABRIC)
			{
				gameData.commandGame(10, new int[]{ 1, info[nomIndex][1] });
			} 
			else if(info[nomIndex][0] == DAILY_BOOSTER_RESTORE_ANIMAL)
			{
				gameData.commandGame(10, new int[]{ 0, info[nomIndex][1] });
			}

			// After saving, the window either closes or clears the pending claim and rebuilds the
			// grid, so the claimed cell shows as claimed and the video offer can appear.
			gameData.saveUserData();
			if(isCloseWnd)
				Close();
			else
			{
				isEffect = false;
				typeEnter = false;
				fillList();
			}
		}
		int time = MG_ENGINE.getTaktMilisecDelay();
		tm.process(time);	
		return( true );
	}
	
	private void addDailyBonus(int param)
	{
		// Prevents a second effect and credit while one is already running.
		if(isEffect)
			return;
		int shift = CntBase.ShiftNow;
		effectPos[1] += shift;
		isEffect = true;
		showEffect();
		// This local value shadows the static segodnia.
		int segodnia = GameUtility.getGameDay(System.currentTimeMillis());
		// Only when "db_day" differs from today is the property reset to 0 and saved, and the
		// stored day advanced through addDayForDailyBonus.
		if((HCLib.getGlobalProperty("db_day", 0) != segodnia))
		{
			HCLib.setGlobalProperty("db_day", 0);
			HCLib.saveGlobalProperties();
			gameData.addDayForDailyBonus();
		}
		MG_ENGINE.Sound.PlaySound( 26, 1 );
	}
	
	private void showEffect()
	{
		// The shared tmpTask array passes the effect position to the task.
		tmpTask[0] = effectPos[0];
		tmpTask[1] = effectPos[1];
		// Each effect runs its own clone, so overlapping effects do not share emitter state.
		Emitter tek_em = emitters[ 0 ].clone();
		ShowEffectTask effectTask = new ShowEffectTask(tek_em);
		tm.add( effectTask, tmpTask);
	}
	
	//	For lesson
    private void drawLesson(int lesNom)
    {
    	// A lessonInfo row holds x, y, width, height, text id and animation frame.
    	int width = gameData.lessonInfo[lesNom][2];
    	int height = gameData.lessonInfo[lesNom][3];
    	int x = gameData.lessonInfo[lesNom][0];
    	int y = gameData.lessonInfo[lesNom][1];
    	int anim = gameData.lessonInfo[lesNom][5];
    	
    	//  Draw back
    	drawGrayHoleScreen(0,0,0,0);

    	tutorWndSprite.Draw(x+60, y+17, 0 );
    	
      	//  draw animal icon
      	animalIconSprite.Draw( x, y-2, (int)(anim));

       	//  draw text
		String str = MG_ENGINE.Texts[gameData.lessonInfo[lesNom][4]];
		MG_ENGINE.Render.DrawText(str, 0, x+110, y+40, 280, 190, 0, 0, 1, 0x00000000);

      	//  draw button
      	buttonSprite.Draw(x+156, y+116, 0);
    }
    
    public void drawGrayHoleScreen(int x, int y, int width, int height)
    {
		// Five gray rectangles surround a hole centred on (x, y): the hole itself, then the top,
		// left, right and bottom strips. With all zeros, as drawLesson passes, the last rectangle
		// covers the whole farm area.
		int xx = x - width / 2;
		int yy = y - height / 2;
		
		int sW = paramFarm.param[paramFarm.WIDTH_FARM] + width;
		int sH = paramFarm.param[paramFarm.HEIGHT_FARM] + height;
    	
		glassGraySprite.getVertex().setRect( 0, 0, 0, width, height );
		glassGraySprite.Draw( xx, yy, 0 );
		glassGraySprite.getVertex().setRect( 1, 0, 0, sW, yy );
		glassGraySprite.Draw( 0, 0, 1 );
		glassGraySprite.getVertex().setRect( 2, 0, 0, xx, sH );
		glassGraySprite.Draw( 0, yy, 2 );
		glassGraySprite.getVertex().setRect( 3, 0, 0, sW, height );
		glassGraySprite.Draw( xx + width, yy, 3);
		glassGraySprite.getVertex().setRect( 4, 0, 0, sW, sH );
		glassGraySprite.Draw( xx, yy + height, 4 );
    }
    
    private void testLesson()
	{
		// The lesson starts only when there is no network connection and no other lesson is
		// running.
		if(GameUtility.haveNetworkConnection())
			return;
    	if(gameData.lessonState[59] == 0 && gameData.isLesson == -1)
    	{
    		gameData.isLesson = 59;
    		GetObject(31).setVisible(true);
    	}
	}
}
