package org.evvatix.ld39.audio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;

import org.evvatix.ld39.world.region.Entity;
import org.evvatix.lib.vecmath.alpha.Vec2;

/**
 * The basic class for sound-changing and sound-controlling instructions.
 *
 */
public abstract class Instruction {
	
	/**
	 * Id of the audio thread this instruction drives; -1 means not yet linked, and constructors
	 * skip link() in that case.
	 */
	protected int linkedAudioThread;
	public final SoundEngine linkedEngine;
	
	/**
	 * A variable linking to a player entity, used in some instructions.
	 */
	public static Entity playerEntity = null;
	
	/**
	 * Creates a new instruction.
	 * @param linkedAudioThread The id of the linked thread.
	 * @param linkedEngine The engine that the instruction's linked audio thread
	 * belongs to.
	 */
	public Instruction(int linkedAudioThread, SoundEngine linkedEngine){
		this.linkedAudioThread = linkedAudioThread;
		this.linkedEngine = linkedEngine;
	}
	
	/**
	 * Ends the instruction and removes its reference in the linked audio engine.
	 */
	public void kill(){
		linkedEngine.getCurrentInstructions().remove(this);
	}
	
	/**
	 * Updates the linked instruction.
	 * @param delta The time passed since last frame to ensure that the instruction
	 * is updated at a constant speed.
	 */
	public abstract void update(double delta);
	
	/**
	 * Links this instruction to the linked audio thread.
	 */
	public abstract void link();
	
	/**
	 * Sets the linked audio thread's id.
	 * @param id The new id of the linked audio thread.
	 */
	public void setId(int id){
		linkedAudioThread = id;
	}
	
	/**
	 * An instruction for fading in a sound. Can also be used for fading out a sound.
	 * The volume of the linked audio thread changes over time
	 * by a constant speed variable. If the target volume is reached,
	 * the instruction automatically kills itself and optionally, the linked audio
	 * thread:
	 * 
	 * <ul>
	 * <li> If the kill option is false, the instruction DOES NOT kill its linked audio thread
	 * and instead leaves it alive on the background.
	 * <li> If the kill option is true, the instruction WILL kill its linked audio
	 * thread after reaching the target.
	 * </ul>
	 *
	 */
	public static class FadeInstruction extends Instruction{
		
		private final boolean killAtComplete;
		private final float target;
		private final float speed;
		private float start;
		private float current;
		
		/**
		 * 
		 * @param linkedAudioThread The id of the linked audio thread.
		 * @param linkedEngine The sound engine that the instruction's linked audio
		 * thread belongs to.
		 * @param start The start volume. Set to -1 to try to "fade in from the existing volume".
		 * @param target The target volume, from 0 to 1.
		 * Values not above 0.01 are replaced by 0.01.
		 * @param speed The constant amount that the thread's volume changes per unit of the update factor.
		 * @param kill If this is set to true, the instruction will kill its linked
		 * audio thread after reaching the target.
		 */
		public FadeInstruction(int linkedAudioThread, SoundEngine linkedEngine, float start, float target, float speed, boolean kill){
			super(linkedAudioThread, linkedEngine);
			this.killAtComplete = kill;
			// Targets at or below 0.01 become 0.01, so a fade never aims at true silence; e.g.
			// target 0 fades to 0.01.
			this.target = (target > .01d) ? target : .01f;
			this.start = start;
			this.speed = speed;
			// With id -1 the start volume is resolved later, when link() is called after setId().
			if (linkedAudioThread != -1) link();
		}
		
		@Override
		public void link() {
			// A start of -1 means "continue from the thread's current volume"; a thread volume of
			// -1 is treated as 0.
			if(start == -1){
				if(linkedEngine.getCurrentAudio().get(linkedAudioThread).getVolume() == -1){
					start = 0;
				}
				else{
					start = linkedEngine.getCurrentAudio().get(linkedAudioThread).getVolume();
				}
			}
			// current is only valid after link(); update() before linking steps from an unset
			// value.
			current = start;
		}
		
		@Override
		public void kill(){
			super.kill();
			if(killAtComplete){
				linkedEngine.killAudio(linkedAudioThread);
			}
		}
		
		@Override
		public void update(double delta){
			
			// Ignore abnormally large update factors.
			if(delta > 10000.0d){
				return;
			}
			
			// Direction is fixed by start versus target, not by current; if start equals target
			// nothing moves and the first update reaches the target and kills.
			if(start<target){
				current+=speed*delta;
			}
			else if(start>target){
				current-=speed*delta;
			}
			// Clamp overshoot so the exact equality check below can fire; e.g. current 0.98 plus
			// step 0.05 toward target 1.0 becomes 1.0.
			if(start<target && current > target){
				current = target;
			}
			if(start>target && current < target){
				current = target;
			}
			linkedEngine.getCurrentAudio().get(linkedAudioThread).changeVolume(current);
			// Exact float equality works because current is set to target by the clamps above.
			if(current == target){
				kill();
			}
		}
	}
	
	/**
	 * A class for looping an audio element. Currently it just waits for the action listener
	 * update call and directly replays the sound.
	 *
	 */
	public static class LoopInstruction extends Instruction implements ActionListener{
		
		/**
		 * A minimum volume for the loop player.
		 */
		public static final float VOLUME_MIN = .001f;
		
		public LoopInstruction(int linkedAudioThread, SoundEngine linkedEngine) {
			super(linkedAudioThread, linkedEngine);
			// Registers as the thread's action listener only when an id is already known.
			if(linkedAudioThread != -1) link();
		}

		/**
		 * Links this instruction for the first time.
		 */
		@Override
		public void link() {
			linkedEngine.getCurrentAudio().get(linkedAudioThread).setActionListener(this);
		}

		/**
		 * Updates the instruction. Although this method is mandatory for the class,
		 * no actual necessary instructions are being called inside.
		 */
		@Override
		public void update(double delta) {}
		
		/**
		 * Ends the instruction and unlinks itself from the audio engine <b>and removes the action listener</b>
		 */
		@Override
		public void kill(){
			super.kill();
			// Clears the listener so the ended thread no longer triggers a replay.
			linkedEngine.getCurrentAudio().get(linkedAudioThread).setActionListener(null);
		}

		/**
		 * Performs loop instruction based on the action listener call.
		 * Equates the volume and panning of the new audio to the old 
		 * audio's.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// Gain and pan are read before replaying so the new thread can inherit them.
			float volume = linkedEngine.getCurrentAudio().get(linkedAudioThread).getFloatControlMasterGain().getValue();
			float pan = linkedEngine.getCurrentAudio().get(linkedAudioThread).getFloatControlPan().getValue();
			try {
				// Replays the same sound under the same id, replacing the old thread in the map;
				// later lookups by linkedAudioThread return the new thread.
				linkedEngine.playSound(linkedEngine.getCurrentAudio().get(linkedAudioThread).name, 0, linkedEngine.getCurrentAudio().get(linkedAudioThread).getId());
				// The listener must be attached to the new thread or the loop stops after one
				// replay.
				linkedEngine.getCurrentAudio().get(linkedEngine.getCurrentAudio().get(linkedAudioThread).getId()).setActionListener(this);
			} catch (FileNotFoundException | AudioThread.MissingInputStreamException e1){
				e1.printStackTrace();
			}
			// On a failed replay this restores the values on whatever thread is still mapped under
			// the id.
			linkedEngine.getCurrentAudio().get(linkedAudioThread).getFloatControlPan().setValue(pan);
			linkedEngine.getCurrentAudio().get(linkedAudioThread).getFloatControlMasterGain().setValue(volume);
		}
	}
	
	/**
	 * An instruction that changes the volume of a sound thread
	 * based on the player's location.
	 * 
	 * This should be attached to new sounds appearing from a specific place in the world.
	 *
	 */
	public static class LocatedSound extends Instruction{
		
		/**
		 * The linked 2D sound source. It is used to get the location of the source.
		 */
		public final SoundSource2D linkedSoundSource;
		
		/**
		 * A float, that displays the amount that a sound will pan
		 * when toward or away from the center.
		 * Formula: Pan = -(PLAYER_X - SOURCE_X) * PAN_FALLOFF
		 */
		public static float panFalloff = .001f;
		
		/**
		 * Creates a new sound-locating instruction.
		 * 
		 * @param linkedAudioThread The linked audio sound. This is usually a new audio sound.
		 * @param linkedEngine The linked audio engine in which location-based updates are taking place.
		 * @param linkedSoundSource The 2D sound source that this instruction will use.
		 * Please note that even LooseSource objects can be referenced as SoundSource2D interfaces, due to their
		 * implementation.
		 */
		public LocatedSound(int linkedAudioThread, SoundEngine linkedEngine, SoundSource2D linkedSoundSource) {
			super(linkedAudioThread, linkedEngine);
			this.linkedSoundSource = linkedSoundSource;
		}

		/**
		 * Does nothing.
		 */
		@Override
		public void link() {
		}

		/**
		 * Updates this instruction, changing the audio thread's volume using a built-in formula.
		 */
		@Override
		public void update(double delta) {
			// Without a player entity the listener sits at the origin.
			Vec2 playerLocation = new Vec2(0, 0);
			if(playerEntity!=null) playerLocation = new Vec2((float)playerEntity.getPosition().get(0), (float)playerEntity.getPosition().get(1));
			Vec2 sourceLocation = linkedSoundSource.getLocation();
			
			float noiseBase = linkedSoundSource.getNoiseBaseLevel();
			
			// Get the volume.
			float distance = (float)Math.sqrt(Math.pow(playerLocation.x.v()-sourceLocation.x.v(), 2)+Math.pow(playerLocation.y.v()-sourceLocation.y.v(), 2));
			float newVolume = SoundSource2D.soundFunction.apply(distance, noiseBase);
			// Volume is clamped to 0..1; with the default coefficient, base 1 at distance 500
			// gives 0.5, and beyond 1000 it is 0.
			if(newVolume < 0) newVolume = 0;
			if(newVolume > 1) newVolume = 1;
			// Pan grows linearly with horizontal offset and is not clamped here; source 200 units
			// to the right gives 0.2.
			float pan = -(playerLocation.x.v()-sourceLocation.x.v())*panFalloff;
			try{
				AudioThread audioThread = linkedEngine.getCurrentAudio().get(linkedAudioThread);
				audioThread.changeVolume(newVolume);
				audioThread.changePan(pan);
			}
			catch(NullPointerException e){
				// If a null pointer exception is triggered, it is because
				// the audio thread has ended and is not in the engine's map anymore.
				// Therefore, the instruction needs to kill itself.
				kill();
			}
		}
		
	}
}
