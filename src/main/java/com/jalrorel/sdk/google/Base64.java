/*
 * Delegates to the JDK encoder and returns a new array of the encoded ASCII bytes.
 */
package com.jalrorel.sdk.google;

/**
 * Standard Base64 without line breaks (java.util.Base64), as the billing uses it.
 */
final class Base64 {

	private Base64() {
	}

	static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}
}
