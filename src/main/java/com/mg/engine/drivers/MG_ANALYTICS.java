/*
 * Keeps the ID passed to init and sets the inited flag, both static for the whole process.
 */
package com.mg.engine.drivers;

public class MG_ANALYTICS {
		
	private static String aID;
	private static boolean inited;
	
	public static void init(String analyticsID)
	{
		aID = analyticsID;
		inited = true;
	}
	
	public static void start()
	{
	}
	
	public static void stop()
	{
	}

	public static void logEvent(String label) 
	{
	}
}
