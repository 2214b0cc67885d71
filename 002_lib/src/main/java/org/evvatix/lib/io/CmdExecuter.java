/*
 * Runs a small command interpreter on its own thread. Each line read from the input is split into
 * tokens, and the first token is looked up, ignoring case, in a map of Executable commands; the
 * whole token array is then passed to that command together with the output PrintStream. Help and
 * Repeat are registered by both constructors. Both setInputSteam and setOutputSteam must be called
 * before startThread, since run reads from input and checks output after every command.
 */
package org.evvatix.lib.io;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

public class CmdExecuter implements Runnable{

	private Thread cmdThread;
	private InputStream input;
	private OutputStream output;
	private PrintStream outputPrint;
	/**
	 * Keys are lowercased command names; lookups lowercase the typed word to match.
	 */
	private final HashMap<String, Executable> commandMap = new HashMap<>();

	public Thread getThread(){
		return cmdThread;
	}

	public PrintStream getOutputStream(){
		return outputPrint;
	}

	public HashMap<String, Executable> getCommands(){
		return commandMap;
	}

	public CmdExecuter(){
		this.addCommand(new Help());
		this.addCommand(new Repeat());
	}

	public CmdExecuter(InputStream input){
		this.addCommand(new Help());
		this.addCommand(new Repeat());
		setInputSteam(input);
	}

	/**
	 * Returns true when the name is already taken, keeping the existing command, and false when
	 * the new one was added.
	 */
	public boolean addCommand(Executable e){
		if(commandMap.get(e.getName().toLowerCase()) != null){
			return true;
		}else{
			commandMap.put(e.getName().toLowerCase(), e);
			return false;
		}
	}

	public CmdExecuter setInputSteam(InputStream input){
		this.input = input;
		return this;
	}

	public CmdExecuter setOutputSteam(OutputStream outputStream){
		output = outputStream;
		outputPrint = new PrintStream(output);
		return this;
	}

	/**
	 * Starts a new thread each time it is called; every thread reads from the same input.
	 */
	public CmdExecuter startThread(){
		cmdThread = new Thread(this);
		cmdThread.start();
		return this;
	}

	@Override
	public void run(){
		Scanner s = new Scanner(input);
		while (input != null){
			// Blocks until a full line arrives; if the input ends, Scanner throws
			// NoSuchElementException and the thread stops.
			String buffer = s.nextLine();

			StringBuilder sb = new StringBuilder();
			char[] inChars = buffer.toCharArray();
			ArrayList<String> inCodePieceList = new ArrayList<String>();
			// Splits on single spaces outside double quotes and keeps the quote characters, so
			// repeat 2 "help clear" becomes [repeat, 2, "help clear"]. Two spaces in a row give an
			// empty token.
			boolean str = false;
			for (char i : inChars){
				if (i == '"' && str == false){
					str = true;
					sb.append(i);
				}else if (i == '"' && str == true){
					str = false;
					sb.append(i);
				}else if (i == ' ' && !str){
					inCodePieceList.add(sb.toString());
					sb = new StringBuilder();
				}else{
					sb.append(i);
				}
			}
			inCodePieceList.add(sb.toString());
			inChars = null;
			String[] inCodePieces = inCodePieceList.toArray(new String[inCodePieceList.size()]);

			// An empty line gives one empty token, which matches no command and prints "No such
			// command: ".
			if (this.getCommands().get(inCodePieces[0].toLowerCase()) != null){
				this.getCommands().get(inCodePieces[0].toLowerCase()).execute(outputPrint, this, inCodePieces);
			}else{
				outputPrint.println("No such command: " + inCodePieces[0] + "\n");
			}
			// After each command, unlock is called on a LoopedOutputStream output only if it
			// reports bytes available.
			if (LoopedOutputStream.class.isAssignableFrom(output.getClass())){
				if (((LoopedOutputStream) output).available()>0){
					((LoopedOutputStream) output).unlock();
				}
			}
		}
		s.close();
	}

	/**
	 * With no argument it lists the command line of every non-hidden command in HashMap order, not
	 * in the order they were added.
	 */
	class Help implements Executable{

		@Override
		public boolean isHidden(){
			return false;
		}

		@Override
		public String getName(){
			return "help";
		}

		@Override
		public String getCommandLine(){
			return "help {command(raw string)}";
		}

		@Override
		public String getHelpPage(){
			return "Prints the help page for the given command or if no command is given prints the list of commands.\n\t" + this.getCommandLine();
		}

		@Override
		public void execute(PrintStream output, CmdExecuter cmd, String[] line){
			if (line.length <= 1){
				output.print("Help (Commands): \n");
				for(Executable e : cmd.getCommands().values()){
					if(!e.isHidden()){
						output.println("\t"+e.getCommandLine());
					}
				}
				output.println();
			}else if(cmd.getCommands().get(line[1].toLowerCase()) != null){
				output.println("Help: "+cmd.getCommands().get(line[1].toLowerCase()).getHelpPage() + "\n");
			}else{
				output.println("Help (No such command): "+line[1]);
			}
		}
	}
	
	/**
	 * Hidden from the command list, but help repeat still finds it by name.
	 */
	class Repeat implements Executable{
		
		@Override
		public boolean isHidden(){
			return true;
		}

		@Override
		public String getName(){
			return "repeat";
		}

		@Override
		public String getCommandLine(){
			return "repeat [amount] {\"command {args}...\"}...";
		}

		@Override
		public String getHelpPage(){
			return "Repeats the given commands a given amount of times.\n\t" + this.getCommandLine();
		}

		@Override
		public void execute(PrintStream output, CmdExecuter cmd, String[] line){
			if(line.length<3){
				output.println("Repeat (Error): not enough arguments");
			}else{
				try{
					int amount = Integer.parseInt(line[1]);
					// Each token after the amount has its quotes stripped and is split on spaces,
					// so "help clear" runs help with [help, clear]. With an amount of 2 that
					// happens twice, and an amount of 0 or less runs nothing.
					for(int k=0;k<amount;k++){
						for(int i=0;i<line.length-2;i++){
							String s = line[i+2].replace("\"", "");
							String[] sa = s.split(" ");
							// Nested repeat commands and unknown names are skipped without any
							// message.
							if(!sa[0].toLowerCase().equals(this.getName()) && cmd.getCommands().get(sa[0].toLowerCase())!=null){
								cmd.getCommands().get(sa[0].toLowerCase()).execute(output, cmd, sa);
							}
							sa = null;
							s = null;
						}
					}
				}catch(NumberFormatException e){
					output.println("Repeat (Error): not a valid amount("+line[1]+")");
				}catch(Exception e){
					// Exceptions thrown by the repeated commands are caught here and printed, so
					// the executer thread keeps running.
					output.println("Repeat (Error): "+e);
				}
			}
		}
	}

}
