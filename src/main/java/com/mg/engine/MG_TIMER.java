/*
 * Keeps up to five countdown timers in parallel arrays indexed by slot. AddTimer claims the first
 * free slot, marked by ReturnID of -1. Each DoFrame call subtracts the engine's tick delay from
 * every active slot. When a timer expires it posts a {6, id, Param1, Param2} message to the
 * engine, then restarts or frees the slot according to its repeat count.
 */
package com.mg.engine;

public class MG_TIMER {
	
	int TimerArraySize;
	int TimerCount;
	
	int[] Timer;
	int[] TimerTime;
	int[] TimerRepeat;
	
	int[] Param1;
	int[] Param2;
	
	/**
	 * -1 marks a free slot; an occupied slot holds its own index, which is the id returned to
	 * callers.
	 */
	int[] ReturnID;
	
	int[][] TimerEvent;
	
	public MG_TIMER()
	{
		TimerArraySize = 5;
		TimerCount = 0;
				
		Timer = new int[TimerArraySize];
		TimerTime = new int[TimerArraySize];
		TimerRepeat = new int[TimerArraySize];
		
		Param1 = new int[TimerArraySize];
		Param2 = new int[TimerArraySize];
		
		ReturnID = new int[TimerArraySize];
		
		TimerEvent = new int[TimerArraySize][4];
		
		for(int i = 0; i < TimerArraySize; i++)
			ReturnID[i] = -1;
	}
	
	public int AddTimer(int Time)
	{
		return AddTimer(Time, 0, 0);
	}
	
	public int AddTimer(int Time, int Repeat, int Param1)
	{
		return AddTimer(Time, Repeat, Param1, 0);	
	}
	
	/**
	 * Returns the slot index, or -1 when all slots are taken. Repeat below 0 repeats forever, 0
	 * fires once, and n fires n+1 times.
	 */
	public int AddTimer(int Time, int Repeat, int Param1, int Param2)
	{
		if(TimerCount >= TimerArraySize)
		{
			return -1;
		}
		
		for(int i=0; i < TimerArraySize; i++)
			if(ReturnID[i] == -1)
			{
				ReturnID[i] = i;
				this.Param1[i] = Param1;
				this.Param2[i] = Param2;
				Timer[i] = Time;
				TimerTime[i] = Time;
				TimerRepeat[i] = Repeat;
				TimerCount++;
				return i;
			}

		return 1;
	}
	
	public void DoFrame()
	{
		
		int countedtimers = 0;
		// Captured before the loop so that timers freed during this pass still count toward the
		// early exit.
		int activetimers = TimerCount;
		
		for(int i = 0; i < TimerArraySize && countedtimers < activetimers; i++)
		{
			if(ReturnID[i] == -1)
				continue;
			
			Timer[i] -= MG_ENGINE.getTaktMilisecDelay();
			
			if(Timer[i] <= 0)
			{
				TimerEvent[i][0] = 6;
				TimerEvent[i][1] = ReturnID[i];
				TimerEvent[i][2] = Param1[i];
				TimerEvent[i][3] = Param2[i];
				
				MG_ENGINE.AddMessage(TimerEvent[i]);
				
				// With Repeat 2 the timer fires, drops to 1, fires, drops to 0, and fires a third
				// time before the slot is released.
				if(TimerRepeat[i] < 0)
					Timer[i] = TimerTime[i];
				else if(TimerRepeat[i] > 0)
				{
					--TimerRepeat[i];
					Timer[i] = TimerTime[i];
				}
				else
				{
					ReturnID[i] = -1;
					--TimerCount;
				}
			}
			
			++countedtimers;
		}
	}
}
