/*
 * Hands out connected FTP sessions, either by named configuration or by explicit host and
 * credentials. DEFAULT_CONFIG names the fallback configuration.
 */
package brariza.framework.integration.ftp;

public interface IFtpManager {
	public static final String DEFAULT_CONFIG = "default";
	
	public abstract IFtpConnection getConnection(String configKey);

	public abstract IFtpConnection getConnection(String host, String username, String password);

	public abstract IFtpConnection getConnection(String host, String username, String password, int port);
}
