/*
 * Feeds lines to a CmdExecuter from a byte stream, adds a count command, and checks the count and
 * the text written to its output.
 */
package org.evvatix.lib.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class CmdExecuterTest {

	/**
	 * JUnit makes a new instance for each test method, so the count starts at 0 in each test.
	 */
	private int counted = 0;

	private String run(String lines) throws Exception {
		CmdExecuter cmd = new CmdExecuter(new ByteArrayInputStream(lines.getBytes()));
		cmd.addCommand(new Executable() {
			public boolean isHidden() { return false; }
			public String getName() { return "Count"; }
			public String getCommandLine() { return "count"; }
			public String getHelpPage() { return "Counts."; }
			public void execute(PrintStream output, CmdExecuter c, String[] line) { counted++; }
		});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		cmd.setOutputSteam(out);
		// The reading thread ends when the input has no more lines.
		cmd.startThread().getThread().join(5000);
		return out.toString();
	}

	@Test
	void runsCommandsByNameInAnyCase() throws Exception {
		// COUNT once plus Repeat 3 gives 4, matched despite the case; "nothing" is an unknown
		// command.
		String out = run("COUNT\nRepeat 3 \"count\"\nnothing\n");
		assertEquals(4, counted);
		assertTrue(out.contains("No such command: nothing"), out);
	}

	@Test
	void helpFindsACommandWhateverItsCase() throws Exception {
		// Help must find Repeat by name.
		String out = run("help Repeat\n");
		assertTrue(out.contains("Help: Repeats the given commands"), out);
	}
}
