/*
 * Checks that after Timer switches from 1000 to 20 per second, time() still reports true within 30
 * polls 10 ms apart.
 */
package org.evvatix.lib;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TimerTest {

	@Test
	void aLowerRateStillStartsCycles() throws Exception {
		Timer timer = new Timer(1000);
		while (!timer.time())
			Thread.sleep(1);
		timer.setUpdateRate(20);
		boolean started = false;
		for (int i = 0; i < 30 && !started; i++) {
			started = timer.time();
			Thread.sleep(10);
		}
		assertTrue(started);
	}
}
