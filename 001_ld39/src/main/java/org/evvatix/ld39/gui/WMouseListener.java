package org.evvatix.ld39.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records which mouse buttons are held and where the pointer last was, so the game can poll them
 * once a frame.
 */
public class WMouseListener implements MouseListener, MouseMotionListener, MouseWheelListener
{
	/**
	 * Written on the event thread and polled by the game loop, hence a concurrent set.
	 */
	private final Set<Integer> buttonsDown = ConcurrentHashMap.newKeySet();
	/**
	 * volatile so the loop sees the latest position. x and y are written one after the other, so a
	 * poll may pair values from two events.
	 */
	private volatile int x, y;
	
	/**
	 * @param button A MouseEvent.BUTTON* number.
	 * @return true while that button is held.
	 */
	public boolean isDown( int button )
	{
		return buttonsDown.contains( button );
	}
	
	public int getX()
	{
		return x;
	}
	
	public int getY()
	{
		return y;
	}
	
	private void move( MouseEvent e )
	{
		x = e.getX();
		y = e.getY();
	}
	
	@Override
	public void mousePressed( MouseEvent e )
	{
		// Presses and releases move the position too, so a click with no motion before it aims at
		// its own point.
		move( e );
		buttonsDown.add( e.getButton() );
	}
	
	@Override
	public void mouseReleased( MouseEvent e )
	{
		move( e );
		buttonsDown.remove( e.getButton() );
	}
	
	@Override
	public void mouseMoved( MouseEvent e )
	{
		move( e );
	}
	
	@Override
	public void mouseDragged( MouseEvent e )
	{
		move( e );
	}
	
	@Override
	public void mouseClicked( MouseEvent e )
	{
	}
	
	@Override
	public void mouseEntered( MouseEvent e )
	{
	}
	
	@Override
	public void mouseExited( MouseEvent e )
	{
	}
	
	@Override
	public void mouseWheelMoved( MouseWheelEvent e )
	{
	}
}
