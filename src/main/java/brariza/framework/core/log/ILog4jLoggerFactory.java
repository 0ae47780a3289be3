package brariza.framework.core.log;

import org.apache.log4j.Logger;

/**
 * <h3>ILog4jLoggerFactory Interface</h3>
 * 
 * <p>
 * LoggingContext를 이용하여 적절한 Log4j 로거객체를 제공해줄 Factory 인터페이스.
 * 각 애플리케이션의 코드에서 로깅을 하기 위한 로거 객체를 얻기 위해 사용되는  인터페이스이다.
 * {@link brariza.framework.core.log.impl.DefaultLog4jLoggerFactory}참고.<br>
 */
                  
public interface ILog4jLoggerFactory{
    /**
     * LoggingContext를 이용하여 logger객체를 제공하는 메소드
     * 
     * @param loggingContext 로깅컨텍스트
     * @return 로거객체
     */
    public Logger getLogger(ILoggingContext loggingContext);

}
