/*
 * Holds a JSON object as three maps keyed by member name: plain values, nested objects and nested
 * arrays. read parses members from a char buffer with a small state machine. Nested containers go
 * to new JSONObject and JSONArray readers that continue from the same position. JSONWriter reads
 * the maps back out. Each kind has its own map, so a repeated name of the same kind keeps only its
 * last value.
 */
package org.evvatix.lib.io.json;

import java.util.HashMap;

public class JSONObject {

	private HashMap<String, JSONValue> valueMap = new HashMap<String, JSONValue>();
	private HashMap<String, JSONObject> objectMap = new HashMap<String, JSONObject>();
	private HashMap<String, JSONArray> arrayMap = new HashMap<String, JSONArray>();
	
	public JSONValue getValue(String component) {
		return valueMap.get(component);
	}
	
	public JSONObject getObject(String component) {
		return objectMap.get(component);
	}
	
	public JSONArray getArray(String component) {
		return arrayMap.get(component);
	}
	
	public HashMap<String, JSONValue> getValueMap() {
		return valueMap;
	}
	
	public HashMap<String, JSONObject> getObjectMap() {
		return objectMap;
	}
	
	public HashMap<String, JSONArray> getArrayMap() {
		return arrayMap;
	}
	
	/**
	 * Parses members from currentPosition, just past the opening '{', through the matching '}',
	 * and returns the position after it.
	 */
	public int read(int currentPosition, char[] chars) throws Exception {
		boolean export = false;
		boolean end = false;
		
		int tick = currentPosition;
		
		//0 = Between entries, waiting for a name
		//1 = Name reading
		//2 = String Value reading
		//4 = After the ':', reading the value (number, string, object, array...)
		//5 = Boolean value reading
		int readValue = 0;
		
		//0 = Value
		//1 = Object
		//2 = Array
		int output = 0;
		
		//0 = none
		//1 = string
		//2 = number
		//3 = true
		//4 = false
		int valueValue = 0;
		
		String name = "";
		String svalue = "";
		String isvalue = "";
		
		while (tick < chars.length) {
			// Whitespace is skipped only between entries and after the ':'; inside a name or a
			// string value it is kept.
			if (!((readValue == 0 || readValue == 4) && (chars[tick] == ' ' || chars[tick] == '\t' || chars[tick] == '\n' || chars[tick] == '\r'))) {
				if ((readValue == 1 || readValue == 2) && chars[tick] == '\\') {
					// An escaped character belongs to the name or string.
					tick++;
					if (readValue == 1) name += JSONReader.unescape(chars[tick]); else svalue += JSONReader.unescape(chars[tick]);
				} else if (readValue == 0 && chars[tick] == '"') {
					readValue = 1;
				} else if (readValue == 0 && chars[tick] == ':') {
					readValue = 4;
				} else if (readValue == 1 && chars[tick] == '"') {
					readValue = 0;
				} else if (readValue == 2 && chars[tick] == '"') {
					readValue = 0;
				} else if (readValue == 4 && chars[tick] == ',') {
					readValue = 0;
					export = true;
				} else if (readValue == 4 && chars[tick] == '"') {
					readValue = 2;
					valueValue = 1;
				} else if (readValue == 0 && chars[tick] == ',') {
					export = true;
				} else if (readValue == 4 && chars[tick] == '{') {
					export = true;
					readValue = 0;
					output = 1;
				} else if (readValue == 4 && chars[tick] == '[') {
					export = true;
					output = 2;
				} else if (readValue == 0 && chars[tick] == '}') {
					export = true;
					end = true;
				} else if (readValue == 4 && chars[tick] == '}') {
					export = true;
					end = true;
				} else if (readValue == 1) {
					name += chars[tick];
				} else if (readValue == 2) {
					svalue += chars[tick];
				} else if (readValue == 4 && chars[tick] == 't') {
					valueValue = 3;
					readValue = 5;
				} else if (readValue == 4 && chars[tick] == 'f') {
					valueValue = 4;
					readValue = 5;
				} else if (readValue == 5 && chars[tick] == 'e') {
					export = true;
					readValue = output = 0;
				} else if (readValue == 4) {
					isvalue += chars[tick];
					valueValue = 2;
				}
			}
			
			tick++;
			
			// Each export clears the name and value buffers, so a ',' or '}' that follows an
			// already exported value stores nothing.
			if (export) {					
				if (output == 1) {
					objectMap.put(name, new JSONObject());
					// The nested reader returns the position just past its own closing '}' or ']',
					// and scanning resumes there.
					tick = objectMap.get(name).read(tick, chars);
				} else if (output == 2) {
					arrayMap.put(name, new JSONArray());
					tick = arrayMap.get(name).read(tick, chars);
				} else if (output == 0) {
					if (valueValue == 1) {
						valueMap.put(name, new JSONValue(svalue));
					} else if (valueValue == 2) {
						// The number is tried as an int, then as a float; text that is neither is
						// stored as 0.
						try {
							valueMap.put(name, new JSONValue(Integer.parseInt(isvalue)));
						} catch (Exception e) {
							try {
								valueMap.put(name, new JSONValue(Float.parseFloat(isvalue)));
							} catch (Exception e2) {
								valueMap.put(name, new JSONValue(0));
							}
						}
					} else if (valueValue == 3) {
						valueMap.put(name, new JSONValue(true));
					} else if (valueValue == 4) {
						valueMap.put(name, new JSONValue(false));
					}
				}
				
				name = "";
				svalue = "";
				isvalue = "";
				
				output = 0;
				valueValue = 0;
				
				export = false;
			}
			
			if (end) break;
		}
		
		return tick;
	}
	
}
