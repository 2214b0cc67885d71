/*
 * Circle collision shape that keeps an exact center vector and radius next to the inherited
 * integer bounding box. Moving the shape updates both the box and the center. A hit on another
 * circle returns a push along the line between the centers, and a rectangle is handed to the
 * shared circle-rectangle helper. Any other case returns a zero vector.
 */
package org.evvatix.ld39.world.region.collissions;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import org.evvatix.ld39.core.StaticFuncs;
import org.evvatix.lib.vecmath.beta.Vector64;

/**
 * circular collission bounds
 *
 */
public class CircleCollission extends AbstractCollission{
	
	private double radius;
	/**
	 * get this circle's radius
	 * @return
	 */
	public double getRadius(){
		return radius;
	}
	
	private Vector64 center;
	/**
	 * get this circle's center position
	 * @return
	 */
	public Vector64 getCenter(){
		return center;
	}
	
	/**
	 * constructor
	 * @param rad
	 */
	public CircleCollission(double rad,int x,int y){
		// The int cast applies to rad before doubling, so radius 2.5 at x=10 gives box
		// x=(int)7.5=7 and width 2*2=4.
		super(new Rectangle((int)(x-rad),(int)(y-rad),(int)rad*2,(int)rad*2));
		center=new Vector64(new double[]{x,y});
		this.radius=rad;
	}

	@Override
	protected void translateSubclass(Point delta) {
		center.array()[0]+=delta.x;
		center.array()[1]+=delta.y;
	}

	@Override
	protected Vector64 collideSubclass(AbstractCollission collider) {
		if(CircleCollission.class.isAssignableFrom(collider.getClass())){
			//circle circle collission
			Vector64 diff=Vector64.subtract(((CircleCollission)collider).getCenter(),getCenter());
			double distTot=((CircleCollission)collider).getRadius()+getRadius();
			// When the centers coincide there is no direction to push along, so this falls through
			// to the zero vector.
			if(!(diff.get(0)==0&&diff.get(1)==0)){
				double diffLen=diff.length();
				if(diffLen<distTot)
					//collided
					return diff.divide(diffLen).multiply(diffLen-distTot);
			}
		}else if(RectangleCollission.class.isAssignableFrom(collider.getClass())){
			//circle rect collission
			return StaticFuncs.circRectIntersect(getRadius(), getCenter(), ((RectangleCollission)collider).getRectangle64());
		}
		return new Vector64(new double[2]);//no collission, return empty vector
	}

	@Override
	protected void setPosSubclass(Point pos) {
		// The base setPos has already put the box corner at pos; moving it back by the radius
		// makes pos the center. Width and height stay as they were.
		boundsRectangle.x=(int)(pos.x-radius);
		boundsRectangle.y=(int)(pos.y-radius);
		center=new Vector64(new double[]{pos.x,pos.y});
	}

	@Override
	public void debuggRender(Graphics2D g) {
		g.setColor(Color.CYAN);
		// A 0-to-360 degree arc draws the full circle outline.
		g.drawArc((int)(center.get(0)-radius), (int)(center.get(1)-radius), (int)(radius+radius), (int)(radius+radius), 0, 360);
	}

	@Override
	public boolean pointCollide(Vector64 p) {
		return StaticFuncs.pointCircleIntersect(center, radius, p);
	}
	
}
