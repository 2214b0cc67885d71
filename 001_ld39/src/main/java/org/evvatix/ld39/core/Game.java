/*
 * Holds the active game state and forwards draw and update calls to it. State changes requested
 * through setCurrentGameState are staged and only applied at the start of the next update, so a
 * state can ask to be replaced mid-update. It also owns the car, player data and day counter,
 * which the states share, and it starts in Setup.
 */
package org.evvatix.ld39.core;

import java.awt.Graphics2D;

public class Game {

	private GameState currentGameState;
	private GameState stackGameState;
	
	private PlayerDataSet playerData;
	private ElectricCar car;
	
	private int day = 0;

	public Game() {
		car = new ElectricCar();
		playerData = new PlayerDataSet(new Gun(2, 10, 200, "Energy gun", "yellow"));
		currentGameState = new Setup(this, car, playerData);
	}

	public void draw(Graphics2D g2) {
		// Any exception during rendering is printed, and the process exits.
		try {
			currentGameState.render(g2, Ld39.getPanelSize());
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(0);
		}
	}

	public void update(double factor) {
		
		// Applies a pending state change before updating, so the new state gets this tick.
		if (stackGameState != null)
		{
			currentGameState = stackGameState;
			stackGameState = null;
		}
		
		currentGameState.update(factor, Ld39.RUN_INSTANCE.getGameWindow().getKeyListener(), Ld39.RUN_INSTANCE.getGameWindow().getMouseListener());
	}
	
	public GameState getCurrentGameState() {
		return currentGameState;
	}

	public void setCurrentGameState(GameState currentGameState) {
		this.stackGameState = currentGameState;
	}

	public PlayerDataSet getPlayerData() {
		return playerData;
	}
	
	public ElectricCar getCar() {
		return car;
	}

	public void setPlayerData(PlayerDataSet playerData) {
		this.playerData = playerData;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}
}
