/*
 * Sets up DefaultUploadedFileManager on permanent and temporary directories under
 * target/upload-test, which is wiped before each test. The tests check size defaults and parsing,
 * storing, lookup and deletion by file id, temporary files, and refusal of ids that do not map
 * into the root. init must run after the directories are set. The ids the manager returns encode
 * the storage kind and the category, and the manager later turns them back into a path.
 */
package brariza.framework.core.file.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Collections;
import java.util.List;

import brariza.framework.core.file.UploadedFile;
import brariza.framework.core.file.UploadedFileReference;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;

/**
 * Where DefaultUploadedFileManager keeps files and how it finds them again from their ids.
 */
public class DefaultUploadedFileManagerTest {

	private File root = new File("target/upload-test");
	private DefaultUploadedFileManager manager = new DefaultUploadedFileManager();

	@Before
	public void setUp() throws Exception {
		FileUtils.deleteDirectory(root);
		manager.setRootDirectory(new File(root, "permanent").getPath());
		manager.setTempDirectory(new File(root, "temporary").getPath());
	}

	@Test
	public void sizesLeftUnsetGetTheDefaults() {
		manager.init();
		// Sizes left unset fall back to 10 MB in total, 1 MB per file and an 8192-byte download
		// buffer.
		assertEquals(10 * 1024 * 1024, manager.getMaxFileSize());
		assertEquals(1024 * 1024, manager.getMaxEachFileSize());
		assertEquals(8192, manager.getDownloadBufferSize());

		DefaultUploadedFileManager configured = new DefaultUploadedFileManager();
		// "100KB" parses as 100 * 1024 = 102400. The unparseable "junk" leaves the per-file limit
		// at its 1 MB default instead of failing init.
		configured.setMaxFileSizeStr("100KB");
		configured.setMaxEachFileSizeStr("junk");
		configured.setRootDirectory("r");
		configured.setTempDirectory("t");
		configured.init();
		assertEquals(102400, configured.getMaxFileSize());
		assertEquals(1024 * 1024, configured.getMaxEachFileSize());
	}

	@Test
	public void storedFileIsFoundByItsIdAndDeleted() throws Exception {
		manager.init();
		// A form field "attach" named a.txt whose content is the four UTF-8 bytes of "data".
		FileItem item = new DiskFileItemFactory().createItem("attach", "text/plain", false, "a.txt");
		item.getOutputStream().write("data".getBytes("UTF-8"));
		item.getOutputStream().close();

		// Category frm_a/b appears in the id as FRM-A-B, upper-cased with the underscore and slash
		// turned into hyphens.
		List<UploadedFileReference> refs = manager.storeFiles(Collections.singletonList(item), "frm_a/b");
		UploadedFileReference ref = refs.get(0);
		assertEquals("SUCCESS", ref.getStatus());
		assertTrue(ref.getFileId(), ref.getFileId().startsWith("LOCAL_FRM-A-B_"));
		UploadedFile file = manager.getFile(ref.getFileId(), null);
		assertEquals("data", IOUtils.toString(file.getInputStream(), "UTF-8"));
		// the category's parts are directory levels under the root
		assertTrue(new File(root, "permanent/FRM/A/B").isDirectory());

		// deleteFile reports true, and looking up the same id afterwards throws.
		assertTrue(manager.deleteFile(ref.getFileId(), null));
		try {
			manager.getFile(ref.getFileId(), null);
			fail();
		} catch (RuntimeException expected) {
		}

		UploadedFile temp = manager.createTempFile("x");
		// Temporary ids get a TMP_ prefix before the kind, and getFileFullName resolves them under
		// the temporary directory rather than the permanent root.
		assertTrue(temp.getFileId().startsWith("TMP_LOCAL_X_"));
		temp.getOutputStream().close();
		assertTrue(new File(manager.getFileFullName(temp.getFileId())).getPath().startsWith(new File(root, "temporary").getPath()));
	}

	@Test
	public void idsThatLeaveTheRootAreRejected() {
		manager.init();
		// The three ids are one with too few parts, one whose name climbs with .. segments and one
		// whose category is "..". Checking the message ensures they fail as invalid ids, not
		// merely as missing files.
		for (String id : new String[] { "LOCAL_X", "LOCAL_X_20240101_a/../../b", "LOCAL_.._20240101_f" }) {
			try {
				manager.getFile(id, null);
				fail(id);
			} catch (RuntimeException e) {
				assertFalse(id, e.getMessage().contains("not found"));
			}
		}
	}
}
