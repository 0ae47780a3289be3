/*
 * Builds an UploadedFile directly from an ID and a file; its delete override only calls the
 * parent's check-then-delete.
 */
package brariza.framework.core.file.internal;

import java.io.File;

import brariza.framework.core.file.UploadedFile;

public class DefaultUploadedFile extends UploadedFile {

	public DefaultUploadedFile(String id, File file) {
		fileId = id;
		impl = file;
	}

	@Override
	protected boolean delete() {
		return super.delete();
	}
}
