// Stand-in for DevToDev analytics' DTDCustomEventParameters (com.devtodev.analytics.external.analytics): the
// parameters of a custom event, kept in the order they were added.
package com.devtodev.analytics.external.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DTDCustomEventParameters {

	private final Map<String, Object> parameters = new LinkedHashMap<>();

	public DTDCustomEventParameters() {
	}

	public void add(String key, String value) {
		parameters.put(key, value);
	}

	public void add(String key, long value) {
		parameters.put(key, value);
	}

	@Override
	public String toString() {
		return parameters.toString();
	}
}
