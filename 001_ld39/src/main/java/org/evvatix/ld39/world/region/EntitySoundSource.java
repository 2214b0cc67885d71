package org.evvatix.ld39.world.region;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.evvatix.ld39.audio.AudioThread;
import org.evvatix.ld39.audio.Instruction;
import org.evvatix.ld39.audio.SoundSource2D;
import org.evvatix.ld39.core.Ld39;
import org.evvatix.lib.vecmath.alpha.Vec2;

/**
 * Looping positional sound tied to an entity; the entity must be set with setEntity before
 * getLocation is called.
 */
public class EntitySoundSource implements SoundSource2D{
    
    private float volume = 1;
    
    private Entity entity;
    
    private final String name;
    private final ArrayList<Instruction> instructions;
    
    private int soundId;

    public EntitySoundSource(String name, Instruction... instructions) {
	soundId = -1;
	this.name = name;
	this.instructions = new ArrayList<>();
	// The LocatedSound instruction always comes first, ahead of the caller's instructions.
	this.instructions.add(new Instruction.LocatedSound(-1, Ld39.SOUND_ENGINE, this));
	for(Instruction instruction : instructions){
	    this.instructions.add(instruction);
	}
    }
    
    @Override
    public Vec2 getLocation() {
	return new Vec2((float)entity.getPosition().get(0), (float)entity.getPosition().get(1));
    }

    @Override
    public float getNoiseBaseLevel() {
	return volume;
    }
    
    public EntitySoundSource setVolume(float volume){
	this.volume = volume;
	return this;
    }
    
    public EntitySoundSource setEntity(Entity entity){
	this.entity = entity;
	return this;
    }
    
    /**
     * Restarts the sound whenever the engine no longer has audio for soundId, including on the
     * first call when the id is -1. Each instruction is given the new id and linked to it before
     * it is queued.
     */
    public void update(){
	try {
	    if(Ld39.SOUND_ENGINE.getAudio(soundId) == null){
		soundId = Ld39.SOUND_ENGINE.playSound(name, 1);
		for(Instruction i : instructions){
		    i.setId(soundId);
		    i.link();
		}
		Ld39.SOUND_ENGINE.getCurrentInstructions().addAll(instructions);
	    }
	} catch (FileNotFoundException | AudioThread.MissingInputStreamException ex) {
	    ex.printStackTrace();
	}
    }
    
}
