/*
 * Checks the game window. It is shown with the setup screen painted, a window that Ld39 does not
 * hold paints nothing from its game, and it keeps a panel of at least 1280 x 720 when it is made
 * smaller.
 */
package org.evvatix.ld39.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.SwingUtilities;

import org.evvatix.ld39.GameFixture;
import org.evvatix.ld39.core.Game;
import org.evvatix.ld39.core.Ld39;
import org.evvatix.ld39.core.Setup;
import org.junit.jupiter.api.Test;

class GameWindowTest {

	@Test
	void theGameStartsOnTheSetupScreen() throws Exception {
		GameWindow window = GameFixture.window();
		GameFixture.newGame();
		assertTrue(window.isVisible());
		assertTrue(Ld39.RUN_INSTANCE.getGame().getCurrentGameState() instanceof Setup);
		// A gray pixel at (20, 300) is the sign the setup screen was painted, as in GameOverTest.
		assertEquals(Color.GRAY.getRGB(), GameFixture.paint(window).getRGB(20, 300));
	}

	@Test
	void aWindowPaintsNothingUntilLd39HoldsIt() throws Exception {
		GameFixture.window();
		// A window built as Ld39.run builds it, before run has stored it.
		GameWindow other = new GameWindow(new Game());
		try {
			// GamePanel paints only when Ld39's window is its own, so this pixel is not gray.
			assertNotEquals(Color.GRAY.getRGB(), GameFixture.paint(other).getRGB(20, 300));
		} finally {
			// The window is disposed so it does not stay open for later tests.
			other.dispose();
		}
	}

	@Test
	void theWindowDoesNotShrinkBelowItsPackedSize() throws Exception {
		GameWindow window = GameFixture.window();
		SwingUtilities.invokeAndWait(() -> window.setSize(800, 500));
		// Several round trips through the event thread, with pauses, let the resize handling
		// finish before the size is read.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> { });
		}
		Dimension panel = Ld39.getPanelSize();
		assertTrue(panel.width >= 1280 && panel.height >= 720, panel.toString());
	}
}
