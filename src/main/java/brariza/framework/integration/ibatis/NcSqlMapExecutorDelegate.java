package brariza.framework.integration.ibatis;

import com.ibatis.sqlmap.engine.impl.SqlMapExecutorDelegate;
import com.ibatis.sqlmap.engine.scope.SessionScope;
import com.ibatis.sqlmap.engine.transaction.TransactionManager;

/**
 * SqlMapExecutorDelegate의 구현체로써, 기존의 구현체를 확장한 클래스. 
 * <p>다음과 같은 기능을 제공함.</p>
 * <li>지정된 SessionScope객체를 SessionScope Stack에 저장함.</li>
 * <li>SqlExecutor 재설정</li>
 * <li>NcSqlMapExecutorDelegate객체의 복제 기능</li>
 */
public class NcSqlMapExecutorDelegate extends SqlMapExecutorDelegate implements Cloneable {

    /**
     * 객체 생성자
     */
    public NcSqlMapExecutorDelegate() {
        // Set in the constructor, so every delegate and each of its clones uses NcSqlExecutor.
        sqlExecutor = new NcSqlExecutor();
    }

    /**
     * 지정된 SessionScope객체를 SessionScope Stack에 저장함.
     * @param session SessionScope객체
     */
    public void pushSession(SessionScope session) {
        // Called by NcSqlMapSessionImpl.close to return its session scope.
        super.pushSession(session);
    }

    /**
     * NcSqlMapExecutorDelegate객체를 복제하여 반환함.
     * @param manager TransactionManager
     * @return 복제된 NcSqlMapExecutorDelegate객체
     * @exception CloneNotSupportedException
     */
    public NcSqlMapExecutorDelegate getClone(TransactionManager manager) throws CloneNotSupportedException {
        // Shallow clone: only the transaction manager differs, and sqlExecutor and the other
        // fields stay shared.
        NcSqlMapExecutorDelegate newDelegate = (NcSqlMapExecutorDelegate) clone();
        newDelegate.setTxManager(manager);

        return newDelegate;
    }

}
