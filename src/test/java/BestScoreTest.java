import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class BestScoreTest extends Phone {
	@Test
	public void bestScoreShowsTheFirstSavedScoreOrZeros() throws Exception {
		start();
		select(5);
		key(FIRE);
		assertTrue(frame().says("000000"));
		key(FIRE);
		assertEquals(8, game.state);

		RecordStore store = RecordStore.openRecordStore("HighScore", true);
		for (String record : new String[] { "004200", "000100" }) {
			store.addRecord(record.getBytes(), 0, record.length());
		}
		store.closeRecordStore();
		key(FIRE);
		Frame frame = frame();
		assertTrue(frame.says("004200"));
		assertFalse(frame.says("000100"));
		tap(220, 300);
		assertEquals(8, game.state);
	}
}
