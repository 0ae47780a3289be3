package brariza.framework.integration.ftp;

/**
 * Settings for one FTP server, looked up by key in FtpManager. A server type of "NT" selects the
 * Windows listing parser. A data connection mode of "ACTIVE" selects active mode; anything else
 * selects passive.
 */
public interface IFtpConfig {

    /**
     * @return Returns the host.
     */
    public abstract String getHost();

    /**
     * @return Returns the username.
     */
    public abstract String getUsername();

    /**
	 * Returns the password.
	 * 
	 * @return password
	 */
    public abstract String getPassword();

    /**
	 * Returns the encoding.
	 * 
	 * @return encoding
	 */
    public abstract String getEncoding();

    /**
	 * Returns the dataConnectionMode.
	 * 
	 * @return dataConnectionMode
	 */
    public abstract String getDataConnectionMode();

    /**
	 * Returns the serverType.
	 * 
	 * @return serverType
	 */
    public abstract String getServerType();

    /**
	 * Returns the port.
	 * 
	 * @return port
	 */
    public abstract int getPort();

    /**
	 * @return Returns the bufferSize.
	 */
    public abstract int getBufferSize();

}
