/*
 * hideNotify during a run shows the pause panel, saves score, lives and savedCount to SampleGame
 * and stops the ticks; star or a bottom-left tap resume, and pound or a bottom-right tap end the
 * MIDlet.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PauseTest extends Phone {
	@Test
	public void hidingTheScreenPausesAndSavesStarOrATapResumesPoundExits() throws Exception {
		start();
		key(FIRE);
		startRun();
		frames(3);
		paused();
		assertEquals(Arrays.asList("" + game.score, "1", "" + game.savedCount), records("SampleGame"));
		key(Canvas.KEY_STAR);
		frames(3);
		paused();
		// Each resume is followed by another pause, so every way out is tried from the panel.
		tap(20, 300);
		frames(3);
		paused();
		key(Canvas.KEY_POUND);
		waitUntil("the MIDlet to end", Phone::ended);
	}

	@Test
	public void aTapAtTheBottomRightOfThePausePanelExits() throws Exception {
		start();
		key(FIRE);
		startRun();
		frames(3);
		paused();
		tap(230, 300);
		waitUntil("the MIDlet to end", Phone::ended);
	}

	void paused() {
		onHost(() -> game.hideNotify());
		Frame frame = frame();
		assertTrue(frame.says(GameScreen.texts[7]) && frame.says(GameScreen.texts[19]) && frame.says(GameScreen.texts[18]));
		int stopped = game.frameTick;
		sleep(400);
		assertEquals("the run stands still", stopped, game.frameTick);
	}
}
