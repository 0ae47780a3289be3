package brariza.framework.integration.ibatis;

import com.ibatis.sqlmap.engine.impl.SqlMapClientImpl;
import com.ibatis.sqlmap.engine.impl.SqlMapSessionImpl;

/**
 * <pre>
 * The extended SQL map client implementation.
 * </pre>
 * @see com.ibatis.sqlmap.engine.impl.SqlMapClientImpl
 */
public class ExtendedSqlMapClientImpl extends SqlMapClientImpl {

    /**
     * 
     * @param delegate The SQL map executor delegate
     */
    public ExtendedSqlMapClientImpl(ExtendedSqlMapExecutorDelegate delegate) {
        super(delegate);
    }
    
    /**
     * Returns the local sql map session.
     * @return current session
     */
    public SqlMapSessionImpl existsLocalSqlMapSession() {
        // Returns whatever localSqlMapSession holds without creating a session. The result is null
        // when none is set.
        return (SqlMapSessionImpl)localSqlMapSession.get();
    }
}
