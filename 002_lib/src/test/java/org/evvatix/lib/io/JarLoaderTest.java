/*
 * Compiles sources with the JDK's system compiler, packs the classes into jars, and loads them
 * with JarLoader. Checks the defined classes, how they link to each other, and the non-class
 * entries.
 */
package org.evvatix.lib.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Random;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JarLoaderTest {

	@TempDir
	Path dir;

	@Test
	void loadsASubclassStoredBeforeOrAfterItsSuperclass() throws Exception {
		Path src = Files.createDirectories(dir.resolve("src/pkg"));
		Files.writeString(src.resolve("Animal.java"), "package pkg; public abstract class Animal { public abstract String sound(); }");
		Files.writeString(src.resolve("Dog.java"), "package pkg; public class Dog extends Animal { public String sound() { return \"woof\"; } }");
		Path classes = Files.createDirectories(dir.resolve("classes"));
		// run returns 0 on success. getSystemJavaCompiler needs a JDK, not just a runtime.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(),
				src.resolve("Animal.java").toString(), src.resolve("Dog.java").toString()));

		// The same two classes are stored once with the superclass first and once with the
		// subclass first.
		for (String[] order : new String[][] { { "Animal", "Dog" }, { "Dog", "Animal" } }) {
			File jar = dir.resolve(order[0] + "First.jar").toFile();
			try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
				for (String name : order) {
					out.putNextEntry(new ZipEntry("pkg/" + name + ".class"));
					out.write(Files.readAllBytes(classes.resolve("pkg/" + name + ".class")));
				}
				// A non-class entry must appear in the content map but not in the class list.
				out.putNextEntry(new ZipEntry("data.txt"));
				out.write("text".getBytes());
			}

			JarLoader loader = new JarLoader().load(jar).loadClasses();
			assertEquals(2, loader.getClassList().size());
			assertTrue(loader.getContent().containsKey("data.txt"));
			// Dog is built by reflection through its no-argument constructor.
			Object dog = loader.getClassMap().get("pkg.Dog").getDeclaredConstructor().newInstance();
			// Passes only if Dog's superclass is the very Animal class held in the loader's map.
			assertTrue(loader.getClassMap().get("pkg.Animal").isInstance(dog));
			assertEquals("woof", dog.getClass().getMethod("sound").invoke(dog));
		}

		// Without its superclass a class can never be defined; loading ends and leaves it out.
		File dogOnly = dir.resolve("DogOnly.jar").toFile();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(dogOnly))) {
			out.putNextEntry(new ZipEntry("pkg/Dog.class"));
			out.write(Files.readAllBytes(classes.resolve("pkg/Dog.class")));
		}
		// Runs on another thread and fails the test if loading takes more than 10 s.
		JarLoader loader = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> new JarLoader().load(dogOnly).loadClasses());
		assertTrue(loader.getClassList().isEmpty());
	}

	@Test
	void loadsAClassOfSeveralHundredKilobytes() throws Exception {
		// Four string constants of random letters, which compress poorly, make a class of about 200 KB.
		Random random = new Random(1);
		StringBuilder source = new StringBuilder("package pkg; public class Big {");
		String[] constants = new String[4];
		for (int i = 0; i < constants.length; i++) {
			// Each constant has 50000 characters, under the class file limit of 65535 bytes for
			// one string constant.
			char[] letters = new char[50000];
			for (int j = 0; j < letters.length; j++)
				letters[j] = (char) ('a' + random.nextInt(26));
			constants[i] = new String(letters);
			source.append(" public static final String S" + i + " = \"" + constants[i] + "\";");
		}
		Path src = Files.createDirectories(dir.resolve("big/pkg"));
		Files.writeString(src.resolve("Big.java"), source.append(" }"));
		// Compiles into dir/big, so the class file lands at big/pkg/Big.class, the folder that src
		// already points to.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.resolve("big").toString(), src.resolve("Big.java").toString()));
		File jar = dir.resolve("big.jar").toFile();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new ZipEntry("pkg/Big.class"));
			out.write(Files.readAllBytes(src.resolve("Big.class")));
		}

		Class<Object> big = new JarLoader().load(jar).loadClasses().getClassMap().get("pkg.Big");
		// S3 is static, so the field is read with a null receiver and must match the last constant
		// generated.
		assertEquals(constants[3], big.getField("S3").get(null));
	}
}
