package brariza.framework.integration.ibatis;

import com.ibatis.sqlmap.engine.impl.SqlMapClientImpl;
import com.ibatis.sqlmap.engine.impl.SqlMapExecutorDelegate;
import com.ibatis.sqlmap.engine.impl.SqlMapSessionImpl;
import com.ibatis.sqlmap.engine.transaction.TransactionManager;

/**
 * SqlMapClient구현체로써, ibatis에서 제공하는 기존 구현체를 확장한 클래스.
 * <p>ibatis에서 제공하는 기능외에 다음 기능을 추가로 제공함.</p>
 * <li>트랙잭션 내의 SqlMapSession객체에 request id (request 구분자)값을 넣음.</li>
 * <li>트랙잭션 내의 SqlMapSession객체에 request id값을 제거함.</li>
 * <li>SqlMapCient복제기능</li>   
 */
public class NcSqlMapClientImpl extends SqlMapClientImpl implements Cloneable {

    /**
     * 객체 생성자
     * @param delegate SqlMapExecutorDelegate
     */
    public NcSqlMapClientImpl(SqlMapExecutorDelegate delegate) {
        super(delegate);
    }

    /**
     * LocalSqlMapSession객체의 Attribute에 request id값을 설정함.
     * @param requestId request id값
     */
    public void putRequestIdToLocalSqlMapSession(String requestId) {
        // No-op when the thread has no local session or it is not an NcSqlMapSessionImpl.
        SqlMapSessionImpl sqlMapSession = getLocalSqlMapSession();
        if (sqlMapSession != null && sqlMapSession instanceof NcSqlMapSessionImpl)
            ((NcSqlMapSessionImpl) getLocalSqlMapSession()).putRequestId(requestId);
    }

    /**
     * LocalSqlMapSession객체의 Attribute에 설정된 request id값을 제거함.
     */
    public void resetRequestIdOfLocalSqlMapSession() {
        // The same guard as putRequestIdToLocalSqlMapSession.
        SqlMapSessionImpl sqlMapSession = getLocalSqlMapSession();
        if (sqlMapSession != null && sqlMapSession instanceof NcSqlMapSessionImpl)
            ((NcSqlMapSessionImpl) getLocalSqlMapSession()).resetRequestId();
    }

    /**
     * NcSqlMapClientImpl 객체를 복제하여 반환함.
     * @param manager TransactionManager
     * @return 복제된 NcSqlMapClientImpl객체
     * @exception CloneNotSupportedException
     */
    public NcSqlMapClientImpl getClone(TransactionManager manager) throws CloneNotSupportedException {
        // super.clone is shallow; the delegate and the thread's sessions are replaced, so the clone
        // gets its own transaction manager and shares the other fields with the original.
        NcSqlMapClientImpl newClone = (NcSqlMapClientImpl) super.clone();
        newClone.localSqlMapSession = new ThreadLocal();

        // Requires the delegate to be an NcSqlMapExecutorDelegate, or a ClassCastException
        // follows.
        newClone.delegate = (NcSqlMapExecutorDelegate) ((NcSqlMapExecutorDelegate) newClone.delegate).getClone(manager);
        return newClone;
    }
}
