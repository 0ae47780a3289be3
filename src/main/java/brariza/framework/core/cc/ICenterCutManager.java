package brariza.framework.core.cc;

import java.util.List;

/**
 * This interface is the central cut management class.<br>
 * 
 */
public interface ICenterCutManager {
    
    /**
     * This method starts the center cut session.<br>
     * @param totalCount the total count of execution units. ( process execution count ~ )
     * @param initialProcessCount the process execution count for 1st iteration.
     * @param initialSleepMillis the milliseconds for 1st sleep.
     * @return the current center cut session object created.
     */
    public ICenterCutSession startSession(long totalCount, long initialProcessCount, long initialSleepMillis);
    
    /**
     * This method returns the list of current center cut sessions.<br>
     * @return the list of current center cut sessions ( java.util.List )
     */
    public List listCurrentSessions();
    
    /**
     * This method returns the current center cut session information.
     * @param sessionId the session id
     * @return the current center cut session information.
     */
    public ICenterCutSession getCurrentSessionById(String sessionId);
    
    /**
     * This method updates the current center cut session context.
     * @param session the center cut session object
     */
    public void updateSession(ICenterCutSession session);
    
    /**
     * This method ends the current session by sessionId
     * @param sessionId the session id
     */
    public void endSession(String sessionId);
    
}
