/*
 * A mutable width and height that set copies field by field, with a shared pool of spares. Pooled
 * sizes are not reset, so a caller assigns both fields after lock.
 */
package com.jalrorel.sdk.external.gui;

/**
 * A width and height in pixels.
 */
class GUISize
{
	private static final GUIPool<GUISize> pool = new GUIPool<GUISize>()
	{
		protected GUISize create()
		{
			return new GUISize();
		}
	};

	public int width = 0;
	public int height = 0;

	public GUISize()
	{
	}

	public GUISize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public void set(GUISize sz)
	{
		this.width = sz.width;
		this.height = sz.height;
	}

	/**
	 * Spare sizes for short-lived use: lock one, free it when done.
	 */
	public static GUIPool<GUISize> getPool()
	{
		return pool;
	}
}
