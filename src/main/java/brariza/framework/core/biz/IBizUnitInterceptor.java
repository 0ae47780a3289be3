/*
 * Wraps one business call: doFilter can add handling around run, which does the actual work on the
 * value object.
 */
package brariza.framework.core.biz;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;

public interface IBizUnitInterceptor {
	public IValueObject doFilter(IValueObject vo,IOnlineContext onlineContext)throws Throwable;
	public IValueObject run(IValueObject vo,IOnlineContext onlineContext);
}
