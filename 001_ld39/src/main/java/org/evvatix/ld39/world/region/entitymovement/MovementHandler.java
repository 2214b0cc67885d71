package org.evvatix.ld39.world.region.entitymovement;

import org.evvatix.ld39.core.Expedition;
import org.evvatix.ld39.gui.WKeyListener;
import org.evvatix.ld39.gui.WMouseListener;
import org.evvatix.ld39.world.region.Entity;
import org.evvatix.ld39.world.region.EntityStructureNode;
import org.evvatix.lib.vecmath.beta.Vector64;

/**
 * Computes one frame of movement for an entity; factor is the elapsed time that speeds and timers
 * are scaled by.
 */
public interface MovementHandler {
		
	public Movement doMovement(double factor, WKeyListener keys, WMouseListener mouse, Entity baseEntity, Entity playerEntity, EntityStructureNode dynamicEntities, Expedition expedition);
	
	public static class Movement{ //Movement of one entity; direction is the vector from the panel center to the mouse for keyboard movement, the last moved direction for the AI
		
		public Vector64 direction = new Vector64(new double[2]);
		public Vector64 deltaMove = new Vector64(new double[2]);
		
	}
	
}
