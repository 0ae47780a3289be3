/*
 * Base for logic units without data access of their own: the owning component gives each one its
 * fully qualified id and a provider, then calls init. The unit reaches sibling units through that
 * provider, and services or session-bean components through the component registry.
 */
package brariza.framework.core.biz.layer;

import brariza.framework.core.biz.IBizUnit;
import brariza.framework.core.biz.IBizUnitProvider;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.service.IBizComponentLocator;

/**
 * 提供邏輯的服務
 * 	ServiceUnit適用于提供一些業務邏輯的服務，比如IO服務、Network服務和計算服務等。<br>
 * 	ServiceUnit沒有事務處理，也不直接訪問數據庫。<br>
 * 	使用要點如下：<br>
 * 	<p>
 * 1）用于業務邏輯計算相關的服務。<br>
 * 2）本身不帶事務處理。<br>
 * 3）是多線程安全的。<br>
 * 4）不能直接訪問數據庫。<br>
 * </p>
 */
public abstract class ServiceUnit  implements IBizUnit{
	private String componentId=null;
	/**
	 * Must be set before lookupBizUnit is called, or that call throws a NullPointerException;
	 * ServiceComponent sets it before init.
	 */
	private IBizUnitProvider bizLogicProvider=null;
	/**
	 * 设置组件对应的提供者。
	 */
	public void setBizUnitProvider(IBizUnitProvider bizLogicProvider){
		this.bizLogicProvider=bizLogicProvider;
	}
	/**
	 * 设置组件的完整ID。
	 */
	public void setComponentFqId(String componentId) {
		this.componentId=componentId;
	}
	/**
	 * 单元初始化。
	 * 默认不做任何处理。
	 */
	public void init() {
		//默认不做任何处理。
	}
	/**
	 * 单元销毁。
	 * 默认不做任何处理。
	 */
	public void destroy() {
		//默认不做任何处理。
	}
	/**
	 * 取得组件的完整ID。
	 */
	public String getComponentFqId() {
		return componentId;
	}	
	
	// 查找服务。
	protected Object lookupService(String serviceId) {
		return ComponentRegistry.lookup(serviceId);
	}	
	
	//如果沒有查找到，則返回空.
	protected Object lookupBizComponent(String componentId){
		//使用默認的定位器進行處理。
		IBizComponentLocator locator=(IBizComponentLocator)ComponentRegistry
			.lookup("nc.DefaultComponentLocator");
		if(locator==null) return null;
		// Searches by the argument, not by this unit's own id field, which the parameter shadows.
		Object componentInstance=locator.getSessionBeanBizComponentById(componentId);
		return componentInstance;
	}
	
	protected ServiceUnit lookupBizUnit(Class bizLogicClass){
		// The cast requires the provider's result to be a ServiceUnit; with ServiceComponent as
		// provider, repeated calls return one cached proxy.
		return (ServiceUnit)bizLogicProvider.lookupBizUnit(bizLogicClass);
	}
}
