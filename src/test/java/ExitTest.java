/*
 * UP wraps the selection from row 2 to row 7, whose FIRE ends the MIDlet, leaves menuPlayer null
 * and lets no thread stay in GameScreen.run.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest extends Phone {
	@Test
	public void exitStopsTheMusicEndsTheRunLoopAndDestroysTheMidlet() {
		start();
		waitUntil("the menu's music", () -> playing("menuPlayer"));
		key(UP);
		assertEquals(7, game.menuIndex);
		key(FIRE);
		waitUntil("the MIDlet to end", Phone::ended);
		assertNull(player("menuPlayer"));
		waitUntil("the run loop to end", () -> Thread.getAllStackTraces().values().stream()
				.flatMap(java.util.Arrays::stream)
				.noneMatch(frame -> frame.getClassName().equals("GameScreen") && frame.getMethodName().equals("run")));
	}
}
