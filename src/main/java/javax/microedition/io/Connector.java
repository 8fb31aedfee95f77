/*
 * Connector checks the scheme and wraps a java.net connection in HttpConnectionImpl.
 */
package javax.microedition.io;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens connections by URL. http and https URLs give an HttpConnection backed by
 * java.net.HttpURLConnection; no other protocol is handled.
 */
public final class Connector {

	public static final int READ		= 1;
	public static final int WRITE		= 2;
	/**
	 * Bit flags: READ_WRITE is 3.
	 */
	public static final int READ_WRITE	= READ | WRITE;

	private Connector() {
	}

	/**
	 * Nothing is sent yet: the request goes out when its response is first asked for.
	 */
	public static Connection open(String url, int mode) throws IOException {
		if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
			throw new IOException("Connector: unsupported url " + url);
		}
		// With an http or https URL, openConnection gives an HttpURLConnection (https gives its
		// subclass), so the cast holds.
		return new HttpConnectionImpl((HttpURLConnection) new URL(url).openConnection(), mode);
	}
}
