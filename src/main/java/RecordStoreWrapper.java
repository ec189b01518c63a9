/*
 * Wraps one MIDP RecordStore that the constructor opens by name, creating it if absent; a failed
 * open is printed and leaves r null, as does the no-argument constructor. The string methods store
 * getBytes() in the platform default encoding, and the other methods pass straight through to the
 * store, synchronized on this wrapper.
 */
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStoreWrapper {

	RecordStore r = null;

	public RecordStoreWrapper(String rName) {

		try {
			r = RecordStore.openRecordStore(rName, true);
		} catch (RecordStoreException rse) {
			rse.printStackTrace();
		}
	}

	public RecordStoreWrapper() {
	}

	/**
	 * The store is closed on both branches, so no further calls on this wrapper can succeed; it is
	 * deleted only when it holds no records.
	 */
	public void deleteIfEmpty() throws RecordStoreException,
			RecordStoreNotOpenException {
		if (r.getNumRecords() == 0) {
			String rsName = r.getName();
			r.closeRecordStore();
			RecordStore.deleteRecordStore(rsName);
		} else
			r.closeRecordStore();
	}

	public synchronized void addRecord(String txt) throws RecordStoreException {
		byte[] bab = txt.getBytes();
		try {
			r.addRecord(bab, 0, bab.length);
		} catch (RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
			// The exception is rethrown after logging, so callers still see the failure.
			throw rse;
		}
	}

	public synchronized void setRecord(int recordId, String txt)
			throws RecordStoreFullException, RecordStoreException,
			InvalidRecordIDException, RecordStoreNotOpenException {
		byte[] bab = txt.getBytes();
		r.setRecord(recordId, bab, 0, bab.length);
	}

	public synchronized RecordEnumeration enumerate()
			throws RecordStoreNotOpenException {
		// No filter or comparator is used, and keepUpdated true makes the enumeration follow later
		// changes to the store.
		return r.enumerateRecords(null, null, true);
	}

	public synchronized void deleteRecord(int recordId) throws RecordStoreException,
			InvalidRecordIDException, RecordStoreNotOpenException {
		r.deleteRecord(recordId);
	}

	public synchronized int getRecordCount() throws RecordStoreException,
			InvalidRecordIDException, RecordStoreNotOpenException {
		return r.getNumRecords();
	}

	public synchronized byte[] getRecord(int recordId) throws RecordStoreException,
			InvalidRecordIDException, RecordStoreNotOpenException {
		return r.getRecord(recordId);
	}
}
