/*
 * Forwards registry calls to the registry looked up in init under
 * "nc.core.IBizComponentMetaDataRegistry", and keeps no metadata of its own. resourceUpdated does
 * nothing, so file changes are handled only by the referenced registry, while lookups, refreshes
 * and listener registration all act on its state.
 */
package brariza.framework.core.component.internal;

import java.util.List;

import brariza.framework.core.cache.ITimedResource;
import brariza.framework.core.component.IBizComponentEventListener;
import brariza.framework.core.component.IBizComponentMetaDataRegistry;
import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.component.IIoLayoutMetaData;
import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.prototype.AbsFwkService;

/**
 * 컨텍스트 내 업무 컴포넌트 및 메소드 메타데이터 중앙화 레지스트리.
 * 다른 컨텍스트 이하에서는 참조용으로만 사용.
 * 
 */
public class BizComponentMetaDataRegistryRef extends AbsFwkService implements IBizComponentMetaDataRegistry {

	/**
	 * Null until init runs. Every method except resourceUpdated dereferences it, so init must be
	 * called first.
	 */
	IBizComponentMetaDataRegistry reference = null;

	public BizComponentMetaDataRegistryRef() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init() {
		// Assigned before super.init is called. The cast requires the component under that id to
		// implement IBizComponentMetaDataRegistry.
		this.reference = (IBizComponentMetaDataRegistry) ComponentRegistry.lookup("nc.core.IBizComponentMetaDataRegistry");
		super.init();
	}

	/**
	 * {@inheritDoc}
	 *
	 */
	public IComponentMetaData getComponentMetaData(String componentId) {
		return this.reference.getComponentMetaData(componentId);
	}

	/**
	 * {@inheritDoc}
	 *
	 */
	public IMethodMetaData getMethodMetaData(String txId) {
		return this.reference.getMethodMetaData(txId);
	}

	/**
	 * 이 컴포넌트는 리소스를 관리하지 않으므로 아무 처리도 하지 않는다.
	 *
	 * {@inheritDoc}
	 *
	 */
	public void resourceUpdated(ITimedResource resource) {
	}

	/**
	 * {@inheritDoc}
	 *
	 */
	public void refresh() {
		this.reference.refresh();
	}

	/**
	 * {@inheritDoc}
	 *
	 */
	public void refresh(String key) {
		this.reference.refresh(key);
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 */
	public List getAllComponentMetaData() {
		return this.reference.getAllComponentMetaData();
	}

	public IIoLayoutMetaData getIoLayoutMetaData(String componentFqId, String ioLayoutId) {
		return this.reference.getIoLayoutMetaData(componentFqId, ioLayoutId);
	}

	public void addComponentEventListener(IBizComponentEventListener l) {
		this.reference.addComponentEventListener(l);
	}

	public void removeComponentEventListener(IBizComponentEventListener l) {
		this.reference.removeComponentEventListener(l);
	}
}
