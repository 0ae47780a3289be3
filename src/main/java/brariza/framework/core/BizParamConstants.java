/*
 * Fixed string keys for a configuration group id and two parameter prefixes; the private
 * constructor blocks instantiation.
 */
package brariza.framework.core;

public class BizParamConstants {
	public final static String CI_SKF900204_BIZ_GROUP_CONFIG = "SKF900204";
	public final static String BIZ_PARAM_LOG_SQL_PREFIX = "log.bizsql";
	public final static String BIZ_PARAM_TX_CONTROL_PREFIX = "tx.control";

	private BizParamConstants() {
	}
}
