/*
 * Holds one script's instruction list, built by appending with AddInstruction, optionally after
 * InitArrayData reserves room. Only the first InstructionCount slots are used, and the array may
 * be longer. Each instruction keeps the caller's params array as given.
 */
package com.mg.engine;

/**
 * A script read from the data: a list of instructions, each an action type with int
 * parameters.
 */
public class MG_SCRIPT
{
	protected int ID;
	protected MG_INSTRUCTION[] Instructions;
	protected int InstructionCount;

	public MG_SCRIPT(int id)
	{
		ID = id;
		Instructions = new MG_INSTRUCTION[0];
		InstructionCount = 0;
	}

	public void InitArrayData(int size)
	{
		if (size > Instructions.length)
		{
			MG_INSTRUCTION[] tmp = new MG_INSTRUCTION[size];
			System.arraycopy(Instructions, 0, tmp, 0, InstructionCount);
			Instructions = tmp;
		}
	}

	public void AddInstruction(int command, int paramCount, int[] params)
	{
		if (InstructionCount >= Instructions.length)
		{
			// With no room reserved, the array grows by one slot per added instruction.
			InitArrayData(InstructionCount + 1);
		}
		MG_INSTRUCTION ins = new MG_INSTRUCTION();
		ins.ActionType = (short)command;
		ins.ActionParametrsCount = (short)paramCount;
		ins.ActionParametrs = params;
		Instructions[InstructionCount++] = ins;
	}
}
