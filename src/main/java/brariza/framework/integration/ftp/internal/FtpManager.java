/*
 * Creates FTP connections from named IFtpConfig entries held in an injected map, or from an
 * explicit host and credentials combined with the default entry's settings. Each call builds,
 * connects and configures a new FtpConnection. Nothing is pooled or cached, so the caller owns
 * each connection and should close it.
 */
package brariza.framework.integration.ftp.internal;

import java.util.Map;

import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.integration.ftp.IFtpConfig;
import brariza.framework.integration.ftp.IFtpConnection;
import brariza.framework.integration.ftp.IFtpManager;

public class FtpManager extends AbsFwkService implements IFtpManager {

    /**
     * Raw map from configuration name to IFtpConfig; values are cast on lookup, and the
     * explicit-host overloads need the DEFAULT_CONFIG entry.
     */
    private Map configs = null;
    
    
    /**
     * @param configs The configs to set.
     */
    public void setConfigs(Map configs) {
        this.configs = configs;
    }

    public void init() {
        super.init();
    }
    
    public void destroy() {
        super.destroy();
    }
    

    /* (non-Javadoc)
     * @see brariza.framework.integration.ftp.IFtpManager#getConnection(java.lang.String)
     */
    public IFtpConnection getConnection(String configKey) {
        try {
            // A key absent from the map yields a null config, and the failure that follows is
            // rethrown as FwkRuntimeException like any other.
            IFtpConfig config = (IFtpConfig) configs.get(configKey);
            IFtpConnection conn = createConnection(config);
            
            return conn;

        } catch (Exception e) {
            throw new FwkRuntimeException("##EXCEPTION##", e);
        }
    }
    
    private IFtpConnection createConnection(IFtpConfig ftpConfig)  {
        
        IFtpConnection ftpConnection = new FtpConnection(ftpConfig);
        

        // A freshly built FtpConnection is not connected, so this branch always runs. The encoding
        // is set before connect so the greeting and login use it, and the data mode, binary type
        // and buffer size are applied after login.
        if(!(ftpConnection.isConnected()) || !(ftpConnection.sendNoop())) {
            ftpConnection.setControlEncoding(ftpConfig.getEncoding());
            ftpConnection.connect(ftpConfig.getHost(), ftpConfig.getPort(),
                    ftpConfig.getUsername(), ftpConfig.getPassword());
            ftpConnection.setDataConnectionMode(ftpConfig.getDataConnectionMode());
            ftpConnection.changeFileTypeToBinary();        
            ftpConnection.setBufferSize(ftpConfig.getBufferSize());
        }
        
        return ftpConnection;
    }
    /* (non-Javadoc)
     * @see brariza.framework.integration.ftp.IFtpManager#getConnection(java.lang.String, java.lang.String, java.lang.String)
     */
    public IFtpConnection getConnection(String host, String username, String password) {

        // Uses the standard FTP control port 21.
        return getConnection(host, username, password, 21);
    }
    /* (non-Javadoc)
     * @see brariza.framework.integration.ftp.IFtpManager#getConnection(java.lang.String, java.lang.String, java.lang.String, int)
     */
    public IFtpConnection getConnection(String host, String username, String password, int port) {
    	// Host, port and credentials come from the arguments, while server type, encoding, data
    	// mode and buffer size come from the default entry. Unlike the keyed overload, failures
    	// here are not rewrapped.
    	IFtpConfig ftpConfig = (IFtpConfig) configs.get(DEFAULT_CONFIG);

    	IFtpConnection ftpConnection = new FtpConnection(ftpConfig);
		
    	ftpConnection.setControlEncoding(ftpConfig.getEncoding());
        ftpConnection.connect(host, port, username, password);
        ftpConnection.setDataConnectionMode(ftpConfig.getDataConnectionMode());
        ftpConnection.changeFileTypeToBinary();        
        ftpConnection.setBufferSize(ftpConfig.getBufferSize());

        return  ftpConnection;      
        
    }
    

}
