/*
 * String keys naming context attributes for a forced-rollback mark, a new-transaction flag and the
 * current EJB context.
 */
package brariza.framework.core;

public final class ContextConstants {
	public static final String IS_FORCE_ROLLBACK_MARKED = "__FORCE_ROLLBACK_MARKED__";

	public static final String IS_TX_NEW_ATTR = "__IS_TX_NEW_ATTR__";

	 public static final String THIS_EJB_CONTEXT_KEY = "__THIS_EJB_CONTEXT__";
}
