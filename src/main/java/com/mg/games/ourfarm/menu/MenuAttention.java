/*
 * Modal window 19 has no content logic of its own. ShowForm opens the most recently built
 * instance, if there is one, and key code 19 closes it.
 */
package com.mg.games.ourfarm.menu;

import com.mg.engine.MG_WINDOW;

public class MenuAttention extends MG_WINDOW
{
	private static MenuAttention FormThis;
	public static final int WinID = 19;
	
	public MenuAttention()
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
	
	@Override
	public boolean OnShow(boolean modal)
	{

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

	@Override
	public boolean Draw()
	{
		return true;
	}
}
