package brariza.framework.core.service.front.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * 바이트 전문 프론트 서비스의 로컬 홈 인터페이스.
 */
public interface IFrontServiceLocalHome extends EJBLocalHome {

	public IFrontServiceLocal create() throws CreateException;
}
