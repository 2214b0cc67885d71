package org.evvatix.lib.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Plays through the machine's default audio line (PulseAudio's null output stands in for a sound
 * card, see the README).
 */
class OggThreadTest {

	/** Starts the thread and returns the event id and the seconds until the end listener was told. */
	private static double[] playToEnd(InputStream input) throws Exception {
		OggThread thread = new OggThread(input);
		CompletableFuture<Integer> ended = new CompletableFuture<>();
		// The event id is captured so callers can check which end was told.
		thread.setActionListener(e -> ended.complete(e.getID()));
		long start = System.nanoTime();
		thread.startAudio();
		// Waits at most 10 s; a timeout throws and fails the test.
		int id = ended.get(10, TimeUnit.SECONDS);
		// Measured from startAudio, so telling the end before the sound is out gives too short a
		// time.
		double seconds = (System.nanoTime() - start) / 1e9;
		// The thread must finish soon after it tells the end.
		thread.join(2000);
		assertFalse(thread.isAlive());
		return new double[] { id, seconds };
	}

	@Test
	void playsAWholeFileWithLongBlocksBeforeItTellsTheEnd() throws Exception {
		// 1 s of stereo, encoded with 4096-sample blocks.
		double[] end = playToEnd(getClass().getResourceAsStream("long_blocks.ogg"));
		assertEquals(0, end[0]);
		// 0.9 for a 1 s file leaves room for timing noise.
		assertTrue(end[1] >= 0.9, "ended after " + end[1] + " s");
	}

	@Test
	void playsAStreamThatReportsNothingAvailable() throws Exception {
		// As a network or decompressing stream may do before its end.
		InputStream input = new FilterInputStream(getClass().getResourceAsStream("four_seconds.ogg")) {
			@Override
			public int available() {
				return 0;
			}
		};
		double[] end = playToEnd(input);
		assertTrue(end[1] >= 3.85, "ended after " + end[1] + " s");
	}

	@Test
	void decodesAFileWhoseOnlyAudioPageCameWithTheHeaders() throws Exception {
		// 0.3 s.
		double[] end = playToEnd(getClass().getResourceAsStream("short.ogg"));
		assertTrue(end[1] >= 0.25, "ended after " + end[1] + " s");
	}

	@Test
	void decodesEveryPageUpToTheEndOfTheStream() throws Exception {
		// 4 s in pages smaller than a read.
		double[] end = playToEnd(getClass().getResourceAsStream("four_seconds.ogg"));
		assertTrue(end[1] >= 3.85, "ended after " + end[1] + " s");
	}

	@Test
	void aNewThreadPlaysAtFullVolume() throws Exception {
		OggThread thread = new OggThread(getClass().getResourceAsStream("short.ogg"));
		assertEquals(1f, thread.getVolume(), 1e-4f);
		thread.setVolume(0.5f);
		assertEquals(0.5f, thread.getVolume(), 1e-4f);
		// startAudio returns the thread itself, so it can be stopped at once and joined.
		thread.startAudio().stopAudio().join(5000);
	}

	@Test
	void anEmptyOrTruncatedFileEndsWithoutPlaying() throws Exception {
		byte[] file = getClass().getResourceAsStream("long_blocks.ogg").readAllBytes();
		// An empty file, and the first 3000 bytes of a valid one.
		for (byte[] data : new byte[][] { new byte[0], java.util.Arrays.copyOf(file, 3000) }) {
			OggThread thread = new OggThread(new ByteArrayInputStream(data));
			CompletableFuture<Integer> ended = new CompletableFuture<>();
			thread.setActionListener(e -> ended.complete(e.getID()));
			thread.startAudio();
			thread.join(2000);
			assertFalse(thread.isAlive());
			// The end listener must never be told for these.
			assertFalse(ended.isDone());
		}
	}
}
