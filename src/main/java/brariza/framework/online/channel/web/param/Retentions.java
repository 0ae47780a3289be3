/*
 * Shared string constants naming the session attribute, the per-mapping prefix entry, the filter
 * init-param, the servlet-context attribute and the request attribute used by the
 * parameter-retention filter.
 */
package brariza.framework.online.channel.web.param;

public class Retentions {
	public static final String	RETENTION_MAPPING_KEY							= "BRARIZA_WEB_RETENTION_MAPPINGS";

	public static final String	RETAIN_BY_WHAT									= "_retention_by";
	public static final String	RETAIN_BY_SESSION								= "session";
	public static final String	FILTER_RETENTION_IDENTIFIED_BY					= "IDENTIFIED_BY";
	public static final String	SERVLET_CONFIG_RETENTION_IDENTIFIED_BY			= "BRARIZA.RetainParamsFilter.IdentifiedBy";

	public static final String	ORIGINAL_REQUEST_URI_KEY						= "javax.servlet.original.request_uri";

	/**
	 * Key inside each per-URI mapping whose value is the Set of parameter-name prefixes to retain.
	 */
	public static final String	RETAIN_PREFIX_KEY									= "__prefix";

}
