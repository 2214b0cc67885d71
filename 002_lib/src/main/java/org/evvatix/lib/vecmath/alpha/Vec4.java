package org.evvatix.lib.vecmath.alpha;

import java.util.Arrays;

/**<b>Vec4</b> is a <b>vec</b>tor class that uses 4 <b>{@link org.evvatix.lib.vecmath.alpha.Value Value}s</b>
 * to store data in the <b>X</b>, <b>Y</b>, <b>Z</b> and <b>W</b> fields for 3D Operations.
 * <br>
 * <br>Values of these fields can be accessed by using the <b>{@link #x}, {@link #y}, {@link #z} and {@link #w}</b> fields if possible.
 * <br>Use these Vectors as a comprimise between RAM usage and performance for large amounts of data.
 * <br>Use {@link VecMath} as the access-method for these Vector objects where possible.
 *
 * @see Vec2
 * @see Vec3
 * @see Value
 * @see VecMath*/
public class Vec4 {
	
	/**the X-value*/
	public final Value x;
	/**the Y-Value*/
	public final Value y;
	/**the Z-Value*/
	public final Value z;
	/**the W-value*/
	public final Value w;
	/**reference-values of the X and Y fields */
	public final Vec2 xy;
	/**reference-values of the X, Y and Z fields */
	public final Vec3 xyz;
	
	
	
	
	/** calculates the length of this Vector */
	public Value length() {
		// Each component goes through a cloning pow, so this Vector's own Values are left
		// unchanged; only the returned Value is new.
		return Value.sqrt(Value.pow(x,2f).add( Value.pow(y,2f) ).add( Value.pow(z,2f) ).add( Value.pow(w,2f) ));
	}
	/** calculates the squared length of this Vector */
	public Value sqrdLength() {
		return Value.pow(x,2f).add( Value.pow(y,2f) ).add( Value.pow(z,2f) ).add( Value.pow(w,2f) );
	}
	/** normalizes this Vector */
	public Vec4 normalize() {
		// Divides in place and returns this same object, so a zero-length Vector gives whatever
		// Value.div yields for zero.
		return this.div(this.length());
	}
	/** sets This' Value to the specified Vector's Value */
	public Vec4 set(Vec4 vec) {
		// Copies values into the existing Values instead of swapping references, so the xy and xyz
		// views stay tied to this Vector.
		x.set(vec.x);
		y.set(vec.y);
		z.set(vec.z);
		w.set(vec.w);
		return this;
	}
	
	//OPERATIONS
	/** adds <b>scalar</b> to this Vector, storing the result into this Vector */
	public Vec4 add(Value scalar) {
		// Changes the shared Value objects, so any Vec2, Vec3 or Vec4 built over the same Values
		// sees the change too.
		x.add(scalar);
		y.add(scalar);
		z.add(scalar);
		w.add(scalar);
		return this;
	}
	/** adds <b>vec</b> to this Vector */
	public Vec4 add(Vec4 vec) {
		x.add(vec.x);
		y.add(vec.y);
		z.add(vec.z);
		w.add(vec.w);
		return this;
	}
	/** subtracts <b>scalar</b> from this Vector, storing the result into this Vector */
	public Vec4 sub(Value scalar) {
		x.sub(scalar);
		y.sub(scalar);
		z.sub(scalar);
		w.sub(scalar);
		return this;
	}
	/** subtracts <b>vec</b> from this Vector */
	public Vec4 sub(Vec4 vec) {
		x.sub(vec.x);
		y.sub(vec.y);
		z.sub(vec.z);
		w.sub(vec.w);
		return this;
	}
	/** multiplies this Vector by <b>scalar</b>, storing the result into this Vector */
	public Vec4 mul(Value scalar) {
		x.mul(scalar);
		y.mul(scalar);
		z.mul(scalar);
		w.mul(scalar);
		return this;
	}
	/** multiplies this Vector by <b>vec</b> */
	public Vec4 mul(Vec4 vec) {
		x.mul(vec.x);
		y.mul(vec.y);
		z.mul(vec.z);
		w.mul(vec.w);
		return this;
	}
	/** divides this Vector by <b>scalar</b>, storing the result into this Vector */
	public Vec4 div(Value scalar) {
		x.div(scalar);
		y.div(scalar);
		z.div(scalar);
		w.div(scalar);
		return this;
	}
	/** divides this Vector by <b>vec</b>, storing the result into this Vector */
	public Vec4 div(Vec4 vec) {
		x.div(vec.x);
		y.div(vec.y);
		z.div(vec.z);
		w.div(vec.w);
		return this;
	}
	//OPERATIONS END
	
	
	/** creates a new Vector of 4 Elements initialized to zero as Values */
	public Vec4() {
		this.x = Value.val(0);
		this.y = Value.val(0);
		this.z = Value.val(0);
		this.w = Value.val(0);
		// xy and xyz wrap the same Value objects as x, y and z rather than copies, so writing
		// through a view changes this Vector.
		this.xy = new Vec2(x,y);
		this.xyz = new Vec3(x,y,z);
	}
	/** creates a new Vector of 4 Floats initialized as Values */
	public Vec4(float x,float y,float z,float w) {
		this.x = Value.val(x);
		this.y = Value.val(y);
		this.z = Value.val(z);
		this.w = Value.val(w);
		this.xy = new Vec2(this.x,this.y);
		this.xyz = new Vec3(this.x,this.y,this.z);
	}
	/** creates a new Vector of 4 Values */
	public Vec4(Value x,Value y,Value z,Value w) {
		// Keeps the given Values by reference, so two Vectors built from the same Values change
		// together.
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
		this.xy = new Vec2(this.x,this.y);
		this.xyz = new Vec3(this.x,this.y,this.z);
	}
	
	//Tool-Methods
	/** checks whether all Elements in the specified Vector are equal to their respective Elements in this Vector */
	public boolean eq(Vec4 vec) {
		return ((vec.x.eq(x)) && (vec.y.eq(y)) && (vec.z.eq(z)) && (vec.w.eq(w)));
	}
	
	public boolean equals(Object other) {
		// A subclass instance never equals a Vec4.
		if(other != null && other.getClass()==this.getClass()) {
			return this.eq((Vec4)other);
		}
		return false;
	}
	public int hashCode() {
		// From the values eq compares; adding 0 turns -0 into 0, which eq counts as equal.
		return Arrays.hashCode(new float[] { x.value() + 0f, y.value() + 0f, z.value() + 0f, w.value() + 0f });
	}
	public String toString() {
		return "["+x.value()+" "+y.value()+" "+z.value()+" "+w.value()+"]";
	}
	public Vec4 clone() {
		// Clones each component and builds new xy and xyz views, so the copy shares no state with
		// this Vector.
		return new Vec4(x.clone(),y.clone(),z.clone(),w.clone());
	}
	//Tool-Methods-End
	
	public float[] toArray() {
		return new float[] {x.value(),y.value(),z.value(),w.value()};
	}
	
}
