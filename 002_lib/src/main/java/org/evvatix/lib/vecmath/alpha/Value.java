/*
 * Wraps one float in a mutable cell so that vectors and matrices can share and update the same
 * number. Instance operations change this value in place and return this for chaining. The static
 * helpers start from a clone of their first argument and leave the inputs as they were, except max
 * and min, which return one of the arguments itself. Division by zero yields 0, and the vector
 * normalize methods depend on that.
 */
package org.evvatix.lib.vecmath.alpha;

public class Value{
	private float v;
	
	public float v(){
		return v;
	}
	
	public float value(){
		return v;
	}
	
	public Value(float v){
		this.v = v;
	}
	
	public Value add(float v){
		this.v += v;
		return this;
	}
	public Value add(Value v){
		this.v += v.value();
		return this;
	}
	
	public Value sub(float v){
		this.v -= v;
		return this;
	}
	public Value sub(Value v){
		this.v -= v.value();
		return this;
	}
	
	public Value mul(float v){
		this.v *= v;
		return this;
	}
	public Value mul(Value v){
		this.v *= v.value();
		return this;
	}
	
	public Value div(float v){
		// A zero divisor sets the value to 0 instead of infinity or NaN: 5 div 0 gives 0, and 5
		// div 2 gives 2.5.
		this.v = v != 0 ? (this.v/v) : 0;
		return this;
	}
	public Value div(Value v){
		this.v = v.value() != 0 ? (this.v/v.value()) : 0;
		return this;
	}
	
	public Value mod(float v){
		// Java's % gives a result with the dividend's sign, so -7 mod 3 gives -1; a zero divisor
		// gives NaN, not the 0 that div uses.
		this.v = this.v%v;
		return this;
	}
	public Value mod(Value v){
		this.v = this.v%v.value();
		return this;
	}
	
	public Value pow(float v){
		// Math.pow works in double, and the result is cast back to float.
		this.v = (float)Math.pow(this.v, v);
		return this;
	}
	public Value pow(Value v){
		this.v = (float)Math.pow(this.v, v.value());
		return this;
	}
	
	public Value clamp(float min, float max){
		// The lower bound is tested first, so if min exceeds max, a value below min ends at min.
		if(v < min) v = min;
		else if(v > max) v = max;
		return this;
	}
	public Value clamp(Value min, Value max){
		if(v < min.value()) v = min.value();
		else if(v > max.value()) v = max.value();
		return this;
	}
	
	public Value set(float v){
		this.v = v;
		return this;
	}
	public Value set(Value v){
		this.v = v.value();
		return this;
	}
	
	public boolean eq(Value other){
		// Exact float comparison: NaN never equals itself, 0.0 equals -0.0, and results that
		// differ only by rounding count as different.
		if(v == other.value()) return true;
		return false;
	}
	
	@Override public boolean equals(Object obj){
		// A null argument throws NullPointerException from getClass, and subclasses never compare
		// equal.
		if(obj.getClass() == getClass()){
			return eq((Value)obj);
		} else{
			return false;
		}
	}
	
	@Override public String toString(){
		return value() + "";
	}
	
	@Override public Value clone(){
		return new Value(value());
	}
	
	public static Value val(float v){
		return new Value(v);
	}
	
	public static Value sqrt(Value v){
		return new Value((float)Math.sqrt(v.value()));
	}
	
	public static Value abs(Value v){
		return new Value(Math.abs(v.value()));
	}
	
	public static Value max(Value first, Value second){
		// Returns one of the arguments, not a copy, so changing the result changes that argument;
		// on a tie, the first argument wins.
		return first.value() >= second.value() ? first : second;
	}
	public static Value max(Value... args){
		// An empty call throws ArrayIndexOutOfBoundsException. A later argument replaces the
		// current pick only when strictly larger, so ties keep the earliest.
		Value out = args[0];
		for(int i=1;i<args.length;i++){
			if(args[i].value() > out.value()) out = args[i];
		}
		return out;
	}
	public static Value pow(Value base, float exponent){
		return base.clone().pow(exponent);
	}
	public static Value pow(Value base, Value exponent){
		return base.clone().pow(exponent);
	}
	
	public static Value min(Value first, Value second){
		return first.value() <= second.value() ? first : second;
	}
	public static Value min(Value... args){
		Value out = args[0];
		for(int i=1;i<args.length;i++){
			if(args[i].value() < out.value()) out = args[i];
		}
		return out;
	}
	
	public static Value add(Value... args){
		Value out = args[0].clone();
		for(int i=1;i<args.length;i++){
			out.add(args[i]);
		}
		return out;
	}
	public static Value sub(Value... args){
		// Folds left from a copy of args[0]: sub(10, 3, 2) gives 10 − 3 = 7, then 7 − 2 = 5.
		Value out = args[0].clone();
		for(int i=1;i<args.length;i++){
			out.sub(args[i]);
		}
		return out;
	}
	public static Value mul(Value... args){
		Value out = args[0].clone();
		for(int i=1;i<args.length;i++){
			out.mul(args[i]);
		}
		return out;
	}
	public static Value div(Value... args){
		// Uses the instance div, so a zero divisor makes the running value 0: div(8, 0, 2) gives
		// 0, then 0 / 2 = 0.
		Value out = args[0].clone();
		for(int i=1;i<args.length;i++){
			out.div(args[i]);
		}
		return out;
	}
	public static Value mod(Value... args){
		Value out = args[0].clone();
		for(int i=1;i<args.length;i++){
			out.mod(args[i]);
		}
		return out;
	}
	
}
