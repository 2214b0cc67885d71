/*
 * Contract for a screen: Game calls update each tick with the elapsed factor and input listeners,
 * and render with the panel size.
 */
package org.evvatix.ld39.core;

import java.awt.Dimension;
import java.awt.Graphics2D;

import org.evvatix.ld39.gui.WKeyListener;
import org.evvatix.ld39.gui.WMouseListener;

public interface GameState {

	void update(double factor, WKeyListener keys, WMouseListener mouse);
	
	void render(Graphics2D g, Dimension viewPort);
	
}
