/*
 * Holds a row-major double[][] by reference and provides element access, row operations,
 * transposition and products through MatUtil64. Instance methods change this matrix in place and
 * return it for chaining. The static counterparts leave their arguments alone, either by cloning
 * or by wrapping a fresh array from MatUtil64. A caller who keeps the array passed to the
 * constructor or returned by array() sees every in-place change, but not a non-square transpose,
 * which replaces the array.
 */
package org.evvatix.lib.vecmath.beta;

import java.awt.Dimension;
import java.util.Arrays;

import org.evvatix.lib.vecmath.MatUtil64;

public class Matrix64 {
	
	
	
	/**
	 * The column count comes from data[0] alone, so the rows must all have the same length.
	 */
	public final Dimension getDimensions() {
		return new Dimension(data[0].length, data.length);
	}
	
	public final double get(int r,int c) {
		return safeWrapElement(r, c, data);
	}
	
	public final double[] getColumn(int n) {
		return MatUtil64.getColumn(n, data);
	}
	
	/**DO NOT MODIFY THIS ARRAY*/
	public final double[][] array() {
		return data;
	}
	
	
	/**reference, no copy; a transpose that changes the shape takes a new array*/
	private double[][] data;
	public Matrix64(double[][] data) {
		this.data = data;
	}
	
	
	
	
	public final Matrix64 add(Matrix64 addend) {
		final double[][] otherData = addend.array();

		// A mismatch in either dimension returns null with no element changed; only the first
		// row's length is checked for the column count.
		if(data.length != otherData.length) {
			return null;
		}
		if(data[0].length != otherData[0].length) {
			return null;
		}
		
		for(int r=0;r<data.length;r+=1) {
			for(int c=0;c<data[0].length;c+=1) {
				data[r][c] += otherData[r][c];
			}
		}
		
		return this;
	}
	public final Matrix64 subtract(Matrix64 subtrahend) {
		final double[][] otherData = subtrahend.array();

		if(data.length != otherData.length) {
			return null;
		}
		if(data[0].length != otherData[0].length) {
			return null;
		}
		
		for(int r=0;r<data.length;r+=1) {
			for(int c=0;c<data[0].length;c+=1) {
				data[r][c] -= otherData[r][c];
			}
		}
		
		return this;
	}
	
	
	
	public final Matrix64 swapRows(int src,int dst) {
		MatUtil64.swapRows(src,dst,data);
		return this;
	}
	public final Matrix64 addRows(int src,int dst) {
		MatUtil64.addRows(src,dst,data);
		return this;
	}
	public final Matrix64 addRows(int src,int dst,double multiple) {
		MatUtil64.addRows(src,dst,multiple,data);
		return this;
	}
	public final Matrix64 subMatrix(int sc,int sr,int nc,int nr) {
		return new Matrix64( MatUtil64.subMatrix(sc,sr,nc,nr, this.array()) );
	}
	public final Matrix64 transpose() {
		// A matrix that is not square changes its shape, so it gets a new array.
		if(data.length != data[0].length) {
			// After this assignment, any array obtained earlier from array() still holds the old,
			// untransposed data.
			data = MatUtil64.transpose(data);
			return this;
		}
		// Copies each row first, because writing in place would overwrite entries still to be
		// read.
		final double[][] temp = new double[data.length][];
		for(int i=0;i<temp.length;i+=1) {
			temp[i] = Arrays.copyOf(data[i],data[i].length);
		}
		for(int r=0;r<temp.length;r+=1) {
			for(int c=0;c<temp[0].length;c+=1) {
				data[r][c] = temp[c][r];
			}
		}
		return this;
	}
	
	public final Vector64 multiply(Vector64 vector) {
		return new Vector64( MatUtil64.multiply(this.data,vector.array()) );
	}
	
	
	
	
	/**compares the arrays for equality, MUST BE A Matrix64-OBJECT*/
	public final boolean equals(Object other) {
		// Subclasses of Matrix64 are accepted.
		if(other == null || !Matrix64.class.isAssignableFrom( other.getClass() )) {
			return false;
		}
		// Compares double entries by their bit patterns, so NaN matches NaN and 0.0 differs from
		// -0.0; deepHashCode uses the same view.
		return Arrays.deepEquals(data, ((Matrix64)other).array());
	}
	public final int hashCode() {
		return Arrays.deepHashCode(data);
	}
	public final Matrix64 clone() {
		final double[][] copy = new double[data.length][];
		for(int i=0;i<copy.length;i+=1) {
			// Copies each row, so later in-place operations on either matrix leave the other
			// unchanged.
			copy[i] = data[i].clone();
		}
		return new Matrix64( copy );
	}
	
	public final String toString() {
		String out = "";
		Dimension d = this.getDimensions();
		for(int r=0; r<d.height; r+=1) {
			out = out.concat("| ");
			for(int c=0; c<d.width; c+=1) {
				if(c<d.width-1) {
					out = out.concat(data[r][c]+"\t");
				} else {
					out = out.concat(data[r][c]+"");
				}
			}
			out = out.concat(" |\n");
		}
		return out;
	}
	
	
	
	
	
	
	public static final double safeWrapElement(int r,int c,double[][] matrix) {
		// With 4 columns, c = -1 reads column 3 and c = 6 reads column 2. Only one length is added
		// to a negative index, so a value below -length still reaches the array as a negative
		// index and throws.
		if(r<0) {
			r+=matrix.length;
		}
		if(c<0) {
			c+=matrix[0].length;
		}
		return matrix[r % matrix.length][c % matrix[0].length];
	}
	public static final double[] getColumn(int n,Matrix64 matrix) {
		return matrix.getColumn(n);
	}
	public static final Matrix64 subMatrix(int sc,int sr,int nc,int nr, Matrix64 matrix) {
		return new Matrix64( MatUtil64.subMatrix(sc,sr,nc,nr, matrix.array()) );
	}
	public static final Matrix64 transpose(Matrix64 matrix) {
		return new Matrix64( MatUtil64.transpose(matrix.array()) );
	}
	public static final Matrix64 inverse(Matrix64 matrix) {
		return new Matrix64( MatUtil64.inverse(matrix.array()) );
	}
	
	public static final Matrix64 add(Matrix64 matrix0,Matrix64 matrix1) {
		// Works on a clone of matrix0, so both inputs keep their values; on a shape mismatch the
		// instance add returns null, and so does this.
		return matrix0.clone().add(matrix1);
	}
	public static final Matrix64 subtract(Matrix64 matrix0,Matrix64 matrix1) {
		return matrix0.clone().subtract(matrix1);
	}
	public static final Matrix64 multiply(Matrix64 matrix0,Matrix64 matrix1) {
		return new Matrix64( MatUtil64.multiply(matrix0.array(),matrix1.array()) );
	}
	public static final Vector64 multiply(Matrix64 matrix,Vector64 vector) {
		return matrix.multiply(vector);
	}
	
	
	public static final Matrix64 identity(int n) {
		return new Matrix64( MatUtil64.identity(n) );
	}
	public static final Matrix64 mat(double[][] data) {
		return new Matrix64(data);
	}
	
}
