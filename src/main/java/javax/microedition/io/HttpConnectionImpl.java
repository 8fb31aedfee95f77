/*
 * Each call is passed straight to the wrapped HttpURLConnection. The only extra logic is turning
 * the mode bits into doInput and enabling doOutput when a body stream is asked for.
 */
package javax.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * HttpConnection over java.net.HttpURLConnection. The body written to openDataOutputStream is sent
 * when the response is first read (getResponseCode, getHeaderField or openDataInputStream).
 */
class HttpConnectionImpl implements HttpConnection {

	private final HttpURLConnection conn;

	HttpConnectionImpl(HttpURLConnection conn, int mode) {
		this.conn = conn;
		// Only the READ bit is used. Without it, doInput is false and openDataInputStream fails,
		// while output is enabled only by openDataOutputStream.
		conn.setDoInput((mode & Connector.READ) != 0);
	}

	public void setRequestMethod(String method) throws IOException {
		conn.setRequestMethod(method);
	}

	public void setRequestProperty(String key, String value) throws IOException {
		conn.setRequestProperty(key, value);
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		// doOutput must be set before getOutputStream, which is why it is set here rather than in
		// the constructor.
		conn.setDoOutput(true);
		return new DataOutputStream(conn.getOutputStream());
	}

	public int getResponseCode() throws IOException {
		return conn.getResponseCode();
	}

	public String getHeaderField(String name) throws IOException {
		return conn.getHeaderField(name);
	}

	public DataInputStream openDataInputStream() throws IOException {
		// HttpURLConnection throws IOException here for error response codes, so check
		// getResponseCode first.
		return new DataInputStream(conn.getInputStream());
	}

	public void close() throws IOException {
		// Drops the connection without closing streams the caller opened.
		conn.disconnect();
	}
}
