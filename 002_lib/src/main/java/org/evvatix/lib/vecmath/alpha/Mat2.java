/*
 * Mutable 2x2 matrix of Value entries whose arithmetic changes the receiver in place and returns
 * it for chaining. The data grid holds the four Value objects, and the rows and columns Vec2
 * arrays are built over those same objects, so entries are updated with set, add, sub or mul
 * rather than replaced in the array. Products are computed into a clone and copied back, and
 * inverse works on a cloned adjugate so the receiver is left unchanged.
 */
package org.evvatix.lib.vecmath.alpha;

public class Mat2 {
	
	public final Value[][] data;
	public final Vec2[] rows;
	public final Vec2[] columns;
	
//  LINEAR ALGEBRA
	
	public Value determinant() {
		// Computes a00*a11 - a01*a10 starting from clones, so no entry is altered; for
		// [[1,2],[3,4]] this gives 4 - 6 = -2.
		return this.data[0][0].clone().mul(this.data[1][1]).sub(this.data[0][1].clone().mul(this.data[1][0]));
	}
	
	public Mat2 cofactor() {
		// Negates the two off-diagonal entries in place, which is the sign step of the 2x2
		// adjugate used by inverse.
		this.data[0][1].mul(-1F);
		this.data[1][0].mul(-1F);
		return this;
	}
	
	public Mat2 transpose() {
		// The clone is needed because set copies into the existing object, so without it a01 would
		// be lost before being written to a10.
		Value temp = this.data[0][1].clone();
		this.data[0][1].set(this.data[1][0]);
		this.data[1][0].set(temp);
		temp = null;
		return this;
	}
	
	public Mat2 inverse() {
		Value det = this.determinant();
		// Builds [[a11,a01],[a10,a00]] over this matrix's own Values, clones it so the next steps
		// leave this matrix untouched, negates the off-diagonal and scales by 1/det; [[1,2],[3,4]]
		// with det -2 yields [[-2,1],[1.5,-0.5]].
		return new Mat2(this.data[1][1], this.data[0][1],this.data[1][0], this.data[0][0]).
				clone().cofactor().
				mul(Value.val(1F).div(det));
	}
	
//  BASIC MATH
	
//  ADDITION
	
	public Mat2 add(Value v) {
		for (Value[] values : this.data) {
			for (Value val : values) {
				val.add(v);
			}
		}
		return this;
	}
	
	public Mat2 add(Mat2 m) {
		for (int row = 0; row < this.data.length; row++) {
			for (int col = 0; col < this.data[row].length; col++) {
				this.data[row][col].add(m.data[row][col]);
			}
		}
		return this;
	}
	
//  SUBTRACTION
	
	public Mat2 sub(Value v) {
		for (Value[] values : this.data) {
			for (Value val : values) {
				val.sub(v);
			}
		}
		return this;
	}
	
	public Mat2 sub(Mat2 m) {
		for (int row = 0; row < this.data.length; row++) {
			for (int col = 0; col < this.data[row].length; col++) {
				this.data[row][col].sub(m.data[row][col]);
			}
		}
		return this;
	}
	
//  MULTIPLICATION
	
	public Mat2 mul(Value v) {
		for (Value[] values : this.data) {
			for (Value val : values) {
				val.mul(v);
			}
		}
		return this;
	}
	
	public Vec2 mul(Vec2 v) {
		// Treats v as a column vector: each result component is the dot product of v with one row,
		// returned as a new Vec2.
		return new Vec2(
			VecMath.dot(v, this.rows[0]),
			VecMath.dot(v, this.rows[1])
		);
	}
	
	public Mat2 mul(Mat2 m) {
		// Results go into a clone first so every dot product reads the original entries of this
		// matrix, including when m is this matrix; the values are then copied back element by
		// element.
		Mat2 temp = this.clone();
		temp.data[0][0].set(VecMath.dot(this.rows[0],m.columns[0]));
		temp.data[0][1].set(VecMath.dot(this.rows[0],m.columns[1]));
		
		temp.data[1][0].set(VecMath.dot(this.rows[1],m.columns[0]));
		temp.data[1][1].set(VecMath.dot(this.rows[1],m.columns[1]));
		for (int row = 0; row < this.data.length; row++) for (int col = 0; col < this.data[row].length; col++) this.data[row][col].set(temp.data[row][col]);
		temp = null;
		return this;
	}
	
//  INITIALIZATION
	
	public Mat2() {
		this.data = new Value[][] {{Value.val(0F), Value.val(0F)},
								   {Value.val(0F), Value.val(0F)}};
		this.rows = new Vec2[]{
			new Vec2(this.data[0][0],this.data[0][1]),
			new Vec2(this.data[1][0],this.data[1][1])
		};
		this.columns = new Vec2[]{
			new Vec2(this.data[0][0],this.data[1][0]),
			new Vec2(this.data[0][1],this.data[1][1])
		};
	}
	
	public Mat2(Value a00, Value a01, Value a10, Value a11) {
		// Stores the given Value objects themselves, so later in-place operations on this matrix
		// also change the caller's Values.
		this.data = new Value[][] {{a00, a01},
								   {a10, a11}};
		this.rows = new Vec2[]{
			new Vec2(this.data[0][0],this.data[0][1]),
			new Vec2(this.data[1][0],this.data[1][1])
		};
		this.columns = new Vec2[]{
			new Vec2(this.data[0][0],this.data[1][0]),
			new Vec2(this.data[0][1],this.data[1][1])
		};
	}
	
	public Mat2(Value[][] data) {
		// Keeps the caller's array itself rather than a copy, so the caller sees every later
		// in-place change.
		this.data = data;
		this.rows = new Vec2[]{
			new Vec2(this.data[0][0],this.data[0][1]),
			new Vec2(this.data[1][0],this.data[1][1])
		};
		this.columns = new Vec2[]{
			new Vec2(this.data[0][0],this.data[1][0]),
			new Vec2(this.data[0][1],this.data[1][1])
		};
	}
	
//  CONVERSION
	
	public Mat2(float[][] data) {
		this.data = new Value[2][2];
		for (int r = 0; r < 2; r++) for (int c = 0; c < 2; c++) {
			this.data[r][c] = new Value(data[r][c]);
		}
		this.rows = new Vec2[]{
			new Vec2(this.data[0][0],this.data[0][1]),
			new Vec2(this.data[1][0],this.data[1][1])
		};
		this.columns = new Vec2[]{
				new Vec2(this.data[0][0],this.data[1][0]),
				new Vec2(this.data[0][1],this.data[1][1])
			};
	}
	
	public float[][] toArray() {
		float[][] out = new float[this.data.length][this.data[0].length];
		for (int r = 0; r < 2; r++) {
			for (int c = 0; c < 2; c++) {
				out[r][c] = this.data[r][c].v();
			}
		}
		return out;
	}
	
	/**
	 * Compares the two rows with Vec2.eq; equals accepts only objects of exactly the same class.
	 */
	public boolean eq(Mat2 mat) {
		if (
			mat.rows[0].eq(this.rows[0]) && mat.rows[1].eq(this.rows[1])
		) return true;
		else return false;
	}
	
	@Override
	public boolean equals(Object other) {
		if (other != null && other.getClass() == this.getClass()) return this.eq((Mat2) other);
		else return false;
	}
	
	@Override
	public Mat2 clone() {
		return new Mat2(
			this.data[0][0].clone(), this.data[0][1].clone(),
			this.data[1][0].clone(), this.data[1][1].clone()
		);
	}
	
	@Override
	public String toString() {
		return 	"Mat2:\n" +
				"| " + this.data[0][0] + "\t" + this.data[0][1] + " |\n" +
				"| " + this.data[1][0] + "\t" + this.data[1][1] + " |";
	}
}
