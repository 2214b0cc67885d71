/*
 * Drives SynthFile through pause, start and stop, and checks that the end is told exactly once and
 * that channel threads end. tune builds the JSON tree the file is made from. endOf turns the
 * file's action listener into a future that the tests wait on with a timeout.
 */
package org.evvatix.lib.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.evvatix.lib.io.json.JSONArray;
import org.evvatix.lib.io.json.JSONObject;
import org.evvatix.lib.io.json.JSONValue;
import org.junit.jupiter.api.Test;

class SynthFileTest {

	/** One channel for each instrument, each playing the given number of 10 ms notes. */
	private static SynthFile tune(int length, String... instruments) {
		JSONArray notes = new JSONArray();
		for (int i = 0; i < length; i++)
			notes.add(new JSONValue("C5"));
		// A melody is an object whose "notes" array lists note names.
		JSONObject melody = new JSONObject();
		melody.getArrayMap().put("notes", notes);
		JSONObject melodies = new JSONObject();
		melodies.getObjectMap().put("tune", melody);
		JSONArray channelMelodies = new JSONArray();
		// One array naming the melody is shared by every channel.
		channelMelodies.add(new JSONValue("tune"));
		JSONArray channels = new JSONArray();
		for (String instrument : instruments) {
			JSONObject channel = new JSONObject();
			channel.getValueMap().put("instrument", new JSONValue(instrument));
			channel.getArrayMap().put("melodies", channelMelodies);
			channels.add(channel);
		}
		JSONObject root = new JSONObject();
		// At 10 ms per note, tune(40, ...) holds about 400 ms of notes.
		root.getValueMap().put("note_delay_ms", new JSONValue(10));
		root.getObjectMap().put("melodies", melodies);
		root.getArrayMap().put("channels", channels);
		return new SynthFile(root);
	}

	/** Completes when the file tells its end. */
	private static CompletableFuture<Boolean> endOf(SynthFile file) {
		CompletableFuture<Boolean> ended = new CompletableFuture<>();
		file.setActionListener(e -> ended.complete(true));
		return ended;
	}

	@Test
	void everyStartAfterPauseResumesPlayback() throws Exception {
		SynthFile file = tune(40, "piano");
		CompletableFuture<Boolean> ended = endOf(file);
		file.start();
		// Runs 100 cycles of 12 ms paused and about 1 ms playing; the tune must still reach its
		// end within 5 s.
		for (int i = 0; i < 100; i++) {
			file.pause();
			Thread.sleep(12);
			file.start();
			Thread.sleep(1);
		}
		ended.get(5, TimeUnit.SECONDS);
		file.stop();
	}

	@Test
	void stopEndsAPausedMelody() throws Exception {
		SynthFile file = tune(1000, "piano");
		file.start();
		Thread.sleep(50);
		file.pause();
		Thread.sleep(50);
		List<Thread> channels = new ArrayList<>();
		// Channel threads are found by a stack frame of the nested class SynthFile$Channel.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			if (Arrays.stream(thread.getValue()).anyMatch(f -> f.getClassName().equals(SynthFile.class.getName() + "$Channel")))
				channels.add(thread.getKey());
		// Paused channels must still have live threads, or the stop check below proves nothing.
		assertFalse(channels.isEmpty());
		file.stop();
		for (Thread channel : channels) {
			// Each channel thread must end within 2 s of stop.
			channel.join(2000);
			assertFalse(channel.isAlive());
		}
	}

	@Test
	void startAfterStopPlaysOnToTheEnd() throws Exception {
		SynthFile file = tune(30, "piano");
		CompletableFuture<Boolean> ended = endOf(file);
		file.start();
		Thread.sleep(50);
		// At once, while the channel is still in its note, and once it has ended.
		file.stop();
		file.start();
		Thread.sleep(50);
		file.stop();
		Thread.sleep(50);
		file.start();
		ended.get(5, TimeUnit.SECONDS);
	}

	@Test
	void aChannelWithAnUnknownInstrumentStillPlays() throws Exception {
		SynthFile file = tune(5, "no such instrument");
		CompletableFuture<Boolean> ended = endOf(file);
		file.start();
		ended.get(5, TimeUnit.SECONDS);
	}

	@Test
	void channelsEndingTogetherTellTheEndOnce() throws Exception {
		SynthFile file = tune(5, "piano", "piano", "piano");
		AtomicInteger told = new AtomicInteger();
		file.setActionListener(e -> {
			told.incrementAndGet();
			try {
				// The slow listener keeps the window open, so a second end told by another channel
				// would still be counted before the 800 ms check.
				Thread.sleep(200);
			} catch (InterruptedException x) {
			}
		});
		file.start();
		Thread.sleep(800);
		assertEquals(1, told.get());
	}
}
