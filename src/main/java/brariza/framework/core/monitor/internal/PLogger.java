package brariza.framework.core.monitor.internal;

import brariza.framework.core.log.LogManager;
import brariza.framework.core.monitor.IPLogger;
import brariza.framework.core.prototype.AbsFwkService;

/**
 * {@link IPLogger}에 대한 구현체.
 * 
 * <pre>
 * 성능의 실질적인 측정을 담당하는 클래스이다.
 * 
 * Transaction Log는 {@link #logTransactionTime}를 통해서 기록되고, 
 * SQL Log는 {@link #logSqlTime}를 통해서 기록된다.
 * </pre>
 * 
 * @see IPLogger
 *
 */
public class PLogger extends AbsFwkService implements IPLogger {

    /**
     * 현재 PLogger가 활성화되어있는지를 나타낸다.
     */
    private boolean enabled = false;

    /**
     * 성능 로그 버퍼.
     */
    private PLogBuffer pLogBuffer;

    /**
     * Set by init(). getInstance() returns null until an instance has been initialised, and the
     * last instance initialised wins.
     */
    private static PLogger instance;

    /**
     * init.
     */
    public void init() {
        instance = this;
    }

    /**
     * destroy.
     */
    public void destroy() {
    }

    /**
     * PLogger의 인스턴스를 얻어온다.
     * 
     * @return
     *     인스턴스.
     */
    public static IPLogger getInstance() {
        return instance;
    }

    /**
     * 트랜젝션 로그를 기록한다.
     * 
     * @param txId      - 트랜젝션 ID.
     * @param beginTime - 시작 시간.
     * @param endTime   - 종료 시간.
     */
    public void logTransactionTime(String txId, long beginTime, long endTime) {

        // The disabled check comes first, so a PLogBuffer is needed only once enabled is true.
        if (!enabled) {
            return;
        }

        // An Exception from the buffer is discarded without logging so it never reaches the
        // caller, whereas logSqlTime logs it. A full buffer returns normally and does not reach
        // this catch.
        try {
            pLogBuffer.putTransactionLog(txId, beginTime, endTime);
        } catch (Exception e) {
        }

    }

    /**
     * SQL 로그를 기록한다.
     * 
     * @param sqlId     - SQL ID.
     * @param startTime - 시작 시간.
     * @param endTime   - 종료 시간.
     */
    public void logSqlTime(String sqlId, long startTime, long endTime) {

        if (!enabled) {
            return;
        }

        try {
            pLogBuffer.putSqlLog(sqlId, startTime, endTime);
        } catch (Exception e) {
            LogManager.getFwkLog().error("Error on logging", e);
        }

    }

    /**
     * 성능 로그를 기록할지 여부를 반환한다.
     * @return 성능로그 기록 여부.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 성능 로그를 기록할지 여부를 설정한다.
     * 
     * @param enabled - 성능로그 기록 여부.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 성능 로그 버퍼를 반환한다.
     * 
     * @return pLogBuffer
     */
    public PLogBuffer getPLogBuffer() {
        return pLogBuffer;
    }

    /**
     * set plogBuffer.
     * 
     * @param logBuffer - 로그 버퍼.
     */
    public void setPLogBuffer(PLogBuffer logBuffer) {
        pLogBuffer = logBuffer;
    }

}
