/*
 * Keeps the registered service filters by id and a table of wildcard transaction-id patterns, each
 * compiled to a regex and tied to a list of filter ids. setServiceFilters and setTxMapping fill
 * this state, and init must run after both: it gives every pattern that has no filter list the ids
 * of all registered filters. getFilterChain then checks the compiled patterns in configured order
 * and wraps the filters of the first match in a new DefaultServiceFilterChain, passing on the
 * class load manager. filterMap, txPatternMap and the patterns array are shared by all these
 * steps.
 */
package brariza.framework.core.service.filter.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import brariza.framework.core.component.IBizClassLoadManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.service.filter.IServiceFilter;
import brariza.framework.core.service.filter.IServiceFilterChain;
import brariza.framework.core.service.filter.IServiceFilterManager;

/**
 * 서비스 필터들의 관리를 담당하고, 업무 거래 ID을 기반으로 Filter의 실행 순서를
 * 결정된다.
 */
public final class DefaultServiceFilterManager extends AbsFwkService implements
        IServiceFilterManager {

	/**
	 * IServiceFilter들이 등록되는 리스트.
	 */
	private Map filterMap = Collections.EMPTY_MAP;

	/**
	 * 거래 ID Pattern String이 등록되는 리스트.
	 */
	private List txPatternStrList = Collections.EMPTY_LIST;

    /**
     * 거래 ID Pattern와 그에 걸릴 InvocationFilter들을 등록하는 Map.
     * Key : java.util.Pattern.
     * Value : java.util.List including IServiceFilter Id Strings.
     */
	private Map txPatternMap = Collections.EMPTY_MAP;

	/**
	 * java.util.regex.Pattern 배열
	 */
	private Pattern[] patterns = null;

	/**
	 * ServiceFilter들을 등록한다.
	 * 
	 * @param filterList  필터 리스트
	 */
	public void setServiceFilters(List filterList) {

		// A null list leaves the current map as it is, which starts out empty.
		if (filterList == null)
			return;

		// LinkedHashMap keeps registration order; a repeated filter id replaces the earlier filter
		// but keeps its first position.
		filterMap = new LinkedHashMap(filterList.size());

		for (int i = 0; i < filterList.size(); i++) {
			IServiceFilter filter = (IServiceFilter) filterList.get(i);
			filterMap.put(filter.getFilterId(), filter);
		}
	}

	/**
	 * 거래 틀을 등록한다.
	 * @param txFilterPatternMap 거래 패턴맵
	 */
	public void setTxMapping(Map txFilterPatternMap) {

		if (txFilterPatternMap == null)
			return;

		// Each call builds new collections, so an earlier mapping is dropped rather than merged.
		txPatternStrList = new ArrayList(txFilterPatternMap.size());
		txPatternMap = new LinkedHashMap(txFilterPatternMap.size());

		Iterator keyIter = txFilterPatternMap.keySet().iterator();
		while (keyIter.hasNext()) {
			String txPatternStr = (String) keyIter.next();

			// For example "comp.business.*" becomes "comp\.business\." followed by a repeated
			// character class of letters, digits, '_', '.' and '#', so "comp.business.A01#x"
			// matches but "comp.businessX" does not, because the dot is now literal.
			String patternStr = createPatternStr(txPatternStr);
			Pattern p = null;
			try {
				p = Pattern.compile(patternStr);
			} catch (PatternSyntaxException ex) {
				logPatternSyntaxException(txPatternStr, ex);
				// A pattern that fails to compile is logged and left out of all three structures.
				continue; // ignore this wrong text pattern
			}
			txPatternStrList.add(txPatternStr);

			List filters = (List) txFilterPatternMap.get(txPatternStr);

			List fIdList = null;
			// A null or empty filter list is stored as null, which init later turns into the ids
			// of every registered filter.
			if (!(filters == null || filters.size() == 0)) {
				fIdList = new ArrayList(filters.size());

				for (int i = 0; i < filters.size(); i++) {
					fIdList.add(((IServiceFilter) filters.get(i)).getFilterId());
				}
			}

			txPatternMap.put(p, fIdList);
		}

		// Copying the keys from the LinkedHashMap fixes the match order to the order the pattern
		// map was iterated in; null means no pattern compiled.
		if (txPatternMap.size() == 0) {
			patterns = null;
		} else {
			Object[] tObjs = txPatternMap.keySet().toArray();

			patterns = new Pattern[txPatternMap.size()];
			for (int i = 0; i < txPatternMap.size(); i++) {
				patterns[i] = (Pattern) tObjs[i];
			}
		}
	}

	/**
	 * 거래 ID로 해당하는 filter chain을 구성한다.
	 * @param txId 거래 ID
	 * @return 필터 체인
	 */
	public IServiceFilterChain getFilterChain(String txId) {
		// With no patterns there is no chain, and the caller gets null just as for an unmatched
		// id.
		if (patterns == null)
			return null;

		int patternLen = patterns.length;

		for (int i = 0; i < patternLen; i++) {
			// matches() must cover the whole id, and only the first matching pattern counts: with
			// "a.*" before "a.b.*", id "a.b.c" gets the filters of "a.*".
			if (patterns[i].matcher(txId).matches()) {
				List filterIds = (List) txPatternMap.get(patterns[i]);
				int filterCnt = filterIds.size();
				IServiceFilter[] filters = new IServiceFilter[filterCnt];

				for (int k = 0; k < filterCnt; k++) {
					// Filters are taken from filterMap by id, in the order of the pattern's id
					// list, which is the order the chain runs them.
					filters[k] = (IServiceFilter) filterMap.get(filterIds.get(k));
				}

				// A fresh chain per call is needed because the chain keeps its own position
				// counter; the caller still sets the invocation info before calling doFilter.
				IServiceFilterChain chain = new DefaultServiceFilterChain();
				chain.setFilters(filters);
                chain.setBizClassLoadManager(bizClassLoadManager);
				return chain;
			}
		}
		// 일치하는 거래 패턴이 없으면 null을 반환한다.
		return null;
	}

	/**
	 * Initialize this service filter manager.
	 */
	public void init() {
		super.init();

		// No patterns means nothing to complete, and filterMap alone is kept.
		if (txPatternMap.size() == 0)
			return;

		// With no filters registered, every mapping is dropped, so getFilterChain returns null for
		// any id.
		if (filterMap.size() == 0) {
			txPatternStrList = Collections.EMPTY_LIST;
			txPatternMap = Collections.EMPTY_MAP;
			patterns = null;
			return;
		}

        Iterator patternIter = txPatternMap.keySet().iterator();
        while (patternIter.hasNext()) {
            Pattern p = (Pattern) patternIter.next();
			List fidList = (List) txPatternMap.get(p);
			// 필터가 지정되지 않은 패턴에는 등록된 모든 필터를 적용한다.
			if (fidList == null) {
				fidList = new ArrayList(filterMap.size());

                Iterator filterIter = filterMap.values().iterator();
                while (filterIter.hasNext()) {
                    IServiceFilter filter = (IServiceFilter) filterIter.next();
					fidList.add(filter.getFilterId());
				}
				// Replacing the value of an existing key does not change the map's structure, so
				// the key iterator stays valid.
				txPatternMap.put(p, fidList);
			}
		}

        // 서비스 필터 정보 로깅
        log.info(getServiceId() + " Service Filter Status is below.\n" + toString());
	}

	/**
	 * Destroy this service filter manager.
	 */
	public void destroy() {
		super.destroy();
	}

	/**
	 * text로 된 패턴을 실제 자바 패턴형식으로 변경한다.
	 * 
	 * @param txIdMapping text로 된 패턴. 예) "comp.business.*", "comp.college.biz.s_SY_02000.*"
	 * @return java pattern rule에 맞게 변경된 패턴.
	 */
	private String createPatternStr(String txIdMapping) {
		// Escape all '.'
		String result = txIdMapping.replaceAll("\\.", "\\\\.");
		// Transform '*' to '[[a-z]|[A-Z]|_|[0-9]|\\.|#]*'
		return result.replaceAll("\\*", "[[a-z]|[A-Z]|_|[0-9]|\\.|#]*");
	}

	/**
	 * Compiling Pattern String에러 발생시 에러메시지 로깅
	 * 
	 * @param txPatternStr
	 * @param ex
	 *            compiling Pattern String 에러
	 */
	private void logPatternSyntaxException(String txPatternStr, PatternSyntaxException ex) {
		// Names the original wildcard text, then the regex error description, its index and the
		// compiled regex.
		String errorMsg = new StringBuffer("Exception occurred when compile \"").append(
				txPatternStr).append("\" string. ").append(ex.getDescription()).append("near index ")
				.append(ex.getIndex()).append(" in ").append(ex.getPattern()).toString();
		log.error(getServiceId() + " " + errorMsg);
	}
    
    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Dumps four sections for the init log: the filters, the raw pattern strings, each pattern
        // with its filter ids, and the compiled pattern array.
        StringBuffer sBuilder = new StringBuffer();
        sBuilder.append("================================================================================\n");
        sBuilder.append("*. The number of IServiceFilters = " + filterMap.size() + "\n");
        sBuilder.append("================================================================================\n");
        
        // 서비스 필터 정보 출력
        Object tmpIdArr[] = filterMap.keySet().toArray();
        String filterIdArr[] = new String[filterMap.size()];
        for (int i = 0; i < filterMap.size(); i++)
            filterIdArr[i] = (String)tmpIdArr[i];
        
        if (filterIdArr.length > 0) {
            for (int i = 0; i < filterIdArr.length; i++)
                sBuilder.append(filterIdArr[i] + " :: " + filterMap.get(filterIdArr[i]) + "\n");
        }
        else {
            sBuilder.append("EMPTY.\n");
        }
        sBuilder.append("\n");
        
        // 거래패턴 문자열 목록 출력
        sBuilder.append("================================================================================\n");
        sBuilder.append("*. The number of Transaction Pattern Strings = " + txPatternStrList.size() + "\n");
        sBuilder.append("================================================================================\n");
        
        if (txPatternStrList.size() > 0) {
            sBuilder.append("[" + txPatternStrList.get(0));
            for (int i = 1; i < txPatternStrList.size(); i++)
                sBuilder.append(", " + txPatternStrList.get(i));
            sBuilder.append("]\n");
        }
        else {
            sBuilder.append("EMPTY.\n");
        }
        sBuilder.append("\n");
        
        // 거래패턴 및 서비스필터 맵핑 목록 출력
        sBuilder.append("================================================================================\n");
        sBuilder.append("*. The number of Transaction Pattern and IServiceFilter = " + txPatternMap.size() + "\n");
        sBuilder.append("================================================================================\n");
        
        Object patternObjArr[] = txPatternMap.keySet().toArray();
        Pattern patternArr[] = new Pattern[txPatternMap.size()];
        for (int i = 0; i < txPatternMap.size(); i++)
            patternArr[i] = (Pattern)patternObjArr[i];
        
        if (patternArr.length > 0) {
            for (int i = 0; i < patternArr.length; i++) {
                sBuilder.append(patternArr[i] + " :: ");
                
                List filterIdList = (List)txPatternMap.get(patternArr[i]);
                if (filterIdList.size() > 0) {
                    sBuilder.append(filterIdList.get(0));
                    for (int k = 1; k < filterIdList.size(); k++)
                        sBuilder.append(", " + filterIdList.get(k));
                    sBuilder.append("\n");
                }
                else {
                    sBuilder.append("EMPTY.\n");
                }
            }
        }
        else {
            sBuilder.append("EMPTY.\n");
        }
        sBuilder.append("\n");

        // 거래패턴 정규표현식 문자열 목록 출력
        int patternCnt = 0;
        // A null patterns array is reported as zero patterns.
        if (patterns != null)
            patternCnt = patterns.length;
        sBuilder.append("================================================================================\n");
        sBuilder.append("*. The number of Patterns = " + patternCnt + "\n");
        sBuilder.append("================================================================================\n");
        
        if (patternCnt == 0) {
            sBuilder.append("EMPTY.\n");
        }
        else {
            sBuilder.append("[" + patterns[0]);
            for (int i = 1; i < patternCnt; i++)
                sBuilder.append(", " + patterns[i]);
            sBuilder.append("]\n");
        }
        
        return sBuilder.toString();
    }
        
    /**
     * 업무 클래스 로드 관리자
     */
    private IBizClassLoadManager bizClassLoadManager = null;
    
    /**
     * @return 업무 클래스 로드 매니저를 반환
     */
    public IBizClassLoadManager getBizClassLoadManager()
    {
        return this.bizClassLoadManager;
    }
    /**
     * @param bizClassLoadMgr  IBizClassLoadManager
     */
    public void setBizClassLoadManager(IBizClassLoadManager bizClassLoadMgr)
    {
        // getFilterChain hands this value to each new chain; when it is null the chain calls the
        // component method through reflection instead.
        this.bizClassLoadManager = bizClassLoadMgr;
    }
}
