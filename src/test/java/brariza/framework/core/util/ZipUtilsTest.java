/*
 * Round-trip tests for ZipUtils in a JUnit temporary folder. Each test builds source files with
 * write, archives them with zip, and then either unzips into a fresh folder and reads the files
 * back with read, or checks what the delete option left behind. Both helpers use UTF-8, so the
 * comparisons do not depend on the platform charset.
 */
package brariza.framework.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates any missing parent folders first, so callers can pass nested paths such as
	 * sub/b.txt. It returns the same file so the caller can keep it for later checks.
	 */
	private static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void zipsADirectoryAndUnzipsItBack() throws Exception {
		File src = tmp.newFolder("classes");
		write(new File(src, "a.xml"), "<a/>");
		write(new File(src, "sub/b.txt"), "bee");
		File zip = new File(tmp.getRoot(), "classes.zip");

		// Zipping a folder keeps the folder name as the entry prefix, which is why the files come
		// back under out/classes rather than directly in out.
		assertTrue(ZipUtils.zip(src.getPath(), zip.getPath()));
		File out = tmp.newFolder("out");
		ZipUtils.unzip(zip.getPath(), out.getPath());

		assertEquals("<a/>", read(new File(out, "classes/a.xml")));
		assertEquals("bee", read(new File(out, "classes/sub/b.txt")));
		// Without the delete flags the sources stay in place.
		assertTrue(new File(src, "a.xml").exists());
	}

	@Test
	public void wildcardTakesMatchingFilesWithoutTheirFolderAndSkipsTheArchiveItself() throws Exception {
		File src = tmp.newFolder("conf");
		write(new File(src, "one.xml"), "1");
		write(new File(src, "two.xml"), "2");
		write(new File(src, "note.txt"), "n");
		// The archive is written inside the source folder, and its name matches the *.xml pattern,
		// so the test also shows that the archive is not packed into itself.
		File zip = new File(src, "all.xml");

		ZipUtils.zip(src.getPath() + File.separator + "*.xml", zip.getPath());
		File out = tmp.newFolder("out");
		ZipUtils.unzip(zip.getPath(), out.getPath());

		String[] names = out.list();
		java.util.Arrays.sort(names);
		// Only the two matches come back, at the top level of out. note.txt is filtered out, the
		// entries carry no conf/ prefix, and all.xml is absent.
		assertArrayEquals(new String[] { "one.xml", "two.xml" }, names);
	}

	@Test
	public void deleteOptionRemovesTheSources() throws Exception {
		File src = tmp.newFolder("gone");
		File f = write(new File(src, "x.txt"), "x");
		// Both trailing flags are true here; the asserts show that the file and its folder are
		// both removed after zipping.
		ZipUtils.zip(src.getPath(), new File(tmp.getRoot(), "g.zip").getPath(), true, true);
		assertFalse(f.exists());
		assertFalse(src.exists());
	}

	@Test
	public void unzipSkipsEntriesThatLeaveTheTargetFolder() throws Exception {
		File zip = new File(tmp.getRoot(), "evil.zip");
		ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(zip));
		// An entry that climbs out with ../ is written before a plain one, so unzip must skip it
		// and still go on to the next entry.
		zout.putNextEntry(new ZipEntry("../escaped.txt"));
		zout.write("bad".getBytes());
		zout.putNextEntry(new ZipEntry("ok.txt"));
		zout.write("good".getBytes());
		zout.close();

		File out = tmp.newFolder("target");
		ZipUtils.unzip(zip.getPath(), out.getPath());

		assertEquals("good", read(new File(out, "ok.txt")));
		// escaped.txt would land in the temporary root, one level above target, if the ../ entry
		// were followed.
		assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
	}
}
