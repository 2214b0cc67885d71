/*
 * Holds a weapon's fixed stats, its colour and the visuals and sound of its beam. drawBeam draws
 * three stacked strokes to the end point stored through setCurrentBeamEnd, or to full range when
 * none is stored. It then clears that point, so each frame must store a new one. updateSound
 * starts a looping, fading-in beam sound while firing is set and fades it out once firing stops.
 */
package org.evvatix.ld39.core;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.function.Function;

import org.evvatix.ld39.audio.AudioThread;
import org.evvatix.ld39.audio.Instruction;
import org.evvatix.lib.vecmath.beta.Vector64;

public class Gun {

	public final double dmg;
	public final double drain;
	public final double range;
	
	public final String name;
	public final float[] color;
	
	private boolean firing = false;
	/**
	 * -1 means no beam sound is tracked.
	 */
	private int soundId = -1;
	
	/**
	 * Stroke width from damage: dmg 2 gives sqrt(20) ≈ 4.47, so strokes of 4, 2 (2.24 rounded) and
	 * 1 (1.12 rounded).
	 */
	private Function<Double, Double> beamWidth = x -> Math.sqrt(10*x);

	private Vector64 currentBeamEnd = null;

	public Gun(double dmg, double drain, double range, String name, String color) {
		super();
		this.drain = drain;
		this.dmg = dmg;
		this.range = range;
		this.name = name;
		// Unrecognised names fall back to black.
		switch(color){
			case "red" : this.color = new float[] {1F, 0F, 0F}; break;
			case "green" : this.color = new float[] {0F, 1F, 0F}; break;
			case "blue" : this.color = new float[] {0F, 0F, 1F}; break;
			case "yellow" : this.color = new float[] {1F, 1F, 0F}; break;
			case "cyan" : this.color = new float[] {0F, 1F, 1F}; break;
			case "magenta" : this.color = new float[] {1F, 0F, 1F}; break;
			case "white" : this.color = new float[] {1F, 1F, 1F}; break;
			default : this.color = new float[] {0F, 0F, 0F}; break;
		}
	}
	
	public void drawBeam(Point origin, double angle, Graphics2D g)
	{
		// Two particle bursts 5 pixels behind the origin, aimed perpendicular to the beam on
		// either side.
		Ld39.PARTICLE_ENGINE.explosion(1, new Vector64(new double[] {
			origin.x-(Math.cos(angle)*5),
			origin.y-(Math.sin(angle)*5),
		}), 2, 1, angle + Math.PI/2, Math.PI/4, 1, 0.9, new float[][] {color}, 0.3F, 0.2F, 30, 10);
		Ld39.PARTICLE_ENGINE.explosion(1, new Vector64(new double[] {
			origin.x-(Math.cos(angle)*5),
			origin.y-(Math.sin(angle)*5),
		}), 2, 1, angle - Math.PI/2, Math.PI/4, 1, 0.9, new float[][] {color}, 0.3F, 0.2F, 30, 10);
		
		g.setStroke(new BasicStroke(Math.round(beamWidth.apply(dmg))));
		// Each stroke is 25% opaque, so the three overlapping strokes make the centre of the beam
		// denser.
		g.setColor(new Color(color[0], color[1], color[2], 0.25F));
		// With no stored end, the beam runs full range: angle 0 and range 200 end at origin.x +
		// 200.
		int endX = (int) (currentBeamEnd == null ? origin.x + range * Math.cos(angle) : currentBeamEnd.get(0));
		int endY = (int) (currentBeamEnd == null ? origin.y + range * Math.sin(angle) : currentBeamEnd.get(1));
		g.drawLine(
			origin.x, 
			origin.y, 
			endX, 
			endY);
		
		g.setStroke(new BasicStroke(Math.round(beamWidth.apply(dmg)/2)));
		g.drawLine(
			origin.x, 
			origin.y, 
			endX, 
			endY);
		
		g.setStroke(new BasicStroke(Math.round(beamWidth.apply(dmg)/4)));
		g.drawLine(
			origin.x, 
			origin.y, 
			endX, 
			endY);
		
		// Cleared so that a stale hit point is not reused on the next draw.
		currentBeamEnd = null;
	}

	public Vector64 getCurrentBeamEnd() {
		return currentBeamEnd;
	}

	public void setCurrentBeamEnd(Vector64 currentBeamEnd) {
		this.currentBeamEnd = currentBeamEnd;
	}

	public void setFiring(boolean firing) {
		this.firing = firing;
	}
	
	public boolean isFiring() {
		return firing;
	}
	
	public void updateSound() {
		if (firing)
		{
			try {
				// No audio for soundId means none is playing, so a new looped sound is started
				// with a fade from 0 to 0.25, and both instructions are queued together.
				if (Ld39.SOUND_ENGINE.getAudio(soundId) == null)
				{
					soundId = Ld39.SOUND_ENGINE.playSound("sounds/beam_0.ogg", 0.25F);
					ArrayList<Instruction> instructions = new ArrayList<Instruction>();
					
					// loop
					instructions.add(new Instruction.LoopInstruction(soundId, Ld39.SOUND_ENGINE));
					
					// fade in
					instructions.add(new Instruction.FadeInstruction(soundId, Ld39.SOUND_ENGINE, 0F, 0.25F, 2F, false));
					
					// release
					Ld39.SOUND_ENGINE.getCurrentInstructions().addAll(instructions);
				}
			} catch (FileNotFoundException | AudioThread.MissingInputStreamException e) {
				// A missing sound file is printed, and the beam stays silent.
				e.printStackTrace();
			}
		}
		else
		{
			AudioThread audio = Ld39.SOUND_ENGINE.getAudio(soundId);
			// Queues a fade to 0 and forgets the id, so the next firing starts a fresh sound while
			// this one fades.
			if (audio != null && audio.getVolume() > 0)
			{
				Ld39.SOUND_ENGINE.getCurrentInstructions().add(new Instruction.FadeInstruction(soundId, Ld39.SOUND_ENGINE, 0.25F, 0F, 4F, true));
				soundId = -1;
			}
		}
	}
}
