/*
 * Holds the player's gun, health, score and a stack of batteries whose top is the one in use, and
 * draws the HUD for them. Energy is drawn from the top battery downward, popping spent ones.
 * takeHit lowers health, starts a red screen flash that drawUI fades out, and switches the game to
 * GameOver at zero health. drawUI reads the panel size and the current day through Ld39, so it
 * needs the game already running.
 */
package org.evvatix.ld39.core;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Stack;

import org.evvatix.ld39.world.region.collissions.CircleCollission;

public class PlayerDataSet {
	
	public static final Font UI_BIG_FONT = new Font("Monospaced", Font.BOLD, 100); 
	public static final Font UI_TINY_FONT = new Font("Monospaced", Font.BOLD, 16);  
	public static final Color BACK_BLACK = new Color(0, 0, 0, 200);
	public static final Color FADE_YELLOW = new Color(255, 255, 0, 100);
	public static final Color FADE_BLACK = new Color(0, 0, 0, 100);
	public static final Color FADE_BACK_BLACK = new Color(0, 0, 0, 50);
	
	public static final CircleCollission COLLISION = new CircleCollission(14, 0, 0);
	
	private Gun gun;
	/**
	 * The top of the stack is the active battery; Setup pushes batteries onto it and removes them
	 * by index.
	 */
	private Stack<Accumulator> batteries;
	private double maxHealth = 100;
	private double health = 100;
	private int score = 0;
	
	/**
	 * Alpha of the red hit flash. takeHit sets it to 0.5 and each drawUI call removes 0.02, so the
	 * flash lasts about 25 frames.
	 */
	private float hitOpacity = 0f;
	
	public double getTotEnergy() {
		double out = 0;
		for(Accumulator a : batteries)
			out += a.getCharge();
		return out;
	}
	
	/**
	 * Returns how much was actually taken, which falls short of amount once every battery is
	 * spent. A depleted battery is popped only while another lies beneath, so the last one stays
	 * on the stack. If drain returns what it removed, a request for 10 with 4 left on top takes
	 * the 4, pops that battery, and asks the next one for the remaining 6.
	 */
	public double drainEnergy(double amount) {
		if(batteries.size() == 0)
			return 0;
		double ret = 0;
		while(ret < amount) {
			Accumulator a = batteries.peek();
			ret += a.drain(amount - ret);
			if(a.isDepleted())
				if(batteries.size() > 1)
					batteries.pop();
				else
					break;
		}
		return ret;
	}
	
	public PlayerDataSet(Gun gun) {
		this.gun = gun;
		batteries = new Stack<Accumulator>();
		batteries.push(Accumulator.getAccumulatorByName("AA battery"));
		batteries.push(Accumulator.getAccumulatorByName("AA battery"));
		batteries.push(Accumulator.getAccumulatorByName("AA battery"));
	}
	
	public Gun getGun() {
		return gun;
	}
	
	public void setGun(Gun gun) {
		this.gun = gun;
	}
	
	public Stack<Accumulator> getBatteries() {
		return batteries;
	}
	
	public void setBatteries(Stack<Accumulator> batteries) {
		this.batteries = batteries;
	}

	public void drawUI(Graphics2D g) {
		////// HIT FPV ///////
		if(hitOpacity > 0) {
			g.setColor(new Color(1f, 0f, 0f, hitOpacity));
			g.fillRect(0, 0, Ld39.getPanelSize().width, Ld39.getPanelSize().height);
			hitOpacity -= 0.02f;
		}
		///// DRAW BATTERY ////
		if(batteries.size() > 0) {
			g.setFont(UI_BIG_FONT);
			if(batteries.peek().isDepleted()) {
				g.setColor(Color.RED);
				g.drawString("0", 20, 80);
			} else {
				g.setColor(Color.YELLOW);
				g.drawString("" + batteries.size(), 20, 80);
			}
			
			// The battery just beneath the top is drawn as a fainter bar, offset behind the
			// current one.
			if(batteries.size() > 1) {
				Accumulator a = batteries.get(batteries.size() - 2);
				int len = (int) (a.getChargeDifferenceFactor() * 107);
				g.setColor(FADE_YELLOW);
				g.fillRect(102, 42, len, 57);
				g.setColor(FADE_BACK_BLACK);
				g.fillRect(102 + len, 42, 107 - len, 57);
				g.setColor(FADE_BLACK);
				g.drawRect(100, 40, 110, 60);
			}
			
			Accumulator a = batteries.get(batteries.size() - 1);
			// Bar fill is 107 px times the charge factor: at 0.5 that gives 53 px of yellow and 54
			// px of dark.
			int len = (int) (a.getChargeDifferenceFactor() * 107);
			g.setColor(Color.YELLOW);
			g.fillRect(82, 22, len, 57);
			g.setColor(BACK_BLACK);
			g.fillRect(82 + len, 22, 107 - len, 57);
			g.setColor(Color.BLACK);
			g.drawRect(80, 20, 110, 60);
			g.setFont(UI_TINY_FONT);
			// The percentage text grows redder as charge falls: at 0.25 the red channel is 191.
			g.setColor(new Color((int)(255 * (1 - a.getChargeDifferenceFactor())),0, 0, 255));
			g.drawString("" + Math.round(a.getChargeDifferenceFactor() * 100) + "%", 84, 76);
		}
		/// DRAW HEALTH ////
		g.translate(0, Ld39.getPanelSize().height);
		g.setColor(Color.RED);
		// Drawn relative to the bottom edge after the translate above. The fill is health scaled
		// to 400 px, so 75 of 100 gives 300 px. The opposite translate afterwards restores the
		// origin for the text that follows.
		g.fillRect(20, -40, (int) (health*400/maxHealth), 20);
		g.setColor(Color.BLACK);
		g.drawRect(20, -40, 400, 20);
		g.setColor(Color.BLACK);
		g.setFont(UI_TINY_FONT);
		g.drawString(String.format("%.0f", health) + "/" + String.format("%.0f", maxHealth), 25, -22);
		g.translate(0, -Ld39.getPanelSize().height);
		
		/// DRAW OTHER STUFF ///
		g.setColor(Color.YELLOW);
		g.drawString("Day: " + Ld39.RUN_INSTANCE.getGame().getDay(), 220, 34);
		g.drawString("Player battery energy: " + Math.round(getTotEnergy()) + " Joules", 220, 50);
		if(batteries.size() > 0)
			g.drawString("Current battery: " + batteries.peek().getName(), 220, 66);
		
		Ld39.MESSAGE_ENGINE.draw(g);
		
	}
	
	/**
	 * Health may drop below zero, and every hit at or below zero sets a fresh GameOver state.
	 */
	public void takeHit(double dmg) {
		health -= dmg;
		hitOpacity = 0.5f;
		if(health <= 0)
			Ld39.RUN_INSTANCE.getGame().setCurrentGameState(new GameOver());
	}
	
	public void addScore(int score) {
		this.score += score;
	}

	public double getMaxHealth() {
		return maxHealth;
	}

	public void setMaxHealth(double maxHealth) {
		this.maxHealth = maxHealth;
	}

	public double getHealth() {
		return health;
	}

	public void setHealth(double health) {
		this.health = health;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
	
}
