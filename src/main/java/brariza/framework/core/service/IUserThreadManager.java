package brariza.framework.core.service;

import brariza.framework.core.prototype.IFwkService;

/**
 * RequestID 등 데이터를 ThreadLocal에 저장하여 편의성을 제공하는 기능 인터페이스.
 */
public interface IUserThreadManager extends IFwkService {

	/**
	 * 현재 쓰레드에 저장된 RequestID 조회.
	 * @return 현재 쓰레드에 저장된 RequestId
	 */
	public String getRequestId();

	/**
	 * 현재 쓰레드에 RequestID 저장.
	 * @param requestId 현재 쓰레드에 저장할 RequestId
	 */
	public void setRequestId(String requestId);

	/**
	 * 다음 질의될 SQL 정보 저장.
	 * @param sqlInfo 다음 질의될 SQL 정보
	 */
	public void setSqlInfo(String sqlInfo);

	/**
	 * 이전에 저장된 SQL 정보 조회.
	 * @return 이전에 저장된 SQL 정보
	 */
	public String getSqlInfo();

	/**
	 * SQL 정보 삭제.
	 */
	public void removeSqlInfo();

	/**
	 * Clears the data held for the current thread, such as the request ID and SQL info.
	 */
	public void clear();
}
