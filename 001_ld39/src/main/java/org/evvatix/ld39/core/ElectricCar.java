/*
 * Holds the car's batteries on a stack and takes energy from the top one first, discarding each
 * battery that runs flat until the request is met or none remain.
 */
package org.evvatix.ld39.core;

import java.util.Stack;

public class ElectricCar {
	
	public static final int DRIVE_JOULE = 500;
	
	private final Stack<Accumulator> accumulator;
	
	public ElectricCar(){
		accumulator = new Stack<Accumulator>();
		accumulator.add(Accumulator.getAccumulatorByName("car battery"));
		// The car battery starts at 1000 of 1000 J, so it begins at 300 J.
		accumulator.get(0).draw(700);
	}
	
	public Stack<Accumulator> getAccumulator(){
		return accumulator;
	}
	
	public double drainEnergy(double amount){
		if(accumulator.size() == 0) return 0;
		double ret = 0;
		while(ret < amount){
			Accumulator a = accumulator.peek();
			ret += a.drain(amount-ret);
			if(a.isDepleted()){
				accumulator.pop();
				if(!(accumulator.size() > 0)) break;
			}
		}
		return ret;
	}
}
