package org.evvatix.ld39.core;

import static java.awt.event.KeyEvent.VK_ENTER;
import static java.awt.event.KeyEvent.VK_LEFT;
import static java.awt.event.KeyEvent.VK_RIGHT;
import static java.awt.event.KeyEvent.VK_UP;
import static org.evvatix.ld39.GameFixture.frames;
import static org.evvatix.ld39.GameFixture.framesUntil;
import static org.evvatix.ld39.GameFixture.playing;
import static org.evvatix.ld39.GameFixture.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.evvatix.ld39.GameFixture;
import org.junit.jupiter.api.Test;

class SetupTest {

	@Test
	void arrowsAndEnterMoveBatteriesAndGoStartsAnExpedition() throws Exception {
		Game game = GameFixture.newGame();
		frames(1);
		assertTrue(playing().contains("music/MutantMenu.ogg"));
		Accumulator aa = game.getPlayerData().getBatteries().get(0);

		// The player's column, first battery, to the car.
		press(VK_RIGHT, VK_ENTER);
		// Car 1 + 1 = 2, player 3 - 1 = 2. The moved battery goes on top of the car's stack, at
		// index 1.
		assertEquals(2, game.getCar().getAccumulator().size());
		assertSame(aa, game.getCar().getAccumulator().get(1));
		assertEquals(2, game.getPlayerData().getBatteries().size());

		// Back to the car's column; up wraps to its last battery, which goes onto the player's stack.
		press(VK_LEFT, VK_UP, VK_ENTER);
		// It returns to the top of the player's stack.
		assertSame(aa, game.getPlayerData().getBatteries().peek());
		assertEquals(1, game.getCar().getAccumulator().size());

		// Left from the car's column wraps to GO!.
		press(VK_LEFT, VK_ENTER);
		// The switch to Expedition shows after one more frame.
		frames(1);
		assertTrue(game.getCurrentGameState() instanceof Expedition);
		// The first expedition is day 1.
		assertEquals(1, game.getDay());
		// Stopping takes effect once the page being played is written out.
		assertTrue(framesUntil(6, () -> !playing().contains("music/MutantMenu.ogg")));
		assertTrue(playing().contains("music/MutantForest.ogg"));
	}

	@Test
	void enterOnAnEmptyColumnMovesNothing() throws Exception {
		Game game = GameFixture.newGame();
		frames(1);
		// The car's only battery goes to the player; the second ENTER finds the car's column empty.
		press(VK_ENTER, VK_ENTER);
		assertEquals(0, game.getCar().getAccumulator().size());
		// The player's 3 batteries plus the car's 1 give 4.
		assertEquals(4, game.getPlayerData().getBatteries().size());
		assertTrue(game.getCurrentGameState() instanceof Setup);
	}
}
