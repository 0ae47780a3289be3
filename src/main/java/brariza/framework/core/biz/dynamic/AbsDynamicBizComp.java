package brariza.framework.core.biz.dynamic;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import brariza.framework.core.biz.IBizUnit;
import brariza.framework.core.biz.IBizUnitMethodInterceptor;
import brariza.framework.core.biz.IBizUnitProvider;
import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.service.internal.OnlineContextHelper;
import brariza.framework.core.util.ExceptionUtil;

import org.apache.commons.logging.Log;

/**
 * The BrariZa Framework abstract biz component class having special purpose which can provide all
 * biz units in the corresponding BizComponent by the dynamic generator class.
 * Developer must not be inherited this class. This is used by the BrariZa Framework. <p>
 * BrariZa Framework의 추상화된 BizComponent 클래스로서 해당 BizComponent에
 * 포함된 모든 BizUnit을 Provide해 주기 위해서 사용되는 특수 목적의 BizComponent.
 * 개발자가 추가적으로 상속받아서 사용할 수 있는 클래스가 아니다.
 * 
 *
 */
public abstract class AbsDynamicBizComp implements IBizUnitProvider {

	protected IComponentMetaData componentMeta;
	/**
	 * When true, loadBizUnitClass rejects any biz unit class that declares a field which is not
	 * both private and final, including static fields.
	 */
	private boolean classMemberVariableNotContain;

	private IBizUnitMethodInterceptor[] bizUnitMethodInterceptors;

	private String beanName;
	
	/**
	 * Maps each service method name to its Method and owning unit. A name may appear only once
	 * across all units of this component.
	 */
	private Map<String, PoolingEntry> bizUnitPool = new ConcurrentHashMap<String, PoolingEntry>();
	/**
	 * Holds every loaded unit by class, including units with no service method. It is filled
	 * during init and lazily by lookupBizUnit.
	 */
	private Map<Class<?>, IBizUnit> bizUnitPoolByClass = new ConcurrentHashMap<Class<?>, IBizUnit>();
	/**
	 * Maps each biz unit id from the metadata to the ids of its methods.
	 */
	private Map<String, Set<String>> bizUnitMethodTree;
	private long destroyRequestTimeMillis;

	protected Log fwkLog;

	/** Biz Unit Method Entry class */
	@SuppressWarnings("deprecation")
	static class PoolingEntry {
		PoolingEntry(Method methodObj, IBizUnit bizUnitObj) {
			this.methodObj = methodObj;
			this.bizUnitObj = bizUnitObj;
		}

		@Override
		protected void finalize() throws Throwable {
			super.finalize();
			this.methodObj = null;
			this.bizUnitObj = null;
		}

		private Method methodObj;
		private IBizUnit bizUnitObj;

		public Method getMethodObj() {
			return methodObj;
		}

		public void setMethodObj(Method methodObj) {
			this.methodObj = methodObj;
		}

		public IBizUnit getBizUnitObj() {
			return bizUnitObj;
		}

		public void setBizUnitObj(IBizUnit bizUnitObj) {
			this.bizUnitObj = bizUnitObj;
		}
	}

	/**
	 * Releases the pools if the component is collected without an explicit destroy call.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		destroy();
	}

	/**
	 * Getter method of Component Meta Data. <p>
	 * @return Component Meta Data
	 * @see IComponentMetaData
	 */
	public IComponentMetaData getComponentMeta() {
		return componentMeta;
	}

	/**
	 * Setter method of Component Meta Data. <p>
	 * Component Meta Data를 설정해주는 Setter Method
	 * @param componentMeta
	 * @see IComponentMetaData
	 */
	public void setComponentMeta(IComponentMetaData componentMeta) {
		this.componentMeta = componentMeta;
	}

	public String getBeanName() {
		return this.beanName;
	}

	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}

	public boolean isClassMemberVariableNotContain() {
		return classMemberVariableNotContain;
	}

	public void setClassMemberVariableNotContain(boolean classMemberVariableNotContain) {
		this.classMemberVariableNotContain = classMemberVariableNotContain;
	}

	public void setBizUnitMethodInterceptors(IBizUnitMethodInterceptor[] bizUnitMethodInterceptors) {
		this.bizUnitMethodInterceptors = bizUnitMethodInterceptors;
	}

	public long getDestroyRequestTimeMillis() {
		return this.destroyRequestTimeMillis;
	}
	
	public void setDestroyRequestTimeMillis() {
		// Only the first request is recorded and logged. A value of 0 means no request yet, and
		// later calls keep the first timestamp.
		if (this.destroyRequestTimeMillis < 1L) {
			this.destroyRequestTimeMillis = System.currentTimeMillis();

			// 이 메시지는 fwkLog뿐만 아니라 stdout에도 보낸다.
			// The message is sent to stdout as well as to fwkLog.
			System.out.println("BizComponent '" + getBeanName() + "' requested destroying.");
			fwkLog.info("BizComponent '" + getBeanName() + "' requested destroying.");
		}
	}
	
	private boolean _initialized = false;
	private Object _syncObj = new Object();
	
	public boolean isInitialized() {
		return _initialized;
	}
	
	public void init() {
		// The log is reassigned on every call, so it is available again after destroy has cleared
		// it.
		fwkLog = LogManager.getFwkLog();

		if (!_initialized) {
			
			// 중복 초기화를 방어하기 위해 synchronize 사용
			
			synchronized (_syncObj) {
	
				if (!_initialized) {
					
					String logPrefix = "BizComponent "
							+ "'" + getBeanName() + "'"
							+ "(" + getClass().getName() + ")";
					try {
						if (fwkLog.isInfoEnabled()) {
							fwkLog.info(logPrefix + " class initialize start.");
						}
	
						// The order matters: class loading iterates this tree and checks each
						// unit's methods against it.
						loadBizUnitAndMethodTree();
						findAndLoadBizUnitClasses();
	
						System.out.println(logPrefix + " class initialized.");
	
						if (fwkLog.isInfoEnabled()) {
							fwkLog.info(logPrefix + " class initialized.");
						}
	
					} catch (FwkRuntimeException e) {
						System.err.println(logPrefix + " class initialize failed.\n" + ExceptionUtil.toString(e));
						fwkLog.error(logPrefix + " class initialize failed.", e);
						
						throw e;
					} finally {
						
						// The flag is set in finally, so after a failed load later init calls
						// return without retrying.
						_initialized = true;
					}
				}
			}
		}
		
	}

	public void destroy() {
		
		if (fwkLog != null && fwkLog.isInfoEnabled()) {
			// This exception is never thrown. It only captures the current stack, so the log shows
			// which caller triggered destroy.
			String stackTrace = ExceptionUtil.toString(new Exception("StackTrace"));

			// 이 메시지는 fwkLog뿐만 아니라 stdout에도 보낸다.
			// The message is sent to stdout as well as to fwkLog.
			System.out.println("BizComponent '" + getBeanName() + "' destroyed.");
			fwkLog.info("BizComponent '" + getBeanName() + "' destroyed by.\n" + stackTrace);
		}

		fwkLog = null;
		this.componentMeta = null;
		if (bizUnitPool != null) {
			Iterator<PoolingEntry> values = bizUnitPool.values().iterator();
			while (values.hasNext()) {
				PoolingEntry entry = values.next();
				// A unit that serves several methods appears once per method, so it is detached
				// once for each of them.
				entry.getBizUnitObj().setBizUnitProvider(null);
			}

			bizUnitPool.clear();
			bizUnitPool = null;
		}

		if (bizUnitPoolByClass != null) {
			bizUnitPoolByClass.clear();
			bizUnitPoolByClass = null;
		}

		bizUnitMethodTree = null;

	}

	/**
	 * get BizComponent's fully qualified id. <p>
	 * BizComponent의 fqId를 구하는 추상메소드로 실제 구현은 child class에서 작성한다.
	 * @return BizComponent's fully qualified id
	 */
	public abstract String getFqId();

	private void findAndLoadBizUnitClasses() {
		try {
			Iterator<String> bizUnitIdSetIter = bizUnitMethodTree.keySet().iterator();

			while (bizUnitIdSetIter.hasNext()) {
				String classname = componentMeta.getPackageName() + ".biz." + bizUnitIdSetIter.next();
				// With initialize set to false, static initializers run only at newInstance. For
				// example, package "a.b" and unit id "UserBU" give the class "a.b.biz.UserBU".
				Class<?> bizUnitClass = Class.forName(classname, false, getClass().getClassLoader());
				loadBizUnitClass(bizUnitClass);
			}

		} catch (Exception e) {
			// Any failure, including a missing class, aborts the whole init.
			throw new FwkRuntimeException("SKFS4050", new String[] { getFqId() }, e);
		}
	}

	private void loadBizUnitAndMethodTree() {
		Map<String, Set<String>> tree = new HashMap<String, Set<String>>();
		Iterator<IMethodMetaData> mmdIter = componentMeta.getMethodMetaDataMap().values().iterator();
		while (mmdIter.hasNext()) {
			IMethodMetaData mmd = mmdIter.next();

			Set<String> bizunit = tree.get(mmd.getBizUnitId());
			if (bizunit == null) {
				bizunit = new HashSet<String>();
				tree.put(mmd.getBizUnitId(), bizunit);
			}
			bizunit.add(mmd.getId());
		}
		bizUnitMethodTree = tree;
	}

	/**
	 * Synchronized on the component, so init and concurrent lookupBizUnit calls do not interleave
	 * their pool updates.
	 */
	@SuppressWarnings("unchecked")
	private synchronized IBizUnit loadBizUnitClass(Class<?> bizUnitClass) throws Exception {
		
		// 이 기능이 적용되면 bizUnitClass에 class member변수를 가질수 없다.
		// when classMemberVariableNotContain was enabled
		// bizUnitClass must has not any variable.
		if(classMemberVariableNotContain) {
			Field[] fields = bizUnitClass.getDeclaredFields();
			if(fields != null) {
				for(Field f:fields) {
					if(!(Modifier.isPrivate(f.getModifiers()) && Modifier.isFinal(f.getModifiers()))) {
						throw new FwkRuntimeException("SKFS4057", new String[]{bizUnitClass.getName()});
					}
				}
			}
		}
		// Requires an accessible no-argument constructor. This instance is the one the proxy
		// wraps.
		IBizUnit bizUnitObj = ((Class<? extends IBizUnit>) bizUnitClass).newInstance();

		if (bizUnitMethodInterceptors != null && bizUnitMethodInterceptors.length > 0) {
			// Enhancer.create also runs the no-argument constructor for the proxy subclass itself.
			// From here on, bizUnitObj refers to the proxy.
			bizUnitObj = (IBizUnit) Enhancer.create(bizUnitClass, new ProxyMethodInterceptor(bizUnitObj,
					bizUnitMethodInterceptors));
		}
		bizUnitObj.setComponentFqId(getFqId());
		bizUnitObj.setBizUnitProvider(this);
		// With interceptors configured, these three calls do not have the service shape, so they
		// pass straight to the wrapped instance.
		bizUnitObj.init();

		// getMethods includes inherited public methods, so a service-shaped method in a superclass
		// is registered and checked too.
		Method[] methods = bizUnitClass.getMethods();

		for (Method method : methods) {
			Class<?>[] paramTypes = method.getParameterTypes();
			// A service method is public, returns IValueObject, and takes exactly (IValueObject,
			// IOnlineContext). Any other method is not registered.
			if (paramTypes.length == 2 && Modifier.isPublic(method.getModifiers())
					&& IValueObject.class.isAssignableFrom(method.getReturnType())
					&& IValueObject.class.isAssignableFrom(paramTypes[0])
					&& IOnlineContext.class.isAssignableFrom(paramTypes[1])) {

				// The tree is keyed by metadata biz unit id, hence the lookup by simple name. A
				// unit that has service methods but no metadata entry fails here.
				Set<String> metaBizUnit = bizUnitMethodTree.get(bizUnitClass.getSimpleName());
				if (metaBizUnit == null) {
					throw new FwkRuntimeException("SKFS4051", new String[] { bizUnitClass.getName() });
				}
				if (!metaBizUnit.contains(method.getName())) {
					throw new FwkRuntimeException("SKFS4052", new String[] { bizUnitClass.getName() + "."
							+ method.getName() + "()" });
				}

				// The pool is keyed by name alone, so the same name in two units, or an overload
				// within one unit, is rejected. The new entry has already replaced the old one
				// when the exception is thrown.
				PoolingEntry oldEntry = bizUnitPool.put(method.getName(), new PoolingEntry(method, bizUnitObj));
				if (oldEntry != null) {
					throw new FwkRuntimeException("SKFS4053", new String[] {
							oldEntry.getBizUnitObj().getClass() + "." + oldEntry.getMethodObj().getName() + "()"
									+ " and " + bizUnitObj.getClass() + "." + method.getName() + "()" });
				}
				if (fwkLog.isDebugEnabled()) {
					fwkLog.debug(getBeanName() + " : " + bizUnitClass.getName() + "." + method.getName() + "() loaded.");
				}

			}
		}

		// This point is reached only when every check has passed, so a rejected class is not
		// cached here.
		bizUnitPoolByClass.put(bizUnitClass, bizUnitObj);

		return bizUnitObj;
	}

	/**
	 * bizUnit is the unproxied instance, so invoking methods on it never re-enters this
	 * interceptor.
	 */
	class ProxyMethodInterceptor implements MethodInterceptor {
		private IBizUnit bizUnit;
		private IBizUnitMethodInterceptor[] interceptors;

		public ProxyMethodInterceptor(IBizUnit bizUnit, IBizUnitMethodInterceptor[] interceptors) {
			this.bizUnit = bizUnit;
			this.interceptors = interceptors;
		}

		public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy) throws Throwable {

			Class<?>[] paramTypes = method.getParameterTypes();
			if (paramTypes.length == 2 && Modifier.isPublic(method.getModifiers())
					&& IValueObject.class.isAssignableFrom(method.getReturnType())
					&& IValueObject.class.isAssignableFrom(paramTypes[0])
					&& IOnlineContext.class.isAssignableFrom(paramTypes[1])) {

				IOnlineContext onlineCtx = null;
				IDataSet requestData = null;
				IDataSet responseData = null;
				// A value of -1 means no handleBefore has completed. If the first one throws, no
				// handleException call is made.
				int interceptorIndex = -1;
				try {
					requestData = (IDataSet) args[0];
					onlineCtx = (IOnlineContext) args[1];

					for (int i = 0; i < interceptors.length; i++) {
						interceptors[i].handleBefore(bizUnit, method, requestData, onlineCtx);
						interceptorIndex = i;
					}

					responseData = (IDataSet) method.invoke(bizUnit, args);

					// Runs in the reverse order of handleBefore. If a handleAfter throws, the
					// catch still calls handleException on every interceptor that completed
					// handleBefore, including those whose handleAfter already ran.
					for (int i = interceptors.length - 1; i >= 0; i--) {
						interceptors[i].handleAfter(bizUnit, method, requestData, responseData, onlineCtx);
					}

					return responseData;
				} catch (Throwable e) {
					Throwable t = e;
					// Reflection wraps the biz method's exception, so it is unwrapped here to let
					// interceptors and the caller see the original.
					if (t instanceof InvocationTargetException) {
						t = t.getCause();
					}
					// only interceptors whose handleBefore completed get the exception, in reverse order
					for (int i = interceptorIndex; i >= 0; i--) {
						interceptors[i].handleException(bizUnit, method, requestData, onlineCtx, t);
					}

					throw t;
				}
			} else {
				// Non-service calls, such as init or the setters, bypass the interceptors but
				// still have their exceptions unwrapped.
				try {
					return method.invoke(bizUnit, args);
				} catch (Throwable e) {
					Throwable t = e;
					if (t instanceof InvocationTargetException) {
						t = t.getCause();
					}
					throw t;
				}
			}
		}

	}

	protected void beforeInvoke(String methodName, IBizUnit bizUnit, IDataSet requestData, IOnlineContext onlineCtx) {
		OnlineContextHelper.checkTransactionValidation(onlineCtx);
	}

	protected void afterInvoke(String methodName, IBizUnit bizUnit, IDataSet requestData, IDataSet responseData,
			IOnlineContext onlineCtx) {
		OnlineContextHelper.checkTransactionValidation(onlineCtx);
	}

	protected void handleException(String methodName, IBizUnit bizUnit, IDataSet requestData, IOnlineContext onlineCtx,
			Exception exception) {
		// A checked cause becomes a SystemRuntimeException, while runtime exceptions propagate
		// unchanged. This default implementation never returns normally.
		if (exception instanceof java.lang.reflect.InvocationTargetException) {
			Throwable t = exception.getCause();
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new SystemRuntimeException("SKFS1005", new String[] { t.toString() }, t);
			}
		}
		if (exception instanceof RuntimeException) {
			throw (RuntimeException) exception;
		} else {
			throw new SystemRuntimeException("SKFS1005", new String[] { exception.toString() }, exception);
		}
	}

	protected void handleFinally(String methodName, IBizUnit bizUnit, IDataSet requestData, IDataSet responseData,
			IOnlineContext onlineCtx, Exception exception) {
	}

	/**
	 *
	 * DynamicBizComponent method.
	 * 
	 * @param methodName : Name of Biz Unit Method
	 * @param requestData : Request data set
	 * @param onlineCtx : Online Context(IN)
	 * @return Biz unit's Method Return Value is only one allowed.
	 */
	public IDataSet invokeBizUnitMethod(String methodName, IDataSet requestData, IOnlineContext onlineCtx) {
		return invokeBizUnitMethod(methodName, requestData, onlineCtx, false);
	}

	/**
	 * DynamicBizComponent method.
	 * 
	 * @param methodName : Name of Biz Unit Method
	 * @param requestData : Request data set
	 * @param onlineCtx : Online Context(IN)
	 * @param isService : is this method as web service
	 * @return Biz unit's Method Return Value data set<br> It can only one return value.
	 */
	public IDataSet invokeBizUnitMethod(String methodName, IDataSet requestData, IOnlineContext onlineCtx,
			boolean isService) {
		OnlineContextHelper.checkTransactionValidation(onlineCtx);

		// The entry is looked up by method name only.
		PoolingEntry entry = (PoolingEntry) bizUnitPool.get(methodName);
		if (entry == null) {
			throw new FwkRuntimeException("SKFS4054", new String[] { getFqId() + "." + methodName });
		}

		IBizUnit bizUnitObj = entry.getBizUnitObj();
		IDataSet responseData = null;
		Exception exception = null;

		LogManager.getDevLog(onlineCtx, true);
		
		try {

			beforeInvoke(methodName, bizUnitObj, requestData, onlineCtx);
			// When interceptors are configured, bizUnitObj is the proxy, so this call runs the
			// interceptor chain.
			responseData = (IDataSet) entry.getMethodObj().invoke(bizUnitObj, new Object[] { requestData, onlineCtx });
			afterInvoke(methodName, bizUnitObj, requestData, responseData, onlineCtx);
			
		} catch (Exception e) {

			
			exception = e;
			// With the default handleException, which always throws, the return below is reached
			// only after success. An override that returns normally yields a null response.
			handleException(methodName, bizUnitObj, requestData, onlineCtx, exception);
			
		} finally {
			handleFinally(methodName, bizUnitObj, requestData, responseData, onlineCtx, exception);
		}
		
		
		
		
		return responseData;
	}

	/**
	 * Getter method of Biz unit object embedded in biz component. <p>
	 * BizComponent의 BizUnit을 찾기 위한 메소드
	 * @param bizUnitClass
	 * @return Biz Unit object
	 */
	public IBizUnit lookupBizUnit(Class<?> bizUnitClass) {
		// Classes not loaded during init are loaded and cached on their first lookup.
		IBizUnit bizunit = bizUnitPoolByClass.get(bizUnitClass);
		if (bizunit == null) {
			try {
				synchronized (this) {
					bizunit = bizUnitPoolByClass.get(bizUnitClass);
					return bizunit != null ? bizunit : loadBizUnitClass(bizUnitClass);
				}
			} catch (Exception e) {
				throw new FwkRuntimeException("SKFS4055", new String[] {
						getFqId() + "." + bizUnitClass.getName() }, e);
			}
		} else {
			return bizunit;
		}

	}

	/**
	 * Method to check if the method exists in <br>
	 * BizComponent's BizUnits<br>
	 * BizComponent메소드가 BizUnits에 존재하는지 체크해주는 메소드
	 * @param methodName : Method name
	 * @return boolean value
	 */
	public boolean existsMethod(String methodName) {
		return bizUnitPool.containsKey(methodName);
	}

	/**
	 * Method to Lookup BizUnit among BizUnits by method name. <p>
	 * BizComponent메소드를 이용하여 BizUnits에서 BizUnit을 구하는 메소드
	 * @param methodName : Method name
	 * @return BizUnit Object
	 */
	protected IBizUnit lookupBizUnitByMethodName(String methodName) {
		PoolingEntry entry = (PoolingEntry) bizUnitPool.get(methodName);
		if (entry == null) {
			throw new FwkRuntimeException("SKFS4054", new String[] { getFqId() + "." + methodName });
		}
		return entry.getBizUnitObj();
	}

}
