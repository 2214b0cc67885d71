/*
 * Holds a 4×4 float matrix as a grid of mutable Value cells, indexed data[row][column]. It also
 * exposes the same cells as four row vectors, four column vectors, and upper-left 2×2 and 3×3
 * blocks. Every constructor builds those views from the Value objects placed in data, so the
 * in-place methods write through Value.set and never replace a cell. transpose, add, sub and the
 * scalar and matrix mul change this matrix and return it for chaining, while inverse, mul(Vec4)
 * and clone leave it as it was and return new objects.
 */
package org.evvatix.lib.vecmath.alpha;

import java.nio.FloatBuffer;

import org.evvatix.lib.vecmath.MatUtil32;

public class Mat4{
	/**
	 * Row i is built from the cells data[i][0..3].
	 */
	public final Vec4[] rows;
	/**
	 * Column j is built from the cells data[0..3][j], so each cell is handed to exactly one row
	 * and one column.
	 */
	public final Vec4[] columns;
	public final Value[][] data;
	/**
	 * Built from the cells data[0..1][0..1]; sub3x3 likewise takes data[0..2][0..2].
	 */
	public final Mat2 sub2x2;
	public final Mat3 sub3x3;

	public Mat4 transpose(){
		// temp[i][j] is a clone of data[j][i]. The copies are needed because the loop below works
		// in place: without them, data[0][1] would already hold data[1][0]'s value when data[1][0]
		// is set from it.
		Value[][] temp = new Value[4][4];
		temp[0] = new Value[]{data[0][0].clone(), data[1][0].clone(), data[2][0].clone(), data[3][0].clone()};
		temp[1] = new Value[]{data[0][1].clone(), data[1][1].clone(), data[2][1].clone(), data[3][1].clone()};
		temp[2] = new Value[]{data[0][2].clone(), data[1][2].clone(), data[2][2].clone(), data[3][2].clone()};
		temp[3] = new Value[]{data[0][3].clone(), data[1][3].clone(), data[2][3].clone(), data[3][3].clone()};
		// Values are written into the existing cells rather than swapping references, so the Value
		// objects given to rows, columns and the sub-blocks stay the same objects.
		for(int ca=0;ca<data.length;ca++){
			for(int c=0;c<data[ca].length;c++){
				data[ca][c].set(temp[ca][c]);
			}
		}
		temp = null;
		return this;
	}
	
	public Mat4 inverse(){
		// The float image keeps the same [row][column] layout as data; the loop variable names are
		// swapped in both the read and the write, which only changes the visiting order.
		float[][] matImage = new float[4][4];
		for(int r=0;r<4;r++){
			for(int c=0;c<4;c++){
				matImage[c][r] = data[c][r].v();
			}
		}
		matImage = MatUtil32.inverse(matImage);
		// The inverse goes into a fresh Mat4, so this matrix keeps its values.
		Mat4 out = new Mat4();
		for(int r=0;r<4;r++){
			for(int c=0;c<4;c++){
				out.data[c][r].set(matImage[c][r]);
			}
		}
		return out;
	}
	
	/**
	 * Adds the scalar to all sixteen cells in place; for example, adding 1 to the identity gives 2
	 * on the diagonal and 1 everywhere else.
	 */
	public Mat4 add(Value v){
		for(Value[] ca:data){
			for(Value c:ca){
				c.add(v);
			}
		}
		return this;
	}
	/**
	 * Element-wise sum, adding cell [i][j] of m into cell [i][j] of this; passing this matrix
	 * itself doubles every cell.
	 */
	public Mat4 add(Mat4 m){
		for(int ca=0;ca<data.length;ca++){
			for(int c=0;c<data[ca].length;c++){
				data[ca][c].add(m.data[ca][c]);
			}
		}
		return this;
	}

	public Mat4 sub(Value v){
		for(Value[] ca:data){
			for(Value c:ca){
				c.sub(v);
			}
		}
		return this;
	}
	/**
	 * Element-wise difference in place; passing this matrix itself sets every cell to 0.
	 */
	public Mat4 sub(Mat4 m){
		for(int ca=0;ca<data.length;ca++){
			for(int c=0;c<data[ca].length;c++){
				data[ca][c].sub(m.data[ca][c]);
			}
		}
		return this;
	}

	/**
	 * Scales every cell in place by v.
	 */
	public Mat4 mul(Value v){
		for(Value[] ca:data){
			for(Value c:ca){
				c.mul(v);
			}
		}
		return this;
	}
	/**
	 * Returns a new vector whose component i is VecMath.dot of v with row i, the
	 * matrix-times-column-vector product.
	 */
	public Vec4 mul(Vec4 v){
		return new Vec4(VecMath.dot(v, rows[0]), VecMath.dot(v, rows[1]), VecMath.dot(v, rows[2]), VecMath.dot(v, rows[3]));
	}
	public Mat4 mul(Mat4 m){
		// Entry [i][j] takes VecMath.dot of row i of this with column j of m, the row-by-column
		// rule for this × m with this on the left. Results go into a clone and are copied back
		// only after all sixteen are computed. That way every dot product sees the original
		// entries, even though rows, and m.columns when m is this, are built on the cells being
		// replaced.
		Mat4 temp = clone();
		temp.data[0][0].set(VecMath.dot(rows[0], m.columns[0]));
		temp.data[0][1].set(VecMath.dot(rows[0], m.columns[1]));
		temp.data[0][2].set(VecMath.dot(rows[0], m.columns[2]));
		temp.data[0][3].set(VecMath.dot(rows[0], m.columns[3]));
		temp.data[1][0].set(VecMath.dot(rows[1], m.columns[0]));
		temp.data[1][1].set(VecMath.dot(rows[1], m.columns[1]));
		temp.data[1][2].set(VecMath.dot(rows[1], m.columns[2]));
		temp.data[1][3].set(VecMath.dot(rows[1], m.columns[3]));
		temp.data[2][0].set(VecMath.dot(rows[2], m.columns[0]));
		temp.data[2][1].set(VecMath.dot(rows[2], m.columns[1]));
		temp.data[2][2].set(VecMath.dot(rows[2], m.columns[2]));
		temp.data[2][3].set(VecMath.dot(rows[2], m.columns[3]));
		temp.data[3][0].set(VecMath.dot(rows[3], m.columns[0]));
		temp.data[3][1].set(VecMath.dot(rows[3], m.columns[1]));
		temp.data[3][2].set(VecMath.dot(rows[3], m.columns[2]));
		temp.data[3][3].set(VecMath.dot(rows[3], m.columns[3]));
		// Copying back through set keeps the cells, and the views built on them, as the same
		// objects.
		for(int ca=0;ca<data.length;ca++){
			for(int c=0;c<data[ca].length;c++){
				data[ca][c].set(temp.data[ca][c]);
			}
		}
		temp = null;
		return this;
	}

	/**
	 * All sixteen cells start at 0, so a new Mat4 is the zero matrix, not the identity.
	 */
	public Mat4(){
		data = new Value[4][4];
		for(int ca=0;ca<data.length;ca++){
			for(int c=0;c<data[ca].length;c++){
				data[ca][c] = Value.val(0f);
			}
		}
		
		rows = new Vec4[]{new Vec4(data[0][0], data[0][1], data[0][2], data[0][3]), 
					      new Vec4(data[1][0], data[1][1], data[1][2], data[1][3]),
					      new Vec4(data[2][0], data[2][1], data[2][2], data[2][3]),
					      new Vec4(data[3][0], data[3][1], data[3][2], data[3][3])};
		columns = new Vec4[]{new Vec4(data[0][0], data[1][0], data[2][0], data[3][0]),
							 new Vec4(data[0][1], data[1][1], data[2][1], data[3][1]),
							 new Vec4(data[0][2], data[1][2], data[2][2], data[3][2]),
							 new Vec4(data[0][3], data[1][3], data[2][3], data[3][3])};
		sub2x2 = new Mat2(data[0][0], data[0][1],
						  data[1][0], data[1][1]);
		sub3x3 = new Mat3(data[0][0], data[0][1], data[0][2],
						  data[1][0], data[1][1], data[1][2],
						  data[2][0], data[2][1], data[2][2]);
	}
	/**
	 * The given Value objects are stored as they are, so a caller holding one of them sees, and
	 * can drive, changes to this matrix.
	 */
	public Mat4(Value m00, Value m01, Value m02, Value m03,
			    Value m10, Value m11, Value m12, Value m13,
			    Value m20, Value m21, Value m22, Value m23,
			    Value m30, Value m31, Value m32, Value m33){
		data = new Value[][]{{m00, m01, m02, m03},
							 {m10, m11, m12, m13},
							 {m20, m21, m22, m23},
							 {m30, m31, m32, m33}};
		rows = new Vec4[]{new Vec4(data[0][0], data[0][1], data[0][2], data[0][3]), 
				      new Vec4(data[1][0], data[1][1], data[1][2], data[1][3]),
				      new Vec4(data[2][0], data[2][1], data[2][2], data[2][3]),
				      new Vec4(data[3][0], data[3][1], data[3][2], data[3][3])};
		columns = new Vec4[]{new Vec4(data[0][0], data[1][0], data[2][0], data[3][0]),
						 new Vec4(data[0][1], data[1][1], data[2][1], data[3][1]),
						 new Vec4(data[0][2], data[1][2], data[2][2], data[3][2]),
						 new Vec4(data[0][3], data[1][3], data[2][3], data[3][3])};
		sub2x2 = new Mat2(data[0][0], data[0][1],
						  data[1][0], data[1][1]);
		sub3x3 = new Mat3(data[0][0], data[0][1], data[0][2],
						  data[1][0], data[1][1], data[1][2],
						  data[2][0], data[2][1], data[2][2]);
	}
	/**
	 * Keeps the caller's array itself as data, so later edits to the array or its cells show in
	 * this matrix. The array must be at least 4×4, or building the views throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Mat4(Value[][] data){
		this.data = data;
		rows = new Vec4[]{new Vec4(this.data[0][0], this.data[0][1], this.data[0][2], this.data[0][3]), 
			      new Vec4(this.data[1][0], this.data[1][1], this.data[1][2], this.data[1][3]),
			      new Vec4(this.data[2][0], this.data[2][1], this.data[2][2], this.data[2][3]),
			      new Vec4(this.data[3][0], this.data[3][1], this.data[3][2], this.data[3][3])};
		columns = new Vec4[]{new Vec4(this.data[0][0], this.data[1][0], this.data[2][0], this.data[3][0]),
						 new Vec4(this.data[0][1], this.data[1][1], this.data[2][1], this.data[3][1]),
						 new Vec4(this.data[0][2], this.data[1][2], this.data[2][2], this.data[3][2]),
						 new Vec4(this.data[0][3], this.data[1][3], this.data[2][3], this.data[3][3])};
		sub2x2 = new Mat2(this.data[0][0], this.data[0][1],
						  this.data[1][0], this.data[1][1]);
		sub3x3 = new Mat3(this.data[0][0], this.data[0][1], this.data[0][2],
						  this.data[1][0], this.data[1][1], this.data[1][2],
						  this.data[2][0], this.data[2][1], this.data[2][2]);
	}
	/**
	 * Copies only the first 4×4 floats into new Value objects, element [r][c] into cell [r][c], so
	 * the array itself is not kept.
	 */
	public Mat4(float[][] data){
		this.data = new Value[4][4];
		for(int r=0;r<4;r++){
			for(int c=0;c<4;c++){
				this.data[r][c] = new Value(data[r][c]);
			}
		}
		rows = new Vec4[]{new Vec4(this.data[0][0], this.data[0][1], this.data[0][2], this.data[0][3]), 
			      new Vec4(this.data[1][0], this.data[1][1], this.data[1][2], this.data[1][3]),
			      new Vec4(this.data[2][0], this.data[2][1], this.data[2][2], this.data[2][3]),
			      new Vec4(this.data[3][0], this.data[3][1], this.data[3][2], this.data[3][3])};
		columns = new Vec4[]{new Vec4(this.data[0][0], this.data[1][0], this.data[2][0], this.data[3][0]),
						 new Vec4(this.data[0][1], this.data[1][1], this.data[2][1], this.data[3][1]),
						 new Vec4(this.data[0][2], this.data[1][2], this.data[2][2], this.data[3][2]),
						 new Vec4(this.data[0][3], this.data[1][3], this.data[2][3], this.data[3][3])};
		sub2x2 = new Mat2(this.data[0][0], this.data[0][1],
				 		  this.data[1][0], this.data[1][1]);
		sub3x3 = new Mat3(this.data[0][0], this.data[0][1], this.data[0][2],
						  this.data[1][0], this.data[1][1], this.data[1][2],
						  this.data[2][0], this.data[2][1], this.data[2][2]);
	}
	/**
	 * Reads sixteen floats in column-major order by absolute index, so buffer index 4·c + r lands
	 * in cell [r][c]; index 4 becomes data[0][1] and index 12 becomes data[0][3]. get(int) leaves
	 * the buffer position unchanged, and a buffer whose limit is under 16 throws
	 * IndexOutOfBoundsException.
	 */
	public Mat4(FloatBuffer data){
		this.data = new Value[][]{{Value.val(data.get(0)), Value.val(data.get(4)), Value.val(data.get(8)),  Value.val(data.get(12))},
								  {Value.val(data.get(1)), Value.val(data.get(5)), Value.val(data.get(9)),  Value.val(data.get(13))},
								  {Value.val(data.get(2)), Value.val(data.get(6)), Value.val(data.get(10)), Value.val(data.get(14))},
								  {Value.val(data.get(3)), Value.val(data.get(7)), Value.val(data.get(11)), Value.val(data.get(15))}};
		rows = new Vec4[]{new Vec4(this.data[0][0], this.data[0][1], this.data[0][2], this.data[0][3]), 
			      new Vec4(this.data[1][0], this.data[1][1], this.data[1][2], this.data[1][3]),
			      new Vec4(this.data[2][0], this.data[2][1], this.data[2][2], this.data[2][3]),
			      new Vec4(this.data[3][0], this.data[3][1], this.data[3][2], this.data[3][3])};
		columns = new Vec4[]{new Vec4(this.data[0][0], this.data[1][0], this.data[2][0], this.data[3][0]),
						 new Vec4(this.data[0][1], this.data[1][1], this.data[2][1], this.data[3][1]),
						 new Vec4(this.data[0][2], this.data[1][2], this.data[2][2], this.data[3][2]),
						 new Vec4(this.data[0][3], this.data[1][3], this.data[2][3], this.data[3][3])};
		sub2x2 = new Mat2(this.data[0][0], this.data[0][1],
						  this.data[1][0], this.data[1][1]);
		sub3x3 = new Mat3(this.data[0][0], this.data[0][1], this.data[0][2],
						  this.data[1][0], this.data[1][1], this.data[1][2],
						  this.data[2][0], this.data[2][1], this.data[2][2]);
	}
	
	/**
	 * Row-major copy with out[r][c] taken from cell [r][c]; the array size follows data, but the
	 * loops fill only 4×4.
	 */
	public float[][] toArray(){
		float[][] out = new float[data.length][data[0].length];
		for(int r=0;r<4;r++){
			for(int c=0;c<4;c++){
				out[r][c] = data[r][c].v();
			}
		}
		return out;
	}
	
	/**
	 * Compares row by row with Vec4.eq and stops at the first row that differs.
	 */
	public boolean eq(Mat4 mat){
		if(!mat.rows[0].eq(rows[0])) return false;
		if(!mat.rows[1].eq(rows[1])) return false;
		if(!mat.rows[2].eq(rows[2])) return false;
		if(!mat.rows[3].eq(rows[3])) return false;
		return true;
	}
	
	@Override
	public boolean equals(Object obj){
		// A null argument throws NullPointerException from getClass, and only an object of exactly
		// this class is compared.
		if(obj.getClass() == getClass()) return eq((Mat4)obj);
		else return false;
	}
	
	@Override
	public Mat4 clone(){
		// Deep copy: each cell is cloned, so the new matrix and its views share no Value with this
		// one.
		Value[][] vals = new Value[4][4];
		for(int ca=0;ca<vals.length;ca++){
			for(int c=0;c<vals[0].length;c++){
				vals[ca][c] = data[ca][c].clone();
			}
		}
		return new Mat4(vals);
	}
	
	@Override
	public String toString(){
		return "Mat4:\n| "+data[0][0]+"\t"+data[0][1]+"\t"+data[0][2]+"\t"+data[0][3]+" |\n"
		     + "| "+data[1][0]+"\t"+data[1][1]+"\t"+data[1][2]+"\t"+data[1][3]+" |\n"
			 + "| "+data[2][0]+"\t"+data[2][1]+"\t"+data[2][2]+"\t"+data[2][3]+" |\n"
		     + "| "+data[3][0]+"\t"+data[3][1]+"\t"+data[3][2]+"\t"+data[3][3]+" |";
	}
}
