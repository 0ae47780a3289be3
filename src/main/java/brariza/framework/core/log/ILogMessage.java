package brariza.framework.core.log;

/**
 * <pre>
 * Log4j 로깅시 formatting 을 필요로 할 경우 별도로 좀 더 로깅에 특화된 객체를 사용하며,
 * 이 클래스에서 로깅에 대한 formatting 에 대해 직접 처리할 수 있도록 한다.
 * </pre>
 * 
 * {@link org.apache.log4j.Logger#warn(Object message)} 등의 로깅 타입 메서드 호출시 사용된다.
 * 
 */
public interface ILogMessage {

}
