/*
 * Serves code groups and single codes from a named cache, loading a group from the database on
 * first request and keeping it there until the cache is cleared. A group lookup goes through
 * getCodes(groupId, boolean, boolean), which fills the cache on a miss using getCodeGroupBySql and
 * then filters by date validity and by activeness as asked. The other getCodes and getCode methods
 * delegate to it, passing the two instance flags as defaults. init must run after the cache
 * manager and SQL manager are set, since it clears the cache and registers this object as an
 * observer.
 */
package brariza.framework.core.code.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.code.ICode;
import brariza.framework.core.code.ICodeManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.integration.db.ISqlManager;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 캐시에 Code정보를 보관하여 이를 통해서 Code 정보와 Code 그룹 정보를 서비스 하는 클래스
 * 
 * @see Code
 * 
 */
public class CachedCodeManager extends AbsFwkService implements ICodeManager, Observer {

    protected ISqlManager sm;
    protected ICacheManager icm;
    
    /**
     * Name under which the code cache is created, looked up and observed; update compares incoming
     * notifications against it.
     */
    protected static final String cacheName = "code";

    /**
     * Filled from the "locale.supported" configuration by getSupportedLocales; if that setting is
     * absent, the previously stored array is kept, which may be null.
     */
    protected String[] supportedLocales = null;
    
    /**
     * Default filter flags used by the overloads that take no flags; date filtering is on and
     * activeness filtering is off unless the setters change them.
     */
    protected boolean controlByDate = true;
    
    /* 활용여부 코드를 서비스 코드에서 활용할지에 대해서 설정하는 상수 */
    protected boolean controlByActiveness = false;

    public void setCacheManager(ICacheManager icm) {
        this.icm = icm;
    }
    
	/**
	 * 날짜 기간에 따라야 하는지 여부를 설정한다.
	 * @param controlByDate 날짜 기간에 따라 제어하면 <code>true</code>,
	 *                      그렇지 않으면<code>false</code>
	 */
	public void setControlByDate(boolean controlByDate) {
		this.controlByDate = controlByDate;
	}
    
	/**
	 * 활성화에 따라야 하는지 여부를 설정한다.
	 * @param controlByActiveness 활성화에 따라 제어하면 <code>true</code>,
	 *                            그렇지 않으면<code>false</code>
	 */
	public void setControlByActiveness(boolean controlByActiveness) {
		this.controlByActiveness = controlByActiveness;
	}
	

	/**
	 * 해당 Bean에 대한 초기화 작업을 한다.<p/>
	 * 
     */
    @Override
    public void init() {
        // Clearing first means codes cached before this bean existed are reloaded from the
        // database on next access.
        refresh();
        // Registering with the cache manager lets update clear this cache when the cache manager
        // sends a notification.
        icm.addObserver(cacheName, this);
        super.init();
    }

    /**
     * Creates the cache on demand when the cache manager has none under this name, so callers get
     * a cache whenever addCache succeeds.
     */
    protected ICache getCache() {
        ICache cache = this.icm.getCache(cacheName);
        
        if(cache == null) {
        	this.icm.addCache(cacheName);
        	cache = this.icm.getCache(cacheName);
        }
        
        return cache;
    }
    
    /**
     * Reads the configuration on every call, so a changed setting takes effect on the next group
     * load; a value such as "ko,en" becomes the two-element array of "ko" and "en".
     */
    public String[] getSupportedLocales() {
        String supportedLocales = BaseUtils.getConfiguration("locale.supported");
        if (supportedLocales != null) {
            this.supportedLocales = supportedLocales.split(",");
        }
        return this.supportedLocales;
    }
    
    // Group 가져오기
    public List<String> getCodeGroupIds() {
        @SuppressWarnings("unchecked")
        List<String> codes = (List<String>)sm.queryForList("core.code.getCodeGroups");
        return codes;
    }

    // Code 정보들 가져오기
    public List<ICode> getCodes(String groupId) {
    	return getCodes(groupId, controlByDate, controlByActiveness);
    }
    
    // 특정 속성 값으로 검색
    public List<ICode> getCodes(String groupId, int no, String value) {
    	List<ICode> allCodes = getCodes(groupId, controlByDate, controlByActiveness);
    	List<ICode> condCodes = new ArrayList<ICode>();
    	ICode code = null;
    	
    	// Only codes whose attribute at index no, in the default locale, equals value are kept; a
    	// null value skips filtering and returns the group as loaded, and a null group with a
    	// non-null value gives an empty list.
    	if(null != allCodes && null != value) {
    		Iterator<ICode> iter = allCodes.iterator();
    		while(iter.hasNext()) {
    			code = iter.next();
    			if(value.equals(code.getAttributeValue(no))) {
    				condCodes.add(code);
    			}
    		}
    	} else if(null == value){
    		condCodes = allCodes;
    	}
    	return condCodes;
    }
    
    // 상세 정보
    @SuppressWarnings("unchecked")
    public List<ICode> getCodes(String groupId, boolean controlByDate, boolean controlByActiveness) {
        // The cache holds one list of codes per group id, keyed by the plain group id string.
        List<ICode> cg = (List<ICode>)this.getCache().get(groupId);

        if(cg == null) {
            cg = getCodeGroupBySql(groupId);

            // An empty result is cached too, so a group with no rows is not queried again until
            // refresh.
            this.getCache().put(groupId, cg);
        }
        
        // With both flags off, the list stored in the cache is returned itself rather than a copy,
        // so callers share it.
        if(!controlByDate && !controlByActiveness) {
        	return cg;
        } else {
        	List<ICode> returnedCg = new ArrayList<ICode>();
        	Iterator<ICode> iter = cg.iterator();
        	while(iter.hasNext()) {
        		ICode code = iter.next();
        		
        		// A code is dropped if it fails any enabled check; with both flags on, it must be
        		// within its date range and marked active.
        		if((controlByDate && !code.isUsableByDate()) 
        		   || (controlByActiveness && !code.isActive())) {
        			continue;
        		}
        		
    			returnedCg.add(code);
        	}
        	return returnedCg;
        }
    }
    
    public ICode getCode(String groupId, String codeId) {
    	return getCode(groupId, codeId, controlByDate, controlByActiveness);
    }
    
	public ICode getCode(String groupId, String codeId,
			boolean controlByDate, boolean controlByActiveness) {
		// A null or empty id returns null before the group is loaded or the cache is touched.
		if(codeId == null || codeId.equals(""))
			return null;
		List<ICode> cg = getCodes(groupId, controlByDate, controlByActiveness);
		if (cg == null) {
			return null;
		}
		// Linear scan over the filtered group, so a code hidden by the date or activeness filter
		// is not found even if it is cached.
		for (Iterator<ICode> all = cg.iterator(); all.hasNext();) {
			ICode c = (ICode) all.next();
			if (codeId.equals(c.getId()))
				return c;
		}
		return null;
	}

    public void setSqlManager(ISqlManager sm) {
        this.sm = sm;
    }

    @SuppressWarnings("unchecked")
    protected List<ICode> getCodeGroupBySql(String groupId) {
        // Insertion-ordered map keeps codes in the order the query returns their first row, while
        // merging rows of the same code id.
        Map<String,Code> codes = new LinkedHashMap<String,Code>();
        
        HashMap<String,Object> param = new HashMap<String,Object>();
        param.put("groupId", groupId);
        param.put("localeList", this.getSupportedLocales());
        
        List<Map<String,Object>> codesBundle = (List<Map<String,Object>>)sm.queryForList("core.code.getCodes", param);
        
        for (Map<String,Object> each : codesBundle) {
            String codeId = (String) each.get("CODE_XD");
            Locale locale = BaseUtils.asLocale((String) each.get("LOCALE"));
            // The query returns one row per code and locale; rows sharing a CODE_XD are merged
            // into one Code with several locales.
            Code code = codes.get(codeId);
            if (code == null) {
                code = new Code();
                code.setId(codeId);
                code.setGroupId(groupId);
                codes.put(codeId, code);
            }
            code.addLocale(locale);
            code.setAlias(locale, (String) each.get("ALIAS"));
            code.setValue(locale, (String) each.get("NAME"));
            // ATTR01 ~ ATTR20 컬럼 값을 순서대로 속성으로 등록한다.
            for (int i = 1; i <= 20; i++) {
                // Builds zero-padded column names: for i of 1, "01" gives ATTR01; for i of 12,
                // "012" is cut to its right two characters, giving ATTR12.
                String num = "ATTR" + StringUtils.right("0" + i, 2);
                code.setAttributes(locale, (String) each.get(num));
            }
            Number displayIndex = (Number)each.get("DISPLAY_INDEX");
            
            // A missing display index becomes 0; flag and date columns are rewritten by every row,
            // so the last row for a code decides them.
            code.setDisplayIndex(displayIndex==null?0:displayIndex.intValue());
            code.setUseAbleFlagXd((String) each.get("USE_ABLE_FLAG_XD"));
            code.setUseFromDate((String) each.get("USE_FROM_DATE"));
            code.setUseToDate((String) each.get("USE_TO_DATE"));
        }
        // Returns a fresh list of the merged codes in first-seen order.
        return new ArrayList<ICode>(codes.values());
    }

    /**
     * Drops every group, so each group is reloaded from the database on its next lookup.
     */
    public void refresh() {
    	ICache cache = this.getCache();
    	if(cache != null)
    		cache.removeAll();
    }

    public void refresh(String groupId) {
    	ICache cache = this.getCache();
    	// Only an existing key is removed; an unknown group id leaves the cache unchanged.
    	if(cache != null && cache.containsKey(groupId))
    		cache.remove(groupId);
    }
    
    public void update(Observable observable, Object value) {
    	String removedCacheName = (String)value;
    	
    	// A null value or this cache's own name clears every group; a notification naming any
    	// other cache is ignored.
    	if(removedCacheName == null || removedCacheName.equals(cacheName)) {
    		this.refresh();
    	}
    }

}
