/*
 * Abstract base for a SQL manager built on an iBatis SqlMapClient, which subclasses create in
 * init() and store with setSqlMap. Each data call follows the same path: overloads that take an
 * IOnlineContext first attach it to the parameter through setOnlineContext, then startSqlLog, the
 * sqlMap call and endSqlLog run in order. Failures are rethrown as DataException codes; insert,
 * update and delete first test for a duplicate-key SQLException, and every call tests for a
 * timed-out transaction. Session methods map directly onto the client's transaction calls, so
 * startSession must come before commit and endSession.
 */
package brariza.framework.integration.db.internal;

import com.ibatis.sqlmap.engine.impl.SqlMapClientImpl;
import com.ibatis.sqlmap.engine.mapping.statement.MappedStatement;
import com.ibatis.sqlmap.engine.scope.SessionScope;
import com.ibatis.sqlmap.engine.scope.StatementScope;
import com.ibatis.sqlmap.engine.transaction.TransactionManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IOnlineContextIncluded;
import brariza.framework.core.data.IRecordHeader;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.OnlineContextIncludedDataSetMap;
import brariza.framework.core.data.OnlineContextIncludedMap;
import brariza.framework.core.data.RecordSet;
import brariza.framework.core.exception.DataException;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.log.LoggingUtils;
import brariza.framework.core.service.IUserThreadManager;
import brariza.framework.core.util.AppUtils;
import brariza.framework.core.util.DateUtils;
import brariza.framework.integration.db.DuplicationException;
import brariza.framework.integration.db.ISqlManager;
import brariza.framework.integration.db.TransactionTimeoutException;
import brariza.framework.integration.db.spring.SpringSQLErrorCodesFactory;
import brariza.framework.integration.ibatis.ExtendedSqlMapClientImpl;
import brariza.framework.integration.ibatis.IFinishRowHandler;
import brariza.framework.integration.ibatis.IRowHandler;
import brariza.framework.integration.ibatis.ListSpittingRowHandler;
import brariza.framework.integration.ibatis.NcRowHandler;

import org.apache.commons.logging.Log;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.jdbc.support.SQLErrorCodes;

/**
 * Subclasses build the client in init() and hand it over through setSqlMap; every method here
 * reads it through getSqlMap(), so init must run before any data or session call.
 */
public abstract class AbsSqlManager implements ISqlManager, BeanNameAware {

	/**
	 * Property key read by isSqlPrelogged; when it is true, startSqlLog also writes the prepared
	 * SQL text before the statement runs.
	 */
	private static final String IS_SQL_PRELOGGED = "log.sql.prelog";
	/**
	 * Null means the property has not been read yet; the first isSqlPrelogged call fills it and
	 * later calls reuse it for this instance.
	 */
	protected Boolean isSqlPrelogged = null;
	protected static int defaultListSize = -1;
	
	/**
	 * Static, so it is shared by all instances. -1 means the property has not been read, 0 means
	 * no limit, and a positive value caps rowPerPage in paged queries.
	 */
	private static int recordPerPageMaxLimit = -1;

	protected ExtendedSqlMapClientImpl sqlMap = null;
	/**
	 * Receives the "(Prepared)" lines from startSqlLog and the "(Executed)" lines from endSqlLog.
	 */
	private org.apache.commons.logging.Log txSqlLog = LogManager.getTxSqlLogger();
	/**
	 * When this is null, startSqlLog writes no prelog and endSqlLog finds no SQL text, so no SQL
	 * lines are logged.
	 */
	protected IUserThreadManager utm = null;
	/**
	 * configFile, mapResourcePath and mapResources are only stored by this class; no method here
	 * reads them.
	 */
	protected String configFile;
	protected String mapResourcePath;
	protected List<String> mapResources;

	protected Log log = LogManager.getFwkLog();
	
	/**
	 * Copied into each NcRowHandler that queryForRecordSet creates.
	 */
	protected boolean replaceNullResultToEmptyString = false;

	/**
	 * Reads the page limit property only while the static field is still -1, so after the first
	 * instance the property is not read again.
	 */
	public AbsSqlManager() {
		setupRecordPerPageMaxLimit();
	}
	
	public void setUserThreadManager(IUserThreadManager utm) {
		this.utm = utm;
	}

	protected String beanName;

	public String getBeanName() {
		return beanName;
	}

	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}
	
	/**
	 * Implemented by subclasses; the returned manager is used to run statements through a
	 * different map configuration.
	 */
	public abstract ISqlManager getOtherManager(String name);

	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}

	public String getMapResourcePath() {
		return mapResourcePath;
	}
	
	public void setMapResourcePath(String mapResourcePath) {
		this.mapResourcePath = mapResourcePath;
	}

	public List<String> getMapResources() {
		return mapResources;
	}

	public void setMapResources(List<String> mapResources) {
		this.mapResources = mapResources;
	}

	protected ExtendedSqlMapClientImpl getSqlMap() {
		return sqlMap;
	}

	protected void setSqlMap(ExtendedSqlMapClientImpl sqlMap) {
		this.sqlMap = sqlMap;
	}

	public boolean isReplaceNullResultToEmptyString() {
		return replaceNullResultToEmptyString;
	}
	public void setReplaceNullResultToEmptyString(boolean replaceNullResultToEmptyString) {
		this.replaceNullResultToEmptyString = replaceNullResultToEmptyString;
	}

	/**
	 * Only changed through setInitialized; no code in this class reads it or sets it to true.
	 */
	protected boolean initialized = false;

	public boolean isInitialized() {
		return initialized;
	}

	protected void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public abstract void init();

	public DataSource getDataSource() {
		return getSqlMap().getDataSource();
	}

	/**
	 * Also used by checkSQLException to get the database product name; a failure is wrapped as
	 * SKFS4009.
	 */
	public Connection getCurrentLocalConnection() {
		try {
			return getSqlMap().getCurrentConnection();
		} catch (SQLException e) {
			throw new DataException("SKFS4009", e);
		}
	}

	/**
	 * Installs a caller-supplied connection on the client; a failure is wrapped with the same
	 * SKFS4009 code as the getter.
	 */
	public void loadLocalConnection(Connection con) {
		try {
			getSqlMap().setUserConnection(con);
		} catch (SQLException e) {
			throw new DataException("SKFS4009", e);
		}
	}

	public void startSession() {
		try {
			getSqlMap().startTransaction();
		} catch (SQLException e) {
			throw new DataException("SKFS4010", e);
		}
	}

	/**
	 * The context is ignored here, so this behaves exactly like startSession().
	 */
	public void startSession(IOnlineContext oc) {
		startSession();
	}

	/**
	 * Same as startSession() but passes a java.sql.Connection isolation constant, such as
	 * TRANSACTION_READ_COMMITTED, to the client.
	 */
	public void startSession(int isolation) {
		try {
			getSqlMap().startTransaction(isolation);
		} catch (SQLException e) {
			throw new DataException("SKFS4010", e);
		}
	}

	/**
	 * The context is ignored; only the isolation level is used.
	 */
	public void startSession(IOnlineContext oc, int isolation) {
		startSession(isolation);
	}

	/**
	 * Statements issued before endBatch are queued by the client and sent together when
	 * executeBatch runs.
	 */
	public void beginBatch() {
		try {
			getSqlMap().startBatch();
		} catch (SQLException e) {
			throw new DataException("SKFS4011", e);
		}
	}

	public void endBatch() {
		try {
			getSqlMap().executeBatch();
		} catch (SQLException e) {
			throw new DataException("SKFS4012", e);
		}
	}

	/**
	 * Commit must be followed by endSession; in iBatis, ending a transaction that was never
	 * committed rolls it back.
	 */
	public void commit() {
		try {
			getSqlMap().commitTransaction();
		} catch (SQLException e) {
			throw new DataException("SKFS4013", e);
		}
	}

	/**
	 * Releases the transaction started by startSession; it should run in a finally block so the
	 * connection is returned even after a failure.
	 */
	public void endSession() {
		try {
			getSqlMap().endTransaction();
		} catch (SQLException e) {
			throw new DataException("SKFS4014", e);
		}
	}

	/**
	 * If the insert fails, endSqlLog is skipped, so only a prelog line (if any) is written. A
	 * SQLException is first tested for a duplicate key, which raises DuplicationException instead
	 * of SKFS4015.
	 */
	public Object insert(String mapStmtName, Object obj) {
		try {
			long startDatetime = startSqlLog(mapStmtName, obj);
			Object ret = getSqlMap().insert(mapStmtName, obj);
			endSqlLog(startDatetime, mapStmtName, obj);
			return ret;
		} catch (SQLException e) {
			// Throws DuplicationException for a duplicate key; otherwise it returns and the next
			// line wraps the error.
			checkSQLException(e);
			throw new DataException("SKFS4015", new String[] {mapStmtName}, e);
		} catch (Exception e) {
			checkTimeout(e);
			throw new DataException("SKFS4015", new String[] {mapStmtName}, e);
		}
	}

	/**
	 * The parameter may be replaced by a wrapper, so statements should read the context-augmented
	 * object, not assume the caller's instance.
	 */
	public Object insert(String mapStmtName, Object queryParam, IOnlineContext onlineContext) {
		return insert(mapStmtName, setOnlineContext(queryParam, onlineContext));
	}

	/**
	 * Returns the affected row count from the client; it uses the same error path as insert, with
	 * code SKFS4016.
	 */
	public int update(String mapStmtName, Object obj) {
		try {
			long startDatetime = startSqlLog(mapStmtName, obj);
			int result = getSqlMap().update(mapStmtName, obj);
			endSqlLog(startDatetime, mapStmtName, obj);
			return result;
		} catch (SQLException e) {
			checkSQLException(e);
			throw new DataException("SKFS4016", new String[] {mapStmtName}, e);
		} catch (Exception e) {
			checkTimeout(e);
			throw new DataException("SKFS4016", new String[] {mapStmtName}, e);
		}
	}
	
	public int update(String mapStmtName, Object queryParam, IOnlineContext onlineContext) {
		return update(mapStmtName, setOnlineContext(queryParam, onlineContext));
	}
	
	/**
	 * Lazy cache for checkSQLException. A non-null dupKeyCodes marks the lookup as done, and an
	 * empty array means no duplicate codes are known.
	 */
	private String[] dupKeyCodes = null;
	private SQLErrorCodes sqlErrorCodes = null;
	
	/**
	 * On the first call, this resolves Spring's error-code table from the live connection's
	 * product name, falling back to the DataSource. Later calls reuse the cached codes. It then
	 * compares either the SQLState or the vendor error code, as the table says, and throws
	 * DuplicationException on a match. Example: cached codes {"1"} and e.getErrorCode() == 1 give
	 * "1", which matches.
	 */
	protected void checkSQLException(SQLException e) {
		if(dupKeyCodes == null) {
			String[] dupKeyCodes = null;
			SQLErrorCodes sqlErrorCodes = null;
			try {
				Connection conn = getCurrentLocalConnection();
				// A missing or closed connection leaves sqlErrorCodes null, so the DataSource
				// lookup below is used instead.
				if(conn != null && conn.isClosed() == false) {
					String dbName = conn.getMetaData().getDatabaseProductName();
					sqlErrorCodes = SpringSQLErrorCodesFactory.getInstance().getErrorCodes(dbName);
				}
			}
			catch (Exception err) {
				//ignore
			}
			if(sqlErrorCodes == null) {
				// Reached also when the connection lookup threw, because that exception is
				// swallowed above.
				sqlErrorCodes = SpringSQLErrorCodesFactory.getInstance().getErrorCodes(getDataSource());
			}
			if(sqlErrorCodes != null) {
				dupKeyCodes = sqlErrorCodes.getDuplicateKeyCodes();
			}
			if(dupKeyCodes == null) {
				// An empty array stops the lookup from repeating on every error and makes the
				// length check below skip matching.
				dupKeyCodes = new String[0];
			}
			this.sqlErrorCodes = sqlErrorCodes;
			this.dupKeyCodes = dupKeyCodes; // set dupKeyCodes after sqlErrorCodes
		}
		// When no table was found, the array is empty, so this check also keeps sqlErrorCodes from
		// being dereferenced while null.
		if(this.dupKeyCodes.length > 0) {
			String errDetail = null;
			if(this.sqlErrorCodes.isUseSqlStateForTranslation()) {
				errDetail = e.getSQLState();
			}
			else {
				// Vendor codes are compared as decimal strings, for example error code 1062
				// becomes "1062".
				errDetail = Integer.toString(e.getErrorCode());
			}
			for (String dupKeyCode : dupKeyCodes) {
				if(dupKeyCode.equals(errDetail)) {
						throw new DuplicationException(e);
				}
			}
		}
	}
		
	/**
	 * Same pattern as update, with code SKFS4017; duplicate-key translation also applies here.
	 */
	public int delete(String mapStmtName, Object obj) {
		try {
			long startDatetime = startSqlLog(mapStmtName, obj);
			int result = getSqlMap().delete(mapStmtName, obj);
			endSqlLog(startDatetime, mapStmtName, obj);
			return result;
		} catch (SQLException e) {
			checkSQLException(e);
			throw new DataException("SKFS4017", new String[] {mapStmtName}, e);
		} catch (Exception e) {
			checkTimeout(e);
			throw new DataException("SKFS4017", new String[] {mapStmtName}, e);
		}
	}

	public int delete(String mapStmtName, Object queryParam, IOnlineContext onlineContext) {
		return delete(mapStmtName, setOnlineContext(queryParam, onlineContext));
	}

	/**
	 * Queries skip checkSQLException, so a duplicate-key code here is still reported as SKFS4018.
	 */
	public Object queryForObject(String mapStmtName, Object id) {
		try {
			long startDatetime = startSqlLog(mapStmtName, id);
			Object result = getSqlMap().queryForObject(mapStmtName, id);
			endSqlLog(startDatetime, mapStmtName, id);
			return result;
		} catch (SQLException e) {
			throw new DataException("SKFS4018", new String[] {mapStmtName}, e);
		} catch (Exception e) {
			checkTimeout(e);
			throw new DataException("SKFS4018", new String[] {mapStmtName}, e);
		}
	}

	public Object queryForObject(String mapStmtName, Object queryParam, IOnlineContext onlineContext) {
		return queryForObject(mapStmtName, setOnlineContext(queryParam, onlineContext));
	}

	/**
	 * Passes item to the client, which fills that object with the row instead of creating a new
	 * result object.
	 */
	public Object queryForObject(String mapStmtName, Object id, Object item) {
		try {
			long startDatetime = startSqlLog(mapStmtName, id);
			Object result = getSqlMap().queryForObject(mapStmtName, id, item);
			endSqlLog(startDatetime, mapStmtName, id);
			return result;
		} catch (SQLException e) {
			throw new DataException("SKFS4018", new String[] {mapStmtName}, e);
		} catch (Exception e) {
			checkTimeout(e);
			throw new DataException("SKFS4018", new String[] {mapStmtName}, e);
		}
	}
	public Object queryForObject(String mapStmtName, Object queryParam, IOnlineContext onlineContext, Object item) {
		return queryForObject(mapStmtName, setOnlineContext(queryParam, onlineContext), item);
	}

	/**
	 * Runs the statement with a null parameter. startSqlLog and endSqlLog then find no context and
	 * log nothing.
	 */
	public List queryForList(String mapStmtName) {
		List result = queryForList(mapStmtName, null);
		return result;
	}

	public List queryForList(String mapStmtName, Object obj) {
		try {
			long startDatetime = startSqlLog(mapStmtName, obj);
			List result = getSqlMap().queryForList(mapStmtName, obj);
			endSqlLog(startDatetime, mapStmtName, obj);
			return result;
		} catch (SQLException e) {
			throw new DataException("SKFS4018", new String[] {mapStmtName}, e);
		} catch (Exception e) {
			checkTimeout(e);
			throw new DataException("SKFS4018", new String[] {mapStmtName}, e);
		}
	}

	public List queryForList(String mapStmtName, Object queryParam, IOnlineContext onlineContext) {
		return queryForList(mapStmtName, setOnlineContext(queryParam, onlineContext));
	}
	
	/**
	 * Maps a Java value to a java.sql.Types constant. Only the java.sql date and time classes are
	 * matched, so a plain java.util.Date, null or any other type gives OTHER.
	 */
	protected int getType(Object obj) {
		if (obj instanceof java.lang.Number) {
			return java.sql.Types.NUMERIC;
		} else if (obj instanceof java.lang.String) {
			return java.sql.Types.VARCHAR;
		} else if (obj instanceof java.sql.Blob) {
			return java.sql.Types.BLOB;
		} else if (obj instanceof byte[]) {
			return java.sql.Types.BINARY;
		} else if (obj instanceof java.sql.Date) {
			return java.sql.Types.DATE;
		} else if (obj instanceof java.sql.Time) {
			return java.sql.Types.TIME;
		} else if (obj instanceof java.sql.Timestamp) {
			return java.sql.Types.TIMESTAMP;
		}
		return java.sql.Types.OTHER;
	}

	/**
	 * Returns a map keyed by the named property of each result row, with the whole row as the
	 * value.
	 */
	public Map queryForMap(String mapStmtName, Object queryParam, String key) {
		try {
			long startDatetime = startSqlLog(mapStmtName, queryParam);
			Map result = getSqlMap().queryForMap(mapStmtName, queryParam, key);
			endSqlLog(startDatetime, mapStmtName, queryParam);
			return result;
		} catch (SQLException e) {
			throw new DataException("SKFS4018", new String[] {mapStmtName}, e);
		} catch (Exception e) {
			checkTimeout(e);
			throw new DataException("SKFS4018", new String[] {mapStmtName}, e);
		}
	}

	public Map queryForMap(String mapStmtName, Object queryParam, IOnlineContext onlineContext,
			String key) {
		return queryForMap(mapStmtName, setOnlineContext(queryParam, onlineContext), key);
	}

	/**
	 * As above, but each map value is the named value property of the row instead of the whole
	 * row.
	 */
	public Map queryForMap(String mapStmtName, Object queryParam, String key, String value) {
		try {
			long startDatetime = startSqlLog(mapStmtName, queryParam);
			Map result = getSqlMap().queryForMap(mapStmtName, queryParam, key, value);
			endSqlLog(startDatetime, mapStmtName, queryParam);
			return result;
		} catch (SQLException e) {
			throw new DataException("SKFS4018", new String[] {mapStmtName}, e);
		} catch (Exception e) {
			checkTimeout(e);
			throw new DataException("SKFS4018", new String[] {mapStmtName}, e);
		}
	}
	
	public Map queryForMap(String mapStmtName, Object queryParam, IOnlineContext onlineContext,
			String key, String value) {
		return queryForMap(mapStmtName, setOnlineContext(queryParam, onlineContext), key, value);
	}
	
	/**
	 * The result-type check runs before the query, so a handler that does not produce a List fails
	 * with SKFS4006 and no SQL is run. finish() is called after all rows so the handler can
	 * complete its result before getResult is read.
	 */
	public List queryForListWithRowHandler(String mapStmtName, Object queryParam,
			IRowHandler handler) {
		try {
			if (!java.util.List.class.isAssignableFrom(handler.getResultType())) throw new RuntimeException(
					"handler should return java.util.List type");
			long startDatetime = startSqlLog(mapStmtName, queryParam);
			// Paired with removeRecordSetHeaders in the finally block, so header state set for
			// this query is cleared even when the query throws.
			ResultSetColumnNameHelper.setResultSetMetaDataHandle();
			getSqlMap().queryWithRowHandler(mapStmtName, queryParam, handler);
			if (handler instanceof IFinishRowHandler) {
				((IFinishRowHandler) handler).finish();
			}
			List result = (List)handler.getResult();
			endSqlLog(startDatetime, mapStmtName, queryParam);
			return result;
		} catch (SQLException e) {
			throw new DataException("SKFS4006", new String[] {mapStmtName}, e);
		} catch (Exception e) {
			checkTimeout(e);
			throw new DataException("SKFS4006", new String[] {mapStmtName}, e);
		} finally {
			ResultSetColumnNameHelper.removeRecordSetHeaders();
		}
	}
	
	public List queryForListWithRowHandler(String mapStmtName, Object queryParam,
			IOnlineContext onlineContext, IRowHandler handler) {
		return queryForListWithRowHandler(mapStmtName, setOnlineContext(queryParam, onlineContext), handler);
	}

	/**
	 * Zero rows return null and skip endSqlLog. More than one row raises SKFS4024 with the count,
	 * but that DataException is caught by the catch-all below and rethrown as SKFS4006 with it as
	 * the cause.
	 */
	public Object queryForObjectWithRowHandler(String mapStmtName, Object queryParam, IRowHandler handler) {
		try {
			if (!java.util.List.class.isAssignableFrom(handler.getResultType())) throw new RuntimeException("handler should return java.util.List type");
			long startDatetime = startSqlLog(mapStmtName, queryParam);
			ResultSetColumnNameHelper.setResultSetMetaDataHandle();
			getSqlMap().queryWithRowHandler(mapStmtName, queryParam, handler);
			if(handler instanceof IFinishRowHandler) {
				((IFinishRowHandler)handler).finish();
			}
			List list = (List)handler.getResult();
			if(list == null || list.size() == 0) {
				return null;
			}
			else if(list.size() > 1) {
				throw new DataException("SKFS4024", new String[] { Integer.toString(list.size()) });
			}
			Object result = list.get(0);
			endSqlLog(startDatetime, mapStmtName, queryParam);
			return result;
		} catch (SQLException e) {
			throw new DataException("SKFS4006", new String[] {mapStmtName}, e);
		} catch (Exception e) {
			checkTimeout(e);
			throw new DataException("SKFS4006", new String[] {mapStmtName}, e);
		} finally {
			ResultSetColumnNameHelper.removeRecordSetHeaders();
		}
			
	}

	public Object queryForObjectWithRowHandler(String mapStmtName, Object queryParam, IOnlineContext onlineContext, IRowHandler handler) {
		return queryForObjectWithRowHandler(mapStmtName, setOnlineContext(queryParam, onlineContext), handler);
	}
	
	/**
	 * Unlike the list variants, this does not check the handler's result type; results stay inside
	 * the handler for the caller to read.
	 */
	public void queryWithRowHandler(String mapStmtName, Object queryParam,
			IRowHandler handler) {
		try {
			long startDatetime = startSqlLog(mapStmtName, queryParam);
			ResultSetColumnNameHelper.setResultSetMetaDataHandle();
			getSqlMap().queryWithRowHandler(mapStmtName, queryParam, handler);
			if (handler instanceof IFinishRowHandler) {
				((IFinishRowHandler) handler).finish();
			}
			endSqlLog(startDatetime, mapStmtName, queryParam);
		} catch (SQLException e) {
			throw new DataException("SKFS4006", new String[] {mapStmtName}, e);
		} catch (Exception e) {
			checkTimeout(e);
			throw new DataException("SKFS4006", new String[] {mapStmtName}, e);
		} finally {
			ResultSetColumnNameHelper.removeRecordSetHeaders();
		}
	}
	
	public void queryWithRowHandler(String mapStmtName, Object queryParam, IOnlineContext onlineContext,
			IRowHandler handler) {
		queryWithRowHandler(mapStmtName, setOnlineContext(queryParam, onlineContext), handler);
	}
	
	/**
	 * MAP ID가 기존 MAP 구조와 다른 MAP 파일의 SQL을 실행한다.
	 * 특정 Map으로 SQL실행 기능이 필요할때 사용한다.
	 */
	public abstract ISqlManager getOtherMapper(String name);
	
	/**
	 * The procedure is run as a queryForObject call, and the map is always wrapped with the
	 * context first. Errors use the query code SKFS4018 with the procedure id.
	 */
	public Object executeProcedure(String procId, Map map, IOnlineContext onlineContext) {
		try {
			Object id = setOnlineContext(map, onlineContext);
			long startDatetime = startSqlLog(procId, id);
			Object result = getSqlMap().queryForObject(procId, id);
			endSqlLog(startDatetime, procId, id);
			return result;
		} catch (SQLException e) {
			throw new DataException("SKFS4018", new String[] {procId}, e);
		} catch (Exception e) {
			checkTimeout(e);
			throw new DataException("SKFS4018", new String[] {procId}, e);
		}
	}
	
	/**
	 * Re-runs the subclass init, so any state that init rebuilds, such as the client, is replaced.
	 */
	public void refresh() {
		this.init();
	}
	
	/**
	 * Always throws here; a subclass that supports cloning must override it.
	 */
	public AbsSqlManager getClone(TransactionManager tm) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * A timeout is recognized only when the cause is an IllegalStateException and the message
	 * starts with the given text. Any other exception returns so that the caller wraps it.
	 */
	protected void checkTimeout(Exception e) throws TransactionTimeoutException {
		
		if( e.getCause() instanceof IllegalStateException
				&& e.getMessage().startsWith("Transaction does not exist")) {
			
			throw new TransactionTimeoutException("Transaction Timed Out", e);
		}
	}
	
	/**
	 * Adds the context to a query parameter. Data sets and maps are wrapped in new objects.
	 * IOnlineContextIncluded parameters are changed in place. Any other object must have a public
	 * setOnlineContext method, which is called by reflection.
	 */
	protected Object setOnlineContext(Object queryParam, IOnlineContext onlineContext) {
		Object newQueryParam = null;
		if (queryParam instanceof IDataSet) {
			newQueryParam = new OnlineContextIncludedDataSetMap((IDataSet) queryParam, onlineContext);
		} else if (queryParam instanceof Map) { // 순서 주의 : IDataSet과 Map은 구현체로 Map 기반의 IDataSet이 존재하므로 순서에 따라 동일 로직으로 처리되어야 함
			newQueryParam = new OnlineContextIncludedMap((Map) queryParam, onlineContext);
		} 
		else if (queryParam instanceof IOnlineContextIncluded) {
			((IOnlineContextIncluded) queryParam).setOnlineContext(onlineContext);
			newQueryParam = queryParam;
		}
		else {
			// getMethods lists public methods, including inherited ones. The first one named
			// setOnlineContext is invoked, whatever its parameter types, and a type mismatch ends
			// as SKFS4020.
			Method[] methods = queryParam.getClass().getMethods();
			int i = 0, len = methods.length;
			for (; i < len; i++) {
				if (methods[i].getName().equals("setOnlineContext")) { // setOnlineContext() exists?
					try {
						methods[i].invoke(queryParam, onlineContext);
					} catch (IllegalArgumentException e) {
						throw new FwkRuntimeException("SKFS4020", e);
					} catch (IllegalAccessException e) {
						throw new FwkRuntimeException("SKFS4020", e);
					} catch (InvocationTargetException e) {
						throw new FwkRuntimeException("SKFS4020", e);
					}
					break;
				}
			}
			// break leaves i at the matching index, so i reaches len only when no method matched.
			if (i >= len) { // setOnlineContext() not exists
				throw new FwkRuntimeException("SKFS4021");
			}
			newQueryParam = queryParam;
		}
		return newQueryParam;
	}

	/**
	 * Always returns the start time for endSqlLog. The prelog is written only when utm is set, a
	 * context is found in the parameter, the prelog property is true and info logging is on.
	 */
	protected long startSqlLog(String mapStmtName, Object queryParam) {
		long startDatetime = DateUtils.getCurrentTimeStamp().getTime();
		if (utm != null) {
			IOnlineContext oc = null;
			if(queryParam instanceof IOnlineContextIncluded) {
				oc = ((IOnlineContextIncluded)queryParam).getOnlineContext();
			} else if(queryParam instanceof Map) {
				// Maps carry the context under the key "onlineContext"; a non-context value stored
				// under that key would fail this cast.
				oc = (IOnlineContext)((Map)queryParam).get("onlineContext");
			}
			if(oc != null) {
				if(isSqlPrelogged() && txSqlLog.isInfoEnabled()) {
					// An end time of -1 marks this line as written before execution.
					LoggingUtils.txsql(txSqlLog, oc, startDatetime, -1, mapStmtName, "(Prepared) " + getPreparedString(mapStmtName, queryParam));
				}
			}
		}
		return startDatetime;
	}
	
	/**
	 * Same lookup that the two log methods use, but it returns null for a null parameter.
	 * queryForRecordSet uses it to copy request and transaction ids.
	 */
	protected IOnlineContext getOnlineContextFromQueryParam(Object queryParam) {
		if(queryParam == null) return null;
		if(queryParam instanceof IOnlineContextIncluded) {
			return ((IOnlineContextIncluded)queryParam).getOnlineContext();
		} else if(queryParam instanceof Map) {
			return (IOnlineContext)((Map)queryParam).get("onlineContext");
		}
		return null;
	}

	/**
	 * The executed SQL text comes from utm.getSqlInfo(), not from the statement, and the line
	 * records the time from startDatetime to now. Nothing is logged when utm is null, when it
	 * reports no SQL or when no context is found.
	 */
	protected void endSqlLog(long startDatetime, String mapStmtName, Object queryParam) {
		String sql = null;
		if (utm != null) {
			sql = utm.getSqlInfo();
		}
		if (sql != null) {
			IOnlineContext oc = null;
			if(queryParam instanceof IOnlineContextIncluded) {
				oc = ((IOnlineContextIncluded)queryParam).getOnlineContext();
			} else if(queryParam instanceof Map) {
				oc = (IOnlineContext)((Map)queryParam).get("onlineContext");
			}
			if(oc != null) {
				if(txSqlLog.isInfoEnabled()) {
					LoggingUtils.txsql(txSqlLog, oc, startDatetime, System.currentTimeMillis(), mapStmtName, "(Executed) " + sql);
				}
			}
		}
	}
	
	/**
	 * Statement ID과 queryParam으로 PreparedStatement를 구성하는 형태의 SQL문 반환<br/>
	 * - 로컬 파라미터 세팅을 보여주지 않으므로 추가 필요<br/>
	 * - 로컬 파라미터 세팅도 보여줄수 있으나 문자열 형태로 변환되기 때문에 Prepared 파라메터와 Executed 파라메터의 구분 불가능
	 */
	public String getPreparedString(String mapStmtName, Object queryParam) {
		// Returns null when no sql map is set. The prepared text is built in a fresh statement
		// scope, which dynamic statements need, from the parameter alone.
		if(getSqlMap() instanceof SqlMapClientImpl) {
			SqlMapClientImpl impl = getSqlMap();
			MappedStatement ms = impl.getMappedStatement(mapStmtName);
			StatementScope scope = new StatementScope(new SessionScope());
			ms.initRequest(scope);
			return ms.getSql().getSql(scope, queryParam);
		}
		return null;
	}
	
	/**
	 * The single result row is returned cast to a Map. No rows give null, and two or more rows
	 * fail as described in queryForObjectWithRowHandler.
	 */
	public Map<String, String> queryForFieldMap(String mapStmtName, Object obj) {
		return (Map) this.queryForObjectWithRowHandler(mapStmtName, obj, new ListSpittingRowHandler());
	}

	public Map<String, String> queryForFieldMap(String mapStmtName, Object queryParam, IOnlineContext onlineContext) {
		return queryForFieldMap(mapStmtName, setOnlineContext(queryParam, onlineContext));
	}
	
	public IRecordSet queryForRecordSet(String mapStmtName, Object queryParam, IOnlineContext onlineContext) {
		return queryForRecordSet(mapStmtName, setOnlineContext(queryParam, onlineContext));
	}
	
	/**
	 * NcRowHandler collects the rows into a record set tagged with the request and transaction
	 * ids. Headers from the helper are added only when the handler produced none, and the helper
	 * is cleared again in finally.
	 */
	public IRecordSet queryForRecordSet(String mapStmtName, Object queryParam) {
		try {
			long startDatetime = startSqlLog(mapStmtName, queryParam);
			NcRowHandler handler = new NcRowHandler(mapStmtName);
			handler.setReplaceNullResultToEmptyString(replaceNullResultToEmptyString);
			IOnlineContext onlineCtx = getOnlineContextFromQueryParam(queryParam); 
			if(onlineCtx != null) {
				handler.getRecordSet().setReferenceRequestId(onlineCtx.getTransaction().getRequestId());
				handler.getRecordSet().setReferenceTransactionId(onlineCtx.getTransaction().getTxId());
			}
			ResultSetColumnNameHelper.setResultSetMetaDataHandle();
			getSqlMap().queryWithRowHandler(mapStmtName, queryParam, handler);
			IRecordSet rset = handler.getRecordSet();
			endSqlLog(startDatetime, mapStmtName, queryParam);
			List<IRecordHeader> headers = ResultSetColumnNameHelper.removeRecordSetHeaders();
			if(rset.getHeaderCount() == 0 && headers != null) {
				rset.addHeaders(headers);
			}
			return rset;

		} catch (SQLException e) {
			throw new DataException("SKFS4018", new String[] {mapStmtName}, e);
		} catch (Exception e) {
			checkTimeout(e);
			throw new DataException("SKFS4018", new String[] {mapStmtName}, e);
		} finally {
			ResultSetColumnNameHelper.removeRecordSetHeaders();
		}

	}
	
	public IRecordSet queryForRecordSet(String mapStmtName, Object queryParam, int pageNo, int rowPerPage, IOnlineContext onlineContext) {
		return queryForRecordSet(mapStmtName, setOnlineContext(queryParam, onlineContext), pageNo, rowPerPage);
	}

	/**
	 * Example: pageNo 3 and rowPerPage 10 give skipResults 20 and maxResults 11. When 11 rows come
	 * back, the record at index 10 is removed and nextPage is set. pageNo values below 1 are
	 * treated as 1.
	 */
	public IRecordSet queryForRecordSet(String mapStmtName, Object queryParam, int pageNo, int rowPerPage) {
		try {
			long startDatetime = startSqlLog(mapStmtName, queryParam);
			if (pageNo < 1) pageNo = 1;
			int skipResults = ((pageNo - 1) * rowPerPage);
			// one extra row is fetched to detect whether a next page exists
			int maxResults = rowPerPage + 1;
			// A negative rowPerPage would make the offset negative, so the offset is clamped to 0.
			if (skipResults < 0) skipResults = 0;
			
			// The limit check runs before the query. Its FwkRuntimeException is caught by the
			// catch-all below and rethrown as SKFS4018.
			checkRecordPerPageMax(rowPerPage);
			
			ResultSetColumnNameHelper.setResultSetMetaDataHandle();
			List<Object> resultList = getSqlMap().queryForList(mapStmtName, queryParam, skipResults, maxResults);
			
			
			NcRowHandler handler = new NcRowHandler(mapStmtName);
			handler.setReplaceNullResultToEmptyString(replaceNullResultToEmptyString);
			IOnlineContext onlineCtx = getOnlineContextFromQueryParam(queryParam); 
			if(onlineCtx != null) {
				handler.setReferenceRequestId(onlineCtx.getTransaction().getRequestId());
				handler.setReferenceTransactionId(onlineCtx.getTransaction().getTxId());
			}
			
			// Headers are fed to the handler before the rows, in the same order as when the
			// handler receives rows directly from the client.
			List<IRecordHeader> headers = ResultSetColumnNameHelper.removeRecordSetHeaders();
			if(headers != null)  {
				for (IRecordHeader header : headers) {
					handler.handleHeader(header);
				}
			}
			if (resultList != null) {
				for (Object result : resultList) {
					handler.handleRow(result);
				}
			}
			
			RecordSet rset = handler.getRecordSet();
			rset.setPaging(true);
			rset.setPageNo(pageNo);
			rset.setRecordCountPerPage(rowPerPage);
			// Only a full extra row proves that a next page exists; fewer rows leave nextPage
			// unset.
			if (rset.getRecordCount() == maxResults) {
				rset.removeRecord(rowPerPage);
				rset.setNextPage(true);
			}
			endSqlLog(startDatetime, mapStmtName, queryParam);
			return rset;
		} catch (SQLException e) {
			throw new DataException("SKFS4018", new String[] {mapStmtName}, e);
		} catch (Exception e) {
			checkTimeout(e);
			throw new DataException("SKFS4018", new String[] {mapStmtName}, e);
		} finally {
			ResultSetColumnNameHelper.removeRecordSetHeaders();
		}

	}
	
	protected boolean isSqlPrelogged() {
		
		if(isSqlPrelogged == null) {
			
			isSqlPrelogged = AppUtils.getBooleanProperty(IS_SQL_PRELOGGED, false);
		}
		
		return isSqlPrelogged;
	}
	
	/**
	 * Runs from every constructor, but only the first call, while the value is -1, reads the
	 * property. A missing property gives 0 (no limit), and a non-numeric value throws
	 * NumberFormatException from Integer.parseInt.
	 */
	protected void setupRecordPerPageMaxLimit() {
		if(recordPerPageMaxLimit == -1) {
			String limitProperty = AppUtils.getProperty("recordset.max.recordPerPage.limit");
			if(limitProperty == null) {
				recordPerPageMaxLimit = 0;
			} else {
				recordPerPageMaxLimit = Integer.parseInt(limitProperty);
			}
		}
	}
	
	protected void checkRecordPerPageMax(int rowPerPage) {
		// The limit is exclusive. Example: with a limit of 100, rowPerPage 99 passes and 100 is
		// rejected with SKFS4030.
		if(recordPerPageMaxLimit > 0 && rowPerPage >= recordPerPageMaxLimit) {
			throw new FwkRuntimeException("SKFS4030", new String[] {String.valueOf(rowPerPage)});
		}
	}
}
