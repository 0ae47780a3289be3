/*
 * Serializable record of one WAS instance: identity, server address and port, naming-context
 * settings, a JMX port and two string flags. Most members are plain accessors. The exceptions are
 * the application list, which is kept both as the raw comma-separated string and as a split array
 * for membership checks, and equality, which rests on the instance ID alone.
 */
package brariza.framework.core.parameter;

import java.io.Serializable;

/**  
 * WAS 정보
 */
public class WasInstance implements Serializable {
    private static final long serialVersionUID = -8302706583247228635L;
    
    private String wasInstanceId = null;
	private String wasInstanceName = null;
	private String wasInstanceSysName = null;
	private String wasInstanceEngName = null;
	private String instanceKindXd = null;
	private String instanceRoleXd = null;
	private String substituteInstanceId = null;
	private String wasKindXd = null;
	private String wasVersionNo = null;
	private String serverName = null;
	private String serverIpAddress = null;
	private String serverPortNo = null;
	private String namingContextUrl = null;
	private String namingContextFactoryClass = null;
	private String namingContextCredential = null;
	private String namingContextPrincipal = null;
	/**
	 * Raw comma-separated form, as passed to setApplicationNames; toString leaves it out.
	 */
	private String applicationNames = null;
	/**
	 * Derived from applicationNames by setApplicationNames. It is null until that setter is first
	 * called and becomes an empty array when the setter is called with null.
	 */
	private String[] applicationNameArray = null;
	/**
	 * Stays 0 until setNcJmxPort is called.
	 */
	private int ncJmxPort;
	private String deferredYn = null;
	private String controlYn = null;

    public WasInstance() {
        super();
    }

	public String getInstanceKindXd() {
		return instanceKindXd;
	}

	public void setInstanceKindXd(String instanceKindXd) {
		this.instanceKindXd = instanceKindXd;
	}

	public String getInstanceRoleXd() {
		return instanceRoleXd;
	}

	public void setInstanceRoleXd(String instanceRoleXd) {
		this.instanceRoleXd = instanceRoleXd;
	}

	public String getNamingContextCredential() {
		return namingContextCredential;
	}

	public void setNamingContextCredential(String namingContextCredential) {
		this.namingContextCredential = namingContextCredential;
	}

	public String getNamingContextFactoryClass() {
		return namingContextFactoryClass;
	}

	public void setNamingContextFactoryClass(String namingContextFactoryClass) {
		this.namingContextFactoryClass = namingContextFactoryClass;
	}

	public String getNamingContextPrincipal() {
		return namingContextPrincipal;
	}

	public void setNamingContextPrincipal(String namingContextPrincipal) {
		this.namingContextPrincipal = namingContextPrincipal;
	}

	public String getNamingContextUrl() {
		return namingContextUrl;
	}

	public void setNamingContextUrl(String namingContextUrl) {
		this.namingContextUrl = namingContextUrl;
	}

	public String getServerIpAddress() {
		return serverIpAddress;
	}

	public void setServerIpAddress(String serverIpAddress) {
		this.serverIpAddress = serverIpAddress;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerPortNo() {
		return serverPortNo;
	}

	public void setServerPortNo(String serverPortNo) {
		this.serverPortNo = serverPortNo;
	}


	public String getSubstituteInstanceId() {
		return substituteInstanceId;
	}

	public void setSubstituteInstanceId(String substituteInstanceId) {
		this.substituteInstanceId = substituteInstanceId;
	}

	public String getWasInstanceId() {
		return wasInstanceId;
	}

	public void setWasInstanceId(String wasInstanceId) {
		this.wasInstanceId = wasInstanceId;
	}

	public String getWasInstanceName() {
		return wasInstanceName;
	}

	public void setWasInstanceName(String wasInstanceName) {
		this.wasInstanceName = wasInstanceName;
	}

	public String getWasKindXd() {
		return wasKindXd;
	}

	public void setWasKindXd(String wasKindXd) {
		this.wasKindXd = wasKindXd;
	}

	public String getWasVersionNo() {
		return wasVersionNo;
	}

	public void setWasVersionNo(String wasVersionNo) {
		this.wasVersionNo = wasVersionNo;
	}

	public String getWasInstanceSysName() {
		return wasInstanceSysName;
	}

	public void setWasInstanceSysName(String wasInstanceSysName) {
		this.wasInstanceSysName = wasInstanceSysName;
	}
	
	public String getApplicationNames() {
		return applicationNames;
	}
	
	/**
	 * Compares exactly and case-sensitively against each split entry. Returns false before the
	 * setter is first called and for an empty list. applicationName must not be null when the
	 * array has entries, since equals is called on it.
	 */
	public boolean isApplicationNameIncluded(String applicationName){
		if (this.applicationNameArray == null) {
			return false;
		}
		for(int i = 0; i < this.applicationNameArray.length; i++){
			if(applicationName.equals(this.applicationNameArray[i])){
				return true;
			}
		}
		return false;
	}

	/**
	 * Splitting does not trim, so "app1, app2" yields app1 and " app2", and
	 * isApplicationNameIncluded("app2") is then false. String.split drops trailing empty entries,
	 * so "a,b," gives two names.
	 */
	public void setApplicationNames(String applicationNames) {
		this.applicationNames = applicationNames;
		if(applicationNames != null){
			this.applicationNameArray = applicationNames.split(",");
		} else {
			this.applicationNameArray = new String[0];
		}
	}
	
	/**
	 * Returns the held array itself, so changing its elements changes later
	 * isApplicationNameIncluded results.
	 */
	public String[] getApplicationNameArray() {
		return applicationNameArray;
	}

	public String getWasInstanceEngName() {
		return wasInstanceEngName;
	}

	public void setWasInstanceEngName(String wasInstanceEngName) {
		this.wasInstanceEngName = wasInstanceEngName;
	}

	public int getNcJmxPort() {
		return ncJmxPort;
	}

	public void setNcJmxPort(int ncJmxPort) {
		this.ncJmxPort = ncJmxPort;
	}

	public String getDeferredYn() {
		return deferredYn;
	}

	public void setDeferredYn(String deferredYn) {
		this.deferredYn = deferredYn;
	}

	public String getControlYn() {
		return controlYn;
	}

	public void setControlYn(String controlYn) {
		this.controlYn = controlYn;
	}
	
	/**
	 * Lists every field except applicationNames and the split array.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("WasInstance[");
		sb.append("wasInstanceId = ").append(wasInstanceId);
		sb.append(", wasInstanceName = ").append(wasInstanceName);
		sb.append(", wasInstanceSysName = ").append(wasInstanceSysName);
		sb.append(", wasInstanceEngName = ").append(wasInstanceEngName);
		sb.append(", instanceKindXd = ").append(instanceKindXd);
		sb.append(", instanceRoleXd = ").append(instanceRoleXd);
		sb.append(", substituteInstanceId = ").append(substituteInstanceId);
		sb.append(", wasKindXd = ").append(wasKindXd);
		sb.append(", wasVersionNo = ").append(wasVersionNo);
		sb.append(", serverName = ").append(serverName);
		sb.append(", serverIpAddress = ").append(serverIpAddress);
		sb.append(", serverPortNo = ").append(serverPortNo);
		sb.append(", namingContextUrl = ").append(namingContextUrl);
		sb.append(", namingContextFactoryClass = ").append(namingContextFactoryClass);
		sb.append(", namingContextCredential = ").append(namingContextCredential);
		sb.append(", namingContextPrincipal = ").append(namingContextPrincipal);
		sb.append(", ncJmxPort = ").append(ncJmxPort);
		sb.append(", deferredYn = ").append(deferredYn);
		sb.append(", controlYn = ").append(controlYn);
		sb.append("]");
		
		return sb.toString();
	}
	/**
	 * Uses only wasInstanceId, matching equals. A null ID hashes to 31, and an ID with hash h
	 * gives 31 + h.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((wasInstanceId == null) ? 0 : wasInstanceId.hashCode());
		return result;
	}
	/**
	 * Two records are equal when they have the same class and the same wasInstanceId, including
	 * both being null. Server, port and the other fields are ignored, so a changed record still
	 * equals its older copy in a set or map.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// getClass is used rather than instanceof, so a subclass instance never equals a plain
		// WasInstance.
		if (getClass() != obj.getClass()) return false;
		final WasInstance other = (WasInstance) obj;
		if (wasInstanceId == null) {
			if (other.wasInstanceId != null) return false;
		} else if (!wasInstanceId.equals(other.wasInstanceId)) return false;
		return true;
	}
}
