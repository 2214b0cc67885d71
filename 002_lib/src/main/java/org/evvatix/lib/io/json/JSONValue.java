/*
 * Holds one JSON scalar and keeps it readable as a boolean, an int, a float and a string at once.
 * set records the type code and derives the other views from the given value, and the getters
 * return those fields unchanged.
 */
package org.evvatix.lib.io.json;

// JSONValue is the lowest level in a JSON object, which has only a single value.
public class JSONValue {
	
	/**
	 * Type codes returned by getType; JSONWriter switches on them to choose the output form.
	 */
	public static final byte JSON_VALUE_BOOLEAN = -128;
	public static final byte JSON_VALUE_INTEGER = -127;
	public static final byte JSON_VALUE_FLOAT = -126;
	public static final byte JSON_VALUE_STRING = -125;

    private boolean booleanValue = false;
	private byte type;
	private int integerValue;
	private float floatValue;
	private String stringValue = null;

    public boolean getBooleanValue () {
        return booleanValue;
    }

	public byte getType() {
		return type;
	}
	
	public int getIntegerValue() {
		return integerValue;
	}
	
	public float getFloatValue() {
		return floatValue;
	}
	
	public String getStringValue() {
		return stringValue;
	}
	
	public JSONValue(boolean value) {
		set(value);
	}
	
	public JSONValue(int value) {
		set(value);
	}
	
	public JSONValue(float value) {
		set(value);
	}
	
	public JSONValue(String value) {
		set(value);
	}
	
	/**
	 * Chooses by the runtime class of the boxed value and returns this. A null value throws from
	 * getClass, and a class other than these four leaves every field unchanged.
	 */
	public JSONValue set(Object value) {
		if (Boolean.class.isAssignableFrom(value.getClass())) {
			type = JSON_VALUE_BOOLEAN;
			booleanValue = (Boolean) value;
			// The derived views of a boolean are 1 and 1.0 for true, and 0 and 0.0 for false.
			integerValue = (Boolean) value ? 1 : 0;
			floatValue = integerValue;
			stringValue = null;
		} else if (Integer.class.isAssignableFrom(value.getClass())) {
			type = JSON_VALUE_INTEGER;
			integerValue = (Integer) value;
			floatValue = integerValue;
			booleanValue = integerValue != 0;
			stringValue = null;
		} else if (Float.class.isAssignableFrom(value.getClass())) {
			type = JSON_VALUE_FLOAT;
			floatValue = (Float) value;
			// The cast drops the fraction toward zero, so 2.7 gives 2 and -2.7 gives -2.
			integerValue = (int) floatValue;
			booleanValue = floatValue != 0;
			stringValue = null;
		} else if (String.class.isAssignableFrom(value.getClass())) {
			type = JSON_VALUE_STRING;
			stringValue = (String) value;
			// For a string, the int and float views hold its length. The boolean is true only for
			// "true" in any letter case, such as "TRUE".
			integerValue = stringValue.length();
			floatValue = integerValue;
			booleanValue = stringValue.toLowerCase().equals("true");
		}
		return this;
	}
	
	/**
	 * Any code other than the first three reads as "string".
	 */
	public String type() {
		if (type == JSON_VALUE_BOOLEAN) return "boolean";
		if (type == JSON_VALUE_INTEGER) return "integer";
		if (type == JSON_VALUE_FLOAT) return "float";
		return "string";
	}
	
	public String toString() {
		if (type == JSON_VALUE_BOOLEAN) return ""+booleanValue;
		if (type == JSON_VALUE_INTEGER) return ""+integerValue;
		if (type == JSON_VALUE_FLOAT) return ""+floatValue;
		return "\""+stringValue+"\"";
	}
}
