/*
 * Holds a JSON array as three maps keyed by element index, one map per kind: plain values, nested
 * objects and nested arrays. add and read each put an element under one index in one map, so the
 * maps together cover the indices from 0 upward. read fills the maps from a char buffer and hands
 * nested containers to new JSONObject and JSONArray readers that continue from the same position.
 * JSONWriter walks the array back out through length and get.
 */
package org.evvatix.lib.io.json;

import java.util.HashMap;

public class JSONArray {

	private HashMap<Integer, JSONValue> values = new HashMap<Integer, JSONValue>();
	private HashMap<Integer, JSONObject> objects = new HashMap<Integer, JSONObject>();
	private HashMap<Integer, JSONArray> arrays = new HashMap<Integer, JSONArray>();
	
	/**
	 * When the array is filled through add or read, indices run from 0 with no gaps, so the total
	 * size of the three maps is also the next free index.
	 */
	public int length() {
		return values.size() + objects.size() + arrays.size();
	}
	
	/**
	 * Stores the element under the next index and returns the new length, which is that index plus
	 * one; on an empty array the first add stores at 0 and returns 1. Only these exact classes
	 * match, so a subclass or any other type is not stored and gives -1, and null throws from
	 * getClass.
	 */
	public int add(Object object) {
		if (object.getClass() == JSONValue.class) {
			values.put(length(), (JSONValue) object);
			return length();
		}
		if (object.getClass() == JSONObject.class) {
			objects.put(length(), (JSONObject) object);
			return length();
		}
		if (object.getClass() == JSONArray.class) {
			arrays.put(length(), (JSONArray) object);
			return length();
		}
		
		return -1;
	}
	
	/**
	 * Looks in the value map first, then objects, then arrays, and returns null for an index that
	 * none of them holds.
	 */
	public Object get(int index) {
		if (values.get(index) != null) {
			return values.get(index);
		} else if (objects.get(index) != null) {
			return objects.get(index);
		} else if (arrays.get(index) != null) {
			return arrays.get(index);
		} else {
			return null;
		}
	}
	
	public JSONObject getO(int index) {
		return objects.get(index);
	}
	
	public JSONValue getV(int index) {
		return values.get(index);
	}
	
	public JSONArray getA(int index) {
		return arrays.get(index);
	}
	
	public HashMap<Integer, JSONValue> getValueMap() {
		return values;
	}
	
	public HashMap<Integer, JSONObject> getObjectMap() {
		return objects;
	}
	
	public HashMap<Integer, JSONArray> getArrayMap() {
		return arrays;
	}
	
	/**
	 * Parses elements from currentPosition, just past the opening '[', through the matching ']',
	 * and returns the position after that bracket, or chars.length if no bracket is found.
	 */
	public int read(int currentPosition, char[] chars) throws Exception {
		boolean export = false;
		boolean end = false;
		
		int tick = currentPosition;
		
		int exportIndex = 0;
		
		// type is 0 for a number or nothing pending, 1 boolean, 2 object, 3 array and 4 string;
		// export marks the pending element as complete.
		int type = 0;
		String svalue = "";
		boolean inString = false;
		
		while (tick < chars.length) {
	
			// Whitespace is skipped outside strings; inside a string every character up to the
			// closing quote belongs to the value.
			if (inString || (chars[tick] != ' ' && chars[tick] != '\t' && chars[tick] != '\n' && chars[tick] != '\r')) {
				if (inString && chars[tick] == '\\') {
					// An escaped character belongs to the string.
					tick++;
					svalue += JSONReader.unescape(chars[tick]);
				} else if (inString && chars[tick] != '"') {
					svalue += chars[tick];
				// An object starts.
				} else if (chars[tick] == '{') {
					export = true;
					type = 2;
				} else if (chars[tick] == ']') {
					end = true;
				} else if (chars[tick] == '[') {
					// A nested array starts.
					type = 3;
					
					export = true;
				} else if ((chars[tick] == 'f' || chars[tick] == 't') && type != 4) {
					type = 1;
					svalue += chars[tick];
				} else if (type == 1 && chars[tick] == 'e') {
					export = true;
					svalue += chars[tick];
				} else if (type != 1 && type != 2 && type != 3 && type != 4 && chars[tick] == ',' && chars[tick - 1] != '}') {
					type = 0;
					export = true;
				} else if (chars[tick] == '"' && type == 0) {
					svalue = "";
					type = 4;
					inString = true;
				} else if (chars[tick] == '"') {
					type = 4;
					inString = false;
				} else if (type == 4 && chars[tick] == ',') {
					export = true;
				} else if (chars[tick] == ',') {
					type = 0;
					export = true;
				} else {
					svalue += chars[tick];
				}
			}
			
			tick++;
			
			// A number has no closing mark, so a ']' exports it when svalue holds text; in [1, 2]
			// the 2 is stored this way.
			if (export || (end && svalue.length() > 0)) {					
				if (type == 4) {
					values.put(exportIndex, new JSONValue(svalue));
					exportIndex++;
					type = 0;
				} else if (type == 3) {
					JSONArray array = new JSONArray();
					arrays.put(exportIndex, array);
					// The nested reader starts just past its opening bracket and returns the
					// position after its closing one, so scanning resumes there.
					tick = array.read(tick, chars);
					exportIndex++;
					type = 0;
				} else if (type == 2) {
					JSONObject object = new JSONObject();
					objects.put(exportIndex, object);
					tick = object.read(tick, chars);
					exportIndex++;
					type = 0;
				} else if (type == 1) {
					try {
						values.put(exportIndex, new JSONValue(Boolean.parseBoolean(svalue)));
						exportIndex++;
					} catch (Exception e) {
						e.printStackTrace();
					}
					type = 0;
				} else if (type == 0 && svalue.length() > 0) {
					try {
						values.put(exportIndex, new JSONValue(Integer.parseInt(svalue)));
						exportIndex++;
					} catch (Exception e) {
						try {
							values.put(exportIndex, new JSONValue(Float.parseFloat(svalue)));
							exportIndex++;
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
					type = 0;
				}
				
				export = false;
				svalue = "";
			}
			
			if (end) break;
		}
		
		return tick;
	}
	
}
