/*
 * Makes a drifting scale and offset for a floating form: next steps the X and Y offsets toward
 * targets with Util.slowEffect and picks a new target on arrival, and info turns them into
 * per-mille scales. Random mode draws targets from Util.getRandom; the other two modes toggle
 * between 0 and floatX or floatY.
 */
package com.mg.games.ourfarm.tasks;

import com.mg.games.ourfarm.game.farm.Util;

public class floatForm {
    private static int MODE_RANDOM = 0;
    private static int MODE_STORE = 1;
    private static int MODE_BUTTON = 2;
    private int floatX,floatY;
    private int width,height;
    private int step;
    private int targetX,targetY;
    private int currentX, currentY;
    private int mode;
    private int num;
    
    public floatForm(int x, int y, int width, int height, int step, int mode){
        this.floatX = x;
        this.floatY = y;
        this.width = width;
        this.height = height;
        this.step = step;
        this.mode = mode;
        currentX = 0;
        currentY = 0;
        newX();
        newY();
    }

    private void newX(){
        if (mode == MODE_RANDOM)
            targetX = Util.getRandom(floatX);
        else if (mode == MODE_STORE) {
            if (targetX == 0) targetX = floatX;
            else targetX = 0;
        } else if (mode == MODE_BUTTON) {
            // Because targetX starts at 0, the constructor's first call already targets floatX and
            // sets num to 1.
            if (targetX == 0) {
                targetX = floatX;
                num++;
            } else targetX = 0;
        } 
    }

    private void newY(){
        if (mode == MODE_RANDOM)
            targetY = Util.getRandom(floatY);
        else if (mode == MODE_STORE) {
            if (targetY == 0) targetY = floatY;
            else targetY = 0;
        } else if (mode == MODE_BUTTON) {
            if (targetY == 0) targetY = floatY;
            else targetY = 0;
        } 
    }
    
    public void next(){
        currentX=  Util.slowEffect(currentX, targetX, step);
        if (currentX==targetX) newX();
        currentY=  Util.slowEffect(currentY, targetY, step);
        if (currentY==targetY) newY();
    }
    
    
    public int[] info(){
        // Subtracting half the range centres the swing on 1000, a per-mille scale of 1.0.
        int x = 1000 - floatX/2 + currentX;
        int y = 1000 - floatY/2 + currentY;
        if (mode == MODE_BUTTON){
            x = 1000+currentX;
            y = 1000+currentY;
        }
        // 1000*6553/100 gives 65530, close to 0x10000. The offsets keep a scaled box centred:
        // width 200 at x 1100 gives -10.
        return new int[]{
            x * 6553 /100, 
            y * 6553 /100,
            (width-x*width/1000)/2,
            (height-y*height/1000)/2,
            num
        };    
    }
    
        
}
