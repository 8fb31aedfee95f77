/*
 * Common base of what Connector.open returns; close releases the connection.
 */
package javax.microedition.io;

import java.io.IOException;

/**
 * What Connector.open returns; cast it to the type of the protocol (HttpConnection for http and
 * https).
 */
public interface Connection {

	void close() throws IOException;
}
