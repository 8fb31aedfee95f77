/*
 * Steps a sprite's frame through the range stored in the inherited Parametrs array, once per
 * Animate call, after running any pending MoveTo. Mode [0] decides whether frames advance on their
 * own or only after ActiveAnimation sets flag [7]. It also decides whether the range loops or
 * stops on the last frame.
 */
package com.mg.engine.objects;

import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.utility.Utility;

public class MG_ANIMATION extends MG_OBJECT2D
{
	long LastAnimateTime = 0;
	public static final int Users = 0;
	public static final int CirculAuto = 1;
	public static final int CirculManual = 2;
	public static final int OneTimeAuto = 3;
	public static final int OneTimeManual = 4;
	
	@Override
	public boolean Draw()
	{
		return super.Draw();
	}
	
	public MG_ANIMATION(MG_WINDOW Window,short ID, short ParentID, int X, int Y, int Width, int Height, short PivotX, short PivotY, byte Align, boolean Visible, MG_SPRITE Sprite)
	{
		super(Window, ID, ParentID, X, Y, Width, Height, PivotX, PivotY, Align, Visible, Sprite);
		this.ObjectType = MG_OBJECT.ANIMATION;
	}
	public MG_ANIMATION(MG_WINDOW Window,int ID, int X, int Y, MG_SPRITE Sprite)
	{
		// X and Y go through short casts, so values outside 16 bits wrap; for example, 70000
		// becomes 4464.
		this(Window, (short)ID, (short) -3, (short)X, (short)Y, 0, 0, (short)0, (short)0, (byte) 20, true, Sprite);
	}
	public MG_OBJECT Clone()
	{
		MG_ANIMATION obj = new MG_ANIMATION(this.getWindow(), this.getID(), this.getParentID(), this.getX(), this.getY(), this.getWidth(), this.getHeight(), this.getPivotX(), this.getPivotY(), this.getAlign(), this.isVisible(), this.getSprite());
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
		obj.MoveToNow = this.MoveToNow;
		obj.isRotation = this.isRotation;
		obj.isUseColor = this.isUseColor;
		obj.color = this.color;
		obj.LastAnimateTime = this.LastAnimateTime;
		return obj;
	}
	
	public boolean Animate()
	{
		try {
			if(MoveToNow)
				MoveTo();		
			
			// A delay of 0 stops all stepping and returns before Frame is updated.
			if(Parametrs[1] == 0) return false;
	        
	        if(Parametrs[0] == CirculAuto || (Parametrs[0] == CirculManual && Parametrs[7] != 0) || Parametrs[0] == OneTimeAuto || (Parametrs[0] == OneTimeManual && Parametrs[7] != 0))
			{
				// [5] counts Animate calls. With [1] = 3, the counter goes 0, 1, 2, and the third
				// call advances the frame, giving one frame per three calls. Mode 0 never enters
				// this block and only copies [4] into Frame.
				if(Parametrs[5] + 1 >= Parametrs[1]) 
				{
					Parametrs[5] = 0; 

					// At the last frame [3], looping modes wrap to the start frame [2]. One-shot
					// modes clear [7] and stay on the last frame.
					if(Parametrs[4] >= Parametrs[3]) 
					{
						switch (Parametrs[0]) 
						{
							case CirculAuto:
							case CirculManual:
								Parametrs[4] = Parametrs[2]; 
								break;
							case OneTimeAuto:
							case OneTimeManual:
								Parametrs[7] = 0;
								break;
	
							default:
								break;
						}						
					}
					else 
					{ 
						Parametrs[4] ++;
						/*
						 * Parametrs [0]- Параметры анимации.
						 * 			0 - по нажатию пользователя. 	
						 *			1 - зациклить. 	
						 * 			2 - по нажатию и зациклить. 	
						 * 			3 - однократно, автоматически. 	
						 * 			4 - однократно управ:= Скрипт. 	
						 * Parametrs [1]- Промежуток между кадрами. 	
						 * Parametrs [2]- стартовый кадр. 	
						 * Parametrs [3]- последний кадр. 	
						 * Parametrs [4]- текущий кадр 	
						 * Parametrs [5]- время До следующего кадра 	
						 * Parametrs [7]- флаг. 	
						 */	
					}
				} else  Parametrs[5] ++; 
			}
			
			// The byte cast wraps frames above 127; for example, 200 shows as -56.
			this.Frame = (byte)Parametrs[4];
		} 
		catch (Exception ex) 
		{
			MG_LOG.Print("MG_ANIMATION: Animate: Error: " + ex.getMessage());
			return false;
		}          	         
		return true;
	}
	
	public void ActiveAnimation()
	{
		Parametrs[7] = 1;
	}
	
	public void setParametrs(int[] Parametrs)
	{
		this.Parametrs = Parametrs;
		// Frame shows start frame [2] only until the next Animate, which replaces it with [4]. The
		// array is kept by reference, so the caller's later writes change the animation.
		this.Frame = (byte) Parametrs[2];
	}
	
	public void setFrame(int frame)
	{
		this.Frame = (byte) frame;
		// Keeping [4] in step with Frame makes Animate continue from this frame instead of jumping
		// back.
		Parametrs[4] = frame;
	}
	public void setFrame(byte frame)
	{
		this.Frame =  frame;
		Parametrs[4] = frame;
	}
	public int getDelayMiliSecond()
	{
		// The delay is a count of Animate calls, checked against counter [5], not a time.
		return Parametrs[1];
	}
	public void setDelayMiliSecond(int time)
	{
		Parametrs[1] = time;
	}
}
