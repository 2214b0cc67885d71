/*
 * Represents a vector of doubles backed by one array that is held by reference, not copied: the
 * constructor, vec(double...) and array() all share it with the caller. Instance multiply, divide
 * and normalize change that array in place and return this for chaining, while static normalize
 * clones first so its argument is left untouched. The other static operations and the merging vec
 * overloads wrap the array returned by VecUtil64 or Func in a new Vector64.
 */
package org.evvatix.lib.vecmath.beta;

import java.util.Arrays;

import org.evvatix.lib.Func;
import org.evvatix.lib.vecmath.VecUtil64;

@SuppressWarnings("javadoc")
public class Vector64 {
	
	private final double[] data;
	
	public final int getDimensions() { return data.length; }
	
	public final double get(int n) { return data[n]; }
	
	public final double length() { return VecUtil64.length(data); }
	
	public final double[] array() { return data; }
	
	public Vector64(double[] data) { this.data = data; }
	
	public final Vector64 multiply(double scalar) {
		for (int i = 0; i < data.length; i++) data[i] *= scalar;
		
		return this;
	}
	
	public final Vector64 divide(double scalar) {
		for (int i = 0; i < data.length; i++) data[i] /= scalar;
		
		return this;
	}
	
	/**
	 * A zero-length vector divides 0 by 0 here, so every component becomes NaN.
	 */
	public final Vector64 normalize() { return divide(length()); }
	
	public final Vector64 subVector(int start, int num) { return new Vector64(VecUtil64.subVector(start, num, data)); }
	
	@Override public final boolean equals(Object obj) {
		// isAssignableFrom also accepts subclass instances; a match is then decided component by
		// component through Arrays.equals on the two backing arrays.
		if (obj == null || !Vector64.class.isAssignableFrom(obj.getClass())) return false;
		
		return Arrays.equals(data, ((Vector64)obj).array());
	}
	
	@Override public final Vector64 clone() { return new Vector64(data.clone()); }
	
	@Override public final String toString() {
		String out = "[";
		
		for (int i = 0; i < data.length; i++) {
			
			if (i < data.length - 1) out = out.concat(data[i] + "\t");
			else out = out.concat(data[i] + "");
		}
		
		return out.concat("]");
	}
	
	//Static Operations
	public final static double dot(Vector64 first, Vector64 second) { return VecUtil64.dot(first.array(), second.array()); }
	
	public final static Vector64 add(Vector64 first, Vector64 second) { return new Vector64(VecUtil64.add(first.array(), second.array())); }
	
	public final static Vector64 subtract(Vector64 first, Vector64 second) { return new Vector64(VecUtil64.subtract(first.array(), second.array())); }
	
	public final static Vector64 multiply(Vector64 vector, double scalar) { return new Vector64(VecUtil64.multiply(vector.array(), scalar)); }
	
	public final static void multiplyv(Vector64 vector, double scalar) { vector.multiply(scalar); }
	
	public final static Vector64 divide(Vector64 vector, double scalar) { return new Vector64(VecUtil64.divide(vector.array(), scalar)); }
	
	public final static void dividev(Vector64 vector, double scalar) { vector.divide(scalar); }
	
	public final static Vector64 normalize(Vector64 vector) { return vector.clone().normalize(); }
	
	public final static Vector64 cross(Vector64 first, Vector64 second) { return new Vector64(VecUtil64.cross(first.array(), second.array())); }
	
	public final static Vector64 reflect(Vector64 incident, Vector64 normal) {
		// Computes incident minus 2(normal·incident)·normal; with incident (1,-1) and normal (0,1)
		// the dot is -1, the scaled normal is (0,-2), and the result is (1,1).
		return subtract(incident, multiply(normal, 2 * dot(normal, incident)));
	}
	
	//Vector construction
	
	public final static Vector64 vec(double... values) {
		return new Vector64(values);
	}
	
	public final static Vector64 vec(Vector64 main, double... addon) {
		return new Vector64(Func.merge(main.array(), addon));
	}
	
	public final static Vector64 vec(double[] main, double... addon) {
		return new Vector64(Func.merge(main, addon));
	}
	
	public final static Vector64 vec(double main, double[] addon) {
		return new Vector64(Func.merge(new double[] {main}, addon));
	}
	
	public final static Vector64 vec(Vector64... vectors) {
		// The first pass sums all dimensions so the output is allocated once; the second copies
		// each backing array at a running offset, so (1,2) followed by (3) gives length 3 with the
		// second vector copied at offset 2.
		int len = 0;
		for (Vector64 v: vectors) len += v.getDimensions();
		
		double[] output = new double[len];
		int lenMrk = 0;
		for (Vector64 v: vectors) {
			System.arraycopy(v.array(), 0, output, lenMrk, v.getDimensions());
			lenMrk += v.getDimensions();
		}
		
		return new Vector64(output);
	}
	
	public final static Matrix64 toMatrix(Vector64 vector) {
		return new Matrix64(
				VecUtil64.toMatrix(vector.data));
	}
}
