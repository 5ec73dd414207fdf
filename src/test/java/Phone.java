import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts EMidlet under MicroEmulator's headless host, as the README's command does, and stands in
 * for the phone's screen, keys and touch. Surefire gives each test class a JVM of its own.
 */
abstract class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	static final int STAR = '*', POUND = '#';
	GameScreen2 game;

	/** Starts the MIDlet as the README's command does. */
	void launch() {
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "EMidlet" });
		waitUntil("the game screen", () -> Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameScreen2);
		game = (GameScreen2) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	/** Starts the MIDlet and waits for its main menu. */
	void start() {
		launch();
		waitUntil("the main menu", () -> game.state == 8);
	}

	static void waitUntil(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(20);
		}
	}

	static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	void key(int code) {
		game.keyPressed(code);
		game.keyReleased(code);
	}

	void tap(int x, int y) {
		game.pointerPressed(x, y);
		game.pointerReleased(x, y);
	}

	/** Paints one frame as the host does and returns it. */
	Image frame() {
		Image image = Image.createImage(240, 320);
		MIDletBridge.getMIDletAccess().getDisplayAccess().paint(image.getGraphics());
		return image;
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/** The colour of a placeholder image from the game's resources. */
	static int colour(String resource) {
		try {
			return pixel(Image.createImage(resource), 0, 0);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Whether any pixel of the frame has the colour of the placeholder. */
	static boolean shows(Image frame, String resource) {
		int wanted = colour(resource);
		for (int y = 0; y < 320; y++) {
			for (int x = 0; x < 240; x++) {
				if (pixel(frame, x, y) == wanted) {
					return true;
				}
			}
		}
		return false;
	}

	/** The texts that one painted frame draws. */
	Vector<String> texts() {
		final Vector<String> drawn = new Vector<String>();
		MIDletBridge.getMIDletAccess().getDisplayAccess().paint(new Graphics() {
			public void drawString(String text, int x, int y, int anchor) {
				drawn.addElement(text);
			}
		});
		return drawn;
	}

	static Vector<String> records(String name) throws Exception {
		Vector<String> out = new Vector<String>();
		RecordStore store = RecordStore.openRecordStore(name, true);
		for (int id = 1; id < store.getNextRecordID(); id++) {
			try {
				out.addElement(new String(store.getRecord(id)));
			} catch (javax.microedition.rms.InvalidRecordIDException deleted) {
			}
		}
		store.closeRecordStore();
		return out;
	}
}
