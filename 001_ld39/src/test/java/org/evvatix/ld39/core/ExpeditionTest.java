/*
 * Drives expeditions in GameFixture's world, where the player starts 100 units up and left of a
 * car at (1000, 1000). The tests cover walking with W and its footsteps sound, aiming with the
 * mouse, firing the beam on battery energy, the car refusing to leave on too little energy, and
 * rendering before the first update. Input goes straight into the window's key and mouse
 * listeners, which the game polls in each frame.
 */
package org.evvatix.ld39.core;

import static java.awt.event.KeyEvent.VK_E;
import static java.awt.event.KeyEvent.VK_W;
import static org.evvatix.ld39.GameFixture.expedition;
import static org.evvatix.ld39.GameFixture.frames;
import static org.evvatix.ld39.GameFixture.framesUntil;
import static org.evvatix.ld39.GameFixture.key;
import static org.evvatix.ld39.GameFixture.mouse;
import static org.evvatix.ld39.GameFixture.playing;
import static org.evvatix.ld39.GameFixture.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.evvatix.ld39.GameFixture;
import org.evvatix.ld39.audio.AudioThread;
import org.evvatix.ld39.gui.WMouseListener;
import org.evvatix.ld39.world.region.Entity;
import org.evvatix.ld39.world.region.EntityList;
import org.evvatix.ld39.world.region.WorldType;
import org.evvatix.ld39.world.region.entitymovement.KeyboardMovement;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ExpeditionTest {

	@BeforeAll
	static void startTheGame() throws Exception {
		GameFixture.window();
	}

	@Test
	void wasdWalksWithItsFootstepsAndTheMouseAims() throws Exception {
		WorldType.WorldDataSet world = GameFixture.world(EntityList.car_0(0, 1000, 1000));
		expedition(world);
		Entity player = world.getPlayerEntity();
		// The start y is read after the expedition's first frame, so it is the position walking
		// begins from.
		double y = player.getPosition().get(1);

		key(VK_W, true);
		frames(10);
		// W lowers y at PLAYER_SPEED per second for 10 frames of 1/60 s each.
		assertEquals(y - 10 * KeyboardMovement.PLAYER_SPEED * GameFixture.FRAME, player.getPosition().get(1), 0.01);
		assertTrue(playing().contains("sounds/footsteps/walk_grass.ogg"));
		// playing gives only names, so the AudioThread itself is fetched to watch its volume fade.
		AudioThread steps = Ld39.SOUND_ENGINE.getCurrentAudio().values().stream().filter(a -> a.name.equals("sounds/footsteps/walk_grass.ogg")).findAny().get();
		key(VK_W, false);
		// Faded out within a fraction of a second, then stopped.
		assertTrue(framesUntil(0.5, () -> steps.getVolume() < 0.02));
		assertTrue(framesUntil(6, () -> !playing().contains("sounds/footsteps/walk_grass.ogg")));

		Dimension panel = Ld39.getPanelSize();
		// The pointer sits 100 pixels right of the panel centre at the same height, so the
		// expected aim is the unit vector (1, 0).
		Ld39.RUN_INSTANCE.getGameWindow().getMouseListener().mouseMoved(mouse(MouseEvent.MOUSE_MOVED, panel.width / 2 + 100, panel.height / 2));
		frames(1);
		assertEquals(1, player.getDirection().get(0), 1e-9);
		assertEquals(0, player.getDirection().get(1), 1e-9);
	}

	@Test
	void holdingTheLeftButtonFiresTheBeamOnBatteryEnergy() throws Exception {
		expedition(GameFixture.world(EntityList.car_0(0, 1000, 1000)));
		PlayerDataSet player = Ld39.RUN_INSTANCE.getGame().getPlayerData();
		double energy = player.getTotEnergy();
		WMouseListener mouse = Ld39.RUN_INSTANCE.getGameWindow().getMouseListener();

		// The press point does not matter here; mouse always reports BUTTON1.
		mouse.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 10, 10));
		frames(30);
		assertTrue(player.getGun().isFiring());
		// The gun draws drain joules per second, so 30 frames take 30 * drain / 60.
		assertEquals(energy - 30 * player.getGun().drain * GameFixture.FRAME, player.getTotEnergy(), 1e-6);
		assertTrue(playing().contains("sounds/beam_0.ogg"));
		mouse.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 10, 10));
		frames(1);
		assertFalse(player.getGun().isFiring());
	}

	@Test
	void eNextToTheCarDoesNotLeaveOn500JouleOrLess() throws Exception {
		Expedition expedition = expedition(GameFixture.world(EntityList.car_0(0, 1000, 1000)));
		Game game = Ld39.RUN_INSTANCE.getGame();
		// 300 J in the car and 3 x 50 J on the player; searching waits a second first.
		frames((int) (KeyboardMovement.SEARCH_COOLDOWN_TIME / GameFixture.FRAME) + 2);
		// 100 units up and left of the car, the player is close enough for the interact prompt.
		assertTrue(expedition.renderInteract);
		press(VK_E);
		// The wait is in real time, as after driveAway in EntityCarTest, before one frame shows
		// the outcome.
		Thread.sleep(1200);
		frames(1);
		assertSame(expedition, game.getCurrentGameState());
		// 300 + 3 x 50 = 450, so the refused departure spent nothing.
		assertEquals(450, game.getCar().getAccumulator().get(0).getCharge() + game.getPlayerData().getTotEnergy(), 1e-9);
	}

	@Test
	void anExpeditionCanBePaintedBeforeItsFirstUpdate() throws Exception {
		GameFixture.newGame();
		WorldType.WorldDataSet world = GameFixture.world(EntityList.car_0(1, 1000, 1000), EntityList.tree_0(950, 900));
		Expedition expedition = new Expedition(world, Ld39.RUN_INSTANCE.getGame().getPlayerData());
		// The expedition is rendered without ever being updated; the test passes if render throws
		// nothing.
		expedition.render(new BufferedImage(1280, 720, BufferedImage.TYPE_INT_ARGB).createGraphics(), new Dimension(1280, 720));
	}
}
