// Stand-in for DevToDev analytics' DTDUserCard (com.devtodev.analytics.external.analytics): user properties are
// sent nowhere, and no call ever throws.
package com.devtodev.analytics.external.analytics;

public final class DTDUserCard {

	DTDUserCard() {
	}

	public void set(String key, int value) {
	}

	public void set(String key, boolean value) {
	}
}
