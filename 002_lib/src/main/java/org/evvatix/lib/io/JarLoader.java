package org.evvatix.lib.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class JarLoader extends ClassLoader{
	
	public static enum LoadMode{
		MODE_ALL,
		MODE_CLASSES_ONLY,
		MODE_NO_CLASSES;
	}
	
	private final LoadMode mode;
	private final ArrayList<ClassEntry> classBuffer = new ArrayList<ClassEntry>();
	private final HashMap<String,ZipEntry> content = new HashMap<String,ZipEntry>();
	private final HashMap<String,Class<Object>> classes = new HashMap<String,Class<Object>>();
	
	public ArrayList<Class<Object>> getClassList(){
		return new ArrayList<Class<Object>>(classes.values());
	}
	
	public HashMap<String,ZipEntry> getContent(){
		return content;
	}
	
	public HashMap<String,Class<Object>> getClassMap(){
		return classes;
	}
	
	public JarLoader(){
		this(LoadMode.MODE_ALL);
	}
	
	public JarLoader(LoadMode mode){
		super(JarLoader.class.getClassLoader());
		this.mode = mode;
	}
	
	/**
	 * Loads the Elements of the JAR, and thus tries to automatically convert individual elements into contents, if desired through {@code mode}
	 * @param jar The JAR to load
	 * @throws FileNotFoundException If the file does not exist
	 * @throws IOException If an IO error occurs
	 */
	public JarLoader load(File jar) throws FileNotFoundException, IOException{
		// The JarFile supplies entry data, and the ZipInputStream only lists the entries.
		try(JarFile f = new JarFile(jar); ZipInputStream in = new ZipInputStream(new FileInputStream(jar))){
			ZipEntry e;
			
			// Load classes and content
			while((e = in.getNextEntry())!=null){
				if(!e.isDirectory()){
					if(e.getName().endsWith(".class")&&mode!=LoadMode.MODE_NO_CLASSES)
						content.put(e.getName(), e);
					else if(!e.getName().endsWith(".class")&&mode!=LoadMode.MODE_CLASSES_ONLY)
						content.put(e.getName(),e);
				}
				if(mode!=LoadMode.MODE_NO_CLASSES&&e.getName().endsWith(".class")){
					byte[] data;
					try(InputStream s = f.getInputStream(e)){
						data = s.readAllBytes();
					}
					// The path becomes a binary name, and the ".class" ending (6 characters) is
					// removed, so a/B.class gives a.B.
					String name = e.getName().replace("/", ".").substring(0, e.getName().length()-6);
					classBuffer.add(new ClassEntry(name,data));
					data = null;
				}
			}
		}
		return this;
	}
	
	/**
	 * Starts the loader for the classes described previously
	 * @return The loader object
	 */
	public JarLoader loadClasses(){
		// Repeated passes let a class whose superclass is not yet defined succeed in a later pass.
		// A pass that defines nothing ends the loop; classes that can never be defined stay in
		// the buffer.
		boolean lock = false;
		while(!lock){
			lock = true;
			int left = classBuffer.size();
			for(int i=classBuffer.size()-1;i>=0;i--){
				boolean load = classBuffer.get(i).load(this);
				if(load==false&&lock){
					lock = false;
				}
				if(load){
					classes.put(classBuffer.get(i).name,classBuffer.get(i).object);
					classBuffer.remove(i);
				}
			}
			if(classBuffer.size() == left)
				break;
		}
		return this;
	}
	
	/**
	 * A given name may be defined only once per loader, so a second build of the same name throws.
	 */
	private Class<Object> build(String name, byte[] data){
		return (Class<Object>) defineClass(name, data, 0, data.length);
	}
	
	private static class ClassEntry{
		private boolean loaded;
		private final String name;
		private final byte[] data;
		private Class<Object> object;
		public ClassEntry(String name, byte[] data){
			this.name = name;
			this.data = data;
		}
		public boolean load(JarLoader loader){
			if(!loaded){
				try{
					object =  loader.build(name, data);
					loaded = true;
				}catch(Exception | NoClassDefFoundError e){
					// A superclass that is not defined yet fails here; a later pass retries.
					loaded = false;
				}
			}
			return loaded;
		}
	}
}
