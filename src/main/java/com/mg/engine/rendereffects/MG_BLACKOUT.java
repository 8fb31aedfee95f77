/*
 * Darkens the screen with a black overlay whose alpha fades between a minimum and a maximum given
 * in percent. SetAction picks the direction and clears the flags, and Prepare runs one Animate
 * step. Each later Animate moves CurrentFade by FadeStep. When the value changes, Animate writes a
 * black tile at that alpha into the start of the screen buffer and copies it into a tile-sized
 * texture. Draw then stamps that one small texture across the whole screen in a grid.
 */
package com.mg.engine.rendereffects;

import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_PIXELBUFFER;
import com.mg.engine.drivers.MG_TEXTURE;

public class MG_BLACKOUT extends MG_EFFECT {

    int height;
    int width;
    int CurrentFade;
    int FadeStep;
    int FadeTo;	    // 0 is mininum, 0x64 is maxinum

    int TileX, TileY;
    int FadeMin, FadeMax;
    MG_TEXTURE texture;
    int TileW, TileH;
    int size;

    /**
     * Uses a 4 by 4 tile grid, a 0 to 100 fade range and a step of 0; with a step of 0 CurrentFade
     * never moves, so a visible fade needs setFadeStep.
     */
    public MG_BLACKOUT(int w, int h) {
        this(w, h, 4, 4, 0, 100, 0);
    }

    public MG_BLACKOUT(int w, int h, int tile_x, int tile_y, int fademin, int fademax, int fadestep) {
        width = w;
        height = h;
        TileX = tile_x;
        TileY = tile_y;
        FadeMin = fademin;
        FadeMax = fademax;
        FadeStep = fadestep;
        FadeTo = 0;
        CurrentFade = 0;

        // Integer division sizes each tile, and a tile_x or tile_y of 0 throws
        // ArithmeticException. Example: a 480 by 320 screen with 4 by 4 tiles gives 120 by 80
        // tiles and a size of 9600.
        TileW = w / TileX;
        TileH = h / TileY;

        size = TileW * TileH;
        MG_PIXELBUFFER pb = MG_DRAW_DRIVER.getScreenbuffer();
        texture = new MG_TEXTURE(pb, TileW, TileH);
    }

    @Override
    public void release() {
        MG_DRAW_DRIVER.UnloadTexture(texture);
        texture = null;
        System.out.println("MG_BLACKOUT: release()");
    }

    @Override
    public boolean Animate() {
        try {
			    int old_fade=CurrentFade;
			    if((CurrentFade)>FadeTo){ 
				    // Steps toward FadeTo and clamps so the value never passes the target; for
				    // example, 95 plus a step of 10 toward 100 stops at 100.
				    if((CurrentFade-=FadeStep)<FadeTo)
					    CurrentFade=FadeTo;
			    }else if(CurrentFade<FadeTo){ 
				    if((CurrentFade+=FadeStep)>FadeTo)
					    CurrentFade=FadeTo;
			    }
			    if(CurrentFade!=old_fade){
                                                    // fill one tile of the screen buffer with black at the current alpha
                                                    MG_PIXELBUFFER pb = MG_DRAW_DRIVER.getScreenbuffer();
                                                    // Maps the percent to an 8-bit alpha over black: 50
                                                    // gives 50*255/100 = 127, so argb is 0x7F000000.
                                                    int argb = (int) ((CurrentFade * 0xff / 100) << 24);
                                                    // Only the first size pixels of the screen buffer
                                                    // are written, which is enough for the one TileW by
                                                    // TileH tile that SetPixelData then copies into the
                                                    // texture.
                                                    MG_PIXELEFFECTS.fill(pb, 0, size, argb);
                                                    
                                                                texture.SetPixelData(pb,0,0,TileW,TileH);
			    }else if(CurrentFade==FadeTo){
                                // Completion is set only on a call where the fade did not move and
                                // already sits on its target, so it comes one Animate after the
                                // last step.
                                EffectComplete=true;
			    }
            return true;
        } catch (Exception e) {
            MG_LOG.Print("MG_BLACKOUT: Animate: Error: " + e.getMessage());
        }
        return false;
    }

    @Override
    public boolean Prepare() {
        Animate();
        PrepareCompleted = true;
        return true;
    }

    @Override
    public boolean Draw() {

        // A fade of 0 draws nothing.
        if (CurrentFade == 0) {
            return true;
        }

        // tiles overlap by 2 pixels; cover the whole screen with them
        int size_x = TileW - 2, size_y = TileH - 2;
        // Counts tiles per axis and rounds up so a last partial column or row is still covered:
        // width 480 with size_x 118 gives 4, and since 472 < 480 it becomes 5.
        int max_x = (width / size_x);
        int max_y = (height / size_y);
        if (max_x * size_x < width) {
            max_x++;
        }
        if (max_y * size_y < height) {
            max_y++;
        }
        for (int x = 0, i = 0; i < max_x; i++) {
            for (int y = 0, ii = 0; ii < max_y; ii++) {
                MG_DRAW_DRIVER.RenderTexture(texture, 0, 0, size_x, size_y, x, y);
                y += size_y;
            }
            x += size_x;
        }
        return true;
    }

    @Override
    public boolean SetAction(int dir) {

        // A non-negative dir fades from FadeMin up to FadeMax; a negative dir fades from FadeMax
        // down to FadeMin.
        if (dir >= 0) {
            FadeTo = getFadeMax();
            CurrentFade = FadeMin;
        } else {
            FadeTo = getFadeMin();
            CurrentFade = FadeMax;
        }
        EffectComplete = false;
        PrepareCompleted = false;

        return true;
    }

    public int getCurrentFade() {
        return CurrentFade;
    }

    public void setCurrentFade(int value) {
        CurrentFade = value;
    }

    public int getFadeStep() {
        return FadeStep;
    }

    public void setFadeStep(int value) {
        FadeStep = value;
    }

    public int getFadeTo() {
        return FadeTo;
    }

    public void setFadeTo(int value) {
        FadeTo = value;
    }
    
    public int getFadeMax() {
        return FadeMax;
    }

    public void setFadeMax(int value) {
        FadeMax = value;
    }
	
    public int getFadeMin() {
        return FadeMin;
    }

    public void setFadeMin(int value) {
        FadeMin = value;
    }
}
