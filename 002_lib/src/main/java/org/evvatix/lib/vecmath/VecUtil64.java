/*
 * Double-precision vector arithmetic on double[] of any length, with the same length rules as the
 * float version. When lengths differ, add and subtract produce the longer length and dot follows
 * its own rule for the leftover components. Methods suffixed v change the given array, and the
 * other arithmetic methods return fresh arrays. normalize and reflect are composed from the basic
 * operations, and the vec overloads gather values or arrays through Func.merge.
 */
package org.evvatix.lib.vecmath;

import org.evvatix.lib.Func;

public final class VecUtil64
{
	public static final double dot(final double[] vector0, final double[] vector1)
	{
		// Example: [1, 2] with [3, 4, 5] gives 3 + 8 + 5 = 16.
		double dot = 0;
		final int len = Math.min(vector0.length, vector1.length);
		for(int i = 0; i < len; i++)
			dot += vector0[i] * vector1[i];
		if(vector0.length == vector1.length)
			return dot;
		// Components missing from the shorter vector count as 1
		final double[] max = vector0.length >= vector1.length? vector0: vector1;
		for(int i = len; i < max.length; i++)
			dot += max[i];
		return dot;
	}
	public static final double length(final double[] vector)
	{
		double len = 0;
		for(double f: vector)
			len += f * f;
		return Math.sqrt(len);
	}
	public static final double[] subVector(final int start, final int num, final double[] vector)
	{
		final double[] out = new double[num];
		System.arraycopy(vector, start, out, 0, num >= vector.length - start? vector.length - start: num);
		return out;
	}
	public static final double[] add(final double[] vector0, final double[] vector1)
	{
		final double[] min;
		final double[] max;
		if(vector0.length >= vector1.length){
			min = vector1;
			max = vector0;
		}else{
			min = vector0;
			max = vector1;
		}
		// The longer input is cloned and the shorter is summed into its leading entries: [1, 2, 3]
		// + [10, 20] = [11, 22, 3].
		double[] out = max.clone();
		for(int i = 0; i < min.length; i++)
			out[i] += min[i];
		return out;
	}
	public static final double[] subtract(final double[] vector0, final double[] vector1)
	{
		final int min = Math.min(vector0.length, vector1.length);
		final int max = Math.max(vector0.length, vector1.length);
		final double[] out = new double[max];
		for(int i = 0; i < min; i++)
			out[i] = vector0[i] - vector1[i];
		// If vector1 is longer, its tail is negated; if vector0 is longer, its tail is copied
		// unchanged. For example, [1, 2] - [5, 6, 7] = [-4, -4, -7].
		if(vector0.length <= vector1.length){
			for(int i = min; i < max; i++)
				out[i] = -vector1[i];
		}else
			System.arraycopy(vector0, min, out, min, max - min);
		return out;
	}
	public static final double[] multiply(final double[] vector, final double scalar)
	{
		final double[] out = vector.clone();
		for(int i = 0; i < out.length; i++)
			out[i] *= scalar;
		return out;
	}
	/**
	 * This changes the caller's array, unlike multiply, which works on a clone.
	 */
	public static final void multiplyv(final double[] vector, final double scalar)
	{
		for(int i = 0; i < vector.length; i++)
			vector[i] *= scalar;
	}
	public static final double[] divide(final double[] vector, final double scalar)
	{
		final double[] out = vector.clone();
		for(int i = 0; i < out.length; i++)
			out[i] /= scalar;
		return out;
	}
	public static final void dividev(final double[] vector, final double scalar)
	{
		for(int i = 0; i < vector.length; i++)
			vector[i] /= scalar;
	}
	public static final double[] normalize(final double[] vector)
	{
		// If the vector has zero length, the division yields NaN in every component.
		return divide(vector, length(vector));
	}
	public static final void normalizev(final double[] vector)
	{
		dividev(vector, length(vector));
	}
	public static final double[] cross(final double[] vector0, final double[] vector1)
	{
		// Any input without exactly 3 components makes the method return null.
		if(vector0.length != 3 || vector1.length != 3)
			return null;
		double[] out = new double[]{
				vector0[1] * vector1[2] - vector0[2] * vector1[1],
				vector0[2] * vector1[0] - vector0[0] * vector1[2],
				vector0[0] * vector1[1] - vector0[1] * vector1[0]
		};
		return out;
	}
	public static final double[] reflect(final double[] incident, final double[] normal)
	{
		// Mirrors incident about the plane with the given normal; the formula assumes the normal
		// is unit length.
		return subtract(incident, multiply(normal, 2 * dot(normal, incident)));
	}
	public static final double[] vec(double... values)
	{
		// When an existing array is passed as the varargs, that same array is returned.
		return values;
	}
	public static final double[] vec(double[] main, double... addon)
	{
		return Func.merge(main, addon);
	}
	public static final double[] vec(double main, double[] addon)
	{
		return Func.merge(new double[]{main}, addon);
	}
	public static final double[] vec(double[]... vectors)
	{
		return Func.merge(vectors);
	}
	public static final double[][] toMatrix(final double[] vector){
		// The result is a single-column matrix with one row per component.
		final double[][] out = new double[vector.length][1];
		for(int r = 0; r < out.length; r++)
			out[r][0] = vector[r];
		return out;
	}
}
