package brariza.framework.core.service.filter;

import brariza.framework.core.component.IBizClassLoadManager;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseException;

/**
 * Each instance describes one invocation. The setters configure the target, filters and class load
 * manager before doFilter runs, and filters call doFilter to pass control onward.
 */
public interface IServiceFilterChain {
	
    /**
     * Set invocation info
     * 
     * @param requestId
     *            요청 ID
     * @param transactionId
     *            거래 ID
     * @param component
     *            컴포넌트 객체
     * @param componentId
     *            컴포넌트 아이디
     * @param methodId
     *            메소드 아이디
     */
	void setInvocationInfo(String requestId, String transactionId,
			Object component, String componentId, String methodId);
	
    /**
     * Set filters
     * 
     * @param bizServiceFilters
     *            업무 서비스 필터 배열
     */
	void setFilters(IServiceFilter[] bizServiceFilters);
	
    /**
     * Do filter
     * @param param  request data
     * @param onlineCtx online context
     * @return the result
     */
	IValueObject doFilter(IValueObject param, IOnlineContext onlineCtx) throws BaseException;

    /**
     * Set BizClassLoadManager
     * 
     * @param bizClassLoadMgr
     *            업무 클래스 로드 매니저 객체
     */
	void setBizClassLoadManager(IBizClassLoadManager bizClassLoadMgr);
}
