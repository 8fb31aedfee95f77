/*
 * Modal window 35 offers to refill force when it is below its maximum. OnShow and every DoFrame
 * recompute force and show the missing amount. The window closes itself once force reaches the
 * maximum. Process handles three buttons: close, buy with VIP coins or a store purchase, and a
 * rewarded video. Closing by button or by key code 19 also clears MenuMapsMain.isCurrentLevel.
 */
package com.mg.games.ourfarm.menu;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameUtility;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.Profile;
import com.mg.games.ourfarm.fyberSP;
import com.mg.games.ourfarm.gameData;

public class MenuAdd_Li extends MG_WINDOW
{
	private static MenuAdd_Li FormThis;
	public static final int WinID = 35;

	private static final int btnSelectID = 1;
	private static final int btnCloseID = 4;
	private static final int btnRVID = 6;
	
	public MenuAdd_Li()
	{
		super(WinID);
		
		FormThis = this;
	}
	
	public static void ShowForm()
	{
		if ( FormThis != null )
		{
			FormThis.ShowModal();
		}
	}

	@Override
	public boolean StartOnce()
	{
		return true;
	}
	/**
	 * Text 12 gets max minus current force, so max 5 and current 2 shows "3"; text 13 is always
	 * "1".
	 */
	public boolean prepare()
	{
		((MG_TEXT)GetObject(12)).setTextStr(Integer.toString(gameData.Game_ForceMax-gameData.Game_Force));
		((MG_TEXT)GetObject(13)).setTextStr(Integer.toString(1));

		return true;
	}
	@Override
	public boolean DrawPost()
	{
		((MG_TEXT) GetObject(12)).Draw();
		((MG_TEXT) GetObject(13)).Draw();
		return true;
	}

	@Override
	public boolean OnShow(boolean modal)
	{
		prepare();

		return true;
	}
	
	@Override
	public boolean PerformKeyDown(int key)
	{
		// Matches the close button: Close(1) and clearing MenuMapsMain.isCurrentLevel.
		if ( key == 19 )
		{
			Close(1);
			MenuMapsMain.isCurrentLevel = false;
		}
		return true;
	}
	@Override
	public boolean DoFrame()
	{

		// Runs before Game_Force is read so the counter and the close check below use fresh
		// values.
		gameData.calcForce();
		((MG_TEXT)GetObject(12)).setTextStr(Integer.toString(gameData.Game_ForceMax-gameData.Game_Force));

		// Only exact equality closes the window.
		if(gameData.Game_Force==gameData.Game_ForceMax)
		{
			Close(1);
		}

		return true;
	}
	@Override
	public boolean Process(int command[][], int iterator)
	{
		if ( command != null )
		{
			// Only the first iterator entries are read; an entry counts when cmd[0] is 1 and
			// cmd[2] is this window, with cmd[1] giving the button ID.
			for ( int index = 0; index < iterator; index++ )
			{
				int cmd[] = command[index];
				
				if ( cmd[0] == 1 && cmd[2] == WinID )
				{
					switch ( cmd[1] )
					{
						case btnCloseID:
						{
							Close(1);
							MenuMapsMain.isCurrentLevel = false;
							break;
						}
						case btnSelectID:
						{
							// With at least 100 VIP coins the refill is bought via buyMoneyBox(3)
							// and saved at once. Otherwise MenuMapsMain.pokupatLife is set before
							// Profile.buyProduct(1, 1) starts a purchase. Both paths call Close()
							// without the argument.
							if(gameData.Game_VIPCOIN>=100){
								gameData.buyMoneyBox(3);
								gameData.saveUserData();
								MG_ENGINE.Sound.PlaySound(26, 1);
								Close();
							}else {

								MenuMapsMain.pokupatLife = true;
								Profile.buyProduct(1, 1);
								Close();
							}

							break;
						}
						case btnRVID:
						{
							// When enabledHelRV() is false, a rewarded_video_limit event with
							// ad_type restore_life is sent, text 404 is shown and the window
							// closes.
							if(fyberSP.enabledHelRV()){
								// The video plays only with a network connection and a ready
								// video; music stops and isClickVideoOffer is set before
								// showRW(6).
								if(GameUtility.haveNetworkConnection() && Main.fyber.isVideo()){
									MG_ENGINE.Sound.StopMusic();
									MenuMapsMain.isClickVideoOffer = true;
									Main.fyber.showRW(6);
									Close();
								}else {
									// On failure the window stays open: text 403 without a
									// network, otherwise 404.
									if(!GameUtility.haveNetworkConnection()){
										Main.fyber.showErr(MG_ENGINE.Texts[403]);
									}else {
										Main.fyber.showErr(MG_ENGINE.Texts[404]);
									}

								}
							}else {
								DTDCustomEventParameters parameters = new DTDCustomEventParameters();
								parameters.add("ad_type", "restore_life");
								Main.SendD2DEvent("rewarded_video_limit", parameters);
								Main.fyber.showErr(MG_ENGINE.Texts[404]);
								Close();
							}

							break;
						}
					}
				}
			}
		}
		
		return true;
	};
	
	@Override
	public boolean Draw()
	{
		return true;
	}
	@Override
	public boolean OnClose()
	{
		return true;
	}

}
