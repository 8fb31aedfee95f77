/*
 * Activity-side host. On creation it builds the GL view, wires it to a GLRendererHC bound to
 * itself, publishes itself and the activity through MG_SYSTEM statics, then calls createApp.
 * Android lifecycle callbacks are logged and passed to the pauseApp, resumeApp, pauseAppForGame
 * and destroyApp hooks, which subclasses override along with the empty engine hooks. Width and
 * Height belong to each instance, while realWidth and realHeight are static; all start at 480x320
 * until the renderer's onSurfaceChanged writes the surface size.
 */
package com.mg.engine.drivers;

import android.app.Activity;
import android.os.Bundle;

import com.jalrorel.sdk.android.HCAppBase;

public abstract class MG_HCVIEW extends HCAppBase implements MG_ABSTRACT_VIEW {
	
	public static Activity mainActivity;
	
	public static GLGameView gameView;
	
	/**
	 * Инстанс главной MIDIlet 
	 */
	private static MG_ABSTRACT_VIEW instance = null;
	/**
	 * Ширина экрана дисплея
	 */
	 
	private int Width = 480;	
	/**
	 * Высота экрана дисплея
	 */
	private int Height = 320;
	
	/**
	 * Ширина экрана дисплея
	 */
	private static int realWidth = 480;	// заглушка
	
	/**
	 * Высота экрана дисплея
	 */
	private static int realHeight = 320;// заглушка
	
	/**
	 * Ширина рисовальной области
	 */
	 
	private int stageWidth = 480;	
	/**
	 * Высота рисовальной области
	 */
	private int stageHeight = 320;
	
	
	public static int KEY_LEFTSOFT;
	public static int KEY_RIGHTSOFT;
	public static int KEY_LEFTSOFT2;
	public static int KEY_RIGHTSOFT2;
	
	public static void startApplication(MG_ABSTRACT_VIEW view) {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// instance must be set before the renderer is built, because GLRendererHC receives it as
		// its view.
		instance = this;
		
		mainActivity = getContext();

		gameView = new GLGameView(mainActivity);		
		// The GL view already chose its config in its constructor, so setting the renderer here
		// keeps the order GLSurfaceView needs.
		gameView.setRenderer(new GLRendererHC(instance));
		
		mainActivity.setContentView(gameView);			
		
		MG_SYSTEM.mainView = instance;
		MG_SYSTEM.context = mainActivity;
		MG_SYSTEM.mainActivity = mainActivity;
		
		gameView.setDrawingCacheEnabled(true);
				
		MG_SYSTEM.bundleApp = savedInstanceState;
		
		// createApp runs after MG_SYSTEM is filled, so overrides can use those statics.
		this.createApp();
		
		gameView.requestFocus();
	}
	
	@Override
	public void InitComplite() {}
	
	@Override
	public void createApp() {
		  MG_LOG.Print( "createApp" );
	}
	
	public void InitComplite2() {}
	
	@Override
	public void pauseApp() {
		  MG_LOG.Print( "pauseApp" );
	}
	
	@Override
	public void pauseAppForGame() {
		  MG_LOG.Print( "pauseAppForGame" );
	}
	
	@Override
	public void resumeApp() {
		  MG_LOG.Print( "resumeApp" );
	}
	
	@Override
	public void destroyApp() {		  
		  MG_LOG.Print( "destroyApp" );
	}
	
	protected void destroyApp(boolean arg0) {
		System.out.print( "destroyApp" );		
	}
	
	@Override	
	public MG_ABSTRACT_VIEW getInstance() {
		return instance;
	}
	
	@Override	
	public void InitConfig() {}
	
	@Override	
	public void OnChangeConfig() {}
	
	@Override	
	public void PostInit() {}
	
	@Override
	public int getTextureStage(int dispatchMode)
	{
		return MG_ABSTRACT_ENGINE.Stage;		
	}
	
	@Override
	public boolean Process(int[][] buf, int touchMode) {		
		return true;
	}
	
	@Override	
	public void DrawPost() {}
	
	@Override	
	public void DoFrame() {}
	
	@Override	
	public void Draw() {}
	
	@Override	
	public void Init() {}
	
	public void Exit() {
		OnExit();
		MG_LOG.Print("exit");
		// OnExit runs before the process is killed; nothing after System.exit executes.
		System.exit(0);
	}
	
	@Override	
	public void OnExit() {}
	
	@Override	
	public void PerformTouchMove(int[][] buf) {}
	
	@Override	
	public void PerformTouchUp(int[][] buf) {}
	
	@Override	
	public void PerformTouchDown(int[][] buf) {}
	
	@Override	
	public void PerformKeyDown(int keyCode) {}
	
	@Override	
	public void PerformKeyUp(int keyCode) {}
	
	@Override
	protected void onStart() {
		super.onStart();
		MG_LOG.Print(" MG_HCVIEW.onStart()");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MG_LOG.Print(" MG_HCVIEW.onResume()");		
		// Focus is requested again so the GL view keeps getting key events after a resume.
		gameView.requestFocus();
		this.resumeApp();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MG_LOG.Print("MG_HCVIEW.onPause()");
		this.pauseApp();
	}
	
	@Override
	protected void onStop() {		
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		MG_LOG.Print("MG_HCVIEW.onDestroy()");
		this.destroyApp();
		// The process ends right after destroyApp.
		System.exit(0);
	}
	
	@Override
	public int getHeight() {		
		return Height;
	}
	
	@Override
	public void setHeight(int height) {
		this.Height = height;		
	}
	
	@Override
	public int getWidth() {
		return Width;
	}
	
	@Override
	public void setWidth(int width) {
		
		this.Width = width;
	}
	
	@Override
	public int getRealHeight() {
		return realHeight;
	}
	
	@Override
	public void setRealHeight(int height) {
		
		// Static, so the value is shared by every instance.
		realHeight = height;
	}
	
	@Override
	public int getRealWidth() {
		return realWidth;
	}
	
	@Override
	public void setRealWidth(int width) {
		
		realWidth = width;
	}
	
	@Override
	public int getStageHeight() {
		return stageHeight;
	}
	
	@Override
	public void setStageHeight(int height) {
		this.stageHeight = height;		
	}
	
	@Override
	public int getStageWidth() {
		return stageWidth;
	}
	
	@Override
	public void setStageWidth(int width) {
		this.stageWidth = width;		
	}
	
	@Override
	protected void onWindowFocusChanged(boolean hasFocus) {
		
		super.onWindowFocusChanged(hasFocus);
		
		// Only losing focus is acted on; regaining it calls nothing here.
		if( !hasFocus ) {
			pauseAppForGame();
		}
	}
}
