/*
 * Launches the game through the Phone test base and checks the startup order of logo, splash and
 * main menu, with New game selected and no Continue entry without a saved run.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest extends Phone {
	@Test
	public void showsTheLogoThenTheSplashThenTheMainMenu() {
		launch();
		assertEquals(12, game.state);
		assertTrue(frame().shows("/logo.png"));
		waitUntil("the splash", () -> game.state == 9);
		assertTrue(frame().shows("/splash.png"));
		waitUntil("the main menu", () -> game.state == 8);
		Frame menu = frame();
		assertTrue(menu.shows("/menu.png"));
		assertTrue(menu.shows("/menu/t2.png"));
		assertFalse("no saved run, so no Continue", menu.shows("/menu/t0.png"));
		assertEquals("New game is selected", 2, game.menuIndex);
		// Reads the static GameScreen text table by fixed index, so reordering that table breaks
		// these checks.
		assertEquals("Paused", GameScreen.texts[7]);
		assertEquals("Press FIRE or tap to start", GameScreen.texts[20]);
	}
}
