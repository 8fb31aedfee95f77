/*
 * Prints to standard output with a prefix when a message's level is at or below debugStatus. The
 * default of -1 hides every Print(msg) call, since those use level 0.
 */
package com.mg.engine.drivers;

public class MG_LOG {
	
	private static int debugStatus = -1;
	
	
	public static void setDebugStatus( int ds )
	{
		debugStatus = ds;
	}
	
	public static int getDebugStatus()
	{
		return debugStatus;
	}
	
	public static void Print(String msg) {
		
		Print(msg, 0);
	}
	
	public static void Print(String msg, int debugStatus) {
		
		if (debugStatus > MG_LOG.debugStatus  )
			return;
		System.out.println("!!!  " + msg);
	}
}
