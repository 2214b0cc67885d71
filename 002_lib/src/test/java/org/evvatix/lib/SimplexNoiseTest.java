/*
 * Samples SimplexNoise on a grid to check its range, its smoothness, that one seed repeats, and
 * that two seeds differ.
 */
package org.evvatix.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SimplexNoiseTest {

	@Test
	void givesASmoothFieldInMinusOneToOneFixedBySeed() {
		SimplexNoise noise = new SimplexNoise(42), sameSeed = new SimplexNoise(42);
		double min = 1, max = -1;
		for (int i = 0; i < 20000; i++) {
			// 200 × 100 points, with x from -30 to 43.63 and y from -20 to 20.59.
			double x = (i % 200) * 0.37 - 30, y = (i / 200) * 0.41 - 20;
			double n = noise.noise2D(x, y);
			min = Math.min(min, n);
			max = Math.max(max, n);
			assertTrue(n >= -1 && n <= 1);
			// A step of 0.001 in x must change the value by less than 0.02.
			assertTrue(Math.abs(noise.noise2D(x + 0.001, y) - n) < 0.02, "not smooth at " + x + ", " + y);
			assertEquals(n, sameSeed.noise2D(x, y));
		}
		assertTrue(min < -0.5 && max > 0.5, min + " .. " + max);
	}

	@Test
	void anotherSeedGivesAnotherField() {
		SimplexNoise a = new SimplexNoise(1), b = new SimplexNoise(2);
		int differ = 0;
		for (int i = 0; i < 100; i++)
			if (Math.abs(a.noise2D(i * 0.7, i * 0.3) - b.noise2D(i * 0.7, i * 0.3)) > 0.05)
				differ++;
		// More than half of the 100 points must differ by over 0.05.
		assertTrue(differ > 50);
		assertNotEquals(a.noise2D(0.5, 0.5), b.noise2D(0.5, 0.5));
	}
}
