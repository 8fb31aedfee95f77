/*
 * Drives the engine from the GL thread. Surface callbacks record the screen size and set fixed 2D
 * GL state. Each frame lazily initialises the view and engine, rebuilds the projection when
 * needed, runs one engine step and then lets HCLib update and draw on top. Input goes to HCLib
 * first and reaches the base renderer only when HCLib does not consume it. The shared flags
 * isSurfaceInited, isInited, initProjection and isEngineInitComplite order these steps across the
 * callbacks.
 */
package com.mg.engine.drivers;

import android.opengl.GLU;
import android.view.KeyEvent;

import com.jalrorel.sdk.HCLib;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.MidletView;

public class GLRendererHC extends MG_RENDERER {
	
	MG_TEXTURE bg;
	MG_VERTEX vert;
	MG_TEXTURE back;
	
	/**
	 * Counts down frames to ignore at startup; while it is above zero, onDrawFrame draws nothing
	 * and onSurfaceChanged keeps overwriting the stored sizes.
	 */
	private int skip = 3;
	
	public GLRendererHC(MG_ABSTRACT_VIEW view) {
		super(view);
		
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		
		MG_LOG.Print("GLRendererHC.onDrawFrame()................................................");
		// With skip at 3, the first three frames return here, leaving skip at 0 for the fourth.
		if( skip > 0 ) {
			
			skip--;
			
			MG_LOG.Print("GLRendererHC.onDrawFrame(). Skip frame: "+ skip +" ...............................................");
			
			return;
		}	
		
		MG_DRAW_DRIVER.setGL(gl);
		
		if(isSurfaceInited ) {
			
			// Runs once, on the first frame after a surface size is known, in the order view Init,
			// engine init, InitConfig, PostInit.
			if(!isInited) {
				MG_LOG.Print("GLRendererHC.onDrawFrame().Start init...............................................");
				engine = mainView.getEngine();
				MG_DRAW_DRIVER.setEngine(engine);
				
				mainView.Init();
				engine.init();
				mainView.InitConfig();
				mainView.PostInit();
				isInited = true;
				MG_LOG.Print("GLRendererHC.onDrawFrame().Init OK...............................................");
			}
			
			// Set by onSurfaceChanged, so the projection is rebuilt and the engine resumed on the
			// next frame after each size change.
			if(initProjection) {
				MG_LOG.Print("GLRendererHC.onDrawFrame().initProjection...............................................gluOrtho2D: " + mainView.getWidth() + ", " + mainView.getHeight());
				gl.glMatrixMode(GL10.GL_PROJECTION);
				gl.glLoadIdentity();
				if(MG_DRAW_DRIVER.isScaleEnable()) {
					// Bottom and top are swapped so y grows downward from the top left, in real
					// pixels when scaling is on.
					GLU.gluOrtho2D(gl, 0, mainView.getRealWidth(), mainView.getRealHeight(), 0);
				} else {				
					GLU.gluOrtho2D(gl, 0, mainView.getWidth(), mainView.getHeight(), 0);
				}
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();	
				
				initProjection = false;
				
				engine.resume();
				
			}
			
			MG_DRAW_DRIVER.SetClipRect(0, 0, mainView.getWidth(), mainView.getHeight());
			
			MG_DRAW_DRIVER.Clear();
					
			int state = engine.MainLoop();
			// InitComplite fires once, on the first step whose state is neither loading nor exit.
			if( state != MG_ABSTRACT_ENGINE.STATE_LODING && state != MG_ABSTRACT_ENGINE.STATE_EXIT && !isEngineInitComplite) {
				mainView.InitComplite();
				isEngineInitComplite = true;
			}
			
			if(state == MG_ABSTRACT_ENGINE.STATE_EXIT) {
				mainView.Exit();
			}
			else
			{
				if (isEngineInitComplite)
				{
					HCLib.update();
					HCLib.drawGL(gl);
				}
			}
				
		}

		try {
			// Sleeps 10 ms after each frame that passes the startup skip, whether or not it drew.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}			
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		
		// A zero-sized surface is ignored, so no empty viewport or size is stored.
		if(width == 0 || height == 0) {
			return;
		}
				
		MG_LOG.Print("GLRendererHC.onSurfaceChanged");
		
		GLRendererHC.gl = gl;
		
		int w = width;
		int h = height;		
		// Until the startup skip ends, each size change is stored as both real and logical size.
		// After that the viewport keeps the stored real size: a stored 1280x720 stays the viewport
		// even if a later call reports 720x1280.
		if( !isSurfaceInited || skip > 0 ) {

			mainView.setRealWidth(width);
			mainView.setRealHeight(height);
			mainView.setWidth(width);
			mainView.setHeight(height);

			isSurfaceInited = true;			
		}else if(isSurfaceInited && skip == 0) 
		{
			w = mainView.getRealWidth();
			h = mainView.getRealHeight();
		}				
		
		MG_LOG.Print("GLRendererHC.onSurfaceChanged()................................................glViewport: " + w +", " + h + ", real size: " +width +", " + height);
		gl.glViewport(0, 0, w, h);
		initProjection = true;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
		MG_LOG.Print("GLRendererHC.onSurfaceCreated()................................................");
		
		GLRendererHC.gl = gl;
		
		gl.glDisable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_FASTEST);
		gl.glEnable(GL10.GL_SCISSOR_TEST);
		
		gl.glClearColor(0, 0, 0, 1);
		
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glShadeModel(GL10.GL_SMOOTH);
		// Clockwise triangles are front faces, so counter-clockwise ones are culled.
		gl.glFrontFace(GL10.GL_CW);
		
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_LIGHTING);
		
		gl.glEnable(GL10.GL_BLEND);
		// A source factor of ONE expects textures with premultiplied alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// Vertex and texture-coordinate arrays stay enabled for every later draw.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	
    // HCLib key actions: 0 = pressed, 1 = released
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	// The Android key code is mapped to a canvas key; if HCLib consumes it, true is returned
    	// and the base renderer never sees it.
    	if(HCLib.keyEvent(0, MidletView.getCanvasKey(keyCode)))
    		return true;
    	
    	return super.onKeyDown(keyCode, event);
	}
    
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
    	
    	if(HCLib.keyEvent(1, MidletView.getCanvasKey(keyCode)))
    		return true;
    	
    	return super.onKeyUp(keyCode, event);
	}
    
    // HCLib pointer actions: 0 = pressed, 1 = released, 2 = dragged
    @Override
	protected void pointerPressed(int[][] buf, int touchMode) {		
    	if(MG_DRAW_DRIVER.isScaleEnable()) {
    		// Coordinates come from row 0 of the static TouchBuf, not from buf. With scaling on
    		// they are multiplied by the scale factors, so x 100 with scaleX 1.5 becomes 150.
    		if(HCLib.pointerEvent(0, (int)(MG_ABSTRACT_ENGINE.TouchBuf[0][0] * MG_DRAW_DRIVER.getScaleX()), (int)(MG_ABSTRACT_ENGINE.TouchBuf[0][1] * MG_DRAW_DRIVER.getScaleY())))
    			return;
    	} else {
    		if(HCLib.pointerEvent(0, MG_ABSTRACT_ENGINE.TouchBuf[0][0], MG_ABSTRACT_ENGINE.TouchBuf[0][1]))
    			return;
    	}
		super.pointerPressed(buf, touchMode);
	}
	
	@Override
	protected void pointerDragged(int[][] buf, int touchMode) {
		if(MG_DRAW_DRIVER.isScaleEnable()) {
			if(HCLib.pointerEvent(2, (int)(MG_ABSTRACT_ENGINE.TouchBuf[0][0] * MG_DRAW_DRIVER.getScaleX()), (int)(MG_ABSTRACT_ENGINE.TouchBuf[0][1] * MG_DRAW_DRIVER.getScaleY())))
    			return;
		} else {    		
			if(HCLib.pointerEvent(2, MG_ABSTRACT_ENGINE.TouchBuf[0][0], MG_ABSTRACT_ENGINE.TouchBuf[0][1]))
    			return;
		}
		
		super.pointerDragged(buf, touchMode);
	}
	
	@Override
	protected void pointerReleased(int[][] buf, int touchMode) {
		if(MG_DRAW_DRIVER.isScaleEnable()) {
			// A release HCLib does not consume still reaches the base renderer, as press and drag
			// do.
			if(HCLib.pointerEvent(1, (int)(MG_ABSTRACT_ENGINE.TouchBuf[0][0] * MG_DRAW_DRIVER.getScaleX()), (int)(MG_ABSTRACT_ENGINE.TouchBuf[0][1] * MG_DRAW_DRIVER.getScaleY())))
    			return;
		} else {
			if(HCLib.pointerEvent(1, MG_ABSTRACT_ENGINE.TouchBuf[0][0], MG_ABSTRACT_ENGINE.TouchBuf[0][1]))
    			return;
		}
		
		super.pointerReleased(buf, touchMode);
	}
}
