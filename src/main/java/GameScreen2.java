/*
 * Runs one endless-runner play screen on a MIDP canvas. drawFrame is the per-tick step: it applies
 * death, jump and fall motion, then calls scrollWorld to slide the two leapfrogging ground
 * segments, their obstacles and the coins left, then tests pickups, obstacle hits and ground
 * contact, and ends with renderWorld. Key and pointer handlers set flags such as jumpHeld,
 * downHeld and shootMode, which the next drawFrame reads. loadAssets must run before startGame,
 * because startGame builds every sprite from the loaded images and resets the run state. Score,
 * lives and savedCount pass through the SampleGame record store, the best score through the
 * HighScore store, and sprite positions through saveState and restoreState.
 */
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Most run state (score, lives, state, stage, savedCount, saveStore, the flags and fonts) lives in
 * GameScreen and is read and written here through super or directly.
 */
public final class GameScreen2 extends GameScreen {
	/**
	 * Kept only so finishGame can destroy and notify the MIDlet.
	 */
	private EMidlet midlet;
	/**
	 * Split 4 columns by 3 rows into 12 frames. drawFrame uses frames 0 to 7 for running, 8 and 9
	 * for the jump, 10 for falling and 11 for sliding.
	 */
	private Image manImage;
	/**
	 * manB1Image and manM1Image are both cut into 6 equal frames side by side. The companion
	 * sprites built from them stand for the second and third life.
	 */
	private Image manB1Image;
	private Image manM1Image;
	/**
	 * Cut into 3 frames, so obstacles made from it animate through nextFrame in drawFrame.
	 */
	private Image obstacleBImage;
	/**
	 * A single-frame image. Its width identifies the obstacle that can be slid under, both in the
	 * hit test and in the split-obstacle visibility test.
	 */
	private Image obstacleImage;
	/**
	 * Drawn beside an obstacle that uses obstacleImage, at the same x and resting on the same
	 * ground top.
	 */
	private Image splitObstacleImage;
	/**
	 * Divided by spikeballFrames to get the frame width, so that field must match the sheet's
	 * frame count.
	 */
	private Image spikeballBImage;
	private Image spikeImage;
	/**
	 * Five coin sheets, each cut into 2 frames side by side.
	 */
	private Image coinImages[];
	/**
	 * A full-width single frame. A pickup whose width equals this image's width starts shootMode
	 * instead of scoring.
	 */
	private Image powerImage;
	/**
	 * Both ground sheets hold 2 frames stacked vertically (height / 2). Frame 0 or 1 is chosen by
	 * matching the segment width.
	 */
	private Image blackFramesImage;
	private Image whiteFramesImage;
	private Image blackBgImage;
	/**
	 * Five frames across. Switching manSprite to this sheet drops its frame sequence length to 5,
	 * which is the signal drawFrame and onKeyPressed use to tell the death fall apart from normal
	 * play.
	 */
	private Image manFallImage;
	private Image jumpButtonImage;
	private Image slideButtonImage;
	private Image pressButtonImage;
	/**
	 * These three counters are reset by startGame and not read by the methods here.
	 */
	int stageTicks = 0;
	int elapsedTicks = 0;
	int pauseTicks = 0;
	/**
	 * Advances from 0 up to 5 and is used as the fall-sheet frame while the value is below 5.
	 */
	private int fallFrame = 0;
	private int passedCount = 0;
	/**
	 * Width of the red shoot-mode bar, drawn inside a 50-pixel outline, so 50 fills it.
	 * scrollWorld ends shootMode once the value drops below zero and refills it to 50.
	 */
	int shotTimer = 50;
	/**
	 * Frame count used to slice spikeballBImage both when building a sprite and when matching a
	 * saved width in restoreState.
	 */
	private int spikeballFrames = 3;
	/**
	 * Background x positions captured by saveState and put back by restoreState.
	 */
	private int savedBackgroundX1;
	private int savedBackgroundX2;
	/**
	 * coinX drops by scrollSpeed every scrollWorld call. startGame offsets the first coins by
	 * getWidth() + coinX, and saveState/restoreState reuse coinX and coinY for the first coin's
	 * position.
	 */
	private int coinX = 120;
	private int coinY = 150;
	/**
	 * Vertical step between coin rows. With 16, a respawned coin lands 48, 64 or 80 pixels above
	 * coinBaseY.
	 */
	private int coinSpacing = 16;
	/**
	 * Running frame index. It wraps from 8 back to 0, so only run frames 0 to 7 show.
	 */
	private int runFrame;
	int bonusTicks = 0;
	/**
	 * While falling, the man descends only when jumpTicks is at least slideLimit. Losing ground
	 * sets jumpTicks to this value, so a fall off a ledge always descends.
	 */
	private int slideLimit = 2;
	/**
	 * Once above 2, renderWorld hides the "+100" popup and resets the counter.
	 */
	int popupTimer = 0;
	/**
	 * The restore message is drawn while this counter is below 30.
	 */
	int messageTimer = 0;
	/**
	 * The hit message is drawn while this counter is below 30, then hidden and reset.
	 */
	int hitMessageTimer = 0;
	/**
	 * Stage thresholds that widen the ground choices in scrollWorld. startGame sets them to 100,
	 * 500 and 1000.
	 */
	private int speedThreshold1 = 0;
	private int speedThreshold2 = 0;
	private int speedThreshold3 = 0;
	/**
	 * Fill colours of the top and bottom ground rectangles drawn in renderWorld.
	 */
	private int topBarColor = 0x593000;
	private int bottomBarColor = 0x593000;
	/**
	 * Score band edges that select the obstacle kind on respawn. startGame sets them to 500, 1500,
	 * 3000, 4000 and 5000; below levelScore1 no respawned obstacle is shown.
	 */
	private int levelScore1 = 0;
	private int levelScore2 = 0;
	private int levelScore3 = 0;
	private int levelScore4 = 0;
	private int levelScore5 = 0;
	/**
	 * Pixels the world moves left per tick. startGame sets 15, advanceFrame adds 1 at each stage
	 * milestone, and advanceTurn sets 20.
	 */
	private int scrollSpeed = 1;
	/**
	 * Start positions for the man and his companions. saveState overwrites them with the current
	 * positions so restoreState can place the rebuilt sprites there.
	 */
	private int manStartX = 15;
	private int manStartY;
	private int manB1StartX = 15;
	private int manM1StartX;
	/**
	 * Number of coins the pickup, paint and animation loops visit. startGame sets it to 1 while
	 * creating five coin sprites, so only the first coin is painted and collected, while
	 * scrollWorld moves all five.
	 */
	private int coinCount = 5;
	/**
	 * startGame sets this to 2. Slot 0 is the obstacle on the top ground segment and slot 1 the
	 * one on the bottom ground segment.
	 */
	private int obstacleSlots = 1;
	/**
	 * When a coin respawns with this above 200, it becomes a power pickup and the counter
	 * restarts. It also restarts when the rocket leaves the screen.
	 */
	int powerSpawnTimer = 0;
	int stateDelay = 0;
	/**
	 * drawFrame turns stomps into 10 points: any stomp counts in shootMode, otherwise only more
	 * than 3 do.
	 */
	int stompCount = 0;
	int eventCounter = 0;
	/**
	 * Vertical pixels per tick for jumping, falling and sinking. Jumps and falls move one pixel at
	 * a time up to this count so the bound checks run at each pixel.
	 */
	private int moveStep = 0;
	int slideTicks = 0;
	/**
	 * Ticks since the jump began. Below 2 the man shows frame 8, after that frame 9.
	 */
	private int jumpTicks = 0;
	private int manB1StartY;
	private int manM1StartY;
	/**
	 * Width, position and 0/1 visibility of both obstacles, captured by saveState. Width is what
	 * restoreState uses to choose the obstacle image.
	 */
	private int savedObstacleWidth1;
	private int savedObstacleWidth2;
	private int savedObstacleX1;
	private int savedObstacleY1;
	private int savedObstacleVisible1;
	private int savedObstacleVisible2 = 0;
	private int savedObstacleX2;
	private int savedObstacleY2;
	/**
	 * Compared against milestone windows in renderWorld, such as 500 to 520 exclusive.
	 */
	int distance = 0;
	/**
	 * The two ground segments share the screen floor and leapfrog: when one scrolls fully off the
	 * left edge, scrollWorld moves it behind the other plus a gap. Each one's y is the screen
	 * height minus its height. These initial values come from getWidth()/getHeight() at
	 * construction, and startGame sets them again.
	 */
	private int bottomGroundX = getWidth() - 50;
	private int bottomGroundY = getHeight() - 100;
	private int bottomGroundWidth = 250;
	private int bottomGroundHeight = 100;
	private int topGroundWidth = 300;
	private int topGroundHeight = 100;
	private int topGroundX = 0;
	private int topGroundY = getHeight() - 100;
	/**
	 * Candidate widths for black ground segments. A width equal to entry 0 selects sheet frame 0
	 * and one equal to entry 1 selects frame 1; any other width keeps the frame the sprite already
	 * had.
	 */
	private int blackGroundWidths[] = {
		500, 460, 500, 460, 500, 460
	};
	/**
	 * Candidate widths for white ground segments, with the same frame rule. Entries 0, 2 and 3 are
	 * all 550, so any 550 gives frame 0.
	 */
	private int whiteGroundWidths[] = {
		550, 450, 550, 550, 450, 450
	};
	/**
	 * Inset and overlap used when placing ground and obstacles. startGame sets it to 5, so landing
	 * snaps the man 2 pixels into the ground (5 / 2 in integer division).
	 */
	private int groundOffset = 2;
	/**
	 * Reference height for coin rows: coins spawn a whole number of coinSpacing steps above it.
	 */
	private int coinBaseY = getHeight() - 150;
	/**
	 * Ground height choices. Past speedThreshold3 any of the six can be picked; in the middle
	 * stages only entries 3 to 5 (150, 100, 130).
	 */
	private int groundHeights[] = {
		60, 80, 140, 150, 100, 130
	};
	/**
	 * Gaps between segments. Indices are taken modulo length - 1, so picks come from the first six
	 * entries only, giving gaps of 10 to 60 pixels.
	 */
	private int gapWidths[] = {
		60, 35, 20, 45, 50, 10, 15
	};
	/**
	 * Rocket rest position, restored each time the rocket flies past the right edge.
	 */
	private int rocketX = 30;
	private int rocketY = 40;
	/**
	 * Top-left of the HUD bar, whose width in pixels equals savedCount while lives are below 3.
	 */
	private int hudBarX = 25;
	private int hudBarY = 5;
	/**
	 * savedCount must reach this value before a companion bubble spawns.
	 */
	private int bubbleThreshold = 30;
	private int pendingBonus = 0;
	int fadeTimer = 0;
	/**
	 * Set by a jump press while not falling. Cleared at the top bound or on release, which also
	 * sets falling.
	 */
	private boolean jumpHeld = false;
	private boolean falling = false;
	/**
	 * Stops the gap check from charging more than one life per fall. It is cleared when the man
	 * drops below the screen and respawns.
	 */
	private boolean collidedBelow = false;
	private boolean drawBackground = true;
	private boolean paused2 = false;
	/**
	 * One flag per obstacle slot so a single overlap costs one life. It is cleared when that
	 * slot's segment respawns.
	 */
	private boolean obstacleHit[] = {
		false, false
	};
	/**
	 * Set when lives run out. The top block of drawFrame then either starts the fall animation or
	 * ends the run.
	 */
	boolean dead = false;
	/**
	 * False while the "+100" popup should be drawn above the man.
	 */
	boolean showPointsPopup = true;
	/**
	 * Shoot mode: the man rides the rocket at a fixed height until shotTimer runs out or the
	 * player cancels it.
	 */
	boolean shootMode = false;
	private boolean rocketHintShown = false;
	private boolean bubbleActive = false;
	/**
	 * Set once the run is over. It shows the game-over overlay and blocks play input.
	 */
	private boolean dying = false;
	private boolean rocketAnimating = false;
	private boolean collided = false;
	/**
	 * Set by an obstacle hit. The man then sinks moveStep pixels per tick and is painted above the
	 * rocket.
	 */
	private boolean manHit = false;
	private boolean fellOff = false;
	boolean hitMessageVisible = false;
	boolean warningVisible = false;
	private boolean downHeld = false;
	private boolean deathAnimating = false;
	/**
	 * While set, scrollWorld hides both obstacles every tick, until fadeTimer passes 50.
	 */
	boolean clearingObstacles = false;
	private Sprite manSprite;
	private Sprite manB1Sprite;
	private Sprite manM1Sprite;
	private Sprite bubbleSprite;
	private Sprite rocketSprite;
	private Sprite topGroundSprite;
	private Sprite bottomGroundSprite;
	private Sprite fallSprite;
	private Sprite backgroundSprite1;
	private Sprite backgroundSprite2;
	private Sprite splitObstacleSprite1;
	private Sprite splitObstacleSprite2;
	private Sprite coinSprite;
	private Sprite obstacleSprite;
	private Sprite jumpButtonSprite;
	private Sprite slideButtonSprite;
	private Sprite pressButtonSprite;
	/**
	 * Two obstacle sprites, index 0 riding the top ground segment and index 1 the bottom one.
	 * Several methods read elements 0 and 1 directly, so both must exist.
	 */
	private Vector obstacleList;
	/**
	 * Five coin sprites built by startGame. They are recycled to the right of the screen when they
	 * scroll off.
	 */
	private Vector coinList;
	private Random random;
	/**
	 * Ten firework frames and five star frames loaded by loadAssets.
	 */
	private Image[] fireworkImages;
	private Image[] starImages;
	/**
	 * fireworkTicks and starTimer gate the drawing of one animation frame each time they are above
	 * zero, and renderWorld resets them after drawing. fireworkTimer and starTicks start a new
	 * burst when they equal the current interval.
	 */
	int fireworkTicks;
	private int fireworkFrame = 0;
	int fireworkTimer;
	int starTicks;
	int starTimer;
	private int starFrame;
	/**
	 * Random delays, 1 to 50 for fireworks and 1 to 30 for stars, drawn again each time a burst
	 * starts.
	 */
	private int fireworkInterval;
	private int starInterval;
	private int starX;
	private int starY;
	private boolean fireworkActive = true;
	private boolean starActive = true;
	/**
	 * Three candidate screen positions for each effect. A burst picks x and y from these lists
	 * independently.
	 */
	private int[] fireworkXs = {
		getWidth() / 3, getWidth() / 2, 3 * getWidth() / 4
	};
	private int[] fireworkYs = {
		getHeight() / 6, getHeight() / 3 - 20, getHeight() / 5
	};
	private int[] starXs = {
		getWidth() / 3, getWidth() / 2, 3 * getWidth() / 4
	};
	private int[] starYs = {
		getHeight() / 5, getHeight() / 6, getHeight() / 4
	};
	private int fireworkX;
	private int fireworkY;

	/**
	 * Reads the SampleGame records into super.records so the store is known up front. loadSaved
	 * only runs when records is not null.
	 */
	public GameScreen2(EMidlet midlet) {
		this.midlet = midlet;
		super.saveStore.open("SampleGame");
		super.records = super.saveStore.readRecords();
		super.saveStore.close();
	}

	/**
	 * Passes the menu and background MIDI resource names to the GameScreen music helpers.
	 */
	public final void initMenu() {
		super.playMenuMusic("menu.mid");
		super.playBgMusic("bg.mid");
	}

	/**
	 * Draws the final score and a text line over the overlay image only when lives are gone and
	 * the game isn't paused, then asks for another repaint. Any exception ends the call quietly.
	 */
	public final void drawGameOver(Graphics g) {
		try {
			if (super.lives <= 0 && !super.paused) {
				g.setColor(255, 255, 255);
				g.setFont(super.menuFont);
				g.drawImage(super.overlayImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				super.drawWrappedText(g, (new StringBuffer("You Scored : ")).append(super.score).toString(), super.largeFont, getWidth() / 2, getHeight() / 3, 0, super.textColor, Graphics.HCENTER | Graphics.TOP);
				super.drawWrappedText(g, GameScreen.texts[10], super.largeFont, getWidth() / 2, getHeight() / 3 + 2 * super.largeFont.getHeight(), 0, super.textColor, Graphics.HCENTER | Graphics.TOP);
				repaint();
			}
		}
		catch (Exception ignored) {
			return;
		}
	}

	/**
	 * One game tick: death handling, jump and fall motion, scrolling through scrollWorld,
	 * pickups, obstacle and ground checks, then painting. Any exception prints its trace and ends
	 * the tick.
	 */
	public final void drawFrame(Graphics g) {
		try {
			// Before the run starts, only the last coin's animation and renderWorld run, so the
			// start prompt shows over a still world.
			if (super.gameStarted) {
				// Out of lives: either play the fall animation or end the run
				if (super.state == 2 && !exitPending && !paused && dead && lives <= 0) {
					// After an obstacle hit the man switches to the 5-frame fall sheet and the
					// world stops scrolling. The next tick takes the fall-animation branch below.
					if (manHit) {
						deathAnimating = true;
						manSprite.setImage(manFallImage, manFallImage.getWidth() / 5, manFallImage.getHeight());
						manSprite.setFrame(0);
						scrollSpeed = 0;
						fallFrame = 0;
						collided = false;
						dead = false;
					} else if (dead) {
						runHalted = true;
						collided = false;
						dead = false;
						dying = true;
						falling = true;
						lives = 0;
						stopBgMusic();
						menuInitialized = 0;
					}
				}
				// Loops rocket frames 0 to 2. Frame 3 is set by scrollWorld when not shooting.
				if (rocketSprite.isVisible()) {
					rocketSprite.nextFrame();
					if (rocketSprite.getFrame() > 2)
						rocketSprite.setFrame(0);
				}
				// Adds one each tick that lives are below 3 and the score is a multiple of 100,
				// including 0. Holding a score of 300 for 30 ticks fills the bar to
				// bubbleThreshold.
				if (super.lives < 3 && score % 100 == 0)
					savedCount++;
				if (!dying) {
					if (shootMode) {
						if (stompCount > 0) {
							score += 10;
							stompCount = 0;
						}
					} else if (stompCount > 3) {
						score += 10;
						stompCount = 0;
					}
				}
				// Dropping below the screen bottom clears obstacles. With lives left, the man is
				// put back above the top edge, companions are hidden to match the remaining lives,
				// and dead is cleared again. With no lives, dead stays set for the next tick's
				// end-of-run block.
				if (manSprite.getY() > getHeight() && !dead) {
					dead = true;
					clearingObstacles = true;
					if (lives > 0) {
						manSprite.setPosition(manSprite.getX(), -getHeight() / 2);
						hitMessageVisible = true;
						fellOff = false;
						collided = false;
						if (manHit)
							manHit = false;
						collidedBelow = false;
						if (lives == 2) {
							manM1Sprite.setVisible(false);
							manB1Sprite.setVisible(true);
						}
						if (lives == 1) {
							manM1Sprite.setVisible(false);
							manB1Sprite.setVisible(false);
						}
						dead = false;
					}
				}
				// The run sheet has 12 frames but the death fall sheet has only 5, so a frame
				// sequence length of 5 or less means the fall animation is playing and the else
				// branch drives it instead of running, jumping and sliding.
				if (manSprite.getFrameSequenceLength() > 5) {
					// Each tick the man rises one pixel at a time, up to moveStep. With moveStep
					// 20, y goes from 100 to 80 in one tick; reaching y 30 or less ends the jump
					// and starts the fall.
					if (jumpHeld) {
						jumpTicks++;
						if (jumpTicks < 2) {
							manSprite.setFrame(8);
							manB1Sprite.setFrame(4);
							manM1Sprite.setFrame(4);
						} else {
							manSprite.setFrame(9);
							manB1Sprite.setFrame(5);
							manM1Sprite.setFrame(5);
						}
						for (int i = 0; i < moveStep; i++)
							if (manSprite.getY() > 30) {
								manSprite.move(0, -1);
								manB1Sprite.move(0, -1);
								manM1Sprite.move(0, -1);
							} else {
								jumpHeld = false;
								falling = true;
							}
						slideTicks = 0;
					} else
					if (falling) {
						manSprite.setFrame(10);
						manB1Sprite.setFrame(5);
						manM1Sprite.setFrame(5);
						for (int i = 0; i < moveStep; i++)
							if (jumpTicks > slideLimit - 1) {
								manSprite.move(0, 1);
								manB1Sprite.move(0, 1);
								manM1Sprite.move(0, 1);
							}
					} else {
						// runFrame wraps at 8, so the man cycles run frames 0 to 7. The companions
						// cycle their first 4 frames.
						if (runFrame == 8)
						{
							runFrame = 0;
						}
						manSprite.setFrame(runFrame);
						runFrame++;
						if (manB1Sprite.isVisible())
							manB1Sprite.nextFrame();
						if (manM1Sprite.isVisible())
							manM1Sprite.nextFrame();
						if (manB1Sprite.getFrame() > 3) {
							manB1Sprite.setFrame(0);
						}
						if (manM1Sprite.getFrame() > 3) {
							manM1Sprite.setFrame(0);
						}
					}
					// Sliding overrides whatever frame was chosen above.
					if (downHeld)
						manSprite.setFrame(11);
					// After a hit the man sinks moveStep pixels per tick until he leaves the
					// screen. A rising bubble is moved the same way.
					if (manHit) {
						manSprite.move(0, moveStep);
					}
					if (bubbleActive) {
						bubbleSprite.move(0, moveStep);
					}
				} else {
					// Plays fall frames 0 to 4, one per tick. Once frame 4 is shown, the run ends
					// the same way as the out-of-lives case.
					if (fallFrame < 5)
					{
						manSprite.setFrame(fallFrame);
					}
					if (fallFrame < 5)
						fallFrame++;
					if (manSprite.getFrame() > 3) {
						runHalted = true;
						dead = false;
						dying = true;
						falling = true;
						stopBgMusic();
						menuInitialized = 0;
					}
				}
				// The world scrolls before the pickup and collision tests, so they use this tick's
				// positions.
				scrollWorld();
				// The split piece of the top obstacle is shown only while that obstacle is visible
				// and uses obstacleImage. The test runs only once the obstacle's x is left of the
				// right screen edge.
				Sprite topObstacle = (Sprite)obstacleList.elementAt(0);
				if (topObstacle.isVisible() && topObstacle.getWidth() == obstacleImage.getWidth()) {
					if (topObstacle.getX() < getWidth())
						splitObstacleSprite1.setVisible(true);
				} else
				if (topObstacle.isVisible() && topObstacle.getWidth() == obstacleImage.getWidth()) {
					if (topObstacle.getX() < getWidth())
						splitObstacleSprite1.setVisible(true);
				} else
				if (topObstacle.getX() < getWidth())
					splitObstacleSprite1.setVisible(false);
				Sprite bottomObstacle = (Sprite)obstacleList.elementAt(1);
				if (bottomObstacle.isVisible() && bottomObstacle.getWidth() == obstacleImage.getWidth()) {
					if (bottomObstacle.getX() < getWidth())
						splitObstacleSprite2.setVisible(true);
				} else
				if (bottomObstacle.isVisible() && bottomObstacle.getWidth() == obstacleImage.getWidth()) {
					if (bottomObstacle.getX() < getWidth())
						splitObstacleSprite2.setVisible(true);
				} else
				if (bottomObstacle.getX() < getWidth())
					splitObstacleSprite2.setVisible(false);
				// A touched pickup is hidden. A power pickup (matched by width) starts shootMode
				// with a full shotTimer; any other coin scores 100 and shows the popup.
				for (int i = 0; i < coinCount; i++) {
					Sprite coin = (Sprite)coinList.elementAt(i);
					if (manSprite.collidesWith(coin, true))
						if (coin.getWidth() == powerImage.getWidth()) {
							coin.setVisible(false);
							shotTimer = 50;
							shootMode = true;
						} else {
							coin.setVisible(false);
							showPointsPopup = false;
							score += 100;
						}
				}

				// Multi-frame obstacles animate every tick. A visible obstacle that overlaps the
				// man costs one life once per slot, and sets the hit state and the hit message.
				for (int i = 0; i < obstacleList.size(); i++) {
					Sprite obstacle = (Sprite)obstacleList.elementAt(i);
					if (obstacle.getFrameSequenceLength() > 0)
						obstacle.nextFrame();
					if (obstacle.isVisible() && manSprite.collidesWith(obstacle, true) && !obstacleHit[i])
						if (obstacle.getWidth() == obstacleImage.getWidth()) {
							// This obstacle can be slid under
							if (!downHeld) {
								obstacleHit[i] = true;
								lives--;
								collided = true;
								hitMessageVisible = true;
								hitMessageTimer = 0;
								manHit = true;
								if (lives <= 0)
									dead = true;
							}
						} else {
							obstacleHit[i] = true;
							lives--;
							collided = true;
							hitMessageVisible = true;
							hitMessageTimer = 0;
							manHit = true;
							if (lives <= 0)
								dead = true;
						}
				}

				// A fall flagged on the previous tick costs its life here.
				if (fellOff) {
					lives--;
					fellOff = false;
				}
				// Landing needs the man's right edge to lie strictly inside the segment's x span.
				// The man and both companions are then snapped so their feet sit groundOffset / 2
				// pixels into the ground.
				if (!collided && !manHit)
					if (manSprite.collidesWith(topGroundSprite, false) && manSprite.getX() + manSprite.getWidth() > topGroundX && manSprite.getX() + manSprite.getWidth() < topGroundX + topGroundWidth) {
						falling = false;
						manSprite.setPosition(manSprite.getX(), topGroundSprite.getY() - manSprite.getHeight() + groundOffset / 2);
						manB1Sprite.setPosition(manB1Sprite.getX(), topGroundSprite.getY() - manB1Sprite.getHeight() + groundOffset / 2);
						manM1Sprite.setPosition(manM1Sprite.getX(), topGroundSprite.getY() - manM1Sprite.getHeight() + groundOffset / 2);
					} else
					if (manSprite.collidesWith(bottomGroundSprite, false) && manSprite.getX() + manSprite.getWidth() > bottomGroundX && manSprite.getX() + manSprite.getWidth() < bottomGroundX + bottomGroundWidth) {
						falling = false;
						manSprite.setPosition(manSprite.getX(), bottomGroundSprite.getY() - manSprite.getHeight() + groundOffset / 2);
						manB1Sprite.setPosition(manB1Sprite.getX(), bottomGroundSprite.getY() - manB1Sprite.getHeight() + groundOffset / 2);
						manM1Sprite.setPosition(manM1Sprite.getX(), bottomGroundSprite.getY() - manM1Sprite.getHeight() + groundOffset / 2);
					} else {
						if ((manB1Sprite.isVisible() || manM1Sprite.isVisible()) && manSprite.getY() > getHeight()) {
							fellOff = true;
							hitMessageVisible = true;
							hitMessageTimer = 0;
						}
						falling = true;
						jumpTicks = slideLimit;
						// If the man is outside the top segment and his feet are below both ground
						// tops, he is in a gap: one life is taken and collidedBelow blocks
						// repeats.
						if ((topGroundX + topGroundWidth <= manSprite.getX() + manSprite.getWidth() || manSprite.getX() + manSprite.getWidth() < topGroundX || manSprite.getX() < topGroundX) && !collidedBelow) {
							if (topGroundWidth != whiteGroundWidths[0] && topGroundWidth != whiteGroundWidths[1]) {
								if (manSprite.getY() + manSprite.getHeight() > topGroundY && manSprite.getY() + manSprite.getHeight() > bottomGroundY) {
									lives--;
									collidedBelow = true;
									collided = true;
								}
							} else
							if (manSprite.getY() + manSprite.getHeight() > topGroundY && manSprite.getY() + manSprite.getHeight() > bottomGroundY) {
								lives--;
								collidedBelow = true;
								collided = true;
							}
						}
						// The same gap test for the bottom segment, also guarded by collidedBelow
						// so one fall costs one life.
						if ((bottomGroundX + bottomGroundWidth <= manSprite.getX() + manSprite.getWidth() || manSprite.getX() + manSprite.getWidth() < bottomGroundX || manSprite.getX() < bottomGroundX) && !collidedBelow) {
							if (bottomGroundWidth != whiteGroundWidths[0] && bottomGroundWidth != whiteGroundWidths[1]) {
								if (manSprite.getY() + manSprite.getHeight() > bottomGroundY && manSprite.getY() + manSprite.getHeight() > topGroundY) {
									lives--;
									collidedBelow = true;
									collided = true;
								}
							} else
							if (manSprite.getY() + manSprite.getHeight() > bottomGroundY && manSprite.getY() + manSprite.getHeight() > topGroundY) {
								lives--;
								collidedBelow = true;
								collided = true;
							}
						}
					}
				// After a loss, fallSprite drops 15 pixels per tick. Once it is off the screen,
				// the lost companion is moved back to its start and hidden. With no lives left,
				// the man just keeps falling.
				if (collided) {
					if (lives == 2) {
						manM1Sprite.setVisible(false);
						manB1Sprite.setVisible(false);
						fallSprite.setVisible(true);
						fallSprite.move(0, 15);
						if (fallSprite.getY() > getHeight()) {
							manM1Sprite.setPosition(manM1StartX, manStartY);
							manM1Sprite.setVisible(false);
							fallSprite.setVisible(false);
						}
					} else
					if (lives == 1) {
						manM1Sprite.setVisible(false);
						manB1Sprite.setVisible(false);
						fallSprite.setVisible(true);
						fallSprite.move(0, 15);
						if (fallSprite.getY() > getHeight()) {
							manB1Sprite.setPosition(manB1StartX, manStartY);
							manB1Sprite.setVisible(false);
							fallSprite.setVisible(false);
						}
					} else {
						falling = true;
					}
				}
			}
			// Animates the last coin the loop reaches, element coinCount - 1, which is the first
			// coin when coinCount is 1.
			if (coinList != null) {
				Sprite lastCoin = null;
				for (int i = 0; i < coinCount; i++)
				{
					lastCoin = (Sprite)coinList.elementAt(i);
				}

				if (lastCoin.getFrameSequenceLength() > 0)
					lastCoin.nextFrame();
			}
			// Painting comes last, so the screen shows the state after this tick's movement and
			// hits.
			renderWorld(g);
		}
		catch (Exception exception) {
			exception.printStackTrace();
			return;
		}
	}

	public final void saveHighScore() {
		// The store keeps one record, the best score: a score that doesn't beat it is not saved.
		loadScores();
		// An empty store always takes the new score. Otherwise only a score above bestScore
		// replaces the single record.
		if (scores.size() > 0 && score <= bestScore)
			return;
		RecordStoreHelper.deleteStore("HighScore");
		saveStore.open("HighScore");
		// Pads to six digits, so 42 is written as "000042" and 1234 as "001234". Scores of 100000
		// and above are written unpadded.
		if (score < 10) {
			saveStore.writeRecord((new StringBuffer("00000")).append(String.valueOf(score)).toString());
		} else
		if (score < 100) {
			saveStore.writeRecord((new StringBuffer("0000")).append(String.valueOf(score)).toString());
		} else
		if (score < 1000) {
			saveStore.writeRecord((new StringBuffer("000")).append(String.valueOf(score)).toString());
		} else
		if (score < 10000) {
			saveStore.writeRecord((new StringBuffer("00")).append(String.valueOf(score)).toString());
		} else
		if (score < 100000) {
			saveStore.writeRecord((new StringBuffer("0")).append(String.valueOf(score)).toString());
		} else {
			saveStore.writeRecord(String.valueOf(score));
		}
		saveStore.close();
	}

	public final void loadScores() {
		// Reads every HighScore record into scores. If the store is empty, bestScore keeps its
		// previous value.
		saveStore.open("HighScore");
		scores = saveStore.readRecords();
		saveStore.close();
		if (scores != null && scores.size() > 0)
		{
			// bestScore ends up holding the first saved high-score record, which renderWorld
			// compares against the running score; the leading zeros parse away, so "000042" gives
			// 42.
			bestScore = Integer.parseInt(scores.elementAt(0).toString());
		}
	}

	public final void renderWorld(Graphics graphics) {
		try {
			// Paint order sets the layers: background, obstacles, man (unless hit), companions,
			// split pieces, ground fills, HUD, coins, text, rocket, then the hit man on top.
			if (drawBackground) {
				graphics.setColor(255, 255, 255);
				graphics.fillRect(0, 0, getWidth(), getHeight());
				graphics.setColor(0, 0, 0);
			}
			graphics.setColor(0xb8b8b8);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			backgroundSprite1.paint(graphics);
			backgroundSprite2.paint(graphics);
			for (int i = 0; i < obstacleList.size(); i++)
			{
				((Sprite)obstacleList.elementAt(i)).paint(graphics);
			}

			if (!manHit)
				manSprite.paint(graphics);
			manB1Sprite.paint(graphics);
			manM1Sprite.paint(graphics);
			splitObstacleSprite1.paint(graphics);
			splitObstacleSprite2.paint(graphics);
			graphics.setColor(topBarColor);
			// Each ground fill is inset by groundOffset on both sides. A 450-wide segment with
			// offset 5 is filled from x + 5, 440 pixels wide.
			graphics.fillRect(topGroundX + groundOffset, topGroundY + groundOffset, topGroundWidth - 2 * groundOffset, topGroundHeight);
			graphics.setColor(bottomBarColor);
			graphics.fillRect(bottomGroundX + groundOffset, bottomGroundY + groundOffset, bottomGroundWidth - 2 * groundOffset, bottomGroundHeight);
			// The HUD image is loaded from the jar on every frame. The score is drawn at a fixed
			// (166, 3), and the red bar is as wide as savedCount.
			try {
				graphics.drawImage(Image.createImage("/hud.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
				graphics.setColor(0xffffff);
				graphics.setFont(largeFont);
				graphics.drawString(String.valueOf(score), 166, 3, Graphics.LEFT | Graphics.TOP);
				if (lives < 3) {
					graphics.setColor(0xff0000);
					graphics.fillRect(hudBarX, hudBarY, savedCount, 6);
				}
				bubbleSprite.paint(graphics);
			}
			catch (Exception ignored) {}
			// Spawn a bubble that restores a lost companion once the bar is full
			if (super.savedCount >= bubbleThreshold && lives < 3 && !falling) {
				messageTimer = 0;
				savedCount = 0;
				if (lives == 1) {
					bubbleSprite.setImage(manB1Image, manB1Image.getWidth() / 6, manB1Image.getHeight());
				} else
				if (lives == 2)
					bubbleSprite.setImage(manM1Image, manM1Image.getWidth() / 6, manM1Image.getHeight());
				bubbleSprite.setVisible(true);
				bubbleActive = true;
			}
			// The bubble sinks with moveStep in drawFrame. Once it is below the man's y, a life is
			// returned, the matching companion reappears and the bubble goes back to (20, 3)
			// hidden. Going from 1 life to 2 shows manB1Sprite.
			if (lives < 3 && bubbleSprite.getY() > manSprite.getY() && bubbleActive) {
				warningVisible = true;
				messageTimer = 0;
				lives++;
				bubbleActive = false;
				bubbleSprite.setPosition(20, 3);
				if (lives == 1)
				{
					bubbleSprite.setImage(manB1Image, manB1Image.getWidth() / 6, manB1Image.getHeight());
				} else
				if (lives == 2)
				{
					bubbleSprite.setImage(manB1Image, manB1Image.getWidth() / 6, manB1Image.getHeight());
				}
				if (lives == 2) {
					manB1Sprite.setVisible(true);
				} else
				if (lives == 3)
					manM1Sprite.setVisible(true);
				bubbleSprite.setVisible(false);
			}
			if (coinList != null) {
				for (int i = 0; i < coinCount; i++)
				{
					((Sprite)coinList.elementAt(i)).paint(graphics);
				}
			}
			// The shoot bar sits just above the rocket: a 50-pixel white outline with a red fill
			// shotTimer pixels wide.
			if (shootMode) {
				graphics.setColor(255, 255, 255);
				graphics.drawRect(9, rocketSprite.getY() - groundOffset - 1, 50, 6);
				graphics.setColor(0xff0000);
				graphics.fillRect(10, rocketSprite.getY() - groundOffset, shotTimer, 5);
			}
			// The "+100" popup stays up until popupTimer passes 2.
			if (popupTimer > 2) {
				popupTimer = 0;
				showPointsPopup = true;
			}
			if (!showPointsPopup) {
				super.drawWrappedText(graphics, "+100", super.smallFont, manSprite.getX(), manSprite.getY() - 5 * groundOffset, 0, super.textColor, Graphics.LEFT | Graphics.TOP);
			}
			// The text is shown while the score is a new best by under 20 points. With best 500,
			// it shows at scores 501 to 519 when nothing else is happening on screen.
			if (super.state == 2 && score > bestScore && score > 10 && !dead && !fellOff && !exitPending && !paused && !collided && !shootMode && !dying && super.score < super.bestScore + 20) {
				super.drawWrappedText(graphics, GameScreen.texts[12], super.smallFont, getWidth() / 2, getHeight() / 4 + super.smallFont.getHeight(), 0, super.textColor, Graphics.HCENTER | Graphics.BASELINE);
			}
			rocketSprite.paint(graphics);
			// The hit man is painted again after the rocket and before the ground sprites, so he
			// appears above the rocket.
			if (manHit)
			{
				manSprite.paint(graphics);
			}
			topGroundSprite.paint(graphics);
			bottomGroundSprite.paint(graphics);
			// The rocket hint text shows during shootMode. The first time the rocket is visible
			// outside shootMode, the hint is switched off until startGame.
			if (rocketSprite.isVisible() && !rocketHintShown)
			{
				if (shootMode) {
					super.drawWrappedText(graphics, GameScreen.texts[13], super.smallFont, getWidth() / 2, 3 * getHeight() / 4, 0, super.textColor, Graphics.HCENTER | Graphics.BASELINE);
				} else
				{
					rocketHintShown = true;
				}
			}
			if (warningVisible && lives > 1 && !collided && !fellOff) {
				if (messageTimer < 30) {
					super.drawWrappedText(graphics, GameScreen.texts[11], super.smallFont, getWidth() / 2, getHeight() - 3 * super.smallFont.getHeight(), 0, super.textColor, Graphics.HCENTER | Graphics.TOP);
				}
				else
					warningVisible = false;
			}
			// The hit text shows for 30 ticks and is skipped once no lives remain.
			if (hitMessageVisible) {
				if (hitMessageTimer < 30) {
					if (lives > 0)
						super.drawWrappedText(graphics, GameScreen.texts[17], super.smallFont, getWidth() / 2, 3 * getHeight() / 4 - super.menuFont.getHeight(), 0, super.textColor, Graphics.HCENTER | Graphics.TOP);
				} else {
					hitMessageTimer = 0;
					hitMessageVisible = false;
				}
			}
			if (dying && !exitPending && !paused) {
				drawGameOver(graphics);
			}
			if (!gameStarted && !paused) {
				graphics.drawImage(super.overlayImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				super.drawWrappedText(graphics, GameScreen.texts[20], super.largeFont, 15, getHeight() / 3, 0, super.textColor, Graphics.LEFT | Graphics.TOP);
			}
			// Each visible obstacle with obstacleImage's height that is on screen past x 10 gets
			// the down arrow drawn on it and a slide hint text. down.png is loaded for each such
			// obstacle on every frame.
			for (int i = 0; i < obstacleList.size(); i++) {
				Sprite sprite = (Sprite)obstacleList.elementAt(i);
				if (sprite.getHeight() == obstacleImage.getHeight() && sprite.isVisible() && sprite.getX() < getWidth() && sprite.getX() > 10) {
					graphics.drawImage(Image.createImage("/down.png"), sprite.getX(), sprite.getY(), 0);
					super.drawWrappedText(graphics, GameScreen.texts[9], super.smallFont, getWidth() / 2, 3 * getHeight() / 4 - 2 * super.smallFont.getHeight(), 0, super.textColor, Graphics.HCENTER | Graphics.TOP);
				}
			}

			// Each milestone message shows only while distance is strictly inside a 20-unit
			// window, such as 501 to 519.
			if (!dying && distance > 500 && distance < 520) {
				super.drawWrappedText(graphics, GameScreen.texts[15], super.smallFont, getWidth() / 2, getHeight() / 4, 0, super.textColor, Graphics.HCENTER | Graphics.TOP);
			}
			if (!dying && distance > 1500 && distance < 1520) {
				super.drawWrappedText(graphics, GameScreen.texts[22], super.smallFont, getWidth() / 2, getHeight() / 4, 0, super.textColor, Graphics.HCENTER | Graphics.TOP);
			}
			if (!dying && distance > 3000 && distance < 3020) {
				super.drawWrappedText(graphics, GameScreen.texts[23], super.smallFont, getWidth() / 2, getHeight() / 4, 0, super.textColor, Graphics.HCENTER | Graphics.TOP);
			}
			if (!dying && distance > 5000 && distance < 5020) {
				super.drawWrappedText(graphics, GameScreen.texts[24], super.smallFont, getWidth() / 2, getHeight() / 4, 0, super.textColor, Graphics.HCENTER | Graphics.TOP);
			}
			if (!dying && distance > 10000 && distance < 10020) {
				super.drawWrappedText(graphics, GameScreen.texts[25], super.smallFont, getWidth() / 2, getHeight() / 4, 0, super.textColor, Graphics.HCENTER | Graphics.TOP);
			}
			// Fireworks at a random position after a random delay
			if (fireworkTimer == fireworkInterval) {
				// A new burst picks the next delay (1 to 50) and one of three preset positions,
				// and restarts the frame count.
				fireworkInterval = Math.abs(random.nextInt() % 50) + 1;
				fireworkActive = true;
				fireworkTimer = 0;
				fireworkFrame = 0;
				fireworkTicks = 0;
				fireworkX = fireworkXs[Math.abs(random.nextInt() % 3)];
				fireworkY = fireworkYs[Math.abs(random.nextInt() % 3)];
			}
			// One frame is drawn each time fireworkTicks is above zero, and the ticks are then
			// reset. After frame 9 the burst goes inactive.
			if (fireworkTicks > 0 && gameStarted && fireworkActive) {
				if (fireworkFrame < 10) {
					graphics.drawImage(fireworkImages[fireworkFrame], fireworkX, fireworkY, Graphics.HCENTER | Graphics.VCENTER);
				}
				fireworkFrame++;
				if (fireworkFrame > 9) {
					fireworkActive = false;
					fireworkFrame = 0;
				}
				fireworkTicks = 0;
			}
			// Twinkling star at a random position after a random delay
			if (starTicks == starInterval) {
				// Stars work the same way as fireworks, with a delay of 1 to 30 and 5 frames.
				starInterval = Math.abs(random.nextInt() % 30) + 1;
				starActive = true;
				starTicks = 0;
				starFrame = 0;
				starTimer = 0;
				starX = starXs[Math.abs(random.nextInt() % 3)];
				starY = starYs[Math.abs(random.nextInt() % 3)];
			}
			if (starTimer > 0 && gameStarted && starActive) {
				graphics.drawImage(starImages[starFrame], starX, starY, Graphics.HCENTER | Graphics.VCENTER);
				starFrame++;
				starTimer = 0;
				if (starFrame > 4) {
					starActive = false;
					starFrame = 0;
				}
			}
			// The bottom line and the touch buttons are drawn last so they sit over the world. The
			// buttons and the bottom-right menu image are hidden while paused.
			graphics.drawImage(Image.createImage("/bottomLine.png"), getWidth() / 2, getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
			if (!super.paused) {
				jumpButtonSprite.paint(graphics);
				slideButtonSprite.paint(graphics);
				pressButtonSprite.paint(graphics);
			}
			if (!super.paused) {
				graphics.drawImage(Image.createImage("/fire1.png"), getWidth() - super.fireButton.getWidth(), getHeight() - jumpButtonSprite.getHeight(), Graphics.LEFT | Graphics.TOP);
			}
		}
		catch (Exception ignored) {
			return;
		}
	}

	// Scrolls the world and respawns ground segments, obstacles and coins
	private void scrollWorld() {
		// In shootMode the man and companions are parked at heights 40, 50 and 60 and hidden, and
		// the rocket is drawn in their place just below the man. When shotTimer drops below zero,
		// shootMode ends and the man falls.
		if (shootMode) {
			manSprite.setPosition(manSprite.getX(), 40);
			manB1Sprite.setPosition(manB1Sprite.getX(), 50);
			manM1Sprite.setPosition(manM1Sprite.getX(), 60);
			rocketSprite.setVisible(true);
			rocketSprite.setPosition(rocketX, manSprite.getY() + 10);
			manSprite.setVisible(false);
			manB1Sprite.setVisible(false);
			manM1Sprite.setVisible(false);
			if (shotTimer < 0) {
				shootMode = false;
				falling = true;
				shotTimer = 50;
			}
		} else {
			// Outside shootMode the rocket shows frame 3 and is allowed to fly off. Companions are
			// shown according to the number of lives.
			rocketAnimating = true;
			rocketSprite.setFrame(3);
			manSprite.setVisible(true);
			if (lives == 2) {
				manB1Sprite.setVisible(true);
			}
			if (lives == 3) {
				manB1Sprite.setVisible(true);
				manM1Sprite.setVisible(true);
			}
		}
		// The flying rocket moves 10 pixels per tick. Past the right edge it is hidden, reset to
		// frame 0 at its rest position, and powerSpawnTimer restarts.
		if (rocketSprite.isVisible()) {
			if (rocketAnimating)
				rocketSprite.move(10, 0);
			if (rocketSprite.getX() > getWidth()) {
				powerSpawnTimer = 0;
				rocketSprite.setFrame(0);
				rocketSprite.setVisible(false);
				rocketSprite.setPosition(rocketX, rocketY);
			}
		}
		// Everything in the world moves by the same scrollSpeed, which keeps obstacles fixed on
		// their ground segments.
		coinX -= scrollSpeed;
		topGroundX -= scrollSpeed;
		bottomGroundX -= scrollSpeed;
		topGroundSprite.setPosition(topGroundX, topGroundY);
		bottomGroundSprite.setPosition(bottomGroundX, bottomGroundY);
		backgroundSprite1.move(-scrollSpeed, 0);
		backgroundSprite2.move(-scrollSpeed, 0);
		for (int i = 0; i < obstacleList.size(); i++)
		{
			Sprite sprite = (Sprite)obstacleList.elementAt(i);
			sprite.move(-scrollSpeed, 0);
		}

		splitObstacleSprite1.move(-scrollSpeed, 0);
		splitObstacleSprite2.move(-scrollSpeed, 0);
		// The two background copies leapfrog. When one copy's right edge passes x 0, it is placed
		// just after the other, so a 240-wide image moves to the other copy's x + 240.
		if (backgroundSprite1.getX() + backgroundSprite1.getWidth() < 0)
			backgroundSprite1.setPosition(backgroundSprite2.getX() + backgroundSprite2.getWidth(), backgroundSprite1.getY());
		if (backgroundSprite2.getX() + backgroundSprite2.getWidth() < 0)
			backgroundSprite2.setPosition(backgroundSprite1.getX() + backgroundSprite1.getWidth(), backgroundSprite2.getY());
		for (int i = 0; i < coinList.size(); i++) {
			Sprite coin = (Sprite)coinList.elementAt(i);
			coin.move(-scrollSpeed, 0);
			// A coin that has left the screen is reused 0 to 49 pixels past the right edge. It
			// becomes a power pickup 3 rows up once powerSpawnTimer passes 200; otherwise it is a
			// random coin 3 to 5 rows up.
			if (coin.getX() + coin.getWidth() < 0) {
				if (powerSpawnTimer > 200) {
					coin.setImage(powerImage, powerImage.getWidth(), powerImage.getHeight());
					coin.setPosition(Math.abs(random.nextInt() % 50) + getWidth(), coinBaseY - 3 * coinSpacing);
					powerSpawnTimer = 0;
				} else {
					int coinIndex = Math.abs(random.nextInt() % 5);
					coin.setImage(coinImages[coinIndex], coinImages[coinIndex].getWidth() / 2, coinImages[coinIndex].getHeight());
					coin.setPosition(Math.abs(random.nextInt() % 50) + getWidth(), coinBaseY - (Math.abs(random.nextInt() % 3) + 3) * coinSpacing);
				}
				coin.setVisible(true);
			}
		}
		// When the top segment is fully off screen it respawns after the bottom one. With
		// bottomGroundX 100, width 460 and gap 35, topGroundX becomes 595. k chooses the white or
		// black sheet.
		if (topGroundX + topGroundWidth < 0) {
			passedCount++;
			int k = Math.abs(random.nextInt() % 2);
			if (k == 0) {
				topGroundSprite.setImage(whiteFramesImage, whiteFramesImage.getWidth(), whiteFramesImage.getHeight() / 2);
				topGroundX = bottomGroundX + bottomGroundWidth + gapWidths[Math.abs(random.nextInt() % (gapWidths.length - 1))];
				// Late stages draw any height and width. Middle stages use the last three entries
				// of each list. Early stages use the first three widths and change the height only
				// past speedThreshold1.
				if (super.stage > speedThreshold3) {
					topGroundHeight = groundHeights[Math.abs(random.nextInt() % 6)];
					topGroundWidth = whiteGroundWidths[Math.abs(random.nextInt() % 6)];
				} else
				if (super.stage > speedThreshold2) {
					topGroundHeight = groundHeights[Math.abs(random.nextInt() % 3) + 3];
					topGroundWidth = whiteGroundWidths[Math.abs(random.nextInt() % 3) + 3];
				} else {
					if (super.stage > speedThreshold1)
					{
						topGroundHeight = groundHeights[Math.abs(random.nextInt() % 3) + 3];
					}
					topGroundWidth = whiteGroundWidths[Math.abs(random.nextInt() % 3)];
				}
				topGroundY = getHeight() - topGroundHeight;
				obstacleHit[0] = false;
				Sprite sprite2 = (Sprite)obstacleList.elementAt(0);
				// The score bands are exclusive, so a score exactly equal to a band edge such as
				// 1500 matches none. The obstacle then keeps its previous image, but is still
				// placed and shown by the checks below.
				if (score > levelScore1 && score < levelScore2) {
					sprite2.setImage(obstacleBImage, obstacleBImage.getWidth() / 3, obstacleBImage.getHeight());
					sprite2.setPosition(topGroundX + topGroundWidth / 2, topGroundY - sprite2.getHeight() + groundOffset);
				} else
				if (score > levelScore2 && score < levelScore3) {
					sprite2.setImage(spikeballBImage, spikeballBImage.getWidth() / spikeballFrames, spikeballBImage.getHeight());
					sprite2.setPosition(topGroundX + topGroundWidth / 2, topGroundY - sprite2.getHeight() + groundOffset);
				} else
				if (score > levelScore3 && score < levelScore4) {
					sprite2.setImage(obstacleImage, obstacleImage.getWidth(), obstacleImage.getHeight());
					sprite2.setPosition(topGroundX + topGroundWidth / 3, topGroundY - sprite2.getHeight() + groundOffset);
					splitObstacleSprite1.setImage(splitObstacleImage, splitObstacleImage.getWidth(), splitObstacleImage.getHeight());
					splitObstacleSprite1.setPosition(sprite2.getX(), topGroundY - splitObstacleSprite1.getHeight() + groundOffset);
				} else
				if (score > levelScore4 && score < levelScore5) {
					// Between levelScore4 and levelScore5, one of three obstacle kinds is picked
					// at random; above levelScore5 a spike is added as a fourth choice.
					int i1 = Math.abs(random.nextInt() % 3);
					if (i1 == 0) {
						sprite2.setImage(obstacleBImage, obstacleBImage.getWidth() / 3, obstacleBImage.getHeight());
						sprite2.setPosition(topGroundX + topGroundWidth / 2, topGroundY - sprite2.getHeight() + groundOffset);
					} else
					if (i1 == 1) {
						sprite2.setImage(spikeballBImage, spikeballBImage.getWidth() / spikeballFrames, spikeballBImage.getHeight());
						sprite2.setPosition(topGroundX + topGroundWidth / 2, topGroundY - sprite2.getHeight() + groundOffset);
					} else {
						sprite2.setImage(obstacleImage, obstacleImage.getWidth(), obstacleImage.getHeight());
						sprite2.setPosition(topGroundX + topGroundWidth / 3, topGroundY - sprite2.getHeight() + groundOffset);
						splitObstacleSprite1.setImage(splitObstacleImage, splitObstacleImage.getWidth(), splitObstacleImage.getHeight());
						splitObstacleSprite1.setPosition(sprite2.getX(), topGroundY - splitObstacleSprite1.getHeight() + groundOffset);
					}
				} else
				if (score > levelScore5) {
					int i1 = Math.abs(random.nextInt() % 4);
					if (i1 == 0) {
						sprite2.setImage(obstacleBImage, obstacleBImage.getWidth() / 3, obstacleBImage.getHeight());
						sprite2.setPosition(topGroundX + topGroundWidth / 2, topGroundY - sprite2.getHeight() + groundOffset);
					} else
					if (i1 == 1) {
						sprite2.setImage(spikeballBImage, spikeballBImage.getWidth() / spikeballFrames, spikeballBImage.getHeight());
						sprite2.setPosition(topGroundX + topGroundWidth / 2, topGroundY - sprite2.getHeight() + groundOffset);
					} else
					if (i1 == 2) {
						sprite2.setImage(obstacleImage, obstacleImage.getWidth(), obstacleImage.getHeight());
						sprite2.setPosition(topGroundX + topGroundWidth / 3, topGroundY - sprite2.getHeight() + groundOffset);
						splitObstacleSprite1.setImage(splitObstacleImage, splitObstacleImage.getWidth(), splitObstacleImage.getHeight());
						splitObstacleSprite1.setPosition(sprite2.getX(), topGroundY - splitObstacleSprite1.getHeight() + groundOffset);
					} else {
						sprite2.setImage(spikeImage, spikeImage.getWidth(), spikeImage.getHeight());
						sprite2.setPosition(topGroundX + topGroundWidth / 2, topGroundY - sprite2.getHeight() + groundOffset);
					}
				}
				// The obstacle is shown only once the score reaches levelScore1 and a random roll
				// of 0 to 2 lands on 0 or 2, which is about two chances in three. The roll reuses
				// k.
				if (score >= levelScore1 && ((k = Math.abs(random.nextInt() % 3)) == 0 || k == 2)) {
					sprite2.setVisible(true);
				} else {
					sprite2.setVisible(false);
				}
				if (topGroundWidth == whiteGroundWidths[0]) {
					topGroundSprite.setFrame(0);
				} else
				if (topGroundWidth == whiteGroundWidths[1])
				{
					topGroundSprite.setFrame(1);
				}
			} else {
				topGroundX = bottomGroundX + bottomGroundWidth + gapWidths[Math.abs(random.nextInt() % (gapWidths.length - 1))];
				topGroundSprite.setImage(blackFramesImage, blackFramesImage.getWidth(), blackFramesImage.getHeight() / 2);
				if (super.stage > speedThreshold3) {
					topGroundHeight = groundHeights[Math.abs(random.nextInt() % 6)];
					topGroundWidth = blackGroundWidths[Math.abs(random.nextInt() % 6)];
				} else
				if (super.stage > speedThreshold2) {
					topGroundHeight = groundHeights[Math.abs(random.nextInt() % 3) + 3];
					topGroundWidth = blackGroundWidths[Math.abs(random.nextInt() % 3) + 3];
				} else {
					if (super.stage > speedThreshold1)
					{
						topGroundHeight = groundHeights[Math.abs(random.nextInt() % 3) + 3];
					}
					topGroundWidth = blackGroundWidths[Math.abs(random.nextInt() % 3)];
				}
				if (topGroundWidth == blackGroundWidths[0]) {
					topGroundSprite.setFrame(0);
				} else
				if (topGroundWidth == blackGroundWidths[1])
				{
					topGroundSprite.setFrame(1);
				}
				topGroundY = getHeight() - topGroundHeight;
				obstacleHit[0] = false;
				Sprite sprite3 = (Sprite)obstacleList.elementAt(0);
				if (score > levelScore1 && score < levelScore2) {
					sprite3.setImage(obstacleBImage, obstacleBImage.getWidth() / 3, obstacleBImage.getHeight());
					sprite3.setPosition(topGroundX + topGroundWidth / 2, topGroundY - sprite3.getHeight() + groundOffset);
				} else
				if (score > levelScore2 && score < levelScore3) {
					sprite3.setImage(spikeballBImage, spikeballBImage.getWidth() / spikeballFrames, spikeballBImage.getHeight());
					sprite3.setPosition(topGroundX + topGroundWidth / 2, topGroundY - sprite3.getHeight() + groundOffset);
				} else
				if (score > levelScore3 && score < levelScore4) {
					sprite3.setImage(obstacleImage, obstacleImage.getWidth(), obstacleImage.getHeight());
					sprite3.setPosition(topGroundX + topGroundWidth / 3, topGroundY - sprite3.getHeight() + groundOffset);
					splitObstacleSprite1.setImage(splitObstacleImage, splitObstacleImage.getWidth(), splitObstacleImage.getHeight());
					splitObstacleSprite1.setPosition(sprite3.getX(), topGroundY - splitObstacleSprite1.getHeight() + groundOffset);
				}
				if (score > levelScore4 && score < levelScore5) {
					int j1 = Math.abs(random.nextInt() % 3);
					if (j1 == 0) {
						sprite3.setImage(obstacleBImage, obstacleBImage.getWidth() / 3, obstacleBImage.getHeight());
						sprite3.setPosition(topGroundX + topGroundWidth / 2, topGroundY - sprite3.getHeight() + groundOffset);
					} else
					if (j1 == 1) {
						sprite3.setImage(spikeballBImage, spikeballBImage.getWidth() / spikeballFrames, spikeballBImage.getHeight());
						sprite3.setPosition(topGroundX + topGroundWidth / 2, topGroundY - sprite3.getHeight() + groundOffset);
					} else {
						sprite3.setImage(obstacleImage, obstacleImage.getWidth(), obstacleImage.getHeight());
						sprite3.setPosition(topGroundX + topGroundWidth / 3, topGroundY - sprite3.getHeight() + groundOffset);
						splitObstacleSprite1.setImage(splitObstacleImage, splitObstacleImage.getWidth(), splitObstacleImage.getHeight());
						splitObstacleSprite1.setPosition(sprite3.getX(), topGroundY - splitObstacleSprite1.getHeight() + groundOffset);
					}
				} else
				if (score > levelScore5) {
					int j1 = Math.abs(random.nextInt() % 4);
					if (j1 == 0) {
						sprite3.setImage(obstacleBImage, obstacleBImage.getWidth() / 3, obstacleBImage.getHeight());
						sprite3.setPosition(topGroundX + topGroundWidth / 2, topGroundY - sprite3.getHeight() + groundOffset);
					} else
					if (j1 == 1) {
						sprite3.setImage(spikeballBImage, spikeballBImage.getWidth() / spikeballFrames, spikeballBImage.getHeight());
						sprite3.setPosition(topGroundX + topGroundWidth / 2, topGroundY - sprite3.getHeight() + groundOffset);
					} else
					if (j1 == 2) {
						sprite3.setImage(obstacleImage, obstacleImage.getWidth(), obstacleImage.getHeight());
						sprite3.setPosition(topGroundX + topGroundWidth / 3, topGroundY - sprite3.getHeight() + groundOffset);
						splitObstacleSprite1.setImage(splitObstacleImage, splitObstacleImage.getWidth(), splitObstacleImage.getHeight());
						splitObstacleSprite1.setPosition(sprite3.getX(), topGroundY - splitObstacleSprite1.getHeight() + groundOffset);
					} else {
						sprite3.setImage(spikeImage, spikeImage.getWidth(), spikeImage.getHeight());
						sprite3.setPosition(topGroundX + 3 * topGroundWidth / 4, topGroundY - sprite3.getHeight() + groundOffset);
					}
				}
				if (score >= levelScore1 && ((k = Math.abs(random.nextInt() % 3)) == 0 || k == 2)) {
					sprite3.setVisible(true);
				} else {
					sprite3.setVisible(false);
				}
			}
			// The sprite is drawn groundOffset below the logical top, matching the inset of the
			// ground fill.
			topGroundSprite.setPosition(topGroundX, topGroundY + groundOffset);
		}
		// The bottom segment respawns after the top one, with the same sheet, size, obstacle and
		// visibility rules applied to slot 1 and splitObstacleSprite2.
		if (bottomGroundX + bottomGroundWidth < 0) {
			passedCount++;
			int k = Math.abs(random.nextInt() % 2);
			if (k == 0) {
				bottomGroundX = topGroundX + topGroundWidth + gapWidths[Math.abs(random.nextInt() % (gapWidths.length - 1))];
				bottomGroundSprite.setImage(whiteFramesImage, whiteFramesImage.getWidth(), whiteFramesImage.getHeight() / 2);
				if (super.stage > speedThreshold3) {
					bottomGroundHeight = groundHeights[Math.abs(random.nextInt() % 6)];
					bottomGroundWidth = whiteGroundWidths[Math.abs(random.nextInt() % 6)];
				} else
				if (super.stage > speedThreshold2) {
					bottomGroundHeight = groundHeights[Math.abs(random.nextInt() % 3) + 3];
					bottomGroundWidth = whiteGroundWidths[Math.abs(random.nextInt() % 3) + 3];
				} else {
					if (super.stage > speedThreshold1)
					{
						bottomGroundHeight = groundHeights[Math.abs(random.nextInt() % 3) + 3];
					}
					bottomGroundWidth = whiteGroundWidths[Math.abs(random.nextInt() % 3)];
				}
				bottomGroundY = getHeight() - bottomGroundHeight;
				if (bottomGroundWidth == whiteGroundWidths[0]) {
					bottomGroundSprite.setFrame(0);
				} else
				if (bottomGroundWidth == whiteGroundWidths[1])
				{
					bottomGroundSprite.setFrame(1);
				}
				obstacleHit[1] = false;
				Sprite sprite4 = (Sprite)obstacleList.elementAt(1);
				// Slot 1 places some obstacle kinds at one third, one half or three quarters of
				// the segment width, depending on branch. The split piece's y uses
				// splitObstacleSprite1's height.
				if (score > levelScore1 && score < levelScore2) {
					sprite4.setImage(obstacleBImage, obstacleBImage.getWidth() / 3, obstacleBImage.getHeight());
					sprite4.setPosition(bottomGroundX + 3 * bottomGroundWidth / 4, bottomGroundY - sprite4.getHeight() + groundOffset);
				} else
				if (score > levelScore2 && score < levelScore3) {
					sprite4.setImage(spikeballBImage, spikeballBImage.getWidth() / spikeballFrames, spikeballBImage.getHeight());
					sprite4.setPosition(bottomGroundX + bottomGroundWidth / 2, bottomGroundY - sprite4.getHeight() + groundOffset);
				} else
				if (score > levelScore3 && score < levelScore4) {
					sprite4.setImage(obstacleImage, obstacleImage.getWidth(), obstacleImage.getHeight());
					sprite4.setPosition(bottomGroundX + bottomGroundWidth / 3, bottomGroundY - sprite4.getHeight() + groundOffset);
					splitObstacleSprite2.setImage(splitObstacleImage, splitObstacleImage.getWidth(), splitObstacleImage.getHeight());
					splitObstacleSprite2.setPosition(sprite4.getX(), bottomGroundY - splitObstacleSprite1.getHeight() + groundOffset);
				} else
				if (score > levelScore4 && score < levelScore5) {
					int i1 = Math.abs(random.nextInt() % 3);
					if (i1 == 0) {
						sprite4.setImage(obstacleBImage, obstacleBImage.getWidth() / 3, obstacleBImage.getHeight());
						sprite4.setPosition(bottomGroundX + bottomGroundWidth / 2, bottomGroundY - sprite4.getHeight() + groundOffset);
					} else
					if (i1 == 1) {
						sprite4.setImage(spikeballBImage, spikeballBImage.getWidth() / spikeballFrames, spikeballBImage.getHeight());
						sprite4.setPosition(bottomGroundX + 3 * bottomGroundWidth / 4, bottomGroundY - sprite4.getHeight() + groundOffset);
					} else {
						sprite4.setImage(obstacleImage, obstacleImage.getWidth(), obstacleImage.getHeight());
						sprite4.setPosition(bottomGroundX + bottomGroundWidth / 3, bottomGroundY - sprite4.getHeight() + groundOffset);
						splitObstacleSprite2.setImage(splitObstacleImage, splitObstacleImage.getWidth(), splitObstacleImage.getHeight());
						splitObstacleSprite2.setPosition(sprite4.getX(), bottomGroundY - splitObstacleSprite1.getHeight() + groundOffset);
					}
				} else
				if (score > levelScore5) {
					int i1 = Math.abs(random.nextInt() % 4);
					if (i1 == 0) {
						sprite4.setImage(obstacleBImage, obstacleBImage.getWidth() / 3, obstacleBImage.getHeight());
						sprite4.setPosition(bottomGroundX + bottomGroundWidth / 2, bottomGroundY - sprite4.getHeight() + groundOffset);
					} else
					if (i1 == 1) {
						sprite4.setImage(spikeballBImage, spikeballBImage.getWidth() / spikeballFrames, spikeballBImage.getHeight());
						sprite4.setPosition(bottomGroundX + 3 * bottomGroundWidth / 4, bottomGroundY - sprite4.getHeight() + groundOffset);
					} else
					if (i1 == 2) {
						sprite4.setImage(obstacleImage, obstacleImage.getWidth(), obstacleImage.getHeight());
						sprite4.setPosition(bottomGroundX + bottomGroundWidth / 3, bottomGroundY - sprite4.getHeight() + groundOffset);
						splitObstacleSprite2.setImage(splitObstacleImage, splitObstacleImage.getWidth(), splitObstacleImage.getHeight());
						splitObstacleSprite2.setPosition(sprite4.getX(), bottomGroundY - splitObstacleSprite1.getHeight() + groundOffset);
					} else {
						sprite4.setImage(spikeImage, spikeImage.getWidth(), spikeImage.getHeight());
						sprite4.setPosition(bottomGroundX + bottomGroundWidth / 3, bottomGroundY - sprite4.getHeight() + groundOffset);
					}
				}
				if (score >= levelScore1 && ((k = Math.abs(random.nextInt() % 3)) == 0 || k == 2)) {
					sprite4.setVisible(true);
				} else {
					sprite4.setVisible(false);
				}
			} else {
				bottomGroundX = topGroundX + topGroundWidth + gapWidths[Math.abs(random.nextInt() % (gapWidths.length - 1))];
				bottomGroundSprite.setImage(blackFramesImage, blackFramesImage.getWidth(), blackFramesImage.getHeight() / 2);
				if (super.stage > speedThreshold3) {
					bottomGroundHeight = groundHeights[Math.abs(random.nextInt() % 6)];
					bottomGroundWidth = blackGroundWidths[Math.abs(random.nextInt() % 6)];
				} else
				if (super.stage > speedThreshold2) {
					bottomGroundHeight = groundHeights[Math.abs(random.nextInt() % 3) + 3];
					bottomGroundWidth = blackGroundWidths[Math.abs(random.nextInt() % 3) + 3];
				} else {
					if (super.stage > speedThreshold1)
					{
						bottomGroundHeight = groundHeights[Math.abs(random.nextInt() % 3) + 3];
					}
					bottomGroundWidth = blackGroundWidths[Math.abs(random.nextInt() % 3)];
				}
				bottomGroundY = getHeight() - bottomGroundHeight;
				if (bottomGroundWidth == blackGroundWidths[0]) {
					bottomGroundSprite.setFrame(0);
				} else
				if (bottomGroundWidth == blackGroundWidths[1])
				{
					bottomGroundSprite.setFrame(1);
				}
				obstacleHit[1] = false;
				Sprite sprite5 = (Sprite)obstacleList.elementAt(1);
				if (score > levelScore1 && score < levelScore2) {
					sprite5.setImage(obstacleBImage, obstacleBImage.getWidth() / 3, obstacleBImage.getHeight());
					sprite5.setPosition(bottomGroundX + bottomGroundWidth / 3, bottomGroundY - sprite5.getHeight() + groundOffset);
				} else
				if (score > levelScore2 && score < levelScore3) {
					sprite5.setImage(spikeballBImage, spikeballBImage.getWidth() / spikeballFrames, spikeballBImage.getHeight());
					sprite5.setPosition(bottomGroundX + bottomGroundWidth / 2, bottomGroundY - sprite5.getHeight() + groundOffset);
				} else
				if (score > levelScore3 && score < levelScore4) {
					sprite5.setImage(obstacleImage, obstacleImage.getWidth(), obstacleImage.getHeight());
					sprite5.setPosition(bottomGroundX + bottomGroundWidth / 3, bottomGroundY - sprite5.getHeight() + groundOffset);
					splitObstacleSprite2.setImage(splitObstacleImage, splitObstacleImage.getWidth(), splitObstacleImage.getHeight());
					splitObstacleSprite2.setPosition(sprite5.getX(), bottomGroundY - splitObstacleSprite1.getHeight() + groundOffset);
				} else
				if (score > levelScore4 && score < levelScore5) {
					int j1 = Math.abs(random.nextInt() % 3);
					if (j1 == 0) {
						sprite5.setImage(obstacleBImage, obstacleBImage.getWidth() / 3, obstacleBImage.getHeight());
						sprite5.setPosition(bottomGroundX + bottomGroundWidth / 2, bottomGroundY - sprite5.getHeight() + groundOffset);
					} else
					if (j1 == 1) {
						sprite5.setImage(spikeballBImage, spikeballBImage.getWidth() / spikeballFrames, spikeballBImage.getHeight());
						sprite5.setPosition(bottomGroundX + bottomGroundWidth / 3, bottomGroundY - sprite5.getHeight() + groundOffset);
					} else {
						sprite5.setImage(obstacleImage, obstacleImage.getWidth(), obstacleImage.getHeight());
						sprite5.setPosition(bottomGroundX + bottomGroundWidth / 3, bottomGroundY - sprite5.getHeight() + groundOffset);
						splitObstacleSprite1.setImage(splitObstacleImage, splitObstacleImage.getWidth(), splitObstacleImage.getHeight());
						splitObstacleSprite2.setPosition(sprite5.getX(), bottomGroundY - splitObstacleSprite1.getHeight() + groundOffset);
					}
				} else
				if (score > levelScore5) {
					int j1 = Math.abs(random.nextInt() % 4);
					if (j1 == 0) {
						sprite5.setImage(obstacleBImage, obstacleBImage.getWidth() / 3, obstacleBImage.getHeight());
						sprite5.setPosition(bottomGroundX + bottomGroundWidth / 2, bottomGroundY - sprite5.getHeight() + groundOffset);
					} else
					if (j1 == 1) {
						sprite5.setImage(spikeballBImage, spikeballBImage.getWidth() / spikeballFrames, spikeballBImage.getHeight());
						sprite5.setPosition(bottomGroundX + bottomGroundWidth / 3, bottomGroundY - sprite5.getHeight() + groundOffset);
					} else
					if (j1 == 2) {
						sprite5.setImage(obstacleImage, obstacleImage.getWidth(), obstacleImage.getHeight());
						sprite5.setPosition(bottomGroundX + bottomGroundWidth / 3, bottomGroundY - sprite5.getHeight() + groundOffset);
						splitObstacleSprite2.setImage(splitObstacleImage, splitObstacleImage.getWidth(), splitObstacleImage.getHeight());
						splitObstacleSprite2.setPosition(sprite5.getX(), bottomGroundY - splitObstacleSprite1.getHeight() + groundOffset);
					} else {
						sprite5.setImage(spikeImage, spikeImage.getWidth(), spikeImage.getHeight());
						sprite5.setPosition(bottomGroundX + bottomGroundWidth / 2, bottomGroundY - sprite5.getHeight() + groundOffset);
					}
				}
				if (score >= levelScore1 && ((k = Math.abs(random.nextInt() % 3)) == 0 || k == 2)) {
					sprite5.setVisible(true);
				} else {
					sprite5.setVisible(false);
				}
			}
			// The respawned bottom segment is made visible and drawn groundOffset below its
			// logical top.
			bottomGroundSprite.setVisible(true);
			bottomGroundSprite.setPosition(bottomGroundX, bottomGroundY + groundOffset);
		}
		// Obstacles are hidden every tick during clearing. Clearing ends when fadeTimer passes 50
		// and the counter restarts.
		if (clearingObstacles) {
			for (int i = 0; i < obstacleList.size(); i++) {
				Sprite obstacle = (Sprite)obstacleList.elementAt(i);
				obstacle.setVisible(false);
			}
		}
		if (clearingObstacles && fadeTimer > 50) {
			clearingObstacles = false;
			fadeTimer = 0;
		}
	}

	public final void advanceTurn() {
		// A new turn restarts at scroll speed 20 with all obstacles hidden and the companions set
		// for the remaining lives; the man's sheet is reset, split 4 by 3.
		scrollSpeed = 20;
		// Only the first obstacleSlots obstacles are hidden, which is both slots after startGame.
		for (int i = 0; i < obstacleSlots; i++)
		{
			((Sprite)obstacleList.elementAt(i)).setVisible(false);
		}

		// stateDelay is set to 400 here, and this class doesn't read it.
		stateDelay = 400;
		if (super.lives == 2) {
			manB1Sprite.setVisible(true);
			manM1Sprite.setVisible(false);
		} else
		if (super.lives == 1) {
			manB1Sprite.setVisible(false);
			manM1Sprite.setVisible(false);
		}
		// Restoring the 12-frame run sheet raises the frame sequence length above 5, so drawFrame
		// and onKeyPressed go back to normal play after a fall.
		manSprite.setImage(manImage, manImage.getWidth() / 4, manImage.getHeight() / 3);
		manB1Sprite.setPosition(manB1StartX, manB1StartY);
		manM1Sprite.setPosition(manM1StartX, manM1StartY);
		jumpHeld = false;
		falling = false;
		super.runHalted = false;
	}

	public final void loadAssets() {
		try {
			// Images load in order. An exception from any load ends the method quietly, leaving
			// that image and every later one unset.
			coinImages = new Image[5];
			fireworkImages = new Image[10];
			starImages = new Image[5];
			manImage = Image.createImage("/man.png");
			manB1Image = Image.createImage("/manB1.png");
			manM1Image = Image.createImage("/manM1.png");
			obstacleBImage = Image.createImage("/obsB.png");
			obstacleImage = Image.createImage("/obs.png");
			spikeballBImage = Image.createImage("/spikeballB.png");
			spikeImage = Image.createImage("/spikeB.png");
			for (int i = 0; i < 5; i++)
			{
				// Builds the resource names "/coin0.png" to "/coin4.png".
				coinImages[i] = Image.createImage((new StringBuffer("/coin")).append(i).append(".png").toString());
			}

			powerImage = Image.createImage("/power.png");
			whiteFramesImage = Image.createImage("/whiteFrames.png");
			blackFramesImage = Image.createImage("/blackFrames.png");
			blackBgImage = Image.createImage("/blackBg.png");
			manFallImage = Image.createImage("/manfall.png");
			splitObstacleImage = Image.createImage("/splObs.png");
			for (int i = 0; i < 10; i++)
			{
				// Firework and star frames are numbered from 1 in their folders, so index i loads
				// file i + 1.
				fireworkImages[i] = Image.createImage((new StringBuffer("/fireWork/")).append(i + 1).append(".png").toString());
			}

			for (int i = 0; i < 5; i++)
			{
				starImages[i] = Image.createImage((new StringBuffer("/star/")).append(i + 1).append(".png").toString());
			}

			super.overlayImage = Image.createImage("/popUp.png");
			jumpButtonImage = Image.createImage("/jump.png");
			slideButtonImage = Image.createImage("/slide.png");
			pressButtonImage = Image.createImage("/press.png");
		}
		catch (Exception ignored) {
			return;
		}
	}

	public final void startGame() {
		try {
			// Loading scores first gives renderWorld a current bestScore for the new-best message.
			loadScores();
			// releaseSprites calls saveProgress first, so the current score, lives and savedCount
			// reach the save store before the old sprites are dropped, and loadSaved further down
			// reads them back.
			releaseSprites();
			dying = false;
			collidedBelow = false;
			fellOff = false;
			hitMessageVisible = false;
			warningVisible = false;
			collided = false;
			exitPending = false;
			paused = false;
			// A fresh Random is made for each run, seeded the way the platform's no-argument
			// constructor seeds it.
			random = new Random();
			jumpHeld = false;
			falling = false;
			drawBackground = true;
			paused2 = false;
			// obstacleSlots still holds its earlier value here: 1 on the first run, 2 after that.
			// It is set to 2 further down.
			for (int i = 0; i < obstacleSlots; i++)
			{
				obstacleHit[i] = false;
			}

			dead = false;
			showPointsPopup = true;
			shootMode = false;
			bubbleActive = false;
			manHit = false;
			downHeld = false;
			rocketAnimating = false;
			deathAnimating = false;
			rocketHintShown = false;
			clearingObstacles = false;
			slideTicks = 0;
			jumpTicks = 0;
			stageTicks = 0;
			pauseTicks = 0;
			passedCount = 0;
			shotTimer = 50;
			spikeballFrames = 3;
			manStartX = 15;
			// Five coin sprites are created below, but coinCount 1 limits the pickup, paint and
			// animation loops to the first one.
			coinCount = 1;
			obstacleSlots = 2;
			stateDelay = 0;
			stompCount = 0;
			eventCounter = 0;
			elapsedTicks = 0;
			stage = 0;
			powerSpawnTimer = 0;
			bonusTicks = 0;
			slideLimit = 2;
			messageTimer = 0;
			hitMessageTimer = 0;
			fadeTimer = 0;
			// The first two segments are fixed: the top starts at a fifth of the screen width, 100
			// high and 450 wide, and the bottom follows after a random gap. On a 240-wide screen,
			// topGroundX is 48 and the bottom segment starts at 498 plus the gap.
			topGroundX = getWidth() / 5;
			topGroundHeight = groundHeights[4];
			topGroundY = getHeight() - topGroundHeight;
			topGroundWidth = whiteGroundWidths[1];
			bottomGroundX = topGroundX + topGroundWidth + gapWidths[Math.abs(random.nextInt() % (gapWidths.length - 1))];
			bottomGroundHeight = groundHeights[4];
			bottomGroundY = getHeight() - bottomGroundHeight;
			bottomGroundWidth = blackGroundWidths[1];
			groundOffset = 5;
			moveStep = 20;
			scrollSpeed = 15;
			speedThreshold1 = 100;
			speedThreshold2 = 500;
			speedThreshold3 = 1000;
			shotTimer = 50;
			// loadSaved runs after the defaults, so a saved score, lives and savedCount replace
			// them, and the save store is then emptied.
			loadSaved();
			levelScore1 = 500;
			levelScore2 = 1500;
			levelScore3 = 3000;
			levelScore4 = 4000;
			levelScore5 = 5000;
			distance = 0;
			starInterval = Math.abs(random.nextInt() % 30) + 1;
			fireworkInterval = Math.abs(random.nextInt() % 50) + 1;
			fireworkActive = false;
			starActive = false;
			fireworkTicks = 0;
			fireworkFrame = 0;
			fireworkTimer = 0;
			starTimer = 0;
			starFrame = 0;
			starTicks = 0;
			menuInitialized = 0;
			obstacleList = new Vector();
			coinList = new Vector();
			// The println writes a trace line to the console when the man image failed to load.
			if (manImage == null) {
				System.out.println("inti========1");
			}
			manSprite = new Sprite(manImage, manImage.getWidth() / 4, manImage.getHeight() / 3);
			// Each companion starts three quarters of its own width behind the one in front. With
			// a 24-pixel frame, manB1 stands 18 pixels left of the man.
			manStartX = getWidth() / 5 + 10;
			manStartY = topGroundY + 2 * groundOffset - manSprite.getHeight();
			manSprite.setPosition(manStartX, manStartY);
			manB1Sprite = new Sprite(manB1Image, manB1Image.getWidth() / 6, manB1Image.getHeight());
			manB1StartX = manStartX - 3 * manB1Sprite.getWidth() / 4;
			manB1StartY = topGroundY + 2 * groundOffset - manB1Sprite.getHeight();
			manB1Sprite.setPosition(manB1StartX, manB1StartY);
			if (super.lives == 2) {
				manB1Sprite.setVisible(true);
			} else {
				manB1Sprite.setVisible(false);
			}
			manM1Sprite = new Sprite(manM1Image, manM1Image.getWidth() / 6, manM1Image.getHeight());
			manM1StartX = manB1Sprite.getX() - 3 * manM1Sprite.getWidth() / 4;
			manM1StartY = topGroundY + 2 * groundOffset - manM1Sprite.getHeight();
			manM1Sprite.setPosition(manM1StartX, manM1StartY);
			if (super.lives == 3) {
				manM1Sprite.setVisible(true);
			} else {
				manM1Sprite.setVisible(false);
			}
			System.out.println("inti========2");
			// Both ground sprites start on frame 1, matching the initial widths
			// whiteGroundWidths[1] and blackGroundWidths[1].
			topGroundSprite = new Sprite(whiteFramesImage, whiteFramesImage.getWidth(), whiteFramesImage.getHeight() / 2);
			topGroundSprite.setVisible(true);
			topGroundSprite.setFrame(1);
			topGroundSprite.setPosition(topGroundX, topGroundY + groundOffset);
			bottomGroundSprite = new Sprite(blackFramesImage, blackFramesImage.getWidth(), blackFramesImage.getHeight() / 2);
			bottomGroundSprite.setVisible(true);
			bottomGroundSprite.setFrame(1);
			bottomGroundSprite.setPosition(bottomGroundX, bottomGroundY + groundOffset);
			// Both obstacles start hidden as the plain obstacle image, with their split pieces
			// hidden. Slot 0 sits on the top segment and slot 1 on the bottom one, each at half
			// width.
			for (int i = 0; i < obstacleSlots; i++) {
				if (i == 0) {
					obstacleSprite = new Sprite(obstacleImage, obstacleImage.getWidth(), obstacleImage.getHeight());
					obstacleSprite.setPosition(topGroundX + topGroundWidth / 2, topGroundY - obstacleSprite.getHeight() + groundOffset);
					splitObstacleSprite1 = new Sprite(splitObstacleImage, splitObstacleImage.getWidth(), splitObstacleImage.getHeight());
					splitObstacleSprite1.setPosition(obstacleSprite.getX(), topGroundY - splitObstacleSprite1.getHeight() + groundOffset);
					splitObstacleSprite1.setVisible(false);
				} else {
					obstacleSprite = new Sprite(obstacleImage, obstacleImage.getWidth(), obstacleImage.getHeight());
					obstacleSprite.setPosition(bottomGroundX + bottomGroundWidth / 2, bottomGroundY - obstacleSprite.getHeight() + groundOffset);
					splitObstacleSprite2 = new Sprite(splitObstacleImage, splitObstacleImage.getWidth(), splitObstacleImage.getHeight());
					splitObstacleSprite2.setPosition(obstacleSprite.getX(), bottomGroundY - splitObstacleSprite2.getHeight() + groundOffset);
					splitObstacleSprite2.setVisible(false);
				}
				obstacleSprite.setVisible(false);
				obstacleList.addElement(obstacleSprite);
			}

			// Every coin starts at getWidth() + coinX, one or two rows above coinBaseY.
			for (int i = 0; i < 5; i++) {
				coinSprite = new Sprite(coinImages[i], coinImages[i].getWidth() / 2, coinImages[i].getHeight());
				coinSprite.setPosition(getWidth() + coinX, coinBaseY - (Math.abs(random.nextInt() % 2) + 1) * coinSpacing);
				coinSprite.setVisible(true);
				coinList.addElement(coinSprite);
			}

			// The bubble and fall sprites are built with Sprite's copy constructor from the
			// companion sprites, so they share those sheets and frame sizes.
			bubbleSprite = new Sprite(manB1Sprite);
			bubbleSprite.setFrame(1);
			bubbleSprite.setPosition(20, 3);
			bubbleSprite.setVisible(false);
			fallSprite = new Sprite(manM1Sprite);
			fallSprite.setFrame(1);
			fallSprite.setPosition(manB1Sprite.getX(), manB1Sprite.getY());
			fallSprite.setVisible(false);
			// The rocket sheet has 4 frames: drawFrame loops 0 to 2 while it is shown, and
			// scrollWorld sets 3.
			Image image = Image.createImage("/rocket.png");
			rocketSprite = new Sprite(image, image.getWidth() / 4, image.getHeight());
			rocketSprite.setVisible(false);
			rocketSprite.setPosition(rocketX, rocketY);
			rocketSprite.setFrame(0);
			stopMenuMusic();
			// Two background copies side by side give scrollWorld something to leapfrog.
			backgroundSprite1 = new Sprite(blackBgImage);
			backgroundSprite2 = new Sprite(blackBgImage);
			backgroundSprite1.setPosition(0, 0);
			backgroundSprite2.setPosition(getWidth(), 0);
			// Jump sits bottom-left and slide bottom-centre. The hidden press overlay is moved
			// onto whichever button is touched.
			jumpButtonSprite = new Sprite(jumpButtonImage);
			jumpButtonSprite.setPosition(0, getHeight() - jumpButtonSprite.getHeight());
			slideButtonSprite = new Sprite(slideButtonImage);
			slideButtonSprite.setPosition(getWidth() / 2 - slideButtonSprite.getWidth() / 2, getHeight() - slideButtonSprite.getHeight());
			pressButtonSprite = new Sprite(pressButtonImage);
			pressButtonSprite.setPosition(0, 0);
			pressButtonSprite.setVisible(false);
		}
		catch (Exception ignored) {
			return;
		}
	}

	public final void restoreState() {
		try {
			// Rebuilds only what saveState released: the man sprites, backgrounds, coins and
			// obstacles. The ground, rocket, bubble and split sprites are left as they were.
			backgroundSprite1 = new Sprite(blackBgImage);
			backgroundSprite2 = new Sprite(blackBgImage);
			manSprite = new Sprite(manImage, manImage.getWidth() / 4, manImage.getHeight() / 3);
			manB1Sprite = new Sprite(manB1Image, manB1Image.getWidth() / 6, manB1Image.getHeight());
			manM1Sprite = new Sprite(manM1Image, manM1Image.getWidth() / 6, manM1Image.getHeight());
			manSprite.setPosition(manStartX, manStartY);
			manB1Sprite.setPosition(manB1StartX, manB1StartY);
			manM1Sprite.setPosition(manM1StartX, manM1StartY);
			// Companion visibility is rebuilt from lives: manB1 shows at exactly 2 lives and manM1
			// at exactly 3.
			if (super.lives == 2) {
				manB1Sprite.setVisible(true);
			} else {
				manB1Sprite.setVisible(false);
			}
			if (super.lives == 3) {
				manM1Sprite.setVisible(true);
			} else {
				manM1Sprite.setVisible(false);
			}
			backgroundSprite1.setPosition(savedBackgroundX1, 0);
			backgroundSprite2.setPosition(savedBackgroundX2, 0);
			obstacleList = new Vector();
			coinList = new Vector();
			// All rebuilt coins are placed at the single saved position of the first coin.
			for (int i = 0; i < coinCount; i++) {
				coinSprite = new Sprite(coinImages[i], coinImages[i].getWidth() / 2, coinImages[i].getHeight());
				coinSprite.setPosition(coinX, coinY);
				coinList.addElement(coinSprite);
			}

			for (int i = 0; i < obstacleSlots; i++) {
				if (i == 0) {
					// The obstacle image is recovered from its saved frame width, so this relies
					// on the obstacle images having distinct frame widths.
					int j = savedObstacleWidth1;
					if (j == obstacleBImage.getWidth() / 3) {
						obstacleSprite = new Sprite(obstacleBImage, obstacleBImage.getWidth() / 3, obstacleBImage.getHeight());
					} else
					if (j == obstacleBImage.getWidth() / 3) {
						obstacleSprite = new Sprite(obstacleBImage, obstacleBImage.getWidth() / 3, obstacleBImage.getHeight());
					} else
					if (j == obstacleImage.getWidth()) {
						obstacleSprite = new Sprite(obstacleImage, obstacleImage.getWidth(), obstacleImage.getHeight());
					} else
					if (j == obstacleImage.getWidth()) {
						obstacleSprite = new Sprite(obstacleImage, obstacleImage.getWidth(), obstacleImage.getHeight());
					} else
					if (j == spikeImage.getWidth()) {
						obstacleSprite = new Sprite(spikeImage, spikeImage.getWidth(), spikeImage.getHeight());
					} else
					if (j == spikeImage.getWidth()) {
						obstacleSprite = new Sprite(spikeImage, spikeImage.getWidth(), spikeImage.getHeight());
					} else
					if (j == spikeballBImage.getWidth() / spikeballFrames) {
						obstacleSprite = new Sprite(spikeballBImage, spikeballBImage.getWidth() / spikeballFrames, spikeballBImage.getHeight());
					} else
					if (j == spikeballBImage.getWidth() / spikeballFrames) {
						obstacleSprite = new Sprite(spikeballBImage, spikeballBImage.getWidth() / spikeballFrames, spikeballBImage.getHeight());
					}
					// Saved visibility is stored as 0 or 1; 0 hides the rebuilt obstacle.
					if (savedObstacleVisible1 == 0) {
						obstacleSprite.setVisible(false);
					} else
					{
						obstacleSprite.setVisible(true);
					}
					obstacleSprite.setPosition(savedObstacleX1, savedObstacleY1);
				} else {
					int k = savedObstacleWidth2;
					if (k == obstacleBImage.getWidth() / 3) {
						obstacleSprite = new Sprite(obstacleBImage, obstacleBImage.getWidth() / 3, obstacleBImage.getHeight());
					} else
					if (k == obstacleBImage.getWidth() / 3)
					{
						obstacleSprite = new Sprite(obstacleBImage, obstacleBImage.getWidth() / 3, obstacleBImage.getHeight());
					} else
					if (k == obstacleImage.getWidth())
					{
						obstacleSprite = new Sprite(obstacleImage, obstacleImage.getWidth(), obstacleImage.getHeight());
					} else
					if (k == obstacleImage.getWidth())
					{
						obstacleSprite = new Sprite(obstacleImage, obstacleImage.getWidth(), obstacleImage.getHeight());
					} else
					if (k == spikeImage.getWidth()) {
						obstacleSprite = new Sprite(spikeImage, spikeImage.getWidth(), spikeImage.getHeight());
					} else
					if (k == spikeImage.getWidth()) {
						obstacleSprite = new Sprite(spikeImage, spikeImage.getWidth(), spikeImage.getHeight());
					} else
					if (k == spikeballBImage.getWidth() / spikeballFrames) {
						obstacleSprite = new Sprite(spikeballBImage, spikeballBImage.getWidth() / spikeballFrames, spikeballBImage.getHeight());
					} else
					if (k == spikeballBImage.getWidth() / spikeballFrames) {
						obstacleSprite = new Sprite(spikeballBImage, spikeballBImage.getWidth() / spikeballFrames, spikeballBImage.getHeight());
					}
					if (savedObstacleVisible2 == 0) {
						obstacleSprite.setVisible(false);
					} else
					{
						obstacleSprite.setVisible(true);
					}
					obstacleSprite.setPosition(savedObstacleX2, savedObstacleY2);
				}
				obstacleList.addElement(obstacleSprite);
			}
		}
		catch (Exception ignored) {
			return;
		}
	}

	public final void saveState() {
		// Leaving during the death animation leaves no halted run and selects menu entry 2.
		if (deathAnimating)
		{
			super.runHalted = false;
			menuIndex = 2;
		}
		// Positions are read before the sprites are set to null; reading them afterwards would
		// fail.
		savedBackgroundX1 = backgroundSprite1.getX();
		savedBackgroundX2 = backgroundSprite2.getX();
		manStartX = manSprite.getX();
		manStartY = manSprite.getY();
		manB1StartX = manB1Sprite.getX();
		manB1StartY = manB1Sprite.getY();
		manM1StartX = manM1Sprite.getX();
		manM1StartY = manM1Sprite.getY();
		if (manB1Sprite != null)
			manB1Sprite = null;
		if (manM1Sprite != null)
			manM1Sprite = null;
		if (manSprite != null)
		{
			manSprite = null;
		}
		if (backgroundSprite1 != null)
		{
			backgroundSprite1 = null;
		}
		if (backgroundSprite2 != null)
		{
			backgroundSprite2 = null;
		}
		// Visibility is stored as 1 or 0 for restoreState, along with position and width, which
		// restoreState uses to pick the image.
		if (((Sprite)obstacleList.elementAt(0)).isVisible()) {
			savedObstacleVisible1 = 1;
		} else
		{
			savedObstacleVisible1 = 0;
		}
		if (((Sprite)obstacleList.elementAt(1)).isVisible()) {
			savedObstacleVisible2 = 1;
		} else
		{
			savedObstacleVisible2 = 0;
		}
		savedObstacleX1 = ((Sprite)obstacleList.elementAt(0)).getX();
		savedObstacleY1 = ((Sprite)obstacleList.elementAt(0)).getY();
		savedObstacleX2 = ((Sprite)obstacleList.elementAt(1)).getX();
		savedObstacleY2 = ((Sprite)obstacleList.elementAt(1)).getY();
		savedObstacleWidth1 = ((Sprite)obstacleList.elementAt(0)).getWidth();
		savedObstacleWidth2 = ((Sprite)obstacleList.elementAt(1)).getWidth();
		// Only the first coin's position is kept. The lists are then emptied and dropped.
		coinX = ((Sprite)coinList.elementAt(0)).getX();
		coinY = ((Sprite)coinList.elementAt(0)).getY();
		if (obstacleList != null) {
			obstacleList.removeAllElements();
			obstacleList = null;
		}
		if (coinList != null) {
			coinList.removeAllElements();
			coinList = null;
		}
	}

	/**
	 * Progress is written out through saveProgress before the sprites and lists are released.
	 */
	private void releaseSprites() {
		saveProgress();
		if (manSprite != null)
		{
			manSprite = null;
		}
		if (manB1Sprite != null)
			manB1Sprite = null;
		if (manM1Sprite != null)
			manM1Sprite = null;
		if (bubbleSprite != null)
			bubbleSprite = null;
		if (rocketSprite != null)
			rocketSprite = null;
		if (topGroundSprite != null)
			topGroundSprite = null;
		if (bottomGroundSprite != null)
			bottomGroundSprite = null;
		if (fallSprite != null)
			fallSprite = null;
		if (backgroundSprite1 != null)
			backgroundSprite1 = null;
		if (backgroundSprite2 != null)
			backgroundSprite2 = null;
		// The lists are emptied before being dropped, and the sprites they held are released with
		// them.
		if (coinList != null) {
			coinList.removeAllElements();
			coinList = null;
		}
		if (obstacleList != null) {
			obstacleList.removeAllElements();
			obstacleList = null;
		}
		if (splitObstacleSprite1 != null)
			splitObstacleSprite1 = null;
		if (splitObstacleSprite2 != null)
		{
			splitObstacleSprite2 = null;
		}
	}

	public final void advanceFrame() {
		// Starts the background music once per run. Other methods set menuInitialized back to 0 to
		// allow it again.
		if (super.menuInitialized == 0 && !paused && !exitPending && !dying && gameStarted && !paused && !exitPending) {
			stopMenuMusic();
			startBgMusic();
			super.menuInitialized = 1;
		}
		// Speed up at fixed stage milestones
		if (super.stage == 150) {
			scrollSpeed++;
			super.stage = 151;
		} else
		if (super.stage == 300) {
			scrollSpeed++;
			super.stage = 301;
		} else
		if (super.stage == 600) {
			scrollSpeed++;
			super.stage = 601;
		} else
		if (super.stage == 1000) {
			scrollSpeed++;
			super.stage = 1001;
		} else
		if (super.stage == 3000) {
			scrollSpeed++;
			super.stage = 3001;
		}
	}

	public final void startTimer() {
		// A new timer is made only when none exists, so repeated calls don't stack timers. The
		// task is first run right away, then every 100 ms.
		if (super.timer == null) {
			super.timer = new Timer();
			super.timerTask = new CounterTask(this);
			super.timer.schedule(super.timerTask, 0L, 100L);
		}
	}

	public final void releaseResources() {
		// Cancelling and clearing the timer lets startTimer create a fresh one later.
		if (super.timer != null) {
			super.timer.cancel();
			super.timer = null;
		}
	}

	public final void onKeyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		switch (super.state) {
		case 2:
			// Play keys work only while the run sheet is on the man (more than 5 frames), so keys
			// do nothing during the death fall. A jump needs the man not to be falling.
			if (gameStarted && !paused && !dying && manSprite.getFrameSequenceLength() > 5) {
				if (action == Canvas.DOWN || keyCode == KEY_NUM8)
					downHeld = true;
				if ((action == Canvas.UP || keyCode == KEY_NUM2) && !falling) {
					jumpTicks = 0;
					jumpHeld = true;
				}
				// FIRE or 5 cancels shootMode and lets the man fall.
				if (action == Canvas.FIRE || keyCode == KEY_NUM5) {
					if (!paused && !gameStarted)
					{
						gameStarted = true;
					}
					if (gameStarted && shootMode) {
						shootMode = false;
						falling = true;
					}
				}
			}
			// Before the run has started, FIRE or 5 starts it and skips the rest.
			if (!gameStarted && (action == Canvas.FIRE || keyCode == KEY_NUM5))
			{
				gameStarted = true;
				return;
			}
			break;

		// In this state FIRE or 5 saves the high score. With no lives left, it moves to state 8,
		// empties the save store through loadSaved, runs releaseSprites and zeroes the score;
		// otherwise a new turn starts in state 2.
		case 10:
			if (action != Canvas.FIRE && keyCode != KEY_NUM5) {
				break;
			}
			saveHighScore();
			if (lives == 0) {
				menuIndex = 2;
				state = 8;
				loadSaved();
				releaseSprites();
				menuInitialized = 0;
				score = 0;
				return;
			}
			advanceTurn();
			state = 2;
			break;

		default:
			break;
		}
	}

	public final void onKeyReleased(int keyCode) {
		int action = getGameAction(keyCode);
		if (super.state == 2) {
			// Releasing UP, 2 or 1 during a jump ends it and starts the fall. Releasing DOWN or 8
			// ends the slide.
			if ((action == Canvas.UP || keyCode == KEY_NUM2 || keyCode == KEY_NUM1) && jumpHeld) {
				jumpHeld = false;
				falling = true;
			}
			if (action == Canvas.DOWN || keyCode == KEY_NUM8)
			{
				downHeld = false;
			}
		}
	}

	public final void saveProgress() {
		if (super.saveStore != null) {
			// Any old record set is deleted first, so the new write replaces it rather than adding
			// to it.
			saveStore.open("SampleGame");
			super.records = saveStore.readRecords();
			saveStore.close();
			if (super.records.size() > 0) {
				RecordStoreHelper.deleteStore("SampleGame");
				super.records.removeAllElements();
			}
			System.out.println((new StringBuffer("lrectw write======")).append(super.savedCount).toString());
			// Writes score, lives and savedCount in that order, which loadSaved reads back as
			// elements 0, 1 and 2. With no lives left, nothing is written.
			if (super.lives > 0) {
				saveStore.open("SampleGame");
				saveStore.writeRecord(String.valueOf(score));
				saveStore.writeRecord(String.valueOf(super.lives));
				saveStore.writeRecord(String.valueOf(super.savedCount));
				saveStore.close();
			}
		}
	}

	public final void loadSaved() {
		// records is set by the constructor, so this check passes once a GameScreen2 has been
		// built.
		if (super.saveStore != null && super.records != null) {
			saveStore.open("SampleGame");
			super.records = saveStore.readRecords();
			saveStore.close();
			if (super.records.size() > 0) {
				score = Integer.parseInt(super.records.elementAt(0).toString());
				lives = Integer.parseInt(super.records.elementAt(1).toString());
				savedCount = Integer.parseInt(super.records.elementAt(2).toString());
				System.out.println((new StringBuffer("lrectw read======")).append(super.savedCount).toString());
			}
			// The store is deleted after reading, so a saved set is restored only once.
			RecordStoreHelper.deleteStore("SampleGame");
			super.records.removeAllElements();
		}
	}

	public final void onPointerPressed(int x, int y) {
		switch (super.state) {
		case 2:
			if (gameStarted && !paused && !dying) {
				// Touch boxes extend 10 pixels past each button edge. A 40-pixel slide button at x
				// 100 accepts x from 91 to 149. A touch outside the slide box ends the slide.
				if (x > slideButtonSprite.getX() - 10 && x < slideButtonSprite.getX() + slideButtonSprite.getWidth() + 10 && y > slideButtonSprite.getY() - 10 && y < slideButtonSprite.getY() + slideButtonSprite.getHeight() + 10) {
					downHeld = true;
					pressButtonSprite.setPosition(slideButtonSprite.getX(), slideButtonSprite.getY());
					pressButtonSprite.setVisible(true);
				} else
				{
					downHeld = false;
				}
				// Touching jump shows the pressed overlay and ends any slide. The jump starts only
				// when the man is not falling.
				if (x > jumpButtonSprite.getX() - 10 && x < jumpButtonSprite.getX() + jumpButtonSprite.getWidth() + 10 && y > jumpButtonSprite.getY() - 10 && y < jumpButtonSprite.getY() + jumpButtonSprite.getHeight() + 10) {
					pressButtonSprite.setPosition(jumpButtonSprite.getX(), jumpButtonSprite.getY());
					pressButtonSprite.setVisible(true);
					downHeld = false;
					if (!falling) {
						jumpTicks = 0;
						jumpHeld = true;
						downHeld = false;
					}
				}
			}
			break;

		default:
			break;
		}
	}

	public final void onPointerReleased(int x, int y) {
		if (super.state == 2 && gameStarted && !paused && !dying) {
			// Releasing on the jump box ends the jump, hides the overlay and starts the fall. This
			// only happens while the run sheet is active.
			if (manSprite.getFrameSequenceLength() > 5) {
				downHeld = false;
				if (x > jumpButtonSprite.getX() - 10 && x < jumpButtonSprite.getX() + jumpButtonSprite.getWidth() + 10 && y > jumpButtonSprite.getY() - 10 && y < jumpButtonSprite.getY() + jumpButtonSprite.getHeight() + 10) {
					pressButtonSprite.setPosition(jumpButtonSprite.getX(), jumpButtonSprite.getY());
					pressButtonSprite.setVisible(false);
					jumpHeld = false;
					falling = true;
					downHeld = false;
				}
			}
			// In shootMode, releasing anywhere above the buttons cancels shootMode.
			if (shootMode && x > 0 && x < getWidth() && y > 0 && y < jumpButtonSprite.getY()) {
				downHeld = false;
				shootMode = false;
				falling = true;
			}
		}
		// Before the start, a release in the band between the button height and the jump button's
		// top starts the run once frameTick is above 1.
		if (super.state == 2 && !paused && !gameStarted && x > 0 && x < getWidth() && y > jumpButtonSprite.getHeight() && y < jumpButtonSprite.getY() && super.frameTick > 1) {
			System.out.println("GameCanvas.pointerReleaseInGame() startBool");
			gameStarted = true;
		}
		// Menu button in the bottom-right corner
		if (super.state == 2 && gameStarted && !dying && !paused && !runHalted && x < getWidth() && x > getWidth() - super.fireButton.getWidth() - 10 && y < getHeight() && y > getHeight() - super.fireButton.getHeight() - 10) {
			System.out.println("GameCanvas.pointerReleaseInGame() menu");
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

	public final void finishGame() {
		try {
			// notifyDestroyed still runs if destroyApp throws, because that exception is caught
			// and printed.
			midlet.destroyApp(false);
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
		midlet.notifyDestroyed();
	}
}
