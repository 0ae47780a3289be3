package brariza.framework.core.jmx;

import brariza.framework.core.log.LogManager;
import brariza.framework.core.parameter.IWasInstanceManager;
import brariza.framework.core.parameter.WasInstance;
import brariza.framework.core.util.BaseUtils;

/**
 * 어노테이션을 이용한 JMX 컴포넌트의 정보를 관리하기 위한 {@link MBeanServer} 에 대한 설정정보를 제공하기 위한 클래스.
 * 
 * <p>
 * {@link IWasInstanceManager} 를 통해 WAS 인스턴스의 IP 주소와 JMX 포트 정보를 가져온다.
 * 
 * <pre>
 *     &lt;bean id="brarizaMBeanServerProperties" class="brariza.framework.core.jmx.BrarizaMBeanServerProperties"
 *         init-method="init"
 *         p:wasInstanceManager-ref="WebWasInstanceManager"
 *         p:rmiRegistryDefaultPort="myRmiPort" />
 * </pre>
 * 
 * </p>
 * 
 */
public class BrarizaMBeanServerProperties {

	private IWasInstanceManager wasInstanceManager;

	private int rmiRegistryDefaultPort = 11099; // WAS 인스턴스 정보에 JMX 포트가 없을 경우 사용되는 포트
	private String connectorName = "nexcoreconnector";
	
	private String rmiRegistryHost;
	private int rmiRegistryPort;
	private String connectorServerServiceUrl;

	public void setWasInstanceManager(IWasInstanceManager wasInstanceManager) {
		this.wasInstanceManager = wasInstanceManager;
	}

	public void setRmiRegistryDefaultPort(int rmiRegistryDefaultPort) {
		this.rmiRegistryDefaultPort = rmiRegistryDefaultPort;
	}

	public void setConnectorName(String connectorName) {
		this.connectorName = connectorName;
	}

	/**
	 * Must run before any getter is used; until then host, port and URL are null or 0. The
	 * wasInstanceManager must be set first or this throws NullPointerException.
	 */
	public void init() {

		WasInstance wasInstance = wasInstanceManager.getWasInstance(BaseUtils.getFwkId());
		if (wasInstance != null) {
			rmiRegistryHost = wasInstance.getServerIpAddress(); // IP 주소 정보인데 명칭은 Host 로..
			rmiRegistryPort = wasInstance.getNcJmxPort();
		}

		if (rmiRegistryHost == null || rmiRegistryHost.trim().length() < 1) {
			rmiRegistryHost = "localhost";
		}

		// A JMX port of 0 or below means none was configured, so the default port is used (11099
		// unless set).
		if (rmiRegistryPort < 1) {
			rmiRegistryPort = rmiRegistryDefaultPort;
		}

		connectorServerServiceUrl = "service:jmx:rmi://" + rmiRegistryHost + "/jndi/rmi://" + rmiRegistryHost + ":" + rmiRegistryPort + "/" + connectorName;
		
		LogManager.getFwkLog().info("BRARIZA JMX Connector server: " + connectorServerServiceUrl);

	}

	public String getRmiRegistryHost() {
		return rmiRegistryHost;
	}

	public int getRmiRegistryPort() {
		return rmiRegistryPort;
	}

	public String getConnectorServerServiceUrl() {
		return this.connectorServerServiceUrl;
	}

}
