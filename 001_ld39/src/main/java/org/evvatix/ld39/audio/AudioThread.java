package org.evvatix.ld39.audio;

import java.awt.event.ActionListener;
import java.io.InputStream;

import javax.sound.sampled.FloatControl;

import org.evvatix.lib.audio.OggThread;

/**
 * One sound of the SoundEngine, an OGG stream played by the library's OggThread. The thread that
 * runs this object stays alive until the sound has ended and its end listener has run.
 */
public class AudioThread implements Runnable {
	
	/**
	 * The name the sound was played by.
	 */
	public final String name;
	
	private final OggThread player;
	/**
	 * Set once by run, under this object's lock; getLinkedThread waits until it is set.
	 */
	private Thread linkedThread;
	/**
	 * Guarded by this object's lock. run holds playback back until it is true.
	 */
	private boolean volumeSet = false;
	/**
	 * Set through setId; this class only stores it.
	 */
	private int id;
	
	/**
	 * @param input The OGG Vorbis data to play.
	 * @param engine The engine that plays this sound.
	 * @param name The name of the sound.
	 * @throws MissingInputStreamException If there is no stream to play.
	 */
	public AudioThread(InputStream input, SoundEngine engine, String name) throws MissingInputStreamException {
		if(input == null){
			throw new MissingInputStreamException(name);
		}
		this.name = name;
		this.player = new OggThread(name, input);
	}
	
	@Override
	public void run() {
		synchronized(this){
			linkedThread = Thread.currentThread();
			// Wakes callers blocked in getLinkedThread.
			notifyAll();
			// The line applies a volume only to what is written after it is set, so playback waits
			// for the starting volume, which SoundEngine.playSound sets right after starting this.
			while(!volumeSet){
				try {
					// An interrupt is printed and the loop waits again, so playback still needs a
					// volume before it starts.
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Joining keeps this thread alive as long as the player, which is what callers check
		// through getLinkedThread().isAlive().
		player.start();
		try {
			player.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @return The thread running this sound, alive until the sound has ended. Waits until that
	 * thread has started running this object.
	 */
	public synchronized Thread getLinkedThread() {
		// Loops so that a wakeup before run has started waits again.
		while(linkedThread == null){
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return linkedThread;
	}
	
	/**
	 * Stops the sound; its end listener is not told.
	 */
	public void kill() {
		// The listener is cleared first, so the stop is not reported as the sound's end.
		player.setActionListener(null);
		player.stopAudio();
	}
	
	/**
	 * @param volume From 0 to 1. The first call lets playback begin.
	 */
	public void changeVolume(float volume) {
		// Applied before volumeSet is raised, so playback never starts ahead of the starting
		// volume.
		player.setVolume(volume);
		synchronized(this){
			volumeSet = true;
			notifyAll();
		}
	}
	
	/**
	 * @param pan From -1 (left) to 1 (right).
	 */
	public void changePan(float pan) {
		player.setPan(pan);
	}
	
	/**
	 * @return The volume from 0 to 1, or -1 if the line has no gain control.
	 */
	public float getVolume() {
		return player.getVolume();
	}
	
	public FloatControl getFloatControlMasterGain() {
		return player.getFloatControlMasterGain();
	}
	
	public FloatControl getFloatControlPan() {
		return player.getFloatControlPan();
	}
	
	/**
	 * @param listener Told when the sound has ended.
	 */
	public void setActionListener(ActionListener listener) {
		player.setActionListener(listener);
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Thrown when a sound has no stream to play.
	 */
	public static class MissingInputStreamException extends Exception {
		
		private static final long serialVersionUID = 1L;
		
		public MissingInputStreamException(String name) {
			super("No input stream for " + name);
		}
	}
}
