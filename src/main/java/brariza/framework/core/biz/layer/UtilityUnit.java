/*
 * Base for lightweight units that carry a component id and a provider; they use the provider to
 * reach other UtilityUnits, and the component registry to reach services and session-bean
 * components. init and destroy do nothing unless a subclass overrides them.
 */
package brariza.framework.core.biz.layer;

import brariza.framework.core.biz.IBizUnit;
import brariza.framework.core.biz.IBizUnitProvider;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.service.IBizComponentLocator;

/**
 * 在事务代理之外使用的轻量级单元
 * 	UtilityUnit是无事务管理的功能单元，通常使用在多线程环境。<br>
 * 	<p>
 * 1）多个同步服务器的使用。<br>
 * 2）有状态的业务处理。<br>
 * 3）对象间的数据交换转换。<br>
 * 4）大规模的数据存取操作或运算。<br>
 * </p>
 */
public  abstract class UtilityUnit  implements IBizUnit{
	private String componentId=null;
	/**
	 * Null until setBizUnitProvider runs, and lookupBizUnit dereferences it without a check.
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
	
	// 查找服務。
	protected Object lookupService(String serviceId) {
		return ComponentRegistry.lookup(serviceId);
	}	
	
	//如果沒有查找到，則返回空.
	protected Object lookupBizComponent(String componentId){
		//使用默認的定位器進行處理。
		IBizComponentLocator locator=(IBizComponentLocator)ComponentRegistry
			.lookup("nc.DefaultComponentLocator");
		if(locator==null) return null;
		// The argument, not this unit's own id field, is handed to the locator.
		Object componentInstance=locator.getSessionBeanBizComponentById(componentId);
		return componentInstance;
	}
	
	protected UtilityUnit lookupBizUnit(Class bizLogicClass){
		// Whatever the provider returns must be a UtilityUnit, or the cast throws
		// ClassCastException.
		return (UtilityUnit)bizLogicProvider.lookupBizUnit(bizLogicClass);
	}
}
