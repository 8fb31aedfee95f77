package com.mg.games.ourfarm;

// классы для реализации таск-листов в основном цикле

public interface Task {
	
	public void   initTask( int[] param );
	/**
	 * A result of zero or less makes the manager call stopTask and drop the task.
	 */
	public int    executeTask( int deltaTime, int[] param );
	public void   drawTask( int[] param );
	public void   stopTask( int[] param );
	
} // end of interface Task
