/*
 * A mutable pair of ints; both set overloads copy coordinates in place, so a holder such as
 * GUIRect can keep one final point.
 */
package com.jalrorel.sdk.external.gui;

/**
 * A point of the GUI's pixel space.
 */
class GUIPoint
{
	public int x = 0;
	public int y = 0;

	public GUIPoint()
	{
	}

	public GUIPoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void set(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void set(GUIPoint pt)
	{
		set(pt.x, pt.y);
	}
}
