/*
 * Hosts the GL surface. It sets up a translucent RGBA8888 surface with no depth or stencil buffer,
 * then hands every touch and key event straight to the MG_RENDERER given to setRenderer. Portrait
 * and landscape changes are recorded in the static badOrient flag.
 */
package com.mg.engine.drivers;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class GLGameView extends GLSurfaceView {

	
	private Context context;
	private MG_RENDERER renderer;
	
	/**
	 * Set true on a portrait configuration and false on landscape; any other orientation keeps the
	 * last value.
	 */
	public static boolean badOrient = false;
		

	public GLGameView(Context context) {
		super(context);		
		this.context = context;
		start();
	}

	public GLGameView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		start();
	}
	
	/**
	 * Both constructors call this, so the config chooser is set before setRenderer, as
	 * GLSurfaceView requires.
	 */
	private void start() {
		getHolder().setFormat(PixelFormat.TRANSLUCENT);		
		setEGLConfigChooser(8, 8, 8, 8, 0, 0);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		MG_LOG.Print("GLGameView.onConfigurationChanged");
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			badOrient = false;
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			badOrient = true;
		}
	}
	
	public void setRenderer(MG_RENDERER renderer) {
		this.renderer = renderer;
		super.setRenderer(renderer);
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {
		// This skips the normal view dispatch; if setRenderer has not run yet, renderer is null
		// and any touch or key event throws NullPointerException.
		return renderer.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return renderer.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return renderer.onKeyUp(keyCode, event);
	}
}
