/*
 * Keeps scripts in an id-indexed table plus a fixed-size queue of (script, window) pairs that
 * ActivateScript fills. DoFrame takes a copy of the queue and empties it, then runs each script's
 * instructions through Perform. Perform maps an action type onto calls to MG_ENGINE and its UI. An
 * exception in one instruction is logged, and the rest of that script still runs.
 */
package com.mg.engine;

import com.mg.engine.drivers.MG_LOG;

/**
 * Scripts by id. ActivateScript queues a script for a window (at most
 * MG_CONFIG.getMaxActiveScript() at once); the next DoFrame runs its instructions in order and
 * drops it. An instruction's ActionType is one of the engine actions a button performs
 * (MG_BUTTON.PerformAction), with the same parameters:
 * 0 show window p0; 1 show window p1 in engine state p0; 2 run script p0; 3 toggle Value[p0];
 * 4 Value[p0] = p1; 5 exit; 6 show modal p0; 7 close modal with code p0; 8 close modal with code
 * p0 without going back to the earlier modal; 9 show window p0 in engine state 0.
 */
public class MG_SCRIPT_MANAGER
{
	protected MG_SCRIPT[] Scripts;
	/**
	 * ActiveScript and ActiveWindow are parallel arrays: entry i of each belongs to the same
	 * activation, and only the first ActiveCount entries are live.
	 */
	protected int[] ActiveScript;
	protected int[] ActiveWindow;
	protected int ActiveCount;

	public MG_SCRIPT_MANAGER()
	{
		Scripts = new MG_SCRIPT[0];
		ActiveScript = new int[MG_CONFIG.getMaxActiveScript()];
		ActiveWindow = new int[MG_CONFIG.getMaxActiveScript()];
		ActiveCount = 0;
	}

	/**
	 * Grows the script table to at least size entries; scripts already added are kept.
	 */
	public void InitArrayData(int size)
	{
		if (size > Scripts.length)
		{
			MG_SCRIPT[] tmp = new MG_SCRIPT[size];
			System.arraycopy(Scripts, 0, tmp, 0, Scripts.length);
			Scripts = tmp;
		}
	}

	public void AddScript(int id, MG_SCRIPT script)
	{
		InitArrayData(id + 1);
		Scripts[id] = script;
	}

	/**
	 * Unknown ids (and -1, "no script") are ignored.
	 */
	public void ActivateScript(int scriptId, int windowId)
	{
		if (scriptId < 0 || scriptId >= Scripts.length || Scripts[scriptId] == null) return;
		if (ActiveCount >= ActiveScript.length)
		{
			MG_LOG.Print("MG_SCRIPT_MANAGER: ActivateScript: Error: too many active scripts, script " + scriptId + " dropped");
			return;
		}
		ActiveScript[ActiveCount] = scriptId;
		ActiveWindow[ActiveCount] = windowId;
		ActiveCount++;
	}

	public void DoFrame()
	{
		if (ActiveCount == 0) return;
		// scripts activated while these run wait for the next frame
		int count = ActiveCount;
		// Copies are taken because Perform can call ActivateScript, which writes into the live
		// arrays. As a result, a script that activates itself runs once per frame instead of
		// looping.
		int[] scripts = new int[count];
		int[] windows = new int[count];
		System.arraycopy(ActiveScript, 0, scripts, 0, count);
		System.arraycopy(ActiveWindow, 0, windows, 0, count);
		ActiveCount = 0;
		for (int i = 0; i < count; i++)
		{
			MG_SCRIPT script = Scripts[scripts[i]];
			for (int j = 0; j < script.InstructionCount; j++)
			{
				try
				{
					Perform(script.Instructions[j], windows[i]);
				}
				catch (Exception e)
				{
					MG_LOG.Print("MG_SCRIPT_MANAGER: script " + scripts[i] + " instruction " + j + " Error: " + e.getMessage());
				}
			}
		}
	}

	private void Perform(MG_INSTRUCTION ins, int windowId)
	{
		int[] p = ins.ActionParametrs;
		switch (ins.ActionType)
		{
		case 0:
			MG_ENGINE.UI.setActiveWindow(p[0]);
			break;
		case 1:
			MG_ENGINE.UI.setActiveWindow(p[1]);
			MG_ENGINE.setEngineState(p[0]);
			break;
		case 2:
			// This only queues the script for the same window; it runs in the next DoFrame.
			if (p[0] != -1) ActivateScript(p[0], windowId);
			break;
		case 3:
			// Meant for flags of 0 and 1, which swap; any other value is reflected around 1, for
			// example 3 becomes -2.
			if (p[0] != -1) MG_ENGINE.Value[p[0]] = 1 - MG_ENGINE.Value[p[0]];
			break;
		case 4:
			if (p[0] != -1) MG_ENGINE.Value[p[0]] = p[1];
			break;
		case 5:
			MG_ENGINE.ExitGame();
			break;
		case 6:
			MG_ENGINE.UI.setModalWindow(p[0]);
			break;
		case 7:
			MG_ENGINE.UI.CloseModalWindow(p[0]);
			break;
		case 8:
			// Clearing LastModalWindow first makes CloseModalWindow fall back to the active window
			// instead of bringing back the modal kept underneath.
			MG_ENGINE.UI.setLastModalWindow(-1);
			MG_ENGINE.UI.CloseModalWindow(p[0]);
			break;
		case 9:
			MG_ENGINE.UI.setActiveWindow(p[0]);
			MG_ENGINE.setEngineState(0);
			break;
		default:
			MG_LOG.Print("MG_SCRIPT_MANAGER: unknown action " + ins.ActionType);
			break;
		}
	}
}
