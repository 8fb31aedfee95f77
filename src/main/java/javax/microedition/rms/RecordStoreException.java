/*
 * Catching this also catches the Full, NotFound, NotOpen and InvalidRecordID subclasses.
 */
package javax.microedition.rms;

/**
 * Base of every record store failure. RecordStore also throws it directly, with a short tag of the
 * failing operation as the message.
 */
public class RecordStoreException extends Exception {

	public RecordStoreException() {
		super();
	}

	public RecordStoreException(String message) {
		super(message);
	}
}
