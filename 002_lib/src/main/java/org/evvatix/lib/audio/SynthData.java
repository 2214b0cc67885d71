package org.evvatix.lib.audio;

import java.util.ArrayList;
import java.util.HashMap;

import org.evvatix.lib.io.json.JSONArray;
import org.evvatix.lib.io.json.JSONObject;

/**
 * Class to represent melodies of "WAV Synth"
 * */
public class SynthData {
	/**
	 * Stays -1 until the first present array sets it; every later array must match or the
	 * constructor throws.
	 */
	private int length = -1;
	private SynthMelody melody;
	private SynthDurations durations;
	private SynthVelocities velocities;

	/**
	 * Return a length of record array
	 * */
	public int getLength() {
		return this.length;
	}

	/**
	 * Return the notes array (0 - 127, where -128 is a rest)
	 * */
	public byte[] getNotes() {
		if(this.melody == null)
			return null;
		return this.melody.getNotes();
	}

	/**
	 * Return the durations array of this melody (ms)
	 * */
	public int[] getDurations() {
		if(this.durations == null)
			return null;
		return this.durations.getDurations();
	}

	/**
	 * Return the velocities array of this melody (0 - 127)
	 * */
	public int[] getVelocities() {
		if(this.velocities == null)
			return null;
		return this.velocities.getVelocities();
	}

	/**
	 * Create a SynthData object from JSON file key "data"
	 * */
	public SynthData(int standardNoteDelay, JSONObject data) {
		// Each array is optional; the getters return null for absent ones.
		if(data.getArray("notes") != null) {
			this.melody = new SynthMelody(data.getArray("notes"));
			this.length = this.melody.getNotes().length;
		}
		if(data.getArray("note_durations") != null) {
			this.durations = new SynthDurations(standardNoteDelay, data.getArray("note_durations"));
			if(this.length == -1)
				this.length = this.durations.getDurations().length;
			else if(this.durations.getDurations().length != this.length)
				throw new RuntimeException("Wrong durations array length!");
		}
		if(data.getArray("note_velocities") != null) {
			this.velocities = new SynthVelocities(data.getArray("note_velocities"));
			if(this.length == -1)
				this.length = this.velocities.getVelocities().length;
			else if(this.velocities.getVelocities().length != this.length)
				throw new RuntimeException("Wrong velocities array length!");
		}
	}

	/**
	 * Class to organize notes of "WAV Synth" melody
	 * */
	public static class SynthMelody {
		public static final HashMap<String, Integer> CHAR_VALUES = new HashMap<String, Integer>();
		static {
			CHAR_VALUES.put("C", 0);
			CHAR_VALUES.put("C#", 1);
			CHAR_VALUES.put("D", 2);
			CHAR_VALUES.put("D#", 3);
			CHAR_VALUES.put("E", 4);
			CHAR_VALUES.put("F", 5);
			CHAR_VALUES.put("F#", 6);
			CHAR_VALUES.put("G", 7);
			CHAR_VALUES.put("G#", 8);
			CHAR_VALUES.put("A", 9);
			CHAR_VALUES.put("A#", 10);
			CHAR_VALUES.put("B", 11);
		}
		private byte[] notes;

		/**
		 * Return the notes array (0 - 127)
		 * */
		public byte[] getNotes() {
			return this.notes;
		}

		/**
		 * Create a SynthMelody object from JSON file key "data"
		 * */
		public SynthMelody(JSONArray data) {
			this.notes = new byte[data.length()];
			for(int i = 0; i < data.length(); i++) { 
				String s = data.getV(i).getStringValue();
				// These markers are rests, stored as -128 (Byte.MIN_VALUE), which playback skips.
				if(s.equals("") || s.equals("#") || s.equals("%") || s.equals("-") || s.equals("|")) {
					this.notes[i] = Byte.MIN_VALUE;
				} else {
					char[] chars = s.toCharArray();
					int first = 0;
					// A note name is one letter, or two with '#', followed by the octave. Names
					// are case-sensitive, and a name missing from CHAR_VALUES fails unboxing with
					// NullPointerException.
					if(s.contains("#")) {
						first = SynthMelody.CHAR_VALUES.get(new String(new char[]{chars[0], chars[1]}));
					} else {
						first = SynthMelody.CHAR_VALUES.get(new String(new char[]{chars[0]}));
					}
					ArrayList<Character> character = new ArrayList<Character>();
					for(int c = (s.contains("#")) ? 2 : 1; c < chars.length; c ++) {
						character.add(chars[c]);
					}
					char[] string = new char[character.size()];
					for(int c = 0; c < character.size(); c++) {
						string[c] = character.get(c);
					}
					// Octave*12 + semitone: "C#4" gives 49, "A3" gives 45. Results above 127 wrap
					// in the byte cast.
					this.notes[i] = (byte) (Integer.parseInt(new String(string)) * 12 + first);
				}
			}

		}

	}

	/**
	 * Class to organize durations of "WAV Synth" melody
	 * */
	public static class SynthDurations {
		private int[] durations;

		/**
		 * Return the durations array (ms)
		 * */
		public int[] getDurations() {
			return this.durations;
		}

		/**
		 * Create a SynthDurations object from JSON file key "data"
		 * */
		public SynthDurations(int noteDelay, JSONArray data) {
			this.durations = new int[data.length()];
			// Each value divides the base delay: with 100 ms, 0.5 gives 200 ms and 2 gives 50 ms.
			// A value of 0 yields Infinity, which casts to Integer.MAX_VALUE.
			for(int i = 0; i < data.length(); i++)
				this.durations[i] = (int) (noteDelay / data.getV(i).getFloatValue());
		}

	}

	/**
	 * Class to organize velocities of "WAV Synth" melody
	 * */
	public static class SynthVelocities {
		private int[] velocities;

		/**
		 * Return the velocities array (0 - 127)
		 * */
		public int[] getVelocities() {
			return this.velocities;
		}

		/**
		 * Create a SynthVelocities object from JSON file key "data"
		 * */
		public SynthVelocities(JSONArray data) {
			this.velocities = new int[data.length()];
			for(int i = 0; i < data.length(); i++)
				this.velocities[i] = (int) data.getV(i).getFloatValue();
		}

	}

}
