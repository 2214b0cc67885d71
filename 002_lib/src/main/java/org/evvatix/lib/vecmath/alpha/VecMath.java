/*
 * Collects static operations on Vec2, Vec3, Vec4 and single Values: dot and cross products,
 * reflection, normalization, folds over scalars, and factory methods. Most arithmetic clones its
 * inputs before calling the Value methods that change their receiver, so the arguments keep their
 * values. The exceptions are normalize, which hands off to the vector's own normalize, and the
 * vec4 factories and max/min, which return or reuse the caller's Value objects.
 */
package org.evvatix.lib.vecmath.alpha;

/**<b>VecMath</b> is a class that accesses the <b>{@link Vec4}</b>, <b>{@link Vec3}</b> and
 * <b>{@link Vec2} classes</b>.
 * <br>There a Vector-Operations are stored.*/
public class VecMath {

	/**
	 * Starts from a clone of vector0.x, so the chained mul and add calls work on a copy and
	 * neither vector's components change.
	 */
	public static final Value dot(Vec2 vector0, Vec2 vector1) {
		return vector0.x.clone().mul(vector1.x).add( vector0.y.clone().mul(vector1.y) );
	}
	public static final Value dot(Vec3 vector0, Vec3 vector1) {
		return vector0.x.clone().mul(vector1.x).add( vector0.y.clone().mul(vector1.y) ).add( vector0.z.clone().mul(vector1.z) );
	}
	public static final Value dot(Vec4 vector0, Vec4 vector1) {
		return vector0.x.clone().mul(vector1.x).add( vector0.y.clone().mul(vector1.y) ).add( vector0.z.clone().mul(vector1.z) ).add( vector0.w.clone().mul(vector1.w) );
	}
	
	public static final Vec2 vec2(float x,float y) {
		return new Vec2(x,y);
	}
	public static final Vec2 vec2(Value x,Value y) {
		return new Vec2(x,y);
	}
	
	
	public static final Vec2 normalize(Vec2 vector) {
		return vector.normalize();
	}
	public static final Vec2 reflect(Vec2 incident, Vec2 normal) {
		// Computes incident - normal * (2 * dot(normal, incident)) on clones. For example,
		// incident (1,-1) with normal (0,1) gives a dot of -1, a scaled normal of (0,-2) and a
		// result of (1,1). The result is a true mirror only when the normal has unit length.
		return incident.clone().sub( normal.clone().mul(val(2).mul( dot(normal, incident)) ) );
	}

	
	public static final Vec3 vec3(float x, float y, float z) {
		return new Vec3(x,y,z);
	}
	public static final Vec3 vec3(Value x,Value y,Value z) {
		return new Vec3(x,y,z);
	}
	public static final Vec3 vec3(Vec2 vector, float z) {
		return new Vec3(vector.x,vector.y,val(z));
	}
	public static final Vec3 vec3(Vec2 vector, Value z) {
		return new Vec3(vector.x,vector.y,z);
	}
	
	
	public static final Vec3 cross(Vec3 left,Vec3 right) {
		// Works on the raw floats and wraps each component in a fresh Value, so neither input is
		// touched; for example, (1,0,0) x (0,1,0) gives (0,0,1).
		return new Vec3(val(left.y.value() * right.z.value() - left.z.value() * right.y.value()) , val(left.z.value() * right.x.value() - left.x.value() * right.z.value()) , val(left.x.value() * right.y.value() - left.y.value() * right.x.value()) );
	}
	public static final Vec3 normalize(Vec3 vector) {
		return vector.normalize();
	}
	public static final Vec3 reflect(Vec3 incident, Vec3 normal) {
		return incident.clone().sub( normal.clone().mul(val(2).mul( dot(normal, incident)) ) );
	}

	
	public static final Vec4 vec4(float x,float y,float z,float w) {
		return new Vec4(x,y,z,w);
	}
	public static final Vec4 vec4(Value x,Value y,Value z,Value w) {
		return new Vec4(x,y,z,w);
	}
	/**
	 * The Vec4 constructor stores the given Value objects themselves, so later changes to the
	 * source vector's x and y also show up in this result, and the other way round.
	 */
	public static final Vec4 vec4(Vec2 vector,Value z,Value w) {
		return new Vec4(vector.x,vector.y,z,w);
	}
	public static final Vec4 vec4(Vec3 vector,Value w) {
		return new Vec4(vector.x,vector.y,vector.z,w);
	}
	public static final Vec4 vec4(Vec2 vector0,Vec2 vector1) {
		return new Vec4(vector0.x,vector0.y,vector1.x,vector1.y);
	}
	
	
	/**
	 * Vec4.normalize divides the vector's own components by its length and returns that same
	 * object, so the argument itself is changed.
	 */
	public static final Vec4 normalize(Vec4 vector) {
		return vector.normalize();
	}
	public static final Vec4 reflect(Vec4 incident, Vec4 normal) {
		return incident.clone().sub( normal.clone().mul(val(2).mul( dot(normal, incident)) ) );
	}

	
	
	
	public static final Value val(float scalar) {
		return new Value(scalar);
	}
	
	public static final Value sqrt(Value scalar) {
		return new Value((float)Math.sqrt(scalar.value()));
	}
	public static final Value abs(Value scalar) {
		return new Value(Math.abs(scalar.value()));
	}
	public static final Value max(Value scalar0,Value scalar1) {
		// Returns one of the two arguments itself, not a copy, and keeps scalar0 on a tie.
		return ((scalar0.value()>=scalar1.value())? scalar0 : scalar1);
	}
	public static final Value max(Value... scalars) {
		// An empty call fails here with an ArrayIndexOutOfBoundsException. A later value replaces
		// out only when it is strictly greater, so the first of several equal maxima is returned.
		Value out = scalars[0];
		for(int i=1; i<scalars.length; i+=1) {
			if(scalars[i].value()>out.value()) {
				out = scalars[i];
			}
		}
		return out;
	}
	public static final Value pow(Value base,float exponent) {
		return base.clone().pow(exponent);
	}
	public static final Value pow(Value base,Value exponent) {
		return base.clone().pow(exponent);
	}
	public static final Value min(Value scalar0,Value scalar1) {
		return ((scalar0.value()<=scalar1.value())? scalar0 : scalar1);
	}
	public static final Value min(Value... scalars) {
		Value out = scalars[0];
		for(int i=1; i<scalars.length; i+=1) {
			if(scalars[i].value()<out.value()) {
				out = scalars[i];
			}
		}
		return out;
	}
	public static final Value add(Value... scalars) {
		// Folds left over a clone of the first value, so sub(10,3,2) gives (10-3)-2 = 5 and
		// div(12,3,2) gives 2. The first argument keeps its value, and an empty call fails on
		// scalars[0].
		Value out = scalars[0].clone();
		for(int i=1; i<scalars.length; i+=1) {
			out.add(scalars[i]);
		}
		return out;
	}
	public static final Value sub(Value... scalars) {
		Value out = scalars[0].clone();
		for(int i=1; i<scalars.length; i+=1) {
			out.sub(scalars[i]);
		}
		return out;
	}
	public static final Value mul(Value... scalars) {
		Value out = scalars[0].clone();
		for(int i=1; i<scalars.length; i+=1) {
			out.mul(scalars[i]);
		}
		return out;
	}
	public static final Value div(Value... scalars) {
		Value out = scalars[0].clone();
		for(int i=1; i<scalars.length; i+=1) {
			out.div(scalars[i]);
		}
		return out;
	}
	public static final Value mod(Value... scalars) {
		Value out = scalars[0].clone();
		for(int i=1; i<scalars.length; i+=1) {
			out.mod(scalars[i]);
		}
		return out;
	}
	
}
