import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SavedRunTest extends Phone {
	@Test
	public void aSavedRunIsOfferedAtTheNextStartAndContinueCarriesItsScoreAndLives() throws Exception {
		start();
		RecordStore store = RecordStore.openRecordStore("SampleGame", true);
		for (String record : new String[] { "2300", "2", "7" }) {
			store.addRecord(record.getBytes(), 0, record.length());
		}
		store.closeRecordStore();
		select(7);
		key(FIRE);
		waitUntil("the MIDlet to end", Phone::ended);

		restart();
		assertEquals("Continue is selected", 1, game.menuIndex);
		assertTrue(frame().shows("/menu/t7.png"));
		key(FIRE);
		waitUntil("the run", () -> game.state == 2);
		frames(3);
		assertEquals(2300, game.highScore);
		assertEquals(2, game.lives);
		assertTrue("the save is read once", records("SampleGame").isEmpty());
	}
}
