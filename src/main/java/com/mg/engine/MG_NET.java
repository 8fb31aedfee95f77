/*
 * Perform returns early while the net is off or emulated; otherwise it creates the driver once and
 * registers this object as its listener. After that the driver's callbacks only update Connected
 * and write log lines, and received data is logged by its byte count, not processed.
 */
package com.mg.engine;

import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_NET_DRIVER;
import com.mg.engine.drivers.MG_NET_LISTENER;

/**
 * The engine's link to a game server over MG_NET_DRIVER, used only when MG_CONFIG.isUseNet() is
 * set and the net is not emulated (MG_CONFIG.isEmulateNet()). Perform opens the connection to
 * MG_CONFIG.getHost():getPort() on the first frame that needs it; the driver thread keeps
 * reconnecting by itself.
 */
public class MG_NET implements MG_NET_LISTENER
{
	protected MG_NET_DRIVER Driver;
	/**
	 * volatile, since the callbacks run on the driver thread and a write there must be seen by
	 * other threads.
	 */
	protected volatile boolean Connected;

	public MG_NET()
	{
		Driver = null;
		Connected = false;
	}

	public void Perform()
	{
		if (!MG_CONFIG.isUseNet() || MG_CONFIG.isEmulateNet()) return;
		// Driver is never reset, so a disconnect does not make Perform build a new driver.
		if (Driver == null)
		{
			Driver = new MG_NET_DRIVER(MG_CONFIG.getHost(), MG_CONFIG.getPort());
			Driver.addListener(this);
		}
	}

	public void onConnection()
	{
		Connected = true;
		MG_LOG.Print("MG_NET: connected", 3);
	}

	public void onDisconnect()
	{
		Connected = false;
		MG_LOG.Print("MG_NET: disconnected", 3);
	}

	public void onReceive(byte[] data, int length)
	{
		MG_LOG.Print("MG_NET: received " + length + " byte(s)", 3);
	}
}
