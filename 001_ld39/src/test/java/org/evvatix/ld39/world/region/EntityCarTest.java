/*
 * Checks driving away from an expedition. When car and player together hold 500 J or less, the
 * game stays and nothing moves. Above 500 J it returns to Setup, empties the player's batteries,
 * leaves what exceeds 500 J in the car and plays the door sound.
 */
package org.evvatix.ld39.world.region;

import static org.evvatix.ld39.GameFixture.frames;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.evvatix.ld39.GameFixture;
import org.evvatix.ld39.core.Accumulator;
import org.evvatix.ld39.core.Expedition;
import org.evvatix.ld39.core.Game;
import org.evvatix.ld39.core.Ld39;
import org.evvatix.ld39.core.Setup;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EntityCarTest {

	@BeforeAll
	static void startTheGame() throws Exception {
		GameFixture.window();
	}

	/** Drives away from an expedition of a new game whose car holds 300 J and whose player carries the given charges. */
	private static Game driveAway(double... playerCharges) throws Exception {
		WorldType.WorldDataSet world = GameFixture.world(EntityList.car_0(0, 1000, 1000));
		Expedition expedition = GameFixture.expedition(world);
		Game game = Ld39.RUN_INSTANCE.getGame();
		// The default batteries are cleared, so only the given charges count; each test battery
		// holds up to 200 J.
		game.getPlayerData().getBatteries().clear();
		for (double charge : playerCharges)
			game.getPlayerData().getBatteries().push(new Accumulator(charge, 200, "test battery"));
		((EntityCar) world.getPlayerCarEntity()).driveAway(expedition);
		Thread.sleep(1200);
		frames(1);
		return game;
	}

	@Test
	void leavingNeedsMoreThan500Joule() throws Exception {
		// 300 + 150 + 50 is exactly 500, which is not enough, so nothing is spent.
		Game stays = driveAway(150, 50);
		assertTrue(stays.getCurrentGameState() instanceof Expedition);
		assertEquals(2, stays.getPlayerData().getBatteries().size());
		assertEquals(300, stays.getCar().getAccumulator().get(0).getCharge());

		// 300 + 150.7 + 49.6 = 500.3, which is enough; leaving costs 500 and leaves 0.3 in the
		// car.
		Game leaves = driveAway(150.7, 49.6);
		assertTrue(leaves.getCurrentGameState() instanceof Setup);
		assertTrue(leaves.getPlayerData().getBatteries().isEmpty());
		double left = 0;
		for (Accumulator a : leaves.getCar().getAccumulator())
			left += a.getCharge();
		assertEquals(0.3, left, 1e-9);
		assertTrue(GameFixture.playing().contains("sounds/open_close_car_door.ogg"));
	}
}
