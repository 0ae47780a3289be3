/*
 * Base for units that combine other units' work: it keeps the fully qualified id set by its owning
 * component, ignores any provider, and offers lookups for registry services and for session-bean
 * components through a default locator, with init and destroy as empty hooks.
 */
package brariza.framework.core.biz.layer;

import brariza.framework.core.biz.IBizUnit;
import brariza.framework.core.biz.IBizUnitProvider;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.service.IBizComponentLocator;

/**
 * 合并事务的组合单元
 * 
 * 	CompositeUnit通常负责将多个业务单元的功能整合在一起。
 * 	<p>
 * 1）合并多个事务。<br>
 * 2）和其它模块或子系统集成。<br>
 *	3）和其它模块的Legacy代码集成。
 * </p>
 */
public  abstract class CompositeUnit  implements IBizUnit{
	/**
	 * Null until setComponentFqId runs; the component bean passes its own getFqId value here
	 * before init.
	 */
	private String componentId=null;
	/**
	 * 设置组件对应的提供者。
	 * 本单元不使用提供者，不做任何处理。
	 */
	public void setBizUnitProvider(IBizUnitProvider bizLogicProvider){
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
	
	//如果没有查找到，则返回空.
	protected Object lookupBizComponent(String componentId){
		//使用默认的定位器进行处理。
		IBizComponentLocator locator=(IBizComponentLocator)ComponentRegistry
			.lookup("nc.DefaultComponentLocator");
		if(locator==null) return null;
		// The parameter, which shadows this unit's id field, is the id searched for; the locator's
		// result is returned unchanged.
		Object componentInstance=locator.getSessionBeanBizComponentById(componentId);
		return componentInstance;
	}
}
