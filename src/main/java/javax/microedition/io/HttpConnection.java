/*
 * The MIDP HTTP connection contract that HttpConnectionImpl implements over java.net.
 */
package javax.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An HTTP request and its response. Set the method and headers first, write the body through
 * openDataOutputStream, then read getResponseCode, the headers and openDataInputStream.
 */
public interface HttpConnection extends Connection {

	String GET	= "GET";
	String POST	= "POST";

	/**
	 * Compare getResponseCode against this to detect success.
	 */
	int HTTP_OK	= 200;

	/**
	 * Must be called before anything is written or read, because after that the request is already
	 * fixed.
	 */
	void setRequestMethod(String method) throws IOException;

	void setRequestProperty(String key, String value) throws IOException;

	DataOutputStream openDataOutputStream() throws IOException;

	int getResponseCode() throws IOException;

	String getHeaderField(String name) throws IOException;

	DataInputStream openDataInputStream() throws IOException;
}
