/*
 * Sound (row 4): RIGHT and LEFT move the level one step, level 0 releases both players and keeps
 * menu and run silent, and raising it to 1 brings the menu's music back.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest extends Phone {
	@Test
	public void leftAndRightSetTheVolumeBarAndZeroTurnsTheMusicOff() throws Exception {
		start();
		select(4);
		key(FIRE);
		assertEquals(4, game.state);
		assertTrue(frame().says(GameScreen.texts[4]));
		key(RIGHT);
		assertLevel(5);
		key(LEFT);
		assertLevel(4);
		for (int i = 0; i < 5; i++) {
			key(LEFT);
		}
		assertLevel(0);
		assertNull("the menu's music is released", player("menuPlayer"));
		assertNull("the run's music is released", player("bgPlayer"));
		key(Canvas.KEY_POUND);
		assertEquals(8, game.state);
		waitUntil("the menu's player", () -> player("menuPlayer") != null);
		sleep(300);
		assertNotEquals("no music while the volume is 0", Player.STARTED, player("menuPlayer").getState());
		select(2);
		key(FIRE);
		startRun();
		frames(3);
		assertNotEquals("no music in the run either", Player.STARTED, player("bgPlayer").getState());
		// Pound leaves the run for the menu, where row 4 is chosen again.
		key(Canvas.KEY_POUND);
		select(4);

		key(FIRE);
		key(RIGHT);
		assertLevel(1);
		tap(220, 300);
		assertEquals(8, game.state);
		waitUntil("the menu's music", () -> playing("menuPlayer"));
	}

	/** The full bar shows 16 pixels of itself over the empty one for each level. */
	void assertLevel(int level) {
		Frame frame = frame();
		if (level == 0) {
			assertFalse(frame.shows("/vol1.png"));
		} else {
			// At level 4 x = 159 shows the full bar's colour and x = 160 the empty bar's, so the
			// full bar ends at 95 + 16 * level.
			assertEquals(colour("/vol1.png"), frame.pixel(95 + 16 * level, 160));
			assertEquals(colour("/vol0.png"), frame.pixel(96 + 16 * level, 160));
		}
	}
}
