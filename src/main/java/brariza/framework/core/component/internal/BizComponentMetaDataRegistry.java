/*
 * Keeps two caches filled from component metadata files under the configured component root:
 * "componentMeta" keyed by component id and "methodMeta" keyed by transaction id. loadAllMetaData
 * scans the directory, and loadMetaData parses each file and caches its methods, rejecting
 * transaction ids already held by a different method. componentFilepathMap remembers which file
 * produced which component. The registry then registers itself with the timed resource watcher, so
 * resourceUpdated can reload files, drop stale methods or remove components as files are added,
 * changed or deleted. Each such change is passed to the IO layout registry when one is set, and to
 * the event listeners.
 */
package brariza.framework.core.component.internal;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.cache.ITimedResource;
import brariza.framework.core.cache.ITimedResourceWatcher;
import brariza.framework.core.cache.internal.DirectoryTimedResource;
import brariza.framework.core.cache.internal.DummyTimedResourceWatcher;
import brariza.framework.core.cache.internal.XsqlTimedResource;
import brariza.framework.core.component.IBizComponentEventListener;
import brariza.framework.core.component.IBizComponentMetaDataRegistry;
import brariza.framework.core.component.IBizIoLayoutMetaDataRegistry;
import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.component.IComponentMetaDataLoader;
import brariza.framework.core.component.IIoLayoutMetaData;
import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.exception.WrongConfigurationException;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.parameter.IConfigurationManager;
import brariza.framework.core.prototype.AbsFwkService;

import org.apache.commons.logging.Log;

/**
 * 업무 컴포넌트 및 메소드 메타데이터 중앙화 레지스트리.
 *
 */
public class BizComponentMetaDataRegistry extends AbsFwkService implements IBizComponentMetaDataRegistry {
	private static final String COMPONENT_EXT = ".component";
	/**
	 * Maps a component file url to the component id it produced. It is created in init and read on
	 * update and removal, because a deleted file can no longer be parsed to learn its id.
	 */
	private Map componentFilepathMap = null;
	private Log log = LogManager.getFwkLog();
	private static final String COMPONENTID = "BizComponentMetaDataRegistry";

	protected IConfigurationManager configurationManager = null;
	protected ICacheManager cacheManager = null;
	protected IComponentMetaDataLoader loader = null;
	protected ITimedResourceWatcher timedResourceWatcher = null;
	protected IBizIoLayoutMetaDataRegistry bizIoLayoutMetaDataRegistry = null;
	/**
	 * Filename pattern as configured. _componentFqIdPattern is its compiled form with ".component"
	 * appended. The compiled form stays null when no non-empty pattern was set, and then every
	 * component file is accepted.
	 */
	protected String componentFqIdPattern = null;
	protected Pattern _componentFqIdPattern = null;
	/**
	 * One XsqlObserver per component id, created lazily by getXsqlObserver and reused on every
	 * reload.
	 */
	protected Map xsqlObserverCache = null;

	/**
	 * One XsqlTimedResource per component id, created lazily and reused in the same way as the
	 * observers.
	 */
	protected Map xsqlTimedResourceCache = null;

	/**
	 * 컴포넌트 변경 이벤트 리스너 목록
	 */
	protected List<IBizComponentEventListener> componentEventListeners = new CopyOnWriteArrayList<IBizComponentEventListener>();

	public BizComponentMetaDataRegistry() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init() {
		// The map must exist before loadAllMetaData runs, because loadMetaData records every
		// successfully loaded url in it.
		this.componentFilepathMap = new HashMap();
		loadAllMetaData();
		super.init();
	}

	/**
	 * 업무 컴포넌트들의 메타데이터를 로딩한다.
	 */
	protected void loadAllMetaData() {

		if ((this.componentFqIdPattern != null) && log.isInfoEnabled()) {
			log.info("BizComponentMetaDataRegistry: componentFqIdPattern=" + this.componentFqIdPattern);
		}

		// Accepts file names ending in ".component". When a pattern is set, the whole name must
		// also match it: pattern "acct.*" compiles to "acct.*.component", which accepts
		// "acctMain.component" and rejects "billing.component".
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {

				if (name.endsWith(COMPONENT_EXT)) {
					if (_componentFqIdPattern == null) {
						return true;
					} else {
						if (_componentFqIdPattern.matcher(name).matches()) {
							return true;
						}
					}
				}
				return false;
			}
		};

		// A missing ear.rootPath directory stops loading with a RuntimeException before any file
		// is read.
		File earRoot = new File(this.configurationManager.getConfig("ear.rootPath"));

		if (!earRoot.exists()) {
			throw new RuntimeException("[ear.rootPath=" + this.configurationManager.getConfig("ear.rootPath")
					+ "] does not exist!");
		}

		DirectoryTimedResource dirResource = new DirectoryTimedResource(this.getComponentMetaRootPath(), filter);

		Iterator resources = dirResource.getResources();
		while (resources.hasNext()) {
			ITimedResource resource = (ITimedResource) resources.next();
			// A null id means the file failed with a configuration error. It then gets no xsql
			// watch and no IO layout update, and the scan moves on to the next file.
			String componentId = this.loadMetaData(resource.getUrl());

			if (componentId != null) {
				// With a DummyTimedResourceWatcher, both arguments passed to register are null.
				timedResourceWatcher.register(getXsqlObserver(componentId), getXsqlTimedResource(componentId));
				// IO layout 정보 업데이트
				if (bizIoLayoutMetaDataRegistry != null) {
					bizIoLayoutMetaDataRegistry.addedComponent(getComponentMetaData(componentId));
				}
			}
		}
		// Registered last, so that this registry's resourceUpdated receives later changes to the
		// component directory.
		this.timedResourceWatcher.register(this, dirResource);
	}

	/**
	 * url 에 해당하는 컴포넌트메타파일을 로딩하고 레지스트리에 등록한다.
	 * <p/>
	 *
	 * @param url 메타데이터가 저장된 컴포넌트메타파일의 경로
	 * @return 로딩된 컴포넌트 id 또는 실패시 null
	 */
	protected String loadMetaData(String url) {
		try {
			// Only WrongConfigurationException is caught here. Any other exception from the loader
			// or the caches propagates to the caller.
			IComponentMetaData componentMeta = this.loader.loadMetaData(url);

			ICache componenetMetaCache = this.cacheManager.getCache("componentMeta");
			ICache methodMetaCache = this.cacheManager.getCache("methodMeta");

			// The component is cached before its methods are checked. It therefore replaces an
			// earlier entry with the same id even if some of its methods are then marked as
			// failed.
			componenetMetaCache.put(componentMeta.getFqId(), componentMeta);

			Iterator methods = componentMeta.getMethodMetaDataMap().values().iterator();
			while (methods.hasNext()) {
				IMethodMetaData methodMeta = (IMethodMetaData) methods.next();

				// 트랜젝션ID 중복 여부 체크하여 중복되었을 경우 예외 메시지 처리 및 방어 로직 생성
				IMethodMetaData before = (IMethodMetaData) methodMetaCache.get(methodMeta.getTransactionId());
				// An existing holder of the transaction id counts as a duplicate if it belongs to
				// another component, another business unit or another method id. The same
				// component, unit and method id is a reload and simply overwrites the entry.
				if (before != null) {
					boolean isDuplicated = false;

					if (!before.getComponentMetaData().getFqId().equals(methodMeta.getComponentMetaData().getFqId())) {
						isDuplicated = true;
					} else if (!before.getBizUnitId().equals(methodMeta.getBizUnitId())) {
						isDuplicated = true;
					} else if (!before.getId().equals(methodMeta.getId())) {
						isDuplicated = true;
					}

					if (isDuplicated) {
						// 같은 컴포넌트에서 기존 메소드가 더 이상 존재하지 않으면 중복으로 처리하지 않는다.
						if (before.getComponentMetaData().getFqId().equals(methodMeta.getComponentMetaData().getFqId())) {
							if (isExistMethod(componentMeta.getMethodMetaDataMap(), before) == false) {
								isDuplicated = false;
							}
						}
					}

					if (isDuplicated) {
						String errorMessage = "Duplicated Transaction Id. <" + methodMeta.getTransactionId() + "> @ "
								+ methodMeta.getComponentMetaData().getFqId() + "." + methodMeta.getBizUnitId() + "."
								+ methodMeta.getId() + "() and " + before.getComponentMetaData().getFqId() + "."
								+ before.getBizUnitId() + "." + before.getId() + "()";

						MetaDataLoadingException e = new MetaDataLoadingException(errorMessage);

						FailedMethodMetaData failed = new FailedMethodMetaData(methodMeta);
						failed.setCause(e);

						// The rejected method is replaced in the component's own method map by a
						// FailedMethodMetaData carrying the cause. The method cache keeps the
						// earlier owner of the transaction id.
						componentMeta.getMethodMetaDataMap().put(methodMeta.getTransactionId(), failed);
						if (log.isErrorEnabled()) {
							log.error("BizComponentMetaDataRegistry : methodMetaData registered fail. \n" + errorMessage);
						}
						continue;
					}
				}

				if (log.isTraceEnabled()) {
					log.trace("BizComponentMetaDataRegistry: loaded methodMetaData " + methodMeta.getId() + " (txId="
							+ methodMeta.getTransactionId() + ", compFqId=" + componentMeta.getFqId() + ", bizUnitId="
							+ methodMeta.getBizUnitId() + ")");
				}

				methodMetaCache.put(methodMeta.getTransactionId(), methodMeta);

			}

			// Recorded only after a successful load, so a failed file leaves any earlier url
			// mapping in place.
			componentFilepathMap.put(url, componentMeta.getFqId());
			// 로깅.
			if (log.isInfoEnabled()) {
				log.info("BizComponentMetaDataRegistry: registered ("
						+ componentMeta.getMethodMetaDataMap().size() + ") " + componentMeta.getFqId()
						+ " with " + url);
			}

			return componentMeta.getFqId();
		} catch (WrongConfigurationException e) {
			e.printStackTrace();
			log.error("BizComponentMetaDataRegistry: fail with " + url, e);
		}

		return null;
	}

	/**
	 * 기존에 등록된 메소드가 새로 로딩된 메소드 목록에 존재하는지 체크한다.
	 * @param methodMetaDataMap 새로 로딩된 컴포넌트의 메소드 Map
	 * @param before 기존에 등록된 메소드 정보
	 * @return 업무단위 ID와 메소드 ID가 같은 메소드가 있으면 true
	 */
	private boolean isExistMethod(Map<String, IMethodMetaData> methodMetaDataMap, IMethodMetaData before) {
		// Matches on business unit id and method id only. The transaction id is ignored because it
		// is the value under dispute.
		Iterator methods = methodMetaDataMap.values().iterator();
		while (methods.hasNext()) {
			IMethodMetaData methodMeta = (IMethodMetaData) methods.next();
			// ID가 같은 것이 존재
			if (methodMeta.getBizUnitId().equals(before.getBizUnitId()) && methodMeta.getId().equals(before.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 다시 로딩된 컴포넌트에 더 이상 없는 이전 메소드를 캐시에서 삭제한다.
	 * @param oldMeta 다시 로딩하기 전의 컴포넌트 메타데이터
	 * @param componentId 다시 로딩된 컴포넌트 ID
	 */
	private void removeStaleMethodMetaData(IComponentMetaData oldMeta, String componentId) {
		// Reads the newly loaded metadata, so it must run after loadMetaData. oldMeta must be
		// captured before that call replaces the cache entry.
		IComponentMetaData newMeta = getComponentMetaData(componentId);
		if (oldMeta == null || newMeta == null) {
			return;
		}
		ICache methodMetaCache = this.cacheManager.getCache("methodMeta");
		Iterator methods = oldMeta.getMethodMetaDataMap().values().iterator();
		while (methods.hasNext()) {
			IMethodMetaData methodMeta = (IMethodMetaData) methods.next();
			// Transaction ids that are still keys in the new method map are kept.
			if (methodMeta == null || newMeta.getMethodMetaDataMap().containsKey(methodMeta.getTransactionId())) {
				continue;
			}
			IMethodMetaData cached = (IMethodMetaData) methodMetaCache.get(methodMeta.getTransactionId());
			// Only entries owned by this component are removed, so a transaction id now held by
			// another component's method survives.
			if (cached != null && componentId.equals(cached.getComponentMetaData().getFqId())) {
				methodMetaCache.remove(methodMeta.getTransactionId());
			}
		}
	}

	/**
	 * 컴포넌트 메소드에 대한 메타 데이터를 캐시에서 삭제한다.
	 * <p/>
	 *
	 * @param componentId 삭제할 컴포넌트 메타데이터의 id.
	 */
	protected void removeMetaData(String componentId) {
		// Removes the component entry first, then removes each of its methods from the method
		// cache, but only where the cached method belongs to this component.
		ICache componenetMetaCache = this.cacheManager.getCache("componentMeta");

		IComponentMetaData metaData = (IComponentMetaData) componenetMetaCache.get(componentId);

		// 컴포넌트 메타 데이터를 캐시에서 삭제
		componenetMetaCache.remove(componentId);

		if (metaData != null) {
			// METHOD 메타 데이터를 캐시에서 삭제
			ICache methodMetaCache = this.cacheManager.getCache("methodMeta");

			Iterator methods = metaData.getMethodMetaDataMap().values().iterator();
			while (methods.hasNext()) {
				IMethodMetaData methodMeta = (IMethodMetaData) methods.next();

				if (methodMeta != null) {
					IMethodMetaData cached = (IMethodMetaData) methodMetaCache.get(methodMeta.getTransactionId());
					if (cached != null && componentId.equals(cached.getComponentMetaData().getFqId())) {
						methodMetaCache.remove(methodMeta.getTransactionId());
					}
				}

				if (log.isTraceEnabled()) {
					log.trace("txId : remove methodMetaData " + methodMeta + " (txId=" + methodMeta.getTransactionId()
							+ ")");
				}
			}
			componenetMetaCache.remove(componentId);

		} else {
			log.trace("Component MetaData is Null >> " + componentId);
		}
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 */
	public IComponentMetaData getComponentMetaData(String componentId) {
		// Plain lookup in the shared component cache. No loading happens here.
		ICache componenetMetaCache = this.cacheManager.getCache("componentMeta");

		return (IComponentMetaData) componenetMetaCache.get(componentId);
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 */
	public IMethodMetaData getMethodMetaData(String txId) {
		// Lookup by transaction id, used by CryptFieldProcessor with the current transaction's id.
		ICache methodMetaCache = this.cacheManager.getCache("methodMeta");

		return (IMethodMetaData) methodMetaCache.get(txId);
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 */
	public void resourceUpdated(ITimedResource directory) {

		// Each file resource carries a status set by the watcher. Added and updated resources are
		// reset to RESOURCE_NOT_UPDATED once handled, even when loading failed.
		Iterator resources = directory.getResources();
		while (resources.hasNext()) {
			ITimedResource fileResource = (ITimedResource) resources.next();
			// 상태값 4 : 추가, 1 : 수정, 2 : 삭제, 0 : 처리완료
			if (fileResource.getStatus() == ITimedResource.RESOURCE_ADDED) {
				String componentId = this.loadMetaData(fileResource.getUrl());
				if (log.isInfoEnabled()) {
					log.info("Added Component Id >> " + componentId);
				}
				fileResource.setStatus(ITimedResource.RESOURCE_NOT_UPDATED);

				if (componentId != null) {
					timedResourceWatcher.register(getXsqlObserver(componentId), getXsqlTimedResource(componentId));
					// IO layout 정보 업데이트
					if (bizIoLayoutMetaDataRegistry != null) {
						bizIoLayoutMetaDataRegistry.addedComponent(getComponentMetaData(componentId));
					}
					fireComponentEvent(IBizComponentEventListener.EVENT.ADDED, componentId);
				}
			} else if (fileResource.getStatus() == ITimedResource.RESOURCE_UPDATED) {
				// The old id and metadata are read before reloading, because loadMetaData
				// overwrites the cache entry that removeStaleMethodMetaData compares against.
				String oldId = (String) this.componentFilepathMap.get(fileResource.getUrl());
				IComponentMetaData oldMeta = (oldId != null) ? getComponentMetaData(oldId) : null;
				String componentId = this.loadMetaData(fileResource.getUrl());
				if (log.isInfoEnabled()) {
					log.info("Updated Component Id >> " + componentId);
				}
				fileResource.setStatus(ITimedResource.RESOURCE_NOT_UPDATED);
				// A failed reload leaves the previous metadata cached and fires no event.
				if (componentId != null) {
					removeStaleMethodMetaData(oldMeta, componentId);
					timedResourceWatcher.register(getXsqlObserver(componentId), getXsqlTimedResource(componentId));
					if (bizIoLayoutMetaDataRegistry != null) {
						// IO layout 정보 업데이트
						bizIoLayoutMetaDataRegistry.modifiedComponent(getComponentMetaData(componentId));
					}
					fireComponentEvent(IBizComponentEventListener.EVENT.UPDATED, componentId);
				}
			} else if (fileResource.getStatus() == ITimedResource.RESOURCE_REMOVED) {
				// The id comes from componentFilepathMap because the deleted file cannot be
				// reloaded. An unknown URL gives null and is skipped.
				String componentId = (String) this.componentFilepathMap.remove(fileResource.getUrl());
				if (componentId != null) {
					// The caches are cleared before the IO layout registry and the listeners are
					// told, so listeners already see the component as gone.
					this.removeMetaData(componentId);
					if (log.isInfoEnabled()) {
						log.info("Removed Component Id >> " + componentId);
					}
					if (bizIoLayoutMetaDataRegistry != null) {
						// IO layout 정보 업데이트
						bizIoLayoutMetaDataRegistry.removedComponent(componentId);
					}
					fireComponentEvent(IBizComponentEventListener.EVENT.REMOVED, componentId);
				}
			}
		}
		// Called once, after every resource in the directory has been examined.
		directory.cleanUp();

	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 */
	public void refresh() {
		// Re-runs the full directory scan, which also registers this registry with the watcher
		// again. Files found are reloaded, but no component events are fired.
		this.loadAllMetaData();
	}

	public void setLoader(IComponentMetaDataLoader loader) {
		this.loader = loader;
	}

	public void setConfigurationManager(IConfigurationManager configurationManager) {
		this.configurationManager = configurationManager;
	}

	public void setTimedResourceWatcher(ITimedResourceWatcher timedResourceWatcher) {
		this.timedResourceWatcher = timedResourceWatcher;
	}

	public void setBizIoLayoutMetaDataRegistry(IBizIoLayoutMetaDataRegistry bizIoLayoutMetaDataRegistry) {
		this.bizIoLayoutMetaDataRegistry = bizIoLayoutMetaDataRegistry;
	}

	public void setComponentFqIdPattern(String componentFqIdPattern) {
		this.componentFqIdPattern = componentFqIdPattern;
		// A null or empty pattern leaves any previously compiled pattern unchanged.
		if ((componentFqIdPattern != null) && (componentFqIdPattern.length() > 0)) {
			this._componentFqIdPattern = Pattern.compile(componentFqIdPattern + BizComponentMetaDataRegistry.COMPONENT_EXT);
		}
	}

	/**
	 * {@inheritDoc} . 컴포넌트 메타 루트 디렉토리 하위에서 key 에 해당하는 파일을 찾아 다시 로딩한다.
	 */
	public void refresh(String key) {
		File envDir = new File(getComponentMetaRootPath());

		// Example: key "Main" with root "/app/env/component" loads
		// "/app/env/component/Main.component". The filename filter is bypassed, and neither the IO
		// layout registry nor the listeners are notified.
		String resourcePath = envDir.getAbsolutePath() + File.separator + key + COMPONENT_EXT;
		String componentId = this.loadMetaData(resourcePath);

		if (componentId != null) {
			timedResourceWatcher.register(getXsqlObserver(componentId), getXsqlTimedResource(componentId));
		}
	}

	public void setCacheManager(ICacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	/**
	 * Builds a new list from the cache keys at call time, so later cache changes do not alter it.
	 */
	public List getAllComponentMetaData() {
		ICache componenetMetaCache = this.cacheManager.getCache("componentMeta");
		List metaList = new ArrayList();
		Iterator iterator = componenetMetaCache.keys().iterator();
		while (iterator.hasNext()) {
			metaList.add((IComponentMetaData) componenetMetaCache.get(iterator.next()));
		}
		return metaList;
	}

	private String getComponentMetaRootPath() {
		String componentMetaPath = this.configurationManager.getConfig("componentmeta.path");
		// Example: ear.rootPath "/app" with no componentmeta.path gives "/app/env/component".
		if (componentMetaPath == null || componentMetaPath.length() < 1) {
			componentMetaPath = "env/component";
		}
		String path = this.configurationManager.getConfig("ear.rootPath") + "/" + componentMetaPath;
		return path;
	}

	/**
	 * TimedResourceWatcher 에 등록하기 위한 XsqlObserever 를 반환한다.
	 * <p>
	 * @param componentId 컴포넌트 ID
	 * @return {@link XsqlObserver}
	 */
	protected XsqlObserver getXsqlObserver(String componentId) {
		// With a dummy watcher nothing is watched, so register receives null for both the observer
		// and the resource.
		if (timedResourceWatcher instanceof DummyTimedResourceWatcher) {
			// DummyTimedResourceWatcher 사용 중이면 등록할 대상이 없다
			return null;
		}
		if (xsqlObserverCache == null) {
			xsqlObserverCache = new HashMap();
		}
		// The same observer instance is handed to the watcher on every reload of this component.
		if (!xsqlObserverCache.containsKey(componentId)) { // 한번 생성된 것은 재사용
			xsqlObserverCache.put(componentId, new XsqlObserver(componentId));
		}
		return (XsqlObserver) xsqlObserverCache.get(componentId);
	}

	/**
	 * TimedResourceWatcher 에 등록하기 위한 XsqlTimedResource 객체를 반환한다.
	 * @param componentId 컴포넌트 ID
	 * @return {@link XsqlTimedResource}
	 */
	protected XsqlTimedResource getXsqlTimedResource(String componentId) {
		if (timedResourceWatcher instanceof DummyTimedResourceWatcher) {
			// DummyTimedResourceWatcher 사용 중이면 등록할 대상이 없다
			return null;
		}
		if (xsqlTimedResourceCache == null) {
			xsqlTimedResourceCache = new HashMap();
		}
		// One resource per component id, reused across reloads.
		if (!xsqlTimedResourceCache.containsKey(componentId)) {
			xsqlTimedResourceCache.put(componentId, new XsqlTimedResource(componentId));
		}
		return (XsqlTimedResource) xsqlTimedResourceCache.get(componentId);
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * 입출력 레이아웃 레지스트리가 없으면 null 을 반환한다.
	 */
	public IIoLayoutMetaData getIoLayoutMetaData(String componentFqId, String ioLayoutId) {
		// Without an IO layout registry, every layout lookup yields null.
		if (bizIoLayoutMetaDataRegistry == null) {
			return null;
		}
		return bizIoLayoutMetaDataRegistry.getIoLayoutMetaData(componentFqId, ioLayoutId);
	}

	public void addComponentEventListener(IBizComponentEventListener l) {
		// The copy-on-write list lets listeners be added or removed while an event is being
		// dispatched without disturbing that loop.
		componentEventListeners.add(l);
	}

	public void removeComponentEventListener(IBizComponentEventListener l) {
		componentEventListeners.remove(l);
	}

	/**
	 * 등록된 리스너에 컴포넌트 변경을 알린다. 한 리스너의 실패는 로그만 남긴다.
	 */
	protected void fireComponentEvent(IBizComponentEventListener.EVENT event, String componentId) {
		for (IBizComponentEventListener l : componentEventListeners) {
			try {
				// Each listener is isolated: a RuntimeException is logged and the next listener
				// still runs. Errors are not caught.
				l.modifiedComponent(event, componentId);
			} catch (RuntimeException e) {
				log.error("BizComponentMetaDataRegistry: listener failed on " + event + " " + componentId, e);
			}
		}
	}
}
