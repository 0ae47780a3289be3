package brariza.framework.core.data;

/**
 * external integration enum type 
 */
public enum LinkServiceType {
	/**
	 * Only DELAY_ASYNC makes IdentityPatternBasedGenerator issue a new request id.
	 */
	SYNC, ASYNC, DELAY_ASYNC
}
