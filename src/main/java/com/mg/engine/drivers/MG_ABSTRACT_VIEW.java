/*
 * Contract between the engine layer and its host. It has size setters and getters that the
 * renderer fills from the surface, lifecycle hooks it calls in order during startup and exit, and
 * touch and key callbacks.
 */
package com.mg.engine.drivers;

public interface MG_ABSTRACT_VIEW {
	
	/**
	 * Interface fields are implicitly public static final, so key codes 0 to 6 are constants.
	 */
	public static byte KEY_RIGHT 	= 0x0000;
	public static byte KEY_LEFT 	= 0x0001;
	public static byte KEY_UP 		= 0x0002;
	public static byte KEY_DOWN 	= 0x0003;
	public static byte KEY_SELECT 	= 0x0004;
	public static byte KEY_CHANGE 	= 0x0005;
	public static byte KEY_BACK 	= 0x0006;
	
	void destroyApp();

	void createApp();

	void setStageWidth( int width );

	void setStageHeight( int height );
	
	void setWidth( int width );	
	
	void setHeight( int height );
	
	void setRealWidth( int width );
	
	void setRealHeight( int height );
	
	void pauseApp();
	
	void resumeApp();

	void pauseAppForGame();
	
	void InitConfig();

	MG_ABSTRACT_VIEW getInstance();

	void OnChangeConfig();

	void PostInit();

	int getStageWidth();

	int getStageHeight();
	
	int getWidth();
	
	int getHeight();

	int getRealWidth();
	
	int getRealHeight();

	/**
	 * MG_HCVIEW ignores dispatchMode and returns MG_ABSTRACT_ENGINE.Stage.
	 */
	int getTextureStage( int dispatchMode );

	boolean Process(int[][] fingers, int touchMode);

	void DrawPost();

	void DoFrame();

	void Draw();

	void Init();

	void Exit();

	void OnExit();

	void PerformTouchMove(int[][] fingers);

	void PerformTouchUp(int[][] fingers);

	void PerformTouchDown(int[][] fingers);

	void PerformKeyDown(int keyCode);

	void PerformKeyUp(int keyCode);

	void OnLoaderComplete();

	MG_ABSTRACT_ENGINE getEngine();

	void InitComplite();

}
