package org.evvatix.ld39;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.evvatix.ld39.audio.AudioThread;
import org.evvatix.ld39.core.Expedition;
import org.evvatix.ld39.core.Game;
import org.evvatix.ld39.core.Ld39;
import org.evvatix.ld39.gui.GameWindow;
import org.evvatix.ld39.world.region.Entity;
import org.evvatix.ld39.world.region.WorldType;
import org.evvatix.ld39.world.region.collissions.CircleCollission;
import org.evvatix.ld39.world.region.entitymovement.KeyboardMovement;
import org.evvatix.lib.vecmath.beta.Vector64;

/**
 * Starts the game once per test run as a player does, through Ld39.main, and stops its loop after
 * a few frames; tests then step the same game and window frame by frame. Needs a display (Xvfb)
 * and the stand-in sound device, see the README.
 */
public final class GameFixture {

	/**
	 * One frame at 60 Hz, in seconds. Every helper passes this to update.
	 */
	public static final double FRAME = 1 / 60.0;

	/**
	 * Read and written only under the class lock of window(), so the game is started once per test
	 * run.
	 */
	private static boolean started = false;

	public static synchronized GameWindow window() throws Exception {
		if (!started) {
			// Ld39.main runs its loop on this thread until setCont(false) ends it.
			Thread loop = new Thread(() -> Ld39.main(new String[0]));
			loop.start();
			while (Ld39.RUN_INSTANCE.getGameWindow() == null) {
				// If the loop thread has died, the window will never appear, so the wait stops
				// here.
				if (!loop.isAlive())
					throw new IllegalStateException("The game did not open its window.");
				Thread.sleep(20);
			}
			// Lets the loop run a few hundred milliseconds of frames before it is stopped.
			Thread.sleep(300);
			Ld39.RUN_INSTANCE.setCont(false);
			// After the join, only the tests update the game.
			loop.join();
			started = true;
		}
		return Ld39.RUN_INSTANCE.getGameWindow();
	}

	/** A new game on its setup screen, installed as GAME OVER does it, with every sound stopped. */
	public static Game newGame() throws Exception {
		window();
		// Killing takes effect through the engine's update. The loop below steps it for at most
		// 300 x 10 ms = 3 s until the map is empty.
		for (AudioThread a : Ld39.SOUND_ENGINE.getCurrentAudio().values())
			Ld39.SOUND_ENGINE.killAudio(a.getId());
		for (int i = 0; i < 300 && !Ld39.SOUND_ENGINE.getCurrentAudio().isEmpty(); i++) {
			Ld39.SOUND_ENGINE.update(FRAME);
			Thread.sleep(10);
		}
		Game game = new Game();
		// Both Ld39 and the window must hold the game, because GamePanel paints window.game only
		// while Ld39 holds that window.
		Ld39.RUN_INSTANCE.setGame(game);
		Ld39.RUN_INSTANCE.getGameWindow().setGame(game);
		return game;
	}

	/** A new game on an expedition into the world, after its first frame. */
	public static Expedition expedition(WorldType.WorldDataSet world) throws Exception {
		Game game = newGame();
		Expedition expedition = new Expedition(world, game.getPlayerData());
		game.setCurrentGameState(expedition);
		frames(1);
		return expedition;
	}

	/** One frame of Ld39.run. */
	public static void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// Sounds first, then the game, in the same order every frame.
			Ld39.SOUND_ENGINE.update(FRAME);
			Ld39.RUN_INSTANCE.getGame().update(FRAME);
			Thread.sleep(2);
		}
	}

	/** Steps frames in real time until the condition holds, for at most the given seconds. */
	public static boolean framesUntil(double seconds, BooleanSupplier condition) throws Exception {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end)
				return false;
			frames(1);
			// Each round sleeps 2 + 14 = 16 ms, about one frame, so game time keeps pace with the
			// real-time deadline.
			Thread.sleep(14);
		}
		return true;
	}

	public static void key(int keyCode, boolean down) {
		GameWindow w = Ld39.RUN_INSTANCE.getGameWindow();
		// The event goes straight to the listener, not through the AWT queue, so it counts from
		// the next frame.
		KeyEvent e = new KeyEvent(w, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED);
		if (down)
			w.getKeyListener().keyPressed(e);
		else
			w.getKeyListener().keyReleased(e);
	}

	/** Presses and releases a key, one frame each. */
	public static void press(int... keyCodes) throws Exception {
		for (int k : keyCodes) {
			// One frame held and one frame released, so a single poll sees the press and the next
			// press is a new one.
			key(k, true);
			frames(1);
			key(k, false);
			frames(1);
		}
	}

	public static MouseEvent mouse(int id, int x, int y) {
		// Always button 1, with a click count of 1.
		return new MouseEvent(Ld39.RUN_INSTANCE.getGameWindow(), id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
	}

	/** A 2048 wide world holding the player, placed as the generators place it, and the given entities. */
	public static WorldType.WorldDataSet world(Entity car, Entity... others) {
		Entity player = new Entity(new Vector64(new double[2]), new CircleCollission(14, 0, 0), new Vector64(new double[2]),
				"textures/general/player/player_standing_with_gun", "textures/general/player/player_walking");
		player.setMovementHandler(new KeyboardMovement());
		player.isPlayer = true;
		// The player starts at the origin, so it ends 100 less on each axis than the car, e.g.
		// (900, 900) for a car at (1000, 1000).
		player.applyMovement(Vector64.vec(car.getPosition().get(0) - 100, car.getPosition().get(1) - 100));
		ArrayList<Entity> statics = new ArrayList<>(List.of(others));
		statics.add(car);
		ArrayList<Entity> dynamics = new ArrayList<>(List.of(player));
		WorldType.WorldDataSet world = new WorldType.WorldDataSet(new Rectangle(0, 0, 2048, 2048), player, statics, dynamics, 1, false,
				"textures/general/expedition/ground/swampy");
		world.setPlayerCar(car);
		return world;
	}

	/** The window's content painted on the event thread, as Swing paints it. */
	public static BufferedImage paint(GameWindow window) throws Exception {
		BufferedImage image = new BufferedImage(1280, 720, BufferedImage.TYPE_INT_RGB);
		// Painted on the event thread and waited for, so the image is complete on return.
		SwingUtilities.invokeAndWait(() -> window.getContentPane().paint(image.createGraphics()));
		return image;
	}

	/** The names of the sounds playing now. */
	public static List<String> playing() {
		List<String> names = new ArrayList<>();
		for (AudioThread a : Ld39.SOUND_ENGINE.getCurrentAudio().values())
			names.add(a.name);
		return names;
	}

	private GameFixture() {
	}
}
