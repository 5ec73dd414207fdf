import static org.junit.Assert.*;

import org.junit.Test;

public class LoseTest extends Phone {
	@Test
	public void aGapCostsTheLastLifeAndFireOrATapSavesTheScore() throws Exception {
		start();
		key(FIRE);
		startRun();
		waitUntil("the man to fall into the first gap", () -> game.lives == 0);
		gameOver();
		key(FIRE);
		backOnTheMenu();

		key(FIRE);
		frames(2);
		tap(120, 160);
		waitUntil("the man to fall into the first gap", () -> game.lives == 0);
		gameOver();
		tap(120, 160);
		backOnTheMenu();
	}

	String score;

	void gameOver() {
		score = String.format("%06d", game.highScore);
		waitUntil("the score panel", () -> frame().says("You Scored : " + game.highScore));
		assertTrue(frame().says(GameScreen.texts[10]));
	}

	void backOnTheMenu() throws Exception {
		assertEquals(8, game.state);
		assertEquals("New game is selected", 2, game.menuIndex);
		assertEquals(score, records("HighScore").lastElement());
	}
}
