/*
 * Keeps the SQL managers used in one online context in a holder stored as a context attribute, so
 * they can all be ended together. put registers a manager only the first time its key is seen, and
 * get returns it. endSessionAll detaches the holder and then commits, if asked, and ends each
 * manager.
 */
package brariza.framework.integration.db.internal;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.integration.db.ISqlManager;

public final class SqlManagerHolder implements Serializable {

    private static final long serialVersionUID = 7933502160138140980L;

    private static final String KEY = "__SQL_MGR_LIST__";

    public static ISqlManager get(IOnlineContext onlineCtx, String key) {
        SqlManagerHolder holder = (SqlManagerHolder) onlineCtx.getAttribute(KEY);
        if (holder != null) {
            return holder.get(key);
        }
        return null;
    }

    public static void put(IOnlineContext onlineCtx, String key, ISqlManager sqlManager) {
        SqlManagerHolder holder = (SqlManagerHolder) onlineCtx.getAttribute(KEY);
        if (holder == null) {
            holder = new SqlManagerHolder();
            onlineCtx.setAttribute(KEY, holder);
        }
        holder.put(key, sqlManager);
    }

    public static void endSessionAll(IOnlineContext onlineCtx, boolean commit) {
        // Removing the holder first means a second call on the same context finds nothing and does
        // nothing.
        SqlManagerHolder holder = (SqlManagerHolder) onlineCtx.removeAttribute(KEY);
        if (holder != null) {
            holder.endSessionAll(commit);
        }
    }

    /**
     * Marked transient, so the managers are not serialized with the holder.
     */
    private transient Map<String, ISqlManager> map = new HashMap();

    private void put(String key, ISqlManager sqlManager) {
        // The first registration wins; a later put with the same key keeps the original manager.
        if (map.containsKey(key) == false) {
            map.put(key, sqlManager);
        }
    }

    private ISqlManager get(String key) {
        return map.get(key);
    }

    private void endSessionAll(boolean commit) {
        RuntimeException failure = null;
        for (ISqlManager sqlManager : map.values()) {
            // Each manager commits before its session ends, in map iteration order. After a failed
            // commit the later managers are not committed, every session still ends, and the
            // failure is thrown at the end.
            try {
                if (commit && failure == null) {
                    sqlManager.commit();
                }
            } catch (RuntimeException e) {
                failure = e;
            } finally {
                sqlManager.endSession();
            }
        }
        if (failure != null) {
            throw failure;
        }
    }
}
