/*
 * Ties a file ID to a file on disk and opens buffered streams or random access onto it. Failures
 * to open a stream are rethrown unchecked with the ID in the message.
 */
package brariza.framework.core.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * 업로드된 파일들이 가진 속성을 정의한 클래스
 */
public class UploadedFile {

	/**
	 * 업로드된 파일들이 가진 고유ID
	 */
	protected String fileId;
	/**
	 * Transient, so a deserialized instance has a null file and size or stream calls then throw
	 * NullPointerException.
	 */
	protected transient File impl;

	public UploadedFile() { }

	/**
	 * Shares the source's File object rather than creating another file, so both instances then
	 * point at the same path.
	 */
	public void setUploadedFile(UploadedFile source) {
		fileId = source.fileId;
		impl = source.impl;
	}
	
	/**
	 * 업로드된 파일들이 가진 고유ID를 반환한다.
	 */
	public String getFileId() {
		return fileId;
	}
	
	void setFileId(String id) {
		fileId = id;
	}
	
	public long size() {
		// File.length returns 0 for a missing file instead of failing.
		return impl.length();
	}
	
	public InputStream getInputStream() {
		return new BufferedInputStream(getFileInputStream());
	}
	
	/**
	 * FileOutputStream truncates the file, so asking for an output stream discards any existing
	 * content.
	 */
	public OutputStream getOutputStream() {
		return new BufferedOutputStream(getFileOutputStream());
	}
	
	public RandomAccessFile getRandomAccessFile(String mode) throws FileNotFoundException {
		return new RandomAccessFile(impl, mode);
	}
	
	private FileInputStream getFileInputStream() {
		try {
			return new FileInputStream(impl);
		} catch (FileNotFoundException e) {
			// Converts the checked exception so getInputStream and getOutputStream need no throws
			// clause.
			throw new RuntimeException("File(" + fileId + ") not found.");
		}
	}
	
	private FileOutputStream getFileOutputStream() {
		try {
			return new FileOutputStream(impl);
		} catch (FileNotFoundException e) {
			throw new RuntimeException("File(" + fileId + ") not found.");
		}
	}
	
	protected boolean delete() {
		// A missing file throws rather than returning false; otherwise the result is
		// File.delete's.
		if (!impl.exists())
			throw new RuntimeException("File(" + fileId + ") not found.");
					
		return impl.delete();
	}
		
	File getImpl() {
		return impl;
	}
	
	void setImpl(File file){
		impl = file;
	}
}
