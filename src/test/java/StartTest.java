import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest extends Phone {
	@Test
	public void showsTheLogoThenTheSplashThenTheMainMenu() {
		launch();
		assertEquals(12, game.state);
		assertTrue(shows(frame(), "/logo.png"));
		waitUntil("the splash", () -> game.state == 9);
		assertTrue(shows(frame(), "/splash.png"));
		waitUntil("the main menu", () -> game.state == 8);
		Image menu = frame();
		assertTrue(shows(menu, "/menu.png"));
		assertTrue(shows(menu, "/menu/t1.png"));
		assertFalse("no saved run, so no Continue", shows(menu, "/menu/t0.png"));
		assertEquals("New game is selected", 2, game.menuIndex);
		assertEquals("Paused", GameScreen.texts[7]);
		assertEquals("Press FIRE or tap to start", GameScreen.texts[20]);
	}
}
