package org.evvatix.lib;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.evvatix.lib.vecmath.alpha.Vec2;
import org.evvatix.lib.vecmath.alpha.VecMath;

/**
 * The class that has a few functions useful to us.
 *
 */
public class Func {

	/**
	 * Shared scratch buffers reused by every conversion call, so none of these methods are safe to
	 * call from several threads at once.
	 */
	private static final ByteBuffer convertBuffer = ByteBuffer.allocate(8);
	/**
	 * Same 8-byte scratch space as convertBuffer but read and written in little-endian order.
	 */
	private static final ByteBuffer convertBufferLE = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);

	/**
	 * Converts a byte array to a {@link Short}.
	 * @param data The data to be converted.
	 * @return A {@link Short}.
	 */
	public static final short getShort(byte[] data) {
		// Input longer than 8 bytes overflows the buffer; fewer than 2 bytes leaves stale bytes
		// from an earlier call in the result.
		return convertBuffer.clear().put(data).position(0).getShort();
	}

	/**
	 * Converts a byte array to a {@link Integer}.
	 * @param data The data to be converted.
	 * @return A {@link Integer}.
	 */
	public static final int getInt(byte[] data) {
		// Reads the first 4 bytes big-endian, e.g. {0,0,1,0} gives 256.
		return convertBuffer.clear().put(data).position(0).getInt();
	}

	/**
	 * Converts a byte array to a {@link Float}.
	 * @param data The data to be converted.
	 * @return A {@link Float}.
	 */
	public static final float getFloat(byte[] data) {
		return convertBuffer.clear().put(data).position(0).getFloat();
	}

	/**
	 * Converts a byte array to a {@link Double}.
	 * @param data The data to be converted.
	 * @return A {@link Double}.
	 */
	public static final double getDouble(byte[] data) {
		return convertBuffer.clear().put(data).position(0).getDouble();
	}

	/**
	 * Converts a byte array to a {@link Short}.
	 * <br>Uses little endian.
	 * @param data The data to be converted.
	 * @return A {@link Short}.
	 */
	public static final short getShortLE(byte[] data) {
		// Reads the first 2 bytes little-endian, e.g. {1,0} gives 1 where getShort would give 256.
		return convertBufferLE.clear().put(data).position(0).getShort();
	}

	/**
	 * Converts a byte array to a {@link Integer}.
	 * <br>Uses little endian.
	 * @param data The data to be converted.
	 * @return A {@link Integer}.
	 */
	public static final int getIntLE(byte[] data) {
		return convertBufferLE.clear().put(data).position(0).getInt();
	}

	/**
	 * Converts a byte array to a {@link Float}.
	 * <br>Uses little endian.
	 * @param data The data to be converted.
	 * @return A {@link Float}.
	 */
	public static final float getFloatLE(byte[] data) {
		return convertBufferLE.clear().put(data).position(0).getFloat();
	}

	/**
	 * Converts a byte array to a {@link Double}.
	 * <br>Uses little endian.
	 * @param data The data to be converted.
	 * @return A {@link Double}.
	 */
	public static final double getDoubleLE(byte[] data) {
		return convertBufferLE.clear().put(data).position(0).getDouble();
	}

	/**
	 * Clamps a given value.
	 * @param value The given value.
	 * @param min The min.
	 * @param max The max.
	 * @return Given value if in range, otherwise min or max.
	 */
	public static final short clamp(short value, short min, short max) {
		// The max test comes first, so if min is greater than max the result is max.
		return value >= max ? max : (value < min ? min : value);
	}

	/**
	 * Clamps a given value.
	 * @param value The given value.
	 * @param min The min.
	 * @param max The max.
	 * @return Given value if in range, otherwise min or max.
	 */
	public static final int clamp(int value, int min, int max) {
		return value >= max ? max : (value < min ? min : value);
	}

	/**
	 * Clamps a given value.
	 * @param value The given value.
	 * @param min The min.
	 * @param max The max.
	 * @return Given value if in range, otherwise min or max.
	 */
	public static final float clamp(float value, float min, float max) {
		return value >= max ? max : (value < min ? min : value);
	}

	/**
	 * Clamps a given value.
	 * @param value The given value.
	 * @param min The min.
	 * @param max The max.
	 * @return Given value if in range, otherwise min or max.
	 */
	public static final double clamp(double value, double min, double max) {
		return value >= max ? max : (value < min ? min : value);
	}

	/**
	 * Converts a x input to a wave y output.
	 * @param t Time.
	 * @param waveLength Wave length.
	 * @param pos Current position.
	 * @param dir Direction.
	 * @return The wave value (in the cosine pattern).
	 */
	public static final float wave(float t, float waveLength, Vec2 pos, Vec2 dir) {
		// The phase is the projection of pos onto dir scaled by waveLength, minus t; a zero
		// waveLength gives an infinite or NaN phase.
		return (float) Math.cos((VecMath.dot(pos, dir).value() / waveLength) - t);
	}

	/**
	 * Converts a x input to a wave y output.
	 * @param t Time.
	 * @param waveLength Wave length.
	 * @param pos Current position.
	 * @param dir Direction.
	 * @return The wave value (in the cosine pattern).
	 */
	public static final double wave(double t, double waveLength, Vec2 pos, Vec2 dir) {
		return Math.cos((VecMath.dot(pos, dir).value() / waveLength) - t);
	}

	/**
	 * Converts a {@link Short} to a byte array.
	 * @param value The data to be converted.
	 * @return A byte array.
	 */
	public static final byte[] toBytes(short value) {
		byte[] output = new byte[2];
		convertBuffer.position(0).putShort(value).position(0).get(output);
		return output;
	}

	/**
	 * Converts a {@link Integer} to a byte array.
	 * @param value The data to be converted.
	 * @return A byte array.
	 */
	public static final byte[] toBytes(int value) {
		byte[] output = new byte[4];
		convertBuffer.position(0).putInt(value).position(0).get(output);
		return output;
	}

	/**
	 * Converts a {@link Float} to a byte array.
	 * @param value The data to be converted.
	 * @return A byte array.
	 */
	public static final byte[] toBytes(float value) {
		byte[] output = new byte[4];
		convertBuffer.position(0).putFloat(value).position(0).get(output);
		return output;
	}

	/**
	 * Converts a {@link Double} to a byte array.
	 * @param value The data to be converted.
	 * @return A byte array.
	 */
	public static final byte[] toBytes(double value) {
		byte[] output = new byte[8];
		convertBuffer.clear().putDouble(value).position(0).get(output);
		return output;
	}

	/**
	 * Converts the {@link ArrayList} to a byte array.
	 * @param data The list.
	 * @return A byte array.
	 */
	public static final byte[] toArray(ArrayList<Byte> data) {
		byte[] output = new byte[data.size()];
		for (int i = 0;i < data.size();i++) {
			// A null element throws NullPointerException during unboxing.
			output[i] = data.get(i).byteValue();
		}
		return output;
	}

	/**
	 * Merges two byte arrays together as a new one.
	 * @param first The first array.
	 * @param second The second array.
	 * @return A new array that merges both with the first and second.
	 */
	public static final byte[] merge(byte[] first, byte[] second) {
		byte[] output = new byte[first.length+second.length];
		System.arraycopy(first, 0, output, 0, first.length);
		System.arraycopy(second, 0, output, first.length, second.length);
		return output;
	}

	/**
	 * Merges byte arrays together as a new one.
	 * @param args All the arrays.
	 * @return A new array that merges all arrays.
	 */
	public static final byte[] merge(byte[]...args) {
		int len = 0;
		for (byte[] array : args) {
			// Sums lengths first so the output is allocated once; an int sum above the array limit
			// fails at allocation.
			len += array.length;
		}
		byte[] output = new byte[len];
		int lenMrk = 0;
		for (byte[] array : args) {
			System.arraycopy(array, 0, output, lenMrk, array.length);
			lenMrk += array.length;
		}
		return output;
	}

	/**
	 * Merges two int arrays together as a new one.
	 * @param first The first array.
	 * @param second The second array.
	 * @return A new array that merges both with the first and second.
	 */
	public static final int[] merge(int[] first, int[] second) {
		int[] output = new int[first.length+second.length];
		System.arraycopy(first, 0, output, 0, first.length);
		System.arraycopy(second, 0, output, first.length, second.length);
		return output;
	}

	/**
	 * Merges int arrays together as a new one.
	 * @param args All the arrays.
	 * @return A new array that merges all arrays.
	 */
	public static final int[] merge(int[]...args) {
		int len = 0;
		for (int[] array : args) {
			len += array.length;
		}
		int[] output = new int[len];
		int lenMrk = 0;
		for (int[] array : args) {
			System.arraycopy(array, 0, output, lenMrk, array.length);
			lenMrk += array.length;
		}
		return output;
	}

	/**
	 * Merges two float arrays together as a new one.
	 * @param first The first array.
	 * @param second The second array.
	 * @return A new array that merges both with the first and second.
	 */
	public static final float[] merge(float[] first, float[] second) {
		float[] output = new float[first.length+second.length];
		System.arraycopy(first, 0, output, 0, first.length);
		System.arraycopy(second, 0, output, first.length, second.length);
		return output;
	}

	/**
	 * Merges float arrays together as a new one.
	 * @param args All the arrays.
	 * @return A new array that merges all arrays.
	 */
	public static final float[] merge(float[]...args) {
		int len = 0;
		for (float[] array : args) {
			len += array.length;
		}
		float[] output = new float[len];
		int lenMrk = 0;
		for (float[] array : args) {
			System.arraycopy(array, 0, output, lenMrk, array.length);
			lenMrk += array.length;
		}
		return output;
	}

	/**
	 * Merges two double arrays together as a new one.
	 * @param first The first array.
	 * @param second The second array.
	 * @return A new array that merges both with the first and second.
	 */
	public static final double[] merge(double[] first, double[] second) {
		double[] output = new double[first.length+second.length];
		System.arraycopy(first, 0, output, 0, first.length);
		System.arraycopy(second, 0, output, first.length, second.length);
		return output;
	}

	/**
	 * Merges double arrays together as a new one.
	 * @param args All the arrays.
	 * @return A new array that merges all arrays.
	 */
	public static final double[] merge(double[]...args) {
		int len = 0;
		for (double[] array : args) {
			len += array.length;
		}
		double[] output = new double[len];
		int lenMrk = 0;
		for (double[] array : args) {
			System.arraycopy(array, 0, output, lenMrk, array.length);
			lenMrk += array.length;
		}
		return output;
	}

	/**
	 * Merges two object arrays together as a new one.
	 * @param first The first array.
	 * @param second The second array.
	 * @return A new array that merges both with the first and second.
	 */
	public static final Object[] merge(Object[] first, Object[] second) {
		Object[] output = new Object[first.length+second.length];
		System.arraycopy(first, 0, output, 0, first.length);
		System.arraycopy(second, 0, output, first.length, second.length);
		return output;
	}

	/**
	 * Merges object arrays together as a new one.
	 * @param args All the arrays.
	 * @return A new array that merges all arrays.
	 */
	public static final Object[] merge(Object[]...args) {
		int len = 0;
		for (Object[] array : args) {
			len += array.length;
		}
		Object[] output = new Object[len];
		int lenMrk = 0;
		for (Object[] array : args) {
			System.arraycopy(array, 0, output, lenMrk, array.length);
			lenMrk += array.length;
		}
		return output;
	}

	/**
	 * Slices a given array from its start to its
	 * end index.
	 * @param startIndex The start index.
	 * @param endIndex The end index.
	 * @param data The given array.
	 * @return A new sliced array of the given array.
	 */
	public static final byte[] subArray(int startIndex, int endIndex, byte[] data) {
		// Copies startIndex inclusive to endIndex exclusive; endIndex below startIndex throws at
		// allocation.
		byte[] output = new byte[endIndex-startIndex];
		System.arraycopy(data, startIndex, output, 0, endIndex-startIndex);
		return output;
	}

	/**
	 * Slices a given array from its start to its
	 * end index.
	 * @param startIndex The start index.
	 * @param endIndex The end index.
	 * @param data The given array.
	 * @return A new sliced array of the given array.
	 */
	public static final int[] subArray(int startIndex, int endIndex, int[] data) {
		int[] output = new int[endIndex-startIndex];
		System.arraycopy(data, startIndex, output, 0, endIndex-startIndex);
		return output;
	}

	/**
	 * Slices a given array from its start to its
	 * end index.
	 * @param startIndex The start index.
	 * @param endIndex The end index.
	 * @param data The given array.
	 * @return A new sliced array of the given array.
	 */
	public static final float[] subArray(int startIndex, int endIndex, float[] data) {
		float[] output = new float[endIndex-startIndex];
		System.arraycopy(data, startIndex, output, 0, endIndex-startIndex);
		return output;
	}

	/**
	 * Slices a given array from its start to its
	 * end index.
	 * @param startIndex The start index.
	 * @param endIndex The end index.
	 * @param data The given array.
	 * @return A new sliced array of the given array.
	 */
	public static final double[] subArray(int startIndex, int endIndex, double[] data) {
		double[] output = new double[endIndex-startIndex];
		System.arraycopy(data, startIndex, output, 0, endIndex-startIndex);
		return output;
	}

	/**
	 * Slices a given array from its start to its
	 * end index.
	 * @param startIndex The start index.
	 * @param endIndex The end index.
	 * @param data The given array.
	 * @return A new sliced array of the given array.
	 */
	public static final Object[] subArray(int startIndex, int endIndex, Object[] data) {
		Object[] output = new Object[endIndex-startIndex];
		System.arraycopy(data, startIndex, output, 0, endIndex-startIndex);
		return output;
	}

	/**
	 * Converts from a byte array to {@link ArrayList}.
	 * @param data The given array.
	 * @return The converted {@link ArrayList}.
	 */
	public static final ArrayList<Byte> toList(byte[] data) {
		ArrayList<Byte> output = new ArrayList<Byte>();
		for (byte b : data) {
			output.add(b);
		}
		return output;
	}

	/**
	 * Compresses an array of data using a simple run-length algorithm.
	 * @param data The data to be compressed.
	 * @return A newly compressed array.
	 */
	public static final ArrayList<Byte> compress(ArrayList<Byte> data) {
		// Output is pairs of (count, value), where count is stored as run length minus 128 so that
		// 1 to 255 fit in a signed byte.
		ArrayList<Byte> output = new ArrayList<Byte>();
		for (int i = 0;i < data.size();i++) {
			Byte current = null;
			// Starts at -128 so that a run of one stores -127 and a run of 255 stores 127.
			Byte amount = -128;
			for (int c = 0;c < 255 && i < data.size();c++) {
				// Compares Byte references; this matches equal values only because Byte.valueOf
				// caches every byte value.
				if (data.get(i) == current) {
					amount++;
					i++;
				} else {
					if (current != null) {
						break;
					}
					current = data.get(i);
					amount++;
					i++;
				}
			}
			// i is on the first unread byte; stepping back lets the outer loop increment land on it.
			i--;
			if (current != null) {
				output.add(amount);
				output.add(current);
			}
		}
		return output;
	}

	/**
	 * Decompresses an array of data using a simple run-length algorithm.
	 * @param data The data to be decompressed.
	 * @return A newly decompressed array.
	 */
	public static final ArrayList<Byte> decompress(ArrayList<Byte> data) {
		ArrayList<Byte> output = new ArrayList<Byte>();
		for (int i = 0;i < data.size();i+=2) {
			Byte amount = data.get(i);
			Byte value = data.get(i+1);
			// Turns the stored count back into a run length, e.g. -127 gives 1 and 127 gives 255.
			for (int c = 0;c < amount+128;c++) {
				output.add(value);
			}
		}
		return output;
	}

	/**
	 * Compresses an array of data using a {@link Deflater}.
	 * @param src The source data.
	 * @return The compressed data.
	 */
	public static final byte[] compress(byte[] src) {
		Deflater def = new Deflater();
		def.setInput(src);
		// The source length is only an initial capacity hint; the stream grows as needed.
		ByteArrayOutputStream bypass = new ByteArrayOutputStream(src.length);
		// finish must be called before the loop or finished never becomes true.
		def.finish();
		byte[] buffer = new byte[1024];
		while (!def.finished()) {
			int count = def.deflate(buffer);
			bypass.write(buffer, 0, count);
		}
		def.end();
		return bypass.toByteArray();
	}

	/**
	 * Decompresses an array of data using an {@link Inflater}.
	 * @param src The source data.
	 * @return The decompressed data.
	 */
	public static final byte[] decompress(byte[] src) throws DataFormatException {
		Inflater inf = new Inflater();
		inf.setInput(src);
		ByteArrayOutputStream bypass = new ByteArrayOutputStream(src.length);
		byte[] buffer = new byte[1024];
		try {
			while (!inf.finished()) {
				int count = inf.inflate(buffer);
				// Input that is truncated, or needs a preset dictionary, can never finish.
				if (count == 0 && !inf.finished() && (inf.needsInput() || inf.needsDictionary()))
					throw new DataFormatException("Incomplete deflate data");
				bypass.write(buffer, 0, count);
			}
		} finally {
			inf.end();
		}
		return bypass.toByteArray();
	}

	/**
	 * Resize the given image.
	 * @param width The width in pixels.
	 * @param height The height in pixels.
	 * @param img The image to be resized.
	 * @return The newly resized image.
	 */
	public static final RenderedImage resize(int width, int height, Image img) {
		// Returns the same object without copying when the size already matches and it is a
		// RenderedImage.
		if (width == img.getWidth(null) && height == img.getHeight(null) && RenderedImage.class.isAssignableFrom(img.getClass())) {
			return (RenderedImage) img;
		}
		// Always ARGB so transparent source pixels keep their alpha.
		BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, 0, 0, width, height, null);
		g.dispose();
		return out;
	}

	/**
	 * Tries to free the given buffer by invoking its cleaner.
	 * <br>You could use this for native buffers to release the used memory
	 * on runtime.
	 * @param buffer The buffer.
	 */
	public static final void deleteBuffer(ByteBuffer buffer) {
		try {
			// Looks up the direct buffer's cleaner reflectively; heap buffers and runtimes without
			// a public cleaner method end up in the catch blocks.
			Method cleanerMethod = buffer.getClass().getMethod("cleaner");
			cleanerMethod.setAccessible(true);
			Object cleaner = cleanerMethod.invoke(buffer);
			Method cleanMethod = cleaner.getClass().getMethod("clean");
			cleanMethod.setAccessible(true);
			// After cleaning, the buffer's memory is released and it must not be used again.
			cleanMethod.invoke(cleaner);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
