package brariza.framework.core.upload;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

/**
 * <pre>
 * 업로드 파일 관리자 인터페이스
 * - 업로드 된 파일들을 저장할 디렉토리 정보 제공 (지정 가능)
 * - 업로드 된 파일들을 저장하는 service (대체 가능)
 * - ::Custom Implementation::
 * </pre>
 */
public interface IUploadHandler {
	/**
	 * Directory where files uploaded by this request are stored.
	 */
	public String getDirectoryPath(HttpServletRequest request);
    /**
     * Returns whether the file was written to destination.
     */
    public boolean writeFile(File destination, HttpServletRequest request);
}
