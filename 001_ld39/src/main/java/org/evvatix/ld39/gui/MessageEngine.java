/*
 * Holds timed text messages that fade out and are drawn stacked near the bottom of the panel.
 * update counts each message's life down by the given factor, and a message removes itself from
 * the shared list once its life drops below zero.
 */
package org.evvatix.ld39.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import org.evvatix.ld39.core.Ld39;
import org.evvatix.ld39.core.PlayerDataSet;

public class MessageEngine 
{
	public static final float [] WHITE = { 1, 1, 1 };
	
	private ArrayList<Message> messages = new ArrayList<>();
	
	public MessageEngine()
	{
		
	}
	
	public void update( double factor )
	{
		for(int i = 0; i < messages.size(); i++)
			messages.get(i).update( factor );
	}
	
	public void draw( Graphics2D g )
	{
		// Set once before the loop so every message width measured in Message.draw uses this font.
		g.setFont( PlayerDataSet.UI_TINY_FONT );
		for(int i = 0; i < messages.size(); i++)
			messages.get(i).draw( g, i );
	}
	
	public void addMessage( double life, float [] color, String message )
	{
		// The colour array needs at least three components from 0 to 1, read as red, green and
		// blue.
		messages.add( new Message( life, color, message ) );
	}
	
	public void clear()
	{
		messages.clear();
	}
	
	public class Message
	{
		private double life;
		private float [] color;
		private String message;
		
		public Message( double life, float [] color, String message )
		{
			this.life = life;
			this.color = color;
			this.message = message;
		}
		
		public void update( double factor )
		{
			life -= factor;
			if( life < 0 )
				messages.remove( this );
		}
		
		public void draw( Graphics2D g, int n )
		{
			int width = g.getFontMetrics().stringWidth( message );
			// With a 1280-wide panel the threshold is about 376.7: a 200-pixel message starts at
			// 853, two thirds across, while a 500-pixel one is right-aligned at 1280 - 500 - 50 =
			// 730.
			int x = (int) ( width > Ld39.getPanelSize().getWidth() / 3 - 50 ? Ld39.getPanelSize().getWidth() - width - 50 : Ld39.getPanelSize().getWidth() * 2d / 3 );
			// Alpha stays 1 until life falls under 0.5, then is life * 2, so life 0.25 gives alpha
			// 0.5.
			g.setColor( new Color( color[0], color[1], color[2], (float) ( life < 0.5 ? ( life > 0 ? life * 2 : 0 ) : 1 ) ) );
			// Index 0 sits 20 pixels above the bottom, each later entry 20 pixels higher.
			g.drawString( message, x, Ld39.getPanelSize().height - 20 * ( n + 1 ) );
		}
	}	
}
