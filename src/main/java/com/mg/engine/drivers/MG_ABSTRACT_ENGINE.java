/*
 * Base class for a game engine, holding screen size, touch buffer, input modes and texture stage
 * in static fields shared by every engine and the renderer. Constructing an engine stores the view
 * and derives these fields from its current size. Calling init then records in Workable whether
 * the subclass Init succeeded.
 */
package com.mg.engine.drivers;

abstract public class MG_ABSTRACT_ENGINE {
	
	public static final int STATE_MAINMENU 	= 0;
	public static final int STATE_GAME 		= 1;	
	/**
	 * MainLoop returns these; the renderer treats loading and exit specially.
	 */
	public static final int STATE_LODING 	= -1;
	public static final int STATE_EXIT		= -2;
	
	public static final int SINGLE_TOUCH = 0;
	public static final int MULTI_TOUCH = 1;
	
	public static MG_ABSTRACT_VIEW MainView = null;
	
	public static int Stage = 0;
	
	protected static boolean Workable = false;
	
	public static int WidthScreen;
	public static int HeightScreen;
	/**
	 * Two rows of three ints; the renderer reads row 0, columns 0 and 1, as the pointer x and y.
	 */
	public static int[][] TouchBuf;
	public static int KeyboardMode;
	public static int TouchMode;
	
	/**
	 * Конструктор передает указатель на класс-потомок 
	 * наследника только ему известным составом полей и методов
	 */
	protected MG_ABSTRACT_ENGINE(MG_ABSTRACT_VIEW m)
	{
		setMainView( m );
	}
	
	public void setMainView( MG_ABSTRACT_VIEW m)
	{
				
		MainView = m;		
		// Size is read once here, so a later change in the view's size does not update these
		// fields or Stage.
		WidthScreen = MainView.getWidth();
		HeightScreen = MainView.getHeight();
		TouchBuf = new int[2][3];			
		
		Stage = getStage(WidthScreen, HeightScreen);
		
		MG_LOG.Print("Detected Stage " + Stage, 2);
	}
	
	public void init()
	{
		Workable = Init();
	}
	
	/**
	 * Picks the texture stage id for the given screen size.
	 */
	public static int getStage(int WidthScreen, int HeightScreen) 
	{
		// Checked from widest down. For example, 1280 wide gives 16, 720x480 gives 13, 640x360
		// gives 9, and widths under 320 fall through to 10.
		if (WidthScreen > 1366) {
			return 17;
		} else if (WidthScreen >= 1196) {
			return 16;
		} else if (WidthScreen >= 1024) {
			return 12;
		} else if (WidthScreen >= 960) {
			return 14;
		} else if (WidthScreen >= 800) {
			return 11;
		} else if (WidthScreen >= 640) {
			
			if (HeightScreen > 360) {
				return 13;
			} else {
				return 9;
			}
		} else if (WidthScreen >= 480) {
			return 10;
		} else if (WidthScreen >= 320) {
			return 6;
		}
		return 10;
	}
	
	protected abstract boolean Init();
	protected abstract boolean pause();
	protected abstract boolean resume();
	public abstract void pointerDragged(int[][] buf, int touchMode);
	public abstract void pointerPressed(int[][] buf, int touchMode);
	public abstract void pointerReleased(int[][] buf, int touchMode);
	public abstract void keyPressed(int keyCode);
	public abstract void keyReleased(int keyCode);
	public abstract int MainLoop();
	public abstract boolean PerformDrawTask(boolean drawUI);

	
}
