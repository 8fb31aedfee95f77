/*
 * Draws a progress bar from two sprite frames: a border frame drawn whole, and a line frame drawn
 * through a clip rectangle whose size follows a percent from 0 to 100. AddProgressBarData must run
 * with a sprite before Draw or Animate, because it fetches the line frame's rectangle, which
 * CalculateDynamicPos scales. Animate turns a value (the bar's own, or an engine global) into that
 * percent, optionally easing toward it step by step. Draw then intersects the scaled rectangle
 * with the current clip, draws the line frame, and restores the clip.
 */
package com.mg.engine.objects;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.utility.Utility;

public class MG_PROGRESSBAR extends MG_OBJECT2D 
{            
    /**
     * Fill directions stored in Type; each one picks the axis and the edge that
     * CalculateDynamicPos grows the fill from.
     */
    public static final int HorizontalLeft=0;
    public static final int HorizontalRight=1;
    public static final int VerticalTop=2;
    public static final int VerticalBottom=3; 
    //Define dynamic pos
    protected int StartX,StartY,WidthVal,HeigthVal;
    /**
     * Offset of the whole bar from DrawCx/DrawCy, applied to both frames and to the getDynamic
     * coordinates.
     */
    protected short PosX,PosY;    
    /**
     * Index 0 is the border frame and index 1 the line frame; a line frame of -1 makes Draw skip
     * the fill, so the array needs at least two entries.
     */
    protected byte StateFrame[];        
    protected byte Type;             
    protected boolean isTransparent;
    /**
     * Rectangle of the line frame from Sprite.GetDimensions: [0] and [1] offset the clip, and [2]
     * and [3] are the full width and height. It stays null until AddProgressBarData runs with a
     * sprite.
     */
    private int ProgressLineRec[];
    /**
     * The bar's own value, used by Animate only when Parametrs[6] is negative; setValue keeps it
     * within Parametrs[1]..Parametrs[2].
     */
    protected int value;
    
    
    public MG_PROGRESSBAR(MG_WINDOW Win,short ID,short ParentID,int X,int Y,int Width,int Height,
                    short PivotX,short PivotY,byte Align,boolean Visible,MG_SPRITE SpriteLink) 
    {
        super(Win, ID,ParentID, X, Y, Width, Height, PivotX, PivotY, Align, Visible,SpriteLink);
        ObjectType=4;
        StateFrame=new byte[4];//0-Border,1-ProgressLine
        Type=HorizontalLeft;
        PosX=0;
        PosY=0;
        isTransparent=false;
    }
    
    /**
     * Passes zero size and zero pivot and makes the bar visible; the int ID and coordinates are
     * narrowed to short.
     */
    public MG_PROGRESSBAR(MG_WINDOW Win, int ID, int X, int Y,MG_SPRITE SpriteLink)
    {
        this(Win, (short)ID, (short)-3, (short)X, (short)Y, 0, 0, (short)0, (short)0, (byte)20, true,SpriteLink);
    }
    /**
     * Stores the caller's frame array itself, not a copy, so later changes to that array show up
     * in drawing. The line rectangle is read only here, so with a null Sprite ProgressLineRec
     * stays null and Animate fails in CalculateDynamicPos, logging and returning false.
     */
    public void AddProgressBarData(byte FrameState[],byte Type,short PosX,short PosY)
    {
        this.StateFrame=FrameState;        
        this.Type=Type;
        this.PosX=PosX;       this.PosY=PosY;
        if(Sprite!=null)
        {
            ProgressLineRec=Sprite.GetDimensions(StateFrame[1]);   
            StartX=0;StartY=0;
            WidthVal=ProgressLineRec[2];     HeigthVal=ProgressLineRec[3];
        }
    }      
    
    @Override
    public MG_OBJECT Clone()
    {
        // Builds a new bar from the same base settings, then copies the drawing, motion and bar
        // fields; arrays are passed through Utility.CloneArray rather than assigned.
        MG_PROGRESSBAR Object=new MG_PROGRESSBAR(getWindow(), getID(), getParentID(), getX(), getY(),
                                     getWidth(),getHeight(),getPivotX(),getPivotY(),                   
                            getAlign(), isVisible(), getSprite());
        Object.Sx=Sx;Object.Sy=Sy;Object.Rotation=Rotation;
        Object.Frame=Frame;Object.DrawCx=DrawCx;Object.DrawCy=DrawCy;        
        Object.Parametrs=Utility.CloneArray(Parametrs);
        Object.value=value;
        // MG_OBJECT2D        
        Object.MoveToX=MoveToX;Object.MoveToY=MoveToY;
        Object.MoveToSpeed=MoveToSpeed;Object.MoveToNow=MoveToNow;
        //MG_PROGRESSBAR      
        Object.PosX=PosX;Object.PosY=PosY;
        Object.StateFrame=Utility.CloneArray(StateFrame);
        Object.Type=Type;
        Object.ProgressLineRec=Utility.CloneArray(ProgressLineRec);
        return Object;
    }
    
    @Override
    public boolean Draw() 
    {
        // A missing sprite is reported as failure, while a hidden bar reports success without
        // drawing anything.
        if(Sprite==null)
        {
            return false;
        }
        if(!isVisible())
        {
            return true;
        }
        try
        {            
            //Draw border
		Sprite.Draw(DrawCx+PosX, DrawCy+PosY,StateFrame[0]);
                if(StateFrame[1]!=-1)
                {
                    // Recomputes the fill from Parametrs[0] on every draw, so a percent written
                    // straight into Parametrs, as MG_SCROLLBAR does, takes effect without Animate.
                    CalculateDynamicPos();
                    //Draw Line,change clip                    
                    
                    if((WidthVal==0)||(HeigthVal==0))
                    {
                        // Returns before the clip is touched, so an empty fill, such as 0 percent,
                        // leaves the renderer clip as it was.
                        return true;
                    }
                    // Saves the renderer's clip so it can be restored afterwards; intersecting
                    // with it keeps the fill inside any clip already in force.
                    int CurrentSize[]={MG_ENGINE.Render.GetClipX(),MG_ENGINE.Render.GetClipY(),MG_ENGINE.Render.GetClipWidth(),MG_ENGINE.Render.GetClipHeight()};
                    // Fill rectangle in screen space is the draw point plus the bar offset plus
                    // the scaled start plus the line frame's own offset. For example, DrawCx 10,
                    // PosX 5, StartX 90 and rect x 2 give x 107.
                    int NewTestClip[]={DrawCx+PosX+StartX+ProgressLineRec[0],DrawCy+PosY+StartY+ProgressLineRec[1],WidthVal,HeigthVal};
            
                    int ResultClip[]=Utility.Intersect(CurrentSize[0], CurrentSize[1], CurrentSize[2], CurrentSize[3], NewTestClip[0], NewTestClip[1], NewTestClip[2], NewTestClip[3]);            
                    MG_ENGINE.Render.SetClip(ResultClip[0],ResultClip[1],ResultClip[2],ResultClip[3]);
                    // The whole line frame is drawn at the bar origin; only the clip cuts it down
                    // to the filled part.
                    Sprite.Draw(DrawCx+PosX, DrawCy+PosY,StateFrame[1]);
                    if(isTransparent)
                    {
                        MG_ENGINE.Render.SetBlendFunc(770,772);
                        // Redraws the line frame over only the last 10 pixels of the filled part.
                        // Afterwards color is set to white and blend to (1,771), whatever they
                        // were before.
                        MG_ENGINE.Render.SetClip(ResultClip[0]+ResultClip[2]-10,ResultClip[1],10,ResultClip[3]);
                        Sprite.Draw(DrawCx+PosX, DrawCy+PosY,StateFrame[1]);
                        MG_ENGINE.Render.SetRGBA(255,255,255,255);
                        MG_ENGINE.Render.SetBlendFunc(1,771);
                    }
                    // Restores the saved clip so that later objects are not clipped to this bar.
                    MG_ENGINE.Render.SetClip(CurrentSize[0],CurrentSize[1],CurrentSize[2],CurrentSize[3]);
                }                    
            return true;
        }
        catch(Exception e)
        {
            MG_LOG.Print("MG_PROGRESSBAR: Draw: Error: "+e.getMessage());
        }
        return false;
    }
    
    @Override
    public boolean Animate() 
    {
        int newValue;
        try
        {
            if(GetMoveToNow()==true) 
            {
                MoveTo();                
            }
            Parametrs[0]=0;            
            // A non-negative Parametrs[6] makes the bar follow that engine global; a negative one
            // uses the bar's own value.
            if(Parametrs[6]>=0)
            {
                newValue=MG_ENGINE.Value[Parametrs[6]];
            }
            else
            {
                newValue=value;
            }
            // With easing on (Parametrs[3] nonzero), the shown value Parametrs[5] moves by
            // Parametrs[4] per call toward the target and is clamped so it never overshoots: from
            // 40 toward 100 by 25 it goes 65, 90, 100. With easing off it jumps straight to the
            // target.
            if((Parametrs[3]!=0)&&(Parametrs[5]!=newValue))
            {                
                if(Parametrs[5]<newValue)
                {
                    Parametrs[5]=Parametrs[5]+Parametrs[4];
                    if(Parametrs[5]>newValue)
                    {
                        Parametrs[5]=newValue;                        
                    }                    
                }
                else
                {
                    Parametrs[5]=Parametrs[5]-Parametrs[4];
                    if(Parametrs[5]<newValue)
                    {
                        Parametrs[5]=newValue;                        
                    }
                }
            }
            else
            {
                Parametrs[5]=newValue;
            }
            if(Parametrs[2]!=Parametrs[1])
            {
                // Maps the shown value to a percent of min..max: min 0, max 200 and shown 50 give
                // 25. Values outside the range produce percents below 0 or above 100, which
                // CalculateDynamicPos clamps.
                Parametrs[0]=(Parametrs[5]-Parametrs[1])*100/(Parametrs[2]-Parametrs[1]);    
            }
            else if(Parametrs[5]==0)
            {
                Parametrs[0]=0;
            }
            else
            {
                Parametrs[0]=100;
            }
            CalculateDynamicPos();
            return true;
        }
        catch(Exception e)
        {
            MG_LOG.Print("MG_PROGRESSBAR: Animate: Error: "+e.getMessage());
        }
        return false;
    }
    
    /**
     * Scales the line rectangle by Parametrs[0], clamped to 0..100, along Type's axis; for the
     * Right and Bottom types the start shifts so the fill hugs the far edge. With width 120 at 25
     * percent, HorizontalLeft gives StartX 0 and width 30, while HorizontalRight gives StartX 90
     * and width 30. A Type outside the four cases keeps the full rectangle.
     */
    private void CalculateDynamicPos()
    {
        int Progress=Parametrs[0];
        if(Progress<0)
        {
            Progress=0;
        }
        if(Progress>100)
        {
            Progress=100;
        }
        StartX=0;StartY=0;
        WidthVal=ProgressLineRec[2];     HeigthVal=ProgressLineRec[3];
        switch(Type)
        {
            case HorizontalLeft:
                StartX=0;                
                WidthVal=(WidthVal*Progress)/100;                
                break;
            case HorizontalRight:
                WidthVal=(WidthVal*Progress)/100;                
                StartX=ProgressLineRec[2]-WidthVal;                
                break;
            case VerticalTop:
                StartY=0;
                HeigthVal=(HeigthVal*Progress)/100;                
                break;
            case VerticalBottom:
                HeigthVal=(HeigthVal*Progress)/100;                
                StartY=ProgressLineRec[3]-HeigthVal;               
                break;
        }
    }
    
    //use after draw will have correct result
    public int getFilledSpase()
    {
        // Size along the fill axis, such as 30 in the example above; any Type outside the four
        // constants gives 0.
        switch(Type)
        {
            case MG_PROGRESSBAR.HorizontalLeft:
            case MG_PROGRESSBAR.HorizontalRight:
                return WidthVal;
            case MG_PROGRESSBAR.VerticalTop:
            case MG_PROGRESSBAR.VerticalBottom:
                return HeigthVal;
        }
        return 0;
    }
    
    public int getDynamicX()
    {
        // Fill origin relative to the draw point, without the line frame's own offset that Draw
        // adds.
        return PosX+StartX;        
    }
    
    public int getDynamicY()
    {
        return PosY+StartY;        
    }
    
    public int getDynamicWidth()
    {
        return WidthVal;        
    }
    
    public int getDynamicHeight()
    {
        return HeigthVal;        
    }
//------------------------------------------------------------------------------    

    public short getPosX() {
        return PosX;
    }

    public void setPosX(short PosX) {
        this.PosX = PosX;
    }

    public short getPosY() {
        return PosY;
    }

    public void setPosY(short PosY) {
        this.PosY = PosY;
    }

    public byte[] getStateFrame() {
        return StateFrame;
    }

    public void setStateFrame(byte[] StateFrame) {
        this.StateFrame = StateFrame;
    }

    public byte getType() {
        return Type;
    }

    public void setType(byte Type) {
        this.Type = Type;
    }

    public int getMin() {
        return Parametrs[1];
    }

    public void setMin(int Min) {
        Parametrs[1] = Min;
    }

    public int getMax() {
        return Parametrs[2];
    }

    public void setMax(int Max) {
        Parametrs[2] = Max;
    }

    public int getValue() 
    {
        return value;
    }

    public void setTransparent(boolean isTransparent) {
        this.isTransparent = isTransparent;
    }
    
    public void setValue(int value) 
    {
        // Clamps to the lower bound first and then the upper, so if min exceeds max the value ends
        // up at max. Only Animate turns this value into a percent.
        if(value<Parametrs[1])
        {
            value=Parametrs[1];            
        }
        if(value>Parametrs[2])
        {
            value=Parametrs[2];            
        }
        this.value = value;
    }

}
