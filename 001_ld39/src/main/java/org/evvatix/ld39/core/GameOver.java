/*
 * Game-over screen. On construction it stops all current audio and starts a looping track. It
 * renders the day reached and the score from the current Game, and Enter stops audio, clears
 * messages and installs a brand-new Game in both the run instance and the window.
 */
package org.evvatix.ld39.core;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;

import org.evvatix.ld39.audio.AudioThread;
import org.evvatix.ld39.audio.Instruction;
import org.evvatix.ld39.gui.WKeyListener;
import org.evvatix.ld39.gui.WMouseListener;

public class GameOver implements GameState {

	public GameOver() {
		
		
		// stop music
		for (AudioThread a : Ld39.SOUND_ENGINE.getCurrentAudio().values())
		{
			Ld39.SOUND_ENGINE.killAudio(a.getId());
		}
		
		// play music
		int id = -1;
		try {
			id = Ld39.SOUND_ENGINE.playSound("music/MutantCity.ogg", 1F);
			Ld39.SOUND_ENGINE.getCurrentInstructions().add(new Instruction.LoopInstruction(id, Ld39.SOUND_ENGINE));
		} catch (FileNotFoundException | AudioThread.MissingInputStreamException e) {}
	}

	@Override
	public void update(double factor, WKeyListener keys, WMouseListener mouse) {
		// Checked every update while Enter is down; the new Game starts in Setup.
		if (keys.isDown(KeyEvent.VK_ENTER))
		{
			for (AudioThread a : Ld39.SOUND_ENGINE.getCurrentAudio().values())
			{
				Ld39.SOUND_ENGINE.killAudio(a.getId());
			}
			
			Ld39.MESSAGE_ENGINE.clear();
			
			Game game = new Game();
			Ld39.RUN_INSTANCE.setGame(game);
			Ld39.RUN_INSTANCE.getGameWindow().setGame(game);
		}
	}

	@Override
	public void render(Graphics2D g, Dimension viewPort) {
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, Ld39.getPanelSize().width, Ld39.getPanelSize().height);
		// Moves the origin to the panel centre, so each line is centred by shifting left half its
		// width.
		g.translate(Ld39.getPanelSize().getWidth() / 2.0, Ld39.getPanelSize().getHeight() / 2.0);
		
		g.setColor(Color.YELLOW);
		g.setFont(PlayerDataSet.UI_BIG_FONT);
		g.drawString("GAME OVER", -g.getFontMetrics().stringWidth("GAME OVER")/2, 0);
		
		g.setFont(PlayerDataSet.UI_TINY_FONT);
		g.drawString("You died on day " + Ld39.RUN_INSTANCE.getGame().getDay(), -g.getFontMetrics().stringWidth("You died on day " + Ld39.RUN_INSTANCE.getGame().getDay())/2, 30);
		g.drawString("Your final score was " + Ld39.RUN_INSTANCE.getGame().getPlayerData().getScore(), -g.getFontMetrics().stringWidth("Your final score was " + Ld39.RUN_INSTANCE.getGame().getPlayerData().getScore())/2, 50);
		g.drawString("Press ENTER to exit game.", -g.getFontMetrics().stringWidth("Press ENTER to exit game.")/2, 100);
	}

}
