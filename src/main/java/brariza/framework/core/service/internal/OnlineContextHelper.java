/*
 * Static helpers that keep transaction control state in an IOnlineContext's attributes under fixed
 * keys: a new-transaction flag, a forced-rollback mark, an interrupt mark with its count and
 * ignore flag, a timeout with its start time and ignore flag, and an EJBContextWrapper. Every read
 * goes through toBoolean, toInt or toLong, so a missing attribute reads as false or zero.
 * checkTransactionValidation combines these values and throws BizInturruptedException when the
 * interrupt mark is set or the timeout has passed. The timeout check only has effect after
 * setTransactionTimeout has stored a positive timeout.
 */
package brariza.framework.core.service.internal;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.exception.BizInturruptedException;

public final class OnlineContextHelper 
{
	private final static String IS_FORCE_ROLLBACK_MARKED = "__FORCE_ROLLBACK_MARKED__";
	private final static String IS_TX_NEW_ATTR = "__IS_TX_NEW_ATTR__";

	public final static boolean isTxNewAttr(IOnlineContext onlineCtx) {
		return toBoolean(onlineCtx.getAttribute(IS_TX_NEW_ATTR));
	}

	public final static void setTxNewAttr(IOnlineContext onlineCtx, boolean flag) {
		onlineCtx.setAttribute(IS_TX_NEW_ATTR, flag);
	}
	
	public final static boolean isForceRollbackMarked(IOnlineContext onlineCtx) {
		return toBoolean(onlineCtx.getAttribute(IS_FORCE_ROLLBACK_MARKED));
	}
	
	/**
	 * Unlike isForceRollbackMarked, this only tests whether the key was ever set, so it is true
	 * even after setForceRollbackMarked(ctx, false).
	 */
	public final static boolean containsForceRollbackMarked(IOnlineContext onlineCtx) {
		return onlineCtx.getAttribute(IS_FORCE_ROLLBACK_MARKED) != null;
	}
	
	public final static void setForceRollbackMarked(IOnlineContext onlineCtx, boolean flag) {
		onlineCtx.setAttribute(IS_FORCE_ROLLBACK_MARKED, flag);
	}

	private final static String IS_INTERRUPT_MARKED = "__IS_INTERRUPT_MARKED__";
	private final static String IS_INTERRUPT_MARKED_IGNORE = "__IS_INTERRUPT_MARKED_IGNORE__";
	private final static String IS_INTERRUPT_MARKED_COUNT = "__IS_INTERRUPT_MARKED_COUNT__";
	
	/**
	 * Only a true flag raises the count and a false flag never lowers it, so marking true twice
	 * and then false leaves the count at 2.
	 */
	public final static void setInterruptMarked(IOnlineContext onlineCtx, boolean flag) {
		onlineCtx.setAttribute(IS_INTERRUPT_MARKED, flag);
		if (flag == true) {
			int cnt = getInterruptMarkedCount(onlineCtx);
			cnt++;
			onlineCtx.setAttribute(IS_INTERRUPT_MARKED_COUNT, cnt);
		}
	}
	
	public final static int getInterruptMarkedCount(IOnlineContext onlineCtx) {
		return toInt(onlineCtx.getAttribute(IS_INTERRUPT_MARKED_COUNT));
	}
	
	public final static boolean isInterruptMarked(IOnlineContext onlineCtx) {
		return toBoolean(onlineCtx.getAttribute(IS_INTERRUPT_MARKED));
	}
	
	public final static boolean isInterruptMarkedIgnore(IOnlineContext onlineCtx) {
		return toBoolean(onlineCtx.getAttribute(IS_INTERRUPT_MARKED_IGNORE));
	}
	
	public final static void setInterruptMarkedIgnore(IOnlineContext onlineCtx, boolean flag) {
		onlineCtx.setAttribute(IS_INTERRUPT_MARKED_IGNORE, flag);
	}

	private final static String TX_TIMEOUT_SECONDS = "__TX_TIMEOUT_SECONDS__";
	private final static String TX_START_TIME_MILLIS = "__TX_START_TIME_MILLIS__";
	
	public final static int getTransactionTimeoutSeconds(IOnlineContext onlineCtx) {
		return toInt(onlineCtx.getAttribute(TX_TIMEOUT_SECONDS));
	}
	
	public final static long getTransactionStartTimeMillis(IOnlineContext onlineCtx) {
		return toLong(onlineCtx.getAttribute(TX_START_TIME_MILLIS));
	}

	/**
	 * A timeout of zero or less turns the check off, because checkTransactionValidation tests
	 * timeoutSeconds only when it is above 0.
	 */
	public final static void setTransactionTimeout(IOnlineContext onlineCtx, int timeoutSeconds, long startTimeMillis) {
		onlineCtx.setAttribute(TX_TIMEOUT_SECONDS, timeoutSeconds);
		onlineCtx.setAttribute(TX_START_TIME_MILLIS, startTimeMillis);
	}
	
	private final static String IS_TX_TIMEOUT_IGNORE = "__TX_TIMEOUT_IGNORE__";
	
	public final static boolean isTransactionTimeoutIgnore(IOnlineContext onlineCtx) {
		return toBoolean(onlineCtx.getAttribute(IS_TX_TIMEOUT_IGNORE));
	}
	
	public final static void setTransactionTimeoutIgnore(IOnlineContext onlineCtx, boolean flag) {
		onlineCtx.setAttribute(IS_TX_TIMEOUT_IGNORE, flag);
	}
	
	
	private static final String THIS_EJB_CONTEXT_KEY = "__THIS_EJB_CONTEXT__";

	public final static void setEJBContextWrapper(IOnlineContext onlineCtx, EJBContextWrapper wrapper) {
		onlineCtx.setAttribute(THIS_EJB_CONTEXT_KEY, wrapper);
	}
	
	/**
	 * Returns null when no wrapper was stored; any other type under this key fails the cast with
	 * ClassCastException.
	 */
	public final static EJBContextWrapper getEJBContextWrapper(IOnlineContext onlineCtx) {
		return (EJBContextWrapper) onlineCtx.getAttribute(THIS_EJB_CONTEXT_KEY);
	}

	/**
	 * The interrupt check runs before the timeout check, so an interrupted transaction that has
	 * also timed out reports the interrupt.
	 */
	public final static void checkTransactionValidation(IOnlineContext onlineCtx) {
		{
			if (!isInterruptMarkedIgnore(onlineCtx)) {
				boolean intr = isInterruptMarked(onlineCtx);
				if (intr) {
					// The mark is cleared before throwing, so the next check does not throw again
					// for the same interrupt, while the interrupt count is kept.
					setInterruptMarked(onlineCtx, false);
					throw new BizInturruptedException("SKFS4026", new String[] { onlineCtx.getTransaction().getTxId() });
				}
			}
		}
		
		{
			if (!isTransactionTimeoutIgnore(onlineCtx)) {
				int timeout = getTransactionTimeoutSeconds(onlineCtx);
				if (timeout > 0) {
					long startTimeMillis = getTransactionStartTimeMillis(onlineCtx);
					// The value is elapsed milliseconds: with a timeout of 30, start 1000 and now
					// 32000, 31000 > 30000 throws, and an elapsed time of exactly 30000 does not.
					long dueSeconds = (System.currentTimeMillis() - startTimeMillis);
					// Multiplying by 1000L makes the limit a long, so a large timeout in seconds
					// cannot overflow int.
					if (dueSeconds > (timeout * 1000L)) {
						throw new BizInturruptedException("SKFS4024", new String[] { onlineCtx.getTransaction().getTxId(), String.valueOf(timeout) });
					}
				}
			}
		}
	}
	
	/**
	 * Any non-Boolean value is compared by its text, so "TRUE" gives true and "yes" or "1" give
	 * false.
	 */
	private final static boolean toBoolean(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof Boolean) {
			return ((Boolean)obj).booleanValue();
		} else {
			return "true".equalsIgnoreCase(obj.toString());
		}
	}
	
	/**
	 * A non-Integer value is parsed from its text, so a Long 5 gives 5, while unparseable text
	 * throws NumberFormatException.
	 */
	private final static int toInt(Object obj) {
		if (obj == null) {
			return 0;
		}
		if (obj instanceof Integer) {
			return ((Integer)obj).intValue();
		} else {
			return Integer.parseInt(obj.toString());
		}
	}
	
	/**
	 * A stored Integer is not a Long, so it is parsed from its text, for example 7 becomes 7L.
	 */
	private final static long toLong(Object obj) {
		if (obj == null) {
			return 0;
		}
		if (obj instanceof Long) {
			return ((Long)obj).longValue();
		} else {
			return Long.parseLong(obj.toString());
		}
	}
}
