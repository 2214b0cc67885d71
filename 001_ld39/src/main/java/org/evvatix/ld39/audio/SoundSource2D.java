package org.evvatix.ld39.audio;

import java.util.function.BiFunction;

import org.evvatix.lib.vecmath.alpha.Vec2;

/**
 * An interface used in the game for simple 2D sounds locations.
 * Simply put, the interface provides methods for all sound sources.
 * 
 * The interface includes many basic operations for using sound sources
 * in multiple applications.
 */
public interface SoundSource2D {
	
	/**
	 * A basic float used within the standard sound-changing operations.
	 * Displays the amount that the sound decreases over distance.
	 */
	static final float SOUND_DECREASE_COEFFICIENT = -.001f;

    /**
     * A standard sound function used on new AudioThread objects believed to be 2D sounds.
     * Takes the distance between the listener and the sound source as the first argument and the
     * noise base strength as the second argument. Returns the final volume if these two are applied.
     */
    static final BiFunction<Float, Float, Float> soundFunction = (soundDistance, noiseIntensity) -> {return noiseIntensity+(SoundSource2D.SOUND_DECREASE_COEFFICIENT*soundDistance);};
    
	/**
	 * @return The current location of this sound source in a 2D space.
	 */
	public Vec2 getLocation();
	
	/**
	 * @return The location's noise base sound level. If this is set to 1, this will
	 * equal a base of a very noisy sound source. If this is set to 0, this will
	 * equal a very silent (inaudible) sound source.
	 */
	public float getNoiseBaseLevel();
	
	/**
	 * The most common implementation of the SoundSource2D interface.
	 * Simply manages the essentials (location and noise base) and applies
	 * the standard methods of a sound source.
	 */
	public static class LooseSource implements SoundSource2D{
		
		private Vec2 location;
		private float noiseBaseLevel;
		
		public LooseSource(Vec2 location, float noiseBaseLevel){
			this.location = location;
			this.noiseBaseLevel = noiseBaseLevel;
		}
		
		public LooseSource(Vec2 location){
			// Defaults to the loudest base level, 1.
			this(location, 1);
		}

		@Override
		public Vec2 getLocation() {
			return location;
		}

		@Override
		public float getNoiseBaseLevel() {
			return noiseBaseLevel;
		}
		
		/**
		 * Changes the location of the sound source.
		 * @param location A new location for the sound source.
		 */
		public void setLocation(Vec2 location){
			this.location = location;
		}
		
		/**
		 * Changes the noise base level of the sound source.
		 * @param noiseBaseLevel A new noise base level for the sound source.
		 */
		public void setNoiseBaseLevel(float noiseBaseLevel){
			this.noiseBaseLevel = noiseBaseLevel;
		}
	}
}
