/*
 * Runs one numbered action on a new thread and lets the caller block until it ends. The action
 * field doubles as the running flag: it is reset to none when the work finishes, and waitAction
 * then returns the stored output. Only the server-properties action does work; it calls
 * HCLib.downloadServerParams and yields null.
 */
package com.jalrorel.sdk;

class ActionThread implements Runnable
{
	static final byte ACTION_NONE = 0;
	static final byte ACTION_GET_SERVER_PROPS = 10;

	private byte action = ACTION_NONE;
	Object oInputData = null;
	Object oOutputData = null;


	private ActionThread(byte action, Object oInputData)
	{
		this.action = action;
		this.oInputData = oInputData;
	}
	boolean isRunning()
	{
		return action != ACTION_NONE;
	}

	Object waitAction()
	{
		// Polls every 30 ms rather than joining the thread.
		while(isRunning())
		{
			Utils.sleep(30);
		}
		return oOutputData;
	}


	static final ActionThread startAction(byte action, Object inputData)
	{
		ActionThread actionThread = new ActionThread(action, inputData);
		new Thread(actionThread).start();
		Thread.yield();

		return actionThread;
	}

	static final Object action(byte action, Object inputData)
	{
		return startAction(action, inputData).waitAction();
	}


	public void run()
	{
		try
		{
			oOutputData = onAction(action, oInputData);
		}
		finally
		{
			// The reset is in finally so that waitAction stops polling even when the action
			// throws.
			action = ACTION_NONE;
		}
	}



	private final Object onAction(int action, Object oInputData)
	{
		switch(action)
		{
		case ACTION_NONE:
			return null;

		case ACTION_GET_SERVER_PROPS:
			HCLib.downloadServerParams();
			return null;
		}
		return null;
	}

}
