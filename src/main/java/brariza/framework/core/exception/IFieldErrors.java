package brariza.framework.core.exception;

import java.util.List;

/**
 * 필드단위의 오류 메시지 정보를 관리하기 위한 인터페이스
 */
public interface IFieldErrors
{

    /**
	 * 중첩된 Record와 필드를 
	 *  '/' 을 이용하여 Full path를 구성할수 있도록 하기위한 구분자
	 */
	public static final String NESTED_PATH_SEPARATOR = "/";


    /**
     * 오류메시지 Recordset Id 반환
     */
	public String getRecordSetId();

	/**
	 * 오류메시지 Recordset Id 설정
	 */
	public void setRecordSetName(String recordSetId);

    /**
     * 오류 레코드 Id 반환
     */
	public String getRecordId();

	/**
	 * 오류 레코드 Id 설정
	 */
	public void setRecordId(String recordId);

    /**
     * 오류 필드 Id 반환
     */
	public String getFieldId();

	/**
	 * 오류 필드 Id 설정
	 */
	public void setFieldId(String fieldId);

	/**
	 * 오류메시지 추가 정보 설정
	 */
	public void rejectValue(String rejectedValue, String messageId, String[] messageParams);

    /**
     * 오류 발생 여부 반환
     */
	public boolean hasFieldErrors();

    /**
     * 오류 개수 반환
     */
	public int getFieldErrorCount();

    /**
     * 오류 목록 반환
     * IFieldError 구현체 리스트
     */
	public List getFieldErrors();
}
