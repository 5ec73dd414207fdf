/*
 * The menu's player stays one object across repaints and is gone after FIRE; the run's player
 * likewise stays one object and keeps playing five frames on.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest extends Phone {
	@Test
	public void theMenuAndTheRunEachStartTheirMusicOnce() throws Exception {
		start();
		waitUntil("the menu's music", () -> playing("menuPlayer"));
		Player menu = player("menuPlayer");
		frame();
		frame();
		assertSame("once a visit", menu, player("menuPlayer"));
		key(FIRE);
		assertNull(player("menuPlayer"));
		startRun();
		waitUntil("the run's music", () -> playing("bgPlayer"));
		Player run = player("bgPlayer");
		frames(5);
		assertSame("once a run", run, player("bgPlayer"));
		assertTrue(playing("bgPlayer"));
	}
}
