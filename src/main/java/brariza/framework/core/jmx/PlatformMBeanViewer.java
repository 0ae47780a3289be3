/*
 * Reads and runs MBeans registered in the JVM platform MBean server, looked up by object name. One
 * method builds a map with the MBean's class name, its description and a list of attribute maps,
 * each holding the attribute's current value. The other method passes an operation call, with its
 * arguments and type signature, to the server and returns the result.
 */
package brariza.framework.core.jmx;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Platform MBean(Bean, MXBean, Dynamic MXBean) 의 정보를 출력하기 위한 클래스.
 */
public class PlatformMBeanViewer {

	/**
	 * A malformed name makes the ObjectName constructor throw, and an unregistered name makes
	 * getMBeanInfo throw. Both exceptions pass up to the caller, unlike failures when reading a
	 * single attribute.
	 */
	public Map<String, Object> getMBeanInfo(String mbeanName) throws Exception {

		ObjectName objName = new ObjectName(mbeanName);
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();

		MBeanInfo mbeanInfo = mbs.getMBeanInfo(objName);

		List<Map<String, Object>> attributes = new ArrayList<Map<String, Object>>();

		Map<String, Object> mbean = new HashMap<String, Object>();
		mbean.put("name", mbeanName);
		mbean.put("className", mbeanInfo.getClassName());
		mbean.put("description", mbeanInfo.getDescription());
		mbean.put("attributes", attributes);

		MBeanAttributeInfo[] attrsInfo = mbeanInfo.getAttributes();

		for (MBeanAttributeInfo attrInfo : attrsInfo) {

			// Each attribute is read live; an attribute that cannot be read is reported with a
			// null value.
			Object val;
			try {
				val = mbs.getAttribute(objName, attrInfo.getName());
			} catch (Exception e) {
				val = null;
			}

			// Each attribute map has the keys name, type, description and value. The value is null
			// when the read failed.
			Map attribute = new HashMap();
			attribute.put("name", attrInfo.getName());
			attribute.put("type", attrInfo.getType());
			attribute.put("description", attrInfo.getDescription());

			attribute.put("value", val);

			attributes.add(attribute);

		}

		return mbean;

	}

	/**
	 * This runs the named operation rather than describing it. parameterTypes must hold the
	 * signature's class names in the same order as parameters.
	 */
	public Object getMBeanOperationInfo(String mbeanName, String operationName, Object[] parameters, String[] parameterTypes) throws Exception {

		ObjectName objName = new ObjectName(mbeanName);
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();

		return mbs.invoke(objName, operationName, parameters, parameterTypes);

	}

}
