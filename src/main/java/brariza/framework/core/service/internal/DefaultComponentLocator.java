package brariza.framework.core.service.internal;

import brariza.framework.core.component.IBizComponentMetaDataRegistry;
import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.service.IServiceComponentLocator;
import brariza.framework.core.service.IServiceDelegator;
import brariza.framework.core.util.BaseUtils;

/**
 * The implementation class for IServiceComponentLocator
 */
public class DefaultComponentLocator extends AbsFwkService implements IServiceComponentLocator {
	private IServiceDelegator localEjbDelegator = null;

	private IBizComponentMetaDataRegistry metadataRegistry;

	public void setLocalEjbDelegator(IServiceDelegator serviceDelegator) {
		this.localEjbDelegator = serviceDelegator;
	}

	public void setMetaDataRegistry(IBizComponentMetaDataRegistry metadataRegistry) {
		this.metadataRegistry = metadataRegistry;
	}

	protected IServiceDelegator getLocalEjbDelegator() {
		return localEjbDelegator;
	}

	/**
	 * A null or blank ID returns null instead of raising an error. A non-blank ID with no method
	 * metadata fails with SKFE4011.
	 */
	public IServiceDelegator getServiceDelegator(String txId) {
		if (txId == null || txId.trim().length() == 0) {
			return null;
		}

		// The metadata registry must be set before the first lookup.
		IMethodMetaData methodMeta = metadataRegistry.getMethodMetaData(txId);

		if (methodMeta == null) {
			throw new FwkRuntimeException("SKFE4011", new String[] {txId});
		}

		// The instance ID is null here, so every transaction found in the registry is served by
		// the local EJB delegator.
		String wasInstanceId = null;

		if (wasInstanceId == null || BaseUtils.getFwkId().equals(wasInstanceId)) {
			// if the component is placed on the very same server,
			// Handle the request by default service delegator.
			// The delegator provides the local access to the component.
			return getLocalEjbDelegator();
		} else {
			// TODO: manage the instance to negotiate each other.
			throw new RuntimeException("Not yet implemented.");
		}
	}
}
