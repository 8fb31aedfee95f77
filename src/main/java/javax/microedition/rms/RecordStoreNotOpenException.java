/*
 * Raised for an operation on a store that is closed or was never opened.
 */
package javax.microedition.rms;

public class RecordStoreNotOpenException extends RecordStoreException {

	public RecordStoreNotOpenException() {
		super();
	}

	public RecordStoreNotOpenException(String message) {
		super(message);
	}
}
