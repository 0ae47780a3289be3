/*
 * Contract for filters that AbsBizSlsBean creates and caches: setComponentFqId and then init run
 * once on creation, and destroy runs on bean removal. postProcess also receives the response data.
 */
package brariza.framework.core.biz;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseException;

public interface IBizFilter {
	 public void init();
	 public void destroy();
	 public void setComponentFqId(String id);
	 public void preProcess(IValueObject requestData, IOnlineContext onlineContext) throws BaseException;
	 public void postProcess(IValueObject requestData, IValueObject responseData, IOnlineContext onlineContext) throws BaseException;
}
