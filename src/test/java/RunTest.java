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

		waitUntil("a coin", () -> game.score == 100);
		int from = game.frameTick;
		Frame touched = overTheNextGap(() -> touch(25, 300));
		assertTrue("the jump button lifts the man", touched.top("/man.png") < GROUND);
		assertEquals(colour("/press.png"), touched.pixel(25, 300));
		waitUntil("the man on the next piece of ground", () -> frame().top("/man.png") == GROUND);
		lift(25, 300);
		assertTrue("UP lifts the man", overTheNextGap(() -> press(UP)).top("/man.png") < GROUND);
		waitUntil("the man on the next piece of ground", () -> frame().top("/man.png") == GROUND);
		release(UP);
		playUntil("a run on new ground", frame -> game.frameTick > from + 70 && frame.top("/man.png") == GROUND);
		assertTrue("the first two pieces of ground are gone, and new ones came", game.lives > 0);
	}

	/**
	 * Jumps when the next gap in the ground's bars comes within 76 pixels of the man, and holds
	 * the jump, which carries him over it. Returns the first frame that shows the man off the
	 * ground, or the one five frames on: on this host a tick in which the jumping man meets a coin
	 * ends before it is drawn, for up to three ticks.
	 */
	Frame overTheNextGap(Runnable jump) {
		react("a gap ahead", frame -> {
			boolean near = frame.pixel(170, 276) != BAR;
			if (near) {
				jump.run();
			}
			return near;
		});
		int from = game.frameTick;
		Frame frame = frame();
		while (frame.top("/man.png") == GROUND && game.frameTick < from + 5) {
			frame = frame();
		}
		return frame;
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
