package brariza.framework.core.biz;

import java.util.List;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.service.IBizComponentLocator;
import brariza.framework.integration.db.ISqlManager;
import brariza.framework.integration.db.ISqlManagerFactory;
import brariza.framework.integration.ibatis.IRowHandler;

/**
 * Base for business units. AbsBizSlsBean.lookupBizUnit sets the component id and provider before
 * it calls init.
 */
public abstract class AbsBizUnit implements IBizUnit {
	private String componentId = null;
	private IBizUnitProvider bizLogicProvider = null;

	public void setBizUnitProvider(IBizUnitProvider provider) {
		bizLogicProvider = provider;
	}

	public void setComponentFqId(String id) {
		this.componentId = id;
	}

	public void init() {
		// its a extend point, you can override this method;
	}

	public void destroy() {
		// its a extend point, you can override this method;
	}

	public String getComponentFqId() {
		return componentId;
	}

	/**
	 * Looks up the factory on every call. The component id scopes the manager and stays null until
	 * setComponentFqId runs.
	 */
	protected ISqlManager getSqlManager(String dataSourceKey) {
		ISqlManagerFactory factory = (ISqlManagerFactory) ComponentRegistry
				.lookup("nc.db.ISqlManagerFactory");
		return factory.getSqlManager(componentId, dataSourceKey);
	}

	/**
	 * same as getSqlManager("DefaultDs");
	 */
	protected ISqlManager getSqlManager() {
		return getSqlManager("DefaultDs");
	}

	protected Object lookupService(String serviceId) {
		return ComponentRegistry.lookup(serviceId);
	}

	/**
	 * The parameter shadows the field componentId, so the id passed in is used. Returns null,
	 * instead of throwing, when no locator is registered under nc.DefaultComponentLocator.
	 */
	protected Object lookupBizComponent(String componentId) {
		IBizComponentLocator factory = (IBizComponentLocator) ComponentRegistry
				.lookup("nc.DefaultComponentLocator");
		if (factory == null)
			return null;
		return factory.getSessionBeanBizComponentById(componentId);
	}

	/**
	 * Delegates to the provider so units are cached per bean. Throws NullPointerException if the
	 * provider was never set, as for a unit created with new.
	 */
	protected IBizUnit lookupBizUnit(Class bizLogicClass) {
		return this.bizLogicProvider.lookupBizUnit(bizLogicClass);
	}

	/**
	 * 开始数据库操作上下文
	 */
	protected void startSession() {
		// Each helper here fetches the manager anew, always for DefaultDs. Use the
		// getSqlManager(String) overload for any other data source.
		getSqlManager().startSession();
	}

	/**
	 * 开始数据库操作上下文
	 */
	protected void startSession(int transactionIsolation) {
		getSqlManager().startSession(transactionIsolation);
	}

	/**
	 * 结束数据库操作上下文
	 * 
	 */
	protected void endSession() {
		// Pair this with startSession on the same path; this class does not track whether a
		// session is open.
		getSqlManager().endSession();
	}

	/**
	 * 执行insert语句
	 * 
	 * @param mapStmtName
	 * @param object
	 */
	protected void insert(String mapStmtName, Object object) {
		getSqlManager().insert(mapStmtName, object);
	}

	/**
	 * 执行insert语句
	 * 
	 * @param mapStmtName
	 * @param queryParam
	 * @param onlineContext
	 */
	@SuppressWarnings("deprecation")
	protected void insert(String mapStmtName, Object queryParam,
			IOnlineContext onlineContext) {
		// The onlineContext overloads call deprecated manager methods; the annotation only
		// silences the warning.
		getSqlManager().insert(mapStmtName, queryParam, onlineContext);
	}

	/**
	 * 执行update语句
	 * 
	 * @param mapStmtName
	 * @param queryParam
	 */
	protected int update(String mapStmtName, Object queryParam) {
		return getSqlManager().update(mapStmtName, queryParam);
	}

	/**
	 * 执行update语句
	 * 
	 * @param mapStmtName
	 * @param queryParam
	 * @param onlineContext
	 */
	@SuppressWarnings("deprecation")
	protected int update(String mapStmtName, Object queryParam,
			IOnlineContext onlineContext) {
		return getSqlManager().update(mapStmtName, queryParam, onlineContext);
	}

	/**
	 * 执行delete语句
	 * 
	 * @param mapStmtName
	 * @param queryParam
	 */
	protected int delete(String mapStmtName, Object queryParam) {
		return getSqlManager().delete(mapStmtName, queryParam);
	}

	/**
	 * 执行delete语句
	 * 
	 * @param mapStmtName
	 * @param queryParam
	 * @param onlineContext
	 */
	@SuppressWarnings("deprecation")
	protected int delete(String mapStmtName, Object queryParam,
			IOnlineContext onlineContext) {
		return getSqlManager().delete(mapStmtName, queryParam, onlineContext);
	}

	/**
	 * 执行select语句,返回单个值
	 * 
	 * @param mapStmtName
	 * @param queryParam
	 */
	protected Object queryForObject(String mapStmtName, Object queryParam) {
		return getSqlManager().queryForObject(mapStmtName, queryParam);
	}

	/**
	 * 执行select语句,返回单个值
	 * 
	 * @param mapStmtName
	 * @param queryParam
	 * @param onlineContext
	 */
	@SuppressWarnings("deprecation")
	protected Object queryForObject(String mapStmtName, Object queryParam,
			IOnlineContext onlineContext) {
		return getSqlManager()
				.queryForObject(mapStmtName, queryParam, onlineContext);
	}

	/**
	 * 执行select语句,返回java.util.List
	 * 
	 * @param mapStmtName
	 */
	protected List queryForList(String mapStmtName) {
		return getSqlManager().queryForList(mapStmtName);
	}

	/**
	 * 执行select语句, 返回java.util.List
	 * 
	 * @param mapStmtName
	 * @param queryParam
	 */
	protected List queryForList(String mapStmtName, Object queryParam) {
		return getSqlManager().queryForList(mapStmtName, queryParam);
	}

	/**
	 * 执行select语句,返回java.util.List
	 * 
	 * @param mapStmtName
	 * @param queryParam
	 * @param onlineContext
	 */
	@SuppressWarnings("deprecation")
	protected List queryForList(String mapStmtName, Object queryParam,
			IOnlineContext onlineContext) {
		return getSqlManager().queryForList(mapStmtName, queryParam,
				onlineContext);
	}

	/**
	 * 执行select语句,返回RecordSet
	 * 
	 * @param mapStmtName
	 * @param queryParam
	 */
	protected IRecordSet queryForRecordSet(String mapStmtName, Object queryParam) {
		return getSqlManager().queryForRecordSet(mapStmtName, queryParam);
	}

	/**
	 * 执行select语句,返回RecordSet
	 * 
	 * @param mapStmtName
	 * @param queryParam
	 * @param onlineContext
	 */
	@SuppressWarnings("deprecation")
	protected IRecordSet queryForRecordSet(String mapStmtName,
			Object queryParam, IOnlineContext onlineContext) {
		return getSqlManager().queryForRecordSet(mapStmtName, queryParam,
				onlineContext);
	}

	/**
	 * Execute an query with SINGLE row callback for every row fetched. 
	 * 
	 * @param statementName
	 *            The name of the sql statement to execute.
	 * @param param
	 *            The parameter object (e.g. JavaBean, Map or XML).
	 * @param callback
	 *            The object to call back for each row instead of putting the
	 *            rows in a List.
	 */
	protected Object queryForObjectWithRowHandler(String statementName,
			Object param, IRowHandler callback) {
		// Returns whatever the manager returns. The callback is invoked per fetched row instead of
		// the rows being collected.
		return getSqlManager().queryForObjectWithRowHandler(statementName,
				param, callback);
	}

	 
	/**
	 * Execute an query with SINGLE row callback for every row fetched.
	 * 
	 * @param statementName
	 *            The name of the sql statement to execute.
	 * @param param
	 *            The parameter object (e.g. JavaBean, Map or XML).
	 * @param onlineContext
	 *            biz context,include logon info,session managemet and so on.
	 * @param callback
	 *            The object to call back for each row instead of putting the
	 *            rows in a List.
	 * @return The result object.
	 */
	protected Object queryForObjectWithRowHandler(String statementName,
			Object param, IOnlineContext onlineContext, IRowHandler callback) {
		return getSqlManager().queryForObjectWithRowHandler(statementName,
				param, onlineContext, callback);
	}

	 
	/**
	 * Execute an query with SINGLE row callback for every row fetched. 
	 * 
	 * @param statementName
	 *            The name of the sql statement to execute.
	 * @param param
	 *            The parameter object (e.g. JavaBean, Map or XML).
	 * @param callback
	 *            The object to call back for each row instead of putting the
	 *            rows in a List.
	 * @return The results object list.
	 */
	protected List queryForListWithRowHandler(String statementName,
			Object param, IRowHandler callback) {
		return getSqlManager().queryForListWithRowHandler(statementName, param,
				callback);
	}

 
	/**
	 * Execute an query with SINGLE row callback for every row fetched. 
	 * 
	 * @param statementName
	 *            The name of the sql statement to execute.
	 * @param param
	 *            The parameter object (e.g. JavaBean, Map or XML).
	 * @param onlineContext
	 *            biz context,include logon info,session managemet and so on.
	 * @param callback
	 *            The object to call back for each row instead of putting the
	 *            rows in a List.
	 * @return The results object list.
	 */
	protected List queryForListWithRowHandler(String statementName,
			Object param, IOnlineContext onlineContext, IRowHandler callback) {
		return getSqlManager().queryForListWithRowHandler(statementName, param,
				onlineContext, callback);
	}
}
