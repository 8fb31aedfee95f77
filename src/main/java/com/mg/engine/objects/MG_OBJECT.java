/*
 * Base type of scene objects. It holds an id and a type code from the constants below, and
 * provides default hooks for subclasses to override: each succeeds, and nothing is drawn or hit.
 */
package com.mg.engine.objects;

public class MG_OBJECT
{
	//constants
	public static final int OBJECT2D = 0;
	public static final int ANIMATION = 1;
	public static final int BUTTON = 2;
	public static final int TEXT = 3;
	public static final int PROGRESSBAR = 4;	
	public static final int SCROLLBAR = 5;
	public static final int CONTAINER = 6;		
	
	//variables
	short ID;
	short ObjectType = 0;
	
	//object
	public MG_OBJECT Clone()
	{		
		// Copies only the id; the copy's type stays 0.
		MG_OBJECT obj = new MG_OBJECT();
		obj.ID = this.ID;
		return obj;		
	}
	
	public boolean Animate()
	{
		return true;
	}
	
	public boolean GetPressedObject(int[] evt, MG_TEST_OBJECT Result)
	{
		// Clears Result and reports no hit, so a plain object never takes a touch.
		Result.SquarePress = 0;
		Result.Object = null;
		return false;
	}
	
	public boolean Draw()
	{
		return true;
	}
	
	public boolean StartOnce()
	{
		return true;
	}
	
	public boolean TouchDown(int[] evt)
	{
		return true;
	}
	
	public boolean TouchMove(int[] evt)
	{
		return true;
	}
	
	public boolean TouchUP(int[] evt)
	{
		return true;
	}
	
	public short getObjectType()
	{
		return this.ObjectType;
	}
	
	public void setObjectType(short Type)
	{
		this.ObjectType = Type;
	}
	
	public short getID()
	{
		return this.ID;
	}
	
	public void setID(short ID)
	{
		this.ID = ID;
	}
	
	
	
}
