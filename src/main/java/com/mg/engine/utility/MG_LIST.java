/*
 * Holds an int array field and a constructor taking a size.
 */
package com.mg.engine.utility;

public class MG_LIST {
	
	int[] Data;

	
	public MG_LIST(int size){
		
	}
}
