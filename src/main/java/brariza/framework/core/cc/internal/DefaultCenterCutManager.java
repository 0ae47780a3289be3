/*
 * Keeps center cut sessions in a named framework cache and adapts each session's pacing as the
 * caller reports progress. init must run after setCacheManager so that the cache exists.
 * startSession creates a session keyed by the calling class and the start time. updateSession is
 * called after each batch to fold the measured per-unit time into max, min and average and to
 * derive the next batch size and sleep. endSession stamps the end time and drops the session from
 * the cache.
 */
package brariza.framework.core.cc.internal;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.cc.ICenterCutManager;
import brariza.framework.core.cc.ICenterCutSession;
import brariza.framework.core.prototype.AbsFwkService;

/**
 * This is the central cut management class.<br>
 */
public class DefaultCenterCutManager extends AbsFwkService implements ICenterCutManager {
    
    /**
     * DecimalFormat is not thread-safe, so the update and end logs lock on this shared instance
     * while formatting.
     */
    static final DecimalFormat DECIMAL_FMT = new DecimalFormat();
    static final String INTERNAL_CACHE_NAME = "centerCut";
    
    
    protected ICacheManager cacheManager = null;
    protected ICache cache = null;
    

    public void setCacheManager(ICacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    public void init() {
        // Requires setCacheManager to have run first; a missing cache stops startup with a
        // RuntimeException before the parent init is reached.
        this.cache = this.cacheManager.getCache(INTERNAL_CACHE_NAME);
        if (this.cache == null)
        {
            String message = "Failed to get an cache instance <"+INTERNAL_CACHE_NAME+"> !";
            log.error(message);
            throw new RuntimeException(message);
        }
        
        super.init();
    }
    
    /**
     * This method starts the center cut session.<br>
     * @param totalCount the total count of execution units. ( process execution count ~ )
     * @param initialProcessCount the process execution count for 1st iteration.
     * @param initialSleepMillis the milliseconds for 1st sleep.
     * @return the current center cut session object created.
     */
    public synchronized ICenterCutSession startSession(long totalCount, long initialProcessCount, long initialSleepMillis){
        // Because this method is synchronized, the id probe below and the put at the end happen
        // under one lock, so two starts on this manager cannot claim the same id.
        long currentTime = System.currentTimeMillis();
        Date currentDate = new Date(currentTime);
        // Frame 1 is the caller of startSession, so the id is the caller's class plus the start
        // time in millis. An id still in the cache is skipped by moving on to the next millisecond.
        String clazzName = new Exception().getStackTrace()[1].getClassName();
        String sessionId = clazzName + '.' + currentTime;
        while (this.cache.get(sessionId) != null){
            sessionId = clazzName + '.' + (++currentTime);
        }
        
        DefaultCenterCutSession session = new DefaultCenterCutSession();
        session.setId(sessionId);
        session.setStartTime(currentDate);
        session.setLastUpdateTime(currentDate);
        session.setClassName(clazzName);

        session.setTotalCount(totalCount);
        session.setInitialProcessCount(initialProcessCount);
        session.setInitialSleepMillis(initialSleepMillis);
        
        // Max starts at the smallest positive double and min at the largest, so the first measured
        // time replaces both.
        session.setSequence(1);
        session.setMaxExecutionTime(Double.MIN_VALUE);
        session.setMinExecutionTime(Double.MAX_VALUE);
        session.setAvgExecutionTime(0.0d);
        
        // The first batches use the caller's initial count and sleep; updateSession recomputes
        // them only from its third call on.
        session.setNextProcessCount(initialProcessCount);
        session.setNextSleepMillis(initialSleepMillis);

        this.cache.put(session.getId(), session);
        
        if (log.isDebugEnabled()){
            log.debug("============================================================");
            log.debug("CenterCut session ["+sessionId+"] started.");
            log.debug("============================================================");
            log.debug("session.id                  : " + session.getId());
            log.debug("session.startTime           : " + session.getStartTime());
            log.debug("session.className           : " + session.getClassName());

            log.debug("session.totalCount          : " + session.getTotalCount());
            log.debug("session.initialProcessCount : " + session.getInitialProcessCount());
            log.debug("session.initialSleepMillis  : " + session.getInitialSleepMillis());
            log.debug("============================================================");
            log.debug("");
        }
        
        return session;
    }
    
    /**
     * This method returns the list of current center cut sessions.<br>
     * @return the list of current center cut sessions ( java.util.List )
     */
    public List listCurrentSessions(){
        // Builds a new list from the cache's key list, looking each session up again by key and
        // casting every entry to ICenterCutSession.
        List sessions = new ArrayList();
        List keys = this.cache.keys();
        for (Iterator iter = keys.iterator(); iter.hasNext();){
            Object key = iter.next();
            sessions.add((ICenterCutSession)this.cache.get(key));
        }
        return sessions;
    }

    /**
     * This method returns the current center cut session information.
     * @param sessionId the session id
     * @return the current center cut session information.
     */
    public ICenterCutSession getCurrentSessionById(String sessionId){
        return (ICenterCutSession)this.cache.get(sessionId);
    }
    
    /**
     * This method updates the current center cut session context.
     * @param session the center cut session object
     */
    public void updateSession(ICenterCutSession session){
        // Not synchronized; the session passed in must be a DefaultCenterCutSession, since it is
        // cast and then mutated in place.
        long currentTime = System.currentTimeMillis();
        Date currentDate = new Date(currentTime);
        DefaultCenterCutSession ccSession = (DefaultCenterCutSession)session;
        
        double prevMaxExecTime = ccSession.getMaxExecutionTime();
        double prevMinExecTime = ccSession.getMinExecutionTime();
        double prevAvgExecTime = ccSession.getAvgExecutionTime();

        long prevSleep = ccSession.getNextSleepMillis();
        long prevCount = ccSession.getNextProcessCount();
        long prevSequence = ccSession.getSequence();
        
        // Per-unit time of the last batch is the wall time since the previous update, minus the
        // sleep the caller took, divided by the units in that batch. For example, 2,500 ms
        // elapsed, 500 ms slept and 100 units give 20 ms per unit. A batch count of 0 yields an
        // infinite or NaN value from the double division rather than an exception.
        double currExecTime = (double)
            (currentTime - ccSession.getLastUpdateTime().getTime() - prevSleep) / prevCount;
        
        // Counts the whole planned batch as processed, since the caller reports no actual count.
        ccSession.setProcessCount(ccSession.getProcessCount() + prevCount);
        
        // The first two updates keep the initial count and sleep. From the third on, sleep scales
        // with how the last batch compares with the average so far: 500 ms initial and 30 ms now
        // against a 20 ms average gives 750 ms. This runs before the average is updated below, so
        // the current batch is compared only with earlier ones.
        if (prevSequence > 2){
            long nextSleep = prevAvgExecTime > 0 ? (long)
                (ccSession.getInitialSleepMillis() * currExecTime / 
                        prevAvgExecTime) : ccSession.getInitialSleepMillis();
            // The batch size stays at the initial count until fewer units remain: an initial count
            // of 100, a total of 1,000 and 950 done give 50.
            long nextCount = Math.min(
                    ccSession.getInitialProcessCount(), 
                    ccSession.getTotalCount() - ccSession.getProcessCount());
            
            ccSession.setNextSleepMillis(nextSleep);
            ccSession.setNextProcessCount(nextCount);
        }
        
        // The first update only closes the interval since startSession, so statistics begin with
        // the second. The running average is taken over prevSequence - 1 samples. On the second
        // update it equals the current time. With an average of 20 and a new time of 30 on the
        // third update, it becomes (20*1 + 30) / 2 = 25.
        if (prevSequence > 1){
            ccSession.setMaxExecutionTime(Math.max(currExecTime, prevMaxExecTime));
            ccSession.setMinExecutionTime(Math.min(currExecTime, prevMinExecTime));
            ccSession.setAvgExecutionTime(
                (prevAvgExecTime * (prevSequence - 2) + currExecTime) / (prevSequence - 1));
        }
        
        // Advancing the sequence and the last update time sets the reference point the next call
        // measures its interval from.
        ccSession.setSequence(prevSequence + 1);
        ccSession.setLastUpdateTime(currentDate);
        
        if (log.isDebugEnabled()) synchronized (DECIMAL_FMT){
            log.debug("============================================================");
            log.debug("CenterCut session ["+session.getId()+"] updated.");
            log.debug("============================================================");
            log.debug("session.id                   : " + session.getId());
            log.debug("session.processCount         : " + session.getProcessCount()+'/'+session.getTotalCount());
            // Prints the statistics as they stood before this update, and only once at least one
            // sample has been folded in.
            if (prevSequence > 2){
                log.debug("session.maxExecutionTime(ms) : " + (DECIMAL_FMT.format(prevMaxExecTime)));
                log.debug("session.avgExecutionTime(ms) : " + (DECIMAL_FMT.format(prevAvgExecTime)));
                log.debug("session.minExecutionTime(ms) : " + (DECIMAL_FMT.format(prevMinExecTime)));
            }
            log.debug("session.curExecutionTime(ms) : " + (DECIMAL_FMT.format(currExecTime)));
            log.debug("session.nextProcessCount     : " + session.getNextProcessCount());
            log.debug("session.nextSleepMillis      : " + session.getNextSleepMillis());
            log.debug("============================================================");
            log.debug("");
        }
    }

    /**
     * This method ends the current session by sessionId
     * @param sessionId the session id
     */
    public void endSession(String sessionId){
        // The end time is set before the entry is removed, so the completion log below can show
        // it.
        DefaultCenterCutSession session =
            (DefaultCenterCutSession)this.cache.get(sessionId);
        session.setEndTime(new Date());
        this.cache.remove(sessionId);
        
        if (log.isDebugEnabled()) synchronized (DECIMAL_FMT){
            log.debug("============================================================");
            log.debug("CenterCut session ["+sessionId+"] completed.");
            log.debug("============================================================");
            
            log.debug("session.id                   : " + session.getId());
            log.debug("session.startTime            : " + session.getStartTime());
            log.debug("session.endTime              : " + session.getEndTime());
            log.debug("session.processCount         : " + session.getProcessCount()+'/'+session.getTotalCount());
            log.debug("session.maxExecutionTime(ms) : " + (DECIMAL_FMT.format(session.getMaxExecutionTime())));
            log.debug("session.avgExecutionTime(ms) : " + (DECIMAL_FMT.format(session.getAvgExecutionTime())));
            log.debug("session.minExecutionTime(ms) : " + (DECIMAL_FMT.format(session.getMinExecutionTime())));
            log.debug("============================================================");
            log.debug("");
        }
    }
    
    /**
     * Clears every cached session and ignores any failure from the cache; the null check covers a
     * manager whose init never obtained a cache.
     */
    public void destroy() {
        if (this.cache != null){
            try{
                this.cache.removeAll();
            }
            catch(Exception e){
            }
        }
    }
}
