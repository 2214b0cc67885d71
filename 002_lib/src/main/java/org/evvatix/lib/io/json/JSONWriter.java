/*
 * Writes a JSONObject tree as indented JSON text, one tab per nesting level. writeJSONObject,
 * writeJSONArray and writeJSONValue call each other recursively, and each writes its own
 * indentation and name prefix. The caller writes the commas and line breaks between siblings.
 * write sends this output straight to a file, while writeCompact writes it to a temp file and then
 * joins the lines without indentation.
 */
package org.evvatix.lib.io.json;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class JSONWriter {
	
	/**
	 * Escapes backslashes, quotes and line breaks, so the text reads back as one string.
	 */
	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}
	
	/**
	 * Writes the indentation, then the quoted name when the name is non-empty, then the value,
	 * with no trailing comma or line break.
	 */
	private static void writeJSONValue(int tabs, String name, JSONValue value, BufferedWriter writer) throws Exception {
		for (int i = 0; i < tabs; i++) {
			writer.write("\t");
		}
		
		if (!name.equals("")) writer.write("\""+escape(name)+"\": ");
		
		switch (value.getType()) {
		case JSONValue.JSON_VALUE_BOOLEAN:
			writer.write(""+value.getBooleanValue());
			break;
			
		case JSONValue.JSON_VALUE_INTEGER:
			writer.write(""+value.getIntegerValue());
			break;
			
		case JSONValue.JSON_VALUE_FLOAT:
			writer.write(""+value.getFloatValue());
			break;
			
		case JSONValue.JSON_VALUE_STRING:
			writer.write("\""+escape(value.getStringValue())+"\"");
			break;
			
		default:
			throw new Exception("Incorrect value!");
		}
	}
	
	private static void writeJSONObject(int tabs, String name, JSONObject object, BufferedWriter writer) throws Exception {
		// An empty name marks the top-level object, which gets no indentation. The name "\t" marks
		// an array element, which is indented but has no key. Any other name is written as a
		// quoted key.
		if (!name.equals("")) {
			for (int i = 0; i < tabs; i++) {
				writer.write("\t");
			}
			if (!name.equals("\t")) writer.write("\""+escape(name)+"\": {\n"); else writer.write("{\n");
		} else writer.write("{\n");
		tabs++;
		
		// Keys come in HashMap iteration order, so members need not appear in insertion order.
		// Values are written first, then objects, then arrays.
		String[] valueKeys = object.getValueMap().keySet().toArray(new String[object.getValueMap().keySet().size()]);
		String[] objectKeys = object.getObjectMap().keySet().toArray(new String[object.getObjectMap().keySet().size()]);
		String[] arrayKeys = object.getArrayMap().keySet().toArray(new String[object.getArrayMap().keySet().size()]);
		
		for (int i = 0; i < valueKeys.length; i++) {
			writeJSONValue(tabs, valueKeys[i], object.getValue(valueKeys[i]), writer);
			
			if (i < valueKeys.length-1) writer.write(",\n");
		}
		
		// A comma and a blank line separate the value group from a following object or array
		// group; if nothing follows, the last value just ends its line.
		if ((objectKeys.length > 0 || arrayKeys.length > 0) 
				&& valueKeys.length > 0) {
			writer.write(",\n\n");
		} else if (valueKeys.length > 0)
			writer.write("\n");
		
		for (int i = 0; i < objectKeys.length; i++) {
			writeJSONObject(tabs, objectKeys[i], object.getObject(objectKeys[i]), writer);
			
			if (i < objectKeys.length-1) writer.write(",\n\n");
		}
		
		if (objectKeys.length > 0 && arrayKeys.length > 0) {
			writer.write(",\n\n");
		} else if (objectKeys.length > 0)
			writer.write("\n");
		
		for (int i = 0; i < arrayKeys.length; i++) {
			writeJSONArray(tabs, arrayKeys[i], object.getArray(arrayKeys[i]), writer);
			
			if (i < arrayKeys.length-1) writer.write(",\n\n");
		}
		
		if (arrayKeys.length > 0)
			writer.write("\n");
		
		// The closing brace goes at the object's own level, one tab less than its members.
		tabs--;
		for (int i = 0; i < tabs; i++) {
			writer.write("\t");
		}
		writer.write("}");
	}
	
	private static void writeJSONArray(int tabs, String name, JSONArray array, BufferedWriter writer) throws Exception {
		for (int i = 0; i < tabs; i++) {
			writer.write("\t");
		}
		
		if (!name.equals("")) writer.write("\""+escape(name)+"\": [\n"); else writer.write("[\n");
		tabs++;
		
		// Elements are read by index through get, from 0 to length minus 1, and the first element
		// and the later ones go through the same writes.
		for (int i = 0; i < array.length(); i++) {
			if (i != 0) {
				if (array.get(i).getClass() == JSONObject.class) {
					// Passing "\t" makes the nested object indent its opening brace without
					// writing a key.
					writeJSONObject(tabs, "\t", (JSONObject) array.get(i), writer);
				} else if (array.get(i).getClass() == JSONArray.class) {
					writeJSONArray(tabs, "", (JSONArray) array.get(i), writer);
				} else if (array.get(i).getClass() == JSONValue.class) {
					writeJSONValue(tabs, "", (JSONValue) array.get(i), writer);
				}
				
				if (i == array.length()-1) writer.write("\n");
			} else {
				if (array.get(i).getClass() == JSONObject.class) {
					writeJSONObject(tabs, "\t", (JSONObject) array.get(i), writer);
				} else if (array.get(i).getClass() == JSONArray.class) {
					writeJSONArray(tabs, "", (JSONArray) array.get(i), writer);
				} else if (array.get(i).getClass() == JSONValue.class) {
					writeJSONValue(tabs, "", (JSONValue) array.get(i), writer);
				}
				
				if (i == array.length()-1) writer.write("\n");
			}
			
			// Elements are separated by ",\n", and a line break follows the last element before
			// the closing bracket.
			if (i < array.length()-1) writer.write(",\n");
		}
		
		tabs--;
		for (int i = 0; i < tabs; i++) {
			writer.write("\t");
		}
		writer.write("]");
	}
	
	public static void write(JSONObject body, File file) throws Exception {
		// Missing parent directories and the file itself are created first; FileWriter then
		// replaces any existing content.
		if (!file.exists()) {
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			file.createNewFile();
		}
		
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
			writeJSONObject(0, "", body, writer);
		}
	}
	
	public static void writeCompact(JSONObject body, File file) throws Exception {
		// The full indented form is written to a temp file first. Each line then has its
		// indentation removed and the line breaks dropped; strings stay as they are.
		File tmp = File.createTempFile("json:"+System.nanoTime(), ".tmp");
		
		try {
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(tmp))) {
				writeJSONObject(0, "", body, writer);
			}
			
			if (!file.exists()) {
				if (file.getParentFile() != null) file.getParentFile().mkdirs();
				file.createNewFile();
			}
			
			try (BufferedReader reader = new BufferedReader(new FileReader(tmp));
					BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
				// escape turns line breaks inside names and strings into \n, so every real line
				// break in the temp file was placed by the writer, and joining the lines cannot
				// split a string. Blank separator lines add nothing, so "{", "\t\"a\": 1,",
				// "\t\"b\": 2", "}" become {"a": 1,"b": 2}.
				String buff = null;
				while ((buff = reader.readLine()) != null) writer.write(buff.replaceFirst("^\t+", ""));
			}
		} finally {
			// The temp file is removed even when writing fails.
			tmp.delete();
		}
	}
}
