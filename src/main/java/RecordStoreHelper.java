import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The game's saves: each record of a store holds one string. The callers catch nothing, so a
 * RecordStoreException is handled here.
 */
public class RecordStoreHelper {
	private RecordStore store;

	/** Opens the named store, creating it when missing. */
	public void open(String name) {
		try {
			store = RecordStore.openRecordStore(name, true);
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
	}

	public void close() {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
		store = null;
	}

	/** Adds one record holding the string's bytes. */
	public void writeRecord(String text) {
		try {
			byte[] data = text.getBytes();
			store.addRecord(data, 0, data.length);
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
	}

	/** Returns every record's string in record-id order. */
	public Vector readRecords() {
		Vector out = new Vector();
		try {
			int next = store.getNextRecordID();
			for (int id = 1; id < next; id++) {
				try {
					out.addElement(new String(store.getRecord(id)));
				} catch (InvalidRecordIDException deleted) {
				}
			}
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
		return out;
	}

	/** Deletes the named store; a missing store is no error. */
	public static void deleteStore(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (RecordStoreNotFoundException missing) {
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
	}
}
