/*
 * Drives a chasing entity that may spot the player, walks straight at it, deals damage within
 * reach and gives up after a fixed time. Spotting is random on each call and needs a clear beam to
 * the player, with better odds when the player is in front. Each instance keeps its own target,
 * last heading, chase timer and looping sound. The static AUDIO_THREADS list caps chase sounds at
 * four across all instances. Entities that are not EntityChaser get no movement and keep facing
 * lastDir.
 */
package org.evvatix.ld39.world.region.entitymovement;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.evvatix.ld39.audio.AudioThread;
import org.evvatix.ld39.audio.Instruction;
import org.evvatix.ld39.core.Expedition;
import org.evvatix.ld39.core.Ld39;
import org.evvatix.ld39.gui.WKeyListener;
import org.evvatix.ld39.gui.WMouseListener;
import org.evvatix.ld39.world.region.Entity;
import org.evvatix.ld39.world.region.EntityChaser;
import org.evvatix.ld39.world.region.EntityStructureNode;
import org.evvatix.ld39.world.region.collissions.CircleCollission;
import org.evvatix.lib.vecmath.beta.Vector64;

public class StupidAiMovement implements MovementHandler{

	public static final double STUPID_AI_SPEED = 400;
	public static final double TARGET_LOSE_TIME = 10;
	
	/**
	 * Shared by every instance; an id is added when a chase sound starts and removed once its
	 * audio is gone.
	 */
	public static final ArrayList<Integer> AUDIO_THREADS = new ArrayList<>();
	
	/**
	 * Counts down only while a target is held and drops the target below zero, so a chase lasts 10
	 * units of factor, which is 500 calls at 0.02, before the player must be spotted again.
	 */
	private double targetLose = TARGET_LOSE_TIME;
	private Entity targetEntity;
	/**
	 * Used as the facing on every call; it starts pointing toward +x.
	 */
	private Vector64 lastDir = new Vector64(new double[]{1, 0});
	private StupidAiState currentState = StupidAiState.IDLING;
	private int soundId = -1;
	/**
	 * Set once the sound's fade-out is queued, so it fades out once rather than once a frame.
	 */
	private boolean soundFading = false;
	
	public StupidAiMovement(){
		
	}
	
	public enum StupidAiState{
		IDLING, FOLLOWING;
	}
	
	@Override
	public Movement doMovement(double factor, WKeyListener keys, WMouseListener mouse, Entity baseEntity, Entity playerEntity,
			EntityStructureNode dynamicEntities, Expedition expedition) {
		
		Movement move = new Movement();
		
		if(EntityChaser.class.isAssignableFrom(baseEntity.getClass())){
			EntityChaser entity = (EntityChaser)baseEntity;
			
			if(targetEntity == null){
				ArrayList<Entity> inrange = dynamicEntities.getInBounds(entity.getDetectionRectangle());
				for(Entity e : inrange){
					Vector64 diffVector = Vector64.subtract(e.getPosition(), baseEntity.getPosition());
					// Only the first in-range player found is tested; the break ends the scan
					// whether or not the player is spotted.
					if(e == playerEntity && diffVector.length() <= entity.getDetectionRange()){
						// The difference vector is not normalized, so this dot product grows with
						// distance as well as with alignment.
						if(Vector64.dot(diffVector, entity.getDirection()) > 0.25){
							// On each call, a player in front is spotted with chance 0.1 and one
							// behind with chance 0.01. In both cases the width-5 beam from the
							// chaser must hit the player first.
							if(Math.random() < 0.1){
								Expedition.EntityHitPair pair = expedition.beamCollission(baseEntity.getPosition(), playerEntity.getPosition(), 5, baseEntity);
								if(pair != null && pair.getHit() == playerEntity){
									targetEntity = playerEntity;
								}
							}
						}else{
							if(Math.random() < 1.0/100.0){
								Expedition.EntityHitPair pair = expedition.beamCollission(baseEntity.getPosition(), playerEntity.getPosition(), 5, baseEntity);
								if(pair != null && pair.getHit() == playerEntity){
									targetEntity = playerEntity;
								}
							}
						}
						break;
					}
				}
			}
			
			if(targetEntity != null){
				Vector64 moveDir = Vector64.subtract(targetEntity.getPosition(), entity.getPosition());
				// A zero offset is skipped to avoid dividing by zero; the unit vector times
				// speed*factor is the step.
				if(moveDir.get(0) != 0 || moveDir.get(1) != 0){
					double len = moveDir.length();
					moveDir.divide(len);
					move.deltaMove = moveDir.clone().multiply(entity.getSpeed() * factor);
					lastDir = moveDir;
				}
				
				double toTargetLen = Vector64.subtract(baseEntity.getPosition(), targetEntity.getPosition()).length();
				
				// Reach adds the player's circle radius. The cooldown only ticks while in reach,
				// so it stays frozen while the target is farther away.
				if(toTargetLen < entity.getHitRange() + ((CircleCollission)playerEntity.getCollision()).getRadius()){
					if(entity.getCooldown() <= 0){
						targetEntity.doDamage(entity.getDmg());
						Ld39.MESSAGE_ENGINE.addMessage(2, new float[]{1, 0, 0}, "Player lost " + entity.getDmg() + " HP!");
						entity.setCooldown(entity.getCooldownTime());
					}else{
						entity.setCooldown(entity.getCooldown() - factor);
					}
				}
				
				//Sound
				
				if(soundId == -1){
					// A chase sound starts only while fewer than four are tracked; it fades in
					// from 0 to 1 and loops.
					if(AUDIO_THREADS.size() < 4){
						try {
							soundId = Ld39.SOUND_ENGINE.playSound("sounds/mutant.ogg", 1F);
							ArrayList<Instruction> instructions = new ArrayList<>();
							instructions.add(new Instruction.FadeInstruction(soundId, Ld39.SOUND_ENGINE, 0, 1, 2, false));
							instructions.add(new Instruction.LoopInstruction(soundId, Ld39.SOUND_ENGINE));
							Ld39.SOUND_ENGINE.getCurrentInstructions().addAll(instructions);
							AUDIO_THREADS.add(soundId);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (AudioThread.MissingInputStreamException e) {
							e.printStackTrace();
						}
					}
				}else{
					if(Ld39.SOUND_ENGINE.getAudio(soundId) != null){
						// The flag makes the fade-out for a target beyond the window's width get
						// queued once, not once per frame.
						if(toTargetLen > Ld39.RUN_INSTANCE.getGameWindow().getWidth() && !soundFading){
							Ld39.SOUND_ENGINE.getCurrentInstructions().add(new Instruction.FadeInstruction(soundId, Ld39.SOUND_ENGINE, 1, 0, 2, true));
							soundFading = true;
						}
					}
				}
				
				targetLose -= factor;
				if(targetLose < 0){
					targetEntity = null;
					targetLose = TARGET_LOSE_TIME;
				}
			}else{
				// Without a target, any playing chase sound is faded out once.
				if(Ld39.SOUND_ENGINE.getAudio(soundId) != null && !soundFading){
					Ld39.SOUND_ENGINE.getCurrentInstructions().add(new Instruction.FadeInstruction(soundId, Ld39.SOUND_ENGINE, 1, 0, 2, true));
					soundFading = true;
				}
			}
			
			// Once the audio ends, the id is freed; the Integer cast makes remove work by value,
			// not by index.
			if(Ld39.SOUND_ENGINE.getAudio(soundId) == null){
				AUDIO_THREADS.remove((Integer)soundId);
				
				soundId = -1;
				soundFading = false;
			}
			
		}
		
		// Set on every call, so a chaser keeps facing its last move after it stops.
		move.direction = lastDir;
		
		if(move.deltaMove.get(0) == 0 && move.deltaMove.get(1) == 0){
			baseEntity.setSpriteIndex(0);
		}else{
			baseEntity.setSpriteIndex(1);
		}
		
		return move;
	}
	
	/**
	 * Returns -1 while this instance has no chase sound.
	 */
	public int getSoundId(){
		return soundId;
	}

}
