package brariza.framework.core.service.filter;

import java.util.List;
import java.util.Map;

/**
 * Mapping keys are transaction id patterns. getFilterChain may return null when no pattern
 * applies, so callers must handle that case.
 */
public interface IServiceFilterManager {
    /**
     * ServiceFilter들을 등록한다.
     * 
     * @param serviceFilterList
     *            서비스 필터 리스트 
     */
	void setServiceFilters(List<IServiceFilter> serviceFilterList);
	
    /**
     * 거래 틀을 등록한다.
     * 
     * @param txFilterPatternMap
     *            정규표현식으로 표현된 업무 거래 ID 패턴과 Filter Map
     */
	void setTxMapping(Map<String, List<IServiceFilter>> txFilterPatternMap) ;
	
    /**
     * 거래 ID로 해당하는 filter chain을 구성한다.
     * 
     * @param txId
     *            거래 ID
     * @return 업무 서비스 필터 체인 객체
     */
	IServiceFilterChain getFilterChain(String txId);
}
