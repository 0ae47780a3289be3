package brariza.framework.core.check;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;

/**
 * 요청/응답 데이터에 대한 체크를 수행한다.
 */
public interface IChecker {

	/**
	 * 요청 데이터를 받아 사전 Check를 수행한다.
	 * @param onlineCtx 
	 * @param vo 
	 * @throws CheckException 
	 */
	public void checkPreProcess(IOnlineContext onlineCtx, IValueObject vo) throws CheckException;

	/**
	 * 응답 데이터를 받아 사후 Check를 수행한다.
	 * @param onlineCtx 
	 * @param vo 
	 * @throws CheckException 
	 */
	public void checkPostProcess(IOnlineContext onlineCtx, IValueObject vo) throws CheckException;
}
