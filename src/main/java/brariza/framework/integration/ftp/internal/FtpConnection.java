/*
 * Wraps one Apache Commons Net FTPClient as an IFtpConnection and turns IOExceptions and refused
 * replies into FwkRuntimeException. The client lives as long as this object, so connect must come
 * before any transfer, and close ends the session; the constructor only picks a listing parser.
 * Most commands check the server's reply with processException, which accepts only 2xx codes and
 * otherwise logs and throws FtpException, which the calling method then wraps. Downloads either
 * stream into the caller's OutputStream or are buffered fully in memory. rename and move create a
 * missing parent directory before renaming.
 */
package brariza.framework.integration.ftp.internal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.integration.ftp.IFtpConfig;
import brariza.framework.integration.ftp.IFtpConnection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.Util;

public class FtpConnection implements IFtpConnection {

    private Log log = LogFactory.getLog(FtpConnection.class);
    
    /**
     * Holds the control connection together with its mode, file type and encoding; every method
     * after the constructors acts on this one client.
     */
    private FTPClient ftp = new FTPClient();
    
    /**
     * Leaves the client with its default configuration; no server type or language is set.
     */
    public FtpConnection() {}
    
    public FtpConnection(IFtpConfig ftpConfig) {
        
        FTPClientConfig conf = null;
        
        // An "NT" server type, in any case, selects the Windows listing parser; any other value,
        // including null, selects Unix. The language code sets how month names in listings are
        // parsed.
        if ("NT".equalsIgnoreCase(ftpConfig.getServerType())) {
            conf = new FTPClientConfig("WINDOWS");
        } else {
            conf = new FTPClientConfig("UNIX");
        }

        conf.setServerLanguageCode("ko");
        ftp.configure(conf);

    }
    
    public boolean sendNoop() {
        try {
            // True only for a positive reply to NOOP; an I/O failure becomes FwkRuntimeException
            // with FTP_421.
            return ftp.sendNoOp();//noop
        } catch (IOException e) {
            throw new FwkRuntimeException("FTP_421", e);
        }
    }
    
    public void put(String remotePath, InputStream stream) {
        try {
            // The boolean from storeFile is ignored and the reply code decides instead; a non-2xx
            // reply throws via processException, and the catch below wraps that.
            ftp.storeFile(remotePath, stream);
            String replyString = ftp.getReplyString();
            
            if(log.isDebugEnabled()) {
                log.debug("Server Reply String : " + replyString);
            }
            
            processException(ftp.getReplyCode(), replyString);
            
        } catch (Exception e) {
            throw new FwkRuntimeException("##EXCEPTION##", e);
        }
       
    }
    
    public void put(String remotePath, File file) {
        FileInputStream stream = null;
        try {
        	// Errors from the stream overload arrive already wrapped and are wrapped again here;
        	// the file stream is closed in finally in every case.
        	stream = new FileInputStream(file);
        	put(remotePath, stream);
        } catch (Exception e) {
        	throw new FwkRuntimeException("Exception while put file",e);
        } finally {
        	if(stream != null) {
        	    try {
        	        stream.close();
        	    } catch (IOException e) {
        	        // ignore close failure
        	    }
        	}
        }
    }
    
    public void put(String remoteDir, File[] files) {
        try {
            // A null or empty array does nothing. Each file lands at remoteDir + "/" + name, e.g.
            // "/in" and a.txt give "/in/a.txt". The first failure stops the loop, and files
            // uploaded before it stay on the server.
            if(files == null || files.length == 0) return;
    
            for (int i = 0; i < files.length; i++) {
                String remotePath = remoteDir + "/" + files[i].getName();
                put(remotePath, files[i]);
            }
        } catch (Exception e) {
            throw new FwkRuntimeException("##EXCEPTION##", e);
        }
        
    }
    
    public void get(String remotePath, OutputStream stream) {
        try {
            boolean ret = ftp.retrieveFile(remotePath, stream);
            // This exception is thrown inside the try, so it also reaches the catch below and is
            // wrapped there.
            if(!ret) {
                throw new FwkRuntimeException("Error while Tranferring The File!");
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            try {
	            // After reply 150 the transfer has begun but not ended, so completing the command
	            // reads the outstanding reply and puts the control channel back in step. Errors
	            // during this cleanup are only printed, so the original exception is the one
	            // thrown.
	            int replyCode = ftp.getReplyCode();
	            if(replyCode == 150) { //150 File status okay; about to open data connection.
	                if(!ftp.completePendingCommand()) {
	                log.fatal("Error : " + ftp.getReplyString());
	                }
	            }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            throw new FwkRuntimeException("##EXCEPTION##", e);
        }
        
    }
    
    public void completePendingCommand() {
        try {
            // Reads the final reply of a transfer started earlier; false means the server reported
            // a failure.
            if(!ftp.completePendingCommand()) {
                throw new FtpException("File Transafer Failed!");
            }
        } catch (Exception e) {
            throw new FwkRuntimeException("##EXCEPTION##", e);
        }
    }

    public InputStream getRemoteFileStream(String remotePath) {
        
        try {
            // A null stream means the server refused the transfer. processException throws if the
            // reply is not 2xx. The data is read fully and the stream closed before the closing
            // reply is read.
            InputStream stream = ftp.retrieveFileStream(remotePath);
            
            if(stream == null) {
                processException(ftp.getReplyCode(), "File does not Exist!");
            }

            // The whole file is held in memory, so a large file costs its full size in heap.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                Util.copyStream(stream, buffer);
            } finally {
                stream.close();
            }

            if(!ftp.completePendingCommand()) {
                throw new FtpException("File Transafer Failed!");
            }
            
            // The returned stream reads from memory and no longer depends on the connection, which
            // is free for the next command.
            return new ByteArrayInputStream(buffer.toByteArray());
        } catch (Exception e) {
            throw new FwkRuntimeException("##EXCEPTION##", e);
        }
        
    }
    
    public void delete(String remoteFile) {
        try {
            // The result of deleteFile is not used and the reply code decides; the debug line is
            // written even when the server refuses the delete.
            ftp.deleteFile(remoteFile);
            
            if(log.isDebugEnabled()) {
                log.debug("Deleting From Ftp : " + remoteFile);
            }
            
            processException(ftp.getReplyCode(), ftp.getReplyString());
        } catch (Exception e) {
            throw new FwkRuntimeException("##EXCEPTION##", e);
        }
    }

    
    /**
     * Like changeToParentDirectory, sendCommand, move and setActiveMode, this is not part of
     * IFtpConnection, so callers need the concrete type. Only I/O errors throw, because the
     * server's reply is not checked.
     */
    public void rmdir(String remoteDirectory) {
        try {
            ftp.removeDirectory(remoteDirectory);
            
            if(log.isDebugEnabled()) {
                log.debug("removeDirectory From Ftp : " + remoteDirectory);
            }
        } catch (IOException e) {
            throw new FwkRuntimeException("##EXCEPTION##", e);
        }
    }
    
    public void close() {
        try {
            // Disconnects only an open session, so repeated calls do nothing further; any
            // exception is printed and swallowed, never thrown.
            if(ftp.isConnected()) {
                if(log.isDebugEnabled()) {
                    log.debug("Disconnecting From : " + ftp.getRemoteAddress().toString());
                }
                ftp.disconnect();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    public boolean isConnected() {
        return ftp.isConnected();
    }
    
    public void changeToParentDirectory() {
        try {
            ftp.changeToParentDirectory();
        } catch (Exception e) {
            throw new FwkRuntimeException("##EXCEPTION##", e);
        } 
    }
    
    public void sendCommand(String command, String args) {
        try {
            // The reply code that FTPClient returns for the raw command is discarded.
            ftp.sendCommand(command, args);
        } catch (Exception e) {
            throw new FwkRuntimeException("##EXCEPTION##", e);
        }
    }
    
    public void rename(String from, String to) {
        try {
            // Backslashes become slashes first so Windows-style targets work; the parent is
            // created when a listing of it finds nothing.
            to = to.replace('\\', '/');
            // Parent of the target: "/a/b/c.txt" gives "/a/b/".
            String path = to.substring(0, to.lastIndexOf("/") + 1);
            
            if(!isExist(path)) makeDirectory(path);
            
            // A false rename becomes FtpException, which the catch wraps.
            if(!ftp.rename(from, to)) 
                throw new FtpException("Cannot Rename File From " + from + "To " + to);
        } catch (Exception e) {
            throw new FwkRuntimeException("##EXCEPTION##", e);
        }
    }
    
    /**
     * Takes the same steps as rename: normalize slashes, create the missing parent, rename.
     */
    public void move(String from, String to) {
        try {
            to = to.replace('\\', '/');
            String path = to.substring(0, to.lastIndexOf("/") + 1);
            
            if(!isExist(path)) makeDirectory(path);
            
            if(!ftp.rename(from, to)) 
                throw new FtpException("Cannot Rename File From " + from + "To " + to);
        } catch (Exception e) {
            throw new FwkRuntimeException("##EXCEPTION##", e);
        }
    }
    
    public void connect(String host, int port, String username, String password) {
        try {
            
		    // The order matters: open the socket, check the greeting, then log in.
		    ftp.connect(host, port);
            if(log.isDebugEnabled()) {
            	log.debug(ftp.getReplyString());
            }
                
            int reply = ftp.getReplyCode();
		    
		    // A non-2xx greeting disconnects and returns without throwing, so callers learn of it
		    // only through isConnected.
		    if(!FTPReply.isPositiveCompletion(reply)) {
		        ftp.disconnect();
		        log.error("Ftp Refused Connection");
		        return;
		    }
		    
		    // A refused login throws FtpException, which the general catch below wraps; the socket
		    // stays open.
		    if(!ftp.login(username, password))  {
		        throw new FtpException("Login Failed!");
		    }
		    
		    
		    if(log.isDebugEnabled()) {
		    	log.debug(ftp.getReplyString());
		    }
            
        } catch (FTPConnectionClosedException ie) {

            // FTPConnectionClosedException is caught ahead of the general catch so this message
            // can be logged before wrapping.
            log.error("Ftp Connection Failed!");
            throw new FwkRuntimeException("##EXCEPTION##", ie);
            
        } catch (Exception e) {
            e.printStackTrace();
            throw new FwkRuntimeException("##EXCEPTION##", e);
        }
    }
    
    public void setActiveMode() {
        try {
            // Changes only the client-side mode for later transfers; no command is sent to the
            // server.
            ftp.enterLocalActiveMode();
        } catch (Exception e) {
            throw new FwkRuntimeException("##EXCEPTION##", e);
        }
    }
    
    public void changeWorkingDirectory(String dirName) {
        try {
            ftp.changeWorkingDirectory(dirName);
            // A missing directory gives a non-2xx reply, which throws rather than leaving the
            // caller silently in the old directory.
            processException(ftp.getReplyCode(), ftp.getReplyString());
        } catch (Exception e) {
            throw new FwkRuntimeException("##EXCEPTION##", e);
        }
        
    }

    public boolean isExist(String remoteName) {
        try {
            // True only when NLST returns at least one name; a null or empty listing gives false.
            String[] fileNames = ftp.listNames(remoteName);
            if(fileNames == null || fileNames.length == 0)
                return false;
            else
                return true;
        } catch (Exception e) {
            throw new FwkRuntimeException("##EXCEPTION##", e);
        }
    }

    public void makeDirectory(String dirName) {
        if(isExist(dirName)) return;
        
        try {
            
            String[] dirs = dirName.split("/");
            int length = dirs.length;
            
            // Relative paths, and absolute paths one level deep, take a single MKD; deeper
            // absolute paths are built level by level. E.g. "/a" splits to ["", "a"], length 2, so
            // one call is made; "/a/b" splits to ["", "a", "b"], so "/", "/a/" and "/a/b/" are
            // created in turn.
            if(!dirName.startsWith("/") || (length - 1 < 2)) {
                ftp.makeDirectory(dirName);
                if(log.isDebugEnabled()) {
                log.debug("making Directory : " + dirName);
                }
            }
            else {
                String dir = "";
                
                for (int i = 0; i < dirs.length; i++) {
                    dir += dirs[i] + "/";
                    // The result of each MKD is ignored, so levels that already exist do not stop
                    // the loop.
                    ftp.makeDirectory(dir);
                }
                if(log.isDebugEnabled()) {
                log.debug("making Directory : " + dirName);
                }
            }
            
        } catch (Exception e) {
            throw new FwkRuntimeException("##EXCEPTION##", e);
        }
    }

    public String[] listNames() {
        try {
            // FTPClient returns null here when it cannot open the data connection.
            return ftp.listNames();
        } catch (Exception e) {
            throw new FwkRuntimeException("##EXCEPTION##", e);
        }
    }
    

    public String[] listNames(String path) {
        try {
            String[] files = ftp.listNames(path);
            
            if(log.isDebugEnabled()) {
            log.debug(ftp.getReplyString());
            }

            return files;
        } catch (Exception e) {
            throw new FwkRuntimeException("Error while listing file names", e);
        }
    }

	public String getControlEncoding() {
		// Applies to the control channel, which carries commands, replies and file names.
		return this.ftp.getControlEncoding();
	}

	public void setControlEncoding(String encoding) {
		this.ftp.setControlEncoding(encoding);
	}

	public String getDataConnectionMode() {
		// Maps FTPClient's mode constant to its name; any other value gives "UNKNOWN".
		int result = ftp.getDataConnectionMode();
		
		if(result ==  FTPClient.ACTIVE_LOCAL_DATA_CONNECTION_MODE) {
			return "ACTIVE_LOCAL_DATA_CONNECTION_MODE";
		}
		else if(result ==  FTPClient.ACTIVE_REMOTE_DATA_CONNECTION_MODE) {
			return "ACTIVE_REMOTE_DATA_CONNECTION_MODE";
		}
		else if(result ==  FTPClient.PASSIVE_LOCAL_DATA_CONNECTION_MODE) {
			return "PASSIVE_LOCAL_DATA_CONNECTION_MODE";
		}
		else if(result ==  FTPClient.PASSIVE_REMOTE_DATA_CONNECTION_MODE) {
			return "PASSIVE_REMOTE_DATA_CONNECTION_MODE";
		}
		else {
			return "UNKNOWN";
		}
		
	}

	public void setDataConnectionMode(String connectionMode) {
		// Only "ACTIVE", in any case, picks active mode; any other value, including null, picks
		// passive.
		if("ACTIVE".equalsIgnoreCase(connectionMode)) {
			this.ftp.enterLocalActiveMode();
		}
		else
			this.ftp.enterLocalPassiveMode();
	}

	public void changeFileTypeToBinary() {
	    try {
            // Sends TYPE I, so later transfers copy bytes unchanged.
            ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
        } catch (Exception e) {
            throw new FwkRuntimeException("##EXCEPTION##", e);
        }
	}

	public void changeFileTypeToAscii() {
	    try {
            // Sends TYPE A, so line endings may be converted during later transfers.
            ftp.setFileType(FTPClient.ASCII_FILE_TYPE);
        } catch (Exception e) {
            throw new FwkRuntimeException("##EXCEPTION##", e);
        }
	}

    public String pwd() {
        try {
            return ftp.printWorkingDirectory();
        } catch (IOException e) {
            throw new FwkRuntimeException("##EXCEPTION##", e);
        }
    }

    public String getStatus() {
        try {
            return ftp.getStatus();
        } catch (Exception e) {
            throw new FwkRuntimeException("##EXCEPTION##", e);
        }
    }

    public int getBufferSize() {
        return ftp.getBufferSize();
    }

    public void setBufferSize(int size) {
        ftp.setBufferSize(size);
    }

    private void processException(int replyCode, String message)
            throws FtpException {

        // isPositiveCompletion accepts only 2xx codes, e.g. 226 passes, while 550 is logged as
        // fatal and thrown.
        if(!FTPReply.isPositiveCompletion(replyCode)) {
            log.fatal(message + " Ftp 명령어 처리중 에러가 발생 했습니다. Error Code : " + replyCode);
            throw new FtpException(message);
        }
    }
}
