import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts EMidlet under MicroEmulator's headless host, as the README's command does, and stands in
 * for the phone's screen, keys and touch. Surefire gives each test class a JVM of its own.
 */
abstract class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	/** The top of the man while he runs on ground of the first height. */
	static final int GROUND = 152;
	/** The colour of the ground's bars at the screen's lower rows, which a gap leaves out. */
	static final int BAR = 0x593000;
	GameScreen2 game;
	/** The phone's event thread, once a call has run on it. */
	static volatile Thread eventThread;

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

	/** Starts the MIDlet again on the same phone, after the last one has ended, up to its menu. */
	void restart() {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		waitUntil("the game screen", () -> Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameScreen2);
		game = (GameScreen2) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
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

	/**
	 * Runs the call on the phone's event thread after the events before it, as the host does, and
	 * waits for it, or for the MIDlet to end on one of those events; on that thread, runs it at once.
	 */
	static void onHost(Runnable call) {
		if (Thread.currentThread() == eventThread) {
			call.run();
			return;
		}
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
			eventThread = Thread.currentThread();
			try {
				call.run();
			} finally {
				done.countDown();
			}
		});
		waitUntil("the phone's event thread", () -> done.getCount() == 0 || ended());
	}

	static DisplayAccess host() {
		MIDletAccess midlet = MIDletBridge.getMIDletAccess();
		return midlet == null ? null : midlet.getDisplayAccess();
	}

	/**
	 * Sends a key or a touch through the host, which queues it for the phone's event thread; in a
	 * reaction on that thread, hands it to the game at once, as the thread does with what it takes
	 * from its queue, so that it lands before the next tick.
	 */
	void send(Runnable toGame, Runnable toHost) {
		if (Thread.currentThread() == eventThread) {
			toGame.run();
		} else {
			toHost.run();
			onHost(() -> { });
		}
	}

	void press(int code) {
		send(() -> game.keyPressed(code), () -> host().keyPressed(code));
	}

	/** Lets go of a key; after the press that ended the MIDlet, nothing takes it. */
	void release(int code) {
		if (host() != null && !ended()) {
			send(() -> game.keyReleased(code), () -> host().keyReleased(code));
		}
	}

	void key(int code) {
		press(code);
		release(code);
	}

	void touch(int x, int y) {
		send(() -> game.pointerPressed(x, y), () -> host().pointerPressed(x, y));
	}

	void lift(int x, int y) {
		if (host() != null && !ended()) {
			send(() -> game.pointerReleased(x, y), () -> host().pointerReleased(x, y));
		}
	}

	void tap(int x, int y) {
		touch(x, y);
		lift(x, y);
	}

	/**
	 * Presses FIRE to start the waiting run right after a frame that turned the first coin to its
	 * frame 1, so that the coin meets the man on the run's 18th frame on its frame 0.
	 * MicroEmulator's pixel-level collidesWith throws for a coin's frame 1, and the coin then stays
	 * on that frame while it overlaps the man. The press lands before the next tick: see react.
	 */
	void startRun() throws Exception {
		Field coins = GameScreen2.class.getDeclaredField("coinList");
		coins.setAccessible(true);
		Sprite coin = (Sprite) ((Vector<?>) coins.get(game)).elementAt(0);
		int[] shown = { -1 };
		react("the run", frame -> {
			if (shown[0] == 0 && coin.getFrame() == 1) {
				press(FIRE);
			}
			shown[0] = coin.getFrame();
			return game.gameStarted;
		});
		release(FIRE);
	}

	/**
	 * Plays as a player would until done, jumping each gap in the ground as its edge comes within
	 * 76 pixels of the man, once he stands; the ground's bars show the gaps at the screen's lower
	 * rows. On this host a tick whose pixel collision test throws ends before it is drawn, for a
	 * few ticks while a coin meets the man, and the gap comes that much nearer unseen.
	 */
	void playUntil(String what, Predicate<Frame> done) {
		int[] last = { -99, -1 };
		react(what, frame -> {
			if (done.test(frame)) {
				return true;
			}
			int top = frame.top("/man.png");
			boolean gap = false;
			for (int x = 95; x <= 170; x++) {
				gap |= frame.pixel(x, 276) != BAR;
			}
			if (gap && top == last[1] && game.frameTick - last[0] > 12) {
				release(UP);
				press(UP);
				last[0] = game.frameTick;
			}
			last[1] = top;
			return false;
		});
	}

	/**
	 * Shows every frame that the run draws to the reaction, until it returns true, on the phone's
	 * event thread while the run waits for that thread to show the frame; so the keys that the
	 * reaction sends land before the next tick, however busy the machine. Each next look is
	 * queued behind the frame's paint, and holds the thread until the run has drawn another.
	 */
	void react(String what, Predicate<Frame> reaction) {
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		Throwable[] failed = new Throwable[1];
		CountDownLatch done = new CountDownLatch(1);
		display.callSerially(new Runnable() {
			public void run() {
				eventThread = Thread.currentThread();
				try {
					if (reaction.test(nextFrame())) {
						done.countDown();
					} else if (done.getCount() > 0) {
						display.callSerially(this);
					}
				} catch (Throwable e) {
					failed[0] = e;
					done.countDown();
				}
			}
		});
		long end = System.currentTimeMillis() + 60000;
		while (done.getCount() > 0) {
			if (System.currentTimeMillis() > end) {
				done.countDown();
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(20);
		}
		if (failed[0] instanceof Error) {
			throw (Error) failed[0];
		} else if (failed[0] != null) {
			throw new RuntimeException(failed[0]);
		}
	}

	/** Moves the menu's selection down to the row that opens the given state. */
	void select(int row) {
		while (game.menuIndex != row) {
			key(DOWN);
		}
	}

	/** Whether the MIDlet has ended and the phone has gone back to its own launcher. */
	static boolean ended() {
		return !(MIDletBridge.getCurrentMIDlet() instanceof EMidlet);
	}

	/** The game's menu or background music player, as the phone holds it, or null. */
	Player player(String name) {
		try {
			Field field = GameScreen.class.getDeclaredField(name);
			field.setAccessible(true);
			return (Player) field.get(game);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	boolean playing(String name) {
		return player(name) != null && player(name).getState() == Player.STARTED;
	}

	/** Waits for the run to draw the given number of frames. */
	void frames(int count) {
		final int until = game.frameTick + count;
		waitUntil(count + " frames", () -> game.frameTick >= until);
	}

	/** One frame painted as the host paints the screen, with the texts that it drew. */
	static class Frame {
		final J2SEMutableImage image = new J2SEMutableImage(240, 320);
		final BufferedImage pixels = (BufferedImage) image.getImage();
		final Vector<String> texts = new Vector<String>();

		Frame() {
			Graphics2D g = (Graphics2D) pixels.getGraphics();
			g.setClip(0, 0, 240, 320);
			onHost(() -> host().paint(new J2SEDisplayGraphics(g, image) {
				public void drawString(String text, int x, int y, int anchor) {
					texts.addElement(text);
					super.drawString(text, x, y, anchor);
				}
			}));
		}

		int pixel(int x, int y) {
			return pixels.getRGB(x, y) & 0xffffff;
		}

		/** The topmost row that holds the colour of the placeholder image, or -1. */
		int top(String resource) {
			int wanted = colour(resource);
			for (int y = 0; y < 320; y++) {
				for (int x = 0; x < 240; x++) {
					if (pixel(x, y) == wanted) {
						return y;
					}
				}
			}
			return -1;
		}

		boolean shows(String resource) {
			return top(resource) >= 0;
		}

		/** Whether the frame writes the text, on one line or wrapped over several. */
		boolean says(String text) {
			return String.join(" ", texts).contains(text);
		}

		/** The leftmost column of the given row that holds the placeholder's colour, or -1. */
		int left(String resource, int y) {
			int wanted = colour(resource);
			for (int x = 0; x < 240; x++) {
				if (pixel(x, y) == wanted) {
					return x;
				}
			}
			return -1;
		}
	}

	/** The screen as the host shows it; while the run draws, the next whole frame it draws. */
	Frame frame() {
		Frame[] frame = new Frame[1];
		onHost(() -> frame[0] = nextFrame());
		return frame[0];
	}

	/**
	 * On the phone's event thread: the screen, or while the run draws, the frame that it has drawn
	 * and waits for this thread to show. The frame is whole, and no tick comes until it is shown.
	 */
	Frame nextFrame() {
		long end = System.currentTimeMillis() + 5000;
		while (game.state == 2 && game.timer != null && !game.runHalted && !waitsToShow() && System.currentTimeMillis() < end) {
			sleep(1);
		}
		return new Frame();
	}

	/** Whether the game's run thread waits in flushGraphics for the phone to show its frame. */
	static boolean waitsToShow() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			String stack = Arrays.toString(thread.getValue());
			if (stack.contains("GameScreen.run") && stack.contains("flushGraphics") && thread.getKey().getState() == Thread.State.WAITING) {
				return true;
			}
		}
		return false;
	}

	/** The colour of a placeholder image from the game's resources. */
	static int colour(String resource) {
		try {
			int[] rgb = new int[1];
			Image.createImage(resource).getRGB(rgb, 0, 1, 0, 0, 1, 1);
			return rgb[0] & 0xffffff;
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Adds the records to the named store, as an earlier run of the game would have. */
	static void save(String name, String... records) throws Exception {
		RecordStore store = RecordStore.openRecordStore(name, true);
		for (String record : records) {
			store.addRecord(record.getBytes(), 0, record.length());
		}
		store.closeRecordStore();
	}

	/** Leaves a saved run in "SampleGame", exits from the menu and starts the MIDlet again. */
	void startWithSavedRun(String score, String lives, String savedCount) throws Exception {
		start();
		save("SampleGame", score, lives, savedCount);
		select(7);
		key(FIRE);
		waitUntil("the MIDlet to end", Phone::ended);
		restart();
	}

	static Vector<String> records(String name) throws Exception {
		Vector<String> out = new Vector<String>();
		RecordStore store = RecordStore.openRecordStore(name, true);
		for (int id = 1; id < store.getNextRecordID(); id++) {
			try {
				out.addElement(new String(store.getRecord(id)));
			} catch (InvalidRecordIDException deleted) {
			}
		}
		store.closeRecordStore();
		return out;
	}
}
