/*
 * Loads notification groups and their receivers from the database into a named cache and answers
 * per-mode lookups from it. init fills the cache and then subscribes to the cache manager, and a
 * notification naming this cache, or naming none, reloads everything. Each lookup builds a fresh
 * NotificationConfig from the groups cached at that moment. sqlManager and cacheManager must be
 * set before init.
 */
package brariza.framework.core.notification.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Pattern;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.notification.INotificationConfigManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.StringUtils;
import brariza.framework.integration.db.ISqlManager;
import brariza.framework.integration.ibatis.IRowHandler;

public class NotificationConfigManager extends AbsFwkService implements INotificationConfigManager, Observer {
	/**
	 * Name under which groups are cached and against which update notifications are compared.
	 */
	protected String cacheName = "notificationConfig";
	
	protected ISqlManager sqlManager;
	protected ICacheManager cacheManager;
	
	public NotificationConfigManager() {
		super();
	}
	
	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}
	
	public void setCacheManager(ICacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}
	
	public void setSqlManager(ISqlManager sqlManager) {
		this.sqlManager = sqlManager;
	}
	
	/**
	 * Loads without clearing, then subscribes, so if the query throws, init fails before the
	 * observer is registered.
	 */
	@Override
	public void init() {
		super.init();
		
		this.loadDataAll(false);
		this.cacheManager.addObserver(this.cacheName, this);
	}
	/**
	 * Keeps cached groups whose normal flag is set and whose app pattern matches the whole
	 * transaction ID; getError and getLongRunning differ only in the flag they test.
	 */
	@Override
	public NotificationConfig getNormal(String transactionId) {
		NotificationConfig config = new NotificationConfig();
		
		List<NotificationGroup> groupAll = getGroupAllInCache();
		if (groupAll != null) {
			for (NotificationGroup group : groupAll) {
				if (group.isNormalMode() && group.matchesTransactionId(transactionId)) {
					config.add(group);
				}
			}
		}
		
		return config;
	}
	@Override
	public NotificationConfig getError(String transactionId) {
		NotificationConfig config = new NotificationConfig();
		
		List<NotificationGroup> groupAll = getGroupAllInCache();
		if (groupAll != null) {
			for (NotificationGroup group : groupAll) {
				if (group.isErrorMode() && group.matchesTransactionId(transactionId)) {
					config.add(group);
				}
			}
		}
		
		return config;
	}
	@Override
	public NotificationConfig getLongRunning(String transactionId) {
		NotificationConfig config = new NotificationConfig();
		
		List<NotificationGroup> groupAll = getGroupAllInCache();
		if (groupAll != null) {
			for (NotificationGroup group : groupAll) {
				if (group.isLongRunngingMode() && group.matchesTransactionId(transactionId)) {
					config.add(group);
				}
			}
		}
		
		return config;
	}
	public void refresh() {
		loadDataAll(true);
	}
	
	public void refresh(String groupId) {
	}
	
	/**
	 * A null value counts as a change to every cache and triggers a full reload, as does a value
	 * equal to cacheName; other names are ignored.
	 */
	public void update(Observable o, Object value) {
		String removedCacheName = (String) value;
		if (removedCacheName == null || removedCacheName.equals(this.cacheName)) {
			this.refresh();
		}
	}	
	
	/**
	 * Creates the cache on first use when none exists under cacheName, then fetches it again.
	 */
	protected ICache getCache() {
		ICache cache = this.cacheManager.getCache(this.cacheName);
		if (cache == null) {
			this.cacheManager.addCache(this.cacheName);
			cache = this.cacheManager.getCache(this.cacheName);
		}
		
		return cache;
	}

	/**
	 * Each row pairs a group with one receiver. Rows are folded by GROUP_ID, so a group's patterns
	 * and mode come from the first row seen for it and later rows only add receivers.
	 */
	protected List<NotificationGroup> selectGroupAllFromDb() {
		final Map<String,NotificationGroup> groupMap = new HashMap<String,NotificationGroup>();
		
		Map<String,Object> param = new HashMap<String,Object>();
		sqlManager.queryWithRowHandler("core.notificationConfig.selectAll", param, new IRowHandler() {
			@SuppressWarnings({ "unchecked" })
			public void handleRow(Object valueObject) {
				Map<String,String> map = (Map<String,String>)valueObject;
				String groupId = map.get("GROUP_ID");
				
				NotificationGroup group = groupMap.get(groupId);
				if (group == null) {
					String appRegex = map.get("APP_REGEX");
					String msgRegex = map.get("MSG_REGEX");
					// An empty message pattern becomes .*, so the group matches every message ID.
					if (StringUtils.isEmpty(msgRegex)) {msgRegex = ".*";}
					String notifyMode = map.get("NOTIFY_MODE");
					// NOTIFY_MODE A enables all three modes, while N, E or L enables one each. For
					// example, E gives normal false, error true and long-running false, and any
					// other value enables none.
					boolean normalMode = "N".equals(notifyMode) || "A".equals(notifyMode) ? true : false;
					boolean errorMode = "E".equals(notifyMode) || "A".equals(notifyMode) ? true : false;
					boolean longRunningMode = "L".equals(notifyMode) || "A".equals(notifyMode) ? true : false;
					
					group = new NotificationGroup(groupId, Pattern.compile(appRegex), Pattern.compile(msgRegex), normalMode, errorMode, longRunningMode);
					groupMap.put(groupId, group);
				}

				NotificationReceiver receiver = new NotificationReceiver();
				receiver.setId(map.get("RECEIVER_ID"));
				receiver.setName(map.get("RECEIVER_NAME"));
				receiver.setMobile("Y".equals(map.get("RECEIVER_MOBLIE_YN")) ? true : false);
				receiver.setMobileAddress(StringUtils.trim(map.get("RECEIVER_MOBLIE_ADDR")));
				receiver.setEmail("Y".equals(map.get("RECEIVER_EMAIL_YN")) ? true : false);
				receiver.setEmailAddress(StringUtils.trim(map.get("RECEIVER_EMAIL_ADDR")));
				
				// A receiver is kept only if its trimmed mobile or email address is non-empty; the
				// Y flags do not decide this.
				if (StringUtils.isEmpty(receiver.getMobileAddress()) == false 
						|| StringUtils.isEmpty(receiver.getEmailAddress()) == false) {
					group.add(receiver);
				}
			}

			public Class<?> getResultType() {return null;}
			public Object getResult() {return null;}				
		});
		
		return new ArrayList<NotificationGroup>(groupMap.values());
	}
	
	/**
	 * Queries before clearing, so a failing query leaves the current entries in place.
	 */
	protected void loadDataAll(boolean removeAll) {
		List<NotificationGroup> groupAll = selectGroupAllFromDb();

		ICache cache = this.getCache();
		if (removeAll) {
			cache.removeAll();
		}
		
		if (groupAll != null) {
			for (NotificationGroup group : groupAll) {
				cache.put(group.getGroupId(), group);
			}
		}
	}
	
	protected List<NotificationGroup> getGroupAllInCache() {
		List<NotificationGroup> groupAll = new ArrayList<NotificationGroup>();
		
		ICache cache = this.getCache();
		for (Object key : cache.keys()) {
			groupAll.add((NotificationGroup)cache.get(key));
		}
		
		return groupAll;
	}
}
