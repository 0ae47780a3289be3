package brariza.framework.core.service.filter.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
 * 와일드카드(*) 패턴으로 구성된 트랜잭션 ID와 해당 트랜잭션 ID에서 실행될 ServiceFilter 목록을 설정할 수 있는 IServiceFilterManager 구현체이다.<br>
 * 이 IServiceFilterManager 구현체를 사용하려면 설정 파일에 아래 예와 같이 txMapping을 설정한다.<br>
			&lt;property name="serviceFilterManager" class="brariza.framework.core.service.filter.internal.OnlyTxMappingServiceFilterManager"&gt;<br>
				&nbsp;&nbsp;&lt;property name="mode" value="SINGLE"/&gt;<br>
				&nbsp;&nbsp;&lt;!-- 트랜잭션별로 수행될 ServiceFilter 설정 --&gt;<br>
				&nbsp;&nbsp;&lt;property name="txMapping"&gt;<br>
					&nbsp;&nbsp;&nbsp;&nbsp;&lt;map class="java.util.HashMap"&gt;<br>
						&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;entry&gt;<br>
							&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;key&gt;&lt;value&gt;*.P.*&lt;/value&gt;&lt;/key&gt;<br>
							&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;list class="java.util.ArrayList"&gt;<br>
							&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;ref local="HelloFilter"&gt;&lt;/ref&gt;<br>
							&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;ref local="LogFilter"&gt;&lt;/ref&gt;<br>
							&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;/list&gt;<br>
						&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;/entry&gt;<br>
						&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;entry&gt;<br>
							&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;key&gt;&lt;value&gt;SAMPLE.TX.L41400&lt;/value&gt;&lt;/key&gt;<br>
							&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;list class="java.util.ArrayList"&gt;<br>
							&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;ref local="PrintFilter"&gt;&lt;/ref&gt;<br>
							&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;/list&gt;<br>
						&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;/entry&gt;<br>
					&nbsp;&nbsp;&nbsp;&nbsp;&lt;/map&gt;<br>
				&nbsp;&nbsp;&lt;/property&gt;<br>
			&lt;/property&gt;<br>
 * 
 */
public final class OnlyTxMappingServiceFilterManager extends AbsFwkService implements IServiceFilterManager {

	/** 모든 트랜잭션의 Pattern정보와 해당 트랜잭션에서 수행될 ServiceFilter를 설정한 Map정보 */
	private Map<Pattern, IServiceFilter[]> txMappingMap;
	
	/** 트랜잭션에 해당되는 패턴정보 목록 */
	private List<Pattern> patternList;
	
	/**
	 * 따로 ServiceFilter를 지정할 수 없고 트랜잭션별로 수행될 ServiceFilter를 설정해야하므로 RuntimeException을 발생한다.
	 */
	public void setServiceFilters(List<IServiceFilter> filterList) {
		// Filters can only be bound per transaction pattern through setTxMapping, so this setter
		// always throws.
		throw new RuntimeException("Can not supported method.");
	}
	
	/**
	 * 트랜잭션별로 수행될 ServiceFilter를 지정한다.
	 * 
	 * @param mappingMap 트랜잭션패턴에 대한 ServiceFilter를 설정한 Map객체 정보
	 */
	public void setTxMapping(Map<String, List<IServiceFilter>> mappingMap) {
		// A null map leaves any earlier mapping in place. A non-null map replaces both the pattern
		// list and the map.
		if (mappingMap == null) {
			return;
		}
		
		// 설정된 txMapping 만큼의 길이로 패턴 목록과 Map 객체 생성
		patternList = new ArrayList<Pattern>(mappingMap.size());
		txMappingMap = new HashMap<Pattern, IServiceFilter[]>(mappingMap.size());
			
		// 설정된 패턴정보와 ServiceFilter를 txMappingMap에 저장
		for (Iterator<java.util.Map.Entry<String, List<IServiceFilter>>> entrys = mappingMap.entrySet().iterator(); entrys.hasNext();) {
			Map.Entry<String, List<IServiceFilter>> entry = entrys.next();
			String txPatternStr = entry.getKey();
			String patternStr = createPatternStr(txPatternStr);
			try {
				// A key that does not compile is logged and skipped. It is added to neither the
				// list nor the map, so the other entries still apply.
				Pattern p = Pattern.compile(patternStr);
				// 설명 : apply시 사용하기 쉽게 하기 위해 배열로 변환
				List<IServiceFilter> filterList = entry.getValue();
				// The same array is handed to every chain built for this pattern. A null filter
				// list value fails here with a NullPointerException, which is not caught.
				txMappingMap.put(p, (IServiceFilter[])filterList.toArray(new IServiceFilter[filterList.size()]));
				// patternList follows the iteration order of the configured map, and
				// getFilterChain takes the first match. With a HashMap, the winner among
				// overlapping patterns is not fixed by the order written in the configuration.
				patternList.add(p);
			} catch (PatternSyntaxException ex) {
				logPatternSyntaxException(txPatternStr, ex);
			}
		}
	}
	
	/**
	 * 실행할 txId에 적용할 ServiceFilter Chain 객체를 리턴한다.
	 * 
	 * @param txId 트랜잭션 아이디
	 * @return txId에 적용할 ServiceFilterChain 객체
	 */
	public IServiceFilterChain getFilterChain(String txId) {
		// Until setTxMapping has been given a map, every txId gets null, meaning no filter chain.
		if ((patternList != null) && (txMappingMap != null)) {
			for (Pattern p : patternList) {
				// matches() needs the whole txId to match, so "SAMPLE.TX.*" matches
				// "SAMPLE.TX.L41400" but not "X.SAMPLE.TX.L41400".
				if (p.matcher(txId).matches()) {
					// 설명 : txId가 특정 트랜잭션 패턴에 매칭이 되면
					IServiceFilterChain chain = new DefaultServiceFilterChain();
					chain.setFilters(txMappingMap.get(p));
                    // The chain gets this manager's loader, which is null unless
                    // setBizClassLoadManager was called.
                    chain.setBizClassLoadManager(bizClassLoadManager);                        				
					return chain;
				}
			}
			// 설명 : 패턴이 하나도 매칭되지 않으면
			return null;
		} else {
			return null;
		}
	}

	public void init() {
		// Parent init runs first; the mapping summary is logged afterwards.
		super.init();
		
		// Init 완료 메세지 로깅
		log.info(getServiceId() + " Service Filter Status is below.\n" + toString());
	}

	public void destroy() {
		super.destroy();
	}
	
	/**
	 * 설정된 트랜잭션 패턴 문자열을 java패턴 문자열로 바꿔준다.
	 * 
	 * @param txIdMapping 트랜잭션 패턴 문자열
	 * @return java패턴 문자열
	 */
	private String createPatternStr(String txIdMapping) {
		// 설명 : '.'는 '\.'로 변환하고, '*'는 '[[a-z]|[A-Z]|_|[0-9]|.|#]*'로 변환한다.
		String result = txIdMapping.replaceAll("\\.", "\\\\.");
		// '.' is escaped so that it matches only itself, and each '*' becomes a class of letters,
		// digits, '_', '.' and '#' repeated zero or more times. For example, "*.P.*" becomes
		// "[...]*\.P\.[...]*". Other regex characters in the key pass through unescaped.
		return result.replaceAll("\\*", "[[a-z]|[A-Z]|_|[0-9]|\\.|#]*");
	}
	
	/**
	 * PatternSyntaxException시 사유를 로깅한다.
	 * 
	 * @param txPatternStr txMapping 설정값
	 * @param ex PatternSyntaxException 객체
	 */
	private void logPatternSyntaxException(String txPatternStr, PatternSyntaxException ex) {
		// Logs the key as configured together with the compiled pattern and index from the
		// exception, so the entry can be found in the configuration.
		String errorMsg =
			new StringBuffer("Exception occurred when compile \"").append(txPatternStr).append("\" string. ").append(
				ex.getDescription()).append("near index ").append(ex.getIndex()).append(" in ").append(
				ex.getPattern()).toString();
		log.error(getServiceId() + " " + errorMsg);
		
	}			

	public String toString() {
		StringBuffer sBuilder = new StringBuffer();
		sBuilder.append("================================================================================\n");
		// Counts only patterns that compiled. The count is zero when no mapping was set.
		sBuilder.append("*. The number of Transaction Pattern and IServiceFilter = " + (txMappingMap == null ? 0 : txMappingMap.size()) + "\n");
		sBuilder.append("================================================================================\n");
		if (txMappingMap == null) {
			sBuilder.append("EMPTY.\n");
		} else {
			// Get Service Filters and Txid Mappings
			for (Iterator<Map.Entry<Pattern, IServiceFilter[]>> entrys = txMappingMap.entrySet().iterator(); entrys.hasNext();) {
				Map.Entry<Pattern, IServiceFilter[]> entry = entrys.next();
				//1. TxId Pattern
				Pattern pattern = entry.getKey();
				//2. ServiceFilter List
				IServiceFilter[] filters = entry.getValue();
				// Print TxId Pattern and the number of the ServiceFilters
				sBuilder.append(pattern.pattern()).append("::count=").append(filters == null ? 0 : filters.length).append("\n");
				// Print ServiceFilters
				if (filters != null && filters.length > 0) {
					for (IServiceFilter f : filters) {
						// Print each ServiceFilter
						sBuilder.append("\t\t-").append(f.getFilterId()).append("::").append(f.getDescription()).append("\n");
					}				
				}
			}
		}
		
		return sBuilder.toString();
	}	

	/** 비즈니스 클래스 로드 매니저 */
	private IBizClassLoadManager bizClassLoadManager = null;

	/**
	 * 비즈니스 클래스의 클래스 로드 매니저를 반환함.
	 * 
	 * @return 비즈니스 클래스 로드 매니저
	 */
	public IBizClassLoadManager getBizClassLoadManager() {
        return bizClassLoadManager;
    }

	/**
	 * 비즈니스 클래스의  클래스 로드 메니저 설정함
	 * 
	 * @param bizClassLoadMgr 클래스 로드 메니저
	 */
    public void setBizClassLoadManager(IBizClassLoadManager bizClassLoadMgr)
    {
        this.bizClassLoadManager = bizClassLoadMgr;
    }	
}
