// Stand-in for the device's OpenGL ES 1.x context (the GL10 object Android's GLSurfaceView hands
// to GLSurfaceView.Renderer), which does not exist off a device: under Robolectric no GL thread or
// EGL context is ever made. A host (a test) creates one with create() and calls the renderer's
// onSurfaceCreated / onSurfaceChanged / onDrawFrame with it itself.
//
// Every GL call does nothing, except what the engine reads back: glGenTextures hands out
// increasing texture names, glGetError reports GL_NO_ERROR, glGetIntegerv / glGetString answer
// with the state set through this object (viewport, scissor box) or fixed limits, and glReadPixels
// leaves the target buffer as it is (all zero: a black, transparent screen).
package com.mg.engine.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class StandInGL10 implements InvocationHandler {

    private int nextTexture = 1;
    /**
     * Stays all zeros until glViewport is called, while a real context starts with the surface's
     * size; the same holds for the scissor box.
     */
    private final int[] viewport = new int[4];
    private final int[] scissor = new int[4];

    private StandInGL10() {
    }

    /** A new stand-in GL10 with its own state. */
    public static GL10 create() {
        // Implements only GL10, so a check for GL11 fails, unlike the GL object Android hands a
        // renderer.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, new StandInGL10());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            if (name.equals("equals")) return proxy == args[0];
            if (name.equals("hashCode")) return System.identityHashCode(proxy);
            return "StandInGL10";
        }
        if (name.equals("glGenTextures")) {
            genTextures(args);
        } else if (name.equals("glViewport")) {
            copy(args, viewport);
        } else if (name.equals("glScissor")) {
            copy(args, scissor);
        } else if (name.equals("glGetIntegerv")) {
            getIntegerv(args);
        } else if (name.equals("glGetString")) {
            return getString((Integer) args[0]);
        }
        // glGetError and every other call: GL_NO_ERROR / nothing
        return defaultValue(method.getReturnType());
    }

    // glGenTextures(int n, int[] textures, int offset) or glGenTextures(int n, IntBuffer textures)
    private synchronized void genTextures(Object[] args) {
        int n = (Integer) args[0];
        if (args[1] instanceof int[]) {
            int[] ids = (int[]) args[1];
            int offset = (Integer) args[2];
            for (int i = 0; i < n; i++) ids[offset + i] = nextTexture++;
        } else {
            IntBuffer ids = (IntBuffer) args[1];
            for (int i = 0; i < n; i++) ids.put(ids.position() + i, nextTexture++);
        }
    }

    private static void copy(Object[] args, int[] to) {
        for (int i = 0; i < 4; i++) to[i] = (Integer) args[i];
    }

    // glGetIntegerv(int pname, int[] params, int offset) or glGetIntegerv(int pname, IntBuffer params)
    private void getIntegerv(Object[] args) {
        int pname = (Integer) args[0];
        int[] value;
        switch (pname) {
        case 0x0BA2: // GL_VIEWPORT
            value = viewport.clone();
            break;
        case 0x0C10: // GL_SCISSOR_BOX
            value = scissor.clone();
            break;
        case GL10.GL_MAX_TEXTURE_SIZE:
            value = new int[] { 2048 };
            break;
        case GL10.GL_MAX_TEXTURE_UNITS:
            value = new int[] { 2 };
            break;
        default:
            // An unknown pname writes 0, while GL leaves params untouched and raises
            // GL_INVALID_ENUM.
            value = new int[] { 0 };
            break;
        }
        if (args[1] instanceof int[]) {
            System.arraycopy(value, 0, (int[]) args[1], (Integer) args[2], value.length);
        } else {
            IntBuffer to = (IntBuffer) args[1];
            for (int i = 0; i < value.length; i++) to.put(to.position() + i, value[i]);
        }
    }

    private static String getString(int name) {
        switch (name) {
        case GL10.GL_VENDOR:
            return "stand-in";
        case GL10.GL_RENDERER:
            return "StandInGL10";
        case GL10.GL_VERSION:
            return "OpenGL ES-CM 1.0";
        default:
            return "";
        }
    }

    private static Object defaultValue(Class<?> type) {
        if (type == Void.TYPE) return null;
        if (type == Boolean.TYPE) return Boolean.FALSE;
        if (type == Integer.TYPE) return 0;
        if (type == Float.TYPE) return 0f;
        if (type == Long.TYPE) return 0L;
        if (type == Short.TYPE) return (short) 0;
        if (type == Byte.TYPE) return (byte) 0;
        if (type == Double.TYPE) return 0d;
        if (type == Character.TYPE) return (char) 0;
        return null;
    }
}
