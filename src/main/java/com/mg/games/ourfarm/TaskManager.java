/*
 * Runs a fixed-capacity list of Task objects from the main loop: add() stores a task with its own
 * parameter array and initializes it, process() advances every task each tick, and draw() renders
 * them. A task is dropped once executeTask returns zero or less, after stopTask is called on it.
 * stop() ends all tasks at once. Removed slots are closed up by deleteTask(), which keeps each
 * parameter array paired with its task.
 */
package com.mg.games.ourfarm;

// классы для реализации таск-листов в основном цикле

public class TaskManager {
	
	private static final int MAX_TASK = 100;
	
	public  static final int MAX_TASK_SIZE = 16;
	
	private int      taskN;
	private Task[]   tasks;
	private int[][]  taskParams;
	private int      size;
	
	/**
	 * Static, so one scratch array of MAX_TASK_SIZE ints is shared by every TaskManager instance.
	 */
	private static int[] tmpTaskParam;
	
	public TaskManager() { this ( MAX_TASK ); }
	
	public TaskManager( int size ) { 
		tasks      = new Task[size];
		taskParams = new int[size][];
		
		this.taskN = 0;
		this.size  = size;
	}
	
	public int getTaskCount() { return taskN; }
	
	public int[] getTmpTaskParam() {
		if ( tmpTaskParam == null ) {
			tmpTaskParam = new int[ MAX_TASK_SIZE ];
		}
		return tmpTaskParam;
	}
	
	/**
	 * A null task is ignored, and when the list is full the task is dropped with only a console
	 * message.
	 */
	public void add( Task task, int[] param ) {
		if ( task == null ) { 
			return; 
		}
		if ( taskN >= size ) {
			System.out.println("TaskManager.add(): Too many com.mg.games.ourfarm.tasks " + taskN);
			return;
		}

		// Each slot's parameter array is created once and reused by later tasks. At most
		// MAX_TASK_SIZE values are copied, so longer input is cut off.
		int[] taskParam = taskParams[ taskN ];
		if ( taskParam == null ) {
			taskParam = new int[ MAX_TASK_SIZE ];
			taskParams[ taskN ] = taskParam;
		}
		int paramLen = (param == null) ? 0 : Math.min( param.length, MAX_TASK_SIZE );
		if ( paramLen > 0 ) {
			System.arraycopy( param, 0, taskParam, 0, paramLen );
		}

		tasks[ taskN ] = task;
		taskN++;

		// initTask runs after the task is counted, so it receives the manager's copy and not the
		// caller's array.
		task.initTask( taskParam );
	}

	public void process( int deltaTime ) {
		if ( taskN == 0 ) {
			return;
		}
		boolean deleteTask = false;
		// tasks added while running are not processed in this pass
		for ( int i = 0, n = taskN; i < n; i++ ) {
			Task task = tasks[ i ];
			if ( task == null ) {
				continue;
			}
			int[] param = taskParams[ i ];
			// A result of zero or less ends the task. Its slot is set to null and is closed up
			// only after the whole pass.
			if ( task.executeTask( deltaTime, param ) <= 0 ) { 
				task.stopTask( param );
				tasks[ i ] = null;
				deleteTask = true;
			}
		}
		if ( deleteTask ) {
			deleteTask();
		}
	}

	// compacts the task list, moving parameter arrays along with their tasks
	private void deleteTask() {
		if ( taskN == 0 ) { return; }
		Task[]  t   = tasks;
		int[][] par = taskParams;
		int i = 0, i1 = 0, size = taskN;

		// Moves each surviving task into the first empty slot and swaps the parameter arrays too,
		// so freed arrays stay in the list for reuse. Example: [A, null, B] becomes [A, B, null]
		// and taskN goes to 2.
		ext: while ( i < size ) {
			int i_del = -1;
			for ( i1 = i; true; i1++ ) {
				if ( i1 >= size ) break ext;
				if ( i_del < 0 ) {
					if ( t[ i1 ] == null ) { i_del = i1; }
					continue;
				}
				Task t1 = t[ i1 ];
				if ( t1 == null ) { continue; }
				t   [ i_del ] = t1;
				t   [ i1    ] = null;
				int[] p = par[ i_del ];
				par [ i_del ] = par[ i1 ];
				par [ i1    ] = p;
				break;
			}

			i = i_del+1;
		}

		int newSize = 0;
		for ( i1 = 0; i1 < size; i1++ ) {
			if ( t[ i1 ] != null ) { newSize++; }
		}
		taskN = newSize;
	}

	public void stop() {
		if ( taskN == 0 ) {
			return;
		}
		boolean deleteTask = false;
		for ( int i = 0, n = taskN; i < n; i++ ) {
			Task task = tasks[ i ];
			if ( task != null ) {
				// The slot is cleared before stopTask is called.
				tasks[ i ] = null;
				task.stopTask( taskParams[ i ] );
				deleteTask = true;
			}
		}
		if ( deleteTask ) {
			deleteTask();
		}
	}

	public void draw() {
		if ( taskN == 0 ) {
			return;
		}
		for ( int i = 0, n = taskN; i < n; i++ ) {
			Task task = tasks[ i ];
			if ( task != null ) {
				task.drawTask( taskParams[ i ] );
			}
		}
	}

} // end of class TaskManager
