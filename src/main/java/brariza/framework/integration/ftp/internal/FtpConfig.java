/*
 * Mutable bean holding the connection settings for one FTP endpoint. Each field has a plain getter
 * and setter and most start from a default, so a configuration only needs to set what differs.
 */
package brariza.framework.integration.ftp.internal;

import brariza.framework.integration.ftp.IFtpConfig;

/**
 * FtpManager의 configs에 키별로 등록되는 FTP 접속 설정.
 */
public class FtpConfig implements IFtpConfig {

    /**
     * Host has no default and stays null until it is set.
     */
    private String host;
    /**
     * Defaults to 21, the standard FTP control port.
     */
    private int port = 21;
    private String username;
    private String password;
    /**
     * Encoding, data connection mode and server type are kept as plain strings, defaulting to
     * UTF-8, PASSIVE and UNIX. Nothing here checks the values.
     */
    private String encoding = "UTF-8";
    private String dataConnectionMode = "PASSIVE";
    private String serverType = "UNIX";
    /**
     * Stays 0 unless it is set. This class gives 0 no special meaning.
     */
    private int bufferSize;

    public String getHost()                                     { return host; }
    public void setHost(String host)                            { this.host = host; }
    public int getPort()                                        { return port; }
    public void setPort(int port)                               { this.port = port; }
    public String getUsername()                                 { return username; }
    public void setUsername(String username)                    { this.username = username; }
    public String getPassword()                                 { return password; }
    public void setPassword(String password)                    { this.password = password; }
    public String getEncoding()                                 { return encoding; }
    public void setEncoding(String encoding)                    { this.encoding = encoding; }
    public String getDataConnectionMode()                       { return dataConnectionMode; }
    public void setDataConnectionMode(String mode)              { this.dataConnectionMode = mode; }
    public String getServerType()                               { return serverType; }
    public void setServerType(String serverType)                { this.serverType = serverType; }
    public int getBufferSize()                                  { return bufferSize; }
    public void setBufferSize(int bufferSize)                   { this.bufferSize = bufferSize; }
}
