package brariza.framework.core.biz.layer;

import java.util.List;

import brariza.framework.core.biz.IBizUnit;
import brariza.framework.core.biz.IBizUnitProvider;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.service.IBizComponentLocator;
import brariza.framework.integration.db.ISqlManager;
import brariza.framework.integration.db.ISqlManagerFactory;
import brariza.framework.integration.ibatis.IRowHandler;

/**
 * 面向具体功能的数据操作单元
 * 	DomainUnit通常都用于负责一些具体的、独立的业务处理。
 * 	<p>
 * 1）单个SqlMap对象操作。<br>
 *	2）和其它模块的Legacy代码集成。
 * </p>
 */
public  abstract class DomainUnit  implements IBizUnit{
	private String componentId=null;
	/**
	 * Null until setBizUnitProvider is called; lookupBizUnit throws NullPointerException before
	 * then.
	 */
	private IBizUnitProvider bizLogicProvider=null;
	
	/**
	 * 設置組件對應的提供者。
	 */
	public void setBizUnitProvider(IBizUnitProvider bizLogicProvider){
		this.bizLogicProvider=bizLogicProvider;
	}
	/**
	 * 設置組件的完整ID。
	 */
	public void setComponentFqId(String componentId) {
		this.componentId=componentId;
	}
	/**
	 * 單元初始化。
	 * 默認不做任何處理。
	 */
	public void init() {
		//默認不做任何處理。
	}
	/**
	 * 單元銷毀。
	 * 默認不做任何處理。
	 */
	public void destroy() {
		//默認不做任何處理。
	}
	/**
	 * 取得組件的完整ID。
	 */
	public String getComponentFqId() {
		return componentId;
	}	
	
	// 得到指定數據源的連接管理器
	protected ISqlManager getSqlManager(String dataSourceKey){
		// The factory is looked up on every call. If none is registered under this key, the next
		// line throws NullPointerException.
		ISqlManagerFactory factory=(ISqlManagerFactory)ComponentRegistry.lookup("nc.db.ISqlManagerFactory");
		// The manager is selected by this unit's component id together with the key. The id is
		// null until setComponentFqId runs.
		return factory.getSqlManager(componentId,dataSourceKey);
	}
	
	// 得到連接管理器，采用默認數據源
	protected ISqlManager getSqlManager(){
		// Every helper below that takes no key goes to the data source registered as "DefaultDs".
		return getSqlManager("DefaultDs");
	}	
	
	// 查找服務。
	protected Object lookupService(String serviceId) {
		return ComponentRegistry.lookup(serviceId);
	}	
	
	//如果沒有查找到，則返回空.
	protected Object lookupBizComponent(String componentId){
		//使用默認的定位器進行處理。
		IBizComponentLocator locator=(IBizComponentLocator)ComponentRegistry
			.lookup("nc.DefaultComponentLocator");
		// A missing default locator yields null, the same as an unknown id.
		if(locator==null) return null;
		// The argument, not the field it hides, is the id handed to the locator.
		Object componentInstance=locator.getSessionBeanBizComponentById(componentId);
		return componentInstance;
	}
	
	protected DomainUnit lookupBizUnit(Class bizLogicClass){
		// The provider may return any IBizUnit; one that is not a DomainUnit throws
		// ClassCastException here.
		return (DomainUnit)bizLogicProvider.lookupBizUnit(bizLogicClass);
	}
	
	/**
	 * 开始session。
	 */
	protected void startSession(){
		// Every helper asks for the manager afresh. A session started here reaches later calls and
		// endSession only if the factory returns the same manager for this id and key.
		getSqlManager().startSession();
	}
	
	/**
	 * 指定隔离级别，开始session。
	 */
	protected void startSession(int isolationLevel){
		// Same as startSession() but with the given isolation level, on the default data source.
		getSqlManager().startSession(isolationLevel);
	}	
	
	/**
	 * 结束session。
	 */
	protected void endSession(){
		// Ends the session on the default data source only; a session opened through getSqlManager
		// with another key is not touched.
		getSqlManager().endSession();
	}	
	
	/**
	 * 插入数据
	 * @param mapStmtName－－执行的sql语句的ID
	 * @param object－－参数	
	 */	
	protected void insert(String mapStmtName,Object object){
		getSqlManager().insert(mapStmtName, object);
	}
	
	/**
	 * 插入数据
	 * @param mapStmtName－－执行的sql语句的ID
	 * @param queryParam－－参数	
	 * @param onlineContext在线上下文
	 */	
	protected void insert(String mapStmtName,Object queryParam,IOnlineContext onlineContext){
		// The overloads taking an online context pass it to the manager unchanged.
		getSqlManager().insert(mapStmtName, queryParam, onlineContext);
	}
	
	/**
	 * 更新数据
	 * @param mapStmtName－－执行的sql语句的ID
	 * @param queryParam－－参数
	 * @return 成功更新的记录数（通常为1）		
	 */
	protected int update(String mapStmtName,Object queryParam){
		return getSqlManager().update(mapStmtName, queryParam);
	}
	
	/**
	 * 更新数据
	 * @param mapStmtName－－执行的sql语句的ID
	 * @param queryParam－－参数
	 * @param onlineContext在线上下文
	 * @return 成功更新的记录数（通常为1）		
	 */
	protected int update(String mapStmtName,Object queryParam,IOnlineContext onlineContext){
		return getSqlManager().update(mapStmtName, queryParam, onlineContext);
	}
	
	/**
	 * 删除数据
	 * @param mapStmtName－－执行的sql语句的ID
	 * @param queryParam－－见参数
	 * @return 成功删除记录数(经常被设为1)
	 */
	protected int delete(String mapStmtName,Object queryParam){
		return getSqlManager().delete(mapStmtName, queryParam);
	}
	
	/**
	 * 删除数据
	 * @param mapStmtName－－执行的sql语句的ID
	 * @param queryParam－－见参数
	 * @param onlineContext在线上下文
	 * @return 成功删除记录数(经常被设为1)
	 */
	protected int delete(String mapStmtName,Object queryParam,IOnlineContext onlineContext){
		return getSqlManager().delete(mapStmtName, queryParam,onlineContext);
	}
	
	/**
	 * 返回一个对象
	 * @param mapStmtName－－执行的sql语句的ID<br>
	 * @param queryParam－－参数
	 * @return 返回查得的一个对象。如果没有查得记录则返回null<br>
	 */
	protected Object queryForObject(String mapStmtName,Object queryParam){
		return getSqlManager().queryForObject(mapStmtName, queryParam);
	}
	/**
	 * 返回一个对象
	 * @param mapStmtName－－执行的sql语句的ID<br>
	 * @param queryParam－－参数
	 * @param onlineContext在线上下文
	 * @return 返回查得的一个对象。如果没有查得记录则返回null<br>
	 */
	protected Object queryForObject(String mapStmtName,Object queryParam,IOnlineContext onlineContext){
		return getSqlManager().queryForObject(mapStmtName, queryParam, onlineContext);
	}
	/**
	 * 返回一个对象的列表
	 * @param mapStmtName－－执行的sql语句的ID
	 */
	protected List queryForList(String mapStmtName){
		// This overload passes no parameter to the statement.
		return getSqlManager().queryForList(mapStmtName);
	}
	
	/**
	 * 返回一个对象的列表
	 * @param mapStmtName－－执行的sql语句的ID
	 * @param queryParam－－参数<br>
	 * @return 返回查得的对象列表。如果没有查得记录则，size==0
	 */
	protected List queryForList(String mapStmtName,Object queryParam){
		return getSqlManager().queryForList(mapStmtName,queryParam);
	}
	
	/**
	 * 返回一个对象的列表
	 * @param mapStmtName－－执行的sql语句的ID
	 * @param queryParam－－参数<br>
	 * @param onlineContext在线上下文
	 * @return 返回查得的对象列表。如果没有查得记录则，size==0
	 */
	protected List queryForList(String mapStmtName,Object queryParam,IOnlineContext onlineContext){
		return getSqlManager().queryForList(mapStmtName,queryParam,onlineContext);
	}	
	
	/**
	 * 返回RecordSet
	 * @param mapStmtName－－执行的sql语句的ID<br>
	 * @param queryParam－－参数<br>
	 * @return 返回查得的对象列表。如果没有查得记录则，size==0
	 */
	protected IRecordSet queryForRecordSet(String mapStmtName,Object queryParam){
		return getSqlManager().queryForRecordSet(mapStmtName,queryParam);
	}
	
	/**
	 * 返回RecordSet
	 * @param mapStmtName－－执行的sql语句的ID<br>
	 * @param queryParam－－参数<br>
	 * @param onlineContext在线上下文
	 * @return 返回查得的对象列表。如果没有查得记录则，size==0
	 */	
	protected IRecordSet queryForRecordSet(String mapStmtName,Object queryParam,IOnlineContext onlineContext){
		return getSqlManager().queryForRecordSet(mapStmtName,queryParam,onlineContext);
	}

	/**
	 * 返回一个对象
	 * @param mapStmtName－－执行的sql语句的ID
	 * @param queryParam－－参数
	 * @param rowHandler---RowHandler
	 */
	protected Object queryForObjectWithRowHandler(String mapStmtName,Object queryParam,IRowHandler rowHandler){
		return getSqlManager().queryForObjectWithRowHandler(mapStmtName, queryParam, rowHandler);
	}
	
	/**
	 * 返回一个对象
	 * @param mapStmtName－－执行的sql语句的ID
	 * @param queryParam－－参数
	 * @param onlineContext在线上下文
	 * @param rowHandler---RowHandler	 
	 */
	protected Object queryForObjectWithRowHandler(String mapStmtName,Object queryParam,IOnlineContext onlineContext,IRowHandler rowHandler){
		return getSqlManager().queryForObjectWithRowHandler(mapStmtName, queryParam,onlineContext,rowHandler);
	}
	
	/**
	 * 返回一个对象的列表
	 * @param mapStmtName－－执行的sql语句的ID
	 * @param queryParam－－参数
	 * @param rowHandler---RowHandler
	 */
	protected List queryForListWithRowHandler(String mapStmtName,Object queryParam,IRowHandler rowHandler){
		return getSqlManager().queryForListWithRowHandler(mapStmtName,queryParam,rowHandler);
	}
	/**
	 * 返回一个对象的列表
	 * @param mapStmtName－－执行的sql语句的ID
	 * @param queryParam－－参数
	 * @param onlineContext在线上下文
	 * @param rowHandler---RowHandler
	 */
	protected List queryForListWithRowHandler(String mapStmtName,Object queryParam,IOnlineContext onlineContext,IRowHandler rowHandler){
		return getSqlManager().queryForListWithRowHandler(mapStmtName,queryParam,onlineContext,rowHandler);
	}
}
