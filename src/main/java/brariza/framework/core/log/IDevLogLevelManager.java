package brariza.framework.core.log;

/**
 * 개발로그 레벨에 대한 정보 제공을 위한 인터페이스.
 * 
 * 
 */
public interface IDevLogLevelManager {

	/**
	 * 개발로그 로거 이름에 대한 개발로그 레벨을 조회한다.
	 * 
	 * @param belCode 개발로그 로거 이름
	 * @param baseLevel 해당 로거 이름에 대해 별도 세팅된 레벨정보가 없을 경우 반환될 로그레벨
	 * @return 개발로그 레벨 문자열, 문자열 값은 TRACE | DEBUG | INFO | WARN | ERROR | FATAL 중 하나이다.
	 */
	String getLevel(String belCode, String baseLevel);

	/**
	 * LogManager looks this up lazily and caches it. Until it is registered, the base dev log
	 * level is used.
	 */
	String COMPONENT_ID = "nc.core.DevLogLevelManager"; // 구현체를 ComponentRegistry 에서 찾기 위한 컴포넌트 ID

}
