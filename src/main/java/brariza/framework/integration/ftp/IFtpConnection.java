/*
 * Describes one stateful FTP session. connect opens the session and logs in; the encoding,
 * data-connection mode, file type and buffer setters shape later transfers; close ends the
 * session. Uploads, downloads, listings, renames and directory calls act relative to the server's
 * working directory, which changeWorkingDirectory moves and pwd reports. isExist and makeDirectory
 * let callers prepare target folders before writing. FtpManager creates, connects and configures
 * these connections, and FtpConnection implements this interface over Apache Commons Net.
 */
package brariza.framework.integration.ftp;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public interface IFtpConnection {

    public abstract void put(String remotePath, InputStream stream);

    public abstract void put(String remotePath, File file);

    public abstract void rename(String from, String to);

    public abstract void put(String remoteDir, File[] files);

    public abstract void get(String remotePath, OutputStream stream);

    public abstract InputStream getRemoteFileStream(String remotePath);

    public abstract void delete(String remoteFile);

    public abstract boolean isConnected();

    public abstract void close();

    public abstract String getControlEncoding();

    public abstract void setControlEncoding(String encoding);

    public abstract String getDataConnectionMode();

    public abstract void setDataConnectionMode(String connectionMode);

    public abstract void changeFileTypeToBinary();

    public abstract void changeFileTypeToAscii();

    public abstract void connect(String host, int port, String username, String password);

    public abstract String pwd();

    public abstract void changeWorkingDirectory(String dirName);

    public abstract boolean isExist(String remoteName);

    public abstract void makeDirectory(String dirName);

    public abstract void completePendingCommand();

    public abstract String[] listNames();

    public abstract String[] listNames(String path);

    public abstract boolean sendNoop();

    public abstract String getStatus();

    public abstract int getBufferSize();

    public abstract void setBufferSize(int size);

}
