/*
 * An entity that fades its first sprite while the player is near. Inside renderSwitchRange, update
 * switches to sprite 1 and computes a translucency from facing and distance; outside the range it
 * returns to sprite 0. draw paints the base sprite, then overlays sprite 0 using the composite
 * that only update sets.
 */
package org.evvatix.ld39.world.region;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.evvatix.ld39.core.Expedition;
import org.evvatix.ld39.gui.WKeyListener;
import org.evvatix.ld39.gui.WMouseListener;
import org.evvatix.ld39.world.region.collissions.AbstractCollission;
import org.evvatix.lib.Func;
import org.evvatix.lib.vecmath.beta.Vector64;

public class EntitySeeThrough extends Entity{
    
    public static final AlphaComposite OPAQUE_COMPOSITE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f);
    
    private final double renderSwitchRange;

    private AlphaComposite alphaComposite;
    
    public EntitySeeThrough(double renderSwitchRange, Vector64 position, AbstractCollission collision, Vector64 textureCentre, String... sprites) {
	super(position, collision, textureCentre, sprites);
	this.renderSwitchRange = renderSwitchRange;
    }

    @Override
    public boolean update(double factor, WKeyListener keys, WMouseListener mouse, Entity playerEntity, EntityStructureNode dynamicEntities, Expedition expedition) {
	boolean out = super.update(factor, keys, mouse, playerEntity, dynamicEntities, expedition);
	//Compute render switch
	Vector64 diffVec = Vector64.subtract(getPosition(), playerEntity.getPosition());
	double len = diffVec.length();
	if(len < renderSwitchRange){
	    double alpha = 1d;
	    if(playerEntity.getDirection() != null){
		// With a unit facing, this is one minus the cosine of the angle towards this entity:
		// looking straight at it gives 0, and looking away gives 2.
		alpha = 1d - Vector64.dot(playerEntity.getDirection(), diffVec) / len;
	    }
	    // For example, facing it from 200 with range 400 gives 0 + 0.495 + 0.01 = 0.505.
	    alpha += 0.99d * len / renderSwitchRange + 0.01d;
	    alpha = Func.clamp(alpha, 0, 1);
	    setSpriteIndex(1);
	    try{
		// If getInstance rejects the value, the previous composite is kept.
		alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)(alpha));
	    } catch(Exception e){
		e.printStackTrace();
	    }
	} else {
	    setSpriteIndex(0);
	}
	return out;
    }

    @Override
    public void draw(Graphics2D g) {
	super.draw(g);
	if(spriteIndex > 0){
	    BufferedImage img = sprites[0].grabImage();
	    g.setComposite(alphaComposite);
	    // The translate and rotate are undone in reverse order, and the composite is left at full
	    // opacity.
	    g.translate((int)position.get(0), (int)position.get(1));
	    g.rotate(directionRot);
	    g.drawImage(img, (int)(textureCentre.array()[0]-img.getWidth()/2), (int)(textureCentre.array()[1]-img.getHeight()/2), img.getWidth(), img.getHeight(), null);
	    g.rotate(-directionRot);
	    g.translate((int)-position.get(0), (int)-position.get(1));
	    g.setComposite(OPAQUE_COMPOSITE);
	}
    }
    
}
