package brariza.framework.core.message.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.message.IMessage;
import brariza.framework.core.message.IMessageManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.integration.db.ISqlManager;

/**
 * 메시지 서비스
 *
 * <pre>
 * [사용방법]
 * environments.xml에 다음과 같이 메시지서비스를 추가한다.
 * 예)
 * &lt;prototype id="CORE_MESSAGESVC" name="core.message.IMessageManager"
 *		class="brariza.framework.core.message.internal.DefaultMessageManager"
 *		sqlManager="$ref(SqlManager):prototype"
 *		cacheManager="$ref(MemoryCacheManager):prototype"
 *		cacheName="message" preload="true" nullEscape="info">
 *	&lt;/prototype&gt;
 * prototype의 attribute를 기입하면서 환경설정을 완성한다.
 * 각 attribute의 값은 다음에 대한 설명을 참조해 설정한다.
 *
 * ======================
 * Attribute Description
 * ======================
 *
 * 1. sqlManager              : DB와 통신해 DB로부터 메시지 정보를 가져오는 역할을 수행하는 컴포넌트
 * 2. cacheManager            : Cache와 통신해 Cache로부터 메시지 정보를 가져오는 역할을 수행하는 컴포넌트
 * 3. cacheName               : Cache명
 * 4. preload                 : 메시지서비스가 preload기능을 사용할지 여부. true면 메시지 서비스 기동 시에
								메시지를 전부 읽어 Cache에 적재한다. 기본값은 false
 * 5. nullEscape              : 서비스요청 시 메시지를 찾을 수 없었을 경우의 처리방법. 지정할 수 있는 값은
								exception(기본값), null, info, nullinfo
 * 6. nullEscapeInfoMessage   : nullEscape="info"를 사용했을 때 메시지찾기에서 실패하면 메시지명(IMessage.getName())에
								채워지는 값. 기본값은 "NullMesg". 즉, 이 설정값이 "NullMesg"라 했을 때, 메시지 서비스는
								메시지를 각국어별로 찾지 못했을 경우 메시지id가 "AAAAA", 로케일이 "ja_JP"면
								"NullMesg[AAAAA : ja_JP]"와 같이 만들어 IMessage를 반환한다
 * 7. resourceBundleUsing     : DB에서 찾지 못한 메시지를 메시지파일로부터 찾을지 여부. true면 메시지파일에서도 메시지를 찾는다
 * 8. additionalResourceBasenameList : 메시지파일 목록. resourceBundleUsing="true"일 때만 시퀀스형태로 지정할 수 있으며
								하나의 value는 "com.example.MessageFile"과 같이 메시지파일의 FQDN을 기입해야 한다. 대응할
								메시지파일이 com/example/MessageFile_XX_XX.properties일 경우 다음과 같이 설정한다.
	예)
	&lt;property name="additionalResourceBasenameList"&gt;
		&lt;array&gt;
		&lt;value&gt;com.example.MessageFile&lt;/value&gt;
		&lt;/array&gt;
	&lt;/property&gt;
 * </pre>
 *
 *
 * @FrameworkClass
 */
public class DefaultMessageManager extends AbsFwkService implements IMessageManager, Observer {

	/**
	 * sqlManager
	 */
	protected ISqlManager sqlManager;

	/**
	 * Injection : sqlManager
	 *
	 * @param sqlManager ISqlManager
	 */
	public void setSqlManager(ISqlManager sqlManager) {
		this.sqlManager = sqlManager;
	}

	/**
	 * cacheManager
	 */
	protected ICacheManager cacheManager;

	/**
	 * Injection : cacheManager
	 *
	 * @param cacheManager ICacheManager
	 */
	public void setCacheManager(ICacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	/**
	 * cacheName
	 */
	protected String cacheName = "message";

	/**
	 * Injection : cacheName
	 *
	 * @param cacheName String
	 */
	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}

	/**
	 * messageBundle
	 */
	protected Map<String, Map<Locale, IMessage>> messageBundle;

	/**
	 * preload
	 */
	protected boolean preload = false;

	/**
	 * Injection : preload
	 *
	 * @param preload boolean
	 */
	public void setPreload(boolean preload) {
		this.preload = preload;
	}

	/**
	 *  nullEscape 옵션
	 */
	private static final String[] nullEscapeString = new String[] {"exception", "null", "info", "nullinfo"};

	/**
	 * nullEscape 기본값
	 */
	protected String nullEscape = nullEscapeString[0];

	/**
	 * Injection : nullEscape
	 *
	 * @param nullEscape String
	 */
	public void setNullEscape(String nullEscape) {
		// Only the four listed values are accepted; any other value, including null, fails at
		// configuration time instead of at the first lookup.
		for (int i = 0; i < nullEscapeString.length; i++) {
			if (nullEscapeString[i].equals(nullEscape)) {
				this.nullEscape = nullEscapeString[i];
				return;
			}
		}
		throw new RuntimeException("Wrong value for attribute nullEscape. value=" + nullEscape);
	}

	/**
	 *  nullEscape="info"일 경우 IMessage.name에 메시지명 대신 들어갈 문자열
	 */
	protected String nullEscapeInfoMessage = "NullMesg";

	/**
	 * Injection : nullEscapeInfoMessage
	 *
	 * @param nullEscapeInfoMessage String
	 */
	public void setNullEscapeInfoMessage(String nullEscapeInfoMessage) {
		this.nullEscapeInfoMessage = nullEscapeInfoMessage;
	}

	/**
	 * resourceBundleUsing
	 */
	protected boolean resourceBundleUsing = false;

	/**
	 * Injection : resourceBundleUsing
	 *
	 * @param resourceBundleUsing boolean
	 */
	public void setResourceBundleUsing(boolean resourceBundleUsing) {
		this.resourceBundleUsing = resourceBundleUsing;
	}

	/**
	 * additionalResourceBasenameList
	 */
	protected List<String> additionalResourceBasenameList;

	/**
	 * additional ResourceBundle map
	 */
	protected Map<Locale, List<ResourceBundle>> additionalResourceBundleMap;

	/**
	 * default ResourceBundle map
	 */
	protected Map<Locale, ResourceBundle> defaultResourceBundleMap;

	/**
	 * Injection : additionalResourceBasenameList
	 *
	 * @param additionalResourceBasenameList List<String>
	 */
	public void setAdditionalResourceBasenameList(List<String> additionalResourceBasenameList) {
		this.additionalResourceBasenameList = additionalResourceBasenameList;
	}


	/**
	 * Default ResourceBundle baseName
	 */
	private static final String DEFAULT_RESOURCE_BASENAME = "brariza.framework.core.message.internal.resource.Message";


	/**
	 * 메시지(Locale:기본값)를 리턴한다.
	 *
	 * @param msgKey String
	 * @return IMessage
	 */
	public IMessage getMessage(String msgKey) {
		return getMessage(msgKey, BaseUtils.getDefaultLocale());
	}

	/**
	 * 메시지를 리턴한다.
	 *
	 * @param msgKey String
	 * @param locale Locale
	 * @return IMessage
	 */
	public IMessage getMessage(String msgKey, Locale locale) {
		return getMessage(msgKey, locale, this.nullEscape);
	}

	/**
	 * 메시지를 리턴한다.
	 *
	 * @param msgKey String
	 * @param locale Locale
	 * @param nullEscape String, exception or null or info
	 * @return IMessage
	 */
	public IMessage getMessage(String msgKey, Locale locale, String nullEscape) {
		// A null locale is replaced by the default locale before anything else, so every later
		// step and the placeholder messages always see a non-null locale.
		if (locale == null)
			locale = BaseUtils.getDefaultLocale();

		// Lookup order is DB/cache first, then the additional message files, then the default
		// message file. The file fallbacks run only when resourceBundleUsing is true.
		Map<Locale, IMessage> localedMessage = getLocaledMessage(msgKey);
		// Locale is used as an exact map key, so a message stored for ko_KR is not returned for a
		// request in ko, and vice versa.
		IMessage message = localedMessage == null ? null : localedMessage.get(locale);

		if (this.resourceBundleUsing == true) {
			if (message == null)
				message = getMessageFromAdditionalResourceBundle(msgKey, locale);

			if (message == null)
				message = getMessageFromDefaultResourceBundle(msgKey, locale);
		}

		return checkNullEscape(msgKey, locale, message, nullEscape);
	}

	/**
	 * null처리를 한다.
	 *
	 * @param msgKey String
	 * @param locale Locale
	 * @param message IMessage
	 * @param nullEscape String, getMessage()의 nullEscape가 있다면 이 값을 사용한다. 없다면 프로퍼티의 nullEscape 값을 사용한다.
	 * @return IMessage
	 */
	protected IMessage checkNullEscape(String msgKey, Locale locale, IMessage message, String nullEscape) {
		if (message == null) {
			// A null per-call option falls back to the configured one. The per-call value is not
			// checked like the setter's, so an unknown string matches no branch and the null
			// message is returned.
			if (nullEscape == null)
				nullEscape = this.nullEscape;
			if (nullEscape.equals(nullEscapeString[2])) {
				return getNullMessage(msgKey, locale);
			} else if (nullEscape.equals(nullEscapeString[1])) {
				return null;
			} else if (nullEscape.equals(nullEscapeString[0])) {
				throw new RuntimeException("Message cannot be found. msgKey=" + msgKey + ", locale=" + locale + ".");
			} else if (nullEscape.equals(nullEscapeString[3])) {
				return getNullInfoMessage(msgKey, locale);
			}
		}

		return message;
	}

	/**
	 * 메시지를 찾을 수 없을 경우 null 메시지를 생성해 리턴한다.
	 *
	 * @param msgKey String
	 * @param locale Locale
	 * @return IMessage
	 */
	protected IMessage getNullMessage(String msgKey, Locale locale) {
		IMessage message = new Message();
		message.setId(msgKey);
		// Falls back to "ko_KR" only when called directly with a null locale, since getMessage()
		// never passes null.
		String localeString = locale == null ? "ko_KR" : locale.toString();
		message.setLocaleXd(localeString);
		message.setName(this.nullEscapeInfoMessage + "[" + msgKey + " : " + localeString + "]");
		return message;
	}

	/**
	 * 메시지를 찾을 수 없을 경우 메시지 이름(IMessage.name)만 null로 설정하는 null 메시지를 생성해 리턴한다.
	 *
	 * @param msgKey String
	 * @param locale Locale
	 * @return IMessage
	 */
	protected IMessage getNullInfoMessage(String msgKey, Locale locale) {
		IMessage message = new Message();
		message.setId(msgKey);
		String localeString = locale == null ? "ko_KR" : locale.toString();
		message.setLocaleXd(localeString);
		// Id and locale are still filled so callers can tell which lookup failed while checking
		// getName() for null.
		message.setName(null);
		return message;
	}

	/**
	 * DB로부터 모든 메시지를 읽어 메시지캐시에 적재한다.
	 */
	protected void readMessages() {
		readMessages(false);
	}

	/**
	 * DB로부터 모든 메시지를 읽어 메시지캐시에 적재한다.
	 * doNotNotifyCacheReplicators : 캐시이벤트 전달 여부
	 *
	 * @param doNotNotifyCacheReplicators boolean
	 */
	protected void readMessages(boolean doNotNotifyCacheReplicators) {
		ICache cache = getCache();
		// Rows are grouped by ID and then by locale; if two rows share both, the later row
		// replaces the earlier one.
		List list = sqlManager.queryForList("core.message.getMessages");

		// In this branch each map is put into the cache empty and filled afterwards. This relies
		// on cache.get returning the same instance that was stored.
		if (doNotNotifyCacheReplicators) {
			for (Iterator it = list.iterator(); it.hasNext();) {
				Map each = (Map) it.next();
				IMessage message = fromMapToMessage(each);
				String msgKey = message.getId();

				Map<Locale, IMessage> localedMessage = (Map<Locale, IMessage>) cache.get(msgKey);
				if (localedMessage == null) {
					localedMessage = new HashMap<Locale, IMessage>();
					cache.put(msgKey, localedMessage, doNotNotifyCacheReplicators);
				}

				localedMessage.put(message.getLocale(), message);
			}

		} else {
			// All rows are grouped here first and each key is put once with all its locales. The
			// cache therefore receives one complete map per key instead of a sequence of partial
			// ones.
			Map<String, Map<Locale, IMessage>> reserveMap = new HashMap<String, Map<Locale, IMessage>>();
			for (Iterator it = list.iterator(); it.hasNext();) {
				Map each = (Map) it.next();
				IMessage message = fromMapToMessage(each);
				String msgKey = message.getId();

				Map<Locale, IMessage> localedMessage = reserveMap.get(msgKey);
				if (localedMessage == null) {
					localedMessage = new HashMap<Locale, IMessage>();
					reserveMap.put(msgKey, localedMessage);
				}

				localedMessage.put(message.getLocale(), message);
			}

			for (Map.Entry<String, Map<Locale, IMessage>> entry : reserveMap.entrySet()) {
				cache.put(entry.getKey(), entry.getValue(), doNotNotifyCacheReplicators);
			}

		}
	}

	/**
	 * 주어진 메시지키에 해당하는 모든 언어별 메시지를 읽어 리턴한다.
	 *
	 * @param msgKey String
	 * @return Map<Locale, IMessage>
	 */
	@SuppressWarnings("unchecked")
	protected Map<Locale, IMessage> getLocaledMessage(String msgKey) {
		ICache cache = getCache();
		Map<Locale, IMessage> localedMessage = (Map<Locale, IMessage>) cache.get(msgKey);
		if (localedMessage == null) {
			localedMessage = getLocaledMessageFromDb(msgKey);
			// An empty result is not cached, so an unknown key queries the DB again on every
			// lookup.
			if (localedMessage != null && localedMessage.size() > 0)
				cache.put(msgKey, localedMessage);
		}
		// Never null on a cache miss, because getLocaledMessageFromDb always returns a map,
		// possibly empty.
		return localedMessage;
	}

	/**
	 * DB로부터 주어진 메시지키에 해당하는 모든 언어별 메시지를 읽어 리턴한다.
	 *
	 * @param msgKey String
	 * @return Map<Locale, IMessage>
	 */
	protected Map<Locale, IMessage> getLocaledMessageFromDb(String msgKey) {
		Map<Locale, IMessage> messageBundle = new HashMap<Locale, IMessage>();

		List tmpBundle = sqlManager.queryForList("core.message.getMessageBundle", msgKey);
		for (Iterator it = tmpBundle.iterator(); it.hasNext();) {
			Map each = (Map) it.next();
			IMessage message = fromMapToMessage(each);

			messageBundle.put(message.getLocale(), message);
		}

		return messageBundle;
	}

	/**
	 * Map으로부터 메시지 객체를 생성해 리턴한다.
	 *
	 * @param map Map
	 * @return IMessage
	 */
	protected IMessage fromMapToMessage(Map map) {
		IMessage message = new Message();
		message.setId((String) map.get("ID"));
		message.setLocaleXd((String) map.get("LOCALE_XD"));
		message.setName((String) map.get("NAME"));
		message.setReason((String) map.get("REASON"));
		message.setRemark((String) map.get("REMARK"));
		message.setMessageTypeXd((String)map.get("TYPE_XD"));

		return message;
	}

	/**
	 * 메시지캐시를 리턴한다.
	 *
	 * @return ICache
	 */
	protected ICache getCache() {
		ICache cache = this.cacheManager.getCache(this.cacheName);
		// The cache is created on first access if the cache manager does not have it yet.
		if (cache == null) {
			this.cacheManager.addCache(this.cacheName);
			cache = this.cacheManager.getCache(this.cacheName);
		}
		return cache;
	}


	/**
	 * preload 설정에 따라 메시지를 적재하고, 메시지변경을 감지하기 위해 캐시에 옵저버를 등록한다.
	 *
	 * {@inheritDoc}
	 */
	@Override
	public void init() {
		if (this.preload)
			readMessages(false);
		this.cacheManager.addObserver(this.cacheName, this);
		// The bundle maps exist only when resourceBundleUsing is true. getMessage() reads them
		// under the same flag, so turning the flag on after init would reach a null map.
		if (this.resourceBundleUsing == true) {
			this.additionalResourceBundleMap = new ConcurrentHashMap<Locale, List<ResourceBundle>>();
			this.defaultResourceBundleMap = new ConcurrentHashMap<Locale, ResourceBundle>();
		}
		super.init();
	}

	/**
	 * 메시지를 새로 최신의 값으로 변환한다.
	 *
	 * {@inheritDoc}
	 */
	public void refresh() {
		ICache cache = getCache();
		// Without preload the cache stays empty after this, and each key is reloaded from the DB
		// on its next lookup.
		cache.removeAll();
		if (this.preload)
			readMessages(true);
	}

	/**
	 * 주어진 key에 해당하는 메시지를 DB로부터 다시 읽어 캐시에 적재한다. 메시지가 없으면 캐시에서 삭제한다.
	 *
	 * @param msgKey String
	 */
	public void refresh(String msgKey) {
		ICache cache = getCache();

		Map<Locale, IMessage> localedMessage = getLocaledMessageFromDb(msgKey);
		// An empty DB result removes the key, so the next lookup goes back to the DB instead of
		// serving a stale entry.
		if (localedMessage == null || localedMessage.size() < 1)
			cache.remove(msgKey);
		else
			cache.put(msgKey, localedMessage);
	}

	/**
	 * 메시지를 메시지파일로부터 찾아 IMessage를 생성해 리턴한다.
	 *
	 * @param msgKey String
	 * @param locale Locale
	 * @return IMessage
	 */
	protected IMessage getMessageFromAdditionalResourceBundle(String msgKey, Locale locale) {
		IMessage message = null;
		List<ResourceBundle> bundles = this.additionalResourceBundleMap.get(locale);

		// Bundles are resolved once per locale and remembered, even when the list is empty, so
		// missing files are not looked up again for that locale.
		if (bundles == null) {
			if (this.additionalResourceBasenameList == null) {
				bundles = new ArrayList<ResourceBundle>(0);
			} else {
				bundles = new ArrayList<ResourceBundle>(this.additionalResourceBasenameList.size());
				// List order sets priority: the first file that has the key wins.
				for (String file : this.additionalResourceBasenameList) {
					try {
						bundles.add(ResourceBundle.getBundle(file, locale));
					} catch (MissingResourceException mre) {
						// A basename with no file for this locale is skipped instead of failing
						// the lookup.
						continue;
					}
				}
			}
			this.additionalResourceBundleMap.put(locale, bundles);
		}

		if (bundles != null) {
			for (Iterator bundleIterator = bundles.iterator(); bundleIterator.hasNext();) {
				ResourceBundle bundle = (ResourceBundle) bundleIterator.next();
				if ((message = getMessageFromBundle(msgKey, bundle)) != null)
					break;
			}
		}

		return message;
	}

	/**
	 * 기본 메시지파일(DEFAULT_RESOURCE_BASENAME)로부터 메시지를 찾아 메시지객체를 생성해 리턴한다.
	 *
	 * @param msgKey String
	 * @param locale Locale
	 * @return IMessage
	 */
	protected IMessage getMessageFromDefaultResourceBundle(String msgKey, Locale locale) {
		ResourceBundle bundle = this.defaultResourceBundleMap.get(locale);
		if (bundle == null) {
			// ResourceBundle.getBundle throws MissingResourceException rather than returning null
			// when no file is found, and that exception is not caught here.
			bundle = ResourceBundle.getBundle(DEFAULT_RESOURCE_BASENAME, locale);
			this.defaultResourceBundleMap.put(locale, bundle);
		}

		if (bundle != null)
			return getMessageFromBundle(msgKey, bundle);
		return null;
	}

	/**
	 * 주어진 ResourceBundle로부터 메시지를 찾아 메시지객체(IMessage)를 생성해 리턴한다.
	 *
	 * @param msgKey String
	 * @param bundle ResourceBundle
	 * @return IMessage
	 */
	protected IMessage getMessageFromBundle(String msgKey, ResourceBundle bundle) {
		try {
			// Keys take the form "<msgKey>.NAME", for example "AAAAA.NAME". Only NAME is required;
			// if it is missing, null is returned.
			String name = bundle.getString(msgKey + ".NAME");
			String typeXd = null, reason = null, remark = null;

			try {
				typeXd = bundle.getString(msgKey + ".TYPE_XD");
			} catch (MissingResourceException mre) {
			}
			try {
				reason = bundle.getString(msgKey + ".REASON");
			} catch (MissingResourceException mre) {
			}
			try {
				remark = bundle.getString(msgKey + ".REMARK");
			} catch (MissingResourceException mre) {
			}

			Message message = new Message();
			message.setId(msgKey);
			// The locale comes from the bundle actually found, which may be less specific than the
			// one requested.
			message.setLocaleXd(bundle.getLocale().toString());
			message.setName(name);
			message.setMessageTypeXd(typeXd);
			message.setReason(reason);
			message.setRemark(remark);

			return message;
		} catch (MissingResourceException mre) {
		}
		return null;
	}

	/**
	 * 메시지들이 변경을 감지한다. 변경을 감지하면 전체 메시지를 갱신한다.
	 *
	 * {@inheritDoc}
	 */
	public void update(Observable o, Object value) {
		// A null value, or the name of this service's cache, triggers a full refresh; events for
		// other caches are ignored. A non-String value fails on this cast.
		String removedCacheName = (String) value;
		if (removedCacheName == null || removedCacheName.equals(this.cacheName))
			refresh();
	}

}
