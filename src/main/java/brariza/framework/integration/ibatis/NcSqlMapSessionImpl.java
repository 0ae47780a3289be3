package brariza.framework.integration.ibatis;

import com.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient;
import com.ibatis.sqlmap.engine.impl.SqlMapSessionImpl;

/**
 * SqlMapSessionImpl의 확장클래스로서 다음의 기능을 추가함.
 * <p>SqlMapSession 객체가 사용할 TransactionSession 설정.</p>
 * <p>SqlMapSession 객체 종료시 SessionScope 객체를 SessionScope Stack에 저장함.</p>
 * <p>request id 설정 기능 추가.</p>
 * <p>request id 초기화 기능 추가.</p>
 */
public class NcSqlMapSessionImpl extends SqlMapSessionImpl {

    /** ExecutorDelegate */
    protected NcSqlMapExecutorDelegate delegate;

    /**
     * 객체 생성자
     * @param sqlMapClient ExtendedSqlMapClient 객체
     */
    public NcSqlMapSessionImpl(ExtendedSqlMapClient sqlMapClient) {
        super(sqlMapClient);
        // The client's delegate must be an NcSqlMapExecutorDelegate.
        this.delegate = (NcSqlMapExecutorDelegate) sqlMapClient.getDelegate();
    }

    /**
     * SqlMapSession 초기화.
     */
    public void open() {
        // 이 세션 자신을 트랜잭션 관리자로 설정함.
        session.setSqlMapTxMgr(this);
    }

    /**
     * Session종료여부를 반환함.
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Session종료.
     */
    public void close() {
        if ((delegate != null) && (session != null)) {
            // The scope goes back to the delegate before the references are cleared below.
            delegate.pushSession(session);
        }
        if (session != null) {
            session = null;
        }
        if (delegate != null) {
            delegate = null;
        }
        // A second close pushes nothing, because session and delegate are already null.
        if (!closed) {
            closed = true;
        }
    }

    /**
     * request id를 Attribute에 저장함.
     * @param requestId request id
     */
    public void putRequestId(String requestId) {
        // Valid only while open; after close, session is null.
        session.setAttribute("nc_request_id", requestId);
    }

    /**
     * 현재 설정된 request id를 초기화함.
     */
    public void resetRequestId() {
        // Stored as null rather than removed.
        session.setAttribute("nc_request_id", null);
    }
}
