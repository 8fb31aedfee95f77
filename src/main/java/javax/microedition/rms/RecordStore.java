/*
 * Implements the MIDP record store API on top of private app files reached through
 * AppCtrl.context. Each store keeps an info file, named after the store plus EXT, that holds the
 * record counter, the version and the last-modified time, and each record sits in its own file
 * whose name adds an underscore and the record ID. Opening by name returns one shared instance per
 * name from a static table and counts the opens. Each mutating call writes the record file first,
 * then bumps the version and time, rewrites the info file and notifies listeners. The nested
 * enumeration lists record IDs, optionally filtered and sorted, and walks them with a cursor.
 */
package javax.microedition.rms;

import android.content.Context;
import android.util.Log;

import com.jalrorel.sdk.Utils;
import com.jalrorel.sdk.android.AppCtrl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class RecordStore 
{
	/**
	 * Event codes passed to notifyRecordListeners to pick which listener callback runs.
	 */
	private static final int EVENT_RECORD_ADDED		= 0;
	private static final int EVENT_RECORD_CHANGED	= 1;
	private static final int EVENT_RECORD_DELETED	= 2;
	
	final static public int AUTHMODE_PRIVATE =  0;
    final static public int AUTHMODE_ANY =  1;
    
    /**
     * Maps a store name to its open instance. It is also the lock taken around opening, closing,
     * deleting and all record file I/O of every store, so those steps run one at a time across
     * stores.
     */
    private static final Hashtable	htRSOpened		= new Hashtable();
    /**
     * Suffix of the info file. Record files append an underscore and an ID after it, so their
     * names do not end with it and listRecordStores skips them.
     */
    private static String			EXT				= ".datrms";
    private static String			DEBUG_TAG		= "RS";
    
    private String strRecordStoreName = null;
    /**
     * Highest record ID handed out. Deleting a record does not lower it, so IDs are never reused
     * and deleted IDs stay inside the valid range 1..counter.
     */
    private int iRecordsCounter = 0;
    private int iRecordStoreVersion = 0;
    private long lRecordStoreLastModified = 0;
    /**
     * Number of unmatched opens; most public methods throw RecordStoreNotOpenException once it
     * reaches zero.
     */
    private int iOpenedCounter = 0;
    private final Vector vRecordListeners = new Vector();
    
    private RecordStore(String strRecordStoreName, boolean create) throws RecordStoreException, RecordStoreNotFoundException {
    	this.strRecordStoreName = strRecordStoreName;
    	this.iRecordsCounter = 0;
    	this.iRecordStoreVersion = 0;
    	this.lRecordStoreLastModified = System.currentTimeMillis();
    	// A missing info file means a new store only when create is set; the current time set
    	// above then becomes its first last-modified value.
    	try {
    		loadRSInfo();
    	} catch (FileNotFoundException e) {
    		if (create) {
    			saveRSInfo();
    		} else {
    			throw new RecordStoreNotFoundException();
    		}
    	} catch (Exception e) {
    		System.out.println("!!! TUT !!! " +
					"strRecordStoreName = " + strRecordStoreName + 
					"  iRecordsCounter = " + iRecordsCounter +
					" iRecordStoreVersion =  " + iRecordStoreVersion +
					"  lRecordStoreLastModified = " + lRecordStoreLastModified);
    		if (create) {
    			saveRSInfo();
    		} else {
    			throw new RecordStoreException("constr " + e);
    		}
    	}
    }
    
    /**
     * Opens the store without creating it, so an unknown name throws RecordStoreNotFoundException.
     * It then deletes record files 1..counter and forces the open count to 1, so that one close
     * drops the instance from the table and clears its listeners, and finally removes the info
     * file. Each record deletion notifies any listeners still registered.
     */
    public static void deleteRecordStore(String recordStoreName) throws RecordStoreException, RecordStoreNotFoundException {
    	synchronized (htRSOpened) {
    		RecordStore rs = (RecordStore) htRSOpened.get(recordStoreName);
    			rs = openRecordStore(recordStoreName, false);
    			for (int i = 1; i <= rs.getNumRecords(); i++) {
    				rs.deleteRecord(i);
    			}
    			rs.iOpenedCounter = 1;
	    		rs.closeRecordStore();
    		AppCtrl.context.deleteFile(recordStoreName + EXT);
    	}
    }
    
    public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary) throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
    	return openRecordStore(recordStoreName, createIfNecessary, 0, true);
    }

    /**
     * Rejects names outside 1 to 32 characters and unknown auth modes. The first open of a name
     * builds the instance from disk, and later opens return that same object with its count
     * raised; for example, two opens need two closes before the name leaves the table.
     */
    public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary,
                                        int authmode, boolean writable
                                        ) throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
    	if (recordStoreName == null || recordStoreName.length() < 1 || recordStoreName.length() > 32 ||
        		(authmode != AUTHMODE_PRIVATE && authmode != AUTHMODE_ANY)) {
    		throw new IllegalArgumentException();
    	}
    	synchronized (htRSOpened) {
	    	RecordStore rs = (RecordStore) htRSOpened.get(recordStoreName);
	    	if (rs == null) {
	    		rs = new RecordStore(recordStoreName, createIfNecessary);
	    		rs.iOpenedCounter = 1;
	    		htRSOpened.put(recordStoreName, rs);
	    	} else {
	    		rs.iOpenedCounter++;
	    	}
	    	return rs;
    	}
    }

    /**
     * Vendor and suite names are ignored: the store is looked up by name alone and is never
     * created.
     */
    public static RecordStore openRecordStore(String recordStoreName, String vendorName, String suiteName
                                        ) throws RecordStoreException, RecordStoreNotFoundException {
    	// TODO не поддерживается, используется столбло апи
    	return openRecordStore(recordStoreName, false);
    }

    /**
     * Only validates the auth mode; nothing is stored.
     */
    public void setMode(int authmode, boolean writable) throws RecordStoreException {
    	if (authmode != AUTHMODE_PRIVATE && authmode != AUTHMODE_ANY) {
    		throw new IllegalArgumentException();
    	}
    }

    /**
     * Each call undoes one open. The last one removes the instance from the table and drops its
     * listeners, so a later open builds a fresh instance from the info file.
     */
    public void closeRecordStore() throws RecordStoreNotOpenException, RecordStoreException {
    	synchronized (htRSOpened) {
    		if (iOpenedCounter <= 0) {
    			throw new RecordStoreNotOpenException();
    		}
    		iOpenedCounter--;
    		if (iOpenedCounter <= 0) {
    			htRSOpened.remove(strRecordStoreName);
    			vRecordListeners.removeAllElements();
    		}
    	}
    }

    /**
     * Returns null, not an empty array, when no store exists or listing fails. The replace call
     * strips every occurrence of EXT from the file name to get the store name.
     */
    public static String[] listRecordStores() {
    	String[] a = null;

    	synchronized (htRSOpened) {
    		try {
    			File[] fh = AppCtrl.context.getFilesDir().listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						return filename != null && filename.endsWith(EXT);
					}
				});

    			if (fh != null && fh.length > 0) {
	    			a = new String[fh.length];
	    			for (int i = 0; i < a.length; i++) {
	    				a[i] = fh[i].getName().replace(EXT, "");
	    			}
    			}
    		} catch (Exception e) {
				Log.e(DEBUG_TAG, "lRS " + e.getMessage());
			}
    	}

    	return a;
    }

    public String getName() throws RecordStoreNotOpenException {
    	if (iOpenedCounter <= 0) {
    		throw new RecordStoreNotOpenException();
    	}
    	return strRecordStoreName;
    }

    public int getVersion() throws RecordStoreNotOpenException {
    	if (iOpenedCounter <= 0) {
    		throw new RecordStoreNotOpenException();
    	}
    	return iRecordStoreVersion;
    }

    public int getNumRecords() throws RecordStoreNotOpenException {
    	if (iOpenedCounter <= 0) {
    		throw new RecordStoreNotOpenException();
    	}
    	return iRecordsCounter;
    }

    /**
     * Sums the record file lengths on top of a base of 2. A deleted record's file no longer
     * exists, so its size counts as 0, and failures are skipped.
     */
    public int getSize() throws RecordStoreNotOpenException {
    	if (iOpenedCounter <= 0) {
    		throw new RecordStoreNotOpenException();
    	}
        int iTotalSize = 2;
        for (int index = 1; index <= iRecordsCounter; index++) {
            try {
                iTotalSize += getRecordSize(index);
            } catch (Exception e) {}
        }
        return iTotalSize;
    }

    public int getSizeAvailable() throws RecordStoreNotOpenException {
    	if (iOpenedCounter <= 0) {
    		throw new RecordStoreNotOpenException();
    	}
    	// A fixed figure, not measured from the device.
    	return 10 * 1024 * 1024;
    }

    public long getLastModified() throws RecordStoreNotOpenException {
    	if (iOpenedCounter <= 0) {
    		throw new RecordStoreNotOpenException();
    	}
    	return lRecordStoreLastModified;
    }

    public void addRecordListener(RecordListener listener) {
    	synchronized (vRecordListeners) {
    		vRecordListeners.addElement(listener);
    	}
    }

    public void removeRecordListener(RecordListener listener) {
    	synchronized (vRecordListeners) {
    		vRecordListeners.removeElement(listener);
    	}
    }
    
    /**
     * IDs come from the counter alone, so this is the ID the next addRecord will use, even after
     * deletions.
     */
    public int getNextRecordID() throws RecordStoreNotOpenException, RecordStoreException {
    	if (iOpenedCounter <= 0) {
    		throw new RecordStoreNotOpenException();
    	}
    	return iRecordsCounter + 1;
    }

    public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreNotOpenException,
                              RecordStoreException, RecordStoreFullException {
    	if (iOpenedCounter <= 0) {
    		throw new RecordStoreNotOpenException();
    	}
    	synchronized (htRSOpened) {
    		FileOutputStream fos = null;
    		try {
    			// Copying first makes an out-of-range offset or length fail inside the try, where
    			// it is rethrown as RecordStoreException.
    			byte[] record_data = new byte[numBytes];
    			System.arraycopy(data, offset, record_data, 0, numBytes);
    			fos = AppCtrl.context.openFileOutput(strRecordStoreName + EXT + "_" + (iRecordsCounter + 1), Context.MODE_PRIVATE);
    			fos.write(record_data);
    			fos.flush();
    			Utils.closeOutputStream(fos);
    			fos = null;
    			// The counter is raised only after the record file is written, so a failed write
    			// leaves the counter unchanged.
    			iRecordsCounter++;
    			iRecordStoreVersion++;
    			lRecordStoreLastModified = System.currentTimeMillis();
    			saveRSInfo();
    			notifyRecordListeners(EVENT_RECORD_ADDED, iRecordsCounter);
    		} catch (Exception e) {
    			throw new RecordStoreException("aR " + e.getMessage());
			} finally {
				Utils.closeOutputStream(fos);
			}
    	}
    	return iRecordsCounter;
    }

    /**
     * Removes only the record file. The counter stays, so the ID still passes range checks and a
     * later getRecord on it fails with RecordStoreException. Deleting an ID twice still bumps the
     * version and notifies listeners.
     */
    public void deleteRecord(int recordId) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
    	if (iOpenedCounter <= 0) {
    		throw new RecordStoreNotOpenException();
    	}
    	if (recordId < 1 || recordId > iRecordsCounter) {
    		throw new InvalidRecordIDException();
    	}
    	synchronized (htRSOpened) {
    		AppCtrl.context.deleteFile(strRecordStoreName + EXT + "_" + recordId);
			iRecordStoreVersion++;
			lRecordStoreLastModified = System.currentTimeMillis();
			saveRSInfo();
			notifyRecordListeners(EVENT_RECORD_DELETED, recordId);
    	}
    }

    public int getRecordSize(int recordId) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
    	if (iOpenedCounter <= 0) {
    		throw new RecordStoreNotOpenException();
    	}
    	if (recordId < 1 || recordId > iRecordsCounter) {
    		throw new InvalidRecordIDException();
    	}
    	synchronized (htRSOpened) {
    		int size = 0;
    		try {
    			// A missing file, as for a deleted record, yields length 0 rather than an error.
    			size = (int) AppCtrl.context.getFileStreamPath(strRecordStoreName + EXT + "_" + recordId).length();
    		} catch (Exception e) {
			}
    		return size;
    	}
    }

    /**
     * Returns 0 for an empty record without touching the buffer. With a 10-byte buffer, offset 4
     * and a 7-byte record, only 6 bytes fit, so it throws ArrayIndexOutOfBoundsException.
     */
    public int getRecord(int recordId, byte[] buffer, int offset) throws RecordStoreNotOpenException,
                                              InvalidRecordIDException, RecordStoreException {
    	byte[] r_data = getRecord(recordId);
    	if (r_data == null || r_data.length == 0) {
    		return 0;
    	}
    	if (buffer.length - offset < r_data.length) {
    		throw new ArrayIndexOutOfBoundsException();
    	}
    	
    	System.arraycopy(r_data, 0, buffer, offset, r_data.length);
    	return r_data.length;
    }

    public byte[] getRecord(int recordId) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
    	if (iOpenedCounter <= 0) {
    		throw new RecordStoreNotOpenException();
    	}
    	if (recordId < 1 || recordId > iRecordsCounter) {
    		throw new InvalidRecordIDException();
    	}

    	byte[] record_data = null;
    	synchronized (htRSOpened) {
			DataInputStream dis = null;
			try {
				dis = new DataInputStream(AppCtrl.context.openFileInput(strRecordStoreName + EXT + "_" + recordId));
				// The buffer size comes from available() on the just-opened file, so the whole
				// file is read as one record.
				record_data = new byte[dis.available()];
				dis.readFully(record_data);
				Utils.closeInputStream(dis);
				dis = null;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw new RecordStoreException("gR FNF " + e.getMessage());
			} catch (Exception e) {
				throw new RecordStoreException("gR " + e.getMessage());
			} finally {
				Utils.closeInputStream(dis);
			}
    	}
    	return record_data;
    }

    public void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws RecordStoreNotOpenException,
                               InvalidRecordIDException, RecordStoreException, RecordStoreFullException {
    	if (iOpenedCounter <= 0) {
    		throw new RecordStoreNotOpenException();
    	}
    	if (recordId < 1 || recordId > iRecordsCounter) {
    		throw new InvalidRecordIDException();
    	}
    	synchronized (htRSOpened) {
    		FileOutputStream fos = null;
    		try {
    			// Opening in private mode replaces the file, so the record becomes exactly
    			// numBytes bytes of newData starting at offset.
    			fos = AppCtrl.context.openFileOutput(strRecordStoreName + EXT + "_" + recordId, Context.MODE_PRIVATE);
    			fos.write(newData, offset, numBytes);
    			fos.flush();
    			Utils.closeOutputStream(fos);
    			fos = null;
    			iRecordStoreVersion++;
    			lRecordStoreLastModified = System.currentTimeMillis();
    			saveRSInfo();
    			notifyRecordListeners(EVENT_RECORD_CHANGED, recordId);
    		} catch (Exception e) {
    			throw new RecordStoreException("sR " + e);
			} finally {
				Utils.closeOutputStream(fos);
			}
    	}
    }

    public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator,
                             boolean keepUpdated) throws RecordStoreNotOpenException {
    	if (iOpenedCounter <= 0) {
    		throw new RecordStoreNotOpenException();
    	}
    	return new Sn8pRecordEnumeration(this, filter, comparator, keepUpdated);
    }
    
    /**
     * Writes the fixed layout of counter, version and time as int, int, long. loadRSInfo reads the
     * same order, so both must change together.
     */
    private void saveRSInfo() throws RecordStoreException {
    	DataOutputStream dos = null;
    	try {
    		dos = new DataOutputStream(AppCtrl.context.openFileOutput(strRecordStoreName + EXT, Context.MODE_PRIVATE));
    		dos.writeInt(iRecordsCounter);
    		dos.writeInt(iRecordStoreVersion);
    		dos.writeLong(lRecordStoreLastModified);
    		dos.flush();
    		Utils.closeOutputStream(dos);
    		dos = null;
		} catch (IOException e) {
			Log.e(DEBUG_TAG, "sRSI '" + strRecordStoreName + "' w error!");
			throw new RecordStoreException("" + e.getMessage());
		} finally {
			Utils.closeOutputStream(dos);
		}
    }
    
    /**
     * FileNotFoundException is rethrown unchanged so the constructor can tell a missing store from
     * a damaged one; a short file surfaces as RecordStoreException.
     */
    private void loadRSInfo() throws RecordStoreException, FileNotFoundException {
    	DataInputStream dis = null;
    	try {
    		dis = new DataInputStream(AppCtrl.context.openFileInput(strRecordStoreName + EXT));
    		iRecordsCounter = dis.readInt();
    		iRecordStoreVersion = dis.readInt();
    		lRecordStoreLastModified = dis.readLong();
    		Utils.closeInputStream(dis);
    		dis = null;
    	} catch (FileNotFoundException e) {
    		throw e;
    	} catch (IOException e) {
			throw new RecordStoreException("" + e);
		} finally {
			Utils.closeInputStream(dis);
		}
    }
    
    /**
     * Runs while the caller holds the table lock and takes the listener lock as well, so listener
     * callbacks run with both locks held. Null entries are skipped.
     */
    private void notifyRecordListeners(int event, int recordId) {
    	synchronized (vRecordListeners) {
	    	RecordListener rl = null;
	    	for (int i = 0; i < vRecordListeners.size(); i++) {
	    		rl = (RecordListener) vRecordListeners.elementAt(i);
	    		if (rl == null) {
	    			continue;
	    		}
	    		switch (event) {
	    		case EVENT_RECORD_ADDED:
	    			rl.recordAdded(this, recordId);
	    			break;
	    		case EVENT_RECORD_CHANGED:
	    			rl.recordChanged(this, recordId);
	    			break;
	    		case EVENT_RECORD_DELETED:
	    			rl.recordDeleted(this, recordId);
	    			break;
	    		}
	    	}
    	}
    }
    
    /**
     * Holds a snapshot of record IDs in indexesRS and a cursor, index, that points at the last
     * record returned; -1 means before the first.
     */
    static final private class Sn8pRecordEnumeration implements RecordEnumeration {
    	private RecordStore recordStore = null;
    	private RecordFilter recordFilter = null;
    	private RecordComparator recordComparator = null;
    	
    	private int[] indexesRS = new int[0];
    	private int index = 0;
    	private boolean bDestroyed = false;
    	private boolean bKeepUpdated = false;
    	
		public Sn8pRecordEnumeration(RecordStore rs, RecordFilter recordFilter,
				RecordComparator recordComparator, boolean keepUpdated) {
			this.recordStore = rs;
			this.recordFilter = recordFilter;
			this.recordComparator = recordComparator;
			this.bKeepUpdated = keepUpdated;
			
			this.bDestroyed = false;
			
			// reset must come first so the cursor starts at -1, which the clamp in rebuild leaves
			// alone.
			reset();
			rebuild();
		}

		public int numRecords() {
			checkState();
			return indexesRS.length;
		}

		/**
		 * Moves the cursor forward, then reads. With IDs [3,1,2] after reset, the first call
		 * returns record 3 and leaves index at 0.
		 */
		public byte[] nextRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException {
			checkState();
			if (!hasNextElement()) {
				throw new InvalidRecordIDException();
			}
			index++;
			return recordStore.getRecord(indexesRS[index]);
		}

		public int nextRecordId() throws InvalidRecordIDException {
			checkState();
			if (!hasNextElement()) {
				throw new InvalidRecordIDException();
			}
			index++;
			return indexesRS[index];
		}

		/**
		 * Needs index above 0, so it returns the record before the last one returned. After two
		 * next calls on [3,1,2], it returns record 3.
		 */
		public byte[] previousRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException {
			checkState();
			if (!hasPreviousElement()) {
				throw new InvalidRecordIDException();
			}
			index--;
			return recordStore.getRecord(indexesRS[index]);
		}

		public int previousRecordId() throws InvalidRecordIDException {
			checkState();
			if (!hasPreviousElement()) {
				throw new InvalidRecordIDException();
			}
			index--;
			return indexesRS[index];
		}

		/**
		 * checkState may rebuild first when kept updated, so the answer reflects the store as it
		 * is now.
		 */
		public boolean hasNextElement() {
			checkState();
			return indexesRS.length > (index + 1);
		}

		public boolean hasPreviousElement() {
			checkState();
			return (index > 0);
		}

		/**
		 * Does not check the destroyed state.
		 */
		public void reset() {
			index = -1;
		}

		/**
		 * Any other exception while reading records leaves the enumeration empty. With a filter or
		 * comparator, a record that cannot be read, such as a deleted one, is left out. Without
		 * either, every ID from 1 to the counter is listed.
		 */
		public void rebuild() {
			if (bDestroyed) {
				throw new IllegalStateException("destroyed");
			}
			try {
				int iRecordsCounter = recordStore.getNumRecords();
				if (iRecordsCounter < 1) {
					indexesRS = new int[0];
				} else {
					Vector vtRecords = new Vector();
					// Stays null when neither filter nor comparator is set, since the data is then
					// never used.
					byte[] data = null;
					for (int i = 1; i <= iRecordsCounter; i++) {
						// the record data is needed both for filtering and for sorting
						if (recordFilter != null || recordComparator != null) {
							try {
								data = recordStore.getRecord(i);
							} catch (RecordStoreException e) {
								// a deleted record has no file and is left out
								continue;
							}
						}
						if (recordFilter != null && !recordFilter.matches(data)) {
							continue;
						}
						// insertion sort: move left past every record this one precedes
						int indexInsert = vtRecords.size();
						// Walks back from the end while the new record precedes the one at
						// indexNext. For stored data A, C and a new B that precedes C but not A,
						// it stops at A and inserts at 1, giving A, B, C. Ties stop the walk, so
						// equal records keep ascending ID order, and without a comparator each ID
						// is simply appended.
						for (int indexNext = vtRecords.size() - 1; indexNext >= 0 &&
								recordComparator != null &&
								(recordComparator.compare(data, recordStore.getRecord(((Integer) vtRecords.elementAt(indexNext)).intValue())) == RecordComparator.PRECEDES);
								indexNext--, indexInsert--);
						vtRecords.insertElementAt(new Integer(i), indexInsert);
					}
					indexesRS = new int[vtRecords.size()];
					for (int i = 0; i < indexesRS.length; i++) {
						indexesRS[i] = ((Integer) vtRecords.elementAt(i)).intValue();
					}
				}
			} catch (Exception e) {
				indexesRS = new int[0];
			}
			
			// Pulls the cursor back when the list shrank. With 2 IDs left and index 4, it becomes
			// 1, so nextRecord then finds nothing left.
			if (index >= indexesRS.length) {
				index = indexesRS.length - 1;
			}
		}

		/**
		 * Only sets the flag; while it is true, each later checked call rebuilds.
		 */
		public void keepUpdated(boolean keepUpdated) {
			bKeepUpdated = keepUpdated;
		}

		public boolean isKeptUpdated() {
			return bKeepUpdated;
		}

		/**
		 * After this, every call that goes through checkState or rebuild throws
		 * IllegalStateException.
		 */
		public void destroy() {
			bDestroyed = true;
			indexesRS = null;
		}
		
		/**
		 * With keepUpdated set, every navigation and count call rebuilds the list, reading each
		 * record again when a filter or comparator is present.
		 */
		private final void checkState() {
			if (bDestroyed) {
				throw new IllegalStateException("destroyed");
			}
			if (bKeepUpdated) {
				rebuild();
			}
		}
		
    }
}
