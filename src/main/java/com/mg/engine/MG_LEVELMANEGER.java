/*
 * Reuses MG_UI's window table and its ActiveWindow field. OnShow maps the current engine state to
 * a level window through MG_CONFIG, OnClose sets the active window to -1, and PrepareLevels runs
 * the menu preparation.
 */
package com.mg.engine;

/**
 * Windows of level 0 in the data (game levels). The same window table as MG_UI, with one active
 * level window, which is chosen from the engine state when a game state (1 and up) is entered.
 */
public class MG_LEVELMANEGER extends MG_UI
{
	public MG_LEVELMANEGER()
	{
		super();
	}

	public int GetActiveWindow()
	{
		return ActiveWindow;
	}

	/**
	 * Shows the level window set for the current engine state (MG_CONFIG.SetLevelForGameState).
	 */
	public void OnShow()
	{
		setActiveWindow(MG_CONFIG.GetLevelForGameState(MG_ENGINE.getEngineState()));
	}

	public void OnClose()
	{
		setActiveWindow(-1);
	}

	public void PrepareLevels()
	{
		PrepareMenu();
	}
}
