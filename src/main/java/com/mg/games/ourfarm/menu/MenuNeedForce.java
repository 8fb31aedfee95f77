/*
 * Shows a modal window when force has run out. It pulses a heart, counts down to the next force
 * point and offers three ways out: closing, buying with VIP coins or a store product, or watching
 * a rewarded video. ShowForm records whether the call came from the map or from a running level,
 * then opens the single instance that the constructor registered. Each frame, DoFrame refreshes
 * the pulse size and countdown string that DrawPost renders, and closes the window by itself once
 * Game_Force is above zero. Most exits from a level call game.pause(false); exits from the map may
 * clear MenuMapsMain.isCurrentLevel.
 */
package com.mg.games.ourfarm.menu;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_FONT;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameConfig;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.Profile;
import com.mg.games.ourfarm.fyberSP;
import com.mg.games.ourfarm.game.farm.Game;
import com.mg.games.ourfarm.game.farm.Util;
import com.mg.games.ourfarm.gameData;

public class MenuNeedForce extends MG_WINDOW
{
	private MG_FONT			fnt;
	private MG_SPRITE		heartSprite;
	private int				heightHeart;
	private int				widthtHeart;
	/**
	 * -1 means no previous frame; OnShow resets it so the first frame after showing measures time
	 * from now, not from a stale timestamp.
	 */
	private long			startTime	= -1;
	private int				temp		= -1;
	private int				WORK_PERCENT	= 80;
	private int				WORK_SEC		= 30;
	/**
	 * Current heart scale in percent, recomputed in DoFrame and read by DrawPost.
	 */
	private int				procSize	= WORK_PERCENT;
	private String			timeStr		= "";

	private static Game		game;
	private static boolean	sMapi		= true;						// true если вызов с не уровня (меню)

	public static final int	WinID		= 22;

	private static final int btnCloseID		= 4;
	private static final int btnSelectID	= 2;
	private static final int btnRVID		= 6;

	/**
	 * Instance used by the static ShowForm; if no window was ever constructed, ShowForm opens
	 * nothing.
	 */
	private static MenuNeedForce FormThis;

	public MenuNeedForce()
	{
		super(WinID);
		FormThis = this;
	}
	
	public boolean StartOnce() {
		fnt = MG_ENGINE.Render.GetFont(6);
		return true;
	}

	public static void ShowForm(boolean isMapi, Game game2)
	{
		sMapi = isMapi;
		// The game is kept only for calls from a level and is null from the map, so every
		// game.pause call below is guarded by !sMapi.
		if (!sMapi) {
			game = game2;
		} else {
			game = null;
		}
		if (FormThis != null) FormThis.ShowModal();
	}
	
	public boolean DoFrame()
	{
		if (startTime == -1)startTime = System.currentTimeMillis();
		// Advances temp by the step Util.lengthStep derives from the time since the last frame,
		// then restarts the measurement from now.
		int step = Util.lengthStep(startTime, System.currentTimeMillis(), 100);
		startTime = System.currentTimeMillis();
		temp += step;
		int work = WORK_PERCENT;
		// Adds a cyclic offset from Util.getCicle to the 80 percent base, passing 100 - 80 = 20
		// and WORK_SEC as its arguments.
		procSize = work + Util.getCicle(temp, 100 - work, WORK_SEC);
		long help = MG_ENGINE.TimeNow;
		// calcForce runs first so gameData.force is current before the remaining milliseconds are
		// turned into whole seconds.
		gameData.calcForce();
		long dtSec = (gameData.force - help) / 1000;
		timeStr = GameUtility.getTime(dtSec);
		if (gameData.Game_Force > 0) {
			Close(1);
			if (!sMapi) {
				game.pause(false);
			}
		}
		return true;
	}
	
	public boolean OnShow(boolean firstShow){
		startTime = -1;
		heartSprite = MG_ENGINE.Render.GetSprite(166);
		heightHeart = heartSprite.getHeight();
		widthtHeart = heartSprite.getWidth();
		GetObject(3).setVisible(false);
		((MG_TEXT)GetObject(1)).setTextStr(Integer.toString(gameData.Game_Force) + "/" + Integer.toString(gameData.Game_ForceMax));
		((MG_TEXT)GetObject(12)).setTextStr(Integer.toString(gameData.Game_ForceMax));
		((MG_TEXT)GetObject(13)).setTextStr("1");
		return true;
	}
	
	public boolean Process(int[][] events,int count)
	{
		if (events==null) return true;
		for (int i=0;i<count;i++)
		{
			int [] event = events[i];
			switch(event[0])
			{
				case 1:
				// Only type 1 events addressed to this window reach the button switch; everything
				// else is skipped by continue.
				if (event[2] != MenuNeedForce.WinID) continue;
				break;

				default:
				continue;
			}
			switch (event[1])
			{
				case btnCloseID : {
					Close(1);
					if (sMapi) {
						MenuMapsMain.isCurrentLevel = false;
					} else  {
						game.pause(false);
					}
				} break;
				case btnSelectID : {
					// With at least 100 VIP coins, box 3 is bought and saved at once; otherwise a
					// store purchase starts, and the game is not unpaused in that branch.
					if (gameData.Game_VIPCOIN >= 100) {
						gameData.buyMoneyBox(3);
						gameData.saveUserData();
						Close();
						if (!sMapi) game.pause(false);
					} else {
						MenuMapsMain.pokupatLife = true;
						Profile.buyProduct(1, 1);
						Close();
					}
				} break;
				case btnRVID : {
					if (fyberSP.enabledHelRV()) {										
						// When video is unavailable, text 403 is shown without a connection and
						// text 404 otherwise, and the window stays open.
						if (GameUtility.haveNetworkConnection() && Main.fyber.isVideo()) {
							MG_ENGINE.Sound.StopMusic();
							MenuMapsMain.isClickVideoOffer = true;
							Main.fyber.showRW(0);
							Close();
							if (!sMapi) game.pause(false);
						} else  {
							if (!GameUtility.haveNetworkConnection())
								Main.fyber.showErr(MG_ENGINE.Texts[403]);
							else Main.fyber.showErr(MG_ENGINE.Texts[404]);
						}
					} else {
						// When rewarded video is not enabled, an analytics event is logged, the
						// error is shown and the window closes.
						DTDCustomEventParameters parameters = new DTDCustomEventParameters();
						parameters.add("ad_type", "restore_life");
						Main.SendD2DEvent("rewarded_video_limit", parameters);

						Main.fyber.showErr(MG_ENGINE.Texts[404]);
						Close();
						if (!sMapi) game.pause(false);
					}
				} break;
			}
		}
		return true;
	}
	
	public boolean DrawPost()
	{
		// The centring offset uses procSize + 10. For example, with a 100-pixel-wide heart and
		// procSize 80, hw is 90 and x is 5.
		int hw = (procSize + 10) * widthtHeart / 100;
		int hh = (procSize + 10) * heightHeart / 100;
		int x = (widthtHeart - hw) / 2;
		int y = (heightHeart - hh) / 2;
		// 65536 = 1.0 zoom
		int scale = procSize * 65536 / 100;
		heartSprite.Draw(x + 418, y + 211, 0, 0, 0, scale, scale, 0);
		
		// substring(0, 3) needs timeStr to hold at least three characters; the width of those
		// three puts their right edge at x = 515.
		int wStr = fnt.GetWidthString(timeStr.substring(0, 3));
		GameConfig.drawText(timeStr, 6, 515 - wStr, 360);
		((MG_TEXT)GetObject(1)).Draw();
		((MG_TEXT)GetObject(12)).Draw();
		((MG_TEXT)GetObject(13)).Draw();
		
		return true;
	}
	
	public boolean OnClose(){return true;}
	
	public boolean PerformKeyDown(int keyCode)
	{
		switch (keyCode)
		{
			// Key 19 mirrors the close button.
			case 19: 
				Close(1);
				if (sMapi) 
				{
					MenuMapsMain.isCurrentLevel = false;
				}
				else game.pause(false);
				break;	
		}
		return true;
	}

	@Override
	public boolean OnModalWinClose(int winid, int result) {
		// Handles only window 21. Result 0 drops the purchase flag, 1 tries to buy box 3 and plays
		// sound 26 on success, 2 starts store product 1. After any of these, this window closes.
		if (winid == 21) {
			switch (result) {
				case 0: {
					MenuMapsMain.pokupatLife = false;
				} break;
				case 1: {
					boolean isMoney = gameData.buyMoneyBox(3);
					if (isMoney) {
						gameData.saveUserData();
						MG_ENGINE.Sound.PlaySound(26, 1);
					}
					MenuMapsMain.pokupatLife = false;
				} break;
				case 2: {
					Profile.buyProduct(1, 1);
				} break;
			}
			Close();
			if (!sMapi) game.pause(false);
		}
		return true;
	}
}
