/*
 * Raised when the store has no space for the data being written.
 */
package javax.microedition.rms;

public class RecordStoreFullException extends RecordStoreException {

	public RecordStoreFullException() {
		super();
	}

	public RecordStoreFullException(String message) {
		super(message);
	}
}
