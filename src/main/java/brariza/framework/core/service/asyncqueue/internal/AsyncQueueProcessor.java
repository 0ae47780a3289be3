/*
 * Runs one named asynchronous queue as a reader thread that polls a table and one or more worker
 * threads that pass each polled row to a listener. The setters and setQueueConfiguration must run
 * before init, which builds the bounded queue and starts the reader and the workers. The reader
 * marks each row PROCESSING and puts it on the shared BlockingQueue. Workers take entries, call
 * queueListener.handleQueue, and write SUCESS with the response or FAIL with the error text back
 * through writeSqlManager. The stop flag and the queue are the state shared by all threads, and
 * destroy sets stop and interrupts them.
 */
package brariza.framework.core.service.asyncqueue.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import brariza.framework.core.service.asyncqueue.AsyncQueueConfiguration;
import brariza.framework.core.service.asyncqueue.AsyncQueueStatus;
import brariza.framework.core.service.asyncqueue.IAsyncQueueContext;
import brariza.framework.core.service.asyncqueue.IAsyncQueueListener;
import brariza.framework.core.util.DateUtils;
import brariza.framework.core.util.StringUtils;
import brariza.framework.integration.db.ISqlManager;
import brariza.framework.integration.ibatis.IRowHandler;

import org.apache.commons.logging.Log;

/**
 * 비동기 큐 처리 기능을 담당하는 스레드
 */
public class AsyncQueueProcessor extends Thread {
    /**
     * Longest single nap, in milliseconds, while the reader idles, so a wakeup request is noticed
     * within about this long.
     */
    private static final long ATOMIC_RUN_INTERVAL = 500;
    // property
    private Log logger;
    private String systemName;
    private ISqlManager readSqlManager;
    private ISqlManager writeSqlManager;
    /**
     * Only the reader waits this long before its first poll; the workers start taking from the
     * queue at once.
     */
    private long startupDelay = 10000; // default 10초
    /**
     * Idle pause, in milliseconds, after a poll that found no rows; a poll that found rows is
     * followed by the next poll at once.
     */
    private long runInterval = 1000; // default 1초
    // queue configuration
    private String queueName;
    private int queueSize;
    private int workerSize;
    private IAsyncQueueListener queueListener;
    // internal management
    private boolean stop;
    private AsyncQueueDAO readDAO;
    private AsyncQueueDAO writeDAO;
    /**
     * Bounded hand-off between the single reader and the workers; a full queue blocks the reader
     * inside handleRow.
     */
    private BlockingQueue<IAsyncQueueContext> queue;
    private QueueReader reader;
    private List<QueueWorker> workerList;
    
    public AsyncQueueProcessor(ThreadGroup group, String name) {
        super(group, name);
    }
    
    public void setLogger(Log logger) {
        this.logger = logger;
    }
    
    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }
    
    /**
     * Must run before init, since queueSize sizes the queue and workerSize sets how many workers
     * are started.
     */
    public void setQueueConfiguration(AsyncQueueConfiguration configuration) {
        this.queueName = configuration.getQueueName();
        this.queueSize = configuration.getQueueSize();
        this.workerSize = configuration.getWorkerSize();
        this.queueListener = configuration.getQueueListener();
    }
    
    public void setReadSqlManager(ISqlManager readSqlManager) {
        this.readSqlManager = readSqlManager;
    }
    
    public void setWriteSqlManager(ISqlManager writeSqlManager) {
        this.writeSqlManager = writeSqlManager;
    }
    
    public void setStartupDelay(long startupDelay) {
        this.startupDelay = startupDelay;
    }
    
    public void setRunInterval(long runInterval) {
        this.runInterval = runInterval;
    }
    
    public String getQueueName() {
        return this.queueName;
    }
    
    /**
     * Starts the reader before any worker, so rows can be queued as soon as the startup delay
     * ends; the workers simply block in take until then.
     */
    public void init() {
        this.readDAO = new AsyncQueueDAO();
        this.writeDAO = new AsyncQueueDAO();
        // ArrayBlockingQueue rejects a capacity below one, so queueSize must be at least 1 or init
        // throws.
        this.queue = new ArrayBlockingQueue<IAsyncQueueContext>(this.queueSize);
        
        // The reader joins this processor's own thread group, and a child group named
        // "<group>-Worker" holds the workers, e.g. "<group>-Worker-0" and "<group>-Worker-1" for a
        // workerSize of 2.
        ThreadGroup mainGroup = getThreadGroup();
        this.reader = new QueueReader(mainGroup, mainGroup.getName() + "-Reader");
        this.reader.start();
        this.workerList = new ArrayList<QueueWorker>(this.workerSize);
        ThreadGroup workerSizeGroup = new ThreadGroup(mainGroup, mainGroup.getName() + "-Worker");
        for (int i = 0; i < this.workerSize; i++) {
            QueueWorker worker = new QueueWorker(workerSizeGroup, workerSizeGroup.getName() + "-" + i);
            worker.start();
            this.workerList.add(worker);
        }
    }
    
    /**
     * A worker blocked in take leaves its loop when interrupted. The reader's sleeps swallow the
     * interrupt, so an idle reader may finish its remaining naps before it sees stop. The null
     * checks let destroy run even if init was never called.
     */
    public void destroy() {
        this.stop = true;
        if (this.reader != null) {
            try {
                this.reader.interrupt();
            } catch (Exception e) {
                // empty.
            }
        }
        if (this.workerList != null) {
            Iterator iterator = this.workerList.iterator();
            while (iterator.hasNext()) {
                QueueWorker worker = (QueueWorker)iterator.next();
                try {
                    worker.interrupt();
                } catch (Exception e) {
                    // empty.
                }
            }
        }
    }
    
    /**
     * Only sets a flag when immediately is true: a reader idling in sliced naps ends its pause at
     * the next slice boundary and polls again, and a wakeup during a poll skips the pause that
     * would follow.
     */
    public void notifyRegisteredQueue(boolean immediately) {
        if (immediately && this.reader != null) {
            try {
                this.reader.wakeup();
            } catch (Exception e) {
                // empty.
            }
        }
    }
    
    /**
     * An interrupt during the delay is swallowed and simply ends the wait early.
     */
    private void delayStartup() {
        if (this.startupDelay > 0) {
            try {
                Thread.sleep(this.startupDelay);
            } catch (Exception e) {
                // empty.
            }
        }
    }
    
    /** 테이블을 주기적으로 모니터링해서 조회된 데이터를 큐에 등록하는 스레드 */
    private class QueueReader extends Thread {
        private QueueRowHandler rowHandler;
        /**
         * Volatile because wakeup is called from other threads while the reader checks it between
         * naps.
         */
        private volatile boolean wakeup = false;
        
        public QueueReader(ThreadGroup group, String name) {
            super(group, name);
            this.rowHandler = new QueueRowHandler();
        }
        
        public void wakeup() {
            this.wakeup = true;
        }
        
        public void run() {
            delayStartup();
            logger.info(getName() + " started.");
            while (!stop) {
                try {
                    // Cleared before the poll, so only a wakeup that arrives during or after this
                    // poll can cut short the next pause.
                    this.wakeup = false;
                    this.rowHandler.handleCount = 0;
                    readDAO.selectAll(readSqlManager, systemName, queueName, this.rowHandler);
                } catch (Throwable t) {
                    logger.error(getName() + " Exception while read " + AsyncQueueContext.class.getSimpleName(), t);
                }
                // Pauses only when this poll handled no rows and no wakeup came in; otherwise the
                // next poll follows at once.
                if (this.rowHandler.handleCount < 1 && !this.wakeup) {
                    // For a runInterval above one nap the pause is cut into naps of at most 500
                    // ms; for 1200 ms that is 500, 500 and 200, with the wakeup flag checked
                    // before each nap.
                    if (runInterval > ATOMIC_RUN_INTERVAL) {
                        long tmp = runInterval;
                        while (tmp > 0 && !this.wakeup) {
                            try {
                                if (tmp > ATOMIC_RUN_INTERVAL) Thread.sleep(ATOMIC_RUN_INTERVAL);
                                else Thread.sleep(tmp);
                            } catch (InterruptedException ie) {
                                // empty.
                            }
                            // Subtracts a whole nap even after a shorter final one, so tmp drops
                            // to zero or below and the loop ends.
                            tmp -= ATOMIC_RUN_INTERVAL;
                        }
                    } else {
                        try {
                            Thread.sleep(runInterval);
                        } catch (InterruptedException ie) {
                            // empty.
                        }
                    }
                }
            }
            logger.info(getName() + " stopped.");
        }
        
        /**
         * Callback for each row selectAll returns. It turns the row into a context and queues it,
         * and counts rows so the reader can decide whether to pause.
         */
        private class QueueRowHandler implements IRowHandler {
            int handleCount = 0;
            
            public Object getResult() {
                return null;
            }
            
            public Class<?> getResultType() {
                return null;
            }
            
            public void handleRow(Object obj) {
                this.handleCount++;
                AsyncQueueVO entity = (AsyncQueueVO)obj;
                AsyncQueueContext context = new AsyncQueueContext();
                context.setQueueName(entity.getQueueName());
                context.setQueueId(entity.getQueueId());
                context.setGlobId(entity.getGlobalId());
                context.setTxId(entity.getTxId());
                context.setQueueMessage(entity.getQueueMessage());
                // The row is marked PROCESSING before it is queued. If this update throws, the
                // exception leaves handleRow and reaches the reader's catch, which logs it.
                updateStatus(context, AsyncQueueStatus.PROCESSING, "");
                try {
                    queue.put(context);
                } catch (InterruptedException ie) {
                    // If the reader is interrupted while blocked on a full queue, the row goes
                    // back to IN_QUEUE and the interrupt flag is restored for the caller.
                    updateStatus(context, AsyncQueueStatus.IN_QUEUE, "");
                    Thread.currentThread().interrupt();
                }
                if (logger.isInfoEnabled()) logger.info(getName() + " Queueing " + AsyncQueueContext.class.getSimpleName() + "[" + context.toString() + "]");
            }
            
            public void finish() {
                // empty.
            }
        }
    }
    
    /** 큐에 등록된 데이터를 처리하는 스레드 */
    private class QueueWorker extends Thread {
        public QueueWorker(ThreadGroup group, String name) {
            super(group, name);
        }
        
        public void run() {
            logger.info(getName() + " started.");
            while (!stop) {
                try {
                    // Blocks until the reader supplies an entry; the interrupt from destroy breaks
                    // this wait so the loop can recheck stop.
                    IAsyncQueueContext context = queue.take();
                    try {
                        if (logger.isDebugEnabled()) logger.debug(getName() + " Starting handle " + AsyncQueueContext.class.getSimpleName() + "[" + context.toString() + "]");
                        Object queueResponse = queueListener.handleQueue(context);
                        if (logger.isInfoEnabled()) logger.info(getName() + " Successfully handle " + AsyncQueueContext.class.getSimpleName() + "[" + context.toString() + "]");
                        // If writing the SUCESS result throws, the catch below records the row as
                        // FAIL instead.
                        updateResult(context, AsyncQueueStatus.SUCESS, queueResponse, "");
                    } catch (Throwable t) {
                        if (logger.isErrorEnabled()) logger.error(getName() + " Failed handle " + AsyncQueueContext.class.getSimpleName() + "[" + context.toString() + "]", t);
                        // The Throwable's text goes through StringUtils.fixLength with length 1000
                        // and ".." before it is stored. If this FAIL update also throws, the outer
                        // catch logs it and the worker moves on.
                        String description = StringUtils.fixLength(t.toString(), 1000, "..");
                        updateResult(context, AsyncQueueStatus.FAIL, null, description);
                    }
                } catch (InterruptedException ie) {
                    // empty.
                } catch (Throwable t) {
                    logger.error(getName() + " Exception while take " + AsyncQueueContext.class.getSimpleName(), t);
                }
            }
            logger.info(getName() + " stopped.");
        }
    }
    
    /** 큐 데이터의 상태 변경 */
    private void updateStatus(IAsyncQueueContext context, AsyncQueueStatus status, String description) {
        // Set only after startSession returns, so endSession runs only for a session that was
        // actually opened.
        boolean sessionStarted = false;
        try {
            // 큐 데이터 처리 시간 기록
            String yyyyMMddHHmmssSSS = DateUtils.getCurrentDate("yyyyMMddHHmmssSSS");
            // UPDATE 데이터 설정
            AsyncQueueVO entity = new AsyncQueueVO();
            entity.setSystemName(systemName);
            entity.setQueueName(context.getQueueName());
            entity.setQueueId(context.getQueueId());
            // The first eight characters of the queue id are stored as the queue date, so a queue
            // id shorter than eight characters throws here.
            entity.setQueueDt(context.getQueueId().substring(0, 8));
            entity.setStatus(status.getId());
            entity.setUpdDate(yyyyMMddHHmmssSSS);
            entity.setDescription(description);
            // Each status change runs in its own session and commit; any exception after
            // startSession still reaches endSession in the finally block.
            writeSqlManager.startSession();
            sessionStarted = true;
            writeDAO.updateStatus(writeSqlManager, entity);
            writeSqlManager.commit();
        } finally {
            if (sessionStarted) writeSqlManager.endSession();
        }
    }
    
    /** 큐 처리 후 결과 및 상태 변경 */
    private void updateResult(IAsyncQueueContext context, AsyncQueueStatus status, Object queueResponse, String description) {
        boolean sessionStarted = false;
        try {
            // 큐 데이터 처리 시간 기록
            String yyyyMMddHHmmssSSS = DateUtils.getCurrentDate("yyyyMMddHHmmssSSS");
            // UPDATE 데이터 설정
            AsyncQueueVO entity = new AsyncQueueVO();
            entity.setSystemName(systemName);
            entity.setQueueName(context.getQueueName());
            entity.setQueueId(context.getQueueId());
            entity.setQueueDt(context.getQueueId().substring(0, 8));
            entity.setStatus(status.getId());
            entity.setUpdDate(yyyyMMddHHmmssSSS);
            entity.setDescription(description);
            entity.setQueueResponse(queueResponse);
            writeSqlManager.startSession();
            sessionStarted = true;
            // Unlike updateStatus, this also stores the listener's response, which is null when
            // handling failed.
            writeDAO.updateResult(writeSqlManager, entity);
            writeSqlManager.commit();
        } finally {
            if (sessionStarted) writeSqlManager.endSession();
        }
    }
}
