/*
 * With a best of 999999 saved, two runs fall into the first gap until no lives remain; the score
 * panel is closed once by FIRE and once by a tap. Each time the menu returns with New game
 * selected and the best left alone.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class LoseTest extends Phone {
	@Test
	public void aGapCostsTheLastLifeAndFireOrATapEndsTheRunBelowTheBest() throws Exception {
		start();
		save("HighScore", "999999");
		key(FIRE);
		startRun();
		waitUntil("the man to fall into the first gap", () -> game.lives == 0);
		gameOver();
		key(FIRE);
		backOnTheMenu();

		key(FIRE);
		frames(2);
		// The second run waits for a tap at the screen's centre instead of FIRE.
		tap(120, 160);
		waitUntil("the man to fall into the first gap", () -> game.lives == 0);
		gameOver();
		tap(120, 160);
		backOnTheMenu();
	}

	void gameOver() {
		waitUntil("the score panel", () -> frame().says("You Scored : " + game.score));
		assertTrue(frame().says(GameScreen.texts[10]));
	}

	void backOnTheMenu() throws Exception {
		assertEquals(8, game.state);
		assertEquals("New game is selected", 2, game.menuIndex);
		assertEquals("a lower score leaves the best alone", Arrays.asList("999999"), records("HighScore"));
	}
}
