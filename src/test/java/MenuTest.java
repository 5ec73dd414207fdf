/*
 * DOWN or 8 moves the selection down, UP or 2 moves it up, wrapping between 2 and 7; FIRE, 5 or a
 * tap on a row opens it, other taps open nothing.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest extends Phone {
	@Test
	public void keysMoveAndWrapTheSelectionWhichIsDrawnSelectedAndKeysOrTapsOpenIt() {
		start();
		assertSelected(2);
		key(DOWN);
		assertSelected(3);
		key(Canvas.KEY_NUM8);
		assertSelected(4);
		key(UP);
		key(Canvas.KEY_NUM2);
		assertSelected(2);
		key(UP);
		assertSelected(7);
		key(DOWN);
		assertSelected(2);

		select(3);
		key(FIRE);
		assertEquals("FIRE opens Help", 3, game.state);
		key(FIRE);
		select(5);
		key(Canvas.KEY_NUM5);
		assertEquals("5 opens Best score", 5, game.state);
		key(FIRE);
		tap(120, row(5) + 10);
		assertEquals("a tap on the sixth row opens About", 6, game.state);
		key(FIRE);
		tap(120, row(3) + 24);
		assertEquals("a tap between two rows opens nothing", 8, game.state);
		tap(30, row(3) + 10);
		assertEquals("a tap beside a row opens nothing", 8, game.state);
	}

	/** The top of a menu row: rows start a third of the way down, below one row's height. */
	static int row(int index) {
		// 320 / 3 is 106 by integer division, so row(5) = 106 + 22 + 130 = 258; row(3) + 24 = 230
		// lies two pixels above row(4) = 232.
		return 320 / 3 + 22 + 26 * index;
	}

	void assertSelected(int menuIndex) {
		assertEquals(menuIndex, game.menuIndex);
		Frame menu = frame();
		for (int i = 1; i < 7; i++) {
			// menuIndex runs one ahead of the row, so row i uses t(i + 7) when menuIndex is i + 1
			// and t(i) otherwise.
			String image = "/menu/t" + (i + 1 == menuIndex ? i + 7 : i) + ".png";
			assertEquals("row " + i + " drawn with " + image, colour(image), menu.pixel(120, row(i) + 10));
		}
	}
}
