/*
 * Checks drainEnergy on battery stacks. It returns the joules actually taken, the player keeps an
 * emptied last battery, and the car pops each emptied battery.
 */
package org.evvatix.ld39.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EnergyTest {

	@Test
	void thePlayerDrainsTopBatteriesFirstAndKeepsTheLastEmptyOne() {
		PlayerDataSet player = new PlayerDataSet(new Gun(2, 10, 200, "gun", "yellow"));
		// Three AA batteries of 50 J.
		assertEquals(70, player.drainEnergy(70), 1e-9);
		// 70 J empties the top 50 J battery, which is removed, and takes 20 from the next one,
		// leaving 30.
		assertEquals(2, player.getBatteries().size());
		assertEquals(30, player.getBatteries().peek().getCharge(), 1e-9);
		assertEquals(80, player.drainEnergy(100), 1e-9);
		assertEquals(1, player.getBatteries().size());
		assertEquals(0, player.drainEnergy(5), 1e-9);
	}

	@Test
	void theCarPopsEmptyBatteries() {
		ElectricCar car = new ElectricCar();
		// 300 J in its car battery, and 40 J more on top.
		car.getAccumulator().push(new Accumulator(40, 50, "AA battery"));
		// 100 J takes all 40 from the top and 60 of the 300, then pops the empty top.
		assertEquals(100, car.drainEnergy(100), 1e-9);
		assertEquals(1, car.getAccumulator().size());
		// Asked for 500, the car gives only the 240 left and pops its last battery.
		assertEquals(240, car.drainEnergy(500), 1e-9);
		assertEquals(0, car.getAccumulator().size());
	}
}
