/*
 * Declares upload settings (size limits, encoding, buffer size, directories) and operations that
 * store, create, read, delete, list and copy files by ID. Lookups by ID take an online context,
 * while storing and creating take a definition ID or extension instead.
 */
package brariza.framework.core.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import brariza.framework.core.data.IOnlineContext;

import org.apache.commons.fileupload.FileItem;

/**
 * 파일 업로드 모듈에서 사용되는 업로드된 파일 관리 component.
 */
public interface IUploadedFileManager {
    
	long	getMaxFileSize();
	long	getMaxEachFileSize();
    String  getEncoding();
    int     getDownloadBufferSize();
    String  getRootDirectory();
    String	getTempDirectory();
    
	List<UploadedFileReference> storeFiles(List<FileItem> uploadItems, String definitionId);
	
	UploadedFile createTempFile(String extension);
	UploadedFile createUploadFile(String definitionId);
	
	InputStream getInputStream(String id, IOnlineContext onlineCtx);
	boolean deleteFile(String id, IOnlineContext onlineCtx);
	
	List<UploadedFileReference> getUploadedFileReferences(IOnlineContext onlineCtx);
	
	UploadedFile getFile(String id, IOnlineContext onlineCtx);
	/**
	 * Declares IOException, unlike getInputStream and deleteFile, so copy failures reach the
	 * caller as checked exceptions.
	 */
	void copyFile(String id, File to, IOnlineContext onlineCtx) throws IOException;
}
