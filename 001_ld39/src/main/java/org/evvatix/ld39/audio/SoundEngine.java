package org.evvatix.ld39.audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine for the audio system.
 * 
 * This object is used for loading and handling an audio thread throughout
 * the whole game.
 *
 */
public class SoundEngine {
	
	
	/**
	 * Concurrent map so entries can be removed while iterating in update() without
	 * ConcurrentModificationException.
	 */
	private volatile Map<Integer, AudioThread> currentAudio = new ConcurrentHashMap<Integer, AudioThread>(new HashMap<Integer, AudioThread>());
	private volatile ArrayList<Instruction> currentInstructions = new ArrayList<Instruction>();
	
	/**
	 * Automatically removes dead audio threads, after checking their alive status,
	 * and updates the instructions.
	 * 
	 * @param delta The time that the last frame took to calculate. This ensures that the thread
	 * will run at a constant speed.
	 */
	public void update(double delta){
		// Auto-delete audio that has ended.
		for (Iterator<Map.Entry<Integer, AudioThread>> audioThreads = currentAudio.entrySet().iterator();audioThreads.hasNext();) {
			Map.Entry<Integer, AudioThread> entry = audioThreads.next();
			try{
				if(!entry.getValue().getLinkedThread().isAlive()){
					// Removes by key on the concurrent map; the iterator stays valid.
					currentAudio.remove(entry.getKey());
				}
			}
			catch(Exception e){
				System.err.println("IllegalMonitorStateException!: "+e.getMessage());
			}
	             
	    }
		// Update instructions. A copy is walked, because an instruction that ends removes itself
		// and may kill others; those killed earlier in this frame are skipped.
		for(Instruction instruction : new ArrayList<Instruction>(currentInstructions)){
			if(!currentInstructions.contains(instruction))
				continue;
			try{
				instruction.update(delta);
			}
			catch(Exception e){
				System.err.println("Instruction update sequense encountered error: "+e.getMessage());
				currentInstructions.remove(instruction);
			}
		}
	}
	
	/**
	 * Plays the wanted sound with a newly generated id and adds the given instructions.
	 * 
	 * @param name The name of the sound to play.
	 * @param volume The volume (from 0.0f to 1.0f) of the sound when starting.
	 * @param instructionsToAdd The instructions to add to the engine.
	 * @return The id of the sound to manipulate it using the other methods.
	 * @throws FileNotFoundException
	 * @throws AudioThread.MissingInputStreamException
	 */
	public synchronized int playSound(String name, float volume, Instruction... instructionsToAdd) throws FileNotFoundException, AudioThread.MissingInputStreamException{
		// Reuses the lowest free id, so ids of ended sounds are handed out again.
		final int id = getNextID();
		playSound(name, volume, id);
		for(Instruction i : instructionsToAdd){
			currentInstructions.add(i);
		}
		return id;
	}

	/**
	 * Plays the wanted sound with a user specified id.
	 * 
	 * This method is protected because this can cause multiple sounds to be
	 * merged with the same id if <b>set carelessly</b>.
	 * 
	 * @param name The name of the sound to play.
	 * @param volume The volume (from 0.0f to 1.0f) of the sound when starting.
	 * @param id The specified id of the sound.
	 * @throws FileNotFoundException
	 * @throws AudioThread.MissingInputStreamException
	 */
	protected synchronized void playSound(String name, float volume, int id) throws FileNotFoundException, AudioThread.MissingInputStreamException{
		File source = new File("audio/"+name);
		AudioThread player = new AudioThread(new FileInputStream(source), this, name);
		Thread capsule = new Thread(player);
		// The thread starts before the entry is put into the map, so the map lags the playing
		// sound briefly.
		capsule.start();
		player.changeVolume(volume);
		// An existing entry with the same id is replaced, not merged.
		getCurrentAudio().put(id, player);
		player.setId(id);
	}
	
	
	/**
	 * Gets a list with all the audio instructions of the wanted id.
	 * 
	 * @param id The id of the wanted audio.
	 * @return A list with all linked wanted instructions. 
	 */
	public synchronized ArrayList<Instruction> getInstructionsFor(int id){
		ArrayList<Instruction> instructions = new ArrayList<Instruction>();
		for(Instruction i : currentInstructions){
			if(i.linkedAudioThread == id){
				instructions.add(i);
			}
		}
		return instructions;
	}
	
	/**
	 * Gets a list with all the audio instructions of the wanted audio.
	 * 
	 * @param audioThread The wanted audio thread.
	 * @return A list with all linked wanted instructions. 
	 */
	public synchronized ArrayList<Instruction> getInstructionsFor(AudioThread audioThread){
		return getInstructionsFor(audioThread.getId());
	}
	
	/**
	 * Gets a valid new ID. The ID must <b>not</b> exist as a key in the currentAudio map.
	 * @return A valid ID to be used.
	 */
	private int getNextID(){
		// Linear scan from 0; returns the smallest id not present.
		int i = 0;
		while(getCurrentAudio().containsKey(i)){
			i++;
		}
		return i;
	}
	
	/**
	 * Immediately kills the audio with the wanted id by turning its volume to 0.
	 * The id must exist or else a NullPointerException will occur.
	 * @param id The id of the wanted audio.
	 */
	public synchronized void killAudio(int id){
		AudioThread audioThread = currentAudio.get(id);
		// Volume is set to 0 first so the sound goes silent even if kill() takes effect later.
		audioThread.changeVolume(0);
		audioThread.kill();
		// A copy of the matching list is iterated, so instructions can remove themselves from the
		// engine list safely.
		for(Instruction i : getInstructionsFor(id)){
			i.kill();
		}
	}
	
	/**
	 * Gets the wanted audio thread using a sound ID.
	 * 
	 * @param id The id of the wanted audio thread.
	 * @return The wanted audio. Null if the thread does not exist or if the thread has ended.
	 */
	public synchronized AudioThread getAudio(int id){
		return currentAudio.get(id);
	}
	
	/**
	 * @return The current linked ID to AudioThread HashMap.
	 */
	public Map<Integer, AudioThread> getCurrentAudio() {
		return currentAudio;
	}

	/**
	 * Sets the current ID to AudioThread HashMap.
	 * @param currentAudio The HashMap to set the ID to AudioThread HashMap to.
	 */
	public void setCurrentAudio(Map<Integer, AudioThread> currentAudio) {
		this.currentAudio = currentAudio;
	}

	/**
	 * @return The current instructions list.
	 */
	public ArrayList<Instruction> getCurrentInstructions() {
		return currentInstructions;
	}

	/**
	 * Sets the current instructions list.
	 * @param currentInstructions The new instructions list to change to.
	 */
	public void setCurrentInstructions(ArrayList<Instruction> currentInstructions) {
		this.currentInstructions = currentInstructions;
	}
}
