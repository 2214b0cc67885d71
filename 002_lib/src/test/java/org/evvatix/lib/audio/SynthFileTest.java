package org.evvatix.lib.audio;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.evvatix.lib.io.json.JSONArray;
import org.evvatix.lib.io.json.JSONObject;
import org.evvatix.lib.io.json.JSONValue;
import org.junit.jupiter.api.Test;

class SynthFileTest {

	/** One channel playing the given number of 10 ms notes. */
	private static SynthFile tune(int length) {
		JSONArray notes = new JSONArray();
		for (int i = 0; i < length; i++)
			notes.add(new JSONValue("C5"));
		JSONObject melody = new JSONObject();
		melody.getArrayMap().put("notes", notes);
		JSONObject melodies = new JSONObject();
		melodies.getObjectMap().put("tune", melody);
		JSONArray channelMelodies = new JSONArray();
		channelMelodies.add(new JSONValue("tune"));
		JSONObject channel = new JSONObject();
		channel.getValueMap().put("instrument", new JSONValue("piano"));
		channel.getArrayMap().put("melodies", channelMelodies);
		JSONArray channels = new JSONArray();
		channels.add(channel);
		JSONObject root = new JSONObject();
		root.getValueMap().put("note_delay_ms", new JSONValue(10));
		root.getObjectMap().put("melodies", melodies);
		root.getArrayMap().put("channels", channels);
		return new SynthFile(root);
	}

	@Test
	void everyStartAfterPauseResumesPlayback() throws Exception {
		SynthFile file = tune(40);
		CompletableFuture<Boolean> ended = new CompletableFuture<>();
		file.setActionListener(e -> ended.complete(true));
		file.start();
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
		SynthFile file = tune(1000);
		file.start();
		Thread.sleep(50);
		file.pause();
		Thread.sleep(50);
		List<Thread> channels = new ArrayList<>();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getEnclosingClass() == SynthFile.class && thread.isAlive())
				channels.add(thread);
		assertFalse(channels.isEmpty());
		file.stop();
		for (Thread channel : channels) {
			channel.join(2000);
			assertFalse(channel.isAlive());
		}
	}
}
