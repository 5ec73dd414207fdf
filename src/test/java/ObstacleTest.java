import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ObstacleTest extends Phone {
	boolean sliding, slid;

	@Test
	public void slidingPassesUnderABarAndHittingOneWithTheLastLifeEndsTheRun() throws Exception {
		start();
		// a saved run past 3000 points, where every obstacle is a bar to slide under; at 50 past
		// a hundred no friend comes back to add a life
		RecordStore store = RecordStore.openRecordStore("SampleGame", true);
		for (String record : new String[] { "3550", "1", "0" }) {
			store.addRecord(record.getBytes(), 0, record.length());
		}
		store.closeRecordStore();
		select(7);
		key(FIRE);
		waitUntil("the MIDlet to end", Phone::ended);
		restart();
		key(FIRE);
		waitUntil("the saved run", () -> game.state == 2);

		playUntil("a bar is hit", frame -> {
			boolean near = near(frame, "/obs.png");
			if (near && !slid && !sliding) {
				press(DOWN);
				sliding = true;
			} else if (!near && sliding) {
				release(DOWN);
				sliding = false;
				slid = true;
				assertEquals("sliding under the bar costs no life", 1, game.lives);
			}
			return game.lives == 0;
		});
		assertTrue(slid);
		waitUntil("the fall", () -> frame().shows("/manfall.png"));
		waitUntil("the score panel", () -> frame().says("You Scored : " + game.highScore));
		String score = String.format("%06d", game.highScore);
		tap(120, 160);
		assertEquals(8, game.state);
		assertEquals(score, records("HighScore").lastElement());
	}

	/** Whether a bar stands between the man and 56 pixels ahead of him. */
	static boolean near(Frame frame, String resource) {
		int wanted = colour(resource);
		for (int y = 100; y < 280; y++) {
			for (int x = 40; x < 150; x++) {
				if (frame.pixel(x, y) == wanted) {
					return true;
				}
			}
		}
		return false;
	}
}
