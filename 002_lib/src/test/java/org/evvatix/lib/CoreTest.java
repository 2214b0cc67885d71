/*
 * Checks that Core.println, after printTime(true), puts a bracketed hh:mm:ss stamp before the
 * text.
 */
package org.evvatix.lib;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class CoreTest {

	@Test
	void printlnStampsTheTimeWhenAskedTo() {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream out = Core.out;
		Core.setOut(new PrintStream(buffer, true));
		try {
			Core.printTime(true);
			Core.println("charged");
		} finally {
			// Restores Core's original stream even if printing throws.
			Core.setOut(out);
		}
		assertTrue(buffer.toString().matches("\\[\\d\\d:\\d\\d:\\d\\d[^\\]]*\\] .*charged\\s*"), buffer.toString());
	}
}
