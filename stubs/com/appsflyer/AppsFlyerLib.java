// Stand-in for the AppsFlyer SDK's AppsFlyerLib (com.appsflyer): events are sent nowhere.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public final class AppsFlyerLib {

	private static final AppsFlyerLib instance = new AppsFlyerLib();

	private AppsFlyerLib() {
	}

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	/** values may be null. */
	public void logEvent(Context context, String eventName, Map<String, Object> values) {
	}
}
