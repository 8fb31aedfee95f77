/*
 * Cursor over record IDs that moves both ways. reset goes back to the start, and rebuild re-reads
 * the store.
 */
package javax.microedition.rms;

/**
 * A walk over record IDs of one store, optionally filtered and sorted (see
 * RecordStore.enumerateRecords).
 */
public interface RecordEnumeration {

	int numRecords();

	byte[] nextRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException;

	int nextRecordId() throws InvalidRecordIDException;

	byte[] previousRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException;

	int previousRecordId() throws InvalidRecordIDException;

	boolean hasNextElement();

	boolean hasPreviousElement();

	void reset();

	/**
	 * Re-reads the store so records added or removed since are reflected.
	 */
	void rebuild();

	/**
	 * When true, the enumeration follows the store's changes by itself, without rebuild.
	 */
	void keepUpdated(boolean keepUpdated);

	boolean isKeptUpdated();

	void destroy();
}
