/*
 * Contract for recording outbound calls: logRequest when a request is sent, and logResponse with
 * the elapsed time when its reply arrives.
 */
package brariza.framework.core.service.outbound;

import brariza.framework.core.util.ByteArrayWrap;

public interface IOutboundDataLog {

	public static final String COMPONENT_ID = "nc.core.IOutboundDataLog";

	public void logResponse(String to, String kind, String txid, String requestId,  long time, long elapTime, ByteArrayWrap rawData);

	public void logRequest(String to, String kind, String txid, String requestId, long time, ByteArrayWrap rawData);
	
}
