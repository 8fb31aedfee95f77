// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase.messaging): the data of one push.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {

	private final Map<String, String> data;

	/**
	 * Takes a map, while Firebase's public constructor takes a Bundle.
	 */
	public RemoteMessage(Map<String, String> data) {
		this.data = Collections.unmodifiableMap(
				data != null ? new LinkedHashMap<>(data) : new LinkedHashMap<String, String>());
	}

	public Map<String, String> getData() {
		return data;
	}
}
