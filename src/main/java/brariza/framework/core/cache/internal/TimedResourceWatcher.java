/*
 * Polls registered resources on a background Timer and notifies each resource's observer when that
 * resource reports a change. register stores each observer with its resource as a two-element list
 * in one shared set. init must run before register, because until then the set is the immutable
 * empty set. On every tick the inner ResourceChecker copies the set, asks each resource
 * hasBeenUpdated, and on true calls its observer's resourceUpdated. getInformation reads the same
 * set.
 */
package brariza.framework.core.cache.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import brariza.framework.core.cache.ITimedResource;
import brariza.framework.core.cache.ITimedResourceObserver;
import brariza.framework.core.cache.ITimedResourceWatcher;
import brariza.framework.core.prototype.AbsFwkService;

/**
 * 일정 주기마다 리소스의 update여부체크하고 update가 발생시 observer에게 notify시킨다.
 */

public class TimedResourceWatcher extends AbsFwkService implements ITimedResourceWatcher {
	/**
	 * Milliseconds between checks; set it before init, because the value is read only when the
	 * Timer is scheduled.
	 */
	private long interval = 5000; // 5sec
	private long delay = 15000; // 15sec
	private Timer timer = null;

	//[List[ITimedResourceObserver][ITimedResource]]
	private Set observerSet = Collections.EMPTY_SET;

	public void setInterval(long interval) {
		this.interval = interval;
	}
	
	public void setDelay(long delay) {
		this.delay = delay;
	}

	/**
	 * Replaces the placeholder with a synchronized HashSet only the first time, so a repeated init
	 * keeps existing pairs. It then schedules the first check after delay ms and repeats it every
	 * interval ms (15000, then every 5000, by default).
	 */
	public void init() {
		if (observerSet == Collections.EMPTY_SET)
			observerSet = Collections.synchronizedSet(new HashSet());

		ResourceChecker checker = new ResourceChecker(getServiceId());
		timer = new Timer();
		timer.schedule(checker, delay, interval);
		super.init();
		log.info("Refresh Interval : " + interval);
	}

	public void destroy() {
		timer.cancel();
		super.destroy();
	}

	/**
	 * Pairs compare by list equality, so registering the same observer and resource twice leaves a
	 * single entry.
	 */
	public void register(ITimedResourceObserver observer, ITimedResource resource) {
		List pair = new ArrayList(2);
		pair.add(observer);
		pair.add(resource);
		observerSet.add(pair);
        if (log.isDebugEnabled()) {
            log.debug("Observer " + observer.getClass()
                    + "(" + resource.getUrl()+ ") registered!");
        }
	}

	public List getInformation() {
		List list = new ArrayList();
		if (observerSet != null) {
			Set tempSet = new HashSet();
			// The copy is made under the set's lock so that register cannot change it mid-copy;
			// each pair then becomes {url, observer class name, last watched time as text}.
			synchronized (observerSet) {
				tempSet.addAll(observerSet);
			}

			Iterator it = tempSet.iterator();
			while (it.hasNext()) {
				List resourceList = (List) it.next();
				ITimedResourceObserver observer = (ITimedResourceObserver) resourceList.get(0);
				ITimedResource resource = (ITimedResource) resourceList.get(1);
				list.add(new String[] { resource.getUrl(), observer.getClass().getName(), String.valueOf(resource.getLastWatchedTime()) });
			}
		}
		return list;
	}

	/**
	 *	등록된 resource를 일정주기마다 체크하여 변경된 경우 observer들에게 notify를 시킨다.
	 */
	private class ResourceChecker extends TimerTask {
		private String serviceId = null;
		private boolean initialized = false;

		ResourceChecker(String serviceId) {
			this.serviceId = serviceId;
		}

		public void run() {
			if (!initialized) {
				// Renamed only once, because a Timer runs its task on the same thread every time.
				Thread.currentThread().setName("ResourceChecker for " + serviceId);
				initialized = true;
			}

			try {
				@SuppressWarnings("rawtypes")
				Set tempSet = new HashSet();
				// The copy is made without the lock, so a concurrent register can throw
				// ConcurrentModificationException. It retries once; if that also fails, this tick
				// checks whatever was copied, possibly nothing.
				try {
					tempSet.addAll(observerSet);
				} catch (ConcurrentModificationException e) {
					try {
						tempSet.clear();
						tempSet.addAll(observerSet);
					} catch (ConcurrentModificationException ee) {
						// nothing to do
					}
				}

				Iterator it = tempSet.iterator();
				while (it.hasNext()) {
					List resourceList = (List) it.next();
					ITimedResourceObserver observer = (ITimedResourceObserver) resourceList.get(0);
					ITimedResource resource = (ITimedResource) resourceList.get(1);

					boolean resourceUpdated = false;

					// IllegalStateException skips the resource silently; any other error is
					// printed and leaves resourceUpdated false, so the observer is not called.
					try {
						resourceUpdated = resource.hasBeenUpdated();
					} catch (IllegalStateException ise) {
						//단순로그메세지는 로깅하지 않도록...
						continue;
					} catch (Throwable t) {
						try {
							t.printStackTrace();
						}catch (Throwable tt) {
							
						}
					}
					
					if (resourceUpdated) {
						if (log.isInfoEnabled()) {
							log.info("Resource [" + resource.getUrl() + "] has been modified. Trying to follow-up this modification ...");
						}
						try {
							observer.resourceUpdated(resource);
                        } catch (Throwable t) {
                            log.error(
                                    new StringBuilder().append("Service ")
                                                    .append(serviceId)
                                                    .append(" has failed to follow-up ")
                                                    .append("modification for ")
                                                    .append(resource.getUrl())
                                                    .toString(), t);
						}
					}
				}
			} catch (Throwable t) {
				// Catching everything keeps run from throwing, since an uncaught exception would
				// cancel the Timer and end all later checks.
				log.warn("Resource watch error.", t);
			}
		}
	}
}
