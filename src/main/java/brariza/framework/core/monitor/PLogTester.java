/*
 * Generates fake profiler traffic. init opens an append-mode log file under the framework home and
 * reads every transaction id and SQL id from two tables through sqlManager. It then builds
 * threadCount worker threads, waits five seconds and starts them. Each worker repeatedly picks a
 * transaction id, sleeps, runs one to five timed sleep steps as pretend SQL calls, and reports
 * each step and the whole transaction to PLogger and to the file. destroy interrupts and joins the
 * workers before closing the file, and setThreadCount and setSqlManager must be called before
 * init.
 */
package brariza.framework.core.monitor;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.ITransaction;
import brariza.framework.core.data.OnlineContext;
import brariza.framework.core.data.Transaction;
import brariza.framework.core.monitor.internal.PLogger;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.integration.db.ISqlManager;

/**
 * 프로파일러 기능 테스트 필요시 사용. <br>
 *
 * SKF_METHOD 의 transaction id 와 SKF_SQL_STATEMENT 의 sql id 값을 읽어들여서
 * 현재 시각을 기준으로 골라 사용한다.<br>
 * Transaction id 하나에 속해있는것처럼 sql id 몇 개를 실행하게 한다.
 */
public class PLogTester extends AbsFwkService {
    /**
     * Read only inside init. At 0 no worker is created and the test does nothing.
     */
    private int threadCount;
    private int sqlCount;
    /**
     * transactionCount and sqlCount are the list sizes, used as divisors when picking ids. If a
     * table has no rows the count is 0, and the pick throws ArithmeticException, which ends that
     * worker.
     */
    private int transactionCount;
    /**
     * Stays null when init returns early because the file failed to open. destroy checks for null
     * for that case.
     */
    private List threads;
    private List transactionIdList;
    private List sqlIdList;
    /**
     * One writer is shared by all workers. PrintWriter.println(String) takes the writer's lock for
     * the whole line, so lines from different threads do not mix mid-line. It is opened with
     * append set to true, so earlier runs are kept.
     */
    private PrintWriter logfilewriter;

    private ISqlManager sqlManager;

    public void init() {
        try {
            logfilewriter = new PrintWriter(new FileWriter(BaseUtils.getFwkHome() + "/log/plogtest.log", true));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Both lists are loaded once here and never changed afterwards; the workers only read
        // them. A list is null when its query threw before it was created, and the size() call on
        // the next lines then fails.
        transactionIdList = this.getTransactionIdList();
        sqlIdList = this.getSqlIdList();
        transactionCount = transactionIdList.size();
        sqlCount = sqlIdList.size();

        threads = new LinkedList();
        // Each worker is named by its index, for example "0 PLogTesterThread ", which makes stack
        // traces in the log traceable to a worker.
        for (int i = 0; i < threadCount; ++i) {
            threads.add(new PLogTesterThread(i));
        }

        // 테스트를 위한 Interval
        log.debug("Waiting 5 second to start test thread.");
        try {
            // This blocks the caller of init for five seconds before any worker starts. An
            // interrupt here is only printed, and the workers still start.
            Thread.sleep(5000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 시작
        Iterator it = threads.iterator();
        while (it.hasNext()) {
            PLogTesterThread testThread = (PLogTesterThread) it.next();
            testThread.start();
        }

    }

    /**
     * All workers are interrupted first and joined afterwards, so they stop in parallel rather
     * than one after another. The writer is closed only after the joins, so no worker prints to a
     * closed file.
     */
    public void destroy() {
        if (threads != null) {
            Iterator it = threads.iterator();
            while (it.hasNext()) {
                ((Thread) it.next()).interrupt();
            }
            it = threads.iterator();
            while (it.hasNext()) {
                try {
                    ((Thread) it.next()).join();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag. With the flag set, each later join on a
                    // still-live worker throws at once and sets the flag again, so those workers
                    // are not waited for.
                    Thread.currentThread().interrupt();
                }
            }
        }
        if (logfilewriter != null) {
            logfilewriter.close();
        }
    }

    /**
     * Takes a connection from sqlManager's data source and collects column 1 of every row. On an
     * exception after the list is created, it returns the rows read so far. Statement and
     * connection are closed in separate try blocks, so a failure or a null in one does not skip
     * the other.
     */
    private List getTransactionIdList() {
        Connection conn = null;
        Statement stmt = null;
        List retval = null;

        try {
            conn = sqlManager.getDataSource().getConnection();
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("SELECT TRANSACTION_ID FROM SKF_METHOD");
            retval = new LinkedList();
            while (rs.next()) {
                retval.add(rs.getString(1));
            }
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                stmt.close();
            } catch (Exception ignore) { }
            try {
                conn.close();
            } catch (Exception ignore) { }
        }

        return retval;
    }

    /**
     * Mirrors getTransactionIdList, reading SQL ids from the other table, with the same
     * partial-list and null results on failure.
     */
    private List getSqlIdList() {
        Connection conn = null;
        Statement stmt = null;
        List retval = null;

        try {
            conn = sqlManager.getDataSource().getConnection();
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("SELECT SQL_ID FROM SKF_SQL_STATEMENT");
            retval = new LinkedList();
            while (rs.next()) {
                retval.add(rs.getString(1));
            }
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                stmt.close();
            } catch (Exception ignore) { }
            try {
                conn.close();
            } catch (Exception ignore) { }
        }

        return retval;
    }

    /**
     * A non-static inner class, so each worker reads the outer lists, counts and writer directly.
     */
    class PLogTesterThread extends Thread {

        public PLogTesterThread(int count) {
            super(count + " PLogTesterThread ");
        }

        /**
         * The remainder of millis by 100 lies in 0..99, so the result is 100..199 ms. For example,
         * a clock ending in 437 gives 37 + 100 = 137 ms.
         */
        private long calcSleepTime() {
            // 현재 시각을 이용해 100~199 ms 사이의 대기 시간을 만든다.
            return (int)(System.currentTimeMillis()%100) + 100;
        }

        private String getTransactionIdRandomly() {
            // The pick uses the clock, not a random generator: index = millis mod count. For
            // example, 3 ids at a clock ending in 1000 gives 1000 % 3 = 1, the second id. Workers
            // that call in the same millisecond get the same id.
            return (String) transactionIdList.get((int)Math.abs(System.currentTimeMillis()%transactionCount));
        }

        private String getSqlIdRandomly() {
            return (String) sqlIdList.get((int)Math.abs(System.currentTimeMillis()%sqlCount));
        }

        public void run() {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss.SSS");

            // Thread.interrupted() clears the flag as it tests it. The catch blocks below set the
            // flag again because a throwing sleep clears it, and without that the loop would never
            // see destroy's interrupt.
            while (!Thread.interrupted()) {
                String txId = getTransactionIdRandomly();
                // The transaction's start time is taken before the first sleep. The OnlineContext
                // only carries the transaction to the PLogger call at the end.
                ITransaction transaction = new Transaction(txId, false, new Date());
                IOnlineContext onlineContext = new OnlineContext(
                        transaction
                        , null
                        , null
                        , null
                        , null);

                try {
                    long sleepTime = calcSleepTime();
                    Thread.sleep(sleepTime);
                } catch (Exception e) {
                    e.printStackTrace();
                    // After this, every later sleep in the iteration throws at once. The iteration
                    // then finishes quickly with near-zero step times before the loop exits.
                    Thread.currentThread().interrupt();
                }

                // This local shadows the sqlCount field. For example, a clock ending in 3 gives 3
                // % 5 + 1 = 4 steps.
                int sqlCount = (int)(System.currentTimeMillis()%5) + 1; // 최소 1개는 실행되도록 5의 나머지에 1을 더한다.
                for (int i = 0; i < sqlCount; ++i) {
                    // Each step's measured runtime is just its own sleep, about 100 to 199 ms,
                    // taken from the wall clock.
                    long start = System.currentTimeMillis();
                    try {
                        long sleepTime = calcSleepTime();
                        Thread.sleep(sleepTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                    long end = System.currentTimeMillis();
                    // The SQL id is chosen after the sleep, so the modulo uses the end time rather
                    // than the start.
                    String sqlId = getSqlIdRandomly();
                    PLogger.getInstance().logSqlTime(sqlId, start, end);
                    logfilewriter.println("["
                            + sdf.format(new Date())
                            + "] "
                            + "<<" + sqlId + ">>"
                            + " runtime=" + (end - start)
                            + " ms");
                }

                // The transaction runtime covers the first sleep plus all steps. That makes it at
                // least 100 ms times (steps + 1); for example, 3 steps give at least 400 ms.
                transaction.setEndTime(new Date());
                logfilewriter.println("["
                        + sdf.format(new Date())
                        + "] "
                        + "<<" + transaction.getTxId() + ">>"
                        + " runtime=" + (transaction.getEndTime().getTime() - transaction.getStartTime().getTime())
                        + " ms");
                // Sends the same start and end times that were just written to the file, as epoch
                // milliseconds taken from the transaction's Date values.
                PLogger.getInstance().logTransactionTime(
                        onlineContext.getTransaction().getTxId()
                        , onlineContext.getTransaction().getStartTime().getTime()
                        , onlineContext.getTransaction().getEndTime().getTime());
            }
        }
    }

    public int getThreadCount() {
        return threadCount;
    }

    /**
     * Must be set before init. Changing it later does not add or remove workers.
     */
    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public ISqlManager getSqlManager() {
        return sqlManager;
    }

    /**
     * Must be set before init, because both id queries take their connection from this manager's
     * data source.
     */
    public void setSqlManager(ISqlManager sqlManager) {
        this.sqlManager = sqlManager;
    }
}
