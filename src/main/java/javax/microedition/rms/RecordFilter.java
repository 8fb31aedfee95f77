/*
 * True keeps the record in the enumeration; false skips it.
 */
package javax.microedition.rms;

/**
 * Picks the records an enumeration lists; candidate is the record's whole data.
 */
public interface RecordFilter {

	boolean matches(byte[] candidate);
}
