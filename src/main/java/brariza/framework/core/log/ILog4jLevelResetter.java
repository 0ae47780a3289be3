package brariza.framework.core.log;

/**
 * <h3>Log4j Log Level 재설정 Interface</h3>
 * 
 * <p>
 * log4j의 LogLevel을 재설정하는 기능을 정의한 Interface
 */
public interface ILog4jLevelResetter {
    /**
     * Log4j logger의 로그레벨을 재설정하는 메소드
     */
    
    public void resetLogLevels();
    /**
     * 주어진 파일의 경로에서 로그레벨을 읽어들여 재 설정하는 메소드
     * 
     * @param fullPathFileName 파일의 Full path
     */
    public void resetLogLevelsWithFile(String fullPathFileName);  
}
