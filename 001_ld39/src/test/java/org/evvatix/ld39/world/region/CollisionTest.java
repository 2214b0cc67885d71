package org.evvatix.ld39.world.region;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;

import org.evvatix.ld39.world.region.collissions.CircleCollission;
import org.evvatix.ld39.world.region.collissions.RectangleCollission;
import org.evvatix.lib.vecmath.beta.Vector64;
import org.junit.jupiter.api.Test;

class CollisionTest {

	@Test
	void overlappingShapesArePushedApart() {
		CircleCollission a = new CircleCollission(10, 0, 0), b = new CircleCollission(10, 15, 0);
		// The overlap of 5, along the line between the centres.
		assertArrayEquals(new double[] { -5, 0 }, a.collide(b).array(), 1e-9);
		// Centres 25 apart are more than 20, so there is no push.
		assertArrayEquals(new double[] { 0, 0 }, a.collide(new CircleCollission(10, 25, 0)).array(), 1e-9);

		// A circle above a box is pushed up by its overlap with the box's top edge.
		RectangleCollission box = new RectangleCollission(0, 10, 100, 50);
		// The circle reaches 5 + 8 = 13, which is 3 past the box's top edge at 10.
		assertArrayEquals(new double[] { 0, -3 }, new CircleCollission(8, 50, 5).collide(box).array(), 1e-9);
		// The same vector both ways: the push is for the circle whichever shape is asked.
		assertArrayEquals(new double[] { 0, -3 }, box.collide(new CircleCollission(8, 50, 5)).array(), 1e-9);

		// Moved by setPos, the circle keeps its centre on the point.
		a.setPos(new Point(100, 100));
		// Radius 10: a point 5 away is inside, a point 11 away is outside.
		assertTrue(a.pointCollide(Vector64.vec(105, 100)));
		assertFalse(a.pointCollide(Vector64.vec(89, 100)));
	}

	@Test
	void aCircleOnTheFarCornerIsPushedOut() {
		RectangleCollission shack = new RectangleCollission(100, 200, 224, 208);
		// The centre lies exactly on the corner (100 + 224, 200 + 208), where the distance to the
		// nearest point is zero.
		Vector64 push = new CircleCollission(14, 324, 408).collide(shack);
		assertTrue(Double.isFinite(push.get(0)) && Double.isFinite(push.get(1)), push.toString());
		assertTrue(push.length() > 0);
		// Moved by the push, the circle touches the shack no more.
		CircleCollission moved = new CircleCollission(14, 324 + (int) push.get(0), 408 + (int) push.get(1));
		assertArrayEquals(new double[] { 0, 0 }, moved.collide(shack).array(), 1e-9);
	}
}
