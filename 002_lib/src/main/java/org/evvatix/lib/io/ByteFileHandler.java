package org.evvatix.lib.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.BufferUtils;
import org.evvatix.lib.Core;

public class ByteFileHandler{
	
	private boolean[] bits;
	private byte[] bytes;
	
	public boolean getStoredBit(int i){
		return bits[i];
	}
	
	public byte getStoredByte(int i){
		return bytes[i];
	}
	
	public boolean[] getStoredBits(){
		return bits;
	}
	
	public byte[] getStoredBytes(){
		return bytes;
	}
	
	/**
		<code>public boolean[] toBits(byte[] in)</code>
		
		This method returns the given bytes as bits. Every byte is split into 8 boolean values, lowest bit first.
		
		@param in byte[]<br>
		
		@return boolean[]
	*/
	public static boolean[] toBits(byte[] in){
		// Bit j of byte i lands at index i*8+j, so {0x05} gives
		// true,false,true,false,false,false,false,false; a null input throws.
		boolean[] out = new boolean[in.length * 8];
		for (int i = 0; i < in.length; i++){
			out[0 + (i * 8)] = ((in[i] >> 0) & 1) == 1;
			out[1 + (i * 8)] = ((in[i] >> 1) & 1) == 1;
			out[2 + (i * 8)] = ((in[i] >> 2) & 1) == 1;
			out[3 + (i * 8)] = ((in[i] >> 3) & 1) == 1;
			out[4 + (i * 8)] = ((in[i] >> 4) & 1) == 1;
			out[5 + (i * 8)] = ((in[i] >> 5) & 1) == 1;
			out[6 + (i * 8)] = ((in[i] >> 6) & 1) == 1;
			out[7 + (i * 8)] = ((in[i] >> 7) & 1) == 1;
		}
		return out;
	}
	
	/**
		<code>public boolean[] getBits(File input)</code>
		
		This method reads the content of a file and returns every byte as a series of bits (instead of actual bytes).
		
		@param input File<br>
		
		@return boolean[]
	*/
	public static boolean[] getBits(File input){
		// File length is cast to int, so files over 2 GB overflow the buffer size.
		return getBits(0,(int)input.length(),input);
	}
	
	/**
		<code>public boolean[] getBits(int from, int to, File input)</code>
		
		This method reads 'to' bytes of a file, starting at byte 'from', and returns every byte as a series of bits (instead of actual bytes).<br>
		If both values are 0, the whole file is read.
		
		@param from int<br>
		@param to int<br>
		@param input File<br>
		
		@return boolean[], or null if the file could not be read
	*/
	public static boolean[] getBits(int from, int to, File input){
		// A read failure is reported by readBytes and gives null.
		byte[] buffer = readBytes(from,to,input);
		if(buffer == null)
			return null;
		return toBits(buffer);
	}
	
	/**
		<code>public byte[] toBytes(boolean[] in)</code>
		
		This method return the given bits as bytes. A byte contains a multiple (8) given boolean values.<br>
		If the length of 'in' isn't a multiple of 8 bits, the returning byte[] will contain one element more than expected.
		
		@param in boolean[]<br>
		
		@return byte[]
	*/
	public static byte[] toBytes(boolean[] in){
		byte[] out;
		// A partial last byte gets one extra slot: 9 bits need 2 bytes, and the high 7 bits of the
		// last byte stay 0.
		if (in.length % 8 == 0){
			out = new byte[in.length / 8];
		}else{
			out = new byte[(in.length / 8) + 1];
		}
		for (int i = 0; i < in.length; i++){
			// Each bit position starts at 0 in a new array, so this check always passes and the
			// XOR only sets bits.
			if (((out[i / 8] >> (i % 8)) & 1) == 0){
				if (in[i]){
					out[i / 8] ^= 1 << (i % 8);
				}
			}
		}
		return out;
	}
	
	/**
		<code>public ArrayList<Float> toFloats(byte[] in)</code>
		
		This method converts the given byte array into a list of float numbers.
		
		@param in byte[]<br>
		
		@return ArrayList<Float>
	*/
	public static ArrayList<Float> toFloats(byte[] in){
		ArrayList<Float> out = new ArrayList<Float>();
		// The buffer holds exactly one float. It is filled, flipped, read and cleared for each
		// group of 4 bytes, and uses the buffer's default byte order.
		ByteBuffer bb = BufferUtils.createByteBuffer(4);
		// Trailing bytes beyond a multiple of 4 are dropped, so 10 bytes give 2 floats.
		for(int i=0;i<in.length/4;i++){
			for(int j=0;j<4;j++){
				bb.put(in[i*4 + j]);
			}
			bb.flip();
			out.add(bb.getFloat());
			bb.clear();
		}
		bb = null;
		return out;
	}
	
	
	
	
	
	
	/**
		<code>public byte[] readBytes(File in)</code>
		
		This method reads a file and returns its content as bytes.
		
		@param in File<br>
		
		@return byte[]
	*/
	public static byte[] readBytes(File in){
		// A file of length 0 takes the whole-file branch and yields an empty array.
		return readBytes(0,(int)in.length(),in);
	}
	
	/**
		<code>public byte[] readBytes(int from, int to, File input)</code>
		
		This method reads 'to' bytes of a file, starting at byte 'from', and returns them.<br>
		If both values are 0, the whole file is read.
		
		@param from int<br>
		@param to int<br>
		@param input File<br>
		
		@return byte[]
	*/
	public static byte[] readBytes(int from, int to, File input){
		// 'to' is a count of bytes, not an end index.
		int length;
		if(from==0 && to == 0){
			length = (int)input.length();
		}else{
			length = to;
		}
		byte[] buffer;
		if(from==0 && to == 0){
			buffer = new byte[(int)input.length()];
		}else{
			buffer = new byte[length];
		}
		try(InputStream in = new FileInputStream(input)){
			if(from==0 && to==0){
				in.read(buffer);
			}else{
				in.skip(from);
				in.read(buffer,0,length);
			}
			input = null;
		}catch(FileNotFoundException e){
			Core.println("The file you are trying to read doesn't seem to exist.", Core.MESSAGE_ERROR);
			return null;
		}catch(IOException e){
			Core.println("Oops. Looks like the file could not be read.", Core.MESSAGE_ERROR);
			return null;
		}
		return buffer;
	}
	
	/**
		<code>public List<List<Byte>> readBytesSplit(byte flag, File in)</code>
		
		This method reads the byte content of a file and splits it, when the given byte-flag shows up.
		
		@param in File<br>
		
		@return List<List<Byte>>, or null if the file could not be read
	*/
	public static List<List<Byte>> readBytesSplit(byte flag, File in){
		byte[] inputData = readBytes(in);
		if(inputData == null)
			return null;
		List<List<Byte>> dataList = new ArrayList<List<Byte>>();
		// There is always one more list than there are flag bytes. Flags are dropped, so a
		// leading, trailing or repeated flag gives empty lists.
		dataList.add(new ArrayList<Byte>());
		// The first pass sizes the list of lists so that the second pass can index by the running
		// flag count.
		for(int i=0;i<inputData.length;i++){
			if(inputData[i]==flag){
				dataList.add(new ArrayList<Byte>());
			}
		}
		int listNr = 0;
		for(int i=0;i<inputData.length;i++){
			if(inputData[i]==flag){
				listNr++;
			}else{
				dataList.get(listNr).add(inputData[i]);
			}
		}
		inputData = null;
		return dataList;
	}
	
	/**
		<code>public List<List<Byte>> readBytesSplit(byte flag, int from, int to, File in)</code>
		
		This method reads the byte content of a file the same way as readBytes(from, to, in) and splits it, when the given byte-flag shows up.
		
		@param from int<br>
		@param to int<br>
		@param in File<br>
		
		@return List<List<Byte>>, or null if the file could not be read
	*/
	public static List<List<Byte>> readBytesSplit(byte flag, int from, int to, File in){
		// This is the same split as the whole-file version, over the range read by readBytes(from,
		// to, in).
		byte[] inputData = readBytes(from,to,in);
		if(inputData == null)
			return null;
		List<List<Byte>> dataList = new ArrayList<List<Byte>>();
		dataList.add(new ArrayList<Byte>());
		for(int i=0;i<inputData.length;i++){
			if(inputData[i]==flag){
				dataList.add(new ArrayList<Byte>());
			}
		}
		int listNr = 0;
		for(int i=0;i<inputData.length;i++){
			if(inputData[i]==flag){
				listNr++;
			}else{
				dataList.get(listNr).add(inputData[i]);
			}
		}
		inputData = null;
		return dataList;
	}
	
	
	public ByteFileHandler(){
		//Empty
	}
	
	public ByteFileHandler(boolean[] in){
		bits = in;
	}
	
	public ByteFileHandler(byte[] in){
		bytes = in;
	}
	
	public void setBits(boolean in[]){
		bits = in;
	}
	
	/**
	 * This throws if no bit array has been set.
	 */
	public void setBit(boolean in, int i){
		bits[i] = in;
	}
	
	public void setBytes(byte[] in){
		bytes = in;
	}
	
	public void setBytes(byte in, int i){
		bytes[i] = in;
	}
	
	public void nullBits(){
		bits = null;
	}
	
	public void nullBytes(){
		bytes = null;
	}
	
	/**
		<code>public boolean writeBits(boolean[] in, File out)</code>
		
		This method stores the content of a given bit-array in a given file.
		
		@param in boolean[]
		@param out File<br>
		
		@return true if the file was written
	*/
	public boolean writeBits(boolean[] in, File out){
		// The bits are packed lowest bit first. A count that is not a multiple of 8 is padded with
		// zero bits.
		return writeBytes(toBytes(in), out);
	}
	
	/**
		<code>public boolean writeBytes(byte[] inBuff, File out)</code>
		
		This method stores the content of a given byte-array in a given file.
		
		@param inBuff byte[]<br>
		@param out File<br>
		
		@return true if the file was written
	*/
	public static boolean writeBytes(byte[] inBuff, File out){
		// This overwrites the file.
		try(OutputStream outputStream = new FileOutputStream(out)){
			outputStream.write(inBuff);
		}catch (FileNotFoundException e){
			Core.println("The file you are trying to write can't be created or opened.", Core.MESSAGE_ERROR);
			return false;
		}catch (IOException e){
			Core.println("Oops. Looks like the file could not be written.", Core.MESSAGE_ERROR);
			return false;
		}
		return true;
	}
}
