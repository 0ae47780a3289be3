/*
 * Generates request ids as random UUID strings; the context-based variant ignores the link type
 * and reuses the current transaction's request id.
 */
package brariza.framework.core.data;

import java.util.UUID;

/**
 * UUID-based id generator implementation 
 */
public class IdentityUUIDBasedGenerator implements IIdentityGenerator {
	@Override
	public String generateRequestId() {
		return UUID.randomUUID().toString();
	}

	@Override
	public String generateRequestId(IOnlineContext onlineCtx, LinkServiceType linkType) {
		return onlineCtx.getTransaction().getRequestId();
	}
}
