/*
 * A static OpenGL ES 1.0 drawing layer that holds one GL10 handle, the scale settings and reused
 * direct buffers, and turns sprite and mesh requests into fixed-point draw calls. Single sprites
 * are written as two triangles into sprBuf and texBuf in 16.16 fixed point, then drawn after
 * loading the identity matrix, applying the optional scale and translating to the target position.
 * Prebuilt MG_VERTEX meshes use their own buffers but go through the same matrix steps. setGL must
 * run before any draw, and bindTexture caches the last bound id. Read-backs go through
 * glReadPixels into screenbuffer for copying into textures with glTexSubImage2D, or into Bitmaps
 * with red and blue swapped and rows flipped.
 */
package com.mg.engine.drivers;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**********************************************************************************
 * MG_DRAW_DRIVER
 **********************************************************************************/

public class MG_DRAW_DRIVER {
    /**
     * Scratch array of 12 ints, which is 6 vertices of 2 coordinates each. Each fill method writes
     * it twice, once for positions and once for texture coordinates, so its contents only matter
     * between a fill and the following put.
     */
    private static final int[] tmpSpr = new int[12];
    /**
     * Direct buffer holding the 6 vertex positions of the current quad. It is handed to
     * glVertexPointer, and GL reads it at glDrawArrays, so it must not be refilled between those
     * two calls.
     */
    private static IntBuffer sprBuf;
    /**
     * Texture-coordinate counterpart of sprBuf, handed to glTexCoordPointer. It pairs index by
     * index with sprBuf.
     */
    private static IntBuffer texBuf;
    /**
     * Pixel buffer that getRGB fills when no buffer is passed, and that setRGB uploads from. It is
     * null until CreateIntBuffer or setScreenbuffer runs.
     */
    static MG_PIXELBUFFER screenbuffer;
    /**
     * Supplies the logical size (getWidth, getHeight) and the real surface size (getRealWidth,
     * getRealHeight) used for clipping and read-back rectangles.
     */
    static MG_ABSTRACT_VIEW mainView;
    /**
     * Blend factors that mirror the GL10 values, so callers can pass them to SetBlendFunc.
     */
    public final static int SRC_ALPHA = GL10.GL_SRC_ALPHA;
    public final static int ONE_MINUS_SRC_ALPHA = GL10.GL_ONE_MINUS_SRC_ALPHA;
    public final static int ONE = GL10.GL_ONE;
    public final static int SRC_COLOR = GL10.GL_SRC_COLOR;
    public final static int DST_ALPHA = GL10.GL_DST_ALPHA;
    public final static int DST_COLOR = GL10.GL_DST_COLOR;
    /**
     * Filled by the two scaled RenderVertex overloads when isScreenshot is true. That flag is
     * cleared right after the capture, so one request yields one capture.
     */
    static public Bitmap screenshotBitmap = null;
    static public boolean isScreenshot = false;

    /**
     * Every draw, clip and read-back call goes through this handle. setGL also resets the texture
     * cache.
     */
    private static GL10 gl;
    static MG_ABSTRACT_ENGINE engine;
    /**
     * Id most recently passed to glBindTexture through bindTexture. The value -1 forces the next
     * bind.
     */
    private static int currentTexture = -1;
    /**
     * When true, draws apply scaleX and scaleY with glScalef, and SetClipRect uses them. When
     * false, SetClipRect falls back to the real-to-logical size ratio.
     */
    private static boolean useScale;
    private static float scaleX = 1;
    private static float scaleY = 1;
    /**
     * Read only by RenderVertexXX when useScreenScale is set.
     */
    private static float globalScaleX;
    private static float globalScaleY;

    static {
        // 12 ints of 4 bytes each. GL reads raw native memory, so the buffer is direct and in
        // native byte order.
        ByteBuffer bb = ByteBuffer.allocateDirect(12 * 4);
        bb.order(ByteOrder.nativeOrder());
        sprBuf = bb.asIntBuffer();

        bb = ByteBuffer.allocateDirect(12 * 4);
        bb.order(ByteOrder.nativeOrder());
        texBuf = bb.asIntBuffer();
    }

    /**
     * Clears to opaque black along with the depth buffer. Any exception, including one from a null
     * gl, is logged and reported as false.
     */
    public static boolean Clear() {
        try {
            MG_DRAW_DRIVER.gl.glClearColor(0f, 0f, 0f, 1f);
            MG_DRAW_DRIVER.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            return true;
        } catch (Exception e) {
            MG_LOG.Print("MG_DRAW_DRIVER: Clear: Error: " + e.getMessage());
            return false;
        }
    }

    /**
     * A null texture returns false without logging. Otherwise the texture's own recycle does the
     * work.
     */
    public static boolean UnloadTexture(MG_TEXTURE texture) {
        if (texture == null) return false;
        try {
            texture.recycle();
            return true;
        } catch (Exception e) {
            MG_LOG.Print("MG_RENDER: UnloadTexture: Error: " + e.getMessage());
            return false;
        }
    }

    /**
     * getRGB reads w times h pixels into this buffer, so size should cover the largest read-back
     * requested.
     */
    public static void CreateIntBuffer(int size) {
        screenbuffer = new MG_PIXELBUFFER(size);
    }

    /**
     * Redraws a whole frame through the engine into the framebuffer, reads it back and uploads it
     * into the texture at (0,0). The caller's scale and clip are restored afterwards. Needs
     * engine, mainView and screenbuffer to be set.
     */
    public static boolean RenderToTexture(MG_TEXTURE texture) {
        if (texture == null) return false;
        try {
            MG_LOG.Print("MG_DRAW_DRIVER: RenderToTexture");

            isScaleEnable();
            float tmpScaleX = getScaleX();
            float tmpScaleY = getScaleY();
            // The frame is drawn at logical size only when neither axis shrinks. For example,
            // scale 2,2 becomes 1,1 for the capture, while 0.5,1 is left as it is.
            if (tmpScaleX >= 1f && tmpScaleY >= 1f) {
                setScale(1, 1);
            }

            int y = 0;
            int x = 0;

            SetClipRect(0, 0, mainView.getWidth(), mainView.getHeight());
            // The draw must finish before the read-back, since glReadPixels reads whatever the
            // framebuffer holds at that moment.
            MG_DRAW_DRIVER.engine.PerformDrawTask(true);

            // OpenGL rows start at the bottom of the surface
            y = mainView.getRealHeight() - (mainView.getHeight() + y);
            // Example: real height 800 and logical height 480 give y = 320, so the read covers the
            // top 480 rows of the surface. A logical height above the real height clamps y to 0.
            if (y < 0) y = 0;

            // Keeps the read inside the real surface. For example, logical width 800 on a 720-wide
            // surface reads 720 columns.
            int xx = Math.min(mainView.getWidth(), mainView.getRealWidth());
            int yy = Math.min(mainView.getHeight(), mainView.getRealHeight());

            // Reads into screenbuffer, then binds the texture and copies the pixels into it. This
            // leaves that texture bound.
            MG_DRAW_DRIVER.getRGB(x, y, xx, yy, 0, 0, texture.getTextureID());
            // The scale is restored before the clip is reset, so the clip is recomputed with the
            // caller's scale.
            MG_DRAW_DRIVER.setScale(tmpScaleX, tmpScaleY);
            SetClipRect(0, 0, mainView.getWidth(), mainView.getHeight());

            return true;
        } catch (Exception e) {
            MG_LOG.Print("MG_DRAW_DRIVER: RenderToTexture: Error: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    // Fills the two triangles of a quad (16.16 fixed point) into sprBuf and texBuf
    private static void fillSpriteData(MG_TEXTURE texture, int dx, int dy, int destX, int destY, int width, int height, boolean flipY, boolean rotate) {
        // Positions are pixels shifted left by 16 into fixed point. When rotate is true the quad
        // is centred on the origin, so glRotatef spins it about its centre. For example, dx=64 and
        // dy=32 give ±32 and ±16. An odd dx loses half a pixel, because dx>>1 truncates 65 to 32.
        int v1X, v1Y, v2X, v2Y, v3X, v3Y;
        int vwidth = dx >> 1 << 16;
        int vheight = dy >> 1 << 16;
        int vx, vy;

        vx = 0;
        vy = dy << 16;

        // Without rotation the corners are v1=(0,dy), v2=(0,0) and v3=(dx,0).
        v1X = rotate ? -vwidth : vx;
        v2X = rotate ? -vwidth : vx;
        v3X = rotate ? vwidth : (dx) << 16;
        v1Y = rotate ? (vheight) : vy;
        v2Y = rotate ? -vheight : 0;
        v3Y = rotate ? -vheight : 0;

        // The first triangle is v1, v2, v3. The second is v1, v3 and the fourth corner (v3X, v1Y).
        // For dx=64 and dy=32 this gives (0,32),(0,0),(64,0),(0,32),(64,0),(64,32).
        tmpSpr[0] = v1X;
        tmpSpr[1] = v1Y;
        tmpSpr[2] = v2X;
        tmpSpr[3] = v2Y;
        tmpSpr[4] = v3X;
        tmpSpr[5] = v3Y;
        tmpSpr[6] = v1X;
        tmpSpr[7] = v1Y;
        tmpSpr[8] = v3X;
        tmpSpr[9] = v3Y;
        tmpSpr[10] = v3X;
        tmpSpr[11] = v1Y;

        ((Buffer) sprBuf).position(0);
        // Position is reset before the put so writing starts at index 0, and reset again after so
        // GL reads from index 0.
        sprBuf.put(tmpSpr);
        ((Buffer) sprBuf).position(0);

        int v1_1X, v1_1Y, v2_1X, v2_1Y, v3_1X, v3_1Y;
        int vwidth_2 = width;
        int vheight_2 = height;
        int vx_2, vy_2;
        // Texture coordinates are the pixel offset divided by the texture size, in 16.16 form.
        // Example: destX=32, width=64, texture width 256 gives u0 = 8192 (0.125) and u1 = 24576
        // (0.375). destX+width must stay below 32768 or the shift overflows, and a zero texture
        // size throws ArithmeticException.
        final int textureWH = texture.getWidth();
        final int textureHH = texture.getHeight();

        // When flipY is false, v1 (the vertex at y=dy) takes the row destY+height and v2/v3 take
        // destY. When it is true these rows swap, mirroring the image vertically.
        if (!flipY) {
            vx_2 = (destX << 16) / textureWH;
            vy_2 = (destY << 16) / textureHH;
            v1_1X = vx_2;
            v2_1X = vx_2;
            v3_1X = ((destX + vwidth_2) << 16) / textureWH;
            v1_1Y = ((destY + vheight_2) << 16) / textureHH;
            v2_1Y = vy_2;
            v3_1Y = vy_2;
        } else {
            vx_2 = (destX << 16) / textureWH;
            vy_2 = (destY << 16) / textureHH;
            v1_1X = vx_2;
            v2_1X = vx_2;
            v3_1X = ((destX + vwidth_2) << 16) / textureWH;
            v1_1Y = vy_2;
            v2_1Y = ((destY + vheight_2) << 16) / textureHH;
            v3_1Y = v2_1Y;
        }

        // Same corner order as the position array, so each texture coordinate pairs with its
        // vertex.
        tmpSpr[0] = v1_1X;
        tmpSpr[1] = v1_1Y;
        tmpSpr[2] = v2_1X;
        tmpSpr[3] = v2_1Y;
        tmpSpr[4] = v3_1X;
        tmpSpr[5] = v3_1Y;
        tmpSpr[6] = v1_1X;
        tmpSpr[7] = v1_1Y;
        tmpSpr[8] = v3_1X;
        tmpSpr[9] = v3_1Y;
        tmpSpr[10] = v3_1X;
        tmpSpr[11] = v1_1Y;

        ((Buffer) texBuf).position(0);
        texBuf.put(tmpSpr);
        ((Buffer) texBuf).position(0);
    }

    // Same as fillSpriteData, but with the texture mirrored horizontally
    private static void fillFlipHSpriteData(MG_TEXTURE texture, int dx, int dy, int destX, int destY, int width, int height, boolean flipY, boolean rotate) {
        int v1X, v1Y, v2X, v2Y, v3X, v3Y;
        int vwidth = dx >> 1 << 16;
        int vheight = dy >> 1 << 16;
        int vx, vy;

        vx = 0;
        vy = dy << 16;

        // Positions are built exactly as in fillSpriteData. Only the texture coordinates below
        // differ.
        v1X = rotate ? -vwidth : vx;
        v2X = rotate ? -vwidth : vx;
        v3X = rotate ? vwidth : (dx) << 16;
        v1Y = rotate ? (vheight) : vy;
        v2Y = rotate ? -vheight : 0;
        v3Y = rotate ? -vheight : 0;

        tmpSpr[0] = v1X;
        tmpSpr[1] = v1Y;
        tmpSpr[2] = v2X;
        tmpSpr[3] = v2Y;
        tmpSpr[4] = v3X;
        tmpSpr[5] = v3Y;
        tmpSpr[6] = v1X;
        tmpSpr[7] = v1Y;
        tmpSpr[8] = v3X;
        tmpSpr[9] = v3Y;
        tmpSpr[10] = v3X;
        tmpSpr[11] = v1Y;

        ((Buffer) sprBuf).position(0);
        sprBuf.put(tmpSpr);
        ((Buffer) sprBuf).position(0);

        int v1_1X, v1_1Y, v2_1X, v2_1Y, v3_1X, v3_1Y;
        int vwidth_2 = width;
        int vheight_2 = height;
        int vx_2, vy_2;
        final int textureWH = texture.getWidth();
        final int textureHH = texture.getHeight();

        if (!flipY) {
            vx_2 = (destX << 16) / textureWH;
            vy_2 = (destY << 16) / textureHH;
            v1_1X = vx_2;
            v2_1X = vx_2;
            v3_1X = ((destX + vwidth_2) << 16) / textureWH;
            v1_1Y = ((destY + vheight_2) << 16) / textureHH;
            v2_1Y = vy_2;
            v3_1Y = vy_2;
        } else {
            vx_2 = (destX << 16) / textureWH;
            vy_2 = (destY << 16) / textureHH;
            v1_1X = vx_2;
            v2_1X = vx_2;
            v3_1X = ((destX + vwidth_2) << 16) / textureWH;
            v1_1Y = vy_2;
            v2_1Y = ((destY + vheight_2) << 16) / textureHH;
            v3_1Y = v2_1Y;
        }

        // u0 and u1 are exchanged relative to fillSpriteData, which mirrors the region
        // horizontally. v3_1Y equals v2_1Y in both branches, so using v2_1Y for the third vertex
        // is equivalent.
        tmpSpr[0] = v3_1X;
        tmpSpr[1] = v1_1Y;
        tmpSpr[2] = v3_1X;
        tmpSpr[3] = v2_1Y;
        tmpSpr[4] = v1_1X;
        tmpSpr[5] = v2_1Y;
        tmpSpr[6] = v3_1X;
        tmpSpr[7] = v1_1Y;
        tmpSpr[8] = v1_1X;
        tmpSpr[9] = v2_1Y;
        tmpSpr[10] = v1_1X;
        tmpSpr[11] = v1_1Y;

        ((Buffer) texBuf).position(0);
        texBuf.put(tmpSpr);
        ((Buffer) texBuf).position(0);
    }

    /**
     * Builds an unrotated quad of size dx by dy that samples the source region, and draws it at
     * (x,y). glLoadIdentity discards any earlier transform.
     */
    private static void drawSprite(MG_TEXTURE texture, int x, int y, int dx, int dy, int destX, int destY, int width, int height, boolean flipY) {
        fillSpriteData(texture, dx, dy, destX, destY, width, height, flipY, false);
        int textureID = texture.getTextureID();

        GL10 g = getGL();

        g.glVertexPointer(2, GL10.GL_FIXED, 0, sprBuf);
        g.glTexCoordPointer(2, GL10.GL_FIXED, 0, texBuf);

        bindTexture(textureID);
        g.glLoadIdentity();
        // The scale is applied before the translation, so x and y are in logical units. For
        // example, x=10 with scaleX 1.5 lands at 15.
        if (MG_DRAW_DRIVER.isScaleEnable()) g.glScalef(scaleX, scaleY, 1f);

        g.glTranslatex(x << 16, y << 16, 0);
        // 6 vertices make the quad's two triangles.
        MG_DRAW_DRIVER.gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
    }

    /**
     * Same draw path as drawSprite, but with horizontally mirrored texture coordinates.
     */
    private static void drawSpriteFlipH(MG_TEXTURE texture, int x, int y, int dx, int dy, int destX, int destY, int width, int height, boolean flipY) {
        fillFlipHSpriteData(texture, dx, dy, destX, destY, width, height, flipY, false);
        int textureID = texture.getTextureID();

        GL10 g = getGL();

        g.glVertexPointer(2, GL10.GL_FIXED, 0, sprBuf);
        g.glTexCoordPointer(2, GL10.GL_FIXED, 0, texBuf);

        bindTexture(textureID);
        g.glLoadIdentity();
        if (MG_DRAW_DRIVER.isScaleEnable()) g.glScalef(scaleX, scaleY, 1f);

        g.glTranslatex(x << 16, y << 16, 0);
        MG_DRAW_DRIVER.gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
    }

    /**
     * Follows the same steps as drawSpriteFlipH.
     */
    private static void drawSpriteFlipH_Resize(MG_TEXTURE texture, int x, int y, int dx, int dy, int destX, int destY, int width, int height, boolean flipY) {
        fillFlipHSpriteData(texture, dx, dy, destX, destY, width, height, flipY, false);
        int textureID = texture.getTextureID();

        GL10 g = getGL();

        g.glVertexPointer(2, GL10.GL_FIXED, 0, sprBuf);
        g.glTexCoordPointer(2, GL10.GL_FIXED, 0, texBuf);

        bindTexture(textureID);
        g.glLoadIdentity();
        if (MG_DRAW_DRIVER.isScaleEnable()) g.glScalef(scaleX, scaleY, 1f);

        g.glTranslatex(x << 16, y << 16, 0);
        MG_DRAW_DRIVER.gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
    }

    /**
     * Integer rotate selects this overload. Because the quad is centred, the translation puts its
     * centre at (x,y) and glRotatef turns it that many degrees about the z axis. Texture
     * coordinates are never flipped here.
     */
    private static void drawSprite(MG_TEXTURE texture, int x, int y, int dx, int dy, int destX, int destY, int width, int height, int rotate) {
        fillSpriteData(texture, dx, dy, destX, destY, width, height, false, true);
        int textureID = texture.getTextureID();

        GL10 g = getGL();

        g.glVertexPointer(2, GL10.GL_FIXED, 0, sprBuf);
        g.glTexCoordPointer(2, GL10.GL_FIXED, 0, texBuf);

        bindTexture(textureID);
        g.glLoadIdentity();
        if (MG_DRAW_DRIVER.isScaleEnable()) g.glScalef(scaleX, scaleY, 1f);

        g.glTranslatex(x << 16, y << 16, 0);
        g.glRotatef(rotate, 0f, 0f, 1f);
        MG_DRAW_DRIVER.gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
    }

    /**
     * Draws a slice of a prebuilt mesh from its own buffers. The local buffer names shadow the
     * static ones. With VertexInRect vertices per rectangle, startRect 3 and rectsNum 2 draw
     * rectangles 3 and 4 in one call.
     */
    public static boolean RenderVertex(MG_VERTEX vertex, int startRect, int rectsNum, int x, int y) {
        try {
            IntBuffer texBuf = vertex.getTexturePos();
            IntBuffer sprBuf = vertex.getVertexPos();
            GL10 g = getGL();

            g.glVertexPointer(2, GL10.GL_FIXED, 0, sprBuf);
            g.glTexCoordPointer(2, GL10.GL_FIXED, 0, texBuf);

            bindTexture(vertex.getTexture().getTextureID());
            g.glLoadIdentity();
            if (MG_DRAW_DRIVER.isScaleEnable()) g.glScalef(scaleX, scaleY, 1f);

            g.glTranslatex(x << 16, y << 16, 0);
            MG_DRAW_DRIVER.gl.glDrawArrays(GL10.GL_TRIANGLES, startRect * MG_VERTEX.VertexInRect, rectsNum * MG_VERTEX.VertexInRect);
            return true;
        } catch (Exception e) {
            MG_LOG.Print("MG_DRAW_DRIVER: RenderVertex: Error: " + e.getMessage());
            return false;
        }
    }

    /**
     * Like RenderVertex, but the scale can be corrected for aspect ratio. When scaling is
     * disabled, useScreenScale has no effect.
     */
    public static boolean RenderVertexXX(MG_VERTEX vertex, int startRect, int rectsNum, int x, int y, boolean useScreenScale) {
        try {
            IntBuffer texBuf = vertex.getTexturePos();
            IntBuffer sprBuf = vertex.getVertexPos();
            GL10 g = getGL();

            g.glVertexPointer(2, GL10.GL_FIXED, 0, sprBuf);
            g.glTexCoordPointer(2, GL10.GL_FIXED, 0, texBuf);

            bindTexture(vertex.getTexture().getTextureID());
            g.glLoadIdentity();
            if (MG_DRAW_DRIVER.isScaleEnable()) {
                if (useScreenScale) {
                    // Only the larger axis is corrected by the ratio. Example: global 1.5 and 2.0
                    // scale Y by scaleY times 0.75 while X keeps scaleX.
                    if (globalScaleX < globalScaleY) {
                        float scale = globalScaleX / globalScaleY;
                        g.glScalef(MG_DRAW_DRIVER.scaleX, MG_DRAW_DRIVER.scaleY * scale, 1f);
                    } else {
                        float scale = globalScaleY / globalScaleX;
                        g.glScalef(MG_DRAW_DRIVER.scaleX * scale, MG_DRAW_DRIVER.scaleY, 1f);
                    }
                } else {
                    // Both axes use the smaller factor, so proportions are kept. For example,
                    // scaleX 1.5 and scaleY 2.0 give 1.5 on both axes.
                    float scale = MG_DRAW_DRIVER.scaleX < MG_DRAW_DRIVER.scaleY ? MG_DRAW_DRIVER.scaleX : MG_DRAW_DRIVER.scaleY;
                    g.glScalef(scale, scale, 1f);
                }
            }
            g.glTranslatex(x << 16, y << 16, 0);
            MG_DRAW_DRIVER.gl.glDrawArrays(GL10.GL_TRIANGLES, startRect * MG_VERTEX.VertexInRect, rectsNum * MG_VERTEX.VertexInRect);
            return true;
        } catch (Exception e) {
            MG_LOG.Print("MG_DRAW_DRIVER: RenderVertex: Error: " + e.getMessage());
            return false;
        }
    }

    /**
     * Draws each rectangle separately as a mirrored sprite, one draw call per rectangle. Index 0
     * and 1 of the vertex array are added to x and y, index 2 and 3 are the size, and the texture
     * array holds the source x, y, width and height. rectsNum 0 draws nothing and returns true.
     */
    public static boolean RenderVertexFlip_Resize(MG_VERTEX vertex, int startRect, int rectsNum, int x, int y) {
        try {

            MG_TEXTURE texture = vertex.getTexture();
            for (int i = 0; i < rectsNum; i++, startRect++) {
                int[] vVertex = vertex.getRectVertexPos(startRect);
                int[] vTex = vertex.getRectTexturePos(startRect);

                drawSpriteFlipH_Resize(texture, vVertex[0] + x, vVertex[1] + y, vVertex[2], vVertex[3], vTex[0], vTex[1], vTex[2], vTex[3], false);
            }
            return true;
        } catch (Exception e) {
            MG_LOG.Print("MG_DRAW_DRIVER: RenderVertex: Error: " + e.getMessage());
            return false;
        }
    }

    /**
     * Same per-rectangle loop as RenderVertexFlip_Resize, drawn through drawSpriteFlipH.
     */
    public static boolean RenderVertexFlip(MG_VERTEX vertex, int startRect, int rectsNum, int x, int y) {
        try {

            MG_TEXTURE texture = vertex.getTexture();
            for (int i = 0; i < rectsNum; i++, startRect++) {
                int[] vVertex = vertex.getRectVertexPos(startRect);
                int[] vTex = vertex.getRectTexturePos(startRect);

                drawSpriteFlipH(texture, vVertex[0] + x, vVertex[1] + y, vVertex[2], vVertex[3], vTex[0], vTex[1], vTex[2], vTex[3], false);
            }
            return true;
        } catch (Exception e) {
            MG_LOG.Print("MG_DRAW_DRIVER: RenderVertex: Error: " + e.getMessage());
            return false;
        }
    }

    /**
     * The pivot is (x+anchorX, y+anchorY) in logical units. Example: anchor (16,0) and rotation 90
     * move the mesh point (32,0) to (16,16) before the (x,y) offset, since glRotatef turns
     * counter-clockwise.
     */
    public static boolean RenderVertex(MG_VERTEX vertex, int startRect, int rectsNum, int x, int y, int anchorX, int anchorY, int rotation) {
        try {
            IntBuffer texBuf = vertex.getTexturePos();
            IntBuffer sprBuf = vertex.getVertexPos();
            GL10 g = getGL();

            g.glVertexPointer(2, GL10.GL_FIXED, 0, sprBuf);
            g.glTexCoordPointer(2, GL10.GL_FIXED, 0, texBuf);

            bindTexture(vertex.getTexture().getTextureID());
            g.glLoadIdentity();
            if (MG_DRAW_DRIVER.isScaleEnable()) g.glScalef(scaleX, scaleY, 1f);

            // First vertex of the slice, in vertex units.
            int vOffset = startRect * MG_VERTEX.VertexInRect;
            g.glTranslatex(x << 16, y << 16, 0);
            // rotate around the anchor point
            int halfWidth = anchorX << 16;
            int halfHeight = anchorY << 16;
            g.glTranslatex(halfWidth, halfHeight, 0);
            g.glRotatef(rotation, 0f, 0f, 1f);
            g.glTranslatex(-halfWidth, -halfHeight, 0);
            MG_DRAW_DRIVER.gl.glDrawArrays(GL10.GL_TRIANGLES, vOffset, rectsNum * MG_VERTEX.VertexInRect);

            return true;
        } catch (Exception e) {
            MG_LOG.Print("MG_DRAW_DRIVER: RenderVertex: Error: " + e.getMessage());
            return false;
        }
    }

    /**
     * scaleX1 and scaleY1 are 16.16 fixed point, so 65536 means 1.0 and 0 collapses the mesh. The
     * scale is applied last, so it acts about the mesh origin before the rotation around the
     * anchor.
     */
    public static boolean RenderVertex(MG_VERTEX vertex, int startRect, int rectsNum, int x, int y, int anchorX, int anchorY, int scaleX1, int scaleY1, int rotation) {
        try {
            IntBuffer texBuf = vertex.getTexturePos();
            IntBuffer sprBuf = vertex.getVertexPos();
            GL10 g = getGL();

            g.glVertexPointer(2, GL10.GL_FIXED, 0, sprBuf);
            g.glTexCoordPointer(2, GL10.GL_FIXED, 0, texBuf);

            bindTexture(vertex.getTexture().getTextureID());
            g.glLoadIdentity();
            if (MG_DRAW_DRIVER.isScaleEnable()) g.glScalef(scaleX, scaleY, 1f);

            int vOffset = startRect * MG_VERTEX.VertexInRect;
            g.glTranslatex(x << 16, y << 16, 0);
            int halfWidth = anchorX << 16;
            int halfHeight = anchorY << 16;
            g.glTranslatex(halfWidth, halfHeight, 0);
            g.glRotatef(rotation, 0f, 0f, 1f);
            g.glTranslatex(-halfWidth, -halfHeight, 0);
            g.glScalex(scaleX1, scaleY1, 1);
            MG_DRAW_DRIVER.gl.glDrawArrays(GL10.GL_TRIANGLES, vOffset, rectsNum * MG_VERTEX.VertexInRect);

            // The capture happens after this draw, so it holds everything drawn so far in the
            // frame, including this mesh.
            if (MG_DRAW_DRIVER.isScreenshot) {
                MG_DRAW_DRIVER.screenshotBitmap = getScreenshot(mainView.getRealWidth(), mainView.getRealHeight());
                MG_DRAW_DRIVER.isScreenshot = false;
            }

            return true;
        } catch (Exception e) {
            MG_LOG.Print("MG_DRAW_DRIVER: RenderVertex: Error: " + e.getMessage());
            return false;
        }
    }

    /**
     * diffScale shifts the scale by a percentage, and the translation is chosen so the anchor
     * point lands exactly on (x,y).
     */
    public static boolean RenderVertex(MG_VERTEX vertex, int startRect, int rectsNum, int x, int y, int anchorX, int anchorY, int diffScaleX, int diffScaleY) {
        try {
            IntBuffer texBuf = vertex.getTexturePos();
            IntBuffer sprBuf = vertex.getVertexPos();
            GL10 g = getGL();

            g.glVertexPointer(2, GL10.GL_FIXED, 0, sprBuf);
            g.glTexCoordPointer(2, GL10.GL_FIXED, 0, texBuf);

            bindTexture(vertex.getTexture().getTextureID());
            g.glLoadIdentity();
            if (MG_DRAW_DRIVER.isScaleEnable()) g.glScalef(scaleX, scaleY, 1f);

            int vOffset = startRect * MG_VERTEX.VertexInRect;

            // diffScale is a percentage added to 100%; the anchor stays in place
            int xX;

            // Multiplication binds before the shift. Example: x=100, anchorX=20, diffScaleX=50
            // gives (150*20<<16)/100 = 30<<16, so xX = 70<<16, and the anchor maps to 70 + 1.5*20
            // = 100. The product before the shift must stay below 32768 to fit an int.
            xX = (x << 16) - ((diffScaleX + 100) * anchorX << 16) / 100;
            int yY = (y << 16) - ((diffScaleY + 100) * anchorY << 16) / 100;

            g.glTranslatex(xX, yY, 0);
            // For example, diffScale 50 gives 98304, which is 1.5. -100 gives 0.
            g.glScalex(((diffScaleX + 100) << 16) / 100, ((diffScaleY + 100) << 16) / 100, 1);
            MG_DRAW_DRIVER.gl.glDrawArrays(GL10.GL_TRIANGLES, vOffset, rectsNum * MG_VERTEX.VertexInRect);

            if (MG_DRAW_DRIVER.isScreenshot) {
                MG_DRAW_DRIVER.screenshotBitmap = getScreenshot(mainView.getRealWidth(), mainView.getRealHeight());
                MG_DRAW_DRIVER.isScreenshot = false;
            }

            return true;
        } catch (Exception e) {
            MG_LOG.Print("MG_DRAW_DRIVER: RenderVertex: Error: " + e.getMessage());
            return false;
        }
    }


    /**
     * Reads w by h RGBA pixels from (x,y), counted from the bottom-left, into screenbuffer. The
     * cast requires that buffer to be an IntBuffer.
     */
    public static void getRGB(int x, int y, int w, int h, int destX, int destY) {
        gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, (IntBuffer) screenbuffer.getBuffer());
    }

    /**
     * Same read as the previous overload, into the given buffer.
     */
    public static void getRGB(int x, int y, int w, int h, int destX, int destY, MG_PIXELBUFFER pixbuff) {
        gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, (IntBuffer) pixbuff.getBuffer());
    }

    /**
     * The read must complete before the upload, since both use screenbuffer. The pixels land in
     * the texture at (destX, destY).
     */
    public static void getRGB(int x, int y, int w, int h, int destX, int destY, int textureID) {
        getRGB(x, y, w, h, destX, destY);
        setRGB((IntBuffer) screenbuffer.getBuffer(), x, y, w, h, destX, destY, textureID);
    }

    /**
     * Goes through bindTexture so the cache stays in sync. The w by h region at (destX, destY)
     * must fit inside the texture's existing storage.
     */
    public static void setRGB(IntBuffer buffer, int x, int y, int w, int h, int destX, int destY, int textureID) {
        bindTexture(textureID);
        gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, destX, destY, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
    }

    public static void setRGB(int x, int y, int w, int h, int destX, int destY, int textureID) {
        setRGB((IntBuffer) screenbuffer.getBuffer(), x, y, w, h, destX, destY, textureID);
    }

    public static Bitmap SavePixels(int x, int y, int width, int height, int texture) {
        // Reads rows 0 through y+height-1 so that rows y through y+height-1 are included. The
        // array is sized for all of them.
        int b[] = new int[(y + height) * width];

        int bt[] = new int[width * height];
        IntBuffer ib = IntBuffer.wrap(b);
        ((Buffer) ib).position(0);
        gl.glReadPixels(x, 0, width, y + height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

        // swap red and blue and flip the rows vertically
        for (int i = 0, k = 0; i < height; i++, k++) {
            for (int j = 0; j < width; j++) {
                // For example, y=10 and height=20: i=0 takes source row 10 and writes output row
                // 19, reversing row order.
                int pix = b[(i + y) * width + j];
                // The lowest byte and the third byte are swapped, while alpha and green stay put.
                // 0xFF0000FF becomes 0xFFFF0000. The mask after >>16 hides sign extension.
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0x00ff0000;
                int pix1 = (pix & 0xff00ff00) | pr | pb;
                bt[(height - k - 1) * width + j] = pix1;
            }
        }
        Bitmap bmp = null;
        // Any texture value other than 0, 1 or 2 returns null.
        if (texture == 0) bmp = Bitmap.createBitmap(bt, width, height, Bitmap.Config.ARGB_8888);
        if (texture == 1) bmp = Bitmap.createBitmap(bt, width, height, Bitmap.Config.ARGB_4444);
        if (texture == 2) bmp = Bitmap.createBitmap(bt, width, height, Bitmap.Config.RGB_565);
        return bmp;
    }

    /**
     * Reads the whole w by h area from the origin. A 1080 by 1920 capture allocates about 8.3 MB
     * in the ByteBuffer and the same again in the int array.
     */
    public static Bitmap getScreenshot(int w, int h) {
        ByteBuffer bb = ByteBuffer.allocateDirect(w * h * 4);
        bb.order(ByteOrder.nativeOrder());
        gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);

        int[] pixelsBuffer = new int[w * h];

        IntBuffer ib = bb.asIntBuffer();
        // With native little-endian order, each RGBA pixel reads as an int with alpha, blue,
        // green, red from the high byte down. The loop below turns it into Bitmap's ARGB.
        ib.get(pixelsBuffer);

        // swap red and blue
        for (int i = 0; i < pixelsBuffer.length; i++) {
            int pix = pixelsBuffer[ i ];
            int pb = (pix >> 16) & 0xff;
            int pr = (pix << 16) & 0x00ff0000;
            // The combined mask equals 0xff00ff00, the same as in SavePixels.
            int pix1 = (pix & ~0x000000ff & ~0x00ff0000) | pr | pb;
            pixelsBuffer[ i ] = pix1;
        }

        // negative stride flips the image vertically
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Starts at the last row and steps back one row per line. With w=4 and h=3, the offsets
        // are 8, 4 and 0.
        bitmap.setPixels(pixelsBuffer, w * (h - 1), -w, 0, 0, w, h);

        return bitmap;
    }


    /**
     * Converts a logical rectangle to device pixels and sets the scissor box. Example with scaling
     * off, logical 480x800 and real 720x1200: the ratio is 1.5, so (10,20,100,50) becomes x 15, w
     * 150, h 75, and the box's y is 1200 - (30+75) = 1095.
     */
    public static boolean SetClipRect(int x, int y, int w, int h) {
        try {
            float ssX, ssY;

            ssX = isScaleEnable() ? MG_DRAW_DRIVER.getScaleX() : (float) mainView.getRealWidth() / mainView.getWidth();
            ssY = isScaleEnable() ? MG_DRAW_DRIVER.getScaleY() : (float) mainView.getRealHeight() / mainView.getHeight();


            // The int casts truncate toward zero, so fractional edges round down.
            int x1 = (int) ((x) * ssX);
            int w1 = (int) ((int) (w) * ssX);
            int y1 = (int) ((y) * ssY);
            int h1 = (int) ((int) (h) * ssY);
            // scissor box origin is the bottom-left corner
            gl.glScissor(x1, mainView.getRealHeight() - (y1 + h1), w1, h1);

            return true;
        } catch (Exception e) {
            MG_LOG.Print("MG_DRAW_DRIVER: SetClipRect: Error: " + e.getMessage());
            return false;
        }
    }

    public static boolean SetTransparent(int t) {
        // Percent 0 to 100 maps to 0 to 1 on all four components. 50 gives 0.5 for color and alpha
        // alike.
        float tt = (float) t / 100f;
        MG_DRAW_DRIVER.gl.glColor4f(tt, tt, tt, tt);
        return true;
    }

    public static boolean SetRGBA(int r, int g, int b, int a) {
        // glColor4x takes 16.16 fixed point, where 65536 is 1.0. r=255 gives 65535, close to 1.0,
        // and r=128 gives 33023, about 0.504.
        MG_DRAW_DRIVER.gl.glColor4x((r << 8) + 255, (g << 8) + 255, (b << 8) + 255, (a << 8) + 255);
        return true;
    }

    public static boolean SetRGBA(int ARGB) {
        // Unpacks ARGB. 0x80FF0000 gives r 255, g 0, b 0, a 128. The mask cancels the sign
        // extension of >>24.
        MG_DRAW_DRIVER.SetRGBA((ARGB >> 16) & 0xff, (ARGB >> 8) & 0xff, ARGB & 0xff, (ARGB >> 24) & 0xff);
        return true;
    }

    /**
     * src and dst are expected to be the blend constants declared above.
     */
    public static boolean SetBlendFunc(int src, int dst) {
        MG_DRAW_DRIVER.gl.glBlendFunc(src, dst);
        return true;
    }

    public static boolean RenderTexture(MG_TEXTURE texture, int sx, int sy, int sWidth, int sHeight, int dx, int dy) {
        try {
            // The drawn size equals the source size, and flipY is true, unlike the resize
            // overload.
            MG_DRAW_DRIVER.drawSprite(texture, dx, dy, sWidth, sHeight, sx, sy, sWidth, sHeight, true);
            return true;
        } catch (Exception e) {
            MG_LOG.Print("MG_DRAW_DRIVER: RenderTexture: Error: " + e.getMessage());
            return false;
        }
    }

    public static boolean RenderTexture(MG_TEXTURE texture, int sx, int sy, int sWidth, int sHeight, int dx, int dy, int resWidth, int resHeight) {
        try {
            // Stretches the sWidth by sHeight source region to resWidth by resHeight. A 32x32
            // region drawn at 64x64 doubles in size.
            MG_DRAW_DRIVER.drawSprite(texture, dx, dy, resWidth, resHeight, sx, sy, sWidth, sHeight, false);
            return true;
        } catch (Exception e) {
            MG_LOG.Print("MG_DRAW_DRIVER: RenderTexture: Error: " + e.getMessage());
            return false;
        }
    }

    public static boolean RenderTexture(MG_TEXTURE texture, int sx, int sy, int sWidth, int sHeight, int dx, int dy, int resWidth, int resHeight, boolean flip) {
        try {
            // flip picks the vertical order of the texture coordinates.
            MG_DRAW_DRIVER.drawSprite(texture, dx, dy, resWidth, resHeight, sx, sy, sWidth, sHeight, flip);
            return true;
        } catch (Exception e) {
            MG_LOG.Print("MG_DRAW_DRIVER: RenderTexture: Error: " + e.getMessage());
            return false;
        }
    }


    public static boolean RenderTexture(MG_TEXTURE texture, int sx, int sy, int sWidth, int sHeight, int dx, int dy, int resWidth, int resHeight, int rotate) {
        try {
            // rotate is in degrees, and the sprite's centre sits at (dx, dy).
            MG_DRAW_DRIVER.drawSprite(texture, dx, dy, resWidth, resHeight, sx, sy, sWidth, sHeight, rotate);
            return true;
        } catch (Exception e) {
            MG_LOG.Print("MG_DRAW_DRIVER: RenderTexture: Error: " + e.getMessage());
            return false;
        }
    }

    public static boolean RenderRect(int x, int y, int dx, int dy, int Color, int Autofill, int Alpha) {
        return true;
    }

    public static boolean RenderPixelBuffer(int[] pixels, int x, int y) {
        return true;
    }

    public static boolean RenderTextTT(String Text, int x, int y, int Color) {
        return true;
    }

    public static boolean CreateBackBuffer() {
        return true;
    }

    public static boolean FlushGraphics() {
        return true;
    }

    public static boolean PreRender() {
        return true;
    }

    public static boolean PostRender() {
        return true;
    }

    static public void setGlobalScale(float sx, float sy) {
        // Only RenderVertexXX reads these, as a ratio between the two.
        MG_DRAW_DRIVER.globalScaleX = sx;
        MG_DRAW_DRIVER.globalScaleY = sy;
    }

    static public float getScaleX() {
        return MG_DRAW_DRIVER.scaleX;
    }

    static public float getScaleY() {
        return MG_DRAW_DRIVER.scaleY;
    }


    static public void setScale(float sx, float sy) {
        // Read by every draw when scaling is enabled, by SetClipRect, and saved and restored by
        // RenderToTexture.
        MG_DRAW_DRIVER.scaleX = sx;
        MG_DRAW_DRIVER.scaleY = sy;
    }

    static public boolean isScaleEnable() {
        return MG_DRAW_DRIVER.useScale;
    }

    static public void scaleEnable(boolean use) {
        MG_DRAW_DRIVER.useScale = use;
    }

    // Binds only when the texture differs from the last bound one
    public static void bindTexture(int textureID) {
        // The cache holds only if every bind goes through this method. The -1 start value always
        // triggers the first bind.
        if (textureID != currentTexture) {
            currentTexture = textureID;
            MG_DRAW_DRIVER.gl.glBindTexture(GL10.GL_TEXTURE_2D, currentTexture);
        }
    }

    public static GL10 getGL() {
        return MG_DRAW_DRIVER.gl;
    }

    public static void setGL(GL10 gl) {
        MG_DRAW_DRIVER.gl = gl;
        // A new context has no bound texture, so the cache is reset to force the next bind.
        currentTexture = -1;
    }

    public static MG_PIXELBUFFER getScreenbuffer() {
        return MG_DRAW_DRIVER.screenbuffer;
    }

    public static void setScreenbuffer(MG_PIXELBUFFER screenbuffer) {
        MG_DRAW_DRIVER.screenbuffer = screenbuffer;
    }

    public static MG_ABSTRACT_ENGINE getEngine() {
        return MG_DRAW_DRIVER.engine;
    }

    public static void setEngine(MG_ABSTRACT_ENGINE engine) {
        // RenderToTexture calls PerformDrawTask on this engine.
        MG_DRAW_DRIVER.engine = engine;
    }
}
