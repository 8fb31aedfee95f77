// Stand-in for the Tapjoy SDK's Tapjoy (com.tapjoy): never connected, and nothing is sent.
package com.tapjoy;

import android.content.Context;

import java.util.Map;

public final class Tapjoy {

	private Tapjoy() {
	}

	public static boolean isConnected() {
		return false;
	}

	public static void setDeviceToken(String deviceToken) {
	}

	public static void setReceiveRemoteNotification(Context context, Map<String, String> data) {
	}
}
