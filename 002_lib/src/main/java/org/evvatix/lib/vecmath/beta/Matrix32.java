/*
 * Wraps a row-major float[][] (data[r][c]) without copying it and offers matrix arithmetic on it.
 * Instance methods such as add, subtract, swapRows, addRows and transpose change this matrix and
 * return it, so calls can be chained. The static add, subtract and transpose either clone first or
 * wrap a new array from MatUtil32. Because the array is shared with whoever supplied it, changes
 * made through either side show up in both, until a non-square transpose swaps in a new array.
 */
package org.evvatix.lib.vecmath.beta;

import java.awt.Dimension;
import java.nio.FloatBuffer;
import java.util.Arrays;

import org.evvatix.lib.vecmath.MatUtil32;

public class Matrix32 {
	
	
	
	/**
	 * Width is the length of the first row and height is the row count, so all rows are assumed to
	 * share one length; an empty outer array throws here.
	 */
	public final Dimension getDimensions() {
		return new Dimension(data[0].length, data.length);
	}
	
	public final float get(int r,int c) {
		return safeWrapElement(r, c, data);
	}
	
	public final float[] getColumn(int n) {
		return MatUtil32.getColumn(n, data);
	}
	
	/**DO NOT MODIFY THIS ARRAY*/
	public final float[][] array() {
		return data;
	}
	
	
	/**reference, no copy; a transpose that changes the shape takes a new array*/
	private float[][] data;
	
	public Matrix32(float[][] data) {
		this.data = data;
	}
	/**copy of a column-major 4x4 GL matrix into a new Matrix32*/
	public Matrix32(FloatBuffer glMatrix) {
		this.data = new float[4][4];
		// Reads the buffer as column-major with i = c*4 + r, so index 1 lands in data[1][0] and
		// index 4 in data[0][1]. The absolute get(int) leaves the buffer position unchanged, and
		// the buffer must hold at least 16 floats.
		for(int c=0,i=0;c<4;c+=1) {
			for(int r=0;r<4;r+=1,i+=1) {
				data[r][c] = glMatrix.get(i);
			}
		}
	}
	
	
	
	
	public final Matrix32 add(Matrix32 addend) {
		final float[][] otherData = addend.array();

		// Returns null on a shape mismatch before anything is written, so this matrix is left
		// unchanged and callers must check for null.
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
	public final Matrix32 subtract(Matrix32 subtrahend) {
		final float[][] otherData = subtrahend.array();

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
	
	
	
	public final Matrix32 swapRows(int src,int dst) {
		MatUtil32.swapRows(src,dst,data);
		return this;
	}
	public final Matrix32 addRows(int src,int dst) {
		MatUtil32.addRows(src,dst,data);
		return this;
	}
	public final Matrix32 addRows(int src,int dst,float multiple) {
		MatUtil32.addRows(src,dst,multiple,data);
		return this;
	}
	public final Matrix32 subMatrix(int sc,int sr,int nc,int nr) {
		return new Matrix32( MatUtil32.subMatrix(sc,sr,nc,nr, this.array()) );
	}
	public final Matrix32 transpose() {
		// A matrix that is not square changes its shape, so it gets a new array.
		if(data.length != data[0].length) {
			data = MatUtil32.transpose(data);
			return this;
		}
		// Copies each row first, because writing in place would overwrite entries still to be
		// read.
		final float[][] temp = new float[data.length][];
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
	
	public final Vector32 multiply(Vector32 vector) {
		return new Vector32( MatUtil32.multiply(this.data,vector.array()) );
	}
	
	
	
	
	/**compares the arrays for equality, MUST BE A Matrix32-OBJECT*/
	public final boolean equals(Object other) {
		// Subclasses of Matrix32 are accepted.
		if(other == null || !Matrix32.class.isAssignableFrom( other.getClass() )) {
			return false;
		}
		// deepEquals compares floats by their bits, so NaN entries match each other while 0.0 and
		// -0.0 do not; hashCode follows the same rule, which keeps the two consistent.
		return Arrays.deepEquals(data, ((Matrix32)other).array());
	}
	public final int hashCode() {
		return Arrays.deepHashCode(data);
	}
	public final Matrix32 clone() {
		// Copies every row, so the clone shares no array with this matrix.
		final float[][] copy = new float[data.length][];
		for(int i=0;i<copy.length;i+=1) {
			copy[i] = data[i].clone();
		}
		return new Matrix32( copy );
	}
	
	public final String toString() {
		// Builds one line per row, with entries separated by tabs; for example, [[1,2],[3,4]]
		// gives "| 1.0\t2.0 |" and "| 3.0\t4.0 |", each ending in a newline.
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
	
	
	
	
	
	
	public static final float safeWrapElement(int r,int c,float[][] matrix) {
		// Wraps each index once: with 3 rows, r = -1 becomes 2 and r = 5 becomes 2. An index below
		// -length stays negative after one addition, Java's % keeps that sign, and the array
		// access throws.
		if(r<0) {
			r+=matrix.length;
		}
		if(c<0) {
			c+=matrix[0].length;
		}
		return matrix[r % matrix.length][c % matrix[0].length];
	}
	public static final float[] getColumn(int n,Matrix32 matrix) {
		return matrix.getColumn(n);
	}
	public static final Matrix32 subMatrix(int sc,int sr,int nc,int nr, Matrix32 matrix) {
		return new Matrix32( MatUtil32.subMatrix(sc,sr,nc,nr, matrix.array()) );
	}
	public static final Matrix32 transpose(Matrix32 matrix) {
		return new Matrix32( MatUtil32.transpose(matrix.array()) );
	}
	public static final Matrix32 inverse(Matrix32 matrix) {
		return new Matrix32( MatUtil32.inverse(matrix.array()) );
	}
	
	public static final Matrix32 add(Matrix32 matrix0,Matrix32 matrix1) {
		// Clones matrix0 first, so neither argument changes; the result is null when the shapes
		// differ.
		return matrix0.clone().add(matrix1);
	}
	public static final Matrix32 subtract(Matrix32 matrix0,Matrix32 matrix1) {
		return matrix0.clone().subtract(matrix1);
	}
	public static final Matrix32 multiply(Matrix32 matrix0,Matrix32 matrix1) {
		return new Matrix32( MatUtil32.multiply(matrix0.array(),matrix1.array()) );
	}
	public static final Vector32 multiply(Matrix32 matrix,Vector32 vector) {
		return matrix.multiply(vector);
	}
	
	
	public static final Matrix32 identity(int n) {
		return new Matrix32( MatUtil32.identity(n) );
	}
	public static final Matrix32 mat(float[][] data) {
		return new Matrix32(data);
	}
	
}
