package brariza.framework.core.cache;

/**
 * 주기적으로 변경사항을 체크할 리소스의 Watcher Thread 클래스
 */
public interface ITimedResourceWatcher {

	/**
	 * 감시할 대상 리소스와 해당 리소스에 대한 변경이 있을 때, 통지해야할 대상 객체들을 등록한다.
	 * 
	 * @param observer
	 * @param resource
	 */
	public void register(ITimedResourceObserver observer, ITimedResource resource);
	
}
