package brariza.framework.online.channel.webservice;

import brariza.framework.core.prototype.IFwkService;
import brariza.framework.core.prototype.IRefresh;

/**
 * 업무컴포넌트 정보로부터 WSDL 를 생성함
 */
public interface IWsdlManager extends IFwkService, IRefresh {

	/**
	 * WSDL 내에서 서비스의 접속 URL 결정을 위한 치환대상 문자열
	 * 
	 */
	public static final String SERVICE_LOCATION = "${service-url}";

	/**
	 * 업무컴포넌트에 대한 WSDL 을 반환함.
	 * 
	 * @param bizCompId 업무컴포넌트식별자
	 * @return 생성된 WSDL XML 문서
	 */
	public String getWsdl(String bizCompId);

	/**
	 * 
	 * @return IWsdlNamingRule 객체
	 */
	public IWsdlNamingRule getWsdlNamingRule();

	/**
	 * 서비스 접속 주소의 pattern text 를 반환함.
	 * 
	 * @return 접속 주소 pattern text
	 */
	public String getServiceUrlPattern();

}
