/*
 * Connects the GL surface callbacks to the engine. onSurfaceCreated sets fixed render state, and
 * onSurfaceChanged records the surface size and sets the viewport. After a few skipped frames,
 * onDrawFrame runs the one-time view and engine setup, rebuilds the projection when flagged, then
 * runs one engine loop per frame. The callbacks share the inherited flags isSurfaceInited,
 * isInited and initProjection, so setup waits for a non-zero surface size and the projection
 * resets on the frame after a viewport change.
 */
package com.mg.engine.drivers;

import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer extends MG_RENDERER {
    //******************************************************************************************************
    //	Переменные
    //******************************************************************************************************
    MG_TEXTURE back;
    MG_VERTEX vert;
    MG_TEXTURE bg;
    /**
     * Counts down the frames onDrawFrame ignores at start; it stops at 0 and never goes negative,
     * which onSurfaceChanged relies on to tell startup from later resizes.
     */
    private int skip = 3;
    //******************************************************************************************************
    //	Конструктор
    //******************************************************************************************************
    public GLRenderer(MG_ABSTRACT_VIEW cMainView) {
        super(cMainView);
    }
    //******************************************************************************************************
    //	Обработчик события рисования изображения. Первые кадры пропускаются, затем при первом кадре
    //	выполняется инициализация: View.Init, Engine.init, View.InitConfig, View.PostInit
    //******************************************************************************************************
    public void onDrawFrame(GL10 gl) {
        if (skip > 0) {
            skip--;
            MG_LOG.Print(
                    "GLRendererHC.onDrawFrame(). Skip frame: " + skip + " ...............................................");
        } else {
            MG_DRAW_DRIVER.setGL(gl);
            if (isSurfaceInited) {
                // Инициализация драйвера и игрового движка
                if (!isInited) {
                    MG_LOG.Print("GLRenderer.onDrawFrame().Start init...............................................");
                    engine = mainView.getEngine();
                    MG_DRAW_DRIVER.setEngine(engine);
                    mainView.Init();
                    engine.init();
                    mainView.InitConfig();
                    mainView.PostInit();
                    isInited = true;

                    MG_LOG.Print("GLRenderer.onDrawFrame().Init OK...............................................");
                }
                if (initProjection) {
                    MG_LOG.Print(
                            "GLRendererHC.onDrawFrame().initProjection...............................................gluOrtho2D: " +
                                    mainView.getWidth() + ", " + mainView.getHeight());
                    gl.glMatrixMode(GL10.GL_PROJECTION);
                    gl.glLoadIdentity();

                    // The y range runs from height to 0, so the origin is top-left. With scaling
                    // on, the ortho spans the real pixel size, e.g. a 2048x1200 surface with a
                    // 1024x600 logical size gives 0..2048 by 0..1200.
                    if (MG_DRAW_DRIVER.isScaleEnable()) {
                        GLU.gluOrtho2D(gl, 0, mainView.getRealWidth(), mainView.getRealHeight(), 0);
                    } else {
                        GLU.gluOrtho2D(gl, 0, mainView.getWidth(), mainView.getHeight(), 0);
                    }

                    gl.glMatrixMode(GL10.GL_MODELVIEW);
                    gl.glLoadIdentity();
                    initProjection = false;
                    // The engine is resumed after each projection rebuild, once per surface change
                    // that reaches this point.
                    engine.resume();
                }

                MG_DRAW_DRIVER.SetClipRect(0, 0, mainView.getWidth(), mainView.getHeight());
                MG_DRAW_DRIVER.Clear();
                int GameState = engine.MainLoop();
                // -1 and -2 mean startup is not finished. The first other value calls InitComplite
                // once; -2 also makes the view exit.
                if (GameState != -1 && GameState != -2 && !isEngineInitComplite) {
                    isEngineInitComplite = true;
                    mainView.InitComplite();
                }
                if (GameState == -2) {
                    mainView.Exit();
                }
            }
            // d starts at 0, so the 10 ms floor applies and every drawn frame ends with a 10 ms
            // sleep.
            long d = 0;
            if (d < 10) {
                d = 10;
            }
            try {
                Thread.sleep(d);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // A zero width or height is ignored, leaving viewport and projection flags unchanged.
        if (width != 0 && height != 0) {
            GLRenderer.gl = gl;
            int w = width;
            int h = height;
            // Before the first size, or while frames are still skipped, the new size becomes both
            // real and logical size. Afterwards the stored real size is reused and the passed size
            // only appears in the log.
            if (isSurfaceInited && skip <= 0) {
                if (isSurfaceInited && skip == 0) {
                    w = mainView.getRealWidth();
                    h = mainView.getRealHeight();
                }
            } else {
                mainView.setRealWidth(w);
                mainView.setRealHeight(h);

                mainView.setWidth(w);
                mainView.setHeight(h);

                isSurfaceInited = true;
            }

            MG_LOG.Print("GLRendererHC.onSurfaceChanged()................................................glViewport: " +
                    w + ", " + h + ", real size: " + width + ", " + height);

            gl.glViewport(0, 0, w, h);
            initProjection = true;
        }

    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        MG_LOG.Print("GLRenderer.onSurfaceCreated()................................................");
        GLRenderer.gl = gl;
        gl.glDisable(GL10.GL_DITHER);
        gl.glHint(3154, 4353);

        gl.glEnable(GL10.GL_SCISSOR_TEST);

        gl.glClearColor(0, 0, 0, 1);

        // With clockwise front faces and culling on, counter-clockwise triangles are dropped under
        // the default back-face cull.
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glFrontFace(GL10.GL_CW);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_LIGHTING);

        gl.glEnable(GL10.GL_BLEND);
        // Source colour is added unscaled, which suits premultiplied-alpha textures.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glEnable(GL10.GL_TEXTURE_2D);			//Enable Texture Mapping

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

    }

}
