package com.mg.engine.drivers;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Offscreen pixel buffer.
 */

public class MG_PIXELBUFFER {
    /** The pixel data */
    private IntBuffer pixels ;

    /**
     * Create an offscreen buffer of pixels
     *
     * @param size
     *            The number of pixels to store
     */
    public MG_PIXELBUFFER(final int size) {
        // Four bytes per int pixel: size 256 allocates 1024 bytes, outside the Java heap.
        ByteBuffer buf = ByteBuffer.allocateDirect(4 * size);
        // Native order, so ints read back as raw bytes match the platform layout.
        buf.order(ByteOrder.nativeOrder());
        pixels = buf.asIntBuffer();
        ((Buffer) pixels).position(0);
    }

    /**
     * The actual data buffer
     *
     * @return The buffer
     */
    public Object getBuffer() {
        return pixels;
    }

    /**
     * The number of pixels involved
     *
     * @return The number of pixels in the buffer
     */
    public int size() {
        // Capacity counts ints, so it equals the size given to the constructor.
        return pixels.capacity();
    }
}
