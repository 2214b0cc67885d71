/*
 * An entity that keeps a square detection area centred on its position, rebuilt after every move,
 * and exposes combat values: hit range, damage, cooldown time, a settable cooldown, speed and
 * score. Taking damage spawns a particle burst sized by the hit. Dying spawns a larger burst,
 * credits the score to the player, posts a kill message and stops any sound whose id the
 * StupidAiMovement handler holds.
 */
package org.evvatix.ld39.world.region;

import java.awt.Rectangle;

import org.evvatix.ld39.core.Ld39;
import org.evvatix.ld39.gui.MessageEngine;
import org.evvatix.ld39.world.region.collissions.AbstractCollission;
import org.evvatix.ld39.world.region.entitymovement.StupidAiMovement;
import org.evvatix.lib.vecmath.beta.Vector64;

public class EntityChaser extends Entity{
    
    private final float detectionRange, hitRange;
    
    private Rectangle detectionRect;

    public float getDetectionRange(){
	return detectionRange;
    }
    
    public Rectangle getDetectionRectangle(){
        return detectionRect;
    }

    private final double dmg, cooldownTime;
    private double cooldown;

    private final int score;
    private final int speed;
    private final String name;
    
    public EntityChaser(int score, int speed, double health, float detectionRange, float hitRange, double dmg, double cooldownTime, String name,Vector64 position, AbstractCollission collision, Vector64 textureCentre, String... sprites) {
	super(position, collision, textureCentre, sprites);
	cooldown = 0;
	// The 120 is overwritten a few lines later by setHealth(health), so the entity ends up with
	// the health argument.
	setHealth(120);
	this.detectionRange = detectionRange;
	this.hitRange = hitRange;
	this.dmg = dmg;
	this.cooldownTime = cooldownTime;
	this.score = score;
	this.speed = speed;
	this.setHealth(health);
	this.name = name;
	
	// This is a square of side 2×detectionRange centred on position, with values truncated to int.
	// For example, position (100, 50) with range 350 gives x −250, y −300, width and height 700.
	detectionRect = new Rectangle((int)(position.get(0) - this.detectionRange),
		(int)(position.get(1) - this.detectionRange),
		(int)(this.detectionRange + this.detectionRange),
		(int)(this.detectionRange + this.detectionRange));
	
	// die() casts getMovement() to StupidAiMovement, so installing a handler of another type would
	// make die() throw ClassCastException.
	setMovementHandler(new StupidAiMovement());
	
    }

    @Override
    public void applyMovement(Vector64 ds) {
	super.applyMovement(ds);
	// The square is rebuilt after super.applyMovement so that it follows the position that call
	// has just updated.
	detectionRect = new Rectangle((int)(position.get(0) - detectionRange),
		(int)(position.get(1) - detectionRange),
		(int)(detectionRange + detectionRange),
		(int)(detectionRange + detectionRange));
    }

    @Override
    public void doDamage(double damage) {
	super.doDamage(damage);
	// The first argument grows with the hit: 5 damage gives (int)(10·5) = 50.
	Ld39.PARTICLE_ENGINE.explosion((int)(10*damage),position, 4, new float[]{1.0f,0.0f,0.0f}, 3*60, 100);
    }

    @Override
    public void die() {
	Ld39.PARTICLE_ENGINE.explosion(100, position, 4, 6.0f, 0, Math.PI, 2, 3, new float[][]{{1.0f,0.0f,0.0f},{0.418f,0.527f,0.152f}}, .8f, .15f, 400, 300);
	Ld39.RUN_INSTANCE.getGame().getPlayerData().addScore(score);
	Ld39.MESSAGE_ENGINE.addMessage(2, MessageEngine.WHITE, "Player killed "+name+" for "+score+" score.");
	StupidAiMovement move = (StupidAiMovement)getMovement();
	// An id of -1 means no sound is held. Boxing the id with Integer.valueOf makes the removal
	// match it by value, not by position.
	if(move.getSoundId() != -1){
            StupidAiMovement.AUDIO_THREADS.remove(Integer.valueOf(move.getSoundId()));
            Ld39.SOUND_ENGINE.killAudio(move.getSoundId());
	}
	
    }

    public float getHitRange() {
	return hitRange;
    }

    public double getDmg() {
	return dmg;
    }

    public double getCooldownTime() {
	return cooldownTime;
    }

    public double getCooldown() {
	return cooldown;
    }

    public void setCooldown(double cooldown) {
	this.cooldown = cooldown;
    }

    public int getScore() {
	return score;
    }

    public int getSpeed() {
	return speed;
    }

}
