/*
 * Plain mutable holder of one MG_OBJECT2D and one int, passed to GetPressedObject.
 */
package com.mg.engine.objects;

public class MG_TEST_OBJECT 
{
    public MG_OBJECT2D Object;
    public int SquarePress;
    
    public MG_TEST_OBJECT()
    {
    }
}
