package org.evvatix.ld39.world.region.collissions;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import org.evvatix.lib.vecmath.beta.Vector64;

/**
 * represents all kinds of collission
 * @see CircleCollission
 * @see RectangleCollission
 *
 */
public abstract class AbstractCollission {

	/**
	 * Final reference but mutable fields: setPos and translate move it in place, so callers
	 * holding it see the move.
	 */
	protected final Rectangle boundsRectangle;
	public final Rectangle getBoundRectangle(){
		return boundsRectangle;
	}
	
	/**
	 * does this collission entirely fall into a rectangle bound?
	 * @param rect
	 * @return
	 */
	public final boolean completelyWithin(Rectangle rect){
		//if this's bounding rect is inside the param'
		if(boundsRectangle.x>=rect.x&&boundsRectangle.y>=rect.y)
			if(boundsRectangle.x+boundsRectangle.width<=rect.x+rect.width&&boundsRectangle.y+boundsRectangle.height<=rect.y+rect.height)
				return true;
		return false;
	}
	
	/**
	 * constructor
	 */
	public AbstractCollission(Rectangle boundRectangle){
		boundsRectangle=boundRectangle;
	}
	
	/**
	 * sets the position of this collission, and adjusts bounding rectangle
	 * @param pos
	 */
	public void setPos(Point pos){
		// Base sets the corner to pos; subclasses may overwrite it, as CircleCollission does to
		// keep pos as its centre.
		boundsRectangle.x=pos.x;
		boundsRectangle.y=pos.y;
		setPosSubclass(pos);
	}
	protected abstract void setPosSubclass(Point pos);
	
	/**
	 * moves this collission
	 * @param delta
	 */
	public void translate(Point delta){
		boundsRectangle.x+=delta.x;
		boundsRectangle.y+=delta.y;
		// Runs after the bounding box moves so subclass shape data stays in step with it.
		translateSubclass(delta);
	}
	protected abstract void translateSubclass(Point delta);
	
	/**
	 * collided with other collission?
	 * @param collider
	 * @return displacement to collide surfaces
	 */
	public Vector64 collide(AbstractCollission collider){
		return collideSubclass(collider);
	}
	protected abstract Vector64 collideSubclass(AbstractCollission collider);
	
	/**
	 * draws the collission bounds for debugging
	 * @param g
	 */
	public abstract void debuggRender(Graphics2D g);
	
	/**
	 * collides with defined point
	 * @param p
	 * @return
	 */
	public abstract boolean pointCollide(Vector64 p);
	
}
