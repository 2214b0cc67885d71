package org.evvatix.lib.audio;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.evvatix.lib.io.json.JSONArray;
import org.evvatix.lib.io.json.JSONObject;
import org.evvatix.lib.io.json.JSONValue;
import org.junit.jupiter.api.Test;

class SynthFileTest {

	@Test
	void everyStartAfterPauseResumesPlayback() throws Exception {
		// One channel playing 40 notes of 10 ms.
		JSONArray notes = new JSONArray();
		for (int i = 0; i < 40; i++)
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

		SynthFile file = new SynthFile(root);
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
}
