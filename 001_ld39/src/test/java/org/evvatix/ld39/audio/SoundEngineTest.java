/*
 * Checks the sound engine in the running game. A looped sound is replayed as a new AudioThread
 * that keeps its id, name and volume, and is gone after killAudio. A sound started by an entity
 * takes its volume and pan from the listener entity's distance. Each test starts from
 * GameFixture.newGame, which stops every earlier sound, so the current audio map holds only what
 * the test starts.
 */
package org.evvatix.ld39.audio;

import static org.evvatix.ld39.GameFixture.framesUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.evvatix.ld39.GameFixture;
import org.evvatix.ld39.core.Ld39;
import org.evvatix.ld39.world.region.Entity;
import org.evvatix.ld39.world.region.EntityList;
import org.evvatix.lib.vecmath.beta.Vector64;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SoundEngineTest {

	/**
	 * GameFixture.window starts Ld39 only on its first call in the JVM, so this class shares one
	 * game and window with the other test classes.
	 */
	@BeforeAll
	static void startTheGame() throws Exception {
		GameFixture.window();
	}

	@Test
	void aLoopedSoundReplaysUnderItsIdUntilItIsKilled() throws Exception {
		GameFixture.newGame();
		SoundEngine engine = Ld39.SOUND_ENGINE;
		int id = engine.playSound("sounds/radio.ogg", 0.5f);
		AudioThread first = engine.getAudio(id);
		// getLinkedThread blocks until a thread runs the AudioThread, so isAlive is checked on a
		// thread that has already begun.
		assertTrue(first.getLinkedThread().isAlive());
		// The instruction goes straight into the engine's list, and framesUntil steps the engine
		// through SOUND_ENGINE.update.
		engine.getCurrentInstructions().add(new Instruction.LoopInstruction(id, engine));

		// The placeholder lasts 3 s; the old thread ends once its end listener has replayed it.
		assertTrue(framesUntil(6, () -> !first.getLinkedThread().isAlive()));
		// The replay is a different AudioThread object, so the test looks it up by id each time
		// instead of holding the old reference.
		assertNotSame(first, engine.getAudio(id));
		assertEquals("sounds/radio.ogg", engine.getAudio(id).name);
		assertEquals(id, engine.getAudio(id).getId());
		assertEquals(0.5f, engine.getAudio(id).getVolume(), 0.01f);

		engine.killAudio(id);
		// Removal is not immediate; the entry leaves the map within some frames.
		assertTrue(framesUntil(3, () -> engine.getAudio(id) == null));
	}

	@Test
	void anEntitysSoundGetsQuieterAndPansWithTheListenersDistance() throws Exception {
		GameFixture.newGame();
		Entity radio = EntityList.radio(200, 0);
		Entity player = EntityList.rock_0(0, 0);
		// The static listener is a rock at the origin, and it stays set after this test.
		Instruction.playerEntity = player;
		radio.update(GameFixture.FRAME, null, null, player, null, null);
		GameFixture.frames(1);
		AudioThread sound = null;
		for (AudioThread a : Ld39.SOUND_ENGINE.getCurrentAudio().values())
			if (a.name.equals("sounds/radio.ogg"))
				sound = a;
		// Noise base 0.7, less 0.001 a unit of distance; the source is right of the listener.
		assertEquals(0.5f, sound.getVolume(), 0.01f);
		// The radio is 200 units right of the listener, so its pan is 200 times panFalloff,
		// positive for the right.
		assertEquals(200 * Instruction.LocatedSound.panFalloff, sound.getFloatControlPan().getValue(), 0.02f);

		// The player moves to x 600, which leaves the radio 400 units to its left: volume 0.7 -
		// 0.4 = 0.3, and the pan turns negative.
		player.applyMovement(Vector64.vec(600, 0));
		GameFixture.frames(1);
		assertEquals(0.3f, sound.getVolume(), 0.01f);
		assertEquals(-400 * Instruction.LocatedSound.panFalloff, sound.getFloatControlPan().getValue(), 0.02f);

		// At its end the sound's loop instruction replays it where it was, under its id.
		AudioThread first = sound;
		// The lambda needs a local that is never reassigned, and sound was assigned inside the
		// loop above.
		assertTrue(framesUntil(6, () -> !first.getLinkedThread().isAlive()));
		AudioThread again = Ld39.SOUND_ENGINE.getAudio(first.getId());
		assertNotSame(first, again);
		assertEquals("sounds/radio.ogg", again.name);
		// The replay keeps the last volume of 0.3, not the 0.5 the sound began with.
		assertEquals(0.3f, again.getVolume(), 0.01f);
	}
}
