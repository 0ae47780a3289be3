package brariza.framework.core.cache;

/**
 * 주기적으로 변경사항을 체크할 리소스의 옵저버 클래스
 */
public interface ITimedResourceObserver {
	
	/**
	 * 리소스가 갱신되었을 때 호출해주어야할 메소드. 자세한 리소스의 상태 정보는 ITimedResource.getStatus()를 통해 설정되어 있어야 한다.
	 * 
	 * @param resource
	 */
	public void resourceUpdated(ITimedResource resource);

}
