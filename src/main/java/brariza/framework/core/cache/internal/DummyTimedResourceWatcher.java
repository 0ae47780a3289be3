package brariza.framework.core.cache.internal;

import java.util.ArrayList;
import java.util.List;

import brariza.framework.core.cache.ITimedResource;
import brariza.framework.core.cache.ITimedResourceObserver;
import brariza.framework.core.cache.ITimedResourceWatcher;
import brariza.framework.core.prototype.AbsFwkService;

/**
 * TimedResourceWatcher 가 필요 없는 경우를 위한 dummy 클래스
 */
public class DummyTimedResourceWatcher extends AbsFwkService implements ITimedResourceWatcher {

	/*
	 * (Java Doc Comment 는 {@link ITimedResourceWatcher} 를 참고한다)
	 */
	public void setInterval(long interval) {
	}

	/*
	 * (Java Doc Comment 는 {@link ITimedResourceWatcher} 를 참고한다)
	 */
	public void setDelay(long delay) {
	}

	/**
	 * 초기화
	 */
	public void init() {
		// Registration, interval and delay are ignored, so observers passed to register are never
		// notified.
		log.info("Initiating Dummy...");
	}

	/**
	 * 소멸시 호출되는 콜백 메서드
	 */
	public void destroy() {
	}

	/*
	 * (Java Doc Comment 는 {@link ITimedResourceWatcher} 를 참고한다)
	 */
	public void register(ITimedResourceObserver observer, ITimedResource resource) {
	}

	/*
	 * (Java Doc Comment 는 {@link ITimedResourceWatcher} 를 참고한다)
	 */
	public List getInformation() {
		// A new empty list is returned on each call, so a caller may modify it without side
		// effects.
		List list = new ArrayList();
		return list;
	}
}
