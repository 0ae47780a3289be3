/*
 * Looks up and invokes Java Bean getters and setters by property name through java.beans
 * introspection. The exact-name methods go through getPropertyDescriptor, which keeps one shared
 * cache of each class's descriptors keyed by name; reset() drops that cache. The ignoring-case
 * methods introspect the class again on each call and do not use the cache. Reflection failures
 * are rethrown as unchecked exceptions, and a failure inside the invoked accessor is passed on as
 * the cause.
 */
package brariza.framework.core.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import brariza.framework.core.exception.SystemRuntimeException;

/**
 * This class helps reflection process Java Bean property.
 *
 */
public class BeanPropertyUtils {
	/**
	 * Lazily created cache from Class to a Map of property name to PropertyDescriptor; it is null
	 * until the first getMap() call and again after reset().
	 */
	private static Map map;

	/**
	 * Synchronized, so that concurrent first callers create only one map; the map itself is a
	 * synchronized wrapper, so later get and put calls need no outer lock.
	 */
	private static synchronized Map getMap() {
		if (map == null) {
			map = Collections.synchronizedMap(new HashMap());
		}

		return map;
	}

	/**
	 * Serves from the cache when the class has already been introspected; otherwise it introspects
	 * the class once, caches every descriptor it finds and then looks up the name. An unknown name
	 * throws a RuntimeException in both paths.
	 */
	public static PropertyDescriptor getPropertyDescriptor(Class klass, String propertyName) {
		Map pdMap = null;

		Map cache = getMap();

		// A cached class answers directly, even for a missing name, without introspecting again.
		if (cache.containsKey(klass)) {
			// class already exists in the cache.
			pdMap = (Map) cache.get(klass);

			if (pdMap != null) {
				if (pdMap.containsKey(propertyName)) {
					return (PropertyDescriptor) pdMap.get(propertyName);
				} else {
					throw new RuntimeException("property " + propertyName + " does not exist for the class " + klass.getName());
				} // end if
			} // end if
		} // end if

		try {
			if (pdMap == null) {
				pdMap = new HashMap();
			} // end if

			// Introspector includes inherited properties, so names such as "class" from Object are
			// cached as well.
			PropertyDescriptor[] pds = Introspector.getBeanInfo(klass).getPropertyDescriptors();

			for (int i = 0; i < pds.length; i++) {
				pdMap.put(pds[i].getName(), pds[i]);
			} // end for

			// Two threads that miss at the same time may both introspect; the later put replaces
			// the earlier map, and both maps hold the same descriptors.
			getMap().put(klass, pdMap);
		} catch (IntrospectionException e) {
			throw new RuntimeException("introspection exception occurs.", e);
		} // end try

		if (pdMap.containsKey(propertyName)) {
			return (PropertyDescriptor) pdMap.get(propertyName);
		} else {
			throw new RuntimeException("property " + propertyName + " does not exist for the class " + klass.getName());
		} // end if
	}

	public static Object getProperty(Object obj, String propertyName) {
		try {
			// The target exception of an InvocationTargetException is unwrapped, so the caller
			// sees the getter's own exception as the cause.
			return getPropertyDescriptor(obj.getClass(), propertyName).getReadMethod().invoke(obj);
		} catch (IllegalAccessException e) {
			throw new SystemRuntimeException("Error occurred while processing get property", e);
		} catch (InvocationTargetException e) {
			// The class name fills the {0} placeholder of the message.
			throw new SystemRuntimeException("Error occurred while invoking getter of {0}", new String[] { obj.getClass().getName() }, e
				.getTargetException());
		} // end try
	}

	public static void setProperty(Object obj, String propertyName, Object value) {
		try {
			Method method = getPropertyDescriptor(obj.getClass(), propertyName).getWriteMethod();

			Class[] paramTypes = method.getParameterTypes();

			// Only a setter with exactly one parameter is invoked.
			if ((paramTypes != null) && (paramTypes.length == 1)) {
				// A null value for a primitive parameter is skipped without error, so the property
				// keeps its current value.
				if (!(paramTypes[0].isPrimitive() && value == null)) {
					method.invoke(obj, new Object[] { value });
				} // end if
			} // end if
		} catch (IllegalAccessException e) {
			throw new SystemRuntimeException("Error occurred while processing set property", e);
		} catch (InvocationTargetException e) {
			throw new SystemRuntimeException("Error occurred while invoking setter of {0}", new String[] { obj.getClass().getName() }, e
				.getTargetException());
		} // end try
	}

	/**
	 * field명을 ignore case하게 검색
	 * property를 rule에 맞는 method로 호출하여 return value
	 * @param obj bean object
	 * @param propertyName property 명
	 * @return property에 's object값
	 */
	public static Object getPropertyIgnoringCase(Object obj, String propertyName) {

		if (obj == null) {
			throw new NullPointerException("Given Object is null");
		}
		Class klass = obj.getClass();

		if (propertyName == null) {
			throw new RuntimeException("property is null");
		}

		try {
			// Descriptors come straight from the Introspector on every call; the first name that
			// matches case-insensitively wins, in the order the Introspector returns them.
			PropertyDescriptor[] pds = Introspector.getBeanInfo(klass).getPropertyDescriptors();
			for (int i = 0; i < pds.length; i++) {
				if (propertyName.equalsIgnoreCase(pds[i].getName())) {
					return pds[i].getReadMethod().invoke(obj);
				}
			} // end for

			throw new RuntimeException("property " + propertyName + " does not exist for the class " + klass.getName());

		} catch (IntrospectionException e) {
			throw new RuntimeException("introspection exception occurs.", e);
		} catch (IllegalAccessException e) {
			throw new SystemRuntimeException("Error occurred while processing set property", e);
		} catch (InvocationTargetException e) {
			throw new SystemRuntimeException("Error occurred while invoking setter of {0}", new String[] { obj.getClass().getName() }, e
				.getTargetException());
		} // end try

	}

	/**
	 * dto 객체에 field명을 ignorecase로 검색하여 value set
	 * @param obj bean object
	 * @param propertyName property 명
	 * @param value property에 set할 값
	 */
	public static void setPropertyIgnoringCase(Object obj, String propertyName, Object value) {

		if (obj == null) {
			throw new NullPointerException("Given Object is null");
		}
		Class klass = obj.getClass();

		if (propertyName == null) {
			throw new RuntimeException("property is null");
		}

		try {
			PropertyDescriptor[] pds = Introspector.getBeanInfo(klass).getPropertyDescriptors();
			for (int i = 0; i < pds.length; i++) {
				if (propertyName.equalsIgnoreCase(pds[i].getName())) {
					Method method = pds[i].getWriteMethod();

					Class[] paramTypes = method.getParameterTypes();

					if ((paramTypes != null) && (paramTypes.length == 1)) {
						if (!(paramTypes[0].isPrimitive() && value == null)) {
							method.invoke(obj, new Object[] { value });
						} // end if
					} // end if
					// Returns after the first match even when the setter was skipped, so the
					// not-found exception below is reached only when no name matched.
					return;
				}
			} // end for

			throw new RuntimeException("property " + propertyName + " does not exist for the class " + klass.getName());

		} catch (IntrospectionException e) {
			throw new RuntimeException("introspection exception occurs.", e);
		} catch (IllegalAccessException e) {
			throw new SystemRuntimeException("Error occurred while processing set property", e);
		} catch (InvocationTargetException e) {
			throw new SystemRuntimeException("Error occurred while invoking setter of {0}", new String[] { obj.getClass().getName() }, e
				.getTargetException());
		} // end try

	}

	/**
	 * The next getMap() call creates an empty cache, so every class is introspected again.
	 */
	public static synchronized void reset() {
		map = null;
	}
}
