/*
 * Holds a request id and an SQL string for each calling thread. The request id is reference
 * counted: each setRequestId raises the thread's count and each clear lowers it, so nested setters
 * share one id until the outermost clear.
 */
package brariza.framework.core.service.internal;

import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.service.IUserThreadManager;

/**
 * The implementation class for IUserThreadManager
 */
public class DefaultUserThreadManager extends AbsFwkService implements IUserThreadManager {
	private ThreadLocal requestId 			= new ThreadLocal();
	private ThreadLocal sqlInfo 			= new ThreadLocal();
	private ThreadLocal referenceCount		= new ThreadLocal();

	/**
	 * Clear information related this thread
	 */
	public void clear() {
		Integer count = (Integer)referenceCount.get();
		if (count != null) {
			int iResult = count.intValue() - 1;
			referenceCount.set(new Integer(iResult));
			// With two setRequestId calls the count is 2; the first clear leaves 1 and keeps the
			// id, the second drops it to 0 and clears both.
			if (iResult < 1) {
				requestId.set(null);
				referenceCount.set(null);
			}
		}
	}
	/**
	 * Get request id
	 */
	public String getRequestId() {
		return (String)requestId.get();
	}
	/**
	 * Set request id
	 */
	public void setRequestId(String requestId) {
		Integer count = (Integer)referenceCount.get();
		// A thread with no count starts from 0, so its first set stores 1.
		if (count == null) {
			count = new Integer(0);
		}
		int iResult = count.intValue();
		iResult++;
		referenceCount.set(new Integer(iResult));
		this.requestId.set(requestId);
	}

	public void setSqlInfo(String sql){
		this.sqlInfo.set(sql);
	}

	public String getSqlInfo(){
		// Reading consumes the value, so a second call returns null until setSqlInfo runs again.
		String info = (String)sqlInfo.get();
		this.sqlInfo.set(null);
		return info;
	}

	public void removeSqlInfo() {
		this.sqlInfo.set(null);
	}

	@Override
	public void destroy() {
		requestId 		= null;
		referenceCount	= null;
		super.destroy();
	}

	@Override
	public void init() {
		super.init();
	}
}
