/*
 * Arithmetic on float vectors of any length, stored as float[]. add and subtract accept vectors of
 * different lengths and return one as long as the longer input, while dot has its own rule for the
 * extra components. Methods ending in v change the passed array; the others return new arrays.
 * normalize and reflect are built from length, divide, dot, multiply and subtract, and the vec
 * overloads assemble vectors, using Func.merge to combine arrays.
 */
package org.evvatix.lib.vecmath;

import org.evvatix.lib.Func;

public final class VecUtil32
{
	public static final float dot(final float[] vector0, final float[] vector1)
	{
		// For example, [1, 2] with [3, 4, 5] gives 3 + 8 + 5 = 16.
		float dot = 0;
		final int len = Math.min(vector0.length, vector1.length);
		for(int i = 0; i < len; i++)
			dot += vector0[i] * vector1[i];
		if(vector0.length == vector1.length)
			return dot;
		// Components missing from the shorter vector count as 1
		final float[] max = vector0.length >= vector1.length? vector0: vector1;
		for(int i = len; i < max.length; i++)
			dot += max[i];
		return dot;
	}
	public static final float length(final float[] vector)
	{
		float len = 0;
		for(float f: vector)
			len += f * f;
		return (float)Math.sqrt(len);
	}
	public static final float[] subVector(final int start, final int num, final float[] vector)
	{
		final float[] out = new float[num];
		System.arraycopy(vector, start, out, 0, num >= vector.length - start? vector.length - start: num);
		return out;
	}
	public static final float[] add(final float[] vector0, final float[] vector1)
	{
		final float[] min;
		final float[] max;
		if(vector0.length >= vector1.length){
			min = vector1;
			max = vector0;
		}else{
			min = vector0;
			max = vector1;
		}
		// The longer vector is copied and the shorter one is added into it, so [1, 2, 3] + [10,
		// 20] gives [11, 22, 3].
		float[] out = max.clone();
		for(int i = 0; i < min.length; i++)
			out[i] += min[i];
		return out;
	}
	public static final float[] subtract(final float[] vector0, final float[] vector1)
	{
		final int min = Math.min(vector0.length, vector1.length);
		final int max = Math.max(vector0.length, vector1.length);
		final float[] out = new float[max];
		for(int i = 0; i < min; i++)
			out[i] = vector0[i] - vector1[i];
		// Extra entries from vector1 are negated, while extra entries from vector0 are copied as
		// they are: [1, 2] - [5, 6, 7] gives [-4, -4, -7], and [1, 2, 3] - [1] gives [0, 2, 3].
		if(vector0.length <= vector1.length){
			for(int i = min; i < max; i++)
				out[i] = -vector1[i];
		}else
			System.arraycopy(vector0, min, out, min, max - min);
		return out;
	}
	public static final float[] multiply(final float[] vector, final float scalar)
	{
		final float[] out = vector.clone();
		for(int i = 0; i < out.length; i++)
			out[i] *= scalar;
		return out;
	}
	public static final void multiplyv(final float[] vector, final float scalar)
	{
		for(int i = 0; i < vector.length; i++)
			vector[i] *= scalar;
	}
	public static final float[] divide(final float[] vector, final float scalar)
	{
		final float[] out = vector.clone();
		for(int i = 0; i < out.length; i++)
			out[i] /= scalar;
		return out;
	}
	public static final void dividev(final float[] vector, final float scalar)
	{
		for(int i = 0; i < vector.length; i++)
			vector[i] /= scalar;
	}
	public static final float[] normalize(final float[] vector)
	{
		// A zero-length vector gives NaN components through float division by zero.
		return divide(vector, length(vector));
	}
	public static final void normalizev(final float[] vector)
	{
		dividev(vector, length(vector));
	}
	public static final float[] cross(final float[] vector0, final float[] vector1)
	{
		// Only 3-component inputs are accepted; any other length gives null.
		if(vector0.length != 3 || vector1.length != 3)
			return null;
		float[] out = new float[]{
				vector0[1] * vector1[2] - vector0[2] * vector1[1],
				vector0[2] * vector1[0] - vector0[0] * vector1[2],
				vector0[0] * vector1[1] - vector0[1] * vector1[0]
		};
		return out;
	}
	public static final float[] reflect(final float[] incident, final float[] normal)
	{
		// Computes incident - 2(normal . incident) normal, which is a true mirror reflection only
		// when normal has unit length.
		return subtract(incident, multiply(normal, 2 * dot(normal, incident)));
	}
	public static final float[] vec(float... values)
	{
		// With varargs, the caller's own array is returned when one is passed, not a copy.
		return values;
	}
	public static final float[] vec(float[] main, float... addon)
	{
		return Func.merge(main, addon);
	}
	public static final float[] vec(float main, float[] addon)
	{
		return Func.merge(new float[]{main}, addon);
	}
	public static final float[] vec(float[]... vectors)
	{
		return Func.merge(vectors);
	}
	public static final float[][] toMatrix(final float[] vector){
		// Builds an n x 1 column matrix, so that a vector can be passed to MatUtil32 methods.
		final float[][] out = new float[vector.length][1];
		for(int r = 0; r < out.length; r++)
			out[r][0] = vector[r];
		return out;
	}
}
