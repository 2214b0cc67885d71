/*
 * Holds a 3D vector as three Value cells, plus xy, a Vec2 built over the same x and y cells. A
 * change made through xy therefore shows in x and y here, and the reverse. Arithmetic works in
 * place and returns this, while length and sqrdLength compute on copies.
 */
package org.evvatix.lib.vecmath.alpha;

public class Vec3{
	public final Value x;
	public final Value y;
	public final Value z;
	public final Vec2 xy;

	public Value length(){
		// Each component is cloned by Value.pow, so the vector is unchanged; (2, 3, 6) gives 4 + 9
		// + 36 = 49, then sqrt gives 7.
		return Value.sqrt(Value.pow(x, 2).add(Value.pow(y, 2)).add(Value.pow(z, 2)));
	}
	
	public Value sqrdLength(){
		return Value.pow(x, 2).add(Value.pow(y, 2)).add(Value.pow(z, 2));
	}
	
	public Vec3 normalize(){
		// Divides in place by the length; a zero vector stays zero through Value.div's zero rule.
		return div(length());
	}
	
	public Vec3 set(Vec3 vec){
		// Writes values into the existing cells, so xy and any other holder of these cells see the
		// new vector.
		x.set(vec.x);
		y.set(vec.y);
		z.set(vec.z);
		return this;
	}
	
	public Vec3 add(Value v){
		x.add(v);
		y.add(v);
		z.add(v);
		return this;
	}
	public Vec3 add(Vec3 v){
		x.add(v.x);
		y.add(v.y);
		z.add(v.z);
		return this;
	}

	public Vec3 sub(Value v){
		x.sub(v);
		y.sub(v);
		z.sub(v);
		return this;
	}
	public Vec3 sub(Vec3 v){
		x.sub(v.x);
		y.sub(v.y);
		z.sub(v.z);
		return this;
	}

	public Vec3 mul(Value v){
		x.mul(v);
		y.mul(v);
		z.mul(v);
		return this;
	}
	public Vec3 mul(Vec3 v){
		x.mul(v.x);
		y.mul(v.y);
		z.mul(v.z);
		return this;
	}

	public Vec3 div(Value v){
		x.div(v);
		y.div(v);
		z.div(v);
		return this;
	}
	public Vec3 div(Vec3 v){
		x.div(v.x);
		y.div(v.y);
		z.div(v.z);
		return this;
	}
	
	
	public Vec3(){
		x = Value.val(0);
		y = Value.val(0);
		z = Value.val(0);
		xy = new Vec2(x,y);
	}
	
	public Vec3(float x, float y, float z){
		this.x = Value.val(x);
		this.y = Value.val(y);
		this.z = Value.val(z);
		xy = new Vec2(this.x,this.y);
	}
	
	public Vec3(Value x, Value y, Value z){
		// Stores the given cells, so xy is bound to the caller's own x and y objects.
		this.x = x;
		this.y = y;
		this.z = z;
		xy = new Vec2(x,y);
	}
	
	
	public boolean eq(Vec3 vec){
		// Exact float comparison per component through Value.eq, stopping at the first mismatch.
		if(!vec.x.eq(x)) return false;
		if(!vec.y.eq(y)) return false;
		if(!vec.z.eq(z)) return false;
		return true;
	}
	
	@Override public boolean equals(Object obj){
		if(obj.getClass() == getClass()) return eq((Vec3)obj);
		return false;
	}
	
	@Override public String toString(){
		return "["+x.value()+" "+y.value()+" "+z.value()+"]";
	}
	
	@Override public Vec3 clone(){
		// The clone gets new cells and its own xy built on them, not on this vector's cells.
		return new Vec3(x.clone(), y.clone(), z.clone());
	}
	
	public float[] toArray(){
		return new float[]{x.value(), y.value(), z.value()};
	}	
	
}
