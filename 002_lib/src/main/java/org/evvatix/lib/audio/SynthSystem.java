/*
 * Obtains and opens the default MIDI synthesizer once, when the class loads, and caches its
 * instruments and channels for SynthFile. If that fails, the fields stay null and isAvalible
 * reports false. master_volume is a global factor applied to every channel's volume.
 */
package org.evvatix.lib.audio;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Synthesizer;

public class SynthSystem {
	/**
	 * SynthFile channels multiply this into their volume controller; it is not clamped here.
	 */
	private static float master_volume = 1.0f;
	private static Synthesizer synth = null;
	private static MidiChannel[] channels;
	private static Instrument[] instruments;

	static {
		try {
			SynthSystem.synth = MidiSystem.getSynthesizer();
			// If opening fails, synth is already set but channels stay null, which isAvalible
			// treats as unavailable.
			SynthSystem.synth.open();
			SynthSystem.instruments = SynthSystem.synth.getAvailableInstruments();
			SynthSystem.channels = SynthSystem.synth.getChannels();
		} catch(MidiUnavailableException e) {
			e.printStackTrace();
		}
	}

	public static boolean isAvalible() {
		// Reports whether a synthesizer was obtained and opened, which gives it its channels.
		if(SynthSystem.synth == null || SynthSystem.channels == null)
			return false;
		return true;
	}

	public static float getMasterVolume() {
		return SynthSystem.master_volume;
	}

	public static Synthesizer getSynthesizer() {
		return SynthSystem.synth;
	}

	public static MidiChannel[] getChannels() {
		return SynthSystem.channels;
	}

	public static Instrument[] getInstruments() {
		return SynthSystem.instruments;
	}

	public static void setMasterVolume(float volume) {
		SynthSystem.master_volume = volume;
	}

}
