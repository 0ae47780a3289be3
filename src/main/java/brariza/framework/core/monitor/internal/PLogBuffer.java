/*
 * Holds two fixed-size arrays of reusable entries, one for transaction timings and one for SQL
 * timings, which other code fills from many threads and drains by swapping. A writer claims the
 * next slot under its log's mutex and then fills that slot's id, start and end time. When the
 * array is full, the write is dropped and a fault alert is sent. transferBufferToAgent swaps in
 * caller-supplied arrays, resets both indexes, and returns the filled arrays with their used
 * lengths. init must run before any put or transfer call, because it allocates both arrays.
 */
package brariza.framework.core.monitor.internal;

import java.util.HashMap;
import java.util.Map;

import brariza.framework.core.prototype.AbsFwkService;

/**
 * PLogBuffer의 구현체.
 * 
 * <pre>
 * javaPLog에서 로그를 기록하기 위해서 사용하는 버퍼를 제공한다.
 * </pre>
 * 
 */
public class PLogBuffer extends AbsFwkService {

    /**
     * Transaction Log의 기본 버퍼 크기.
     */
    public static final int DEFAULT_TXLOG_BUFFER_SIZE = 10000;
    /**
     * SQL Log의 기본 버퍼 크기.
     */
    public static final int DEFAULT_SQLLOG_BUFFER_SIZE = 30000;

    // 버퍼 사이즈 설정
    private int bufferSizeTxLog = DEFAULT_TXLOG_BUFFER_SIZE;
    /**
     * Both sizes are read by init, so a setter affects allocation only if it is called before
     * init. transferBufferToAgent also uses them to clamp the reported lengths.
     */
    private int bufferSizeSqlLog = DEFAULT_SQLLOG_BUFFER_SIZE;

    /**
     * Each log type has its own lock, so transaction writers and SQL writers never wait on each
     * other. Each lock guards its index together with the array reference that the swap replaces.
     */
    private Object mutexForTx = new Object();
    private Object mutexForSql = new Object();

    /**
     * Each index is the next free slot and also the count of writes since the last swap. It keeps
     * growing past the array length once the array is full, because every overflowing write still
     * increments it.
     */
    private int indexForTxLog = 0;
    private int indexForSqlLog = 0;
    private PLogEntry[] txLogBuffer;
    private PLogEntry[] sqlLogBuffer;

    /**
     * 로그 버퍼에 들어가는 개별 로그 Entry.
     */
    static class PLogEntry {

        /**
         * ID.
         */
        String id;

        /**
         * 시작시간.
         */
        long startTime;

        /**
         * 종료시간.
         */
        long endTime;

        /**
         * 디버깅용 String표현.
         * 
         * @return
         *     디버깅용 String 표현.
         */
        public String toString() {
            return "[" + id + ":" + startTime + ">" + endTime + "]";
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see brariza.framework.core.prototype.AbsFwkService#init()
     */
    public void init() {
        // The arrays are filled with entry objects here, so later writes only set fields and
        // allocate nothing.
        this.txLogBuffer = createPLogBuffer(bufferSizeTxLog);
        this.sqlLogBuffer = createPLogBuffer(bufferSizeSqlLog);
    }

    public int getBufferSizeSqlLog() {
        return bufferSizeSqlLog;
    }

    public void setBufferSizeSqlLog(int bufferSizeSqlLog) {
        this.bufferSizeSqlLog = bufferSizeSqlLog;
    }

    public int getBufferSizeTxLog() {
        return bufferSizeTxLog;
    }

    public void setBufferSizeTxLog(int bufferSizeTxLog) {
        this.bufferSizeTxLog = bufferSizeTxLog;
    }

    /**
     * Every slot gets its own entry object up front, and callers overwrite entries in place rather
     * than storing new ones.
     */
    PLogBuffer.PLogEntry[] createPLogBuffer(int size) {
        PLogBuffer.PLogEntry[] retval = new PLogBuffer.PLogEntry[size];
        for (int i = 0; i < size; i++) {
            retval[i] = new PLogEntry();
        }
        return retval;
    }

    public void destroy() {
    }

    /**
     * 트랜젝션 로그를 기록한다.
     * 
     * @param transactionId - 트랜젝션 로그의 ID.
     * @param startTime - 시작 시간.
     * @param endTime   - 종료 시간.
     */
    void putTransactionLog(String transactionId, long startTime, long endTime) {

        // 1. 버퍼에 쓰기
        //    1.1 인덱스를 가져온다.
        PLogEntry entry = null;
        try {
            synchronized (this.mutexForTx) {
                // In a[i++], the index is incremented before the bounds check. With the default
                // size, the write at index 10000 throws yet leaves the index at 10001. Only the
                // slot claim is locked; the three fields are set afterwards without the lock.
                entry = this.txLogBuffer[indexForTxLog++];
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // On overflow the timing is discarded and an alert is raised on every such write until
            // the next swap resets the index.
            FaultAlerter.getInstance().sendMessage(
                "PLogBuffer", //moduleId
                "PutTransactionPLogToBuffer", //serviceId,
                90, // faultCode
                80, //severity
                21, //urgency
                null, //stackTrace
                "Current buffer size is " + txLogBuffer.length, //dumpSportion
                e, // error
                "Maximum buffer of the PLogBuffer exceeded.", //faultDescription
                null, //faultMessage
                "Increase the size of PLogBuffer." //operativeCase
            );
            return;
        }

        //    2.2 버퍼에 저장
        entry.id = transactionId;
        entry.startTime = startTime;
        entry.endTime = endTime;
    }

    /**
     * SQL 로그를 기록한다.
     * 
     * @param sqlId - 로그의 ID.
     * @param startTime - 시작 시간.
     * @param endTime   - 종료 시간.
     */
    void putSqlLog(String sqlId, long startTime, long endTime) {

        // 1. 버퍼에 쓰기
        //    1.1 인덱스를 가져온다
        PLogEntry entry = null;
        try {
            synchronized (this.mutexForSql) {
                // This follows the same claim-then-fill steps and overflow handling as the
                // transaction path, under the SQL mutex.
                entry = this.sqlLogBuffer[indexForSqlLog++];
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            FaultAlerter.getInstance().sendMessage(
                "PLogBuffer", //moduleId
                "PutSqlPLogToBuffer", //serviceId,
                90, // faultCode
                80, //severity
                21, //urgency
                null, //stackTrace
                "Current buffer size is " + sqlLogBuffer.length, //dumpSportion
                e, // error
                "Maximum buffer of the PLogBuffer exceeded.", //faultDescription
                null, //faultMessage
                "Increase the size of PLogBuffer." //operativeCase
            );
            return;
        }

        //    2.2 버퍼에 저장
        entry.id = sqlId;
        entry.startTime = startTime;
        entry.endTime = endTime;

    }

    /**
     * 현재 버퍼를 PLogManager의 버퍼와 스왑한다.
     * 
     * @param bufferForTx - 트랜젝션 버퍼.
     * @param bufferForSql - SQL 로그 버퍼.
     * 
     * @return
     *     버퍼 결과. 아래 키로 맵이 구성된다.
     *     txLogBuffer, txLogBufferLength, sqlLogBuffer, sqlLogBufferLength
     */
    Map transferBufferToAgent(PLogEntry[] bufferForTx, PLogEntry[] bufferForSql) {

        int txLogBufferLength = 0;
        int sqlLogBufferLength = 0;
        PLogEntry[] txLogBufferTmp;
        // Reading the count, taking the full array, resetting the index and installing the
        // caller's array all happen under one lock. A writer therefore lands either in the old
        // array before the swap or at slot 0 of the new one.
        synchronized (this.mutexForTx) {
            txLogBufferLength = indexForTxLog;
            txLogBufferTmp = txLogBuffer;
            indexForTxLog = 0;
            txLogBuffer = bufferForTx;
        }
        // The count may exceed the array after overflow. For example, 10003 writes to a 10000
        // buffer leave the index at 10003, which is clamped to 10000. The clamp uses the
        // configured size, not the length of the array returned.
        txLogBufferLength = Math.min(txLogBufferLength, this.bufferSizeTxLog);

        PLogEntry[] sqlLogBufferTmp;
        synchronized (this.mutexForSql) {
            sqlLogBufferLength = indexForSqlLog;
            sqlLogBufferTmp = sqlLogBuffer;
            indexForSqlLog = 0;
            sqlLogBuffer = bufferForSql;
        }
        sqlLogBufferLength = Math.min(sqlLogBufferLength, this.bufferSizeSqlLog);

        // Lengths are boxed as Integer under the keys txLogBuffer, txLogBufferLength, sqlLogBuffer
        // and sqlLogBufferLength. Only the first Length entries of each array hold entries written
        // since the previous swap.
        Map retval = new HashMap();
        retval.put("txLogBuffer", txLogBufferTmp);
        retval.put("txLogBufferLength", new Integer(txLogBufferLength));
        retval.put("sqlLogBuffer", sqlLogBufferTmp);
        retval.put("sqlLogBufferLength", new Integer(sqlLogBufferLength));
        return retval;
    }

    /**
     * 로컬 테스트용 Main Method
     * 
     * @param args
     */
    public static void main(String[] args) {
        // This standalone check prints used heap before and after allocating both default-size
        // buffers, the difference between the two, and the elapsed milliseconds. The first two
        // rounds run without a forced collection.
        PLogBuffer plogbuffer = new PLogBuffer();
        PLogBuffer.PLogEntry[] buf1;
        PLogBuffer.PLogEntry[] buf2;

        long total1, total2, free1, free2, beginTime, endTime;

        total1 = Runtime.getRuntime().totalMemory();
        free1 = Runtime.getRuntime().freeMemory();
        beginTime = System.currentTimeMillis();
        buf1 = plogbuffer.createPLogBuffer(plogbuffer.bufferSizeTxLog);
        buf2 = plogbuffer.createPLogBuffer(plogbuffer.bufferSizeSqlLog);
        endTime = System.currentTimeMillis();
        total2 = Runtime.getRuntime().totalMemory();
        free2 = Runtime.getRuntime().freeMemory();
        System.out.println(
            (total1 - free1)
                + "-->"
                + (total2 - free2)
                + "="
                + ((total2 - free2) - (total1 - free1))
                + "  "
                + (endTime - beginTime));

        total1 = Runtime.getRuntime().totalMemory();
        free1 = Runtime.getRuntime().freeMemory();
        beginTime = System.currentTimeMillis();
        buf1 = plogbuffer.createPLogBuffer(plogbuffer.bufferSizeTxLog);
        buf2 = plogbuffer.createPLogBuffer(plogbuffer.bufferSizeSqlLog);
        endTime = System.currentTimeMillis();
        total2 = Runtime.getRuntime().totalMemory();
        free2 = Runtime.getRuntime().freeMemory();
        System.out.println(
            (total1 - free1)
                + "-->"
                + (total2 - free2)
                + "="
                + ((total2 - free2) - (total1 - free1))
                + "  "
                + (endTime - beginTime));

        // Each of these rounds requests a garbage collection first, so the memory difference
        // mostly reflects the new buffers rather than leftovers from earlier rounds.
        for (int i = 0; i < 100; i++) {
            System.gc();
            total1 = Runtime.getRuntime().totalMemory();
            free1 = Runtime.getRuntime().freeMemory();
            beginTime = System.currentTimeMillis();
            buf1 = plogbuffer.createPLogBuffer(plogbuffer.bufferSizeTxLog);
            buf2 = plogbuffer.createPLogBuffer(plogbuffer.bufferSizeSqlLog);
            endTime = System.currentTimeMillis();
            total2 = Runtime.getRuntime().totalMemory();
            free2 = Runtime.getRuntime().freeMemory();
            System.out.println(
                (total1 - free1)
                    + "-->"
                    + (total2 - free2)
                    + "="
                    + ((total2 - free2) - (total1 - free1))
                    + "  "
                    + (endTime - beginTime));
        }

    }

}
