/*
 * Window 4 shows version and about texts. StartOnce fills text 45 with the app version plus
 * provider ID, or with GameConfig.Version when the platform reports none, and fills texts 46 and
 * 47 from engine texts. Each OnShow puts container 17 back at the Y recorded in StartOnce. Key
 * code 19 closes it.
 */
package com.mg.games.ourfarm.menu;

import com.jalrorel.sdk.HCLib;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.GameConfig;

public class MenuAbout extends MG_WINDOW
{
	/**
	 * Set by the constructor so the static ShowForm can reach the last built instance; ShowForm
	 * does nothing before one exists.
	 */
	private static MenuAbout FormThis;
	public static final int WinID = 4;
	private int startY;
	
	public MenuAbout()
	{
		super(WinID);
		
		FormThis = this;
	}
	
	public static void ShowForm()
	{
		if ( FormThis != null )
		{
			FormThis.Show();
		}
	}

	@Override
	public boolean StartOnce()
	{
		// Read once here so every later show restores the same starting position.
		startY = ((MG_CONTAINER) GetObject(17)).getY();

		String version = HCLib.getAppVersion();
		if(version!=null) {
			version = version+" ("+HCLib.getProviderID()+")";
			((MG_TEXT) GetObject(45)).setTextStr(version);
		}else {
			((MG_TEXT) GetObject(45)).setTextStr(GameConfig.Version);
		}
		((MG_TEXT) GetObject(46)).setTextStr(MG_ENGINE.getTexts(431));
		((MG_TEXT) GetObject(47)).setTextStr(MG_ENGINE.getTexts(432));
		return true;
	}

	@Override
	public boolean Draw()
	{
		return true;
	}
	
	@Override
	public boolean OnShow(boolean modal)
	{
		((MG_CONTAINER) GetObject(17)).setY(startY);

		return true;
	}
	
	@Override
	public boolean PerformKeyDown(int key)
	{
		if ( key == 19 )
		{
			Close();
		}

		return true;
	}
}
