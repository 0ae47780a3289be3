package brariza.framework.core.log;

import java.io.Serializable;

import org.apache.log4j.Level;

/**
 * <h3>ILoggingContext Interface</h3>
 * 
 * <p>
 * Logging 하기 위해 필요한 정보를 제공하는 인터페이스. <br>
 * {@link brariza.framework.core.log.impl.DefaultLog4jLoggerFactory}참고. <br>
 */
public interface ILoggingContext extends Serializable
{
    /**
     * 로깅시필요한 요소(factor)들을 제공하는 메소드
     * 
     * @return 로깅에 필요한 요소들 어레이
     */
    public String[] getLoggerFactors();

    /**
     * 로깅시 로깅 레벨을 제공하는 메소드
     * 
     * @return 로깅레벨
     */
    public Level getLoggingLevel();
}
