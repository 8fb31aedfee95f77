/*
 * Draws one string into the object's box, taking the text, in order, from a string set directly, a
 * global text looked up by id, or an engine global value printed in decimal. Parametrs carries the
 * source choice, the font and layout values handed unchanged to the renderer, and a flag in slot 7
 * that switches to formatted drawing. An optional color is set before drawing and reset to white
 * afterwards. getActiveString applies the same source order for width and row measurement.
 */
package com.mg.engine.objects;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.utility.Utility;

public class MG_TEXT extends MG_OBJECT2D
{                              
    /**
     * Literal text, used only while UseTextStr is true; setTextStr turns that flag on.
     */
    protected String TextStr; 
    protected boolean UseTextStr;
    
    
    public MG_TEXT(MG_WINDOW Win,short ID,short ParentID,int X,int Y,int Width,int Height,
                    short PivotX,short PivotY,byte Align,boolean Visible) 
    {
        super(Win, ID,ParentID, X, Y, Width, Height, PivotX, PivotY, Align, Visible,null);
        ObjectType=3;
        TextStr="";
        UseTextStr=false;
    }        
    public MG_TEXT(MG_WINDOW Win, int ID, int X, int Y)
    {
        this(Win, (short)ID, (short)-3, (short)X, (short)Y, 0, 0, (short)0, (short)0, (byte)20, true);
    }

    @Override
    public MG_OBJECT Clone()
    {
        MG_TEXT Object=new MG_TEXT(getWindow(), getID(), getParentID(), getX(), getY(),
                                     getWidth(),getHeight(),getPivotX(),getPivotY(),                   
                            getAlign(), isVisible());
        Object.Sx=Sx;Object.Sy=Sy;Object.Rotation=Rotation;
        Object.Frame=Frame;Object.DrawCx=DrawCx;Object.DrawCy=DrawCy;        
        Object.Parametrs=Utility.CloneArray(Parametrs);
        // MG_OBJECT2D        
        Object.MoveToX=MoveToX;Object.MoveToY=MoveToY;
        Object.MoveToSpeed=MoveToSpeed;Object.MoveToNow=MoveToNow;
        Object.isUseColor=isUseColor;Object.color=color;
        //MG_TEXT        
        Object.TextStr=TextStr;
        Object.UseTextStr=UseTextStr;
        return Object;
    }
    
    @Override
    public boolean Draw() 
    {
        // The color is set outside the try, and both the normal and the exception path reset it to
        // white, so later objects do not inherit it.
        if(isUseColor)
        {
            MG_ENGINE.Render.SetRGBA(color);
        }
        try
        {            
            if(UseTextStr)
            {
                if(isFormatText()==false)
                {
                    // Font Parametrs[5] and layout slots 2, 3, 4 and 6 go to the renderer as they
                    // are, in the same argument list for every text source.
                    MG_ENGINE.Render.DrawText(TextStr, Parametrs[5],DrawCx,DrawCy,Width,Height, Parametrs[2], Parametrs[3], Parametrs[4], Parametrs[6]);
                }
                else
                {
                    MG_ENGINE.Render.DrawFormatText(TextStr, Parametrs[5],DrawCx,DrawCy,Width,Height, Parametrs[2], Parametrs[3], Parametrs[4], Parametrs[6]);
                }
            }
            else
            {    
                // With Parametrs[0] equal to 0, Parametrs[1] is a global text number; any other
                // value prints engine global Parametrs[1], and an index of -1 draws nothing.
                if(Parametrs[0]==0)//Use global   String
                {
                   String CurrentString=MG_ENGINE.getTexts(Parametrs[1]);        
                    if(isFormatText()==false)
                    {
                        MG_ENGINE.Render.DrawText(CurrentString, Parametrs[5],DrawCx,DrawCy,Width,Height, Parametrs[2], Parametrs[3], Parametrs[4], Parametrs[6]);
                    }
                    else
                    {
                        MG_ENGINE.Render.DrawFormatText(CurrentString, Parametrs[5],DrawCx,DrawCy,Width,Height, Parametrs[2], Parametrs[3], Parametrs[4], Parametrs[6]);
                    }
                }
                else if(Parametrs[1]!=-1)
                {
                   int Value=MG_ENGINE.Value[Parametrs[1]];
                   if(isFormatText()==false)              
                   {
                        MG_ENGINE.Render.DrawText(Integer.toString(Value), Parametrs[5],DrawCx,DrawCy,Width,Height, Parametrs[2], Parametrs[3], Parametrs[4], Parametrs[6]);
                   }
                   else
                   {
                       MG_ENGINE.Render.DrawFormatText(Integer.toString(Value), Parametrs[5],DrawCx,DrawCy,Width,Height, Parametrs[2], Parametrs[3], Parametrs[4], Parametrs[6]);
                   }
                }
            }
            if(isUseColor)
            {
                MG_ENGINE.Render.SetRGBA(0XFFFFFFFF);
            }
            return true;
        }
        catch(Exception e)
        {
            MG_LOG.Print("MG_TEXT: Draw: Error: "+e.getMessage());
        }
        if(isUseColor)
        {
            MG_ENGINE.Render.SetRGBA(0XFFFFFFFF);
        }
        return false;
    }
    
    /**
     * Uses the same source order as Draw and returns an empty string when nothing is linked.
     */
    public String getActiveString()
    {
        if(UseTextStr)
        {
            return TextStr;
        }
        if(Parametrs[0]==0)//Use global   String
        {
            return MG_ENGINE.getTexts(Parametrs[1]);
        }
        else if(Parametrs[1]!=-1)
        {
            return Integer.toString(MG_ENGINE.Value[Parametrs[1]]);
        }
        return "";//Empty string
    }
    
    public int GetRealWidth()
    {
        // No try here, so any exception from the font lookup or measurement reaches the caller,
        // unlike GetRowCount.
        return MG_ENGINE.Render.GetFont(Parametrs[5]).GetWidthString(getActiveString());
    }
    
    public int GetRowCount()
    {
        try
        {
            // A zero in slot 4 counts as a single row without measuring; otherwise the font counts
            // rows of the active string within Width. Failures are logged and return -1, which
            // callers must check for.
            if(Parametrs[4]==0)
            {
                return 1;
            }
            return MG_ENGINE.Render.GetFont(Parametrs[5]).GetRowCount(getActiveString(),Width);      
        }
        catch(Exception e)
        {
            MG_LOG.Print("MG_TEXT: GetRowCount: Error: "+e.getMessage());
        }
        return -1;     
    }
    
    
//--------------------------------------------------------------------------------------------------
    public String getTextStr() 
    {
        // Returns the same text as getActiveString.
        if(UseTextStr)
        {
            return TextStr;
        }
        if(Parametrs[0]==0)//Use global   String
        {
            return MG_ENGINE.getTexts(Parametrs[1]);
        }
        else if(Parametrs[1]!=-1)
        {
            return Integer.toString(MG_ENGINE.Value[Parametrs[1]]);
        }
        return "";//Empty string
    }

    public void setTextStr(String TextStr) 
    {
        // Setting text switches the source to this literal string, overriding any global link
        // until setUseTextStr(false) is called.
        this.TextStr = TextStr;
        UseTextStr=true;
    }
    
    public boolean isUseTextStr()
    {
        return UseTextStr;               
    }
    
    public void setUseTextStr(boolean UseTextStr)
    {
        this.UseTextStr=UseTextStr;                   
    }
    
    public void SetFormatText(int UseOrNot)
    {
        Parametrs[7]=UseOrNot;                  
    }
    
    /**
     * Writes slot 3, one of the layout values that Draw passes to the renderer.
     */
    public void SetParam3(int isGlobal)
    {
        Parametrs[3]=isGlobal;                  
    }
    
    
    public boolean isFormatText()
    {
        // Any nonzero value in slot 7 selects DrawFormatText instead of DrawText.
        if(Parametrs[7]==0)
        {
            return false;
        }
        return true;
    }
    public int GetFontID()
    {
        return Parametrs[5];
    }
    public void SetFontID(int ID)
    {
        Parametrs[5]=ID;
    }
    
}
