/*
 * Plays a run until its first coin, then leaves it twice, once by the pound key and once by a tap
 * at the bottom right. Each time SampleGame must hold score, lives and savedCount as three
 * records, and Continue must bring the man back at the same height with the same score and lives.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ContinueTest extends Phone {
	@Test
	public void poundOrTheMenuButtonLeavesAndContinueResumesWhereTheRunStood() throws Exception {
		start();
		key(FIRE);
		startRun();
		waitUntil("a coin", () -> game.score == 100);
		onTheNextPieceOfGround();
		leaveAndContinue(() -> key(Canvas.KEY_POUND));
		onTheNextPieceOfGround();
		leaveAndContinue(() -> tap(220, 300));
	}

	void onTheNextPieceOfGround() {
		int from = game.frameTick;
		// More than 18 ticks on, with the man back at GROUND height, so each leave starts from
		// fresh ground rather than mid-jump.
		playUntil("a run on the next piece of ground", frame -> game.frameTick > from + 18 && frame.top("/man.png") == GROUND);
	}

	void leaveAndContinue(Runnable leave) throws Exception {
		int man = frame().top("/man.png"), score = game.score, lives = game.lives;
		leave.run();
		assertEquals(8, game.state);
		assertEquals(Arrays.asList("" + score, "" + lives, "" + game.savedCount), records("SampleGame"));
		Frame menu = frame();
		assertTrue("the menu offers Continue", menu.shows("/menu/t0.png") || menu.shows("/menu/t7.png"));
		select(1);
		key(UP);
		assertEquals("the selection wraps over seven rows", 7, game.menuIndex);
		key(DOWN);
		assertEquals(1, game.menuIndex);
		key(FIRE);
		waitUntil("the run", () -> game.state == 2 && !game.runHalted);
		assertEquals("the man stands where he stood", man, frame().top("/man.png"));
		assertEquals(score, game.score);
		assertEquals(lives, game.lives);
		frames(3);
	}
}
