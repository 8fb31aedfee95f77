/*
 * Holds a final point and size that are only ever changed in place, and keeps one shared pool of
 * rects for temporary use. A rect taken from the pool still holds its last user's values until set
 * is called.
 */
package com.jalrorel.sdk.external.gui;

/**
 * A rectangle: its top-left point and its size.
 */
class GUIRect
{
	private static final GUIPool<GUIRect> pool = new GUIPool<GUIRect>()
	{
		protected GUIRect create()
		{
			return new GUIRect();
		}
	};

	/**
	 * Final, so a reference to the point or size stays valid; both set methods overwrite their
	 * fields instead of replacing them.
	 */
	public final GUIPoint point = new GUIPoint();
	public final GUISize size = new GUISize();

	public GUIRect()
	{
	}

	public GUIRect(int x, int y, int width, int height)
	{
		set(x, y, width, height);
	}

	public void set(int x, int y, int width, int height)
	{
		point.set(x, y);
		size.width = width;
		size.height = height;
	}

	public void set(GUIRect r)
	{
		point.set(r.point);
		size.set(r.size);
	}

	/**
	 * Spare rects for short-lived use: lock one, free it when done.
	 */
	public static GUIPool<GUIRect> getPool()
	{
		return pool;
	}
}
