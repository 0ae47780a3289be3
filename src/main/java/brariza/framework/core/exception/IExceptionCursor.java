package brariza.framework.core.exception;

/**
 * 화면단위의 에러메시지 처리를 위한 커서이다. 필드단위,레코드단위의 커서를 지원하며 에러 발생 위치를 추적한다.
 */

public interface IExceptionCursor
{

    /**
     * 필드 타입
     */
	public static final int TYPE_FIELD = 0;

	/**
	 * 레코드 타입
	 */
	public static final int TYPE_RECORD = 1;

	/**
	 * 레코드 내의 필드타입
	 */
	public static final int TYPE_RECORD_FIELD = 2;

	public String getFieldId();

	/**
	 * Implementations must use this exact method name, gerRecordId.
	 */
	public String gerRecordId();

	public String getRecordSetId();

	public int getType();
}
