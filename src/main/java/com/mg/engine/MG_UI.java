package com.mg.engine;

import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.rendereffects.MG_EFFECT;

/**
 * Window manager. Windows are kept by id. One window is active; a modal window can be shown over
 * it (and one earlier modal kept under that one). Input and messages go to the window on top
 * (the modal one if open), and so does the frame: the active window runs only while no modal one
 * is open.
 *
 * Closing a modal window calls OnModalWinClose(modalID, code) on the window then on top and posts
 * {5 (ACTION_MODAL_WINDOW_CLOSE), modalID, code}.
 */
public class MG_UI
{
	protected MG_WINDOW[] Windows;
	protected int ActiveWindow;
	int ModalWindow;
	protected int LastModalWindow;

	// effects drawn under a modal window; index 0 dims the screen
	protected MG_EFFECT[] ModalEffects;
	protected int ModalEffectCount;
	protected int ModalEffectIndex;

	// window that got the last touch down; the move and up of that touch go to it
	protected int TouchWindow;
	protected boolean InterceptTouch;

	public MG_UI()
	{
		Windows = new MG_WINDOW[0];
		ActiveWindow = -1;
		ModalWindow = -1;
		LastModalWindow = -1;
		ModalEffects = new MG_EFFECT[MG_CONFIG.getMaxPostEffect()];
		ModalEffectCount = 0;
		ModalEffectIndex = -1;
		TouchWindow = -1;
		InterceptTouch = false;
	}

	/**
	 * Grows the window table to at least size entries; windows already added are kept.
	 */
	public void InitArrayData(int size)
	{
		if (size > Windows.length)
		{
			MG_WINDOW[] tmp = new MG_WINDOW[size];
			System.arraycopy(Windows, 0, tmp, 0, Windows.length);
			Windows = tmp;
		}
	}

	public void AddWindow(int id, MG_WINDOW win)
	{
		InitArrayData(id + 1);
		Windows[id] = win;
	}

	public MG_WINDOW getWindow(int id)
	{
		if (id < 0 || id >= Windows.length) return null;
		return Windows[id];
	}

	public void AddModalEffect(MG_EFFECT effect)
	{
		if (ModalEffectCount < ModalEffects.length)
		{
			ModalEffects[ModalEffectCount++] = effect;
		}
		else
		{
			MG_LOG.Print("MG_UI: AddModalEffect: Error: no room for more than " + ModalEffects.length + " effects");
		}
	}

	/**
	 * Prepares every window: positions and buttons (PrepareBase), then the window's own Prepare.
	 */
	public void PrepareMenu()
	{
		for (int i = 0; i < Windows.length; i++)
		{
			if (Windows[i] == null) continue;
			try
			{
				Windows[i].PrepareBase();
				Windows[i].Prepare();
			}
			catch (Exception e)
			{
				MG_LOG.Print("MG_UI: PrepareMenu: window " + i + " Error: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes the active window and shows window id (-1 shows none). StartOnce runs on the first
	 * show only.
	 */
	public void setActiveWindow(int id)
	{
		try
		{
			MG_WINDOW old = getWindow(ActiveWindow);
			ActiveWindow = id;
			if (old != null)
			{
				old.OnClose();
			}
			if (id == -1) return;
			MG_WINDOW win = getWindow(id);
			if (win == null)
			{
				throw new Exception("window with ID = " + id + " not found");
			}
			win.StartOnceBase();
			win.OnShow(false);
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_UI: setActiveWindow: Error: " + e.getMessage());
			e.printStackTrace();
		}
	}

	public int getActiveWindow()
	{
		return ActiveWindow;
	}

	public void setModalWindow(int id)
	{
		setModalWindow(id, 0, true);
	}

	/**
	 * Shows window id as modal over the active window, dimmed by modal effect effectIndex when
	 * useEffect is set. A modal already open stays under it and comes back when this one closes.
	 * id -1 closes the open modal with code -1.
	 */
	public void setModalWindow(int id, int effectIndex, boolean useEffect)
	{
		try
		{
			if (id == -1)
			{
				CloseModalWindow(-1);
				return;
			}
			MG_WINDOW win = getWindow(id);
			if (win == null)
			{
				throw new Exception("window with ID = " + id + " not found");
			}
			MG_WINDOW top = getWindow(ModalWindow != -1 ? ModalWindow : ActiveWindow);
			if (ModalWindow != -1 && ModalWindow != id)
			{
				LastModalWindow = ModalWindow;
			}
			ModalWindow = id;
			if (top != null && top != win)
			{
				top.OnFocusLost();
			}
			ModalEffectIndex = -1;
			if (useEffect && effectIndex >= 0 && effectIndex < ModalEffectCount && ModalEffects[effectIndex] != null)
			{
				ModalEffectIndex = effectIndex;
				ModalEffects[effectIndex].SetAction(1);
				ModalEffects[effectIndex].Prepare();
			}
			win.StartOnceBase();
			win.OnShow(true);
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_UI: setModalWindow: Error: " + e.getMessage());
			e.printStackTrace();
		}
	}

	public int getModalWindow()
	{
		return ModalWindow;
	}

	public void setLastModalWindow(int id)
	{
		LastModalWindow = id;
	}

	/**
	 * Closes the open modal window with result code. The modal kept under it (if any) is on top
	 * again, else the active window; that window gets OnModalWinClose(modalID, code), and
	 * {5, modalID, code} is posted.
	 */
	public void CloseModalWindow(int code)
	{
		int closed = ModalWindow;
		if (closed == -1) return;
		try
		{
			MG_WINDOW win = getWindow(closed);
			ModalWindow = LastModalWindow;
			LastModalWindow = -1;
			if (ModalWindow == -1)
			{
				ModalEffectIndex = -1;
			}
			if (win != null)
			{
				win.OnClose();
			}
			MG_WINDOW top = getWindow(ModalWindow != -1 ? ModalWindow : ActiveWindow);
			if (top != null)
			{
				top.OnModalWinClose(closed, code);
			}
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_UI: CloseModalWindow: Error: " + e.getMessage());
			e.printStackTrace();
		}
		MG_ENGINE.AddMessage(new int[] {MG_ENGINE.ACTION_MODAL_WINDOW_CLOSE, closed, code});
	}

	// the window input and messages go to
	protected MG_WINDOW getTopWindow()
	{
		return getWindow(ModalWindow != -1 ? ModalWindow : ActiveWindow);
	}

	public void DoFrame()
	{
		// as MG_ENGINE does for the level, the window under a modal one does not run its frame
		MG_WINDOW win = getWindow(ModalWindow != -1 ? ModalWindow : ActiveWindow);
		if (win != null) win.DoFrameBase();
	}

	public void Draw()
	{
		MG_WINDOW win = getWindow(ActiveWindow);
		if (win != null) win.DrawBase();
		if (ModalWindow != -1)
		{
			if (LastModalWindow != -1)
			{
				win = getWindow(LastModalWindow);
				if (win != null) win.DrawBase();
			}
			if (ModalEffectIndex != -1)
			{
				ModalEffects[ModalEffectIndex].Animate();
				ModalEffects[ModalEffectIndex].Draw();
			}
			win = getWindow(ModalWindow);
			if (win != null) win.DrawBase();
		}
	}

	public void Process(int[][] msgs, int count)
	{
		MG_WINDOW win = getTopWindow();
		if (win != null) win.ProcessBase(msgs, count);
	}

	/**
	 * The touch goes to the window on top. It counts as used by the UI when a modal window is open
	 * or an object of that window took it.
	 */
	public void PerformTouchDown(int[][] touches)
	{
		MG_WINDOW win = getTopWindow();
		TouchWindow = (ModalWindow != -1) ? ModalWindow : ActiveWindow;
		InterceptTouch = ModalWindow != -1;
		if (win != null)
		{
			win.PerformTouchDown(touches);
			InterceptTouch = InterceptTouch || win.PressedObject != null;
		}
	}

	public void PerformTouchMove(int[][] touches)
	{
		MG_WINDOW win = getTouchWindow();
		if (win != null) win.PerformTouchMove(touches);
	}

	public void PerformTouchUp(int[][] touches)
	{
		MG_WINDOW win = getTouchWindow();
		if (win != null) win.PerformTouchUp(touches);
	}

	// the window of the touch down while it is still shown, else the one on top
	private MG_WINDOW getTouchWindow()
	{
		if (TouchWindow != -1 && (TouchWindow == ActiveWindow || TouchWindow == ModalWindow))
		{
			return getWindow(TouchWindow);
		}
		return getTopWindow();
	}

	public boolean isInterceptTouch()
	{
		return InterceptTouch;
	}

	public void PerformKeyDown(int key)
	{
		MG_WINDOW win = getTopWindow();
		if (win != null) win.PerformKeyDown(key);
	}

	public void PerformKeyUp(int key)
	{
		MG_WINDOW win = getTopWindow();
		if (win != null) win.PerformKeyUp(key);
	}
}
