/*
 * Holds an action's type code, its parameter count and integer parameters.
 */
package com.mg.engine;

class MG_INSTRUCTION {
	public short ActionType;
	short ActionParametrsCount;
	int[] ActionParametrs;
}
