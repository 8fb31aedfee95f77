/*
 * Collects one asynchronous result and lets callers poll or block for it. When built with the
 * auth-notify action, a non-null profile result also triggers notifyAuthorized. It does so only if
 * that profile is still the active one, checked while holding the ProfileManager.PROFILES lock.
 * The follow-up runs inline or on a new thread.
 */
package com.jalrorel.sdk;

class CommonResultListener implements OnResultListener, Runnable
{
	public static final int RESULT_ACTION_NONE				= 0;
	public static final int RESULT_ACTION_AUTH_NOTIFY		= 2;

	private boolean separateThread = false;
	private boolean bOnResultCalled = false;
	private Object oResult = null;
	private int resultAction = RESULT_ACTION_NONE;


	public CommonResultListener()
	{

	}

	public CommonResultListener(int resultAction, boolean separateThread)
	{
		this.resultAction = resultAction;
		this.separateThread = separateThread;
	}

	public void onResult(Object result)
	{
		oResult = result;
		if(resultAction != RESULT_ACTION_NONE)
		{

			if(separateThread)
			{
				new Thread(this).start();
				Thread.yield();

			}else
			{
				this.run();
			}

		}

		// The flag is set after the follow-up: an inline run has finished before waiters see the
		// result, but a separate thread may still be running.
		bOnResultCalled = true;
	}

	public boolean hasResult()
	{
		return bOnResultCalled;
	}

	public Object getResult()
	{
		return oResult;
	}



	public Object waitResult(long timeout)
	{
		long start = -1;
		if(timeout != -1)
		{
			start = System.currentTimeMillis();
		}
		// A timeout of -1 waits forever. Otherwise it polls every 10 ms until a result arrives or
		// timeout ms pass, then returns whatever is stored, null if nothing came.
		while(!hasResult() && (timeout == -1 || Math.abs(System.currentTimeMillis() - start) < timeout))
		{
			Utils.sleep(10);
		}
		return getResult();
	}

	public Object waitResult()
	{
		return waitResult(-1);
	}




	//-----------------------------------real callback
	public void run()
	{
		switch(resultAction)
		{
		case RESULT_ACTION_AUTH_NOTIFY:
			if(oResult != null)
			{
				YourCraftProfile owner = (YourCraftProfile)oResult;
				synchronized(ProfileManager.PROFILES)
				{
					if(owner == ProfileManager.getActiveProfile())
					{
						owner.notifyAuthorized();
					}
				}
			}
			break;
		}

	}
}
