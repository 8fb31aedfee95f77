/*
 * Shows a signed money amount as text that fades and unwinds its rotation over a duration.
 * initTask renders the sprite and copies the total duration args[4] into args[10]; executeTask
 * counts args[10] down by delta and shifts y in args[3] by one; drawTask derives alpha and angle
 * from the remaining fraction.
 */
package com.mg.games.ourfarm.tasks;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.games.ourfarm.Task;

public class ShowAddMoneyTask implements Task {
    private MG_SPRITE textSprite;
    private String text;
    
    public ShowAddMoneyTask() {
    }
    
    public void initTask(int[] args) {
        int m = args[0];
        if (m>=0) {
            text = "+"+Integer.toString(args[0]);
        } else {
            text = Integer.toString(m);
        }

        textSprite = MG_ENGINE.Render.GetFont(args[1]).RenderToSprite(text);
        // args[10] holds the remaining time, which executeTask lowers and returns.
        args[10] = args[4];
    }
    
    public int executeTask( int delta, int[] args) {
        args[3]--;
        return (args[10] = args[10] - delta); 
    }

    public void drawTask(int[] args) {
        // With args[4]=1000 and args[10]=500, alpha is 127 and rotation 180; once time runs out,
        // alpha clamps to 0.
        int alpha = args[10]*255/args[4];
        if (alpha<0) alpha=0;
        MG_ENGINE.Render.SetRGBA(alpha,alpha,alpha,alpha);
        
        int scale =(int) (1f*0x10000) ;
        int rot = args[10]*360/args[4];
        if (rot>360) rot = 360;
        
        int w = (int) (1f*textSprite.getWidth());
        int h = (int) (1f*textSprite.getHeight());
        int w2 = w>>1;
        int h2 = h>>1;
        
        textSprite.Draw(
                args[2]-w2,
                args[3]-h2,
                0,w2,h2, scale,scale, rot);
        
        MG_ENGINE.Render.SetRGBA(0xFF,0xFF,0xFF,0xFF);
    }

    public void stopTask(int[] args) {
    }    
    
}
