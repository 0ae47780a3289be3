package brariza.framework.integration.transaction;

/**
 * Transaction 제어를 위해 Transaction Management System과의 인터페이스를 제공한다.
 */
public interface ITransactionManager {
    
    /**
     * Transaction을 시작한다.
     */
    void begin();
    
    /**
     * Transaction을 시작한다.
     * @param transactionTimeOut transactionTimeOut(seconds)
     */
    void begin(int transactionTimeOut);
    
    /**
     * Transaction을 Rollback 한다.
     */
    void rollback();
    
    /**
     * Transaction을 Commit 한다.
     */
    void commit();
}
