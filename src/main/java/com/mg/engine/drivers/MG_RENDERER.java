/*
 * Turns Android touch and key events into engine input. Touch coordinates are converted from real
 * screen pixels to the view's coordinate space, written into the shared static
 * MG_ABSTRACT_ENGINE.TouchBuf, and passed to the engine together with a touch count. Key events
 * are mapped through convertKey and forwarded as presses and releases. The class is abstract, so
 * concrete subclasses supply the renderer drawing methods, and engine must be non-null before
 * input arrives because the touch path calls it directly.
 */
package com.mg.engine.drivers;

import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

public abstract class MG_RENDERER implements GLSurfaceView.Renderer, MG_KEY_CODES {
    
    protected MG_ABSTRACT_ENGINE engine;
    protected MG_ABSTRACT_VIEW mainView;
    protected boolean isInited;
    protected boolean isSurfaceInited;
    protected boolean initProjection;
    protected boolean isEngineInitComplite = false;    
    public static GL10 gl;
    
    public MG_RENDERER(MG_ABSTRACT_VIEW view) {
        super();
        mainView = view;
        // Also shares the view with the draw driver through its static field.
        MG_DRAW_DRIVER.mainView = view;
    }
    
    /**
     * Scale mode wins: with scaleX 2.0, x 300 becomes 150. Otherwise, if the view width differs
     * from the real width, x is scaled by width/realWidth, so width 480, real 960 and x 300 give
     * 150. Results are truncated toward zero.
     */
    public int transformX(int vX) {
        if (mainView != null) {
            if (MG_DRAW_DRIVER.isScaleEnable()) {
                vX = (int) ((float) vX / MG_DRAW_DRIVER.getScaleX());
            } else if (mainView.getWidth() != mainView.getRealWidth()) {
                vX = (int) (((float) vX * mainView.getWidth()) / mainView.getRealWidth());
            }
        }
        return vX;
    }       
    
    public int transformY(int vY) {
        if (mainView != null) {
            if (MG_DRAW_DRIVER.isScaleEnable()) {
                vY = (int) ((float) vY / MG_DRAW_DRIVER.getScaleY());
            } else if (mainView.getHeight() != mainView.getRealHeight()) {
                vY = (int) (((float) vY * mainView.getHeight()) / mainView.getRealHeight());
            }
        }
        return vY;
    } 
    
    public boolean onTouchEvent(MotionEvent event) {
        // While the engine is not workable, events are consumed and dropped.
        if (!MG_ABSTRACT_ENGINE.Workable) {
            return true;
        }
        int X1;
        int Y1;
        // TouchMode 0 reports a single touch; any other mode reports every pointer in the event.
        int touches = ((MG_ABSTRACT_ENGINE.TouchMode == 0) ? 1 : event.getPointerCount());
        int action = event.getAction();
        int ai = action & MotionEvent.ACTION_MASK;
        // POINTER_UP is taken here only in TouchMode 1; in other modes it falls to the switch
        // below, which has no case for it, so nothing is dispatched.
        if ((ai == MotionEvent.ACTION_POINTER_DOWN) || 
                (ai == MotionEvent.ACTION_POINTER_UP && MG_ABSTRACT_ENGINE.TouchMode == 1)) {
            // The pointer index sits in the bits above the low byte of the action, the part
            // ACTION_MASK removed.
            int id = action >> 8; 
            X1 = transformX((int) event.getX(id));
            Y1 = transformY((int) event.getY(id));
            MG_ABSTRACT_ENGINE.TouchBuf[0][0] = X1;
            MG_ABSTRACT_ENGINE.TouchBuf[0][1] = Y1;
            // The third column holds the pointer index. These calls go straight to the engine,
            // bypassing the overridable pointerPressed and pointerReleased.
            MG_ABSTRACT_ENGINE.TouchBuf[0][2] = id;
            
            if (ai == MotionEvent.ACTION_POINTER_DOWN) {
                engine.pointerPressed(MG_ABSTRACT_ENGINE.TouchBuf, 1);
            }
            if (ai == MotionEvent.ACTION_POINTER_UP) {
                engine.pointerReleased(MG_ABSTRACT_ENGINE.TouchBuf, 1);
            }
        } else {
            X1 = transformX((int) event.getX());
            Y1 = transformY((int) event.getY());
            MG_ABSTRACT_ENGINE.TouchBuf[0][0] = X1;
            MG_ABSTRACT_ENGINE.TouchBuf[0][1] = Y1;
            MG_ABSTRACT_ENGINE.TouchBuf[0][2] = 0;
            // Copying stops at TouchBuf's length even when more pointers are down.
            for (int i = 1; i < touches && i < MG_ABSTRACT_ENGINE.TouchBuf.length; i++) {
                MG_ABSTRACT_ENGINE.TouchBuf[i][0] = transformX((int) event.getX(i));
                MG_ABSTRACT_ENGINE.TouchBuf[i][1] = transformY((int) event.getY(i));
                MG_ABSTRACT_ENGINE.TouchBuf[i][2] = i;
            }
       
            switch(ai) {
            case MotionEvent.ACTION_DOWN:
                pointerPressed(MG_ABSTRACT_ENGINE.TouchBuf, touches);
                break;
            case MotionEvent.ACTION_UP:
                pointerReleased(MG_ABSTRACT_ENGINE.TouchBuf, touches);
                break;
            case MotionEvent.ACTION_MOVE:
                pointerDragged(MG_ABSTRACT_ENGINE.TouchBuf, touches);
                break;
            }
        }
        // Returning true keeps the view delivering the rest of the gesture.
        return true;
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Клавиши громкости оставляем системе
            return false;
        }

        int keyAction = convertKey(keyCode);
        // Unmapped keys return false so the system handles them.
        if (keyAction < 0) {
            return false;
        }
        try {
            engine.keyPressed(keyAction);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume keys are not filtered here as in onKeyDown, so convertKey maps them and their
        // release reaches the engine.
        int keyAction = convertKey(keyCode);
        if (keyAction < 0) {
            return false;
        }
        try {
            engine.keyReleased(keyAction);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Hook for subclasses on the multi-pointer touch path before it reaches the engine.
     */
    protected void pointerPressed(int[][] touchBuf, int touches) {
        engine.pointerPressed(touchBuf, touches);
    }
    
    protected void pointerDragged(int[][] touchBuf, int touches) {        
        engine.pointerDragged(touchBuf, touches);
    }
    
    protected void pointerReleased(int[][] touchBuf, int touches) {
        engine.pointerReleased(touchBuf, touches);
    }
    
    /**
     * Maps three Android keys to engine key codes; the volume cases are reached only from onKeyUp.
     */
    private int convertKey(int keyCode) {
        switch(keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            return 21;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            return 22;
        case KeyEvent.KEYCODE_BACK:
            return 19;
        default:
            // Какая-нибудь иная клавиша
            return -1;
        }        
    }
}
