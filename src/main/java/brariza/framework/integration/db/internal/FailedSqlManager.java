/*
 * Stands in for an ISqlManager whose database setup failed: it keeps the RuntimeException given at
 * construction and rethrows that same exception from every query, update, session, batch and
 * lifecycle method, so callers learn of the failure when they first use the manager rather than
 * meeting a null. Only the constructor and getCause return normally. Because one exception
 * instance is thrown each time, every caller sees the stack trace captured where that exception
 * was created, not the trace of its own call.
 */
package brariza.framework.integration.db.internal;

import com.ibatis.sqlmap.engine.transaction.TransactionManager;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.integration.db.ISqlManager;
import brariza.framework.integration.ibatis.IRowHandler;

/**
 * DB 초기화에 실패한 경우에 이 클래스가 DB 쿼리 요청을 대신 받아서 예외를 전달한다. 
 * 
 */
public class FailedSqlManager extends AbsSqlManager implements ISqlManager {
	/**
	 * The single exception shared by all calls; it is never replaced after construction, and if it
	 * is null each throw raises a NullPointerException instead.
	 */
	private RuntimeException cause;
	
	public FailedSqlManager(RuntimeException cause) {
		this.cause = cause;
	}
	
	/**
	 * Lets code inspect why setup failed without triggering the throw, for example to log it or to
	 * decide whether to rebuild the manager.
	 */
	public RuntimeException getCause() {
		return cause;
	}
	
	@SuppressWarnings("rawtypes")
	public Object queryForObject(String mapStmtName, Object queryParam) {
		// Every override below follows this pattern; the declared return type is never produced,
		// so no caller of this class receives a result.
		throw cause;
	}
	
	@SuppressWarnings("rawtypes")
	public Object queryForObject(String mapStmtName, Object queryParam, IOnlineContext oc) {
		throw cause;
	}

	public Object queryForObject(String mapStmtName, Object id, Object item) {
		throw cause;
	}

	public Object queryForObject(String mapStmtName, Object queryParam, IOnlineContext oc, Object item) {
		throw cause;
	}
	
	@SuppressWarnings("rawtypes")
	public Map queryForFieldMap(String mapStmtName, Object queryParam) {
		throw cause;
	}

	@SuppressWarnings("rawtypes")
	public Map queryForFieldMap(String mapStmtName, Object queryParam, IOnlineContext oc) {
		throw cause;
	}
	
	@SuppressWarnings("rawtypes")
	public List queryForList(String mapStmtName) {
		throw cause;
	}

	@SuppressWarnings("rawtypes")
	public List queryForList(String mapStmtName, Object obj) {
		throw cause;
	}
	
	@SuppressWarnings("rawtypes")
	public List queryForList(String mapStmtName, Object obj, IOnlineContext oc) {
		throw  cause;
	}

	public IRecordSet queryForRecordSet(String mapStmtName, Object queryParam) {
		throw cause;
	}

	public IRecordSet queryForRecordSet(String mapStmtName, Object queryParam, IOnlineContext oc) {
		throw cause;
	}

	public IRecordSet queryForRecordSet(String mapStmtName, Object queryParam, int pageNo, int rowPerPage) {
		throw cause;
	}

	public IRecordSet queryForRecordSet(String mapStmtName, Object queryParam, int pageNo, int rowPerPage, IOnlineContext oc) {
		throw cause;
	}

	@SuppressWarnings("rawtypes")
	public Map queryForMap(String mapStmtName, Object param, String keytype) {
		throw cause;
	}

	@SuppressWarnings("rawtypes")
	public Map queryForMap(String mapStmtName, Object param, IOnlineContext oc, String keytype) {
		throw cause;
	}

	@SuppressWarnings("rawtypes")
	public Map queryForMap(String mapStmtName, Object param, String keytype, String valuetype) {
		throw cause;
	}

	@SuppressWarnings("rawtypes")
	public Map queryForMap(String mapStmtName, Object param, IOnlineContext oc, String keytype, String valuetype) {
		throw cause;
	}

	@SuppressWarnings("rawtypes")
	public List queryForListWithRowHandler(String mapStmtName, Object param, IRowHandler handler) {
		throw cause;
	}

	@SuppressWarnings("rawtypes")
	public List queryForListWithRowHandler(String mapStmtName, Object param, IOnlineContext oc, IRowHandler handler) {
		throw cause;
	}
	
	@SuppressWarnings("rawtypes")
	public Object queryForObjectWithRowHandler(String mapStmtName, Object param, IRowHandler handler) {
		throw cause;
	}

	@SuppressWarnings("rawtypes")
	public Object queryForObjectWithRowHandler(String mapStmtName, Object param, IOnlineContext oc, IRowHandler handler) {
		throw cause;
	}

	public void queryWithRowHandler(String mapStmtName, Object param, IRowHandler handler) {
		throw cause;
	}

	public void queryWithRowHandler(String mapStmtName, Object param, IOnlineContext oc, IRowHandler handler) {
		throw cause;
	}

	public DataSource getDataSource() {
		// Even access to the data source fails, so code cannot go around this manager to reach the
		// database directly.
		throw cause;
	}
	
	public Object insert(String statementName, Object parameterObject) {
		throw cause;
	}
	
	public Object insert(String statementName, Object parameterObject, IOnlineContext oc) {
		throw cause;
	}

	public int delete(String statementName, Object parameterObject) {
		throw cause;
	}
	
	public int delete(String statementName, Object parameterObject, IOnlineContext oc) {
		throw cause;
	}

	public int update(String statementName, Object parameterObject) {
		throw cause;
	}
	
	public int update(String statementName, Object parameterObject, IOnlineContext oc) {
		throw cause;
	}

	/**
	 * Session and transaction control fail too, so a caller that opens a session here gets the
	 * exception before any work happens.
	 */
	public void startSession() {
		throw cause;
	}

	public void startSession(int isolation) {
		throw cause;
	}
	
	public void commit() {
		throw cause;
	}

	public void endSession() {
		throw cause;
	}
	
	public void beginBatch() {
		throw cause;
	}

	public void endBatch() {
		throw cause;
	}
	
	public Object executeProcedure(String sql, Map map, IOnlineContext oc) {
		throw cause;
	}
	
	public String getPreparedString(String statementName, Object parameterObject) {
		throw cause;
	}

	public ISqlManager getOtherManager(String beanId) {
		throw cause;
	}
	
	public void init() {
		// Calling init does not retry setup; it rethrows the original failure.
		throw cause;
	}
	
	public ISqlManager getOtherMapper(String sqlMapperResource) {
		throw cause;
	}
	
	public boolean isInitialized() {
		// Rather than reporting false, this throws, so a readiness check itself surfaces the
		// failure.
		throw cause;
	}
	
	public AbsSqlManager getClone(TransactionManager txManager) {
		// Cloning for another transaction manager also fails, so per-datasource copies carry the
		// failed state as an exception.
		throw cause;
	}

	
}
