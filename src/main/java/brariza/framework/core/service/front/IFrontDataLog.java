package brariza.framework.core.service.front;

import brariza.framework.core.util.ByteArrayWrap;

/**
 * The framework interface for IO logging
 * <p>
 * It provide data logging in different way indipendent to request transform.
 */
public interface IFrontDataLog {

    /**
     * The constant string ID for ID string of this component.
     */
    public static final String COMPONENT_ID = "nc.core.IFrontDataLog";

    /**
     * Log the request Data.
     *
     * @param txCode the transaction ID
     * @param userId the userId
     * @param clientIp the Client Ip address
     * @param startTime the transaction start time
     * @param requestData the request data to log
     * @param rawRequest the raw request data
     */
    public void logRequest(String txCode, String userId, String clientIp, long startTime, ByteArrayWrap requestData,
            byte[] rawRequest);

    /**
     * Log the response data.
     *
     * @param txCode the transaction ID
     * @param userId the userId
     * @param clientIp the Client Ip address
     * @param startTime the transaction start time
     * @param endTime the transaction end time
     * @param responseData the response data to log
     */
    public void logResponse(String txCode, String userId, String clientIp, long startTime, long endTime,
            ByteArrayWrap responseData);
}
