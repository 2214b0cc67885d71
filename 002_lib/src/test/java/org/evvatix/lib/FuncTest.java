package org.evvatix.lib;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class FuncTest {

	private static ArrayList<Byte> run(int length, int value) {
		return new ArrayList<>(Collections.nCopies(length, (byte) value));
	}

	@Test
	void runLengthCodingRoundTrips() {
		ArrayList<Byte> fullRunThenOther = run(255, 1);
		fullRunThenOther.add((byte) 2);
		ArrayList<Byte> mixed = new ArrayList<>();
		mixed.addAll(run(2, 1));
		mixed.addAll(run(1, -5));
		mixed.addAll(run(600, 3));
		mixed.addAll(run(1, 4));
		for (ArrayList<Byte> data : java.util.List.of(fullRunThenOther, run(255, 1), mixed, new ArrayList<Byte>()))
			assertEquals(data, Func.decompress(Func.compress(data)));
		// A run of 255 fits one (count, value) pair.
		assertEquals(2, Func.compress(run(255, 1)).size());
	}

	@Test
	void deletesADirectBuffer() {
		// Needs the JVM options the README names for Func.deleteBuffer.
		assertDoesNotThrow(() -> Func.deleteBuffer(ByteBuffer.allocateDirect(1 << 20)));
	}
}
