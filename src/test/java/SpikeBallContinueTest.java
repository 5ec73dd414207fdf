/*
 * From a saved run of 2000 points, plays until a spike ball's left edge lies between 160 and 230,
 * leaves by pound and continues, then expects the ball on the same row and at most 60 pixels
 * further left.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SpikeBallContinueTest extends Phone {
	@Test
	public void aSpikeBallAheadOfTheManStandsWhereItStoodAfterContinue() throws Exception {
		// spike balls are the obstacles between 1500 and 3000 points
		startWithSavedRun("2000", "3", "0");
		key(FIRE);
		waitUntil("the saved run", () -> game.state == 2);
		int[] ball = new int[2];
		playUntil("a spike ball ahead of the man", frame -> {
			ball[0] = frame.top("/spikeballB.png");
			// The left edge is read on the ball's top row; -1 when no ball shows keeps the run
			// going.
			ball[1] = ball[0] < 0 ? -1 : frame.left("/spikeballB.png", ball[0]);
			return ball[1] > 160 && ball[1] < 230;
		});
		key(Canvas.KEY_POUND);
		assertEquals(8, game.state);
		select(1);
		key(FIRE);
		waitUntil("the run", () -> game.state == 2 && !game.runHalted);
		Frame frame = frame();
		assertEquals("the spike ball stands on its row", ball[0], frame.top("/spikeballB.png"));
		int left = frame.left("/spikeballB.png", ball[0]);
		assertTrue("the spike ball stands where it stood, a few ticks' scroll on", left <= ball[1] && left >= ball[1] - 60);
	}
}
