package brariza.framework.core.remote;

import java.io.Serializable;

import brariza.framework.core.prototype.IFwkService;

/**
 * <b>원격 EJB를 호출하는 서비스 규격 Interface</b>
 */
public interface IRemoteBeanInvoker extends IFwkService
{
	/**
	 * 특정 Remote Bean에서 호출 대상 메소드를 활성화시킨다.
	 *
	 * @param device     Remote Bean을 포함하고 있는 서버 명
	 * @param component  Remote Bean
	 * @param methodName Remote Bean이 가진 메소드 명
	 * @param params     메소드의 입력 파라미터
	 * @return 리턴 정보
	 */
	public Object invoke( String device, String component, String methodName,
	                      Serializable[] params );
	/**
	 * Calls the same method on each listed server; results are returned in the same order as
	 * device.
	 */
	public Object[] invoke( String[] device, String component, String methodName,
                      Serializable[] params );
}
