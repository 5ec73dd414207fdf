/*
 * Opens Best score twice: with no HighScore records it shows zeros, and after two are saved it
 * shows only the first; FIRE or a tap leaves it.
 */
import static org.junit.Assert.*;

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

		save("HighScore", "004200", "000100");
		key(FIRE);
		Frame frame = frame();
		assertTrue(frame.says("004200"));
		assertFalse(frame.says("000100"));
		tap(220, 300);
		assertEquals(8, game.state);
	}
}
