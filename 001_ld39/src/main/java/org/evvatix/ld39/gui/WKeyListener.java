package org.evvatix.ld39.gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records which keys are held, so the game can poll them once a frame.
 */
public class WKeyListener implements KeyListener
{
	/**
	 * Filled on the event thread and polled by the game loop, hence a concurrent set. Repeated
	 * presses of a held key add nothing.
	 */
	private final Set<Integer> keysDown = ConcurrentHashMap.newKeySet();
	
	/**
	 * @param keyCode A KeyEvent.VK_* code.
	 * @return true while that key is held.
	 */
	public boolean isDown( int keyCode )
	{
		return keysDown.contains( keyCode );
	}
	
	@Override
	public void keyPressed( KeyEvent e )
	{
		keysDown.add( e.getKeyCode() );
	}
	
	@Override
	public void keyReleased( KeyEvent e )
	{
		keysDown.remove( e.getKeyCode() );
	}
	
	@Override
	public void keyTyped( KeyEvent e )
	{
	}
}
