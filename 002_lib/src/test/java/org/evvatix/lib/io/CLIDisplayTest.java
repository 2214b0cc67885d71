/*
 * Types a command into a CLIDisplay and checks that the help answer appears in its text area.
 */
package org.evvatix.lib.io;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class CLIDisplayTest {

	@Test
	void runsTheLineTypedIntoItsFieldAndShowsTheAnswer() throws Exception {
		CLIDisplay display = new CLIDisplay(true, true, 600, 400, Color.BLACK, Color.GREEN, new Font("Monospaced", Font.PLAIN, 12), "cli", null);
		try {
			display.getInputField().setText("help clear");
			// A synthetic Enter release on the input field runs the line.
			display.keyReleased(new KeyEvent(display.getInputField(), KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			// The answer may come later, so polling waits up to 100 × 20 ms = 2 s.
			for (int i = 0; i < 100 && !display.getTextArea().getText().contains("Help: Clears"); i++)
				Thread.sleep(20);
			assertTrue(display.getTextArea().getText().contains("Help: Clears the CLI-display text field"), display.getTextArea().getText());
		} finally {
			display.dispose();
		}
	}
}
