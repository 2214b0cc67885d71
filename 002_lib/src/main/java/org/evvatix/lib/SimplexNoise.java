package org.evvatix.lib;

import java.util.Random;

/**
 * Seeded 2D simplex noise. Values lie in [-1, 1] and change smoothly; the same seed always gives
 * the same field.
 */
public class SimplexNoise {

	/**
	 * Skews the input grid into the grid of equilateral triangles, and unskews back.
	 */
	private static final double SKEW = 0.5 * (Math.sqrt(3) - 1);
	/**
	 * Both constants are used again in the corner offsets below: one UNSKEW per step along the
	 * skewed grid, so the far corner gets 2 * UNSKEW.
	 */
	private static final double UNSKEW = (3 - Math.sqrt(3)) / 6;
	private static final int[][] GRADIENTS = { { 1, 1 }, { -1, 1 }, { 1, -1 }, { -1, -1 }, { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };

	/**
	 * A shuffle of 0 to 255 chosen by the seed, written twice so that indices up to 511 need no
	 * wrap.
	 */
	private final int[] permutation = new int[512];

	public SimplexNoise(long seed) {
		Random random = new Random(seed);
		int[] p = new int[256];
		for (int i = 0; i < 256; i++)
			p[i] = i;
		// Fisher–Yates shuffle. j is drawn from [0, i], so each ordering of 0 to 255 is equally
		// likely for the seed's random sequence.
		for (int i = 255; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int t = p[i];
			p[i] = p[j];
			p[j] = t;
		}
		for (int i = 0; i < 512; i++)
			permutation[i] = p[i & 255];
	}

	public double noise2D(double x, double y) {
		// Cell of the skewed grid that holds the point, and the point's offset from its first corner.
		double s = (x + y) * SKEW;
		// Math.floor, not a cast, so negative coordinates round down; (int) -0.5 would give 0 and
		// pick the wrong cell.
		int i = (int) Math.floor(x + s);
		int j = (int) Math.floor(y + s);
		double t = (i + j) * UNSKEW;
		double x0 = x - (i - t);
		double y0 = y - (j - t);
		// The cell is split along its diagonal; the middle corner depends on which half holds the point.
		int i1 = x0 > y0 ? 1 : 0;
		int j1 = 1 - i1;
		double x1 = x0 - i1 + UNSKEW;
		double y1 = y0 - j1 + UNSKEW;
		double x2 = x0 - 1 + 2 * UNSKEW;
		double y2 = y0 - 1 + 2 * UNSKEW;
		// Largest index reached below is 255 + 1 + 255 = 511, the last slot of the doubled table.
		int ii = i & 255;
		int jj = j & 255;
		double n = corner(permutation[ii + permutation[jj]], x0, y0)
				+ corner(permutation[ii + i1 + permutation[jj + j1]], x1, y1)
				+ corner(permutation[ii + 1 + permutation[jj + 1]], x2, y2);
		// Scales the sum of the three corners, whose peak is about 1/70, to [-1, 1].
		return Func.clamp(70 * n, -1d, 1d);
	}

	/**
	 * Contribution of one corner: its gradient dotted with the offset, faded out by distance.
	 */
	private static double corner(int hash, double x, double y) {
		// Corners farther than sqrt(0.5) add nothing, so each corner's share reaches 0 at its edge
		// and the field stays continuous.
		double t = 0.5 - x * x - y * y;
		if (t < 0)
			return 0;
		// The low three bits pick one of the eight gradients.
		int[] g = GRADIENTS[hash & 7];
		t *= t;
		return t * t * (g[0] * x + g[1] * y);
	}
}
