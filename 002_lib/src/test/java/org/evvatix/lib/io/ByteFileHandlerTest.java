package org.evvatix.lib.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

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
		assertArrayEquals(new byte[] { 12, 13, 14 }, ByteFileHandler.readBytes(2, 3, file));
		assertArrayEquals(ByteFileHandler.toBits(new byte[] { 12, 13, 14 }), ByteFileHandler.getBits(2, 3, file));
	}
}
