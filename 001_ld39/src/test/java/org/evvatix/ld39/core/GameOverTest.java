/*
 * Checks the end of a game. A hit of 100 switches the game to GameOver and its music, and ENTER
 * there puts a new Game on its Setup screen into Ld39, which the window then paints.
 */
package org.evvatix.ld39.core;

import static java.awt.event.KeyEvent.VK_ENTER;
import static org.evvatix.ld39.GameFixture.frames;
import static org.evvatix.ld39.GameFixture.playing;
import static org.evvatix.ld39.GameFixture.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.evvatix.ld39.GameFixture;
import org.junit.jupiter.api.Test;

class GameOverTest {

	@Test
	void dyingPlaysTheGameOverMusicAndEnterStartsANewGame() throws Exception {
		Game game = GameFixture.newGame();
		game.getPlayerData().takeHit(100);
		frames(1);
		assertTrue(game.getCurrentGameState() instanceof GameOver);
		assertTrue(playing().contains("music/MutantCity.ogg"));

		press(VK_ENTER);
		Game next = Ld39.RUN_INSTANCE.getGame();
		// The old game is replaced, not reset, so Ld39 is asked again for the current one.
		assertNotSame(game, next);
		assertTrue(next.getCurrentGameState() instanceof Setup);
		// The window paints the new game's setup screen.
		assertEquals(Color.GRAY.getRGB(), GameFixture.paint(Ld39.RUN_INSTANCE.getGameWindow()).getRGB(20, 300));
	}
}
