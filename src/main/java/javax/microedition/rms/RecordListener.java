/*
 * Each callback receives the store that changed and the ID of the affected record.
 */
package javax.microedition.rms;

/**
 * Told of every record added, changed or deleted in a store it is registered with.
 */
public interface RecordListener {

	void recordAdded(RecordStore recordStore, int recordId);

	void recordChanged(RecordStore recordStore, int recordId);

	void recordDeleted(RecordStore recordStore, int recordId);
}
