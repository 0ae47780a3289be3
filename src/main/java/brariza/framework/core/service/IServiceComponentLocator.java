package brariza.framework.core.service;

/**
 * 서비스 컴포넌트 위치 탐색기 인터페이스.
 */
public interface IServiceComponentLocator {

	/**
	 * Looks up the delegator that handles the service with the given ID.
	 */
	public IServiceDelegator getServiceDelegator(String serviceId);
}
