/*
 * Positions, draws and moves a sprite relative to a parent object, found by ParentID in its
 * window. Setters that change X or Y call CalcDrawPos, which turns the offsets and Align flags
 * into DrawCx and DrawCy from the parent's own draw position and size, so a parent must be placed
 * before its children. SetMoveTo starts a stepwise glide. Animate advances it by one MoveTo step
 * per call, and each step recomputes the draw position. Draw renders the current Frame at that
 * position, tinted or rotated when enabled.
 */
package com.mg.engine.objects;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.utility.Utility;

/**
 * X and Y are offsets from the parent, interpreted through Align. DrawCx and DrawCy are the screen
 * position that CalcDrawPos derives from them.
 */
public class MG_OBJECT2D extends MG_OBJECT
{
	protected MG_WINDOW	 	Window;
	protected short			ParentID;
	protected int			X;
	protected int			Y;
	protected int			Width;
	protected int			Height;
	protected MG_SPRITE		Sprite;
	protected short PivotX;
	protected short PivotY;
	protected short	DrawCx;
	protected short	DrawCy;
	protected byte Align;
	protected float Sx;
	protected float Sy;
	protected float Rotation;
	protected boolean Visible;		
	/**
	 * Ten ints by default, used by subclasses as per-object settings; MG_ANIMATION reads indices 0
	 * to 7.
	 */
	protected int[] Parametrs;
	protected byte Frame;
	/**
	 * Stored as shorts, so targets and speeds beyond 16 bits wrap.
	 */
	protected short MoveToX, MoveToY, MoveToSpeed, MoveToAccelerate;
	protected boolean MoveToNow;
	protected boolean isRotation;
	protected boolean isUseColor;
	protected int color;
	
	public MG_OBJECT2D(	MG_WINDOW 	Window,
						short		ID,
						short		ParentID,
						int			X,
						int			Y,
						int			Width,
						int			Height,
						short PivotX,
						short PivotY,
						byte Align,
						boolean Visible,		
						MG_SPRITE Sprite)
	{
		this.ObjectType = MG_OBJECT.OBJECT2D;
		//screen
		this.Window = Window;
		//object
		this.ID = ID;
		this.ParentID = ParentID;
		//position
		this.X = X;
		this.Y = Y;
		//size
		this.Width = Width;
		this.Height = Height;
		//sprite
		this.Sprite = Sprite;
		this.PivotX = PivotX;
		this.PivotY = PivotY;
		this.Align = Align;
		this.Visible = Visible;
		this.Sx = 1;
		this.Sy = 1;
		// Rotation starts at 1, and that is the value Draw passes when rotation is enabled without
		// calling setRotation.
		this.Rotation = 1;
		this.Parametrs = new int[10];
		
		this.Frame = 0;
	}
	
	public MG_OBJECT2D(MG_WINDOW 	Window, int ID, int X, int Y, MG_SPRITE Sprite)
	{
		// ParentID is -3. 20 is 4 + 16, the values tested for left and top in CalcDrawPos.
		this(Window, (short)ID,(short) -3, (short)X, (short)Y, 0, 0, (short)0, (short)0, (byte) 20, true, Sprite);
	}
	
	@Override
	public MG_OBJECT Clone()
	{
		MG_OBJECT2D obj = new MG_OBJECT2D(this.getWindow(), this.getID(), this.getParentID(), this.getX(), this.getY(), this.getWidth(), this.getHeight(), this.getPivotX(), this.getPivotY(), this.getAlign(), this.isVisible(), this.getSprite());
		obj.Sx = this.Sx;
		obj.Sy = this.Sy;
		obj.Rotation = this.Rotation;
		obj.Frame = this.Frame;
		obj.DrawCx = this.DrawCx;
		obj.DrawCy = this.DrawCy;
		obj.Parametrs = Utility.CloneArray(this.Parametrs);
		obj.MoveToX = this.MoveToX;
		obj.MoveToY = this.MoveToY;
		obj.MoveToSpeed = this.MoveToSpeed;	
		obj.MoveToAccelerate = this.MoveToAccelerate;
		obj.MoveToNow = this.MoveToNow;
		obj.isRotation = this.isRotation;
		obj.isUseColor = this.isUseColor;
		obj.color = this.color;
		return obj;
	}
	
	
	@Override
	public boolean Draw()
	{   
		
        // A missing sprite counts as a failed draw, while a hidden object counts as success
        // without drawing.
        if(getSprite()==null) return false;
        
		if (!this.isVisible()) return true;
		
		if (isUseColor) MG_ENGINE.Render.SetRGBA(color);
		if (isRotation) Sprite.Draw(DrawCx, DrawCy, Frame, PivotX,PivotY, (int)Rotation );
			else		Sprite.Draw(DrawCx, DrawCy, Frame);   
		if (isUseColor) MG_ENGINE.Render.SetRGBA(-1);
        	
        return true;
	}
	
	@Override
	public boolean Animate()
	{
		if(MoveToNow)
			MoveTo();		
		return true;
	}
	
	public boolean CalcDrawPos()
	{
		try 
		{
			int W = 0;
			int H = 0;
			
			// With no parent nothing is computed: DrawCx and DrawCy keep their last values and
			// false is returned.
			MG_OBJECT2D Parent = Window.GetObject(this.ParentID);
			if (Parent != null)
			{
				W = Parent.Width;
				H = Parent.Height;
			}
			else
			{
				W = (int) Window.getWidth();
				H = (int) Window.getHeight();
				return false;
			}
			
			// left
			if (Utility.CheckBit(Align, 4))
			{
				this.DrawCx = (short) (Parent.DrawCx + this.X - this.PivotX);
			}
			
			// horizontal center
			if (Utility.CheckBit(Align, 1))
			{
				// Center and right subtract X, so a positive X moves the object left of its
				// anchor. For example, parent DrawCx 100, width 200, X 10 and PivotX 5 give 100 +
				// 100 - 10 - 5 = 185.
				this.DrawCx = (short) (Parent.DrawCx + (W / 2) - this.X - this.PivotX);
			}
			
			// right
			if (Utility.CheckBit(Align, 8))
			{
				// The flags are tested in this order, so when several horizontal tests pass, the
				// last one wins. When none passes, DrawCx keeps its old value.
				this.DrawCx = (short) (Parent.DrawCx + W - this.X - this.PivotX);
			}
			
			
			// top
			if (Utility.CheckBit(Align, 16))
			{
				this.DrawCy = (short) (Parent.DrawCy + this.Y - this.PivotY);
			}
			
			// vertical middle
			if (Utility.CheckBit(Align, 2))
			{
				this.DrawCy = (short) (Parent.DrawCy + (H / 2) - this.Y - this.PivotY);
			}
			
			// bottom
			if (Utility.CheckBit(Align, 32))
			{
				// Vertical flags follow the same order and rules, using Parent.DrawCy and the
				// parent's height.
				this.DrawCy = (short) (Parent.DrawCy + H - this.Y - this.PivotY);
			}
		} 
		catch (Exception ex)  
		{
			MG_LOG.Print("MG_OBJECT2D: CalcPos: Error: " + ex.getMessage());
			return false;
		}			
		return true;
	}
	
	public void SetMoveTo(int X, int Y, int Speed)
    {
		SetMoveTo(X, Y, Speed, 0);
    }
	
	public void SetMoveTo(int X, int Y, int Speed, int Accelerate)
    {
		MoveToX = (short)X;
		MoveToY = (short)Y;
		MoveToSpeed = (short)Speed;
		MoveToNow = true;
		MoveToAccelerate = (short)Accelerate;
    }
    
    public boolean MoveTo()
    {
		try 
		{
			// Arrival is detected on the call after the last step, which clears MoveToNow and
			// posts {3, ID} to the engine.
			if(MoveToX == X && MoveToY == Y) 
			{
				MoveToNow = false;
				MG_ENGINE.AddMessage(new int[] {3,ID});				
				return true;
			}
			
			int dx = Math.abs(this.X - MoveToX), dy = Math.abs(this.Y - MoveToY);
			float kx, ky; 
			kx = ky = 1;
			// The longer axis moves at full speed and the shorter one in proportion, so the path
			// is a straight line. For example, from (0,0) to (30,10) at speed 6, ky is 1/3, so
			// each step moves 6 in X and 2 in Y.
			if(dx > dy) ky = (float)dy / dx;
			else if(dx < dy)  kx  = (float)dx / dy;        
			
			// Acceleration is added before the step, so the first step already uses Speed +
			// Accelerate. If both are 0, mx and my stay 0 and the object never arrives.
			MoveToSpeed += MoveToAccelerate;		
			
			int mx, my;
			// The int casts truncate, so at a low speed the shorter axis can move 0 on some steps.
			mx = (int) (MoveToSpeed * kx);
			my = (int) (MoveToSpeed * ky);
			
			// An overshoot is clamped back onto the target, so the final step may be shorter.
			if(MoveToX > X) { X += mx; if(MoveToX < X) X = MoveToX; }
			else if(MoveToX < X) { X -= mx; if(MoveToX > X) X = MoveToX; }
			
			if(MoveToY > Y) { Y += my; if(MoveToY < Y) Y = MoveToY; }
			else if(MoveToY < Y) { Y -= my; if(MoveToY > Y) Y = MoveToY; }
			
			this.CalcDrawPos();
		} catch (Exception ex) 
		{
			MG_LOG.Print("MG_OBJECT2D: MoveTo: Error: " + ex.getMessage());
			return false;
		}
		return true; 
    }	
	
	public boolean GetMoveToNow()
	{
		return this.MoveToNow;
	}
	
	public int getX()
	{
		return this.X;
	}
	
	public int getY()
	{
		return this.Y;
	}
	
	public void setX(short X)
	{
		this.X = X;
		this.CalcDrawPos();
	}
	
	public void incX(int x)
	{
		this.setX((short) (this.X+x));
	}
	public void incY(int y)
	{
		this.setY((short) (this.Y+y));
	}
	
	public void setX(int X)
	{
		this.setX((short)X);
	}
	
	public void setY(short Y)
	{
		this.Y = Y;
		this.CalcDrawPos();
	}
	
	public void setY(int Y)
	{
		this.setY((short)Y);
	}
	
	public void SetPos(short X, short Y)
	{
		this.X = X;
		this.Y = Y;
		this.CalcDrawPos();
	}
	public void SetPos(int X, int Y)
	{
		this.SetPos( (short)X, (short)Y);
	}
	public void SetPosIncrement(short X, short Y)
	{
		this.X+= X;
		this.Y+=Y;
		this.CalcDrawPos();
	}
	public void SetPosIncrement(int X, int Y)
	{
		this.SetPosIncrement( (short)X, (short)Y);
	}
	
	public float getSx()
	{
		return this.Sx;
	}
	
	public void setSx(float Sx)
	{
		this.Sx = Sx;
	}
	
	public float getSy()
	{
		return this.Sy;
	}
	
	public void setSy(float Sy)
	{
		this.Sy = Sy;
	}
	
	public float getRotation()
	{
		return this.Rotation;
	}
	
	public void setRotation(float Rotation)
	{
		this.Rotation = Rotation;
	}
	
	public void enableRotation(boolean e)
	{
		this.isRotation = e;
	}
	
	public void setColor(int color)
	{
		this.color = color;
	}
	
	public void enableColor(boolean e)
	{
		this.isUseColor = e;
	}
	
	public boolean isVisible()
	{
		return this.Visible;
	}
	
	public void setVisible(boolean Visible)
	{
		this.Visible = Visible;
	}
	
	public MG_SPRITE getSprite()
	{
		return this.Sprite;
	}
	
	public void setSprite(MG_SPRITE Sprite)
	{
		this.Sprite = Sprite;
	}

	public byte getFrame()
	{
		return this.Frame;
	}
	
	public void setFrame(byte Frame)
	{
		// This leaves Parametrs alone; MG_ANIMATION overrides both setFrame forms to keep [4] in
		// step.
		this.Frame = Frame; 
	}
	
	public void setFrame(int Frame)
	{
		this.Frame = (byte) Frame;
	}
	
	public short getDrawCx()
	{
		return this.DrawCx;
	}
	
	/**
	 * Direct draw positions are overwritten by the next CalcDrawPos whenever the object has a
	 * parent.
	 */
	public void setDrawCx(short DrawCx)
	{
		this.DrawCx = DrawCx;
	}
	
	public void setDrawCx(int DrawCx)
	{
		this.setDrawCx((short)DrawCx);
	}
	
	public short getDrawCy()
	{
		return this.DrawCy;
	}
	
	public void setDrawCy(short DrawCy)
	{
		this.DrawCy = DrawCy;
	}
	
	public void setDrawCy(int DrawCy)
	{
		this.setDrawCy((short)DrawCy);
	}
	
	public MG_WINDOW getWindow()
	{
		return this.Window;
	}
	
	public void setWindow(MG_WINDOW Window)
	{
		this.Window = Window;
	}
	
	public short getParentID()
	{
		return this.ParentID;
	}
	
	public void setParentID(short ParentID)
	{
		this.ParentID = ParentID;
	}
	
	public int getWidth()
	{
		return this.Width;
	}
	
	public void setWidth(short Width)
	{
		// Size changes move neither this object nor its children; children read the new size at
		// their next CalcDrawPos.
		this.Width = Width;
	}
	
	public void setWidth(int Width)
	{
		this.Width = Width;
	}
	
	public int getHeight()
	{
		return this.Height;
	}
	
	public void setHeight(int Height)
	{
		this.Height = Height;
	}
	
	public void setHeight(short Height)
	{
		this.Height = Height;
	}
	
	public short getPivotX()
	{
		return this.PivotX;
	}
	
	public void setPivotX(short PivotX)
	{
		// Pivot changes, like Align changes, take effect only at the next CalcDrawPos.
		this.PivotX = PivotX;
	}
	
	public short getPivotY()
	{
		return this.PivotY;
	}
	
	public void setPivotY(short PivotY)
	{
		this.PivotY = PivotY;
	}
	
	public byte getAlign()
	{
		return this.Align;
	}
	
	public void setAlign(byte Align)
	{
		this.Align = Align;
	}
	
	public int[] getParametrs()
	{
		// Returns the live array, so writes through it change this object's settings directly.
		return this.Parametrs;
	}
	
	public int getParametrs(int i)
	{
		return this.Parametrs[i];
	}
	
	public void setParametrs(int[] Parametrs)
	{
		this.Parametrs = Parametrs;
	}
	
	public void setParametrs(int i, int Parametrs)
	{
		this.Parametrs[i] = Parametrs;
	}
	
}
