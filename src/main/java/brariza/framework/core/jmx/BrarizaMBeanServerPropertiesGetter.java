package brariza.framework.core.jmx;

import org.springframework.beans.factory.FactoryBean;

/**
 * {@link BrarizaMBeanServerProperties} 를 통해 BRARIZA JMX 컨넥터 서버에 대한 정보를 제공하기 위한 클래스.
 * 
 * <pre>
 *     &lt;bean id="connectorServerServiceUrl" class="brariza.framework.core.jmx.BrarizaMBeanServerPropertiesGetter"
 *         p:brarizaMBeanServerProperties-ref="brarizaMBeanServerProperties" p:propertyName="connectorServerServiceUrl" />
 * </pre>
 * 
 */
public class BrarizaMBeanServerPropertiesGetter implements FactoryBean {
	
	private BrarizaMBeanServerProperties brarizaMBeanServerProperties;
	
	private String propertyName;
	
	private Object propertyValue;
	
	private Class<?> propertyType;
	
	public void setBrarizaMBeanServerProperties(BrarizaMBeanServerProperties brarizaMBeanServerProperties) {
		this.brarizaMBeanServerProperties = brarizaMBeanServerProperties;
	}
	
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}
	
	/**
	 * Values are copied once here, so this must run after BrarizaMBeanServerProperties.init(). An
	 * unknown propertyName leaves both the value and the type null.
	 */
	public void init() {
		if ("rmiRegistryHost".equals(propertyName)) {
			propertyValue = brarizaMBeanServerProperties.getRmiRegistryHost();
			propertyType = String.class;
		} else if ("rmiRegistryPort".equals(propertyName)) {
			propertyValue = brarizaMBeanServerProperties.getRmiRegistryPort();
			propertyType = Integer.class;
		} else if ("connectorServerServiceUrl".equals(propertyName)) {
			propertyValue = brarizaMBeanServerProperties.getConnectorServerServiceUrl();
			propertyType = String.class;
		}
	}

	@Override
	public Object getObject() throws Exception {
		return propertyValue;
	}

	@Override
	public Class<?> getObjectType() {
		return propertyType;
	}

	@Override
	public boolean isSingleton() {
		return true;
	}

}
