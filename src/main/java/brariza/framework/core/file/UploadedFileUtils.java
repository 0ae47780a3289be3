package brariza.framework.core.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.ioc.ComponentRegistry;

import org.apache.commons.fileupload.FileItem;

/**
 * 업로드된 파일들을 관리 할 수 있도록 지원하는 유틸리티 클래스
 */
public final class UploadedFileUtils {

	/**
	 * Cached after the first lookup and shared by every caller. Every static method below forwards
	 * to it.
	 */
	private static IUploadedFileManager manager;
	
	/**
	 * Resolved lazily rather than at class load, so ComponentRegistry only has to be ready at
	 * first use. While the field is still null, each call repeats the lookup. A registered
	 * component that does not implement IUploadedFileManager fails here with ClassCastException.
	 */
	static IUploadedFileManager getManager(){
		if (manager == null) {
			manager = (IUploadedFileManager) ComponentRegistry.lookup("nc.core.UploadedFileManager"); 
		}
		
		return manager;
	}
	
	/**
	 * 전송(업로드)되는 파일 전체의 최대 사이즈를 반환한다.
	 */
	public static long getMaxFileSize() {
		return getManager().getMaxFileSize();
	}
	
	/**
	 * 전송(업로드)되는 각 파일(단일 파일)의 최대 사이즈를 반환한다.
	 */
	public static long getMaxEachFileSize() {
		return getManager().getMaxEachFileSize();
	}
	
	/**
	 * 요청 파라미터의 인코딩 타입을 반환한다.
	 */
	public static String getEncoding() {
		return getManager().getEncoding();
	}
	
	/**
	 * 다운로드 버퍼 크기를 반환한다.
	 */
	public static int getDownloadBufferSize() {
		return getManager().getDownloadBufferSize();
	}
	
	/**
	 * 업로드된 파일들의 루트 경로(Directory)를 반환한다.
	 */
	public static String getRootDirectory() {
		return getManager().getRootDirectory();
	}
	
	/**
	 * 업로드된 파일들의 임시 경로(Directory)를 반환한다.
	 */
	public static String getTempDirectory() {
		return getManager().getTempDirectory();
	}
	
	/**
	 * 업로드된 파일들을 저장하고 그 참조 목록을 반환한다.
	 * @param uploadItems	업로드된 파일
	 * @param definitionId	업로드_아이디
	 * @return {@linkplain UploadedFileReference} list
	 */
	public static List<UploadedFileReference> storeFiles(List<FileItem> uploadItems, String definitionId) {
		return getManager().storeFiles(uploadItems, definitionId);
	}
	
	/**
	 * 임시 파일(temp directory) {@linkplain UploadedFile} 객체 생성
	 * @param extension 확장자
	 * @return {@linkplain UploadedFile} 
	 */
	public static UploadedFile createTempFile(String extension) {
		return getManager().createTempFile(extension);
	}
	
	/**
	 * 지정 경로(root directory) {@linkplain UploadedFile} 객체 생성
	 * @param definitionId 업무구분
	 */
	public static UploadedFile createUploadFile(String definitionId) {
		return getManager().createUploadFile(definitionId);
	}
	
	/**
	 * 지정한 아이디의 파일 입력 스트림을 반환한다.
	 *
	 * @param id		파일 ID
	 * @param onlineCtx 온라인 컨텍스트
	 */
	public static InputStream getInputStream(String id, IOnlineContext onlineCtx) {
		return getManager().getInputStream(id, onlineCtx);
	}
	
	/**
	 * 지정한 아이디의 파일을 삭제한다.
	 * 
	 * @param id		파일 ID
	 * @param onlineCtx 온라인 컨텍스트
	 */
	public static boolean deleteFile(String id, IOnlineContext onlineCtx) {
		return getManager().deleteFile(id, onlineCtx);
	}
	
	/**
	 * 현재 컨텍스트에서 존재하는 업로드된 파일 참조(UploadedFileReference)들을 반환한다.
	 * 
	 * @param onlineCtx 온라인 컨텍스트
	 * @return {@linkplain UploadedFileReference} list
	 */
	public static List<UploadedFileReference> getUploadedFileReferences(IOnlineContext onlineCtx) {
		return getManager().getUploadedFileReferences(onlineCtx);
	}
	
	/**
	 * 지정한 ID의 {@linkplain UploadedFile} 객체를 반환한다.
	 * 
	 * @param id		파일 ID
	 * @param onlineCtx 온라인 컨텍스트
	 */
	public static UploadedFile getFile(String id, IOnlineContext onlineCtx) {
		return getManager().getFile(id, onlineCtx);
	}
	
	/**
	 * 업로드 파일을 복사한다.
	 * 
	 * @param id		파일 ID
	 * @param to		대상 파일
	 * @param onlineCtx 온라인 컨텍스트
	 */
	public static void copyFile(String id, File to, IOnlineContext onlineCtx) throws IOException {
		// A checked IOException from the manager reaches the caller unchanged.
		getManager().copyFile(id, to, onlineCtx);
	}
}
