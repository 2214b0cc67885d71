/*
 * Holds a 2D vector as two Value cells, which the Value constructor may share with other objects.
 * Arithmetic changes the components in place and returns this, while length and sqrdLength compute
 * on copies and leave the vector as it was.
 */
package org.evvatix.lib.vecmath.alpha;

public class Vec2{
	public final Value x;
	public final Value y;

	public Value length(){
		// Value.pow clones each component, so x and y stay unchanged; (3, 4) gives 9 + 16 = 25,
		// then sqrt gives 5.
		return Value.sqrt(Value.pow(x, 2).add(Value.pow(y, 2)));
	}
	
	public Value sqrdLength(){
		return Value.pow(x, 2).add(Value.pow(y, 2));
	}
	
	public Vec2 normalize(){
		// Divides in place by the length; a zero vector stays zero because Value.div turns
		// division by zero into 0.
		return div(length());
	}
	
	public Vec2 set(Vec2 vec){
		// Copies values into the existing cells instead of taking vec's cells, so any sharing of x
		// and y is kept.
		x.set(vec.x);
		y.set(vec.y);
		return this;
	}
	
	public Vec2 add(Value v){
		x.add(v);
		y.add(v);
		return this;
	}
	public Vec2 add(Vec2 v){
		x.add(v.x);
		y.add(v.y);
		return this;
	}

	public Vec2 sub(Value v){
		x.sub(v);
		y.sub(v);
		return this;
	}
	public Vec2 sub(Vec2 v){
		x.sub(v.x);
		y.sub(v.y);
		return this;
	}

	public Vec2 mul(Value v){
		x.mul(v);
		y.mul(v);
		return this;
	}
	public Vec2 mul(Vec2 v){
		x.mul(v.x);
		y.mul(v.y);
		return this;
	}

	public Vec2 div(Value v){
		x.div(v);
		y.div(v);
		return this;
	}
	public Vec2 div(Vec2 v){
		// Component-wise; a zero component in v sets the matching component of this to 0.
		x.div(v.x);
		y.div(v.y);
		return this;
	}
	
	
	public Vec2(){
		x = Value.val(0);
		y = Value.val(0);
	}
	
	public Vec2(float x, float y){
		this.x = Value.val(x);
		this.y = Value.val(y);
	}
	
	public Vec2(Value x, Value y){
		// Stores the given cells, not copies.
		this.x = x;
		this.y = y;
	}
	
	
	public boolean eq(Vec2 vec){
		if(!vec.x.eq(x)) return false;
		if(!vec.y.eq(y)) return false;
		return true;
	}
	
	@Override public boolean equals(Object obj){
		if(obj.getClass() == getClass()) return eq((Vec2)obj);
		return false;
	}
	
	@Override public String toString(){
		return "["+x.value()+" "+y.value()+"]";
	}
	
	@Override public Vec2 clone(){
		return new Vec2(x.clone(), y.clone());
	}
	
	public float[] toArray(){
		return new float[]{x.value(), y.value()};
	}	
	
}
