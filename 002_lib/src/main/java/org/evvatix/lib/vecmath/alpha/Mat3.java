/*
 * Mutable 3x3 matrix of Value entries that mirrors the 2x2 type: arithmetic updates the receiver
 * in place through its shared Value objects and returns it for chaining. The data grid holds the
 * entries, the rows and columns Vec3 arrays are built over the same objects, and sub2x2 views the
 * top-left four of them as a 2x2 matrix. The determinant is expanded from 2x2 minors, while
 * inverse hands a float copy to MatUtil32 and returns a new matrix, leaving this one unchanged.
 */
package org.evvatix.lib.vecmath.alpha;

import org.evvatix.lib.vecmath.MatUtil32;

public class Mat3 {
	
	public final Value[][] data;
	public final Mat2 sub2x2;
	public final Vec3[] rows;
	public final Vec3[] columns;
	
//  LINEAR ALGEBRA
	
	public Value determinant() {
		// Cofactor expansion along the first row: a00 times its minor, minus a01 times its minor,
		// plus a02 times its minor. The second minor is built as [[a10,a20],[a12,a22]], a
		// transposed layout with the same determinant a10*a22 - a12*a20. The minors are cloned so
		// the arithmetic leaves this matrix's entries alone; for diag(2,3,4) the result is 2*12 =
		// 24.
		Value determinant = new Mat2(this.data[1][1], this.data[1][2], this.data[2][1], this.data[2][2]).clone().determinant().mul(this.data[0][0]);
		determinant.sub(new Mat2(this.data[1][0], this.data[2][0], this.data[1][2], this.data[2][2]).clone().determinant().mul(this.data[0][1]));
		determinant.add(new Mat2(this.data[1][0], this.data[1][1], this.data[2][0], this.data[2][1]).clone().determinant().mul(this.data[0][2]));
		return determinant;
	}
	
	public Mat3 cofactor() {
		// Negates in place the four entries whose row plus column index is odd, so a matrix of all
		// ones becomes [[1,-1,1],[-1,1,-1],[1,-1,1]].
		this.data[0][1].mul(-1F);
		this.data[1][0].mul(-1F);
		this.data[1][2].mul(-1F);
		this.data[2][1].mul(-1F);
		return this;
	}
	
	public Mat3 transpose() {
		// Transposed entries are cloned into a separate grid before writing back, because set
		// overwrites the existing objects and a direct swap loop would read values already
		// changed.
		Value[][] temp = new Value[3][3];
		temp[0] = new Value[] {
				data[0][0].clone(),data[1][0].clone(),data[2][0].clone()
		};
		temp[1] = new Value[] {
				data[0][1].clone(),data[1][1].clone(),data[2][1].clone()
		};
		temp[2] = new Value[] {
				data[0][2].clone(),data[1][2].clone(),data[2][2].clone()
		};
		for (int row = 0; row < this.data.length; row++) for (int col = 0; col < this.data[row].length; col++) this.data[row][col].set(temp[row][col]);
		temp = null;
		return this;
	}
	
	public Mat3 inverse() {
		// Copies the entries into a float grid with the same indices, lets MatUtil32 invert it,
		// and writes the result into a fresh zero matrix; this matrix is not modified and the
		// result shares no Values with it.
		float[][] matImage = new float[3][3];
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				matImage[c][r] = this.data[c][r].v();
			}
		}
		matImage = MatUtil32.inverse(matImage);
		Mat3 out = new Mat3();
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				out.data[c][r].set(matImage[c][r]);
			}
		}
		return out;
	}
	
//  BASIC MATH
	
//  ADDITION
	
	public Mat3 add(Value v) {
		for (Value[] values : this.data) {
			for (Value val : values) {
				val.add(v);
			}
		}
		return this;
	}
	
	public Mat3 add(Mat3 m) {
		for (int row = 0; row < this.data.length; row++) {
			for (int col = 0; col < this.data[row].length; col++) {
				this.data[row][col].add(m.data[row][col]);
			}
		}
		return this;
	}
	
//  SUBTRACTION
	
	public Mat3 sub(Value v) {
		for (Value[] values : this.data) {
			for (Value val : values) {
				val.sub(v);
			}
		}
		return this;
	}
	
	public Mat3 sub(Mat3 m) {
		for (int row = 0; row < this.data.length; row++) {
			for (int col = 0; col < this.data[row].length; col++) {
				this.data[row][col].sub(m.data[row][col]);
			}
		}
		return this;
	}
	
//  MULTIPLICATION
	
	public Mat3 mul(Value v) {
		for (Value[] values : this.data) {
			for (Value val : values) {
				val.mul(v);
			}
		}
		return this;
	}
	
	public Vec3 mul(Vec3 v) {
		// Treats v as a column vector and returns a new Vec3 of its dot products with each row.
		return new Vec3(
			VecMath.dot(v, this.rows[0]),
			VecMath.dot(v, this.rows[1]),
			VecMath.dot(v, this.rows[2])
		);
	}
	
	public Mat3 mul(Mat3 m) {
		// Every product is written into a clone first so all nine dot products read the original
		// rows, even when m is this matrix, and only then are the values copied back.
		Mat3 temp = this.clone();
		temp.data[0][0].set(VecMath.dot(this.rows[0],m.columns[0]));
		temp.data[0][1].set(VecMath.dot(this.rows[0],m.columns[1]));
		temp.data[0][2].set(VecMath.dot(this.rows[0],m.columns[2]));
		
		temp.data[1][0].set(VecMath.dot(this.rows[1],m.columns[0]));
		temp.data[1][1].set(VecMath.dot(this.rows[1],m.columns[1]));
		temp.data[1][2].set(VecMath.dot(this.rows[1],m.columns[2]));
		
		temp.data[2][0].set(VecMath.dot(this.rows[2],m.columns[0]));
		temp.data[2][1].set(VecMath.dot(this.rows[2],m.columns[1]));
		temp.data[2][2].set(VecMath.dot(this.rows[2],m.columns[2]));
		for (int row = 0; row < this.data.length; row++) for (int col = 0; col < this.data[row].length; col++) this.data[row][col].set(temp.data[row][col]);
		temp = null;
		return this;
	}
	
//  INITIALIZATION
	
	public Mat3() {
		// Each of the nine entries is its own zero Value, so an in-place operation on one cell
		// never changes another.
		this.data = new Value[3][3];
		for (int row = 0; row < this.data.length; row++) {
			for (int col = 0; col < this.data[row].length; col++) {
				this.data[row][col] = Value.val(0F);
			}
		}
		this.rows = new Vec3[]{
			new Vec3(this.data[0][0],this.data[0][1],this.data[0][2]),
			new Vec3(this.data[1][0],this.data[1][1],this.data[1][2]),
			new Vec3(this.data[2][0],this.data[2][1],this.data[2][2])
		};
		this.columns = new Vec3[]{
			new Vec3(this.data[0][0],this.data[1][0],this.data[2][0]),
			new Vec3(this.data[0][1],this.data[1][1],this.data[2][1]),
			new Vec3(this.data[0][2],this.data[1][2],this.data[2][2])
		};
		this.sub2x2 = new Mat2(
			this.data[0][0],this.data[0][1],
			this.data[1][0],this.data[1][1]
		);
	}
	
//	  SUB IMAGE
	
	public Mat3(Mat2 m) {
		// Reuses m's four Value objects for the top-left block and keeps m itself as sub2x2, so
		// changes through either matrix appear in the other. The two loops fill row 2 and then
		// column 2 with zeros, the second replacing the a22 set by the first.
		this.data = new Value[3][3];
		this.data[0][0] = m.data[0][0];
		this.data[0][1] = m.data[0][1];
		this.data[1][0] = m.data[1][0];
		this.data[1][1] = m.data[1][1];
		for (int c = 0; c < this.data.length; c++) this.data[2][c] = Value.val(0F);
		for (int c = 0; c < this.data.length; c++) this.data[c][2] = Value.val(0F);
		this.rows = new Vec3[]{
			new Vec3(this.data[0][0],this.data[0][1],this.data[0][2]),
			new Vec3(this.data[1][0],this.data[1][1],this.data[1][2]),
			new Vec3(this.data[2][0],this.data[2][1],this.data[2][2])
		};
		this.columns = new Vec3[]{
			new Vec3(this.data[0][0],this.data[1][0],this.data[2][0]),
			new Vec3(this.data[0][1],this.data[1][1],this.data[2][1]),
			new Vec3(this.data[0][2],this.data[1][2],this.data[2][2])
		};
		this.sub2x2 = m;
	}
	
	public Mat3(Value a00, Value a01, Value a02, Value a10, Value a11, Value a12, Value a20, Value a21, Value a22) {
		// Stores the given Value objects themselves, so the caller's Values change along with this
		// matrix.
		this.data = new Value[][] {
			{a00, a01, a02},
			{a10, a11, a12},
			{a20, a21, a22}
		};
		this.rows = new Vec3[]{
			new Vec3(this.data[0][0],this.data[0][1],this.data[0][2]),
			new Vec3(this.data[1][0],this.data[1][1],this.data[1][2]),
			new Vec3(this.data[2][0],this.data[2][1],this.data[2][2])
		};
		this.columns = new Vec3[]{
			new Vec3(this.data[0][0],this.data[1][0],this.data[2][0]),
			new Vec3(this.data[0][1],this.data[1][1],this.data[2][1]),
			new Vec3(this.data[0][2],this.data[1][2],this.data[2][2])
		};
		this.sub2x2 = new Mat2(
			this.data[0][0],this.data[0][1],
			this.data[1][0],this.data[1][1]
		);
	}
	
	public Mat3(Value[][] data) {
		// Keeps the caller's array itself rather than a copy, so the caller sees every later
		// in-place change.
		this.data = data;
		this.rows = new Vec3[]{
			new Vec3(this.data[0][0],this.data[0][1],this.data[0][2]),
			new Vec3(this.data[1][0],this.data[1][1],this.data[1][2]),
			new Vec3(this.data[2][0],this.data[2][1],this.data[2][2])
		};
		this.columns = new Vec3[]{
			new Vec3(this.data[0][0],this.data[1][0],this.data[2][0]),
			new Vec3(this.data[0][1],this.data[1][1],this.data[2][1]),
			new Vec3(this.data[0][2],this.data[1][2],this.data[2][2])
		};
		this.sub2x2 = new Mat2(
			this.data[0][0],this.data[0][1],
			this.data[1][0],this.data[1][1]
		);
	}
	
//  CONVERSION
	
	public Mat3(float[][] data) {
		this.data = new Value[3][3];
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				this.data[r][c] = new Value(data[r][c]);
			}
		}
		this.rows = new Vec3[]{
			new Vec3(this.data[0][0],this.data[0][1],this.data[0][2]),
			new Vec3(this.data[1][0],this.data[1][1],this.data[1][2]),
			new Vec3(this.data[2][0],this.data[2][1],this.data[2][2])
		};
		this.columns = new Vec3[]{
			new Vec3(this.data[0][0],this.data[1][0],this.data[2][0]),
			new Vec3(this.data[0][1],this.data[1][1],this.data[2][1]),
			new Vec3(this.data[0][2],this.data[1][2],this.data[2][2])
		};
		this.sub2x2 = new Mat2(
			this.data[0][0],this.data[0][1],
			this.data[1][0],this.data[1][1]
		);
	}
	
	public float[][] toArray() {
		float[][] out = new float[this.data.length][this.data[0].length];
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				out[r][c] = this.data[r][c].v();
			}
		}
		return out;
	}
	
	public boolean eq(Mat3 mat) {
		if (
			mat.rows[0].eq(this.rows[0]) && mat.rows[1].eq(this.rows[1]) && mat.rows[2].eq(this.rows[2])
		) return true;
		else return false;
	}
	
	@Override
	public boolean equals(Object other) {
		if (other != null && other.getClass() == this.getClass()) return this.eq((Mat3) other);
		else return false;
	}
	
	@Override
	public Mat3 clone() {
		// Deep copy: each entry is cloned and passed to the array constructor, which builds new
		// rows, columns and sub2x2 over the copies.
		Value[][] vals = new Value[3][3];
		for (int row = 0; row < vals.length; row++) {
			for (int col = 0; col < vals[0].length; col++) {
				vals[row][col] = this.data[row][col].clone();
			}
		}
		return new Mat3(vals);
	}
	
	@Override
	public String toString() {
		return 	"Mat3:\n" +
				"| " + this.data[0][0] + "\t" + this.data[0][1] + "\t" + this.data[0][2] + " |\n" +
				"| " + this.data[1][0] + "\t" + this.data[1][1] + "\t" + this.data[1][2] + " |\n" +
				"| " + this.data[2][0] + "\t" + this.data[2][1] + "\t" + this.data[2][2] + " |";
	}
}
