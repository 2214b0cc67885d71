/*
 * A Swing window works as a text console for a CmdExecuter. A line typed into the input field is
 * printed into fieldStream, whose looped side is the executer's input. The executer writes its
 * output to returnStream, and a low-priority background thread reads that stream line by line and
 * appends each line to the text area. Besides the executer's own commands, a clear command is
 * registered that empties the text area.
 */
package org.evvatix.lib.io;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.PrintStream;
import java.util.Scanner;

import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class CLIDisplay extends JFrame implements KeyListener ,Runnable{
	
	private static final long serialVersionUID = -4056965510595573962L;
	
	private final Thread thread;
	private final CmdExecuter cmd;
	private final PrintStream output;
	/**
	 * Carries command output from the executer back to this window; run reads its looped side.
	 */
	private final LoopedOutputStream returnStream;
	/**
	 * Carries typed lines into the executer; keyReleased writes to it through output.
	 */
	private final LoopedOutputStream fieldStream;
	private final JTextArea textArea = new JTextArea();
	private final JTextField inputField = new JTextField();
	private final JScrollBar vBar;
	private final JScrollPane scrollPane = new JScrollPane(textArea);
	
	public final Thread getThread(){
		return thread;
	}
	
	public final CmdExecuter getCmd(){
		return cmd;
	}
	
	public final JTextArea getTextArea(){
		return textArea;
	}
	
	public final JTextField getInputField(){
		return inputField;
	}
	
	public final JScrollBar getVerticalScrollBar(){
		return vBar;
	}
	
	public final JScrollPane getScrollPane(){
		return scrollPane;
	}
	
	public CLIDisplay(boolean resize, boolean center, int width, int height, Color background, Color fontColor, Font font, String title, Image icon){
		//Creating Display
		this.setResizable(resize);
		this.setSize(width, height);
		this.setTitle(title);
		if(icon != null) this.setIconImage(icon);
		if(center) this.setLocationRelativeTo(null);
		//Adding Elements
		//TextArea
		textArea.setFont(font);
		textArea.setBackground(background);
		textArea.setForeground(fontColor);
		textArea.setEditable(false);
		//TextField
		inputField.setFont(font);
		inputField.setBackground(background);
		inputField.setForeground(fontColor);
		inputField.addKeyListener(this);
		//Setup stuff
		fieldStream = new LoopedOutputStream();
		output = new PrintStream(fieldStream);
		cmd = new CmdExecuter(fieldStream.getLoopedStream());
		returnStream = new LoopedOutputStream();
		cmd.setOutputSteam(returnStream);
		cmd.addCommand(new ComClear());
		//Thread
		thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		//Adding Elements
		this.add(scrollPane, BorderLayout.CENTER);
		vBar = scrollPane.getVerticalScrollBar();
		this.add(inputField,BorderLayout.SOUTH);
		//Enabling display
		this.setVisible(true);
		//starting cmd
		cmd.startThread();
	}
	
	@Override
	public void run(){
		//Appends every line the command executer prints to the text area
		Scanner s = new Scanner(returnStream.getLoopedStream());
		while(returnStream!=null){
			// nextLine blocks until the executer finishes a line; each line is captured by value
			// for the queued update below.
			String buffer = s.nextLine();
			// The whole text is rebuilt for each line, so the cost grows with the size of the log.
			// This runs on the Swing event thread, in turn with clear.
			SwingUtilities.invokeLater(() -> {
				StringBuilder builder = new StringBuilder();
				builder.append(textArea.getText());
				builder.append(buffer);
				builder.append("\n");
				textArea.setText(builder.toString());
				// Keeps the newest line in view by scrolling to the bottom after every append.
				vBar.setValue(vBar.getMaximum());
			});
		}
		
		s.close();
	}
	
	@Override
	public void keyPressed(KeyEvent e){
		//empty
	}
	
	@Override
	public void keyReleased(KeyEvent e){
		// Acts on release of Enter only; line breaks are removed so that each submission reaches
		// the executer as exactly one line.
		if(e.getKeyCode()==KeyEvent.VK_ENTER){
			if(inputField.getText() != null){
				String in = inputField.getText().replace("\n","").replace("\r","");
				output.println(in);
				// Unlock is called only after the whole line, including the separator added by
				// println, has been written.
				fieldStream.unlock();
				inputField.setText("");
			}
		}
	}
	
	@Override
	public void keyTyped(KeyEvent e){
		//empty
	}
	
	
	/**
	 * An inner, non-static class, so that it can reach this window's textArea; it ignores its
	 * arguments and never writes output.
	 */
	private class ComClear implements Executable{

		@Override
		public boolean isHidden(){
			return false;
		}

		@Override
		public String getName(){
			return "clear";
		}

		@Override
		public String getCommandLine(){
			return "clear";
		}
		
		@Override
		public String getHelpPage(){
			return "Clears the CLI-display text field";
		}
		
		@Override
		public void execute(PrintStream output, CmdExecuter cmd, String[] line){
			// Queued on the event thread, so it runs in order after any appends already queued by
			// run.
			SwingUtilities.invokeLater(() -> textArea.setText(""));
		}	
	}
}
