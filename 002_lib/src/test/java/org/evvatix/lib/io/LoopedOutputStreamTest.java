/*
 * Writes 20000 bytes to a LoopedOutputStream while another thread reads its looped input stream,
 * checking that they arrive in order.
 */
package org.evvatix.lib.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class LoopedOutputStreamTest {

	@Test
	void bytesWrittenWhileAnotherThreadReadsArriveInOrder() throws Exception {
		LoopedOutputStream out = new LoopedOutputStream();
		InputStream in = out.getLoopedStream();
		int n = 20000;
		CompletableFuture<Integer> read = CompletableFuture.supplyAsync(() -> {
			int got = 0;
			try {
				while (got < n) {
					int b = in.read();
					// The reader treats -1 as "no byte yet" and polls again instead of stopping.
					if (b == -1)
						continue;
					// Only the low 8 bits of each int are written, so the value 300 must read as
					// 44.
					if (b != (got & 0xFF))
						throw new IllegalStateException("byte " + got + " reads " + b);
					got++;
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return got;
		});
		for (int i = 0; i < n; i++) {
			out.write(i);
			// As CmdExecuter does after each command's output.
			if (i % 100 == 99)
				out.unlock();
		}
		for (int i = 0; i < 5000 && !read.isDone(); i++) {
			// Keeps unlocking about every millisecond, for up to 5000 rounds, until the reader is
			// done.
			out.unlock();
			Thread.sleep(1);
		}
		assertEquals(n, read.get(1, TimeUnit.SECONDS));
	}
}
