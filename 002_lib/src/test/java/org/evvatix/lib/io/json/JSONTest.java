/*
 * Writes JSON text to a temporary file, reads it with JSONReader, and checks the typed values. The
 * writing tests round-trip through JSONWriter.writeCompact and back.
 */
package org.evvatix.lib.io.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JSONTest {

	@TempDir
	Path dir;

	private JSONObject read(String text) throws Exception {
		File file = dir.resolve("in.json").toFile();
		Files.writeString(file.toPath(), text);
		return JSONReader.readFile(0, file);
	}

	@Test
	void readsAFileWithValuesObjectsAndArrays() throws Exception {
		// Covers a string, a float, a nested object and an array in one object spread over several
		// lines.
		JSONObject root = read("{\n\t\"name\": \"tree 0\",\n\t\"size\": 2.5,\n\t\"sprite\": {\"delta_frames\": 4},\n\t\"frames\": [\"a\", \"b\"]\n}");
		assertEquals("tree 0", root.getValue("name").getStringValue());
		// 2.5 is exact in binary, so the float comparison needs no tolerance.
		assertEquals(2.5f, root.getValue("size").getFloatValue());
		assertEquals(4, root.getObject("sprite").getValue("delta_frames").getIntegerValue());
		assertEquals("b", root.getArray("frames").getV(1).getStringValue());
	}

	@Test
	void arrayElementsMaySitBetweenSpacesAndLines() throws Exception {
		JSONObject root = read("{\"nums\": [1, 2, 3], \"b\": [false, true], \"words\": [\n    \"a\",\n    \"b c\"\n  ]}");
		JSONArray nums = root.getArray("nums");
		for (int i = 0; i < 3; i++) {
			// Bare numbers in an array must come back as integers.
			assertEquals(JSONValue.JSON_VALUE_INTEGER, nums.getV(i).getType());
			assertEquals(i + 1, nums.getV(i).getIntegerValue());
		}
		assertEquals(false, root.getArray("b").getV(0).getBooleanValue());
		assertEquals(true, root.getArray("b").getV(1).getBooleanValue());
		assertEquals("a", root.getArray("words").getV(0).getStringValue());
		assertEquals("b c", root.getArray("words").getV(1).getStringValue());
	}

	@Test
	void aBooleanBeforeTheClosingBracketEndsTheArray() throws Exception {
		// With no space before "]", the last boolean must still close the array, and the key after
		// it must still be read.
		JSONObject root = read("{\"flags\": [true,false], \"after\": 1}");
		assertEquals(2, root.getArray("flags").length());
		assertEquals(false, root.getArray("flags").getV(1).getBooleanValue());
		assertEquals(1, root.getValue("after").getIntegerValue());
	}

	@Test
	void stringElementsKeepCommasBracketsAndBraces() throws Exception {
		// Commas, brackets and braces inside quotes must not split or close the array.
		JSONObject root = read("{\"list\": [\"Hello, world\", \"{[a]}\", \"b\"], \"after\": 1}");
		JSONArray list = root.getArray("list");
		assertEquals(3, list.length());
		assertEquals("Hello, world", list.getV(0).getStringValue());
		assertEquals("{[a]}", list.getV(1).getStringValue());
		assertEquals("b", list.getV(2).getStringValue());
		assertEquals(1, root.getValue("after").getIntegerValue());
	}

	@Test
	void compactOutputKeepsSpacesInNamesAndStrings() throws Exception {
		JSONObject root = new JSONObject();
		root.getValueMap().put("best score", new JSONValue("Range anxiety"));
		File file = dir.resolve("compact.json").toFile();
		JSONWriter.writeCompact(root, file);
		// The compact form still puts a space after the colon and keeps the spaces inside the name
		// and the string.
		assertEquals("{\"best score\": \"Range anxiety\"}", Files.readString(file.toPath()));
		assertEquals("Range anxiety", JSONReader.readFile(0, file).getValue("best score").getStringValue());
	}

	@Test
	void quotesBackslashesAndLineBreaksInStringsAndNamesReadBack() throws Exception {
		// The text holds a quote, a backslash and a line break, each of which must be escaped on
		// writing and unescaped on reading.
		String text = "say \"hi\" from C:\\games\nnext line";
		JSONArray list = new JSONArray();
		list.add(new JSONValue(text));
		JSONObject root = new JSONObject();
		// Quotes inside a key must survive the round trip as well.
		root.getValueMap().put("a \"name\"", new JSONValue(text));
		root.getArrayMap().put("list", list);
		// A value after the escaped text shows that the reader resumes at the right place.
		root.getValueMap().put("after", new JSONValue(1));
		File file = dir.resolve("escaped.json").toFile();
		JSONWriter.writeCompact(root, file);
		JSONObject back = JSONReader.readFile(0, file);
		assertEquals(text, back.getValue("a \"name\"").getStringValue());
		assertEquals(text, back.getArray("list").getV(0).getStringValue());
		assertEquals(1, back.getValue("after").getIntegerValue());
	}
}
