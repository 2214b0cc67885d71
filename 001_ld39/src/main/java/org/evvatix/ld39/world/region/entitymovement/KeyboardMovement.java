/*
 * Turns the player's keyboard and mouse input into one frame of movement, searching and gun fire.
 * Each doMovement call builds a fresh Movement from the held keys. A ring 50 units wider than the
 * player's collision circle finds nearby entities with an inventory, which E searches. The
 * footstep loop is started or faded to match whether the player moves, and the left button drains
 * energy to fire the beam. The footstep sound id and the search cooldown live in the instance, so
 * they carry over between calls.
 */
package org.evvatix.ld39.world.region.entitymovement;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Stack;

import org.evvatix.ld39.audio.AudioThread;
import org.evvatix.ld39.audio.Instruction;
import org.evvatix.ld39.core.Accumulator;
import org.evvatix.ld39.core.Expedition;
import org.evvatix.ld39.core.Gun;
import org.evvatix.ld39.core.Ld39;
import org.evvatix.ld39.core.PlayerDataSet;
import org.evvatix.ld39.gui.MessageEngine;
import org.evvatix.ld39.gui.WKeyListener;
import org.evvatix.ld39.gui.WMouseListener;
import org.evvatix.ld39.world.region.Entity;
import org.evvatix.ld39.world.region.EntityCar;
import org.evvatix.ld39.world.region.EntityStructureNode;
import org.evvatix.ld39.world.region.collissions.CircleCollission;
import org.evvatix.lib.vecmath.beta.Vector64;

public class KeyboardMovement implements MovementHandler{

	/**
	 * Scaled by factor on each call, so factor 0.02 gives a step of 8.
	 */
	public static final double PLAYER_SPEED = 400;
	public static final double SEARCH_COOLDOWN_TIME = 1;
	
	/**
	 * -1 while no footstep sound is tracked; it is reset to -1 when a fade-out is queued, so the
	 * next move starts a fresh sound.
	 */
	private int walkSoundId = -1;
	/**
	 * Starts full, so no search can happen until SEARCH_COOLDOWN_TIME worth of factor has passed.
	 */
	private double searchCooldown = SEARCH_COOLDOWN_TIME;
	
	public KeyboardMovement(){
		
	}
	
	@Override
	public Movement doMovement(double factor, WKeyListener keys, WMouseListener mouse, Entity entity,
			Entity playerEntity, EntityStructureNode dynamicEntities, Expedition expedition) {
		
		Movement move = new Movement();
		
		PlayerDataSet plrData = Ld39.RUN_INSTANCE.getGame().getPlayerData();
		
		double speed = PLAYER_SPEED * factor;
		
		// Up wins over down, and left over right, because of the else-if, so opposite keys never
		// cancel to zero.
		if(keys.isDown(KeyEvent.VK_W) || keys.isDown(KeyEvent.VK_UP)){
			move.deltaMove.array()[1] -= 1;
		}else if(keys.isDown(KeyEvent.VK_S) || keys.isDown(KeyEvent.VK_DOWN)){
			move.deltaMove.array()[1] += 1;
		}
		if(keys.isDown(KeyEvent.VK_A) || keys.isDown(KeyEvent.VK_LEFT)){
			move.deltaMove.array()[0] -= 1;
		}else if(keys.isDown(KeyEvent.VK_D) || keys.isDown(KeyEvent.VK_RIGHT)){
			move.deltaMove.array()[0] += 1;
		}
		
		// Only a player with circular collision gets the search ring; the ring's center is cut to
		// int.
		if(entity.isPlayer && entity.getCollision() instanceof CircleCollission){
			CircleCollission big = new CircleCollission(((CircleCollission)entity.getCollision()).getRadius() + 50, (int)((CircleCollission)entity.getCollision()).getCenter().get(0), (int)((CircleCollission)entity.getCollision()).getCenter().get(1));
			ArrayList<Entity> entitiesInRange = new ArrayList<Entity>();
			entitiesInRange.addAll(expedition.getDynamicEntities().getInBounds(big.getBoundRectangle()));
			entitiesInRange.addAll(expedition.getStaticEntities().getInBounds(big.getBoundRectangle()));
			// E pops the last match added, which is a static entity ahead of any dynamic one when
			// both are in range.
			Stack<Entity> searchable = new Stack<>();
			for(Entity e : entitiesInRange){
				if(e != entity && e.getInventory() != null){
					searchable.add(e);
				}
			}
			
			if(searchCooldown <= 0 && keys.isDown(KeyEvent.VK_E)){
				if(!searchable.empty()){
					Entity e = searchable.pop();
					if(e instanceof EntityCar){
						((EntityCar)e).driveAway(expedition);
					}else{
						// Each press takes one item. Once the inventory is empty, the next press
						// reports nothing and sets it to null, which drops the entity from the
						// filter above.
						if(e.getInventory().size() > 0){
							Object o = e.getInventory().pop();
							if(o instanceof Accumulator){
								plrData.getBatteries().add((Accumulator)o);
								Ld39.MESSAGE_ENGINE.addMessage(3, MessageEngine.WHITE, "Found " + ((Accumulator)o).getName() + " (Battery)!");
							}else{
								entity.addToInventory(o);
							}
						}else{
							Ld39.MESSAGE_ENGINE.addMessage(3, MessageEngine.WHITE, "Found nothing.");
							e.setInventory(null);
						}
					}
					// Always true in this branch, so every search restarts the cooldown.
					if(searchCooldown <= 0){
						searchCooldown = SEARCH_COOLDOWN_TIME;
					}
				}
			}else if(searchable.size() > 0){
				expedition.renderInteract = true;
			}else{
				expedition.renderInteract = false;
			}
		}
		
		// With factor 0.016, the full cooldown of 1 needs about 63 calls.
		if(searchCooldown > 0){
			searchCooldown -= factor;
		}
		
		// Standing still fades the loop from 0.8 to 0, but only while it is still audible, and
		// then forgets its id.
		if(move.deltaMove.get(0) == 0 && move.deltaMove.get(1) == 0){
			AudioThread audio = Ld39.SOUND_ENGINE.getAudio(walkSoundId);
			if(audio != null && audio.getVolume() > 0){
				Ld39.SOUND_ENGINE.getCurrentInstructions().add(new Instruction.FadeInstruction(walkSoundId, Ld39.SOUND_ENGINE, .8F, 0F, 8, true));
				walkSoundId = -1;
			}
			entity.setSpriteIndex(0);
		}else{
			entity.setSpriteIndex(1);
			// Normalizing keeps diagonals at full speed but no faster: (1,-1) becomes about
			// (0.707,-0.707) before scaling.
			move.deltaMove.normalize().multiply(speed);
			
			try {
				// Whenever the tracked sound is gone, a new looping footstep sound starts and
				// fades in from 0 to 0.8.
				if(Ld39.SOUND_ENGINE.getAudio(walkSoundId) == null){
					walkSoundId = Ld39.SOUND_ENGINE.playSound("sounds/footsteps/walk_grass.ogg", 1F);
					ArrayList<Instruction> instructions = new ArrayList<>();
					instructions.add(new Instruction.LoopInstruction(walkSoundId, Ld39.SOUND_ENGINE));
					instructions.add(new Instruction.FadeInstruction(walkSoundId, Ld39.SOUND_ENGINE, 0, .8F, 4, false));
					Ld39.SOUND_ENGINE.getCurrentInstructions().addAll(instructions);
				}
			} catch (FileNotFoundException | AudioThread.MissingInputStreamException e) {
				e.printStackTrace();
			}
		}
		
		//Do gun
		Gun gun = plrData.getGun();
		
		if(mouse.isDown(MouseEvent.BUTTON1)){
			
			double expEnergy = gun.drain * factor;
			double energy = plrData.drainEnergy(expEnergy);
			
			// The gun fires only if drainEnergy returns at least the energy asked for; otherwise
			// it is marked not firing for this frame.
			if(energy >= expEnergy){
				// The beam runs along the facing angle from 40 units out to 40 + range, so it
				// starts outside the player.
				gun.setCurrentBeamEnd(expedition.beamHit(new Vector64(new double[]{entity.getPosition().get(0) + Math.cos(entity.getDirectionRot()) * 40, entity.getPosition().get(1) + Math.sin(entity.getDirectionRot()) * 40}),new Vector64(new double[]{entity.getPosition().get(0) + Math.cos(entity.getDirectionRot()) * (40 + gun.range), entity.getPosition().get(1) + Math.sin(entity.getDirectionRot()) * (40 + gun.range)}), gun.dmg));
				gun.setFiring(true);
			}else{
				gun.setFiring(false);
			}
		}else{
			gun.setFiring(false);
		}
		gun.updateSound();
		
		// Facing is the offset of the mouse from the panel center; for example, the mouse at
		// (500,300) on an 800x600 panel gives (100,0).
		move.direction = Vector64.vec(new double[]{mouse.getX() - Ld39.getPanelSize().getWidth() * 0.5, mouse.getY() - Ld39.getPanelSize().getHeight() * 0.5});
		
		return move;
	}

}
