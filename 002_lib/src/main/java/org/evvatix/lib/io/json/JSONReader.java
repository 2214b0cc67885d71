package org.evvatix.lib.io.json;

import java.io.File;
import java.io.FileReader;

import org.evvatix.lib.Core;

public class JSONReader {

	protected JSONObject body;
	
	public JSONObject getBody() {
		return body;
	}
	
	/**
	 * Skips to the first '{' at or after offset and parses one object from there. If there is
	 * none, body stays null.
	 */
	public void read(int offset, File f) throws Exception {
		FileReader reader = new FileReader(f);
		
		boolean start = false;
		int currentPosition = offset;
		
		// Sized from the file's byte length; multibyte characters decode to fewer chars, so the
		// tail stays as '\0'.
		char[] chars = new char[(int) f.length()];
		reader.read(chars);
		
		reader.close();
		
		while (currentPosition < chars.length) {
			if (chars[currentPosition] == '{') start = true;
			currentPosition++;
			
			if (start) {
				body = new JSONObject();
				currentPosition = body.read(currentPosition, chars);
				break;
			}
		}
		
		chars = null;
	}
	
	/**
	 * The character a backslash in a name or string stands for: n and r are line breaks, any other
	 * is itself, so \" is a quote and \\ a backslash.
	 */
	static char unescape(char c) {
		return c == 'n' ? '\n' : c == 'r' ? '\r' : c;
	}
	
	public static JSONObject readFile(int offset, File f) {
		JSONReader r = new JSONReader();
		try {
			r.read(offset, f);
		} catch (Exception e) {
			
			e.printStackTrace(Core.err);
		}
		
		return r.getBody();
	}
}
