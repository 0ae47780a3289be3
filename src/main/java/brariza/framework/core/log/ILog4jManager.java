package brariza.framework.core.log;

import java.util.List;
import java.util.Map;

/**
 * 별도 xml 파일로 존재하는 log4j.xml 파일을 관리하기 위한 인터페이스.
 *  
 *
 */
public interface ILog4jManager {
	
	/**
	 * 로그 설정 파일을 지정한다.
	 * @param logConfigFile 로그 설정(xml) 파일  
	 */
	void setConfigFile(String logConfigFile);
	
	/**
	 * 현재 설정된 로그 설정 파일의 로거 정보에 대한 리스트.
	 * 
	 * <p>
	 * 	로그 설정 XML 파일로부터 로딩된 로거 정보 리스트 
	 * </p>
	 * 
	 * @return {@link Logger} 정보 리스트, 목록은 {@link Logger#getName()} 의 오름차순으로 정렬되어 제공된다.
	 */
	List<java.util.Map<String, Object>> getLoggers();
	
	// 다음 함수들은 클라이언트 측의 로거 세팅을 위한 값으로  사용된다.
	
	/**
	 * 로거 목록 조회시 BEL로거 및 STF로깅영역이 출력되지 않도록 처리
	 * @return 필터링된 로거 정보 리스트
	 */
	List<Map<String, Object>> getLoggersPatternExclude(String[] filtersForHide);
	
	/**
	 * 로거 목록 조회시 BEL로거 및 STF로깅영역만 출력되도록 처리
	 * @return 필터링된 로거 정보 리스트
	 */
	List<Map<String, Object>> getLoggersPatternInclude(String[] filtersForShow);
	
	/**
	 * 특정 로거의 이름에 대한 레벨을 갱신한다. FileWatchdog을 통한 모니터링이 설정된 경우 변경된 정보가 로그로 출력된다.
	 * @param name 로거 이름
	 * @param level 레벨문자열 (TRACE | DEBUG | INFO | WARN | ERROR | FATAL)
	 */
	void updateLogLevel(String name, String level);
	
	/**
	 * 다건의 로거 레벨을 변경한다.
	 * @param name2level 로거이름-레벨문자열 Pair키 값.
	 */
	void updateLogLevel(Map<String, String> name2level);
	
	/**
	 * 로그레벨이 변경된 정보를 원복하기 위해 설정파일을 로딩한다. FileWatchdog 이 설정된 경우에는 xml 파일이 원복되면서 이 메서드가 호출된다.
	 */
	void resetLogLevels();
	
}
