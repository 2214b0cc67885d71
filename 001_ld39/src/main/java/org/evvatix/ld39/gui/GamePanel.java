package org.evvatix.ld39.gui;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import org.evvatix.ld39.core.Ld39;

/**
 * The window's content: paints the game its window holds, at least SCREEN_SIZE_MIN large.
 */
public class GamePanel extends JPanel
{
	private final GameWindow window;
	
	public GamePanel( GameWindow window )
	{
		this.window = window;
		// pack sizes the window from this, so the panel starts at SCREEN_SIZE_MIN.
		this.setPreferredSize( GameWindow.SCREEN_SIZE_MIN );
	}
	
	@Override
	protected void paintComponent( Graphics g )
	{
		super.paintComponent( g );
		// The window is shown before Ld39.run has stored it, and every state reads the panel size
		// through Ld39, so nothing is painted until then.
		if( Ld39.RUN_INSTANCE.getGameWindow() == window )
			window.game.draw( (Graphics2D) g );
	}
}
