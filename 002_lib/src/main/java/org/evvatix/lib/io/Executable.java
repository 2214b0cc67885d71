/*
 * Contract for a console command: its lookup name, usage and help text, whether help lists it, and
 * its action.
 */
package org.evvatix.lib.io;

import java.io.PrintStream;

public interface Executable{
	
	public abstract boolean isHidden();
	
	public abstract String getName();
	
	public abstract String getCommandLine();
	
	public abstract String getHelpPage();

	public abstract void execute(PrintStream output, CmdExecuter cmd, String[] line);
}
