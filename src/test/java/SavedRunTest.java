/*
 * A run saved at 2300 points, 2 lives and savedCount 7 makes the next start select Continue, which
 * resumes with that score and lives and empties SampleGame.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SavedRunTest extends Phone {
	@Test
	public void aSavedRunIsOfferedAtTheNextStartAndContinueCarriesItsScoreAndLives() throws Exception {
		startWithSavedRun("2300", "2", "7");
		assertEquals("Continue is selected", 1, game.menuIndex);
		assertTrue(frame().shows("/menu/t7.png"));
		key(FIRE);
		waitUntil("the run", () -> game.state == 2);
		frames(3);
		assertEquals(2300, game.score);
		assertEquals(2, game.lives);
		assertTrue("the save is read once", records("SampleGame").isEmpty());
	}
}
