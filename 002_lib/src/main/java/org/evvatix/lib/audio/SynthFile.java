/*
 * Plays multi-channel melodies described by a JSON object on the shared MIDI synthesizer. The
 * constructor turns each named melody into a SynthData and builds one Channel per entry of the
 * channels array. Each Channel plays its melody list on its own thread, sleeping through each
 * note's duration. start, pause and stop steer those threads through the play and started flags
 * and the SynthFile monitor. The listener is told once when a channel first runs past the end of
 * its list.
 */
package org.evvatix.lib.audio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiChannel;

import org.evvatix.lib.Func;
import org.evvatix.lib.io.json.JSONObject;
import org.evvatix.lib.io.json.JSONValue;

public class SynthFile {
	/**
	 * Shared by every SynthFile under keys prefixed static:. A channel resolves such names in its
	 * constructor, so they must be added before the file that uses them is built.
	 */
	private static final HashMap<String, SynthData> staticMelodies = new HashMap<String, SynthData>();
	private boolean loop = false;
	private boolean play = false;
	private boolean started = false;
	/**
	 * Limits the end-of-list event to one per playthrough across all channels. It is set when the
	 * listener fires and cleared by reset.
	 */
	private boolean actionLock = false;
	private int standardWait = 100;
	private float volume = 1.0f;
	private float panVolume = 0.0f;
	private String title = "no_name";
	private ActionListener listener;
	private ArrayList<Channel> channels = new ArrayList<Channel>();
	private HashMap<String, SynthData> melodies = new HashMap<String, SynthData>();

	public float getVolume() {
		return this.volume;
	}

	public float getPan() {
		return this.panVolume;
	}

	public String getTitle() {
		return this.title;
	}

	public SynthFile(JSONObject root) {
		// Without a synthesizer the object keeps no melodies or channels, so start launches
		// nothing.
		if(!SynthSystem.isAvalible()) {
			System.err.println("Java synth not avalible");
			return;
		}
		if(root.getValue("title") != null)
			this.title = root.getValue("title").getStringValue();
		if(root.getValue("note_delay_ms") != null)
			this.standardWait = root.getValue("note_delay_ms").getIntegerValue();
		for(String mel : root.getObject("melodies").getObjectMap().keySet())
			this.melodies.put(mel, new SynthData(this.standardWait, root.getObject("melodies").getObject(mel)));
		// Channel i drives synthesizer channel i; entries beyond the synthesizer's channel count
		// are dropped.
		for(int i = 0; i < root.getArray("channels").length() && i < SynthSystem.getChannels().length; i++)
			this.channels.add(new Channel(i, this, root.getArray("channels").getO(i)));
	}

	public synchronized void start() {
		// Set before waking the channels, which wait again while it is false.
		this.play = true;
		if(this.started == false) {
			this.started = true;
			// The first call, or one after a stop, gives each channel whose thread has ended a new
			// one, while a thread still in its note plays on; later calls wake channels blocked in
			// a pause.
			for(Channel c : this.channels)
				if(c.thread == null || !c.thread.isAlive())
					(c.thread = new Thread(c)).start();
		} else {
			this.notifyAll();
		}
	}

	/**
	 * Notes are silenced at once, but each thread finishes sleeping through its current note
	 * before it blocks.
	 */
	public void pause() {
		for(Channel c : this.channels)
			c.stopNotes();
		this.play = false;
	}

	/**
	 * Channels exit after finishing their current note; paused channels are woken to exit.
	 */
	public void stop() {
		this.started = false;
		this.play = false;
		synchronized(this) {
			this.notifyAll();
		}
	}

	/**
	 * Rewinds every channel to the first note of its first melody and lets the listener fire
	 * again; it neither starts nor stops threads.
	 */
	public void reset() {
		for(Channel c : this.channels) {
			c.melodyHead = 0;
			c.head = 0;
		}
		this.actionLock = false;
	}

	public void setLooping(boolean loop) {
		this.loop = loop;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public void setPan(float pan) {
		this.panVolume = Func.clamp(pan, -1f, 1f);
	}

	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	public static void addStaticMelody(int noteDelay, String name, JSONObject data) {
		// A duplicate name throws instead of replacing the stored melody.
		if(SynthFile.staticMelodies.get("static:"+name) != null)
			throw new RuntimeException("static:"+name+" exists!");
		SynthFile.staticMelodies.put("static:"+name, new SynthData(noteDelay, data));
	}

	private class Channel implements Runnable {
		private Thread thread;
		private int head = 0;
		private int melodyHead = 0;
		private float volume = 1.0f;
		private SynthFile root;
		private MidiChannel channel;
		private Instrument instrument;
		private ArrayList<SynthData> melodyList = new ArrayList<SynthData>();

		public Channel(int channel, SynthFile root, JSONObject data) {
			this.channel = SynthSystem.getChannels()[channel];
			this.root = root;
			if(data.getValue("volume") != null)
				this.volume = data.getValue("volume").getFloatValue();
			String ins = data.getValue("instrument").getStringValue().toLowerCase();
			// Picks the first instrument whose name contains the given text, ignoring case; if
			// none matches, instrument stays null and the channel keeps its current program.
			for(Instrument i : SynthSystem.getInstruments())
				if(i.getName().toLowerCase().contains(ins)) {
					this.instrument = i;
					break;
				}
			// Names without the static: prefix are looked up in this file's melodies; names found
			// in neither map are skipped.
			for(JSONValue v : data.getArray("melodies").getValueMap().values()) {
				if(!v.getStringValue().startsWith("static:")) {
					if(SynthFile.this.melodies.get(v.getStringValue()) != null)
						this.melodyList.add(SynthFile.this.melodies.get(v.getStringValue()));
				} else {
					if(SynthFile.staticMelodies.get(v.getStringValue()) != null)
						this.melodyList.add(SynthFile.staticMelodies.get(v.getStringValue()));
				}
			}
		}

		public void stopNotes() {
			this.channel.allNotesOff();
		}

		public void run() {
			if(this.instrument != null)
				this.channel.programChange(this.instrument.getPatch().getProgram());
			// A channel without a known melody has nothing to play.
			if(this.melodyList.isEmpty())
				return;
			BEATHEAD:
				while(true) {
					this.channel.allNotesOff();
					// Controller 7 is channel volume, the product of channel, master and file
					// volumes; 1 × 1 × 0.5 × 127 gives 63.
					this.channel.controlChange(7, (byte)(this.volume * SynthSystem.getMasterVolume() * SynthFile.this.getVolume() * 127));
					// Controller 10 is pan: -1, 0 and 1 map to 0, 63 and 127 (for -1, -0.1
					// truncates to 0).
					this.channel.controlChange(10, (byte)(64.0f * SynthFile.this.getPan() + 63.9f));
					// Byte.MIN_VALUE marks a rest, so no note sounds but its duration still
					// passes. Without velocities a note plays at 90.
					if(this.melodyList.get(this.melodyHead).getNotes()[this.head] != Byte.MIN_VALUE) {
						if(this.melodyList.get(this.melodyHead).getVelocities() != null)
							this.channel.noteOn(this.melodyList.get(this.melodyHead).getNotes()[this.head], this.melodyList.get(this.melodyHead).getVelocities()[this.head]);
						else
							this.channel.noteOn(this.melodyList.get(this.melodyHead).getNotes()[this.head], 90);
					}
					try {
						// Without a durations array every note lasts note_delay_ms, 100 by
						// default.
						if(this.melodyList.get(this.melodyHead).getDurations() != null)
							Thread.sleep(this.melodyList.get(this.melodyHead).getDurations()[this.head]);
						else
							Thread.sleep(SynthFile.this.standardWait);
					} catch(InterruptedException e) {
						e.printStackTrace();
					}
					this.head ++;
					// Past the last note the channel moves to its next melody. Past the last
					// melody it fires the listener if no channel has yet, then restarts from the
					// first melody when looping, or ends.
					if(this.head >= this.melodyList.get(this.melodyHead).getNotes().length) {
						this.melodyHead ++;
						if(this.melodyHead >= this.melodyList.size()) {
							synchronized(this.root) {
								if(!SynthFile.this.actionLock) {
									if(SynthFile.this.listener != null) {
										SynthFile.this.listener.actionPerformed(new ActionEvent(this.root, 0, this.root.getTitle()));
										SynthFile.this.actionLock = true;
									}
								}
							}
							this.melodyHead = 0;
							if(!SynthFile.this.loop)
								break BEATHEAD;
						}
						this.head = 0;
					}
					// Paused channels wait on the SynthFile monitor that start and stop notify.
					synchronized(this.root) {
						while(!this.root.play && this.root.started) {
							try {
								this.root.wait();
							} catch(InterruptedException e) {
								e.printStackTrace();
							}
						}
						// Decided under the monitor start holds, so a start either finds this thread
						// gone or keeps it playing.
						if(!SynthFile.this.started) {
							this.thread = null;
							break BEATHEAD;
						}
					}
				}
			// Silences the last note whether the list ended or stop was called.
			this.stopNotes();
		}

	}

}
