/*
 * Round-trips data through both pairs of Func.compress and decompress: a run-length coder on byte
 * lists and a deflate coder on byte arrays. Also checks that a direct buffer can be released.
 */
package org.evvatix.lib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.DataFormatException;

import org.junit.jupiter.api.Test;

class FuncTest {

	private static ArrayList<Byte> run(int length, int value) {
		return new ArrayList<>(Collections.nCopies(length, (byte) value));
	}

	@Test
	void runLengthCodingRoundTrips() {
		// 255 ones followed by a 2 tests a run that exactly fills one count before the value
		// changes.
		ArrayList<Byte> fullRunThenOther = run(255, 1);
		fullRunThenOther.add((byte) 2);
		ArrayList<Byte> mixed = new ArrayList<>();
		mixed.addAll(run(2, 1));
		mixed.addAll(run(1, -5));
		// 600 equal bytes are more than the 255 that one pair is shown to hold.
		mixed.addAll(run(600, 3));
		mixed.addAll(run(1, 4));
		// The empty list must also come back empty.
		for (ArrayList<Byte> data : java.util.List.of(fullRunThenOther, run(255, 1), mixed, new ArrayList<Byte>()))
			assertEquals(data, Func.decompress(Func.compress(data)));
		// A run of 255 fits one (count, value) pair.
		assertEquals(2, Func.compress(run(255, 1)).size());
	}

	@Test
	void deflatedDataRoundTripsAndTruncatedDataIsRefused() throws Exception {
		byte[] data = "range anxiety, range anxiety, range anxiety".getBytes();
		byte[] packed = Func.compress(data);
		assertArrayEquals(data, Func.decompress(packed));
		assertArrayEquals(new byte[0], Func.decompress(Func.compress(new byte[0])));
		// Half a stream must raise DataFormatException. The 5 s limit fails the test instead of
		// letting a decompress that never returns hang it.
		assertTimeoutPreemptively(Duration.ofSeconds(5),
				() -> assertThrows(DataFormatException.class, () -> Func.decompress(Arrays.copyOf(packed, packed.length / 2))));
	}

	@Test
	void deletesADirectBuffer() {
		// Needs the JVM options the README names for Func.deleteBuffer.
		assertDoesNotThrow(() -> Func.deleteBuffer(ByteBuffer.allocateDirect(1 << 20)));
	}
}
