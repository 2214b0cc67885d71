/*
 * Geometry helpers for collisions on Vector64 values and AWT shapes. circRectIntersect returns a
 * push-out vector for a circle overlapping an axis-aligned rectangle; the two point tests only
 * report containment.
 */
package org.evvatix.ld39.core;

import java.awt.Point;
import java.awt.Rectangle;

import org.evvatix.lib.vecmath.beta.Vector64;

public class StaticFuncs {

	/** @return 	vector to move circle by to avoid rectangle. **/
	public static Vector64 circRectIntersect(double radius, Vector64 circle, Vector64 rect) {
		// rect holds x, y, width and height, and farVertex is the opposite corner. When the centre
		// lies within the x span, the push is vertical, toward whichever edge is nearer by the
		// midline. For rect 0,0,10,10, radius 2 and centre 5,1, diff is 3 and the push is 0,-3,
		// leaving the centre 2 above the top edge.
		Vector64 farVertex = Vector64.vec(new double[] {rect.get(0) + rect.get(2), rect.get(1) + rect.get(3)});
		if (circle.get(0) >= rect.get(0) && circle.get(0) < farVertex.get(0)) {
			double half = rect.get(1) + rect.get(3) * 0.5;
			if (circle.get(1) < half) {
				double diff = circle.get(1) + radius - rect.get(1);
				if(diff > 0)
					return Vector64.vec(0, -diff);
			} else {
				double diff = circle.get(1) - radius - farVertex.get(1);
				if(diff < 0)
					return Vector64.vec(0, -diff);
			}
		} else if (circle.get(1) >= rect.get(1) && circle.get(1) <= farVertex.get(1)) {
			double half = rect.get(0) + rect.get(2) * 0.5;
			if (circle.get(0) < half) {
				double diff = circle.get(0) + radius - rect.get(0);
				if(diff > 0)
					return Vector64.vec(-diff, 0);
			} else {
				double diff = circle.get(0) - radius - farVertex.get(0);
				if(diff < 0)
					return Vector64.vec(-diff, 0);
			}
		} else {
			// Outside both spans only a corner can touch. Corners are tried in the order (x, y),
			// (far x, y), far corner, (x, far y). The first one within radius gives the centre's
			// offset from it, normalized and scaled by radius minus distance.
			Vector64 diff = Vector64.subtract(circle, Vector64.vec(rect.get(0), rect.get(1)));
			double len = diff.length();
			if(len < radius)
				return diff.normalize().multiply(radius - len);
			diff = Vector64.subtract(circle, Vector64.vec(farVertex.get(0), rect.get(1)));
			len = diff.length();
			if(len < radius)
				return diff.normalize().multiply(radius - len);
			diff = Vector64.subtract(circle, Vector64.vec(farVertex.get(0), farVertex.get(1)));
			len = diff.length();
			if(len < radius)
				return diff.normalize().multiply(radius - len);
			diff = Vector64.subtract(circle, Vector64.vec(rect.get(0), farVertex.get(1)));
			len = diff.length();
			if(len < radius)
				return diff.normalize().multiply(radius - len);
		}
		// No overlap gives a zero vector.
		return Vector64.vec(0, 0);
	}
	
	public static boolean pointRectIntersect(Rectangle rect, Point p) {
		// Edges count as inside on every side, so x equal to rect.x + width is accepted.
		if(p.x >= rect.x && p.x <= rect.x + rect.width && p.y >= rect.y && p.y <= rect.y + rect.height)
			return true;
		return false;
	}
	
	public static boolean pointCircleIntersect(Vector64 origin, double radius, Vector64 p) {
		// A point lying exactly at radius counts as a hit.
		if(Vector64.subtract(origin, p).length() <= radius)
			return true;
		return false;
	}
	
}
