/*
 * Wraps a float[] by reference and gives it vector operations. multiply, divide and normalize
 * change that array in place and return this. The static methods mostly wrap a result array from
 * VecUtil32, and static normalize clones first. The vec and toMatrix helpers build vectors and
 * matrices by wrapping or concatenating arrays.
 */
package org.evvatix.lib.vecmath.beta;

import java.util.Arrays;

import org.evvatix.lib.Func;
import org.evvatix.lib.vecmath.VecUtil32;

public class Vector32 {
	
	
	
	public final int getDimensions() {
		return data.length;
	}
	
	public final float get(int n) {
		return data[n];
	}
	
	public final float length() {
		return VecUtil32.length(data);
	}
	
	/**DO NOT MODIFY THIS ARRAY*/
	public final float[] array() {
		return data;
	}
	
	
	/**reference, no copy*/
	private final float[] data;
	
	public Vector32(float[] data) {
		this.data = data;
	}
	
	
	
	

	/**
	 * Scales the shared array in place, so anyone holding array() or the original float[] sees the
	 * change.
	 */
	public final Vector32 multiply(float scalar) {
		for(int i=0;i<data.length;i+=1) {
			data[i] *= scalar;
		}
		return this;
	}
	public final Vector32 divide(float scalar) {
		for(int i=0;i<data.length;i+=1) {
			data[i] /= scalar;
		}
		return this;
	}
	public final Vector32 normalize() {
		// Divides by the current length; if that length is 0, float division makes each element
		// NaN or infinite instead of throwing.
		return divide(length());
	}
	public final Vector32 subVector(int start, int num) {
		return new Vector32( VecUtil32.subVector(start, num, data) );
	}
	
	
	
	/**compares the arrays for equality, MUST BE A Vector32-OBJECT*/
	public final boolean equals(Object other) {
		if(!Vector32.class.isAssignableFrom( other.getClass() )) {
			return false;
		}
		return Arrays.equals(data, ((Vector32)other).array());
	}
	public final Vector32 clone() {
		return new Vector32( data.clone() );
	}
	
	public final String toString() {
		String out = "[";
		for(int i=0; i<data.length; i+=1) {
			if(i<data.length-1) {
				out = out.concat(data[i]+"\t");
			} else {
				out = out.concat(data[i]+"");
			}
		}
		return out.concat("]");
	}
	
	
	
	
	
	public static final float dot(Vector32 vector0,Vector32 vector1) {
		return VecUtil32.dot(vector0.array(),vector1.array());
	}
	
	public static final Vector32 add(Vector32 vector0,Vector32 vector1) {
		return new Vector32( VecUtil32.add(vector0.array(),vector1.array()) );
	}
	public static final Vector32 subtract(Vector32 vector0,Vector32 vector1) {
		return new Vector32( VecUtil32.subtract(vector0.array(),vector1.array()) );
	}
	public static final Vector32 multiply(Vector32 vector,float scalar) {
		return new Vector32( VecUtil32.multiply(vector.array(),scalar) );
	}
	public static final void multiplyv(Vector32 vector,float scalar) {
		vector.multiply(scalar);
	}
	public static final Vector32 divide(Vector32 vector,float scalar) {
		return new Vector32( VecUtil32.divide(vector.array(),scalar) );
	}
	public static final void dividev(Vector32 vector,float scalar) {
		vector.divide(scalar);
	}
	
	public static final Vector32 normalize(Vector32 vector) {
		// Clones first, so the argument keeps its values, unlike the instance normalize.
		return vector.clone().normalize();
	}
	
	public static final Vector32 cross(Vector32 vector0,Vector32 vector1) {
		return new Vector32(VecUtil32.cross(vector0.array(),vector1.array()));
	}
	public static final Vector32 reflect(Vector32 incident, Vector32 normal) {
		// Builds incident - normal * (2 * dot(normal, incident)); with incident (1,-1) and normal
		// (0,1), the dot is -1, the scaled normal is (0,-2) and the result is (1,1).
		return subtract(incident,multiply(normal, 2 * dot(normal,incident)));
	}
	
	public static final Vector32 vec(float... values) {
		// Wraps the varargs array itself, so a float[] passed directly stays shared with the new
		// vector.
		return new Vector32(values);
	}
	public static final Vector32 vec(Vector32 main,float... addon) {
		return new Vector32( Func.merge(main.array(),addon) );
	}
	public static final Vector32 vec(float[] main,float... addon) {
		return new Vector32( Func.merge(main,addon) );
	}
	public static final Vector32 vec(float main,float[] addon) {
		return new Vector32( Func.merge(new float[] {main},addon) );
	}
	public static final Vector32 vec(Vector32... vectors) {
		// Sums the lengths first to size one output array, then copies each vector in turn at a
		// running offset; (1,2) and (3) give (1,2,3), and no arguments give an empty vector.
		int total = 0;
		for(Vector32 v:vectors) {
			total += v.getDimensions();
		}
		final float[] output = new float[total];
		int offset = 0;
		for(Vector32 v:vectors) {
			System.arraycopy(v.array(), 0, output, offset, v.getDimensions());
			offset += v.getDimensions();
		}
		return new Vector32(output);
	}
	
	public static final Matrix32 toMatrix(Vector32 vector) {
		// Passes the private array itself to VecUtil32.toMatrix.
		return new Matrix32( VecUtil32.toMatrix(vector.data) );
	}
	
}
