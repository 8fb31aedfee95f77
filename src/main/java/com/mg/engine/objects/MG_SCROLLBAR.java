/*
 * Combines a progress bar and a button into a draggable slider whose position is a percent held in
 * Parametrs[0]. StartOnce derives that percent from an engine global, and TouchDown records the
 * press point and the starting percent. TouchMove converts drag distance along PathLength into a
 * new percent and, when a global is linked, writes it back through PerformAction. Draw hands the
 * percent to the bar and slides the button along the path by the same fraction, while Animate only
 * advances the bar.
 */
package com.mg.engine.objects;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.utility.Utility;

public class MG_SCROLLBAR extends MG_OBJECT2D
{
    public static final int Horizontal=0;
    public static final int Vertical=1;
    /**
     * Child objects set by AddScrollBarData; Clone calls Clone on both, so both must be set before
     * cloning.
     */
    protected MG_PROGRESSBAR Prb;
    protected MG_BUTTON Btn;
    protected byte Type;
    protected short PosX;
    protected short PosY;
    protected short PosBtnX;
    protected short PosBtnY;
    /**
     * Distance in pixels the button travels from 0 to 100 percent; it is also the divisor in
     * TouchMove, so a value of 0 makes every drag fail there.
     */
    protected int PathLength;
    
    public MG_SCROLLBAR(MG_WINDOW Win,short ID,short ParentID,int X,int Y,int Width,int Height,
                    short PivotX,short PivotY,byte Align,boolean Visible) 
    {
        super(Win, ID,ParentID, X, Y, Width, Height, PivotX, PivotY, Align, Visible,null);
        ObjectType=5;       
        Type=Horizontal;
        PosX=0;
        PosY=0;
        PosBtnX=0;
        PosBtnY=0;
        PathLength=100;
    }
    public MG_SCROLLBAR(MG_WINDOW Win, int ID, int X, int Y)
    {
        this(Win, (short)ID, (short)-3, (short)X, (short)Y, 0, 0, (short)0, (short)0, (byte)20, true);
    }
    /**
     * Both objects must be non-null. The bar's draw point is fixed here from this object's current
     * DrawCx/DrawCy, and no other method here updates it. The button's coordinate along the Type
     * axis is recomputed on each Draw, while its other coordinate stays as set here.
     */
    public void AddScrollBarData(byte Type,short PosX,short PosY,short PosBtnX,short PosBtnY,
                                  short PathLength,MG_PROGRESSBAR PrbObject,MG_BUTTON BtnObject)
    {
        this.Type=Type;
        this.PosX=PosX;       this.PosY=PosY;
        this.PosBtnX=PosBtnX;     this.PosBtnY=PosBtnY;
        this.PathLength=PathLength;
        Prb=PrbObject;
        Prb.setDrawCx((short)(DrawCx+PosX));Prb.setDrawCy((short)(DrawCy+PosY));
        Btn=BtnObject;
        Btn.setDrawCx((short)(DrawCx+PosBtnX));Btn.setDrawCy((short)(DrawCy+PosBtnY));
        Btn.Parametrs[6]=-1;
    }
    
    @Override
    public MG_OBJECT Clone()
    {
        MG_SCROLLBAR Object=new MG_SCROLLBAR(getWindow(), getID(), getParentID(), getX(), getY(),
                                     getWidth(),getHeight(),getPivotX(),getPivotY(),                   
                            getAlign(), isVisible());
        Object.Sx=Sx;Object.Sy=Sy;Object.Rotation=Rotation;
        Object.Frame=Frame;Object.DrawCx=DrawCx;Object.DrawCy=DrawCy;        
        Object.Parametrs=Utility.CloneArray(Parametrs);
        // MG_OBJECT2D        
        Object.MoveToX=MoveToX;Object.MoveToY=MoveToY;
        Object.MoveToSpeed=MoveToSpeed;Object.MoveToNow=MoveToNow;
        //MG_SCROLLBAR        
        Object.PosX=PosX;Object.PosY=PosY;
        Object.Type=Type;
        Object.PosBtnX=PosBtnX;Object.PosBtnY=PosBtnY;
        Object.PathLength=PathLength;
        Object.Prb=(MG_PROGRESSBAR)Prb.Clone();
        Object.Btn=(MG_BUTTON)Btn.Clone();        
        return Object;
    }
    
    @Override
    public boolean Draw() 
    {
        try
        {
            int Length=0;
            if(Prb!=null)
            {
                // Overwrites the bar's percent right before its Draw, which recomputes the fill
                // from it, so the bar shows this scrollbar's position whatever Prb.Animate stored
                // there.
                Prb.Parametrs[0]=Parametrs[0];
                Prb.Draw();
            }            
            if(Btn!=null)
            {
                // The button offset is the same fraction of PathLength: 200 px at 30 percent
                // places it 60 px from its start on the Type axis.
                Length=(PathLength*Parametrs[0])/100;
                if(Type==Horizontal)
                {
                    Btn.setDrawCx((short)(DrawCx+PosBtnX + Length));                                    
                }
                else
                {
                    Btn.setDrawCy((short)(DrawCy+PosBtnY + Length));
                }
                Btn.Draw();
            }
            return true;
        }
        catch(Exception e)
        {
            MG_LOG.Print("MG_SCROLLBAR: Draw: Error: "+e.getMessage());
        }
        return false;
    }
    
    @Override
    public boolean Animate() 
    {
        if(Prb!=null)//Animate Bar
        {
            Prb.Animate();
        }
        return true;
    }
    
    @Override
    public boolean GetPressedObject(int Pos[],MG_TEST_OBJECT TestDataFill) 
    {
        try
        {
            if(Btn!=null)
            {
                // Hit testing is delegated only to the button; without a button the call reports
                // true.
                return Btn.GetPressedObject(Pos,TestDataFill);
            }
            return true;
        }
        catch(Exception e)
        {
            MG_LOG.Print("MG_SCROLLBAR: Test: Error: "+e.getMessage());
        }
        return false;
    }
    
    @Override
    public boolean TouchDown(int Pos[]) 
    {
        try
        {
            int X=Pos[0];int Y=Pos[1];
            if(Btn!=null)
            {
                Btn.TouchDown(Pos);
            }
            // Marks a drag in progress and remembers the starting percent and touch point, which
            // TouchMove measures against. The button's own TouchDown runs first.
            Parametrs[4]=1;
            Parametrs[5]=Parametrs[0];
            Parametrs[6]=X;Parametrs[7]=Y;
            return true;
        }
        catch(Exception e)
        {
            MG_LOG.Print("MG_SCROLLBAR: TouchDown: Error: "+e.getMessage());
        }
        return false;
    }
    
    
    @Override
    public boolean TouchMove(int Pos[]) 
    {
        try
        {
            int X=Pos[0];int Y=Pos[1];            
            // Moves are ignored unless a press is active and both children exist.
            if((Parametrs[4]==1)&&(Prb!=null)&&(Btn!=null))//Press down
            {                
                int Length=0;
                if(Type==Horizontal)
                {
                    // Drag distance scaled to a percent of PathLength and signed so that moving
                    // right or down raises the value. With PathLength 200, a press at x 50 with 40
                    // percent, and a move to x 150, (50-150)*100/200 = -50 gives a new percent of
                    // 90. Integer division drops moves shorter than PathLength/100 pixels.
                    Length=(Parametrs[6]-X)*100/PathLength;
                }
                else
                {
                    Length=(Parametrs[7]-Y)*100/PathLength;
                }
                // A move with no change in whole percent leaves the value alone and posts nothing.
                if(Length!=0)
                {
                    Parametrs[0]=Parametrs[5]-Length;
                    if(Parametrs[0]>100)
                    {
                        Parametrs[0]=100;
                    }
                    if(Parametrs[0]<0)
                    {
                        Parametrs[0]=0;
                    }   
                    // Only a linked global, where Parametrs[3] is not -1, is written and
                    // announced.
                    if(Parametrs[3]!=-1)
                    {
                        PerformAction();
                    }
                }
            }
            return true;
        }
        catch(Exception e)
        {
            MG_LOG.Print("MG_SCROLLBAR: TouchMove: Error: "+e.getMessage());
        }
        return false;
    }
    
    @Override
    public boolean TouchUP(int Pos[]) 
    {
        try
        {            
            // Ends the drag so that further moves are ignored until the next TouchDown.
            Parametrs[4]=0;//Press down
            if(Btn!=null)
            {
                Btn.TouchUP(Pos);
            }
            return true;
        }
        catch(Exception e)
        {
            MG_LOG.Print("MG_SCROLLBAR: TouchUP: Error: "+e.getMessage());
        }
        return false;
    }
    
    @Override
    public boolean StartOnce() 
    {
        // Sets the starting percent from the linked global using the same mapping as the progress
        // bar: min 0, max 50 and value 10 give 20. The result is not clamped here, and with no
        // linked global it stays 0.
        Parametrs[0]=0;
        if(Parametrs[3]!=-1)
        {
            int Value=MG_ENGINE.Value[Parametrs[3]];
            if(Parametrs[2]!=Parametrs[1])
            {
                Parametrs[0]=(Value-Parametrs[1])*100/(Parametrs[2]-Parametrs[1]);    
            }
            else if(Value==0)
            {
                Parametrs[0]=0;
            }
            else
            {
                Parametrs[0]=100;
            }            
        }        
        return true;
    }
    
    /**
     * Reverses the StartOnce mapping: min 0 and max 50 at 90 percent give 45. It writes that into
     * the linked global and queues a four-int message of type 2 carrying this ID, the window ID
     * and the value. Parametrs[3] must be a valid index into MG_ENGINE.Value.
     */
    public void PerformAction()
    {
        int Message[]=new int[4];//Event type,ID,Window ID, Data
        Message[0]=2;
        int ActionValue=Parametrs[1]+(((Parametrs[2]-Parametrs[1])*Parametrs[0])/100);//100 this is max!
        MG_ENGINE.Value[Parametrs[3]]=ActionValue;
        Message[1]=ID;  //ID
        Message[2]=Window.getID();  //Window ID
        Message[3]=ActionValue;  //New Value
        MG_ENGINE.AddMessage(Message);
    }
//-------------------------------------------------------------------------------------------------    
    public short getPosX() {
        return PosX;
    }

    public void setPosX(short PosX) 
    {
        this.PosX = PosX;        
    }

    public short getPosY() {
        return PosY;
    }

    public void setPosY(short PosY) {
        this.PosY = PosY;
    }
    
    public byte getType() {
        return Type;
    }

    public void setType(byte Type) {
        this.Type = Type;
    }

    public short getPosBtnX() {
        return PosBtnX;
    }

    public void setPosBtnX(short PosBtnX) {
        this.PosBtnX = PosBtnX;        
    }

    public short getPosBtnY() {
        return PosBtnY;
    }

    public void setPosBtnY(short PosBtnY) {
        this.PosBtnY = PosBtnY;      
    }

    public int getPathLength() {
        return PathLength;
    }

    public void setPathLength(int PathLength) 
    {
        this.PathLength = PathLength;        
    }
}
