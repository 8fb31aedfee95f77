// Stand-in for the Amazon In-App Purchasing v1 Offset (com.amazon.inapp.purchasing): a position in the purchase
// updates, written with toString and read back with fromString.
package com.amazon.inapp.purchasing;

public final class Offset {

	public static final Offset BEGINNING = new Offset("BEGINNING");

	private final String value;

	private Offset(String value) {
		this.value = value;
	}

	public static Offset fromString(String value) {
		return BEGINNING.value.equals(value) ? BEGINNING : new Offset(value);
	}

	@Override
	public String toString() {
		return value;
	}
}
