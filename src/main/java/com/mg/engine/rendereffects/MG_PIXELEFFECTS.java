/*
 * Fills a run of a pixel buffer's IntBuffer with one color and afterward rewinds the buffer
 * position to 0. The whole-buffer overload forwards to the ranged fill with offset 0 and
 * pb.size().
 */
package com.mg.engine.rendereffects;

import com.mg.engine.drivers.MG_PIXELBUFFER;

import java.nio.IntBuffer;

public class MG_PIXELEFFECTS {

    private static int[] buf = new int[128];
	
    public static void fill(MG_PIXELBUFFER pb, int offset, int count, int color) {
        IntBuffer dest = (IntBuffer) pb.getBuffer();
        dest.position(offset);
        int wb = buf.length;
        
        // Runs longer than the 128-entry scratch array are written with bulk puts: a count of 300
        // gives two full puts of 128 and a remainder of 44.
        if(count>wb){
            // write in chunks of the scratch buffer
            int big_step = count/wb;
            int small_step = count%wb;

            for (int i=0; i<wb; i++) {
                buf[i]=color;
            }
       
            if(big_step>0)
                for (int i=0; i<big_step; i++) {
                    dest.put(buf, 0, wb);
                }
       
            if(small_step>0) dest.put(buf,0,small_step);
        }else{
            for (int i=0; i<count; i++) {
                dest.put(color);
            }
        }
        dest.position(0);
    }
	
    public static void fill(MG_PIXELBUFFER pb, int color) {
        fill(pb, 0, pb.size(), color);
    }
	
}
