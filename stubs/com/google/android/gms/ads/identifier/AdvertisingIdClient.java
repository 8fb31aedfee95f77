// Stand-in for Play services' AdvertisingIdClient (com.google.android.gms.ads.identifier). This machine has no Play
// services and so no advertising id: the lookup always throws IOException.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public final class AdvertisingIdClient {

	private AdvertisingIdClient() {
	}

	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		throw new IOException("No advertising id: Google Play services is not on this device");
	}

	/**
	 * Lacks the library's isLimitAdTrackingEnabled(); this stub never makes an Info.
	 */
	public static final class Info {
		private final String id;

		private Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
