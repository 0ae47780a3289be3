package brariza.framework.core.service.front.ejb;

import javax.ejb.EJBLocalObject;

/**
 * 바이트 전문 프론트 서비스의 로컬 인터페이스. FrontServiceLocalCallServlet 이 사용한다.
 */
public interface IFrontServiceLocal extends EJBLocalObject {

	/**
	 * data 의 offset 부터 length 바이트의 요청 전문을 처리하고 응답 전문을 반환한다.
	 */
	public byte[] call(byte[] data, int offset, int length);
}
