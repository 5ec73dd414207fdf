/*
 * The star key during a run writes the prompt texts[8] and stops the ticks for at least half a
 * second; a second star clears the prompt and the ticks go on.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ExitPromptTest extends Phone {
	@Test
	public void starStopsTheRunWithAPromptAndStarAgainPlaysOn() throws Exception {
		start();
		key(FIRE);
		startRun();
		frames(3);
		key(Canvas.KEY_STAR);
		assertTrue(frame().says(GameScreen.texts[8]));
		int stopped = game.frameTick;
		sleep(500);
		assertEquals("the run stands still", stopped, game.frameTick);
		key(Canvas.KEY_STAR);
		frames(3);
		assertFalse(frame().says(GameScreen.texts[8]));
	}
}
