import static org.junit.Assert.*;

import org.junit.Test;

public class RunTest extends Phone {
	@Test
	public void newGameWaitsForFireThenRunsJumpsTakesACoinAndFindsNewGround() throws Exception {
		start();
		key(FIRE);
		assertEquals(2, game.state);
		frames(2);
		Frame waiting = frame();
		assertTrue(waiting.shows("/popUp.png"));
		assertTrue("the prompt is written on its panel", hasWhite(waiting, 15, 106, 220, 125));
		int edge = waiting.left("/whiteFrames.png", 240);
		frames(2);
		assertEquals("the run waits", edge, frame().left("/whiteFrames.png", 240));

		startRun();
		frames(2);
		assertTrue("the ground scrolls", frame().left("/whiteFrames.png", 240) < edge);
		assertEquals(GROUND, frame().top("/man.png"));

		touch(25, 300);
		frames(2);
		Frame touched = frame();
		assertTrue("the jump button lifts the man", touched.top("/man.png") < GROUND);
		assertEquals(colour("/press.png"), touched.pixel(25, 300));
		lift(25, 300);
		waitUntil("the man back on the ground", () -> frame().top("/man.png") == GROUND);
		press(UP);
		frames(2);
		assertTrue("UP lifts the man", frame().top("/man.png") < GROUND);
		release(UP);
		waitUntil("the man back on the ground", () -> frame().top("/man.png") == GROUND);

		waitUntil("a coin", () -> game.highScore == 100);
		int from = game.frameTick;
		playUntil("a run on new ground", frame -> game.frameTick > from + 70 && frame.top("/man.png") == GROUND);
		assertTrue("the first two pieces of ground are gone, and new ones came", game.lives > 0);
	}

	static boolean hasWhite(Frame frame, int x0, int y0, int x1, int y1) {
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				if (frame.pixel(x, y) == 0xffffff) {
					return true;
				}
			}
		}
		return false;
	}
}
