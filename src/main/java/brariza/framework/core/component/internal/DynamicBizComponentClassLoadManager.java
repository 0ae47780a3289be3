/*
 * Loads each business component class from its own "classes" directory through a separate
 * LocalFileClassLoader, creates an instance, and pools loader, class and instance together under
 * the component FqId. init loads every component the metadata registry lists and then registers
 * this object as a component event listener. After that, getComponentObject and getComponentClass
 * resolve through getPoolingEntry, which loads on demand. In hot-deploy mode it also reloads an
 * entry when the registry holds a newer loaded time, and drops the entry when the metadata is
 * gone. With hot and smart deploy both on, replaced instances are parked and destroyed later by a
 * background thread, and per-thread snapshots let a thread keep using the instances it started
 * with.
 */
package brariza.framework.core.component.internal;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import brariza.framework.core.biz.IBizUnitMethodInterceptor;
import brariza.framework.core.biz.dynamic.AbsDynamicBizComp;
import brariza.framework.core.component.IBizClassLoadManager;
import brariza.framework.core.component.IBizComponentEventListener;
import brariza.framework.core.component.IBizComponentMetaDataRegistry;
import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.LocalFileClassLoader;

import org.apache.commons.logging.Log;

public class DynamicBizComponentClassLoadManager extends AbsFwkService implements IBizClassLoadManager, IBizComponentEventListener {
	private IBizComponentMetaDataRegistry cmdRegistry;
	/**
	 * When true, every pooled lookup re-reads the registry to detect redeployed or removed
	 * components.
	 */
	private boolean hotDeploy;
	/**
	 * Only has an effect together with hotDeploy: snapshots, delayed destroy and the destroyer
	 * thread all check both flags.
	 */
	private boolean smartDeploy;
	/**
	 * When true, components are created without init, and getComponentObject initializes them on
	 * first fetch.
	 */
	private boolean lazyLoading;
	private boolean classMemberVariableNotContain;
	/**
	 * Minutes a replaced or removed component stays parked before the destroyer calls destroy on
	 * it; runDestroyWaitComponent reads it on every pass.
	 */
	private int destroyWaitTimeMins = 3; // Implemented At Smart Deployment Mode 

	/**
	 * Handed to each component when it is created, so a change after init only reaches components
	 * loaded later.
	 */
	private IBizUnitMethodInterceptor[] bizUnitMethodInterceptors;

	/**
	 * One monitor per FqId, created by getLockForLoad, so loads of different components run in
	 * parallel while loads of the same component are serialized.
	 */
	private Map<String, Object> _loadBizComponentLock = new ConcurrentHashMap<>();
	/**
	 * A synchronized map. Compound writes and bulk copies also synchronize on the map itself.
	 */
	private Map<String, PoolingEntry> _bizComponentClassObjectPool = Collections.synchronizedMap(new HashMap<String, PoolingEntry>());

	/** Sub Thread Component Snapshot <ThreadObj, Map<ComponentFqId, AbsDynamicBizComp>> */
	private Map<Thread, Map<String, AbsDynamicBizComp>> _threadComponentSnapshot = new ConcurrentHashMap<>(); 
	/** KEY=BeanName */
	private Map<String, AbsDynamicBizComp> _destroyWaitingComponents = new ConcurrentHashMap<>();
	private Thread _waitingComponentsDestroyer;
	/**
	 * volatile so the destroyer thread sees the flag set by destroy().
	 */
	private volatile boolean _destroyed;

	private Log log = LogManager.getFwkLog();

	/**
	 * Groups the loader, class and instance produced by one load with the metadata loaded time,
	 * which isBizComponentModified compares against the registry to detect a redeploy.
	 */
	static class PoolingEntry {
		/**
		 * Copied from the metadata's loaded time, not from the clock at the moment of loading.
		 */
		private long classLoadedTime; // Milliseconds
		private ClassLoader classLoader;
		private Class<?> bizComponentClass;
		private AbsDynamicBizComp bizComponentObject;

		PoolingEntry(ClassLoader cl, Class<?> bizCompClass, AbsDynamicBizComp bizCompObject, long compLoadedTimeMillis) {
			this.classLoader = cl;
			this.bizComponentClass = bizCompClass;
			this.bizComponentObject = bizCompObject;
			this.classLoadedTime = compLoadedTimeMillis;
		}

		@Override
		protected void finalize() throws Throwable {
			super.finalize(); //Object의 메소드로 finalize()를 명시적으로 호출한다
			clear();
		}

		/**
		 * Drops all three references, after which the getters return null for anyone still holding
		 * this entry.
		 */
		void clear() {
			this.classLoader = null;
			this.bizComponentClass = null;
			this.bizComponentObject = null;
		}

		public long getClassLoadedTime() {
			return classLoadedTime;
		}

		public Class<?> getBizComponentClass() {
			return bizComponentClass;
		}

		public AbsDynamicBizComp getBizComponentObject() {
			return bizComponentObject;
		}

		public ClassLoader getClassLoader() {
			return classLoader;
		}
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.prototype.AbsFwkService#init()
	 */
	public void init() {
		if (log.isInfoEnabled()) {
			StringBuilder buff = new StringBuilder();
			
			buff.append("hotDeploy=").append(hotDeploy);
			buff.append("\n, smartDeploy=").append(smartDeploy);
			buff.append("\n, lazyLoading=").append(lazyLoading);
			buff.append("\n, destroyWaitTimeMins=").append(destroyWaitTimeMins);
			buff.append("\n, classMemberVariableNotContain=").append(classMemberVariableNotContain);
			buff.append("\n, bizUnitMethodInterceptors=").append(Arrays.toString(bizUnitMethodInterceptors));
			
			log.info(this.getClass().getSimpleName() + " init start. \n" + buff.toString());
		}

		// A failure in createBizComponentObject throws, so one unloadable component aborts init
		// before the listener is registered.
		loadBizComponentObjectAll();
		// Registered after the initial load, so change events are only handled once the pool has
		// been filled.
		cmdRegistry.addComponentEventListener(this);
		
		// The destroyer is only needed when replaced instances are parked instead of being
		// destroyed at once.
		if (isHotDeploy() && isSmartDeploy()) {
			startupComponentDestroyer();
		}
		
		if (log.isInfoEnabled()) {
			log.info(this.getClass().getSimpleName() + " finished init.");
		}
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.prototype.AbsFwkService#destroy()
	 */
	public void destroy() {
		// The destroyer loop checks this after each sleep and exits at its next wake-up.
		_destroyed = true;
		
		// Clear
		if (_bizComponentClassObjectPool != null) {
			_bizComponentClassObjectPool.clear();
			// A fresh empty map means later lookups load components again on demand.
			_bizComponentClassObjectPool = Collections.synchronizedMap(new HashMap<String, PoolingEntry>());
		}
	}

	// ================================================================================
	// # Class Loading Handling Area
	// ================================================================================

	private void loadBizComponentObjectAll() {
		if (log.isInfoEnabled())
			log.info("All Biz Components class load start.");

		List<IComponentMetaData> componentMetaDataList = cmdRegistry.getAllComponentMetaData();
		for (IComponentMetaData cmd : componentMetaDataList) {
			createBizComponentObject(cmd);
		}
		
		if (log.isInfoEnabled())
			log.info("All Biz Components class finished load. Number of Biz Components=" + componentMetaDataList.size());
	}

	/**
	 * Builds an isolated loader for the component, instantiates and configures the bean, and
	 * initializes it unless lazy loading is on. It then puts the entry in the pool and retires any
	 * previous entry for the same FqId.
	 */
	private PoolingEntry createBizComponentObject(IComponentMetaData cmd) {
		String componentAlias = getComponentAlias(cmd);
		String logPrefix = "BizComponent " + (isLazyLoading()?"(lazy-init)":"") + "'" + componentAlias + "'(" + cmd.getBeanFqcn() + ")";
		
		if (log.isInfoEnabled()) {
			log.info(logPrefix + " class load start.");
		}
		
		try {
			// The resource location is a URI string; a malformed one throws URISyntaxException,
			// which is wrapped below.
			File componentResourceDir = new File(new URI(cmd.getResourceDirLocation()));
			File classesDir = new File(componentResourceDir, "classes");
			
			// A new loader for every load, so a reloaded class is a distinct Class object even
			// though it has the same name as the previous version.
			LocalFileClassLoader cl = new LocalFileClassLoader(classesDir);
			// Static initialization is deferred until newInstance below triggers it.
			Class<?> bizCompClass = Class.forName(cmd.getBeanFqcn(), false, cl);
			// Requires a no-argument constructor and a subclass of AbsDynamicBizComp; otherwise
			// the exception is wrapped as a load failure.
			AbsDynamicBizComp bizCompObj = (AbsDynamicBizComp) bizCompClass.newInstance();
			
			bizCompObj.setComponentMeta(cmd);
			bizCompObj.setClassMemberVariableNotContain(classMemberVariableNotContain);
			bizCompObj.setBeanName(componentAlias);
			bizCompObj.setBizUnitMethodInterceptors(bizUnitMethodInterceptors);
			
			// In lazy mode init is left to getComponentObject.
			if (!isLazyLoading()) {
				bizCompObj.init();
			}

			PoolingEntry entry = new PoolingEntry(cl, bizCompClass, bizCompObj, cmd.getLoadedTimeMillis());
			// Holding the map's monitor makes the put and the handling of the old entry atomic
			// with respect to the bulk copies in listAll* and createComponentSnapshot.
			synchronized(_bizComponentClassObjectPool) {
				// A non-null result means this is a reload of a component already in the pool.
				PoolingEntry old = _bizComponentClassObjectPool.put(cmd.getFqId(), entry);
				if (old != null) {
					try {
						AbsDynamicBizComp bizComp = old.getBizComponentObject();					
						
						// The old instance is parked under its bean name with a request time. The
						// name includes loaded time and version, so parked versions of one
						// component with different times or versions do not overwrite each other.
						if (isHotDeploy() && isSmartDeploy()) {
							bizComp.setDestroyRequestTimeMillis();
							_destroyWaitingComponents.put(bizComp.getBeanName(), bizComp);
						}
						else {						
							// 즉시 해재.. but 현재 처리중인 스레드가 있을 수 있음으로 하단에 sleep 로직을 넣지 않으려면
							bizComp.destroy();
							old.clear();
						}
					}
					catch(Exception e) {
						log.error(logPrefix + " previous instance destroy failed.", e);
						old.clear();
					}
				}
			}

			if (log.isInfoEnabled()) {
				log.info(logPrefix + " class finished load.");
			}
			
			return entry;
		}
		catch(Exception e) {
			// Every failure, from the URI through init, is wrapped with code SKFS4050 and the
			// FqId. If it happens before the put, the pool is left unchanged.
			log.error(logPrefix + " class failed load.", e);
			throw new FwkRuntimeException("SKFS4050", new String[]{cmd.getFqId()}, e);
		}
	}

	/**
	 * Takes the entry out of the pool and retires its component by the same park-or-destroy rule
	 * used on reload; returns the removed entry, or null if the FqId was not pooled.
	 */
	private PoolingEntry removeBizComponent(String componentFqId) {
		PoolingEntry entry = null;
		
		synchronized(_bizComponentClassObjectPool) {
			entry = _bizComponentClassObjectPool.remove(componentFqId);
		}
		
		if (entry != null) {
			if (entry != null) {
				AbsDynamicBizComp bizComp = entry.getBizComponentObject();
				
				// 업무컴포넌트와 클래스로드 객체는 더이상 보유하지 않고있지만, 현재 처리중일 수 있음으로 별도 시간만큼 보류하다가 해재 한다.
				try {
					if (isHotDeploy() && isSmartDeploy()) {
						bizComp.setDestroyRequestTimeMillis();
						_destroyWaitingComponents.put(bizComp.getBeanName(), bizComp);
					}
					else {
						bizComp.destroy();
						entry.clear();
					}
				}
				catch(Exception e) {
					log.error("BizComponent '" + bizComp.getBeanName() + "' destroy failed.", e);
					entry.clear();
				}

				log.info("BizComponent '" + bizComp.getBeanName() + "' has been removed.");				
			}
		}
		
		return entry;
	}

	/**
	 * Strictly newer only: with an entry time of 1000 and a registry time of 1500 it returns true,
	 * while an equal time of 1000 keeps the current entry.
	 */
	private boolean isBizComponentModified(IComponentMetaData cmd, PoolingEntry entry) {
		return (cmd.getLoadedTimeMillis() > entry.getClassLoadedTime());
	}

	/**
	 * Double-checked creation under the map's monitor ensures that two threads asking for the same
	 * new FqId get the same lock object.
	 */
	private Object getLockForLoad(String componentFqId) {
		Object o = _loadBizComponentLock.get(componentFqId);
		if (o == null) {
			synchronized(_loadBizComponentLock) {
				o = _loadBizComponentLock.get(componentFqId);
				if (o == null) {
					o = new Object();
					_loadBizComponentLock.put(componentFqId, o);
				}
			}
		}
		return o;
	}

	/**
	 * Returns null for a null id, or for an id that is neither pooled nor known to the registry. A
	 * pooled entry is returned without consulting the registry unless hot deploy is on.
	 */
	private PoolingEntry getPoolingEntry(String componentFqId) {
		if (componentFqId == null) return null;
		
		PoolingEntry entry = _bizComponentClassObjectPool.get(componentFqId);
		if (entry == null) {
			IComponentMetaData cmd = cmdRegistry.getComponentMetaData(componentFqId);
			if (cmd != null) {
				// The per-id lock plus the re-check inside it keep two concurrent first requests
				// from loading the class twice.
				Object lock = getLockForLoad(componentFqId);
				synchronized(lock) {
					entry = _bizComponentClassObjectPool.get(componentFqId);
					if (entry == null) {
						entry = createBizComponentObject(cmd);
					}
				}
			}
		}
		else if (isHotDeploy()) {
			IComponentMetaData cmd = cmdRegistry.getComponentMetaData(componentFqId);
			if (cmd == null) {
				// The component is no longer registered, so it is taken out of the pool and its
				// instance retired.
				removeBizComponent(componentFqId);
			}
			else if (isBizComponentModified(cmd, entry)) {
				// 다시 로딩 (SYNC)
				Object lock = getLockForLoad(componentFqId);
				synchronized(lock) {
					entry = _bizComponentClassObjectPool.get(componentFqId);
					// Re-checked under the lock because another thread may already have reloaded;
					// its newer entry is then used as is.
					if (entry == null || isBizComponentModified(cmd, entry)) {
						entry = createBizComponentObject(cmd);
					}
				}
			}
		}
		
		return entry;
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.component.IBizClassLoadManager#getComponentClass(java.lang.String)
	 */
	public Class<?> getComponentClass(String componentFqId) {
		// A thread with an open snapshot keeps getting the class of the instance it started with,
		// even after a redeploy.
		if (isHotDeploy() && isSmartDeploy()) {
			AbsDynamicBizComp comp = getComponentSnapshot(componentFqId);
			if (comp != null) {
				return comp.getClass();
			}
		}
		
		PoolingEntry entry = getPoolingEntry(componentFqId);
		if (entry != null) {
			return entry.getBizComponentClass();
		}
		else {
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.component.IBizClassLoadManager#getComponentObject(java.lang.String)
	 */
	public AbsDynamicBizComp getComponentObject(String componentFqId) {
		AbsDynamicBizComp compObj = null;

		if (isHotDeploy() && isSmartDeploy()) {
			compObj = getComponentSnapshot(componentFqId);
		}
		
		if (compObj == null) {
			PoolingEntry entry = getPoolingEntry(componentFqId);
			if (entry != null) {
				compObj = entry.getBizComponentObject();
			}
		}
		
		if (compObj != null) {
			// Covers lazy-loading, where createBizComponentObject skipped init, including
			// instances reached through a snapshot.
			if (!compObj.isInitialized()) {
				compObj.init(); // not initialized by lazy-loading mode
			}
		}
		
		return compObj;
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.component.IBizClassLoadManager#getComponentFqId(java.lang.Object)
	 */
	public String getComponentFqId(Object bizCompObject) {
		// The argument must be an AbsDynamicBizComp, otherwise the cast throws ClassCastException.
		return ((AbsDynamicBizComp)bizCompObject).getFqId();
	}

	// ================================================================================
	// # Setup Area
	// ================================================================================

	public IBizComponentMetaDataRegistry getCmdRegistry() {
		return cmdRegistry;
	}

	public void setCmdRegistry(IBizComponentMetaDataRegistry cmdRegistry) {
		this.cmdRegistry = cmdRegistry;
	}

	public boolean isHotDeploy() {
		return hotDeploy;
	}

	public void setHotDeploy(boolean hotDeploy) {
		this.hotDeploy = hotDeploy;
	}

	public boolean isLazyLoading() {
		return lazyLoading;
	}

	public void setLazyLoading(boolean lazyLoading) {
		this.lazyLoading = lazyLoading;
	}

	public boolean isClassMemberVariableNotContain() {
		return classMemberVariableNotContain;
	}

	public void setClassMemberVariableNotContain(boolean classMemberVariableNotContain) {
		this.classMemberVariableNotContain = classMemberVariableNotContain;
	}

	public boolean isSmartDeploy() {
		return smartDeploy;
	}

	public void setSmartDeploy(boolean smartDeploy) {
		this.smartDeploy = smartDeploy;
	}

	/**
	 * Copied into an array, so later changes to the list are not seen; null leaves components with
	 * no interceptors.
	 */
	public void setBizUnitMethodInterceptors(List<IBizUnitMethodInterceptor> bizUnitMethodInterceptors) {
		if (bizUnitMethodInterceptors == null) {
			this.bizUnitMethodInterceptors = null;
		}
		else {
			this.bizUnitMethodInterceptors = bizUnitMethodInterceptors.toArray(new IBizUnitMethodInterceptor[bizUnitMethodInterceptors.size()]);
		}
	}

	public int getDestroyWaitTimeMins() {
		return destroyWaitTimeMins;
	}

	public void setDestroyWaitTimeMins(int destroyWaitTimeMins) {
		this.destroyWaitTimeMins = destroyWaitTimeMins;
	}

	// ================================================================================
	// # Management Area
	// ================================================================================

	public Class<?>[] listAllLoadedClasses() {
		final PoolingEntry[] entries;

		// Iterating a synchronizedMap view needs its monitor, so the values are copied under it
		// and read outside.
		synchronized(_bizComponentClassObjectPool) {
			entries = _bizComponentClassObjectPool.values().toArray(new PoolingEntry[0]);
		}

		Class<?>[] classes = new Class[entries.length];
		for (int i=0; i < entries.length; i++) {
			classes[i] = entries[i].getBizComponentClass();
		}

		return classes;
	}

	public String[] listAllLoadedComponentFqId() {
		final String[] ids;

		synchronized(_bizComponentClassObjectPool) {
			ids = _bizComponentClassObjectPool.keySet().toArray(new String[0]);
			// Sorted ascending in String order.
			Arrays.sort(ids);
		}

		return ids;
	}
	// ================================================================================
	// # Misc Area
	// ================================================================================

	public IDataSet invokeComponentMethod(Object bizCompObj, String methodName, IDataSet requestData, IOnlineContext onlineCtx) {
		return invokeComponentMethod(bizCompObj, methodName, requestData, onlineCtx, false);
	}

	/**
	 * Exceptions are unwrapped by rule: a BaseRuntimeException is rethrown as is, one level of
	 * cause is checked for a BaseRuntimeException, and anything else becomes SKFS1005. For
	 * example, a wrapper exception whose cause is a BaseRuntimeException rethrows that cause.
	 */
	public IDataSet invokeComponentMethod(Object bizCompObj, String methodName, IDataSet requestData, IOnlineContext onlineCtx, boolean isService) {
		IDataSet responseData = null;
		
		try {
			responseData = ((AbsDynamicBizComp)bizCompObj).invokeBizUnitMethod(methodName, requestData, onlineCtx, isService);
						
			return responseData;
		}
		catch(Exception e) {
			if (e instanceof BaseRuntimeException) {
				throw (BaseRuntimeException) e;
			}

			Throwable cause = e.getCause();
			if ((cause != null) && (cause instanceof BaseRuntimeException)) {
				throw (BaseRuntimeException) cause;
			}

			throw new SystemRuntimeException("SKFS1005", new String[] { e.toString() }, e);
		}
	}

	/**
	 * Goes through getComponentObject, so it may load and initialize the component; it is false
	 * for an unknown id.
	 */
	public boolean existsMethod(String componentFqId, String methodName) {
		AbsDynamicBizComp obj = getComponentObject(componentFqId);
		return (obj == null) ? false : obj.existsMethod(methodName);
	}

	// ================================================================================
	// # Component Snapshot Area 
	// ================================================================================

	public void setupComponentSnapshot() {
		// The first call on a thread captures the current pool; later calls keep the existing
		// snapshot until closeComponentSnapshot runs on the same thread.
		if (isHotDeploy() && isSmartDeploy()) {
			Thread t = Thread.currentThread();;
			Map<String, AbsDynamicBizComp> map = _threadComponentSnapshot.get(t);
			if (map == null) {
				map = createComponentSnapshot();
				_threadComponentSnapshot.put(t, map);
			}
		}
	}

	public void closeComponentSnapshot() {
		if (isHotDeploy() && isSmartDeploy()) {
			Thread t = Thread.currentThread();;
			// Removes only the calling thread's snapshot; until then the map keeps a reference to
			// the thread.
			_threadComponentSnapshot.remove(t);
		}
	}

	/**
	 * Returns null when the thread has no snapshot or the id was not pooled when it was taken, and
	 * callers then fall back to the pool.
	 */
	protected AbsDynamicBizComp getComponentSnapshot(String componentFqId) {
		Thread t = Thread.currentThread();;
		Map<String, AbsDynamicBizComp> map = _threadComponentSnapshot.get(t);
		if (map != null) {
			return map.get(componentFqId);
		}
		else {
			return null;
		}
	}

	protected Map<String, AbsDynamicBizComp> createComponentSnapshot() {
		final PoolingEntry[] entries;

		// Copied under the map's monitor so no concurrent reload changes the values during the
		// copy.
		synchronized(_bizComponentClassObjectPool) {
			entries = _bizComponentClassObjectPool.values().toArray(new PoolingEntry[0]);
		}

		Map<String, AbsDynamicBizComp> map = new HashMap<>();
		if (entries != null) {
			for (PoolingEntry entry : entries) {
				map.put(entry.getBizComponentObject().getFqId(), entry.getBizComponentObject());
			}
		}
		
		return map;
	}

	// ================================================================================
	// # Interface Implements(impl) Area
	// ================================================================================

	/* (non-Javadoc)
	 * @see brariza.framework.core.component.IBizComponentEventListener#modifiedComponent(brariza.framework.core.component.IBizComponentEventListener.EVENT, java.lang.String)
	 */
	public void modifiedComponent(EVENT event, String componentFqId) {
		// The event type is not examined. With hot deploy, getPoolingEntry applies the load,
		// reload or removal now instead of at the next request.
		if (!isHotDeploy()) return;
		
		getPoolingEntry(componentFqId);
	}

	// ================================================================================
	// # Internal Method Area
	// ================================================================================

	/**
	 * 컴포넌트 ID, 로딩 시각, 버젼으로 구성된 Bean 이름을 만든다.
	 */
	protected String getComponentAlias(IComponentMetaData cmd) {
		// For example, FqId "A.B", loaded time 1700 and version 3 give "A.B-1700-v3", used as the
		// bean name and as the key of the waiting map.
		return cmd.getFqId() + "-" + cmd.getLoadedTimeMillis() + "-v" + cmd.getLoadedVersionNo();
	}

	// ================================================================================
	// # Waiting Components Destroyer Area
	// ================================================================================

	private void startupComponentDestroyer() {
		// With a 60-second poll, a parked component is destroyed at the first pass after the wait
		// time, so with 3 minutes it goes roughly 3 to 4 minutes after the request.
		final long sleepTime = 60 * 1000; // 60sec
		_waitingComponentsDestroyer = new Thread() {
			@Override
			public void run() {
				while (!_destroyed) {
					try {
						sleep(sleepTime);
						
						// Re-checked after waking so that a shutdown during the sleep ends the
						// loop without running another pass.
						if (_destroyed) break;
						
						try {
							runDestroyWaitComponent();
						}
						catch(Exception e) {
							log.error("Waiting components destroy failed.", e);
						}
					}
					catch(InterruptedException ignore) {}
				} // End of while()
			}
		};
		
		_waitingComponentsDestroyer.start();
	}

	private void runDestroyWaitComponent() {
		
		if (_destroyWaitingComponents.size() > 0) {
			// Works on a copy of the keys while entries are removed during the loop.
			List<String> keys = new ArrayList<>(_destroyWaitingComponents.keySet());
			// Cutoff example: 3 minutes gives 180000 ms, so components with a request time before
			// now minus 180000 are due. The product is int, which limits this to 35791 minutes.
			long baseTimeMillis = (System.currentTimeMillis() - (destroyWaitTimeMins*60*1000)); // MIL

			for (String key : keys) {
				AbsDynamicBizComp comp = _destroyWaitingComponents.get(key);
				if (comp != null) {
					if (comp.getDestroyRequestTimeMillis() < baseTimeMillis) {						
						// destroy comes before remove: if it throws, the component stays parked,
						// the pass ends, and the thread loop logs the error; the component is
						// tried again on the next pass.
						comp.destroy();
						_destroyWaitingComponents.remove(key);
					}
				}
			}
		}
	}

} // End of class
