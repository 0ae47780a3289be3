/*
 * Forwards begin, commit, end and getConfig to a wrapped TransactionManager unchanged, and also
 * holds a datasource id that callers can read back through getDatasourceId.
 */
package brariza.framework.integration.ibatis;

import com.ibatis.sqlmap.engine.scope.SessionScope;
import com.ibatis.sqlmap.engine.transaction.TransactionConfig;
import com.ibatis.sqlmap.engine.transaction.TransactionException;
import com.ibatis.sqlmap.engine.transaction.TransactionManager;

import java.sql.SQLException;

/**
 * iBATIS TransactionManager 구현체에 처리를 위임하며, 데이터소스 ID를 함께 보관한다.
 */
public class ExtendedTransactionManager extends TransactionManager {

	private TransactionManager impl;
	private String datasourceId;

	public ExtendedTransactionManager(TransactionManager impl, String datasourceId) {
		// The superclass gets null here, and getConfig below returns the wrapped manager's config
		// instead.
		super(null);
		this.impl = impl;
		this.datasourceId = datasourceId;
	}

	@Override
	public void begin(SessionScope sessionScope) throws SQLException,
			TransactionException {
		impl.begin(sessionScope);
	}

	@Override
	public void begin(SessionScope sessionScope, int transactionIsolation)
			throws SQLException, TransactionException {
		impl.begin(sessionScope, transactionIsolation);
	}

	@Override
	public void commit(SessionScope sessionScope) throws SQLException,
			TransactionException {
		impl.commit(sessionScope);
	}

	@Override
	public void end(SessionScope sessionScope) throws SQLException,
			TransactionException {
		impl.end(sessionScope);
	}

	@Override
	public TransactionConfig getConfig() {
		return impl.getConfig();
	}
	
	public String getDatasourceId() {
		return datasourceId;
	}

}
