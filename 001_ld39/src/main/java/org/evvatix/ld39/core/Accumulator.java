package org.evvatix.ld39.core;

import java.awt.Color;
import java.awt.Graphics2D;

public class Accumulator {
	
	/**
	 * Ordered from weakest to strongest; getAccumulator's goodness indexes into this order, and
	 * entries are copied before being handed out.
	 */
	private static final Accumulator[] BATTERIES = new Accumulator[]{
		new Accumulator(30, 30, "AAA battery"),
		new Accumulator(50, 50, "AA battery"),
		new Accumulator(100, 100, "A battery"),
		new Accumulator(200, 200, "200J battery"),
		new Accumulator(500, 500, "500J battery"),
		new Accumulator(1000, 1000, "car battery")
	};
	
	private final double maxCharge;
	private final String name;
	private double charge;
	
	public Accumulator(double charge, double maxCharge, String name){
		this.maxCharge = maxCharge;
		this.charge = charge;
		this.name = name;
		// Charge is clamped to 0..maxCharge at construction.
		if(charge > maxCharge){
			this.charge = maxCharge;
		}
		else if(charge < 0){
			this.charge = 0;
		}
	}
	
	/**
	 * Draws energy from the battery.
	 * @param drawRequest The amount of energy to draw from the battery.
	 * @return The real amount of energy drawn from the battery. If
	 * the request is less or equal to the battery charge, this method will return
	 * the energy amount requested and it will draw it from the battery. Otherwise,
	 * it will draw the battery until it is depleted
	 */
	public double draw(double drawRequest){
		// Unlike drain(), this subtracts first and corrects after; e.g. charge 30, request 50
		// leaves -20, returns 30, charge 0.
		charge-=drawRequest;
		if(charge>=0){
			return drawRequest;
		}
		else{
			double ret = drawRequest+charge;
			charge = 0;
			return ret;
		}
	}
	
	/**
	 * Creates an item representation of this accumulator in the wanted location.
	 * The graphics must have an correctly scaled coordinate system for the wanted location
	 * and object size to work.
	 * 
	 * @param graphics The given graphics to draw an object representation of this accumulator on. The
	 * graphics must have a correct full-size graphics coordinate system starting
	 * from the top left.
	 * @param x The horizontal position to draw to.
	 * @param y The vertical position to draw to.
	 * @param width The selection field width.
	 * @param selected If this is true, a translucent dark background will be shown behind the accumulator.
	 */
	public void drawAsItem(Graphics2D graphics, int x, int y, int width, boolean selected){
		graphics.translate(x, y);
		graphics.setColor(Color.BLACK);
		graphics.drawRect(5, 5, 100, 30);
		graphics.setColor(new Color(0, 0, 0, .5f));
		graphics.fillRect(5, 5, 100, 30);
		if(selected) graphics.fillRect(0, 0, width, 40);
		graphics.setColor(Color.YELLOW);
		// Bar width scales with charge; half charge gives 49 of 98 pixels.
		graphics.fillRect(6, 6, (int)(98d*(charge/maxCharge)), 28);
		graphics.setColor(Color.YELLOW);
		graphics.setFont(PlayerDataSet.UI_TINY_FONT);
		graphics.drawString(name, 115, 18);
		graphics.drawString(String.format("%.0f", charge)+"/"+String.format("%.0f", maxCharge)+"J ("+String.format("%.0f", 100d*charge/maxCharge)+"%)", 115, 38);
		graphics.translate(-x, -y);
	}
	
	/**
	 * 
	 * @return Whether the battery has been depleted (has no more energy) or not.
	 */
	public boolean isDepleted(){
		// Exact zero works because both draw() and drain() set charge to exactly 0 on exhaustion.
		if(charge == 0) return true;
		return false;
	}
	
	/**
	 * 
	 * @return The current charge amount in JOULES.
	 */
	public double getCharge(){
		return charge;
	}
	
	/**
	 * 
	 * @return The amount of charge at the moment as a factor, so if the charge is equal with
	 * 25% of the maximum charge, this method will therefore return .25d.
	 */
	public double getChargeDifferenceFactor(){
		return charge/maxCharge;
	}
	
	/**
	 * Drains a given given amount from the battery.
	 * @param amount The amount of energy to drain from the battery.
	 * @return The actual amount of energy drained. If the battery has more or equal
	 * charge than the requested amount, the return value will be <code>amount</code>
	 * but if the battery has less charge, the return value will be the battery charge.
	 */
	public double drain(double amount){
		if(charge >= amount){
			charge-=amount;
			return amount;
		}
		else{
			double ret = charge;
			charge = 0;
			return ret;
		}
	}
	
	/**
	 * 
	 * @param goodness The <code>goodness</code> parameter indicates the goodness of the battery. The
	 * parameter should be between 0 and 1. A <code>goodness</code> value of 1 gives every
	 * battery type an equal chance; lower values favour the weaker batteries.
	 * @param full Is true if the battery should generate fully charged.
	 * @return A randomly generated accumulator object.
	 */
	public static Accumulator getAccumulator(double goodness, boolean full){
		// Index is random times goodness times length, floored; goodness 0.5 picks only the first
		// three types. Goodness above 1 can index past the end.
		Accumulator battery = BATTERIES[(int)(Math.random()*goodness*BATTERIES.length)].copy();
		if(full) return battery;
		// Partial charge is uniform in 0 up to maxCharge.
		battery.charge = Math.random()*battery.maxCharge;
		return battery;
	}
	
	public static Accumulator getAccumulatorByName(String name){
		for(Accumulator a : BATTERIES){
			if(a.getName().equals(name)){
				return a.copy();
			}
		}
		// Unknown names fall back to the weakest battery.
		return BATTERIES[0].copy();
	}
	
	public Accumulator copy(){
		return new Accumulator(charge, maxCharge, name);
	}
	
	public String getName(){
		return name;
	}
}
