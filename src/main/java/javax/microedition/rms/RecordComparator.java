/*
 * Sort callback that places rec1 relative to rec2 using these three constants.
 */
package javax.microedition.rms;

/**
 * Orders the records of an enumeration. The enumeration moves a record before every record it
 * PRECEDES.
 */
public interface RecordComparator {

	/**
	 * Any other return value falls outside this contract.
	 */
	int PRECEDES	= -1;
	int EQUIVALENT	= 0;
	int FOLLOWS		= 1;

	int compare(byte[] rec1, byte[] rec2);
}
