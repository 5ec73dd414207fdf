/*
 * Runs the shell around a game on a MIDP GameCanvas: language choice, logo and splash, main menu,
 * scrolling help and about text, a volume screen, best score, and play with pause, exit-prompt and
 * game-over views. Subclasses supply the game through abstract hooks. One int, state, selects what
 * paint draws and how the key and pointer handlers react. A thread started by the constructor
 * moves through the timed screens and, during play, draws a frame whenever pendingDraw is set.
 * Saved score, lives and count are read once at construction and decide whether the menu offers
 * Continue. Menu and game music are looping MIDI players, rebuilt when needed at volume level
 * times 20.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * This class calls the abstract hooks from paint, the key and pointer handlers, hideNotify and the
 * run loop, and the hooks share the state, flags and counters declared here.
 */
public abstract class GameScreen extends GameCanvas implements Runnable {
	private Image leftArrow = null, rightArrow = null;
	Image fireButton = null;
	private int screenWidth;

	/**
	 * Static, so every instance shares it. loadTexts fills all 26 slots in file order, and screens
	 * read fixed slots: 4, 7, 8, 14, 16, 18 and 19.
	 */
	protected static final String[] texts = new String[26];
	private static String[] langFiles = { "/lan/lang.en"};
	/**
	 * Holds the langFiles positions of the files detectLanguages found, packed from slot 0. Only
	 * the first langCount slots are valid, and the rest keep the -1 set in the initializer below.
	 */
	private int[] langIndexes = new int[5];
	private int langCount = 0;

	{
		langIndexes[0] = -1;
		langIndexes[1] = -1;
		langIndexes[2] = -1;
		langIndexes[3] = -1;
		langIndexes[4] = -1;
	}
	

	private Image menuBackground;
	private Sprite upArrow, downArrow;
	/**
	 * Screen codes: 1 start or resume, 2 play, 3 help, 4 sound, 5 best score, 6 about, 7 exit, 8
	 * menu, 9 splash, 10 the other play view handled by drawGameOver and the pause overlay, 11
	 * language, 12 logo.
	 */
	public int state;
	private Player menuPlayer = null, bgPlayer = null;
	Image overlayImage;
	/**
	 * 0 means the next menu paint must stop the game music and build and start the menu player;
	 * that paint sets it to 1. Every path that leaves the menu or stops music resets it to 0.
	 */
	int menuInitialized = 0;
	int textColor = 0xffffff;
	// record store
	RecordStoreHelper saveStore;
	/**
	 * After construction this is the Vector read from saveStore. A non-empty Vector together with
	 * lives above zero makes the menu offer Continue.
	 */
	Vector records;

	Vector scores;
	Timer timer;
	TimerTask timerTask;

	/**
	 * Only its length, seven, is used. It sizes menuItemImages and bounds the menu rows and
	 * menuIndex, which runs from 1 to 7.
	 */
	private String[] menuLabels = { texts[0],texts[1],texts[2],texts[3],texts[4], texts[5],texts[6],
	};
	
	private Image volumeEmptyImage;
	private Image volumeFullImage;
	/**
	 * Image m is menu row m, and image m + 7 is the same row drawn as selected, loaded from
	 * /menu/t0.png to /menu/t13.png.
	 */
	private Image[] menuItemImages = new Image[menuLabels.length * 2];

	int score, lives = 1;
	int savedCount = 0;

	int bestScore, frameTick = 0;

	/**
	 * The run loop draws and advances one game frame only while this is above zero, and clears it
	 * each time. In this class only the new-game branch of keyPressed sets it.
	 */
	int pendingDraw = 0;
	int menuIndex;

	/**
	 * These start from the screen width and fixed numbers but are recomputed on every menu paint.
	 * Menu hit-testing in pointerPressed uses the values from the last paint.
	 */
	private int menuX = getWidth() / 4;
	private int menuItemWidth = menuX;
	private int menuY = 90;
	private int menuSpacing = 26;

	int stage;
	/**
	 * Ranges 0 to 5. Players get volumeLevel * 20, so level 3 gives 60, and the sound screen clips
	 * the full bar to 16 * volumeLevel pixels.
	 */
	private int volumeLevel = 5;
	/**
	 * 26 + 5 = 31. The up arrow sits 31 px from the top and the down arrow 31 px from the bottom.
	 */
	private int controlYOffset = menuSpacing + 5;
	private boolean menuHasContinue = false, musicEnabled = true;

	/**
	 * During play, runHalted stops frame updates. runHalted with exitPending shows the exit
	 * prompt, runHalted with paused shows the pause overlay, and runHalted alone shows the
	 * game-over view.
	 */
	boolean exitPending, runHalted, paused;

	/**
	 * Cleared only by exitToMenu, and this ends the run loop.
	 */
	private boolean running = true;

	boolean gameStarted = false;
	/**
	 * All three fonts are the same small proportional font, so the text screens and the menu share
	 * one size.
	 */
	public Font menuFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_SMALL), smallFont = Font.getFont(
			Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL),
			largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
	private VolumeControl menuVolumeControl, bgVolumeControl;

	private int langCursor;

	/**
	 * Set by each drawWrappedText call. lineCount and visibleLines decide when the scroll arrows
	 * show and how far scrollOffset may go. scrollOffset counts whole lines.
	 */
	private String[] wrappedLines;
	private int lineCount;
	private int scrollOffset, visibleLines;

	public GameScreen() {
		// GameCanvas with false keeps key events flowing to keyPressed and keyReleased.
		// Full-screen mode must be set before getWidth is read, so the sizes below cover the whole
		// display.
		super(false);
		setFullScreenMode(true);

		screenWidth = getWidth();
		// With exactly one language file found, its texts are already loaded and the language
		// screen is skipped for the logo.
		detectLanguages();
		if (langCount == 1) {
			state = 12;
		} else {
			state = 11;
		}
		
		saveStore = new RecordStoreHelper();
		records = new Vector();

		loadImages();
		loadAssets();

		try {
			BitmapFont bf = new BitmapFont(Image.createImage("/lan/font_bigB.png"), "1234567890", 0);
		} catch (Exception e) {
		}
		// The readRecords result replaces the empty Vector made above, so records must not be left
		// null for the size checks in paint and keyPressed.
		if (saveStore != null && records != null) {
			saveStore.open("SampleGame");
			records = saveStore.readRecords();
			saveStore.close();
		}
		
		
		// Saved records hold score, lives and saved count in elements 0, 1 and 2, so a
		// non-empty record must have all three.
		if (records != null && records.size() > 0) {
			// Elements are parsed with Integer.parseInt. A non-numeric element throws out of the
			// constructor.
			score = Integer.parseInt(records.elementAt(0).toString());
			lives = Integer.parseInt(records.elementAt(1).toString());
			savedCount = Integer.parseInt(records.elementAt(2).toString());
				// continue
			if (lives > 0) {
				menuIndex = 1;
			} else {
				menuIndex = 2;
			}
		} else {
			//new
			menuIndex = 2;
		}
		// The thread starts last so that images, texts and menu state exist before run first
		// paints. run sets state again from langCount before looping.
		initMenu();
		Thread t = new Thread(this);
		t.start();
		System.out.println("constructor=========");
	}

	/**
	 * Reads 26 strings in DataInputStream modified-UTF format. If the stream is missing or ends
	 * early, the exception is swallowed and the slots not yet read keep their earlier values.
	 */
	private void loadTexts(final String path) {
		try {
			InputStream is = getClass().getResourceAsStream(path);
			DataInputStream dis = new DataInputStream(
					is);
			for (int i = 0; i < texts.length; i++) {
				GameScreen.texts[i] = dis.readUTF();
			}
			dis.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Probes five langFiles positions by reading one byte from each. Any failure, including a
	 * position past the end of langFiles, counts as absent and is skipped, so found positions are
	 * packed into langIndexes in order.
	 */
	private void detectLanguages() {
		int i;
		for (i = 0; i < 5; i++) {
			try {
				InputStream is = getClass().getResourceAsStream(langFiles[i]);
				is.read();
				is.close();
			} catch (Exception ex) {

				continue;
			}
			langIndexes[langCount] = i;
			langCount++;
		}
		if (langCount == 1) {
			loadTexts(langFiles[langIndexes[0]]);
		}
	}

	/**
	 * Draws one row per found language, 30 px apart from a quarter of the height. The icon uses
	 * the row number while the name uses langIndexes, and the highlight image is centred on row
	 * langCursor.
	 */
	private void drawLanguageMenu(final Graphics g) {
		try {
			final String[] languageNames = { "English", "Deutsch", "Español", "Italiano", "Français"};
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
					Font.SIZE_LARGE));
			g.setColor(0x000000);
			int i;
			for (i = 0; i < langCount; i++) {
				g.drawImage(Image.createImage("/langIcons/icon" + i + ".png"),
						screenWidth / 2 - 50, getHeight() / 4 + (i * 30), Graphics.HCENTER | Graphics.TOP);
				g.setColor(0xffffff);
				drawWrappedText(g, languageNames[langIndexes[i]], menuFont, getWidth() / 2, getHeight() / 4 + (i * 30), 0, 0xffffff, Graphics.HCENTER | Graphics.TOP);
			}
			g.drawImage(Image.createImage("/menuRect.png"), getWidth() / 2,
					getHeight() / 4 + langCursor * 30 + 10, Graphics.HCENTER | Graphics.VCENTER);
		} catch (Exception e) {
		}
	}

	/**
	 * Everything loads in one try, so a failure skips the loads after it and leaves those fields
	 * null.
	 */
	private void loadImages() {
		try {
			final Image up = Image.createImage("/up.png");
			final Image dwn = Image.createImage("/down.png");

			leftArrow = Image.createImage("/left.png");
			rightArrow = Image.createImage("/right.png");

			fireButton = Image.createImage("/fire1.png");
			menuBackground = Image.createImage("/menu.png");
			// 2 * 7 = 14 images: the plain row images followed by the selected-row images.
			for (int m = 0; m < 2 * menuLabels.length; m++) {
				menuItemImages[m] = Image.createImage("/menu/t" + m + ".png");
			}
			upArrow = new Sprite(up, up.getWidth(), up.getHeight());
			downArrow = new Sprite(dwn, dwn.getWidth(), dwn.getHeight());

			// Both arrows are centred horizontally using the up arrow's width. Their positions
			// also serve as pointer hit boxes on the help and about screens.
			upArrow.setPosition(getWidth() / 2 - upArrow.getWidth() / 2,
					controlYOffset);
			downArrow.setPosition(getWidth() / 2 - upArrow.getWidth() / 2,
					getHeight() - controlYOffset);
			volumeEmptyImage = Image.createImage("/vol0.png");
			volumeFullImage = Image.createImage("/vol1.png");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds and realizes a looping MIDI player but does not start it. Callers start or stop it by
	 * musicEnabled. Each call replaces menuPlayer without closing the previous one.
	 */
	public final void playMenuMusic(String mname) {
		final InputStream is = getClass().getResourceAsStream("/sound/" + mname);
		try {
			menuPlayer = Manager.createPlayer(is, "audio/midi");
			menuPlayer.realize();
			menuPlayer.setLoopCount(-1);
			menuVolumeControl = (VolumeControl) menuPlayer
					.getControl("VolumeControl");
			menuVolumeControl.setLevel(volumeLevel * 20);
		} catch (MediaException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public final void playBgMusic(String mname) {
		final InputStream is = getClass().getResourceAsStream("/sound/" + mname);
		try {
			bgPlayer = Manager.createPlayer(is, "audio/midi");
			bgPlayer.realize();
			bgPlayer.setLoopCount(-1);
			bgVolumeControl = (VolumeControl) bgPlayer.getControl("VolumeControl");
			bgVolumeControl.setLevel(volumeLevel * 20);
		} catch (MediaException ex) {
			ex.printStackTrace();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Wraps text to the width right of x and draws it from y, scrolled by scrollOffset lines and
	 * clipped so nothing is drawn below getHeight() - bottom. It also stores lineCount and
	 * visibleLines, which the scroll arrows and keys read after the call, so it must run first in
	 * each paint.
	 */
	public final void drawWrappedText(Graphics g, String text, Font font, int x, int y, int bottom, int color, int pos) {
		try {
			String in = text;
			// Wrap width j. If x is the screen width, j is 0 and the division below throws, and
			// the catch draws nothing.
			int j = getWidth() - x;

			int inLen = in.length();
			// First guess at the line count, grown later if needed. A 600 px text with j = 200
			// gives 600 / 200 * 3 = 9 slots, and anything under 5 is raised to 5.
			int expectedLineCount = font.stringWidth(in) / j * 3;
			if (expectedLineCount < 5) {
				expectedLineCount = 5;
			}
			String[] out = new String[expectedLineCount];

			// tmpInStart is the start of the current line, cutStr the current break position
			int tmpInStart = 0, nextSpaceIndex = 0, cutStr, newLineIndex, tmpOutLen = 0;
			boolean hyphenAdded = false;
			cutStr = 0;
			// '&' marks a forced line break
			newLineIndex = in.indexOf('&');
			if (-1 == newLineIndex) {
				newLineIndex = inLen;
			}

			do {
				// cutStr steps to the next space, the candidate break. The search starts at cutStr
				// + 1, so a space at index 0 is never a break.
				cutStr = in.indexOf(' ', cutStr + 1);
				if (-1 == cutStr) {
					cutStr = inLen;
				} else {
					// nextSpaceIndex marks the end of the word after the break, or an earlier '&',
					// so the width test asks whether that word still fits on the line.
					nextSpaceIndex = in.indexOf(' ', cutStr + 1);
					if (-1 == nextSpaceIndex) {
						nextSpaceIndex = inLen;
					}
					if (newLineIndex != inLen) {
						int n = in.indexOf('&', cutStr + 1);
						if (n < nextSpaceIndex) {
							nextSpaceIndex = n;
						}
					}
				}
				// A break that reaches the pending '&' or the end of text is forced. The last line
				// always ends here, because newLineIndex defaults to inLen. For "a b", the width
				// test skips the space at 1, then cutStr becomes 3 and the forced break emits "a
				// b". hyphenAdded here flags this forced break.
				if (newLineIndex <= cutStr) {
					cutStr = newLineIndex;
					newLineIndex = in.indexOf('&', newLineIndex + 1);
					if (-1 == newLineIndex) {
						newLineIndex = inLen;
					}
					hyphenAdded = true;
				}
				// wrap words

				if (hyphenAdded
						|| j < font.substringWidth(in, tmpInStart, nextSpaceIndex
								- tmpInStart)) {
					// A line is emitted when the break is forced or when the next word would
					// overflow j.
					hyphenAdded = false;
					// wrap hyphenated words

					if (j < font.substringWidth(in, tmpInStart, cutStr - tmpInStart)) {
						// Even the text up to cutStr is too wide. The loop steps back one
						// character at a time until the piece fits within j - 10, leaving room for
						// the appended "-".
						int tmpOutSize = cutStr;
						do {
							--tmpOutSize;
						} while (j - 10 < font.substringWidth(in, tmpInStart,
								tmpOutSize - tmpInStart));

						out[tmpOutLen] = in.substring(tmpInStart, tmpOutSize)
								+ "-";
						// Set one before the split point, so cutStr++ below starts the next line
						// at the first character not yet emitted.
						cutStr = tmpOutSize - 1;
					} else {
						out[tmpOutLen] = in
								.substring(tmpInStart, cutStr);
					}

					// When out is full, its contents move to a buffer twice the size, so 5 slots
					// become 10.
					if (++tmpOutLen >= expectedLineCount) {
						String[] tmpOut = new String[expectedLineCount];
						System.arraycopy(out, 0, tmpOut, 0, expectedLineCount);
						expectedLineCount += expectedLineCount;
						out = new String[expectedLineCount];
						System.arraycopy(tmpOut, 0, out, 0, tmpOut.length);
					}
					// Skips the space or '&' at the break so that it begins no line.
					cutStr++;
					tmpInStart = cutStr;
				}
			} while (cutStr < inLen);

			// Trims out to the lines actually produced.
			String[] tmpOut = new String[tmpOutLen];
			System.arraycopy(out, 0, tmpOut, 0, tmpOutLen);
			///end of wrap text
			wrappedLines = tmpOut;
			lineCount = wrappedLines.length;
			// Counts whole font heights between y and the bottom margin. Lines are then placed
			// font height + 1 apart, shifted up by scrollOffset lines.
			visibleLines = ((getHeight() - y - bottom) / font.getHeight());
			///drawWrappedLines
			int sy = ((scrollOffset * (font.getHeight() + 1)));

			drawLines(g, y, getHeight() - bottom, font, wrappedLines, color, x,
					y - sy, pos);

		} catch (Exception e) {
		}
	}

	/**
	 * Draws each line whose top lies in [clipY1, clipY2) and skips the rest while still advancing
	 * y, so scrolled-off lines take their space. It returns the y below the last line.
	 */
	private static int drawLines(Graphics g, int clipY1, int clipY2, Font f,
			String[] lines, int color, int x, int y, int pos) {
		int lineHeight = f.getHeight() + 1;
		final int la = lines.length;

		for (int i = 0; i < la; i++) {
			if (clipY1 <= y && y < clipY2) {
				g.setFont(f);
				g.setColor(color);
				g.drawString(lines[i], x,y, pos);
			}

			y += lineHeight;
		}

		return y;
	}

	/**
	 * Builds a new game player on every call, then starts it only if music is enabled.
	 */
	public final void startBgMusic() {
		try {
			playBgMusic("bg.mid");
			if (musicEnabled) {
				if (bgPlayer != null) {
					bgPlayer.start();
				}
			} else {
				if (bgPlayer != null) {
					bgPlayer.stop();
				}
			}
		} catch (MediaException ex) {
			ex.printStackTrace();

		}
	}

	/**
	 * Closes and nulls the player so later null checks skip it and the next screen builds a new
	 * one.
	 */
	public final void stopMenuMusic() {
		try {
			if (menuPlayer != null) {
				menuPlayer.stop();

				menuPlayer.close();
				menuPlayer = null;
			}
		} catch (MediaException ex) {
			ex.printStackTrace();

		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	public final void stopBgMusic() {
		try {
			if (bgPlayer != null) {
				bgPlayer.stop();

				bgPlayer.close();
				bgPlayer = null;
			}
		} catch (MediaException ex) {
			ex.printStackTrace();

		} catch (Exception ex) {
			ex.printStackTrace();

		}

	}

	public abstract void startGame();

	public abstract void advanceTurn();

	public abstract void loadAssets();

	abstract void saveState();

	abstract void startTimer();

	abstract void restoreState();

	abstract void drawGameOver(Graphics g);

	abstract void saveProgress();

	abstract void loadScores();

	abstract void saveHighScore();

	abstract void renderWorld(Graphics g);

	abstract void initMenu();

	abstract void finishGame();

	abstract void releaseResources();

	abstract void drawFrame(Graphics g);

	abstract void onKeyPressed(int key);

	abstract void advanceFrame();

	abstract void onKeyReleased(int key);

	abstract void onPointerPressed(int x, int y);

	abstract void onPointerReleased(int x, int y);

	/**
	 * Draws the current state and starts the next repaint on several screens, so those screens
	 * redraw continuously. State 1 and state 7 perform actions instead of drawing.
	 */
	public void paint(final Graphics g) {

		switch (state) {

		// State 1 lasts for one paint. It restores the paused game or starts a new one, then moves
		// to play (state 2) and starts the tick timer.
		case 1: {
			exitPending = false;
			stopMenuMusic();
			if (gameStarted) {
				startBgMusic();
			}
			// runHalted means a run was halted to the menu. restoreState resumes it. Otherwise a
			// fresh game starts, and gameStarted also gates the exit prompt in keyPressed.
			if (runHalted) {
				restoreState();
				runHalted = false;
				
			} else {
				gameStarted = true;
				startGame();
				System.out.println("continue rms read====" + savedCount);
			}
			state = 2;
			startTimer();
		}
			break;
		case 2: {
			// Draws the GameCanvas offscreen buffer, which the run loop fills, before any overlay.
			super.paint(g);
			// Exit prompt: the halted world, the overlay image and text 8.
			if (exitPending && runHalted) {
				try {
					renderWorld(g);
					g.setColor(0xffffff);
					g.drawImage(overlayImage,
							getWidth() / 2,
							getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
					drawWrappedText(g, texts[8], smallFont, getWidth() / 2, getHeight() / 2, 0, textColor, Graphics.HCENTER | Graphics.TOP);
					repaint();
				} catch (Exception e) {
				}
			}

			if (paused) {
				drawPauseOverlay(g);
			}
			// Game-over view: halted with no prompt and no pause.
			if (runHalted && !exitPending && !paused) {
				renderWorld(g);
				drawGameOver(g);
				repaint();
				
			}
		}

			break;

		case 3: {
			//////////////help
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());
			try {
				g.drawImage(Image.createImage("/helpBg.png"),
						getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(
						Image.createImage("/help.png"),
						getWidth() / 2, 0, Graphics.HCENTER | Graphics.TOP);
				drawWrappedText(g,  texts[14], largeFont, 20, getHeight() / 5, 50,  0xffffff, Graphics.LEFT | Graphics.TOP);
				// The up arrow shows once the text has scrolled. The down arrow shows while lines
				// remain below, using the lineCount and visibleLines just set by drawWrappedText.
				if (scrollOffset > 0) {
					upArrow.paint(g);
				}
				if (scrollOffset < lineCount - visibleLines) {
					downArrow.paint(g);
				}
				g.drawImage(fireButton, getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
				repaint();
			} catch (Exception e) {
			}

		}
			break;
		case 4: {
			////////////sound
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());
			try {
				g.setColor(0x000000);
				drawWrappedText(g,  texts[4], menuFont, getWidth() / 2, menuSpacing, 0, 0xffffff, Graphics.HCENTER | Graphics.TOP);
				g.drawImage(Image.createImage("/helpBg.png"),
						getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(Image.createImage("/sound.png"),
						getWidth() / 2, 30, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(Image.createImage("/vol.png"),
						getWidth() / 2 - volumeEmptyImage.getWidth() / 2,
						getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(volumeEmptyImage,
						getWidth() / 2 + volumeEmptyImage.getWidth() / 3,
						getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(Image.createImage("/right.png"), getWidth(),
						getHeight() / 2, Graphics.RIGHT | Graphics.VCENTER);
				g.drawImage(Image.createImage("/left.png"), 0,
						getHeight() / 2, Graphics.LEFT | Graphics.VCENTER);

				g.drawImage(fireButton, getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
				// The clip narrows to 16 * volumeLevel pixels, so the full bar drawn next covers
				// the empty bar only that far. At level 5 it is 80 px, and at level 0 nothing
				// covers it.
				g.setClip(getWidth() / 2 - volumeEmptyImage.getWidth() / 5,
						getHeight() / 2 - 25, 16 * volumeLevel, 55);
				g.drawImage(volumeFullImage,
						getWidth() / 2 + volumeEmptyImage.getWidth() / 3,
						getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				repaint();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
			break;

		case 5: {
			/////best score
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());
			try {
				g.drawImage(Image.createImage("/helpBg.png"),
						getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(
						Image.createImage("/bestScore.png"),
						getWidth() / 2, 30, Graphics.HCENTER | Graphics.VCENTER);
				//let us see the score from rms
				loadScores();
				g.setColor(0xffffff);
				g.setFont(menuFont);
				// scores is refilled by loadScores on every paint and emptied after drawing; an
				// empty list shows "000000".
				if (scores.size() == 0) {
					g.drawString("000000", getWidth() / 2, getHeight() / 2,
							Graphics.HCENTER | Graphics.BOTTOM);
				} else {
					if (scores.size() > 0) {
						g.drawString(scores.elementAt(0).toString(),
								getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
					}
				}
			
				scores.removeAllElements();
				g.drawImage(fireButton, getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
			break;
		case 6: {
			// about
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());
			try {
				g
						.drawImage(Image.createImage("/helpBg.png"),
								getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				g
						.drawImage(
								Image.createImage("/about.png"),
								getWidth() / 2, 0, Graphics.HCENTER | Graphics.TOP);
				drawWrappedText(g,  texts[16], largeFont, 20, getHeight() / 5, 50,  0xffffff, Graphics.LEFT | Graphics.TOP);
				if (scrollOffset > 0) {
					upArrow.paint(g);
				}
				if (scrollOffset < lineCount - visibleLines) {
					downArrow.paint(g);
				}
				g.drawImage(fireButton, getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
			} catch (Exception e) {
			}

		}

			break;

		// The pause overlay takes priority over drawGameOver in this state.
		case 10: {

			if (paused) {
				drawPauseOverlay(g);

			} else {

				drawGameOver(g);

			}
		}

			break;

		case 7: {
			// Reached from the menu's seventh row. It saves if Continue was selected and ends the
			// run loop.
			exitToMenu();

		}
			break;
		case 8: {
			// Rebuilds the menu music once per menu visit.
			if (menuInitialized == 0) {
				stopBgMusic();
				try {
					playMenuMusic("menu.mid");
					if (musicEnabled) {
						if (menuPlayer != null) {
							menuPlayer.start();
						}
					} else {
						if (menuPlayer != null) {
							menuPlayer.stop();
						}
					}
				} catch (MediaException ex) {
					ex.printStackTrace();
				}

				menuInitialized = 1;
			}
			try {
				frameTick = 0;
				g.setColor(0x000000);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.drawImage(menuBackground, 0, 0, 0x00);

				// Rows are centred and spaced 26 px apart, starting below a third of the height by
				// one row image.
				menuX = getWidth() / 2;
				menuY = getHeight() / 3 + menuItemImages[0].getHeight();
				menuItemWidth = menuItemImages[0].getWidth();

					// menuIndex 0, from a pointer miss or an unset value, becomes the first
					// selectable row: 1 with Continue, 2 without. menuHasContinue still holds the
					// value from the previous paint.
					if (menuHasContinue) {
						if (menuIndex == 0) {
							menuIndex = 1;
						}
					} else {
						if (menuIndex == 0) {
							menuIndex = 2;
						}
					}

				// Continue is offered while a run is halted or the saved record still has
				// lives. Otherwise the first image row is not drawn and selection starts at row 2. Row
				// i is menuIndex i + 1, and the selected row is drawn with its second image.
				if (runHalted || (records.size() > 0 && lives > 0)) {
					///if we have continue
					menuHasContinue = true;
					int i = 0;
					while (i < menuLabels.length) {
						g.drawImage(menuItemImages[i + 1 == menuIndex ? i + menuLabels.length : i], menuX, menuY
								+ menuSpacing * i, Graphics.HCENTER | Graphics.TOP);
						i++;
					}
				} else {
					menuHasContinue = false;
					int i = 1;
					while (i < menuLabels.length) {
						g.drawImage(menuItemImages[i + 1 == menuIndex ? i + menuLabels.length : i], menuX, menuY
								+ menuSpacing * i, Graphics.HCENTER | Graphics.TOP);
						i++;
					}
				}
				repaint();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		}
		// States 12 and 9 only draw. The run loop times them and moves on.
		case 9: {// splash
			g.setColor(0xffffff);
			g.fillRect(0, 0, getWidth(), getHeight());
			try {
				g.drawImage(Image.createImage("/splash.png"), 0, 0, 0x00);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;

		}
		case 11:// language
		{
			drawLanguageMenu(g);
		}
			break;

		case 12: {// logo
			g.setColor(0xffffff);
			g.fillRect(0, 0, getWidth(), getHeight());
			try {
				g.drawImage(Image.createImage("/logo.png"), getWidth() / 2,
						getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;

		}

		}
	}

	/**
	 * Draws the world, the overlay, text 7, and the two softkey labels in the bottom corners that
	 * the pointer handler tests as resume (left) and exit (right).
	 */
	private void drawPauseOverlay(Graphics g) {
		try {
			if (exitPending || paused) {
				renderWorld(g);
			}
			g.drawImage(overlayImage,getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			drawWrappedText(g, texts[7], smallFont, getWidth() / 2, getHeight() / 2, 0, textColor, Graphics.HCENTER | Graphics.TOP);
			g.setFont(smallFont);
			g.setColor(textColor);
			g.drawString(texts[19], 0, getHeight() - menuFont.getHeight(), Graphics.LEFT | Graphics.TOP);
			g.drawString(texts[18], getWidth(), getHeight() - menuFont.getHeight(), Graphics.RIGHT | Graphics.TOP);
			
			repaint();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Stops both players, saves if menuIndex is 1, releases resources and clears running so the
	 * run loop ends, then calls finishGame.
	 */
	private void exitToMenu() {
		try {
			stopMenuMusic();

			stopBgMusic();
			
			if (menuIndex == 1) {
				//continue = 1
				saveProgress();
			}
			releaseResources();
			running = false;
			finishGame();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Called when the canvas is hidden. A running game becomes paused and is saved, and both
	 * players are stopped and closed. menuInitialized is reset, so the menu restarts its music on
	 * return.
	 */
	public void hideNotify() {
		try {
			if (state == 10) {
				saveHighScore();
				saveProgress();
				paused = true;
			}
			if (state == 2) {
				paused = true;

				saveProgress();
				releaseResources();
			}
			if (menuPlayer != null) {
				stopMenuMusic();
			}
			if (bgPlayer != null) {
				stopBgMusic();
			}
			menuInitialized = 0;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
    
	/**
	 * The first block handles language choice and the star and pound keys in play. The switch
	 * below then reads state again, so a key that changed state there also reaches the new state's
	 * case.
	 */
	public void keyPressed(int keyCode) {
		final int action = getGameAction(keyCode);

		try {
			if (state == 11) {
				if (action == Canvas.DOWN) {
					// Keeps langCursor within 0 to langFiles.length - 1. With one file, DOWN and
					// UP both leave it at 0.
					if (langCursor > (langFiles.length - 2)) {
						langCursor = 0;
					} else {
						langCursor++;

					}
				}
				if (action == Canvas.UP) {
					langCursor--;
					if (langCursor < 0) {
						langCursor = langFiles.length - 1;
					}
				}
				if (action == Canvas.FIRE) {
					loadTexts(langFiles[langIndexes[langCursor]]);
					state = 12;
				}
				repaint();
			}
			if (state == 2) {

				// Star resumes from pause, or toggles the exit prompt. Resuming from the prompt
				// restarts the timer.
				if (keyCode == KEY_STAR) {
					if (paused) {
						if (!runHalted) {
							startTimer();
							menuInitialized = 0;
							runHalted = false;
							exitPending = false;
							paused = false;
							repaint();
						} else {
							paused = false;
							repaint();

						}

					} else {
						if (gameStarted) {
							// Entering the prompt halts the run, stops game music and releases
							// resources. Star again takes the branch below.
							if ((!exitPending && !runHalted)) {
								exitPending = true;
								runHalted = true;
								menuInitialized = 0;
								stopBgMusic();
								releaseResources();
								repaint();

							} else if (exitPending) {
								//resume the run
								startTimer();
								exitPending = false;
								runHalted = false;
								repaint();
							}
						}
					}

				}
				// Pound exits from pause. During active play it halts the run and goes to the
				// menu, where runHalted makes Continue available and state 1 later calls
				// restoreState.
				if (keyCode == KEY_POUND) {//exit;losing game state;

					if (paused) {
						exitToMenu();
						repaint();
					} else if (!runHalted && !exitPending && gameStarted) {
						runHalted = true;
						stopBgMusic();
						menuInitialized = 0;
						state = 8;
						repaint();
						releaseResources();
						saveProgress();
						saveState();
					}
				}

			}
		} catch (Exception ex) {
		}
		// The switch for menu, sound and text screens, and for the game-over step while in play.
		switch (state) {

		case 2:
			if (!runHalted) {
				onKeyPressed(keyCode);
			} else if (!paused && !exitPending) {
				if (action == Canvas.FIRE || keyCode == KEY_NUM5) {
					saveHighScore();
					// Out of lives: return to the menu with new game selected and the score reset.
					if (lives <= 0) {
						//menu
						runHalted = false;
						state = 8;
						repaint();
						menuIndex = 2;
						saveProgress();
						menuInitialized = 0;
						score = 0;
						return;
					}
					advanceTurn();
					state = 2;
					repaint();
				}
			}
			break;
		case 3:
			/////scrolling text
			if (action == Canvas.FIRE || keyCode == KEY_NUM5
					|| keyCode == KEY_POUND) {
				//exittomenu
				scrollOffset = 0;
				menuInitialized = 0;
				state = 8;
				repaint();
			}
			// Up scrolls only while scrollOffset and visibleLines are both above zero. Down stops
			// once the last line is visible: with 12 lines and 5 visible, at offset 7.
			if (action == Canvas.UP && visibleLines * scrollOffset > 0) {
				scrollOffset--;
			} else if (action == Canvas.DOWN && scrollOffset < lineCount
					- visibleLines) {
				scrollOffset++;
			}
			repaint();
			break;

		case 4:
			if (action == Canvas.FIRE || keyCode == KEY_POUND) {
				//exittomenu
				menuInitialized = 0;
				state = 8;
				repaint();
			}
			// Left lowers the volume on live players. Reaching 0 disables music and closes both
			// players.
			if (action == Canvas.LEFT) {
				if (volumeLevel > 0) {
					volumeLevel--;
					if (menuPlayer != null) {
						menuVolumeControl.setLevel((volumeLevel) * 20);
					}
					if (bgPlayer != null) {
						bgVolumeControl.setLevel((volumeLevel) * 20);
					}
				}
				if (volumeLevel == 0) {
					musicEnabled = false;
					stopMenuMusic();
					stopBgMusic();
				}
				state = 4;
				repaint();

			} else if (action == Canvas.RIGHT) {
				// Right raises the volume and re-enables music but builds no player. Menu music
				// returns when the menu is repainted, because leaving this screen resets
				// menuInitialized.
				if (volumeLevel < 5) {
					musicEnabled = true;
					volumeLevel++;
					if (menuPlayer != null) {
						menuVolumeControl.setLevel((volumeLevel) * 20);
					}
					if (bgPlayer != null) {
						bgVolumeControl.setLevel((volumeLevel) * 20);
					}
				}
				state = 4;
				repaint();
			}

			break;
		case 5:
			if (action == Canvas.FIRE || keyCode == KEY_NUM5
					|| keyCode == KEY_POUND) {
				//exittomenu
				menuInitialized = 0;
				state = 8;
				repaint();
			}

			break;

		case 6:
			/////scrolling text
			if (action == Canvas.FIRE || keyCode == KEY_NUM5
					|| keyCode == KEY_POUND) {
				//exittomenu
				scrollOffset = 0;
				menuInitialized = 0;
				state = 8;
				repaint();
			}
			if (action == Canvas.UP && visibleLines * scrollOffset > 0) {
				scrollOffset--;
			} else if (action == Canvas.DOWN && scrollOffset < lineCount
					- visibleLines) {
				scrollOffset++;
			}
			repaint();
			break;
		case 8:

			// Selection wraps: from 7 back to 1 with Continue, or to 2 without it.
			if (action == Canvas.DOWN || keyCode == KEY_NUM8) {
				if (runHalted || (records.size() > 0 && lives > 0)) {
					if (menuIndex > menuLabels.length - 1) {
						menuIndex = 1;
					} else {
						menuIndex++;
					}
				} else {
					if (menuIndex > menuLabels.length - 1) {
						menuIndex = 2;
					} else {
						menuIndex++;
					}
				}

			}

			if (action == Canvas.UP || keyCode == KEY_NUM2) {

				// With Continue the lowest row is 1, otherwise 2. Going below it wraps to 7.
				menuIndex--;
				if (runHalted || (records.size() > 0 && lives > 0)) {
					if (menuIndex <= 0) {
						menuIndex = menuLabels.length;
					}
				} else {
					if (menuIndex < 2) {
						menuIndex = menuLabels.length;
					}
				}

			}
			if (action == Canvas.FIRE || keyCode == KEY_NUM5) {

				stopMenuMusic();
				// A new game resets score, lives and stage, starts the tick timer, and sets
				// pendingDraw so the run loop draws its first frame.
				if (menuIndex == 2) {
					stage = 0;
					score = 0;
					lives = 1;
					frameTick = 0;
					menuInitialized = 0;
					gameStarted = false;
					startGame();
					//new continue save
					savedCount = 0;
					startTimer();
					pendingDraw = 1;
					runHalted = false;
				}
				// menuIndex doubles as the next state, so rows 1 to 7 open states 1 to 7.
				state = menuIndex;
			}

			break;
		// Star unpauses, pound exits when paused, and fire goes to the game only when not paused.
		case 10:
			if (keyCode == KEY_STAR && paused) {
				paused = false;
			}
			if (keyCode == KEY_POUND && paused) {
				exitToMenu();
			}
			if (action == Canvas.FIRE || keyCode == KEY_NUM5) {
				if (!paused) {
					onKeyPressed(keyCode);

				}
			}
			break;

		}

	}

	/**
	 * Maps touches to the same actions as keys, often by calling keyPressed with a key code.
	 */
	public void pointerPressed(int x, int y) {
		switch (state) {
		case 2:
			if (!runHalted) {
				onPointerPressed(x, y);
			}
			// Bottom-left area, 1.5 fire-button widths wide and two heights tall, resumes from
			// pause. The mirrored bottom-right area exits.
			if (x < 3 * fireButton.getWidth() / 2 && x > 0 && y > getHeight() - 2 * fireButton.getHeight()
					&& y < getHeight() && paused) {
				startTimer();
				runHalted = false;
				exitPending = false;
				paused = false;
				repaint();
			}
			if (x > getWidth() - 3 * fireButton.getWidth() / 2 && x < getWidth() && y > getHeight() - 2
					* fireButton.getHeight() && y < getHeight() && paused) {
				exitToMenu();

				repaint();
			}
			break;
		case 3:
			// Arrow hit boxes are padded by 10 px. The raw codes -2 and -1 go to keyPressed, which
			// scrolls only if getGameAction maps them to DOWN and UP.
			if (x > downArrow.getX() - 10 && x < downArrow.getX()
					+ downArrow.getWidth() + 10
					&& y > downArrow.getY() - 10
					&& y < downArrow.getY() + downArrow.getHeight() + 10) {
				keyPressed(-2);
			}
			if (x > upArrow.getX() - 10 && x < upArrow.getX() + upArrow.getWidth() + 10
					&& y > upArrow.getY() - 10 && y < upArrow.getY() + upArrow.getHeight() + 10) {
				keyPressed(-1);
			}

			if (x > getWidth() - 3 * fireButton.getWidth() / 2 && x < getWidth() && y > getHeight() - 2
					* fireButton.getHeight() && y < getHeight()) {
				keyPressed(KEY_NUM5);
			}
			break;
		// Touches near the left or right edge at mid height send KEY_NUM4 or KEY_NUM6, which
		// keyPressed treats as LEFT or RIGHT through getGameAction.
		case 4:
			/// music
			if (x > 0 && x < leftArrow.getWidth()+40 && y > getHeight() / 2 - 40 && y < getHeight() / 2
					+ 40) {

				keyPressed(KEY_NUM4);
			}
			if (x > getWidth() - rightArrow.getWidth()-40 && x < getWidth()
					&& y > getHeight() / 2 - 40 && y < getHeight() / 2 + 40) {
				keyPressed(KEY_NUM6);
				return;
			}
			// The fire corner returns to the menu directly, without calling keyPressed.
			if (x > getWidth() - 2
					* fireButton.getWidth() && x < getWidth() && y > getHeight() - 2
					* fireButton.getHeight() && y < getHeight()) {
				//exittomenu
				menuInitialized = 0;
				state = 8;

			}
			break;
		case 5:
			if (x > getWidth() - 2
					* fireButton.getWidth() && x < getWidth() && y > getHeight() - 2
					* fireButton.getHeight() && y < getHeight()) {
				//exittomenu
				keyPressed(KEY_NUM5);

			}
			break;
		case 6:
			if (x > downArrow.getX() - 10 && x < downArrow.getX()
					+ downArrow.getWidth() + 10
					&& y > downArrow.getY() - 10
					&& y < downArrow.getY() + downArrow.getHeight() + 10) {
				keyPressed(-2);
			}
			if (x > upArrow.getX() - 10 && x < upArrow.getX() + upArrow.getWidth() + 10
					&& y > upArrow.getY() - 10 && y < upArrow.getY() + upArrow.getHeight() + 10) {
				keyPressed(-1);
			}

			if (x > getWidth() - 3
					* fireButton.getWidth() / 2 && x < getWidth() && y > getHeight() - 2
					* fireButton.getHeight() && y < getHeight()) {
				keyPressed(KEY_NUM5);
			}
			break;
		case 8:
			// Each row's hit band is one row image plus 1 px tall, at the 26 px row spacing.
			int menuRectY = menuItemImages[0].getHeight() + 1;

			if (menuHasContinue && x >= menuX - menuItemWidth / 2 && x < menuX + menuItemWidth / 2 && y >= menuY
					&& y < menuY + menuRectY) {
				//continue
				menuIndex = 1;

			} else if (x >= menuX - menuItemWidth / 2 && x < menuX + menuItemWidth / 2 && y >= menuY + menuSpacing
					&& y <= menuY + menuRectY + menuSpacing) {
				menuIndex = 2;
			} else if (x >= menuX - menuItemWidth / 2 && x < menuX + menuItemWidth / 2 && y >= menuY + 2 *
					menuSpacing
					&& y < menuY + menuRectY + 2 * menuSpacing) {
				menuIndex = 3;
			} else if (x >= menuX - menuItemWidth / 2 && x < menuX + menuItemWidth / 2 && y >= menuY + 3 *
					menuSpacing
					&& y < menuY + menuRectY + 3 * menuSpacing) {
				menuIndex = 4;
			} else if (x >= menuX - menuItemWidth / 2 && x < menuX + menuItemWidth / 2 && y >= menuY + 4 *
					menuSpacing
					&& y < menuY + menuRectY + 4 * menuSpacing) {
				menuIndex = 5;
			} else if (x >= menuX - menuItemWidth / 2 && x < menuX + menuItemWidth / 2 && y >= menuY + 5 *
					menuSpacing
					&& y < menuY + menuRectY + 5 * menuSpacing) {
				menuIndex = 6;
			} else if (x >= menuX - menuItemWidth / 2 && x < menuX + menuItemWidth / 2 && y >= menuY + 6 *
					menuSpacing
					&& y < menuY + menuRectY + 6 * menuSpacing) {
				menuIndex = 7;
			} else {
				// A miss sets menuIndex to 0, which the next menu paint turns into the default
				// row.
				menuIndex = 0;
			}

			if (menuIndex > 0) {
				System.out.println("menu count======" + menuIndex);

				// New game goes through keyPressed for the reset path. The other rows set state
				// directly.
				if (menuIndex == 2) {
					keyPressed(KEY_NUM5);
				} else {
					state = menuIndex;
				}
				stopMenuMusic();

			}

			break;

		case 11:
			if (x >= 20 && x < getWidth() && y >= getHeight() / 4 && y < (getHeight() / 4) + 1
					* menuSpacing) {
				// lang1
				langCursor = 0;

			} else if (x >= 20 && x < getWidth() && y >= (getHeight() / 4) + 1 * menuSpacing && y <
					(getHeight() / 4) + 2
							* menuSpacing) {
				// lang2
				langCursor = 1;

			} else if (x >= 20 && x < getWidth() && y >= (getHeight() / 4) + 2 * menuSpacing && y <
					(getHeight() / 4) + 3
							* menuSpacing) {
				// lang3
				langCursor = 2;

			} else if (x >= 20 && x < getWidth() && y >= (getHeight() / 4) + 3 * menuSpacing && y <
					(getHeight() / 4) + 4
							* menuSpacing) {
				// lang4
				langCursor = 3;

			} else if (x >= 20 && x < getWidth() && y >= (getHeight() / 4) + 4 * menuSpacing && y <
					(getHeight() / 4) + 5
							* menuSpacing) {
				// lang5
				langCursor = 4;

			} else {
				// 9 marks a miss and fails the range check below.
				langCursor = 9;
			}
			if (langCursor >= 0 && langCursor <= 4) {
				loadTexts(langFiles[langIndexes[langCursor]]);
				state = 12;
				repaint();
				return;
			}
			break;
		}
	}

	/**
	 * Only play uses releases. In the game-over view, a tap between twice the arrow height and
	 * three quarters of the screen acts like fire in keyPressed.
	 */
	protected void pointerReleased(int x, int y) {
		if (state == 2) {
			if (!runHalted) {
				onPointerReleased(x, y);
			} else {
				if (!paused && !exitPending) {
					if (x > 0 && x < getWidth()) {
						if (y > 2 * downArrow.getHeight()
								&& y < 3 * getHeight() / 4) {

							saveHighScore();
							if (lives <= 0) {
								//menu
								runHalted = false;
								menuInitialized = 0;
								state = 8;
								repaint();
								menuIndex = 2;
								saveProgress();
								menuInitialized = 0;
								score = 0;
								return;
							}
							advanceTurn();
							state = 2;
							repaint();

						}
					}
				}
			}
		}

	}

	/**
	 * Interruptions are printed and the sleep is cut short.
	 */
	private static void sleepMs(final int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Background loop. Logo shows 3.5 s and splash 2.5 s before the menu. In play, each pending
	 * frame is drawn to the offscreen buffer, the game is advanced, and the buffer is flushed.
	 */
	public void run() {
		// getGraphics returns the GameCanvas offscreen buffer, which flushGraphics shows.
		final Graphics g = getGraphics();
		if (langCount == 1) {
			state = 12;
		} else {
			state = 11;
		}
		while (running) {
			if (state == 12) {
				sleepMs(3500);
				state = 9;
				repaint();
			}
			if (state == 9) {
				sleepMs(2500);

				state = 8;
				repaint();
			}
			if (state == 10) {
				repaint();
			}

			if (state == 2) {
				if (!runHalted) {
					// Frame count, drawing and advancing happen only when pendingDraw was set
					// since the last frame.
					if (pendingDraw > 0) {
						frameTick++;
						pendingDraw = 0;
						drawFrame(g);
						advanceFrame();
						flushGraphics();
					}
				}
				// Halted views are redrawn from this thread as well as from paint.
				if (runHalted && (!exitPending && !paused)) {
					renderWorld(g);
					drawGameOver(g);
					repaint();
				}
				if (runHalted && paused) {
					drawPauseOverlay(g);
					repaint();
				}
			}
		}
	}

	/**
	 * Releases reach the game only while it is not halted.
	 */
	protected void keyReleased(int keyCode) {
		switch (state) {
		case 2:
			if (!runHalted) {
				onKeyReleased(keyCode);
			}
			break;
		}

	}

	/**
	 * Repeats are ignored, so a held key acts once through keyPressed.
	 */
	protected void keyRepeated(int keyCode) {
	}
}
