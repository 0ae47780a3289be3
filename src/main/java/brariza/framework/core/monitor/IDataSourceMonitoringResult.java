package brariza.framework.core.monitor;

/**
 * Monitoring figures for one data source. The prepared statement cache counters are long, the
 * connection counts int.
 */
public interface IDataSourceMonitoringResult {
    String getName();
    
    /**
     * 데이터소스로부터 만들어낼 수 있는 Capacity
     * @return
     */
    int getCurrCapacity();
    
    /**
     * 현재 데이터소스의 상태
     * @return
     */
    String getDataSourceStateXd();
    
    /**
     * 데이터소스의 활성화(enable) 여부
     * @return
     */
    boolean isEnabled();
    
    int getLeakedConnectionCount();

    long getPrepStmtCacheAccessCount();

    long getPrepStmtCacheHitCount();

    long getPrepStmtCacheMissCount();

    int getNumAvailable();
}
