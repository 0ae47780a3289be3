package brariza.framework.core.monitor;

import brariza.framework.core.data.IOnlineContext;

/**
 * Thread manager interface.<br>
 * Provides register/unregister API for online thread monitoring.<br>
 * Supports throughput and long running(critical timeout) monitoring.<br>
 *
 */
public interface IThreadManager {
	/**
	 * Component id string for this service. Each register should be paired with an unregister that
	 * uses the same context and thread. fail only adds to the failure count and leaves the thread
	 * registered.
	 */
	public static final String COMPONENT_ID = "nc.core.monitor.IThreadManager";
	
	/** Registers thread info */
	void register(IOnlineContext onlineCtx, Thread thread);

	/** Unregisters thread info */
	void unregister(IOnlineContext onlineCtx, Thread thread);
	
	/** Change to fail for throughput */
	void fail(IOnlineContext onlineCtx, Thread thread);
	
	/** Adds long-running listener */
	void addLongRunningListener(IThreadManagerListener listener);
	
	/** Removes long-running listener */
	void removeLongRunningListener(IThreadManagerListener listener);
	
	
	/** Thread infomation */
	public interface IThreadInfo {
		/** Returns primary key */
		String getId();
		/** Returns request id */
		String getRequestId();
		/** Returns transaction id */
		String getTxId();
		/** Returns online context */
		IOnlineContext getOnlineContext();
		/** Returns thread register time */
		long getRegisterTimeMillis();
		/** Returns thread used time */
		long getElpasedTimeMillis();
	}
}
