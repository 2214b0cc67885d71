package org.evvatix.lib;

import java.io.File;
import java.io.PrintStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * A class with many useful methods and some global variables.
 *
 */
@Version(value = -39, date = "LudumDare39Build-1.0@2017-07-29")
public class Core{

	/**
	 * The version of the library.
	 */
	public static final double LIBRARY_VERSION;

	public static final String
		MESSAGE_INFO			= "[Info]",
		MESSAGE_WARNING			= "<Warning>",
		MESSAGE_ERROR			= "<<Error>>",
		MESSAGE_NOTIFICATION	= "*Note*",
		OS_WINDOWS				= "win", // for Windows
		OS_MACOSX				= "mac", // for Apple macOS
		OS_LINUX_1				= "nix", // for *nix
		OS_LINUX_2				= "nux", // for *nux
		OS_LINUX_3				= "aux", // for *aux
		OS_SOLARIS				= "sunos", // for Solaris
		OS_NAME					= System.getProperty("os.name").toLowerCase(); // for compact os access

	private static boolean printTime = true;
	private static float glVersion = Float.NaN, glslVersion = Float.NaN;
	public static PrintStream out = System.out;
	public static PrintStream err = System.err;
	private static ArrayList<String> methodsPrint = new ArrayList<String>();

	private static String[] glExtensions = null;
	private static final HashMap<Integer, Integer> glIntegers = new HashMap<Integer, Integer>();

	static{
		float v = -1;
		for (Annotation a : Core.class.getAnnotations()){
			if (Version.class.isAssignableFrom(a.annotationType())){
				// The annotation's value is cast to float before being stored in the double, so
				// LIBRARY_VERSION keeps only float precision; it stays -1 if no Version annotation
				// is found.
				v = (float)((Version)a).value();
				break;
			}
		}
		LIBRARY_VERSION = v;
		methodsPrint.add(MESSAGE_ERROR);
		methodsPrint.add(MESSAGE_WARNING);
		methodsPrint.add(MESSAGE_NOTIFICATION);
		methodsPrint.add(MESSAGE_INFO);
	}

	/**
	 * Adds a path to the java library path. This is useful for loading native libraries.
	 * @param pathToAdd Path to add.
	 * @throws NoSuchFieldException
	 * @throws SecurityException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static final void addLibraryPath(String pathToAdd)throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException{
		// Reads the class loader's cached native search paths directly, because changing the
		// java.library.path property after startup does not update this cached array.
		Field usrPathsField = ClassLoader.class.getDeclaredField("usr_paths");
		usrPathsField.setAccessible(true);
		String[] paths = (String[])usrPathsField.get(null);
		for (String path : paths){
			if (path.equals(pathToAdd)){
				return;
			}
		}
		// Appends one slot and copies the old entries in order, so the new path is searched last;
		// a path already present returns early, so repeated calls add it only once.
		String[] newPaths = Arrays.copyOf(paths, paths.length + 1);
		newPaths[newPaths.length - 1] = pathToAdd;
		usrPathsField.set(null, newPaths);
	}

	/**
	 * Compares the current system os with {@code os}.
	 * @param os OS to compare.
	 * @return {@code true} if the system os name contains {@code os}, {@code false} if not.
	 */
	public static final boolean isOS(String os){
		if (OS_NAME.indexOf(os) >= 0){
			return true;
		}
		return false;
	}

	/**
	 * Returns if the library version is at least the given version.
	 * @param large Large number. Set to {@code -1} to ignore.
	 * @param min Decimal number. Set to {@code -1} to ignore.
	 * @return Result.
	 */
	public static final boolean checkLibraryVersion(int large, float min){
		boolean out = false;
		for (Annotation a : Core.class.getAnnotations()){
			if (Version.class.isAssignableFrom(a.annotationType())){
				Version v = (Version)a;
				// Only the integer parts are compared for equality, and the fractional parts are
				// compared on their own, so a version of 2.3 passes for min 1.1 only when large is
				// -1.
				if ((large == -1) || ((int)v.value() == large)){
					if (min == -1){
						out = true;
					} else if (v.value() - (int)v.value() >= min-(int)min){
						out = true;
					}
				}
				break;
			}
		}
		return out;
	}

	/**
	 * Returns the OpenGL version.
	 */
	public static final float glVersion(){
		if (Float.isNaN(glVersion)){
			try{
				// Only the first three characters are parsed, so "4.6.0 NVIDIA" gives 4.6; a
				// two-digit minor such as "4.10" would come out as 4.1. Any failure leaves the
				// value NaN, so the next call queries again.
				glVersion = Float.parseFloat(GL11.glGetString(GL11.GL_VERSION).substring(0, 3));
			} catch (Exception e){
				e.printStackTrace(getErr());
			}
		}
		return glVersion;
	}

	/**
	 * Returns the OpenGL Shader Language version. <b>Note: </b>In some versions of OpenGL (e.g. 2.0-), Shader Language may not be supported.
	 */
	public static final float glslVersion(){
		if (Float.isNaN(glslVersion)){
			try{
				// The GLSL string is cut the same way, so "4.60 NVIDIA" gives 4.6; glGetString
				// returns null without shader support, and the resulting exception leaves the
				// value NaN.
				glslVersion = Float.parseFloat(GL11.glGetString(GL20.GL_SHADING_LANGUAGE_VERSION).substring(0, 3));
			} catch (Exception e){
				e.printStackTrace(getErr());
			}
		}
		return glslVersion;
	}

	/**
	 * Uses <i>getProperty("user.name")</i> to get the main My Games folder. Useful for creating directories for saved data.
	 */
	public static final String getMyGamesPath(){
		// Both Windows and macOS get the same path under /Users; every other OS gets the root.
		if (isOS(OS_WINDOWS)){
			return "/Users/"+System.getProperty("user.name")+"/Documents/My Games";
		} else if (isOS(OS_MACOSX)){
			return "/Users/"+System.getProperty("user.name")+"/Documents/My Games";
		}
		return "/";
	}

	/**
	 * Uses <i>getProperty("user.name")</i> to get the main Appdata folder. Only supported on <i>Windows</i> and <i>MacOS</i>.
	 */
	public static final String getAppdataPath(){
		if (isOS(OS_WINDOWS)){
			return "/Users/"+System.getProperty("user.name")+"/AppData/Roaming";
		} else if (isOS(OS_MACOSX)){
			return "/Users/"+System.getProperty("user.name")+"/Library/Application Support";
		}
		return "/";
	}

	/**
	 * Returns basic system information.
	 */
	public static final String getInf(){
		return "JRE version: "+System.getProperty("java.version")+"\n"+
				"Java vendor: "+System.getProperty("java.vendor")+"\n"+
				"OS inf: "+System.getProperty("os.name")+"\n"+
				"OS version: "+System.getProperty("os.version")+"\n"+
				"OS architecture: "+System.getProperty("os.arch");
	}

	/**
	 * Returns advanced system information.
	 */
	public static final String getAdvancedInf(){
		String s = "";
		s += "JRE version: "+System.getProperty("java.version")+"\n";
		s += "Java vendor: "+System.getProperty("java.vendor")+"\n";
		s += "OS inf: "+System.getProperty("os.name")+"\n";
		s += "OS version: "+System.getProperty("os.version")+"\n";
		s += "OS architecture: "+System.getProperty("os.arch")+"\n";
		try{
			s += "GPU vendor: "+GL11.glGetString(GL11.GL_VENDOR)+"\n";
			s += "GPU name: "+GL11.glGetString(GL11.GL_RENDERER)+"\n";
			s += "GL version: "+GL11.glGetString(GL11.GL_VERSION)+"\n";
		} catch (Exception e){ e.printStackTrace(err); }
		try{ s += "GLSL version: "+GL11.glGetString(GL20.GL_SHADING_LANGUAGE_VERSION); } catch (Exception e){ e.printStackTrace(err); }
		return s;
	}

	/**
	 * Returns the <b>out</b> PrintStream. The default is <i>System.out</i>.
	 */
	public static final PrintStream getOut(){
		return out;
	}

	/**
	 * Returns the <b>err</b> PrintStream. The default is <i>System.err</i>.
	 */
	public static final PrintStream getErr(){
		return err;
	}

	/**
	 * Returns all OpenGL extensions.
	 * @see {@link Core#loadGLExtensions()}
	 */
	public static final String[] glExtensions(){
		if (glExtensions == null){
			// Any failure leaves the array null, so this returns null and tries again on the next
			// call.
			try{ loadGLExtensions(); } catch (Exception e){ e.printStackTrace(getErr()); }
		}
		return glExtensions;
	}

	/**
	 * Returns an integer from the glGetInteger method. The integers need to be loaded before (see {@link Core#loadGLIntegers()})
	 * @param key Key of the integer. An example: <i>GL11.GL_MAX_TEXTURE_SIZE</i>.
	 * @see {@link Core#loadGLIntegers()}
	 */
	public static final int glGetInteger(int key){
		// This unboxes the map value, so a key that was never loaded throws a NullPointerException
		// instead of returning 0.
		return glIntegers.get(key);
	}

	/** Sets the <b>out</b> PrintStream. */
	public static final void setOut(PrintStream stream){
		out = stream;
	}

	/** Sets the <b>err</b> PrintStream. */
	public static final void setErr(PrintStream stream){
		err = stream;
	}

	/**
	 * Prints time at <b>println</b>.
	 * @param enabled Time printing enabled.
	 */
	public static final void printTime(boolean enabled){
		printTime = enabled;
	}

	/**
	 * Sets the message types for which the calling method is printed. Passing {@code null} clears them. The default printed message types are:
	 * <br>&nbsp;&nbsp;
	 * - MESSAGE_ERROR
	 * <br>&nbsp;&nbsp;- MESSAGE_WARNING
	 * <br>&nbsp;&nbsp;- MESSAGE_NOTIFICATION
	 * <br>&nbsp;&nbsp;- MESSAGE_INFO
	 */
	public static final void printMethods(String... types){
		if (types != null){
			// The new types replace the old list; passing no arguments also clears it, just like
			// passing null.
			methodsPrint.clear();
			for (String s : types){
				methodsPrint.add(s);
			}
		} else{
			methodsPrint.clear();
		}
	}

	/** Sets the native library path for lwjgl. */
	public static final void setLwjglLibPath(String path){
		// The path is made absolute so that LWJGL gets the same location whatever the working
		// directory is later.
		System.setProperty("org.lwjgl.librarypath", new File(path).getAbsolutePath());
	}

	/** Prints message to <b>out</b> PrintStream. Types: INFO */
	public static final void println(String message){
		println(message, MESSAGE_INFO, Thread.currentThread().getStackTrace());
	}

	/**
	 * Prints message to <b>out</b> PrintStream.
	 * @param message Message string.
	 * @param messageType Message type. Can be {@code MESSAGE_INFO}, {@code MESSAGE_WARNING}, {@code MESSAGE_ERROR}, or a custom similar to these.
	 */
	public static final void println(String message, String messageType){
		println(message, messageType, Thread.currentThread().getStackTrace());
	}

	/** Prints message to <b>out</b> PrintStream, or to <b>err</b> for errors. */
	private static final void println(String message, String messageType, StackTraceElement[] trace){
		// When both streams are null the message is dropped; when only one is null, the other
		// stream is used as a fallback.
		if (((out == null) && (err == null))){
			return;
		}
		if (trace == null){
			trace = Thread.currentThread().getStackTrace();
		}
		String ms;
		// The timestamp is added when time printing is on.
		if (printTime){ // Java 8 and later (LocalDateTime)
			ms = "["+LocalDateTime.now().toString().split("T")[1]+"] "
					+messageType+" ["+Thread.currentThread().getName()
					+(methodsPrint.contains(messageType) ? " : "+trace[trace.length > 2 ? 2 : 0] : "")+"] "
					+message;
		} else {
			ms = messageType+" ["+Thread.currentThread().getName()
					+(methodsPrint.contains(messageType) ? " : "+trace[trace.length > 2 ? 2 : 0] : "")+"] "
					+message;
		}
		// This compares references, so only the MESSAGE_ERROR constant itself goes to err; an
		// equal string built elsewhere goes to out.
		if (messageType == MESSAGE_ERROR){
			if (err != null){
				err.println(ms);
			} else if (out != null){
				out.println(ms);
			}
		} else {
			if (out != null){
				out.println(ms);
			} else if (err != null){
				err.println(ms);
			}
		}
	}

	/** Loads OpenGL extensions. Accessed by <b>Core.glExtensions()</b>. */
	public static final void loadGLExtensions(){
		String ext = GL11.glGetString(GL11.GL_EXTENSIONS);
		// Throws a NullPointerException if there is no GL context or if the core profile returns
		// null for this query.
		glExtensions = ext.split(" ");
	}

	/** Loads a list of important integers. These integers are queried with the <b>Core.glGetInteger(int key)</b> method. */
	public static final void loadGLIntegers(){
		// The version values are cached first so they are available along with the integers; this
		// needs a current GL context.
		glVersion();
		glslVersion();
		glIntegers.put(GL11.GL_MAX_TEXTURE_SIZE, GL11.glGetInteger(GL11.GL_MAX_TEXTURE_SIZE));
		glIntegers.put(GL12.GL_MAX_3D_TEXTURE_SIZE, GL11.glGetInteger(GL12.GL_MAX_3D_TEXTURE_SIZE));
		glIntegers.put(GL13.GL_MAX_CUBE_MAP_TEXTURE_SIZE, GL11.glGetInteger(GL13.GL_MAX_CUBE_MAP_TEXTURE_SIZE));
		glIntegers.put(GL20.GL_MAX_TEXTURE_IMAGE_UNITS, GL11.glGetInteger(GL20.GL_MAX_TEXTURE_IMAGE_UNITS));
		glIntegers.put(GL20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS, GL11.glGetInteger(GL20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS));
		glIntegers.put(GL20.GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS, GL11.glGetInteger(GL20.GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS));
		glIntegers.put(GL20.GL_MAX_VERTEX_ATTRIBS, GL11.glGetInteger(GL20.GL_MAX_VERTEX_ATTRIBS));
		glIntegers.put(GL20.GL_MAX_VERTEX_UNIFORM_COMPONENTS, GL11.glGetInteger(GL20.GL_MAX_VERTEX_UNIFORM_COMPONENTS));
		glIntegers.put(GL30.GL_MAX_ARRAY_TEXTURE_LAYERS, GL11.glGetInteger(GL30.GL_MAX_ARRAY_TEXTURE_LAYERS));
	}

}
