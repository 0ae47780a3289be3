/*
 * Holds one transaction's request id, tx id, deferred flag, start and end times, main and async
 * flags, and two call counters as entries of the inherited map. The constructors chain into the
 * five-argument one, which does the stores. The three-argument constructor generates a random
 * request id, and the four-argument one marks the transaction as main. The async flag is stored
 * only by the six-argument constructor or setAsyncTransaction. plusCallTotalCount increments the
 * stored total with a floor of zero.
 */
package brariza.framework.core.data;

import java.util.Date;
import java.util.UUID;

/**
 * ITransaction interface 기본 구현체. 트랜잭션 정보를 갖고 있다.
 */
public class Transaction extends BaseMapData implements ITransaction {
    /**
     * Map keys for every stored value; toString also prints some of them as labels.
     */
    protected static final String REQUEST_ID = "reqId";
    protected static final String TX_ID = "txId";
    protected static final String START_TIME = "startTime";
    protected static final String END_TIME = "endTime";
    protected static final String IS_DEFERRED = "isDeferred";
    protected static final String IS_MAIN_TRANSACTION = "isMainTransaction";
    protected static final String IS_ASYNC_TRANSACTION = "isAsyncTransaction";
    protected static final String CALL_INDEX = "callIndex";
    protected static final String CALL_TOTAL_COUNT = "callTotalCount";
	
    private static final long serialVersionUID = -4993400937357784571L;

    /**
     * tx-id, deferred 여부, start time을 이용하여 transaction 객체를 생성한다.
     * request-id는 내부적으로 생성한다.
     *
     * @param txId
     * @param isDeferred
     * @param startTime
     */
    public Transaction(String txId, boolean isDeferred, Date startTime) {
        this(generateRequestId(), txId, isDeferred, startTime);
    }

    /**
     * request-id, tx-id, deferred, start time을 이용하여 Transaction 객체를 생성한다.
     *
     * @param requestId
     * @param txId
     * @param isDeferred
     * @param startTime
     */
    public Transaction(String requestId, String txId, boolean isDeferred, Date startTime) {
    	this(requestId, txId, isDeferred, startTime, true);
    }

    /**
     * request-id, tx-id, deferred, start time, mainTransaction true/false을 이용하여 Transaction 객체를 생성한다.
     *
     * @param requestId
     * @param txId
     * @param isDeferred
     * @param startTime
     * @param isMainTransaction
     */
    public Transaction(String requestId, String txId, boolean isDeferred, Date startTime, boolean isMainTransaction) {
        map.put(REQUEST_ID, requestId);
        map.put(TX_ID, txId);
        map.put(IS_DEFERRED, new Boolean(isDeferred));
        map.put(START_TIME, startTime);
        setMainTransaction(isMainTransaction);
        
        // Storing explicit zeros means the counters begin at 0 instead of whatever getInt returns
        // for an absent key.
        setCallIndex(0);
        setCallTotalCount(0);
    }

    /**
     * asyncTransaction을 이용하여 Transaction 객체를 생성한다.
     *
     * @param requestId
     * @param txId
     * @param isDeferred
     * @param startTime
     * @param isMainTransaction
     * @param isAsync
     */
    public Transaction(String requestId, String txId, boolean isDeferred, Date startTime, boolean isMainTransaction, boolean isAsync) {
    	// The async flag is set after delegating because the five-argument constructor never
    	// stores it.
    	this(requestId, txId, isDeferred, startTime, isMainTransaction);
    	setAsyncTransaction(isAsync);
    }
    
    public String getRequestId() {
        return getString(REQUEST_ID);
    }

    public String getTxId() {
        return getString(TX_ID);
    }

    public boolean isDefferedProcess() {
        return getBoolean(IS_DEFERRED);
    }

    /**
     * The start time can be replaced later through setStartTime. The end time is only stored by
     * setEndTime, never by a constructor.
     */
    public Date getStartTime() {
        return getDate(START_TIME);
    }

	public void setStartTime(Date startTime) {
		map.put(START_TIME, startTime);
		
	}

    public Date getEndTime() {
        return getDate(END_TIME);
    }

	public void setEndTime(Date endTime) {
		map.put(END_TIME, endTime);
		
	}

    /**
     * A random UUID string, generated fresh for each Transaction built with the three-argument
     * constructor.
     */
    private static String generateRequestId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Prints request id, tx id, deferred, start time, main and async flags, labelled by their key
     * names. End time and both counters are left out.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("[");
        sb.append(REQUEST_ID).append("=").append(getRequestId());
        sb.append(", ").append(TX_ID).append("=").append(getTxId());
        sb.append(", ").append(IS_DEFERRED).append("=").append(isDefferedProcess());
        sb.append(", ").append(START_TIME).append("=").append(getStartTime());
        sb.append(", ").append(IS_MAIN_TRANSACTION).append("=").append(isMainTransaction());
        sb.append(", ").append(IS_ASYNC_TRANSACTION).append("=").append(isAsyncTransaction());
        sb.append("]");

        return sb.toString();
    }

    public boolean isMainTransaction() {
    	return getBoolean(IS_MAIN_TRANSACTION);
    }

    public void setMainTransaction(boolean b) {
        map.put(IS_MAIN_TRANSACTION, new Boolean(b));
    }
    
    /**
     * Read through getBoolean on a key that only the six-argument constructor or
     * setAsyncTransaction stores.
     */
    public boolean isAsyncTransaction() {
    	return getBoolean(IS_ASYNC_TRANSACTION);
    }
    
    public void setAsyncTransaction(boolean b) {
        map.put(IS_ASYNC_TRANSACTION, new Boolean(b));
    }
    
    public int getCallIndex() {
        return getInt(CALL_INDEX);
    }
    
    public void setCallIndex(int callIndex) {
        map.put(CALL_INDEX, new Integer(callIndex));
    }
    
    public int getCallTotalCount() {
        return getInt(CALL_TOTAL_COUNT);
    }
    
    public void setCallTotalCount(int callTotalCount) {
        map.put(CALL_TOTAL_COUNT, new Integer(callTotalCount));
    }
    
    /**
     * A negative stored total is raised to 0 before adding one. For example, a stored -5 becomes
     * 1, and a stored 3 becomes 4.
     */
    public void plusCallTotalCount() {
    	int count = getCallTotalCount();
    	if(count < 0) {
    		count = 0;
    	}
    	count++;
    	
    	setCallTotalCount(count);
    }
}
