/*
 * Reaches iBATIS internals by reflection on private fields, both to build a client and to act on
 * the calling thread's session. buildSqlMapClient creates a config parser and injects an
 * ExtendedSqlMapClientImpl with an ExtendedSqlMapExecutorDelegate. It registers three
 * datasource-factory aliases, parses the config resource, and then parses each mapping against the
 * same parser state. rollback and cleanup look up the session bound to the current thread and do
 * nothing if it is absent or closed. Every reflective lookup turns a failure into
 * IllegalStateException naming the field.
 */
package brariza.framework.integration.ibatis;

import com.ibatis.common.resources.Resources;
import com.ibatis.common.xml.NodeletException;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.engine.builder.xml.SqlMapConfigParser;
import com.ibatis.sqlmap.engine.builder.xml.SqlMapParser;
import com.ibatis.sqlmap.engine.builder.xml.XmlParserState;
import com.ibatis.sqlmap.engine.config.SqlMapConfiguration;
import com.ibatis.sqlmap.engine.impl.SqlMapClientImpl;
import com.ibatis.sqlmap.engine.impl.SqlMapSessionImpl;
import com.ibatis.sqlmap.engine.scope.SessionScope;
import com.ibatis.sqlmap.engine.transaction.TransactionException;
import com.ibatis.sqlmap.engine.transaction.TransactionState;
import com.ibatis.sqlmap.engine.type.TypeHandlerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.sql.SQLException;

import org.springframework.util.ResourceUtils;

/**
 * <pre style="font-family:arial;font-size:10pt;">
 * 
 * 프레임워크 기동 및 트랜잭션 처리에 필요한 iBATIS 내부 기능을 리플렉션으로 캡슐화한 헬퍼 클래스
 * 
 * </pre>
 */
public class SqlMapClientHelper {

	/**
	 * SqlMapClient를 전달된 설정 리소스와 매핑 리소스로부터 구축한다.
	 */
	public static ExtendedSqlMapClientImpl buildSqlMapClient(
			String configResource, String[] mappings)
			throws IOException {

		SqlMapClient client = null;

		SqlMapConfigParser configParser = new SqlMapConfigParser();
		// The state is fetched before any parsing so its configuration can be prepared first. The
		// mapping parser later shares this same state.
		XmlParserState xmlParserState = getXmlParserState(configParser);
		SqlMapConfiguration config = xmlParserState.getConfig();
		// Injects the extended client and its delegate into the configuration. The final cast to
		// ExtendedSqlMapClientImpl expects the parser to hand back this injected client.
		initSqlMapConfiguration(config, new ExtendedSqlMapClientImpl(
				new ExtendedSqlMapExecutorDelegate(config
						.getTypeHandlerFactory())));
		// Registered before parsing so the config file can name these factories by alias.
		registerDefaultTypeAliases(xmlParserState);

		try {
			InputStream is = null;
			// Strings that Spring's ResourceUtils treats as URLs are opened directly. Anything
			// else is loaded from the class path through iBATIS Resources.
			if (ResourceUtils.isUrl(configResource)) {
				URL url = new URL(configResource);
				is = url.openStream();
			} else {
				is = Resources.getResourceAsStream(configResource);
			}
			// Only a RuntimeException from parsing is rewrapped, keeping its cause. An IOException
			// from opening the stream propagates unchanged.
			client = configParser.parse(is);
		} catch (RuntimeException ex) {
			throw newIOException("Failed to parse config : " + configResource,
					ex.getCause());
		}

		// A null or empty array skips mapping parsing entirely.
		if (mappings != null && mappings.length > 0) {
			// One parser serves every mapping, and all of them write into the same parser state
			// and configuration.
			SqlMapParser mapParser = new SqlMapParser(xmlParserState);
			for (String mapping : mappings) {
				try {
					InputStream is = null;
					if (ResourceUtils.isUrl(mapping)) {
						URL url = new URL(mapping);
						is = url.openStream();
					} else {
						is = Resources.getResourceAsStream(mapping);
					}
					mapParser.parse(is);
				} catch (NodeletException ex) {
					throw newIOException("Failed to parse mapping : " + mapping,
							ex.getCause());
				}
			}
		}

		return (ExtendedSqlMapClientImpl) client;
	}

	/**
	 * 트랜잭션을 롤백한다.
	 * 
	 * @param sqlMap SqlMapClient 인스턴스
	 */
	public static void rollback(SqlMapClient sqlMap)
			throws SQLException, TransactionException {

		// Requires a SqlMapClientImpl; any other SqlMapClient fails with ClassCastException here.
		SqlMapClientImpl sqlMapImpl = (SqlMapClientImpl) sqlMap;
		SqlMapSessionImpl sqlMapSession = getLocalSqlMapSession(sqlMapImpl);
		if (sqlMapSession != null && !sqlMapSession.isClosed()) {
			SessionScope sessionScope = getSessionScope(sqlMapSession);
			// After the rollback, the state is marked committed, the executor is cleaned up and
			// the batch flag is cleared, so the session is left with a finished transaction.
			sessionScope.getTransaction().rollback();
			sessionScope.setTransactionState(TransactionState.STATE_COMMITTED);
			sqlMapSession.getSqlExecutor().cleanup(sessionScope);
			sessionScope.setInBatch(false);
		}
	}

	/**
	 * 현재 스레드의 세션에 대해 SqlExecutor의 cleanup을 수행한다.
	 * 
	 * @param sqlMap SqlMapClient 인스턴스
	 */
	public static void cleanup(SqlMapClient sqlMap) {
		SqlMapClientImpl sqlMapImpl = (SqlMapClientImpl) sqlMap;
		SqlMapSessionImpl sqlMapSession = getLocalSqlMapSession(sqlMapImpl);
		// Unlike rollback, this leaves the transaction and its state untouched and only runs the
		// executor cleanup.
		if (sqlMapSession != null && !sqlMapSession.isClosed()) {
			SessionScope sessionScope = getSessionScope(sqlMapSession);
			sqlMapSession.getSqlExecutor().cleanup(sessionScope);
		}
	}

	private static XmlParserState getXmlParserState(SqlMapConfigParser configParser) {
		try {
			// Reads the parser's private state field so its configuration can be changed before
			// parsing.
			Field stateField = SqlMapConfigParser.class.getDeclaredField("state");
			stateField.setAccessible(true);
			XmlParserState state = (XmlParserState) stateField.get(configParser);
			return state;
		} catch (Exception ex) {
			throw new IllegalStateException(
					"iBATIS 'state' field not found in SqlMapConfigParser class - "
							+ "please upgrade to IBATIS 2.3.2 or higher in order to use the "
							+ "new 'mappingLocations' feature. " + ex);
		}
	}

	private static void initSqlMapConfiguration(SqlMapConfiguration config,
			SqlMapClientImpl client) {
		try {
			// The delegate is written first and the client second, both into private fields of the
			// configuration.
			Field delegateField = SqlMapConfiguration.class
					.getDeclaredField("delegate");
			delegateField.setAccessible(true);
			delegateField.set(config, client.getDelegate());
		} catch (Exception ex) {
			throw new IllegalStateException(
					"iBATIS 'delegate' field not found in SqlMapConfiguration class - "
							+ "please upgrade to IBATIS 2.3.2 or higher in order to use the "
							+ "new 'mappingLocations' feature. " + ex);
		}

		try {
			Field clientField = SqlMapConfiguration.class
					.getDeclaredField("client");
			clientField.setAccessible(true);
			clientField.set(config, client);
		} catch (Exception ex) {
			throw new IllegalStateException(
					"iBATIS 'client' field not found in SqlMapConfiguration class - "
							+ "please upgrade to IBATIS 2.3.2 or higher in order to use the "
							+ "new 'mappingLocations' feature. " + ex);
		}
	}

	private static void registerDefaultTypeAliases(XmlParserState xmlParserState) {
		TypeHandlerFactory typeHandlerFactory = xmlParserState.getConfig().getTypeHandlerFactory();
		// NC_SIMPLE, NC_DBCP and NC_JNDI map by class name to the extended simple, DBCP and JNDI
		// factories.
		typeHandlerFactory.putTypeAlias("NC_SIMPLE",
				ExtendedSimpleDataSourceFactory.class.getName());
		typeHandlerFactory.putTypeAlias("NC_DBCP",
				ExtendedDbcpDataSourceFactory.class.getName());
		typeHandlerFactory.putTypeAlias("NC_JNDI",
				ExtendedJndiDataSourceFactory.class.getName());
	}

	private static SqlMapSessionImpl getLocalSqlMapSession(SqlMapClientImpl sqlMap) {
		try {
			Field localSqlMapSessionField = SqlMapClientImpl.class
					.getDeclaredField("localSqlMapSession");
			localSqlMapSessionField.setAccessible(true);
			ThreadLocal<?> localSqlMapSession = (ThreadLocal<?>) localSqlMapSessionField
					.get(sqlMap);
			// Returns whatever the ThreadLocal holds for the calling thread, which callers treat
			// as possibly null.
			return (SqlMapSessionImpl) localSqlMapSession.get();
		} catch (Exception ex) {
			throw new IllegalStateException(
					"iBATIS 'localSqlMapSession' field not found in SqlMapClientImpl class." + ex);
		}
	}

	private static SessionScope getSessionScope(SqlMapSessionImpl sqlMapSession) {
		try {
			Field sessionScopeField = SqlMapSessionImpl.class
					.getDeclaredField("sessionScope");
			sessionScopeField.setAccessible(true);
			// The session scope carries the transaction and state that rollback and cleanup act
			// on.
			return (SessionScope) sessionScopeField.get(sqlMapSession);
		} catch (Exception ex) {
			throw new IllegalStateException(
					"iBATIS 'sessionScope' field not found in SqlMapSessionImpl class." + ex);
		}
	}

	private static IOException newIOException(String msg, Throwable cause) {
		IOException ex = new IOException(msg);
		// initCause attaches the cause after construction, and a null cause is accepted.
		ex.initCause(cause);
		return ex;
	}

}
