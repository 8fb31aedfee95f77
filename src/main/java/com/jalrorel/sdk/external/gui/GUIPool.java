/*
 * A stack of spare objects: lock pops the one freed last, and create is called only when the stack
 * is empty, so objects are made on demand.
 */
package com.jalrorel.sdk.external.gui;

import java.util.Vector;

/**
 * Keeps freed objects for reuse. lock() hands out a kept one, or a new one when none is left; its
 * contents are whatever they were. free() takes it back.
 */
abstract class GUIPool<T>
{
	private final Vector<T> free = new Vector<T>();

	protected abstract T create();

	public synchronized T lock()
	{
		if (free.isEmpty())
		{
			return create();
		}
		return free.remove(free.size() - 1);
	}

	/**
	 * A duplicate free stores the object twice, so two later lock calls return the same instance.
	 */
	public synchronized void free(T obj)
	{
		free.addElement(obj);
	}
}
