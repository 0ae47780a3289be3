package brariza.framework.core.service.filter;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseException;

import org.springframework.beans.factory.BeanNameAware;

/**
 * Business Component를 Invoking할 때 적용되는 Filter에해 대한 interface.
 * 이 interface를 구현한 class를 Business Component Invoking Chain에 걸어주면 각 업무 
 * 컴포넌트 호출 시 전/후에 필요한 처리 등을 수행할 수 있다.
 */
public interface IServiceFilter extends BeanNameAware {
	
    /**
     * 필터 생성시 수행되는 콜백
     * 
     */
	void init();
    
    /**
     * 필터 종료시 수행되는 콜백
     * 
     */
	void destroy();

    /**
     * ServiceFilter 실행부
     * 
     * @param requestData 요청 데이타 (서비스로 넘어온 데이타)
     * @param onlineCtx  online context
     * @param filterChain 필터 체인. 다음 서비스 필터 및 서비스를 수행(다음 필터체인을 return)한다.
     * @return 처리 결과
     * @throws BaseException 예외 발생 시
     */
	IValueObject doFilter(IValueObject requestData, IOnlineContext onlineCtx,
			IServiceFilterChain filterChain) throws BaseException;

    /**
     * 해당 필터의 Filter ID (즉, bean ID)를 반환한다.
     * 
     * @return 서비스 필터의 아이디
     */
    String getFilterId();
    
    /**
     * 해당 필터의 설명을 설정한다
     * 
     * @param description 서비스 필터의 설명
     */
    void setDescription(String description);
    
    /**
     * 해당 필터의 설명을 반환한다
     * 
     * @return 서비스 필터의 설명
     */
    String getDescription();
}
