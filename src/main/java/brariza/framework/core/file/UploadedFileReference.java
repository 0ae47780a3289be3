package brariza.framework.core.file;

import java.io.Serializable;

/**
 * 업로드되어 저장된 파일 하나에 대한 참조 정보.
 * fileId 로 {@link UploadedFileUtils} 에서 파일을 다시 찾는다.
 */
public interface UploadedFileReference extends Serializable {

	/** 저장된 파일의 ID (저장 파일명) */
	String getFileId();

	/** 업로드 form 의 필드명 */
	String getFieldName();

	/** 클라이언트가 보낸 원래 파일명 */
	String getOriginalFullName();

	long getSize();

	String getContentType();

	/** 저장 결과 : "SUCCESS" 또는 "FAIL" */
	String getStatus();
}
