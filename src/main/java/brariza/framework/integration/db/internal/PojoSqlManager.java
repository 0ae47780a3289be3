/*
 * Builds an iBATIS SqlMapClient from a config file and mapping resources and runs transactions on
 * it. init assembles the resource list, builds the client once under a lock and attaches the
 * transaction manager set beforehand; startSession and endSession then use that client. getClone
 * copies the settings into a new instance bound to another transaction manager and initializes it.
 * Build and transaction failures become DataException.
 */
package brariza.framework.integration.db.internal;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.engine.impl.SqlMapClientImpl;
import com.ibatis.sqlmap.engine.transaction.TransactionManager;
import com.ibatis.sqlmap.engine.type.TypeHandlerFactory;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.exception.DataException;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.integration.db.ISqlManager;
import brariza.framework.integration.ibatis.ExtendedTransactionManager;
import brariza.framework.integration.ibatis.SqlMapClientHelper;

/**
 * IBatis SqlManager를 사용하는 SqlManager.
 * 이 클래스는 상태(STATE)를 사용하므로 한번 초기화한 후에 빈의 내용을 변경하면 안 된다.
 * 예를 들어, BeanFactory로부터 생성한 싱글톤(singleton) 빈을 내용을 변경하지 않고 사용할 수는 있으나,
 * 내용을 변경하려면 새로운 빈의 인스턴스를 취득하여야 한다. 그리고 변경한 빈을 init() 가 불려야 한다.
 * 
 */
public class PojoSqlManager extends AbsSqlManager implements
		ISqlManager {
	/**
	 * init hands whatever value is set at that moment to the built client.
	 */
	protected TransactionManager txManager = null;
	/**
	 * Private lock so outside code synchronizing on this manager cannot interfere with init.
	 */
	private Object syncObj = new Object();

	/**
	 * 생성자
	 */
	public PojoSqlManager() {
		super();
	}
	
	/**
	 * 설정 파일로 맵핑을 초기화하는 PojoSqlManager를 생성자
	 * @param config
	 */
	protected PojoSqlManager(String config) {
		// An IOException becomes DataException SKFS4003 with an empty resource argument, since no
		// resource list exists here.
		try {
			setSqlMap(SqlMapClientHelper.buildSqlMapClient(config, null));
		} catch (IOException ex) {
			throw new DataException("SKFS4003", new String[] { config, "" }, ex);
		}
	}

	/**
	 * TxManager를 설정한다. 이 매쏘드는 init() 전에 호출되어야 한다.
	 * 
	 * @param txManager
	 */
	public void setTxManager(TransactionManager txManager) {
		this.txManager = txManager;
	}

	/**
	 * SqlMapClient를 초기화
	 */
	public void init() {
		// The inner recheck stops a thread that waited on the lock from building the client a
		// second time.
		if (!isInitialized()) {

			synchronized (syncObj) {
				if (!isInitialized()) {
					List<String> resources = null;

					try {
						if (configFile == null) {
							configFile = BaseUtils.getConfiguration("component.sql.sqlMapConfigFile");
						}

						// The value N/A means resource names are used as given; otherwise each is
						// prefixed, e.g. path sql and names [a.xml, b.xml] give [sql/a.xml,
						// sql/b.xml]. Null names leave resources null.
						if ("N/A".equals(mapResourcePath)) {
							resources = mapResources;
						} else {
							if (mapResources != null) {
								resources = new ArrayList<String>(mapResources
										.size());

								for (String r : mapResources) {
									resources.add(mapResourcePath + "/" + r);
								}
							}

						}
						
						if (log.isDebugEnabled()) {
							log.debug("SqlManager '"
									+ getBeanName()
									+ "'("
									+ this.getClass().getSimpleName()
									+ ") "
									+ "start initializing. "
									+ ((resources != null) ? "Resources "
											+ resources.toString() : " ")
									+ "...");
						}
						
						setSqlMap(SqlMapClientHelper.buildSqlMapClient(
								configFile, (resources == null) ? null
										: resources
												.toArray(new String[resources
										                   .size()])));
						
						// The transaction manager is attached only when the client is the
						// SqlMapClientImpl implementation; any other client is left as built.
						if (getSqlMap() instanceof SqlMapClientImpl) {
							SqlMapClientImpl smc = (SqlMapClientImpl) getSqlMap();
							smc.getDelegate().setTxManager(txManager);
						}

						if (log.isDebugEnabled()) {
							log.debug("SqlManager '"
									+ getBeanName()
									+ "'("
									+ this.getClass().getSimpleName()
									+ ") "
									+ "finished initializing.");
						}
						
						// Reached only if building succeeded, so a failed init leaves the manager
						// uninitialized and a later call tries again.
						setInitialized(true);
					} catch (Exception ex) {
						log.error("SqlManager '"
								+ getBeanName()
								+ "'("
								+ this.getClass().getSimpleName()
								+ ") "
								+ "failed initializing. "
								+ ((resources != null) ? "Resources "
										+ resources.toString() : " ")
								+ "...", ex);
						
						// Any failure, including an unchecked one, is logged and rethrown as
						// SKFS4003 carrying the config file and resource list.
						throw new DataException(
								"SKFS4003",
								new String[] {
										configFile,
										(resources == null) ? "" : resources
												.toString() }, ex);
					}
				}

			}
		}
	}

	public ISqlManager getOtherManager(String beanId) {
		return null;
	}

	/**
	 * startSession 구현
	 */
	public void startSession(IOnlineContext oc) {
		// -1 marks no requested isolation level, which the next method maps to the client's
		// default startTransaction.
		startSession(oc, -1);
	}
	
	@Override
	public void startSession(IOnlineContext oc, int isolation) {
		SqlMapClient s = this.getSqlMap();
		try {
			if (isolation > -1) {
				s.startTransaction(isolation);
			} else {
				s.startTransaction();
			}
		} catch (SQLException e) {
			throw new DataException("SKFS4004", e);
		}
	}

	/**
	 * endSession 구현
	 */
	public void endSession() {
		try {
			SqlMapClient s = this.getSqlMap();
			s.endTransaction();
		} catch (SQLException e) {
			throw new DataException("SKFS4005", e);
		}
	}

	public ISqlManager getOtherMapper(String sqlMapperResourcePath) {
		// The new manager is built by the constructor, not init, so its initialized flag and
		// transaction manager are not set here.
		return new PojoSqlManager(sqlMapperResourcePath);
	}

	/**
	 * 재초기화를 한다.
	 */
	public void refresh() {
		// Delegates to init, so the client is built only while the manager is not yet initialized.
		init();
	}
	
	public TypeHandlerFactory getTypeHandlerFactory() {
		if (getSqlMap() instanceof SqlMapClientImpl) {
			SqlMapClientImpl impl = (SqlMapClientImpl) getSqlMap();
			return impl.getDelegate().getTypeHandlerFactory();
		}
		throw new UnsupportedOperationException();
	}

	public AbsSqlManager getClone(TransactionManager txManager) {
		try {
			String dsid = null;
			if (txManager instanceof ExtendedTransactionManager) {
				dsid = ((ExtendedTransactionManager) txManager).getDatasourceId();
			}
			
			PojoSqlManager sqlManager = new PojoSqlManager();
			// The data source id is appended to the bean name, e.g. mainSql with id DS1 becomes
			// mainSql(DS=DS1); without an ExtendedTransactionManager the name is unchanged.
			sqlManager.setBeanName(getBeanName() + ((dsid == null) ? "" : "(DS=" + dsid + ")"));

			sqlManager.setConfigFile(configFile);
			sqlManager.setMapResourcePath(mapResourcePath);
			sqlManager.setMapResources(mapResources);
			sqlManager.setReplaceNullResultToEmptyString(replaceNullResultToEmptyString);
			sqlManager.setUserThreadManager(utm);
			sqlManager.setTxManager(txManager);
			sqlManager.isSqlPrelogged = isSqlPrelogged;
			
			// after setting the transaction manager, init it.
			sqlManager.init();
			
			return sqlManager;
		} catch (Exception ex) {
			// Any failure, including init's DataException, is wrapped again as SKFS4007.
			throw new DataException("SKFS4007", ex);
		}
	}

	public List<String> getXsqlResources() {
		return mapResources;
	}
}
