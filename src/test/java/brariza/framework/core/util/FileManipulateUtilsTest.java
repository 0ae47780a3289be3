/*
 * Checks that FileManipulateUtils.split cuts a file into pieces no larger than the given size,
 * named with a numbered .ncf suffix beside the original, and that join rebuilds the original from
 * a single piece.
 */
package brariza.framework.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileManipulateUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void splitsIntoPiecesOfTheGivenSizeAndJoinsThemBack() throws Exception {
		File file = tmp.newFile("data.bin");
		byte[] data = new byte[25];
		// Each byte holds its own index, so pieces joined out of order would fail the final array
		// comparison.
		for (int i = 0; i < data.length; i++) data[i] = (byte) i;
		Files.write(file.toPath(), data);

		assertTrue(FileManipulateUtils.split(file, 10));
		assertEquals(10, new File(tmp.getRoot(), "data.bin.0.ncf").length());
		assertEquals(10, new File(tmp.getRoot(), "data.bin.1.ncf").length());
		// 25 bytes in 10-byte pieces give 10, 10 and 5, and no fourth piece is created.
		assertEquals(5, new File(tmp.getRoot(), "data.bin.2.ncf").length());
		assertFalse(new File(tmp.getRoot(), "data.bin.3.ncf").exists());

		// The original is deleted so that join has to recreate it from the pieces.
		file.delete();
		// Passing the middle piece still restores the whole file.
		assertTrue(FileManipulateUtils.join(new File(tmp.getRoot(), "data.bin.1.ncf")));
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void refusesEmptyFilesAndNamesWithoutPieceSuffix() throws Exception {
		// An empty file gives false rather than a zero-length piece.
		assertFalse(FileManipulateUtils.split(tmp.newFile("empty"), 10));
		File other = tmp.newFile("plain.txt");
		Files.write(other.toPath(), "x".getBytes());
		assertFalse(FileManipulateUtils.join(other));
	}
}
