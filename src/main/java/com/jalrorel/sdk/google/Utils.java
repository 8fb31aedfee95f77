/*
 * Package-private forwarders through which the billing classes call the shared library helpers
 * with fixed arguments; the request is always a GET with a null third argument.
 */
package com.jalrorel.sdk.google;

import java.io.IOException;

/**
 * The library helpers the billing uses, handed on to com.jalrorel.sdk.Utils.
 */
final class Utils {

	private Utils() {
	}

	/**
	 * @return the MD5 digest of s in lower-case hex
	 */
	static String MD5(String s) {
		return com.jalrorel.sdk.Utils.MD5(s);
	}

	/**
	 * @return the body of the answer to a GET of url
	 */
	static byte[] httpRequest(String url) throws IOException {
		return com.jalrorel.sdk.Utils.httpRequest(url, "GET", null);
	}
}
