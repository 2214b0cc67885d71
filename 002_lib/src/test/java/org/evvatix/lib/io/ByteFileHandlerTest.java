/*
 * Checks that ByteFileHandler reads at an offset, and that it returns null or false for files it
 * cannot read or write.
 */
package org.evvatix.lib.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ByteFileHandlerTest {

	@TempDir
	Path dir;

	@Test
	void readsToBytesFromPositionFrom() throws Exception {
		File file = dir.resolve("data.bin").toFile();
		Files.write(file.toPath(), new byte[] { 10, 11, 12, 13, 14, 15 });
		// Offset 2, length 3 of the bytes 10 to 15 gives 12, 13, 14. getBits must equal toBits of
		// those same bytes.
		assertArrayEquals(new byte[] { 12, 13, 14 }, ByteFileHandler.readBytes(2, 3, file));
		assertArrayEquals(ByteFileHandler.toBits(new byte[] { 12, 13, 14 }), ByteFileHandler.getBits(2, 3, file));
	}

	@Test
	void aFileThatCannotBeReadOrWrittenIsReported() {
		File missing = dir.resolve("missing.bin").toFile();
		assertNull(ByteFileHandler.getBits(0, 0, missing));
		assertNull(ByteFileHandler.readBytesSplit((byte) 0, missing));
		assertNull(ByteFileHandler.readBytesSplit((byte) 0, 2, 3, missing));
		// A missing parent folder makes the write fail, while a missing file in an existing folder
		// is created.
		assertFalse(ByteFileHandler.writeBytes(new byte[] { 1 }, dir.resolve("no/such/folder.bin").toFile()));
		assertTrue(ByteFileHandler.writeBytes(new byte[] { 1 }, missing));
	}
}
