package brariza.framework.online.channel.webservice;

import javax.xml.soap.SOAPElement;

import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.data.IOnlineContext;

/**
 * WebService 환경의 요청에 대한 OnlineContext 를 만든다.
 */
public interface IWsOnlineContextHandler {

	/**
	 * WebService 환경의 입력 객체로부터 OnlineContext 를 만든다.
	 * @param headerElement SOAPElement
	 * @return {@link IOnlineContext}
	 */
	public IOnlineContext handleRequest(SOAPElement headerElement, IComponentMetaData componentMetaData, IMethodMetaData methodMetaData);
}
