package org.evvatix.lib.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Output stream that you can read from at the same time.
 * 
 */
public class LoopedOutputStream extends OutputStream {
	
	/**
	 * The paired reader; every byte passed to write lands in its data list, so both ends share one
	 * buffer.
	 */
	private final LoopedInputStream input;
	
	private static final class LoopedInputStream extends InputStream {
		
		private final ArrayList<Integer> data;
		/**
		 * Starts locked, so a reader blocks until unlock is called, and it locks again each time
		 * it finds the buffer empty.
		 */
		private boolean readLock = true;
		
		public synchronized int available() {
			return data.size();
		}
		
		/**
		 * Make a new {@link LoopedInputStream} whose {@link LoopedInputStream#data} buffer has the given initial capacity.
		 * @param bufferSize Initial capacity of the {@link LoopedInputStream#data} buffer.
		 */
		public LoopedInputStream(int bufferSize) {
			data = new ArrayList<Integer>(bufferSize);
		}

		/**
		 * Read a byte from this InputStream by taking it from the {@link #data} ArrayList.
		 * Automatically removes the read value.
		 * Blocks with {@link Object#wait()} while the stream is locked, until {@link LoopedOutputStream#unlock()} is called.
		 * If '{@link #data}.size() == 0', locks the stream again and returns -1.
		 * @return {@link Integer} byte read from this stream, or -1 if no data is buffered.
		 */
		@Override
		public int read() throws IOException {
			// The buffer and the lock are used under this stream's monitor, which write and unlock
			// take too.
			synchronized (this) {
				while (readLock) {
					try {
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				// Reached only after unlock; an empty buffer ends this round with -1 and makes the
				// next read wait for another unlock.
				if (data.size() == 0) {
					readLock = true;
					return -1;
				}
				
				// Stored ints keep every bit given to write, so masking gives the 0..255 range an
				// InputStream must return, e.g. 300 reads back as 44.
				return data.remove(0) & 0xFF;
			}
		}
		
	}
	
	/**
	 * @return {@link Integer} amount of data (int) in the coherent {@link LoopedInputStream}.
	 * @see LoopedInputStream#available()
	 */
	public int available() {
		return input.available();
	}
	
	public LoopedInputStream getLoopedStream() {
		return input;
	}
	
	/** 
	 * Make a new {@link LoopedOutputStream} which owns a {@link LoopedInputStream} with a buffer size of 512.
	 */
	public LoopedOutputStream() {
		this(512);
	}
	
	/**
	 * Make a new {@link LoopedOutputStream} which owns a {@link LoopedInputStream} with the specified buffer size.
	 * @param bufferSize Size of the {@link LoopedInputStream#data} (in {@link #input}) buffer.
	 */
	public LoopedOutputStream(int bufferSize) {
		input = new LoopedInputStream(bufferSize);
	}
	
	/**
	 * Releases readers blocked in the read method of the coherent {@link LoopedInputStream}.
	 */
	public void unlock() {
		// Cleared before notifyAll so that woken readers see the flag false and leave their wait
		// loop.
		synchronized (input) {
			input.readLock = false;
			input.notifyAll();
		}
	}
	
	@Override
	public void write(int b) throws IOException {
		// The whole int is stored; the byte mask is applied only when reading.
		synchronized (input) {
			input.data.add(b);
		}
	}

}
