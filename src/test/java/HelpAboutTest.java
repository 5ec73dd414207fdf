/*
 * Opens Help (row 3) and About (row 6), scrolls each text one line at a time by DOWN, UP and taps
 * on the arrows, checks that each arrow hides at its end, and leaves by pound or a tap at the
 * bottom right.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HelpAboutTest extends Phone {
	@Test
	public void helpAndAboutScrollLineByLineByKeysOrArrowsAndReturnToTheMenu() {
		start();
		read(3, GameScreen.texts[14], () -> key(Canvas.KEY_POUND));
		read(6, GameScreen.texts[16], () -> tap(220, 300));
	}

	void read(int row, String text, Runnable back) {
		select(row);
		key(FIRE);
		Frame top = frame();
		Vector<String> lines = top.texts;
		assertTrue(text.startsWith(lines.get(0)));
		assertFalse("no up arrow at the top", top.shows("/up.png"));
		assertTrue(top.shows("/down.png"));
		key(DOWN);
		assertEquals(lines.get(1), frame().texts.get(0));
		// (120, 299) lies on the down arrow and (120, 41) on the up arrow; each tap scrolls one
		// line, as a key does.
		tap(120, 299);
		assertEquals("the down arrow scrolls", lines.get(2), frame().texts.get(0));
		// Fifty presses bound the loop in case the down arrow stays.
		for (int i = 0; i < 50 && frame().shows("/down.png"); i++) {
			key(DOWN);
		}
		Frame end = frame();
		assertFalse("no down arrow at the end", end.shows("/down.png"));
		assertTrue("the last line shows", text.endsWith(end.texts.lastElement()));
		assertTrue(end.shows("/up.png"));
		key(DOWN);
		assertEquals("no scrolling past the end", end.texts, frame().texts);
		key(UP);
		assertEquals(end.texts.get(0), frame().texts.get(1));
		tap(120, 41);
		assertEquals("the up arrow scrolls", end.texts.get(0), frame().texts.get(2));
		back.run();
		assertEquals(8, game.state);
		key(FIRE);
		assertEquals("the text opens at its top again", lines, frame().texts);
		key(FIRE);
	}
}
