import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class ObstacleTest extends Phone {
	int slid;
	boolean sliding;

	@Test
	public void slidingByKeyOrButtonPassesUnderABarAndHittingOneWithTheLastLifeEndsTheRun() throws Exception {
		// a saved run past 3000 points, where every obstacle is a bar to slide under; at 50 past
		// a hundred no friend comes back to add a life
		startWithSavedRun("3550", "1", "0");
		save("HighScore", "001000");
		key(FIRE);
		waitUntil("the saved run", () -> game.state == 2);

		playUntil("the fall after a bar is hit", frame -> {
			boolean near = near(frame, "/obs.png");
			if (near && slid < 2 && !sliding) {
				if (slid == 0) {
					press(DOWN);
				} else {
					touch(120, 300);
				}
				sliding = true;
			} else if (!near && sliding) {
				if (slid == 0) {
					release(DOWN);
				} else {
					lift(120, 300);
				}
				sliding = false;
				slid++;
				assertEquals("sliding under the bar costs no life", 1, game.lives);
			}
			return frame.shows("/manfall.png");
		});
		assertEquals(2, slid);
		waitUntil("the score panel", () -> frame().says("You Scored : " + game.score));
		// the phone takes the screen away, and Resume on the pause panel brings the score back
		onHost(() -> game.hideNotify());
		tap(20, 300);
		waitUntil("the score panel after Resume", () -> {
			Frame frame = frame();
			return frame.says("You Scored : " + game.score) && !frame.says(GameScreen.texts[7]);
		});
		String score = String.format("%06d", game.score);
		tap(120, 160);
		assertEquals(8, game.state);
		assertEquals("the higher score replaces the best", Arrays.asList(score), records("HighScore"));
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
