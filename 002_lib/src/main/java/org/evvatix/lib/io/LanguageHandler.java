/*
 * Registers language property files under their declared names and keeps one of them loaded as a
 * key-to-text map. LangFile reads only the name and icon keys when it is created. The full
 * translation is read from the file's stored path when that language is loaded. Observers are
 * notified after files are added and after a language loads successfully.
 */
package org.evvatix.lib.io;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Properties;
import java.util.Set;

import org.evvatix.lib.Core;

public class LanguageHandler extends Observable{
	
	public static class LangFile{
		private final String name;
		private final String path;
		private final String iconPath;
		public final String getName(){
			return name;
		}
		
		public final String getIconPath(){
			return iconPath;
		}
		public LangFile(File file){
			path = file.getAbsolutePath();
			Properties prop = new Properties();
			try(FileInputStream in = new FileInputStream(file)){
				prop.load(in);
			}catch(Exception e){
				e.printStackTrace(Core.err);
			}
			if(prop.get("langfilespecific.name")!=null){
				name = (String) prop.get("langfilespecific.name");
			}else{
				// The nanoTime suffix keeps unnamed files from replacing each other in the
				// name-keyed map.
				name = "Unnamed_language "+System.nanoTime();
			}
			if(prop.get("langfilespecific.icon")!=null){
				iconPath = (String) prop.get("langfilespecific.icon");
			}else{
				iconPath = null;
			}
		}
	}
	
	private LangFile loaded = null;
	private final HashMap<String,String> loadedTranslation = new HashMap<String,String>();
	/**
	 * Keyed by declared language name, so a later file with the same name replaces an earlier one.
	 */
	private final HashMap<String,LangFile> langFiles = new HashMap<String,LangFile>();
	
	/**
	 * THIS REFERS TO THE LOADED LANGUAGE!<br>
	 * Returns the key itself if no translation exists.
	 */
	public String translate(String key){
		String res = loadedTranslation.get(key);
		if(res==null){
			return key;
		}else{
			return res;
		}
	}
	
	public LangFile getLoadedLanguage() {
		return loaded;
	}
	
	public Set<String>listLanguages(){
		return langFiles.keySet();
	}
	
	/**
	 * Returns every distinct character used in the loaded language.
	 */
	public ArrayList<Character> getCharacters(){
		ArrayList<Character> characters = new ArrayList<Character>();
		for(String string : loadedTranslation.values()){
			for(char c : string.toCharArray()){
				// The list check keeps each character once, in order of first appearance across
				// values taken in HashMap order.
				if(!characters.contains(c)){
					characters.add(c);
				}
			}
		}
		return characters;
	}
	
	public LanguageHandler loadLanguage(String name){
		// An unknown name passes null, so the read fails inside the try below; the error is
		// printed, no language is loaded and the translation map stays empty.
		return loadLanguage(langFiles.get(name));
	}
	
	public LanguageHandler loadLanguage(LangFile lang){
		// The old translation is cleared before reading, so a failed read leaves no keys and
		// translate returns every key unchanged.
		loaded = lang;
		loadedTranslation.clear();
		try(FileInputStream in = new FileInputStream(new File(lang.path))){
			Properties prop = new Properties();
			prop.load(in);
			for(Object k : prop.keySet()){
				loadedTranslation.put((String)k, (String)prop.get(k));
			}
			// Observers are notified only when the whole file loaded without an exception.
			setChanged();
			notifyObservers();
		}catch(Exception e){
			e.printStackTrace(Core.err);
		}
		return this;
	}
	
	public LanguageHandler addFile(File file){
		LangFile lang = new LangFile(file);
		langFiles.put(lang.getName(), lang);
		setChanged();
		notifyObservers();
		return this;
	}
	
	/**
	 * Adds all files in the given directory<br>
	 * <b>This method doesn't look into sub-directories!</b>
	 * @param root
	 */
	public LanguageHandler addAllFiles(File root){
		File[] files = root.listFiles();
		for(File f : files){
			if(!f.isDirectory()){
				// Each file triggers its own notification through addFile, and one more is sent
				// after the loop.
				addFile(f);
			}
		}
		setChanged();
		notifyObservers();
		return this;
	}
}
