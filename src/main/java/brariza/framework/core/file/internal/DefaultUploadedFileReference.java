/*
 * Mutable bean for one stored upload: a creator fills it through the setters one property at a
 * time, and readers see it only through the UploadedFileReference getters. It inherits
 * Serializable from that interface, and toString prints every field in one brace-wrapped line for
 * logs.
 */
package brariza.framework.core.file.internal;

import brariza.framework.core.file.UploadedFileReference;

/**
 * DefaultUploadedFileManager 가 저장한 파일마다 만드는 참조 정보.
 */
public class DefaultUploadedFileReference implements UploadedFileReference {

	/**
	 * Fixed serial version; changing it makes references serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String fileId;
	private String fieldName;
	private String originalFullName;
	/**
	 * Primitive long, so a reference whose size was never set reports 0 rather than null.
	 */
	private long size;
	private String contentType;
	private String status;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getOriginalFullName() {
		return originalFullName;
	}

	public void setOriginalFullName(String originalFullName) {
		this.originalFullName = originalFullName;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String toString() {
		return "{fileId=" + fileId + ", fieldName=" + fieldName + ", originalFullName=" + originalFullName + ", size=" + size
				+ ", contentType=" + contentType + ", status=" + status + "}";
	}
}
