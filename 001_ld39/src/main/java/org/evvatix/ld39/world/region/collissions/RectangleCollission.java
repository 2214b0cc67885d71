/*
 * Axis-aligned rectangle collision that stores exact x, y, width and height in a vector next to
 * the truncated integer bounding box. Circle pairs go through the shared circle-rectangle helper.
 * Two rectangles only report an overlap, as the constant vector (1,1).
 */
package org.evvatix.ld39.world.region.collissions;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import org.evvatix.ld39.core.StaticFuncs;
import org.evvatix.lib.vecmath.beta.Vector64;

@SuppressWarnings("javadoc")
public class RectangleCollission extends AbstractCollission{

	/**
	 * Layout is [x, y, width, height]; translate and setPos change only the first two entries.
	 */
	private final Vector64 rectangle;
	public Vector64 getRectangle64() {
		return rectangle;
	}

	public RectangleCollission(double x,double y,double width,double height){
		// Casting truncates, so (2.7, 3.9, 10.5, 4.2) gives the box (2,3,10,4) while the vector
		// keeps the exact values.
		super(new Rectangle((int)x,(int)y,(int)width,(int)height));
		this.rectangle=new Vector64(new double[]{x,y,width,height});
	}
	
	@Override
	protected void translateSubclass(Point delta) {
		rectangle.array()[0]+=delta.x;rectangle.array()[1]+=delta.y;
	}

	@Override
	protected Vector64 collideSubclass(AbstractCollission collider) {
		if(CircleCollission.class.isAssignableFrom(collider.getClass())){
			//rect circle collission
			return StaticFuncs.circRectIntersect(((CircleCollission)collider).getRadius(), ((CircleCollission)collider).getCenter(), getRectangle64());
		}else if(RectangleCollission.class.isAssignableFrom(collider.getClass())){
			//rect rect collission
			if(((RectangleCollission)collider).getBoundRectangle().intersects(getBoundRectangle()))
				return new Vector64(new double[]{1,1});
		}
		
		// A zero vector means no collision; collider types that are neither circle nor rectangle
		// also end here.
		return new Vector64(new double[2]);//if no collission, then return empty vector
	}

	@Override
	protected void setPosSubclass(Point pos) {
		rectangle.array()[0]=pos.x;rectangle.array()[1]=pos.y;
	}

	@Override
	public void debuggRender(Graphics2D g) {
		g.setColor(Color.BLUE);
		g.drawRect((int)rectangle.get(0), (int)rectangle.get(1), (int)rectangle.get(2), (int)rectangle.get(3));
	}

	@Override
	public boolean pointCollide(Vector64 p) {
		// Both the rectangle and the point are truncated to ints before the test.
		return StaticFuncs.pointRectIntersect(new Rectangle((int)rectangle.get(0),(int)rectangle.get(1),(int)rectangle.get(2),(int)rectangle.get(3)),new Point((int)p.get(0),(int)p.get(1)));
	}
	
}
