/*
 * Runs the preparation screen, where the player moves batteries between the car's list and the
 * player's stack and then picks GO. The cursor is a column in vertical (0 car, 1 player, 2 GO) and
 * a row in horisontal within that column. update moves the cursor once per key press, and enter
 * acts on the selected cell. Choosing GO advances the day, stops all audio and replaces the game's
 * state with a new Expedition built on a generated world.
 */
package org.evvatix.ld39.core;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;

import org.evvatix.ld39.audio.AudioThread;
import org.evvatix.ld39.audio.Instruction;
import org.evvatix.ld39.gui.WKeyListener;
import org.evvatix.ld39.gui.WMouseListener;
import org.evvatix.ld39.world.region.WorldType;

public class Setup implements GameState {
	
	private Game linkedGame;
	private ElectricCar car;
	private PlayerDataSet player;
	
	private int vertical = 0;
	private int horisontal = 0;
	
	private boolean didVerticalMove = false;
	private boolean didHorisontalMove = false;
	
	/**
	 * Starts true so that an Enter still held from the previous screen does not fire at once. The
	 * did* flags hold the previous frame's keys, so each move happens once per press rather than
	 * on every frame held.
	 */
	private boolean didEnter = true;
	
	public Setup(Game linkedGame, ElectricCar car, PlayerDataSet player) {
		this.linkedGame = linkedGame;
		this.car = car;
		this.player = player;
		
		// Starts looping menu music; if the file or stream is missing, the exception is swallowed
		// and the menu runs silent.
		try {
			int id = Ld39.SOUND_ENGINE.playSound("music/MutantMenu.ogg", 0.5f);
			Ld39.SOUND_ENGINE.getCurrentInstructions().add(new Instruction.LoopInstruction(id, Ld39.SOUND_ENGINE));
		} catch (FileNotFoundException | AudioThread.MissingInputStreamException e) { }
		
	}

	@Override
	public void update(double factor, WKeyListener keys, WMouseListener mouse) {
		if(keys.isDown(KeyEvent.VK_LEFT) && !didVerticalMove) {
			vertical -= 1;
		}
		// The column wraps around within 0..2.
		if(vertical < 0)
			vertical = 2;
		if(keys.isDown(KeyEvent.VK_RIGHT) && !didVerticalMove) {
			 vertical += 1;
		}
		if(vertical > 2)
			vertical = 0;
		if(keys.isDown(KeyEvent.VK_UP) && !didHorisontalMove) {
			horisontal -= 1;
		}
		if(horisontal < 0)
			horisontal = getHorisontalMax();
		if(keys.isDown(KeyEvent.VK_DOWN) && !didHorisontalMove) {
			 horisontal += 1;
		}
		// This check also clamps the row after a column change. With row 2 selected in a car
		// column of three, moving to a player column holding one battery gives a maximum of 0, so
		// the row resets to 0.
		if(horisontal > getHorisontalMax())
			horisontal = 0;
		if(keys.isDown(KeyEvent.VK_ENTER) && !didEnter) {
			enter();
		}
		
		if(keys.isDown(KeyEvent.VK_RIGHT) || keys.isDown(KeyEvent.VK_LEFT))
			didVerticalMove = true;
		else
			didVerticalMove = false;
		if(keys.isDown(KeyEvent.VK_UP) || keys.isDown(KeyEvent.VK_DOWN))
			didHorisontalMove = true;
		else
			didHorisontalMove = false;
		if(keys.isDown(KeyEvent.VK_ENTER))
			didEnter = true;
		else
			didEnter = false;
	}
	
	/**
	 * Largest valid row index for the current column: size minus one for a battery column, so -1
	 * when it is empty, and 0 for GO.
	 */
	private int getHorisontalMax() {
		switch(vertical) {
		case 0:
			return car.getAccumulator().size()-1;
		case 1:
			return player.getBatteries().size()-1;
		default:
			return 0;
		}
	}

	private void enter() {
		// An empty column has no battery to move.
		if(horisontal > getHorisontalMax())
			return;
		switch(vertical) {
		case 0:
			// A car battery goes onto the top of the player's stack and becomes the active one. A
			// player battery is taken by its index counted from the stack bottom and appended to
			// the car's list.
			player.getBatteries().push(car.getAccumulator().get(horisontal));
			car.getAccumulator().remove(horisontal);
			break;
		case 1:
			car.getAccumulator().add(player.getBatteries().get(horisontal));
			player.getBatteries().remove(horisontal);
			break;
		case 2:
			startExpedition();
			break;
		}
	}
	
	public void startExpedition() {
		Ld39.RUN_INSTANCE.getGame().setDay(Ld39.RUN_INSTANCE.getGame().getDay() + 1);
		for(AudioThread a : Ld39.SOUND_ENGINE.getCurrentAudio().values())
			Ld39.SOUND_ENGINE.killAudio(a.getId());
		// Day one always gets a forest-shacks world, and later days get a boss world roughly one
		// time in ten. The level passed is 1 plus half the day, so day 1 gives 1 and day 4 gives
		// 3.
		if((Math.random() < 0.9) || Ld39.RUN_INSTANCE.getGame().getDay() == 1)
			Ld39.RUN_INSTANCE.getGame().setCurrentGameState(new Expedition(WorldType.FOREST_SHACKS_GEN.generate(1 + (Ld39.RUN_INSTANCE.getGame().getDay()/2)), player));
		else
			Ld39.RUN_INSTANCE.getGame().setCurrentGameState(new Expedition(WorldType.BOSS_GEN.generate(1 + (Ld39.RUN_INSTANCE.getGame().getDay()/2)), player));
	}

	@Override
	public void render(Graphics2D g, Dimension viewPort) {
		g.setColor(Color.GRAY);
		g.fillRect(0, 0, Ld39.getPanelSize().width, Ld39.getPanelSize().height);
		
		g.setColor(new Color(0f, 0f, 0f, 0.5f));
		g.fillRect(0, 0, Ld39.getPanelSize().width, 140);
		
		g.setFont(PlayerDataSet.UI_BIG_FONT);
		g.setColor(Color.YELLOW);
		String middle = "Prepare";
		g.drawString(middle, Ld39.getPanelSize().width/2 - g.getFontMetrics().stringWidth(middle)/2, 100);
		
		g.setColor(Color.BLACK);
		g.setFont(new Font("Monospaced", Font.BOLD, 30));
		g.drawString("CAR:", 100, 205);
		// Each row is 45 px tall, so the outline around n batteries is n*45-4 px high. A row is
		// highlighted only when both the row and the column match the cursor.
		g.drawRect(99, 209, Ld39.getPanelSize().width/2 - 100, car.getAccumulator().size() * 45 - 4);
		for(int i = 0; i < car.getAccumulator().size(); i++) {
			car.getAccumulator().get(i).drawAsItem(g, 100, 210 + i*45, Ld39.getPanelSize().width/2 - 100, horisontal == i && vertical == 0);
		}
		
		g.setColor(Color.BLACK);
		g.setFont(new Font("Monospaced", Font.BOLD, 30));
		g.drawString("PLAYER:", Ld39.getPanelSize().width/2 + 5, 205);
		g.drawRect(Ld39.getPanelSize().width/2 + 4, 209, Ld39.getPanelSize().width/2 - 100, player.getBatteries().size() * 45 - 4);
		for(int i = 0; i < player.getBatteries().size(); i++) {
			player.getBatteries().get(i).drawAsItem(g, Ld39.getPanelSize().width/2 + 5, 210 + i*45, Ld39.getPanelSize().width/2 - 100, horisontal == i && vertical == 1);
		}
		
		g.setFont(new Font("Monospaced", Font.BOLD, 50));
		// Moves the origin near the bottom-right corner to draw GO and its selection shade, then
		// undoes the same offset. The font does not change in between, so both width measurements
		// agree.
		g.translate(Ld39.getPanelSize().width - g.getFontMetrics().stringWidth("GO!") - 30, Ld39.getPanelSize().height - 60);
		g.drawString("GO!", 0, 50);
		if(vertical == 2) {
			g.setColor(new Color(0f, 0f, 0f, 0.5f));
			g.fillRect(-5, 0, 10 + g.getFontMetrics().stringWidth("GO!"), 60);
		}
		g.translate(-(Ld39.getPanelSize().width - g.getFontMetrics().stringWidth("GO!") - 30), -(Ld39.getPanelSize().height - 60));
		
		g.setFont(PlayerDataSet.UI_TINY_FONT);
		g.setColor(Color.BLACK);
		g.drawString("Move selector with arrow keys, use with ENTER.", 100, Ld39.getPanelSize().height - 40);
		g.drawString("Move batteries between the player and the car. Choose which batteries to bring on the expedition.", 100, Ld39.getPanelSize().height - 20);
		
	}
}
