/*
 * Serves locale-specific parameter values from a named cache, where each parameter key maps to a
 * bundle of Locale to value loaded from SQL queries. Lookups go through getParamBundle, which
 * fills the cache one key at a time on a miss. refresh empties the cache and, when preload is set,
 * refills every bundle at once through readParams. init runs refresh before the parent init.
 * refresh(key) resynchronises a single key. The cache and SQL manager must be injected before any
 * lookup or init, since both are used without null checks.
 */
package brariza.framework.core.parameter.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.parameter.ILocaleParamManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.integration.db.ISqlManager;

/**
 * <b>Locale Based DB Parameter Manager</b>
 */
public class CachedLocaleParamManager extends AbsFwkService implements ILocaleParamManager
{
	// Caching System Provider 지정용 변수
	protected ISqlManager  sqlManager;
	protected ICacheManager icm;
	
	/**
	 * Name passed to the cache manager; getCache creates a cache under this name if none exists
	 * yet.
	 */
	protected String cacheName = "locale-parameter";
	/**
	 * When false, refresh only empties the cache and bundles load lazily on first lookup.
	 */
	protected boolean preload = false;
	
	public CachedLocaleParamManager()
	{
	}
	
	public void setCacheManager( ICacheManager cm )
	{
		this.icm = cm;
	}
	
	public void setSqlManager( ISqlManager sqlManager )
	{
		this.sqlManager = sqlManager;
	}
	
	public void setCacheName( String cacheName )
	{
		this.cacheName = cacheName;
	}
	
	public void setPreload( boolean preload )
	{
		this.preload = preload;
	}
	
	public Locale getDefaultLocale()
	{
		return BaseUtils.getDefaultLocale();
	}
	
	/**
	 * The key's bundle is loaded or cached first, so an unknown key gives an empty bundle and the
	 * result false, not an exception.
	 */
	public boolean contains( String key )
	{
		Map paramBundle = getParamBundle( key );
		return paramBundle.containsKey( getDefaultLocale() );
	}
	
	public boolean contains( String key, Locale locale )
	{
		Map paramBundle = getParamBundle( key );
		return paramBundle.containsKey( locale );
	}
	
	public String getParam( String key )
	{
		return getParam( key, getDefaultLocale() );
	}
	
	/**
	 * Returns null when the bundle has no entry for this exact Locale; no fallback to another
	 * locale is tried.
	 */
	public String getParam( String key, Locale locale )
	{
		Map paramBundle = getParamBundle( key );
		return ( String )paramBundle.get( locale );
	}
	
	protected Map getParamBundle( String key )
	{
		ICache cache = getCache();
		// 캐쉬획득
		Map paramBundle = ( Map )cache.get( key );
		
		// A key with no DB rows still yields an empty, non-null map that gets cached, so later
		// lookups of that key return it without querying the DB again.
		if ( paramBundle == null ) {
			// DB에서 검색
			paramBundle = getParamBundleFromDb( key );
			// 캐쉬적재 (key: String, value: Map<Locale, String>)
			cache.put( key, paramBundle );
		}
		
		return paramBundle;
	}
	
	protected Map getParamBundleFromDb( String key )
	{
		Map paramBundle = new HashMap();
		// Each row supplies LOCALE_XD, which is converted to a Locale, and VALUE; if two rows
		// convert to the same Locale, the later row overwrites the earlier one.
		List tmpBundle = sqlManager.queryForList( "core.parameter.getLocaleParametersByKey", key );
		Iterator it = tmpBundle.iterator();
		while ( it.hasNext() ) {
			Map each = ( Map )it.next();
			paramBundle.put( BaseUtils.asLocale( ( String )each.get( "LOCALE_XD" ) ), ( String )each.get( "VALUE" ) );
		}
		return paramBundle;
	}
	
	protected void readParams()
	{
		StringBuffer sb = new StringBuffer( "reading locale params... " );
		ICache cache = getCache();
		// Loads the rows for every key in one query; the cache is emptied by refresh just before
		// this runs.
		List tmpBundle = sqlManager.queryForList( "core.parameter.getLocaleParameters" );
		sb.append( "number of DB records=" ).append( tmpBundle.size() ).append( ", transferring to cache... " );
		Iterator it = tmpBundle.iterator();
		while ( it.hasNext() ) {
			Map each = ( Map )it.next();
			// Each row consists of (KEY, LOCALE_XD, VALUE)
			String key = ( String )each.get( "KEY" );
			
			// Rows of one key (one per locale) are merged into the bundle already cached for it;
			// refresh empties the cache before this runs.
			Map tmpMap = ( Map )cache.get( key );
			if ( tmpMap == null ) {
				// register a new locale bundle for this key
				tmpMap = new HashMap();
				cache.put( key, tmpMap );
			}
			tmpMap.put( BaseUtils.asLocale( ( String )each.get( "LOCALE_XD" ) ), 
			            ( String )each.get( "VALUE" ) );
		}
		// The element count is the number of distinct keys cached, not the number of DB rows read.
		sb.append( "done. cache size=" ).append( cache.getElementCount() );
		if ( log.isDebugEnabled() ) log.debug( sb.toString() );
	}
	
	protected ICache getCache()
	{
		// The cache is looked up again on every call rather than held in a field.
		ICache cache = icm.getCache( cacheName );
		if ( cache == null ) {
			icm.addCache( cacheName );
			cache = icm.getCache( cacheName );
		}
		return cache;
	}
	
	@Override
	public void init()
	{
		// Cache contents are prepared before the parent initialisation runs.
		refresh();
		super.init();
	}
	
	public void refresh()
	{
		// The cache is emptied first; with preload every bundle is then read at once, otherwise
		// bundles load lazily per key.
		if ( preload ) {
			getCache().removeAll();
			readParams();
		} else {
			getCache().removeAll();
		}
	}
	
	public void refresh( String key )
	{
		StringBuffer sb = new StringBuffer( "try synchronizing locale param with key=" ).append( key ).append( "... " );
		Map paramBundle = getParamBundleFromDb( key );
		// A non-empty result replaces the cached bundle. An empty result evicts the key, so the
		// next lookup queries the DB again and caches the empty bundle.
		if ( ( paramBundle != null ) && ( paramBundle.size() >= 1 ) ) {
			sb.append( "some locale param found in DB. updating cache... " );
			getCache().put( key, paramBundle );
		} else {
			sb.append( "no locale param found in DB. removing from cache... " );
			getCache().remove( key );
		}
		sb.append( "done." );
		if ( log.isDebugEnabled() ) log.debug( sb.toString() );
	}
}
