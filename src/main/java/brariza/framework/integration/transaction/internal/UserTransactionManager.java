package brariza.framework.integration.transaction.internal;

import javax.transaction.UserTransaction;

import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.integration.transaction.ITransactionManager;

/**
 * Transaction을 제어하기 위해 UserTransaction Interface에 대한 wrapper 역할을 하는 클래스이다.
 */
public class UserTransactionManager extends AbsFwkService implements
        ITransactionManager {    
    
    /**
     * Must be set through setUserTransaction before any other method is called. While it is null,
     * begin and commit fail with FwkRuntimeException, and rollback only logs.
     */
    private UserTransaction userTransaction = null;

    /**
     * UserTransaction 인스턴스를 설정하는 메소드.
     * @param userTransaction UserTransaction 인스턴스
     */
    public void setUserTransaction(UserTransaction userTransaction) {
        this.userTransaction = userTransaction;
    }

    /**
     * 트랜잭션 시작.
     */
    public void begin() {
        try {
            userTransaction.begin();
        } catch (Exception e) {
            // Every exception from begin, checked or runtime, is wrapped under code SKFS4010. The
            // timed overload uses the same code.
            throw new FwkRuntimeException("SKFS4010", e);
        }
    }
    
    /**
     * 트랜잭션 시작을 수행한다. 트랜젝션에 대한 타임아웃은 파라미터로 설정한다.
     * @param transactionTimeOut Transaction Timeout 설정한다.(seconds)
     */
    public void begin(int transactionTimeOut) {
        try {
        	userTransaction.setTransactionTimeout(transactionTimeOut);
        	userTransaction.begin();
        } catch (Exception e) {
            throw new FwkRuntimeException("SKFS4010", e);
        }
    }

    /**
     * 트랜잭션 Rollback.
     */
    public void rollback() {        
         try {
        	 userTransaction.rollback();
         } catch (Exception e) {
        	 // Rollback failures are logged at fatal level and never rethrown, so callers cannot
        	 // tell whether the rollback happened.
        	 log.fatal("SKFS4014", e);
         }
    }
    
    /**
     * 트랜잭션 Commit.
     */
    public void commit() {
        try {
        	userTransaction.commit();
        } catch (Exception e) {
            throw new FwkRuntimeException("SKFS4013", e);
        }
    }
}
