/*
 * Holds the socket, the settings and the lazily opened streams used by a TCP connection, and
 * leaves the send and call protocols and the read-timeout reaction to subclasses. The caller sets
 * host, port and timeouts, then calls connect, which opens the socket and builds the connection
 * name. Subclasses reach the socket through the cached stream getters. setReadTimeout starts a
 * checker thread that calls occuredReadTimeout unless clearReadTimeout runs first. close releases
 * and nulls the streams and the socket, so a later connect starts fresh, which reconnect relies
 * on.
 */
package brariza.framework.integration.tcp.internal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import brariza.framework.integration.tcp.ITCPConnection;
import brariza.framework.integration.tcp.TCPConnectionException;

import org.apache.commons.logging.Log;

/**
 * <pre>
 * TCP/IP Socket Connection.
 * 모든 TCP Connection 사용처에서 필수적으로 사용하는 기능의 구현 제공.
 * </pre>
 *
 */
public abstract class TCPConnection implements ITCPConnection {

    /**
     * 기본으로 사용되는 버퍼의 크기.
     */
    protected static final int DEFAULT_BUFFER_SIZE = 8192;

    /**
     * 로거
     */
    protected Log logger;

    /**
     * 접속하려는 ip or dns hostname
     */
    private String hostName;

    /**
     * 접속하려는 port no
     */
    private int port;

    /**
     * connect timeout
     */
    private int connectTimeout;

    /**
     * block timeout(ms)
     */
    private int blockTimeout;

    /**
     * default read timeout(ms)
     */
    private int defaultReadTimeout;

    /**
     * 연결 pool의 이름.
     */
    private String poolName;

    /**
     * 연결 pool의 내부 인덱스
     */
    private int poolSeq;

    /** connection */
    private Socket socket;

    /** local port */
    private int localPort;

    /** connection name "LocalPort@RemoteHost:RemotePort" **/
    private String name;

    /** read timeout checker */
    private ReadTimeoutChecker readTimeoutChecker;

    /**
     * read timeout
     */
    private int readTimeout;

    /**
     * last read response mills.
     */
    private long readLastTimeMills;

    /**
     * writer Output Stream
     */
    protected OutputStream out;

    /**
     * reader Input Stream
     */
    protected InputStream in;

    /**
     * bufferd writer Output Stream
     */
    protected BufferedOutputStream bos;

    /**
     * bufferd reader Input Stream
     */
    protected BufferedInputStream bis;

    /**
     * object writer.
     */
    protected ObjectOutputStream oos;

    /**
     * object reader.
     */
    protected ObjectInputStream ois;

    /**
     * reconnect count
     */
    private long reconnectCount;


    /**
     * A connection that was never opened, or has been closed, has a null socket and counts as
     * disconnected.
     */
    public boolean isConnected() {
        if (socket == null) return false;
        // 응답을 끝(end of stream)까지 읽은 연결은 끊긴 것으로 본다.
        return socket.isConnected() && !socket.isInputShutdown();
    }

    public void setLogger(Log logger)                           { this.logger = logger; }
    public void setHostName(String hostName)                    { this.hostName = hostName; }
    public void setPort(int port)                               { this.port = port; }
    public void setConnectTimeout(int connectTimeout)           { this.connectTimeout = connectTimeout; }
    public void setBlockTimeout(int blockTimeout)               { this.blockTimeout = blockTimeout; }
    public void setDefaultReadTimeout(int readTimeout)          { this.defaultReadTimeout = readTimeout; }
    public void setPoolName(String poolName)                    { this.poolName = poolName; }
    public String getPoolName()                                 { return this.poolName; }
    public boolean isPooled()                                   { if (poolName != null) return true; return false; }
    public void setPoolSeq(int poolSeq)                         { this.poolSeq = poolSeq; }
    public int getPoolSeq()                                     { return this.poolSeq; }
    public String getName()                                     { return name; }
    public int getConnectTimeout()                              { return connectTimeout; }
    public int getBlockTimeout()                                { return blockTimeout; }
    public int getDefaultReadTimeout()                          { return defaultReadTimeout; }
    /**
     * Uses localPort, so it must run after the socket is connected. With pool name P, local port
     * 50000, host h, port 9000 and sequence 3 the name is P(50000@h:9000)-3; without a pool name
     * it is 50000@h:9000.
     */
    private void setName() {
        if (poolName == null) {
            name = localPort + "@" + hostName + ":" + port;
        } else {
            name = poolName + "(" + localPort + "@" + hostName + ":" + port + ")-" + poolSeq;
        }
    }

    /*-------------------------------------------------------------
     * connection
     ---------------------------------------------------------- */
    public void connect() {
        try {
            InetSocketAddress isa = new InetSocketAddress(hostName, port);
            socket = new Socket();
            // A connectTimeout of 0 lets the connect wait without limit, because Socket.connect
            // treats zero as infinite.
            socket.connect(isa, connectTimeout);
            // Only a positive block timeout becomes SO_TIMEOUT, so 0 or -1 leaves reads blocking
            // with no limit. When it is set, a blocked read throws a socket timeout after that
            // many milliseconds.
            if (blockTimeout > 0) {
                socket.setSoTimeout(blockTimeout);
            }
            this.localPort = socket.getLocalPort();
            setName();
        } catch (Exception e) {
            throw new TCPConnectionException(e, "Can not connect to " + hostName + ":" + port
                + ". connectTimeout=" + connectTimeout + ", blockTimeout=" + blockTimeout);
        }
    }

    public void reconnect() {
        // close sets the logger to null, so it is kept here and put back before connecting again.
        // Host, port, timeouts and pool data are not touched by close and are reused.
        Log savedLogger = this.logger;
        close();
        this.logger = savedLogger;
        // Counted before connect, so the count goes up even when the new connect throws.
        reconnectCount++;
        connect();
    }

    public long getReconnectCount() {
        return reconnectCount;
    }

    public abstract void send(byte[] data);
    public abstract void send(byte[] data, int offset, int length);
    public abstract void send(Object data);
    public abstract byte[] call(byte[] data);
    public abstract byte[] call(byte[] data, int readTimeout);
    public abstract byte[] call(byte[] data, int offset, int length);
    public abstract byte[] call(byte[] data, int offset, int length, int readTimeout);
    public abstract Object call(Object data);
    public abstract Object call(Object data, int readTimeout);

    /*-------------------------------------------------------------
     * closing
     ---------------------------------------------------------- */
    /**
     * release resources.
     */
    public void close() {

        // close socket
        try {
            // Cleared first, so clearReadTimeout below writes no debug line, and any checker
            // thread is stopped before the streams go away.
            this.logger = null;
            clearReadTimeout();

            if (socket != null) {
                try {
                    // Errors from shutting down either half are ignored, so the closing of the
                    // streams and the socket below still runs.
                    if (!socket.isInputShutdown()) socket.shutdownInput();
                    if (!socket.isOutputShutdown()) socket.shutdownOutput();
                } catch (Exception e) {
                    // ignore exception
                }
                // An exception from any close below skips the rest of this block and is swallowed.
                // The references are nulled afterwards whatever happened, so the getters open new
                // streams after the next connect.
                if (out != null) out.close();
                if (in != null) in.close();
                if (bos != null) bos.close();
                if (bis != null) bis.close();
                if (oos != null) oos.close();
                if (ois != null) ois.close();
                if (!socket.isClosed()) socket.close();
            }
        } catch (Exception e) {
            // ignore exception
        }

        // destroy reader/writer
        if (out != null) out = null;
        if (in != null) in = null;
        if (bos != null) bos = null;
        if (bis != null) bis = null;
        if (oos != null) oos = null;
        if (ois != null) ois = null;

        // destroy socket
        if (socket != null) socket = null;
    }

    /*-------------------------------------------------------------
     * timeout exception handling
     ---------------------------------------------------------- */
    protected void setReadTimeout(int readTimeout) {
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug(getName() + " : SET READ TIMEOUT(" + readTimeout + "ms).");
        }

        // readLastTimeMills is set only here in this class, so the checker measures from the
        // moment the timeout was armed, not from the last byte read.
        this.readTimeout = readTimeout;
        this.readLastTimeMills = System.currentTimeMillis();

        // A timeout of 0 or less is stored but starts no checker thread. Each positive call starts
        // a new thread.
        if (readTimeout > 0) {
            readTimeoutChecker = new ReadTimeoutChecker();
            readTimeoutChecker.start();
        }
    }

    protected int getReadTimeout() {
        return this.readTimeout;
    }

    protected void clearReadTimeout() {
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug(getName() + " : CLEAR READ TIMEOUT.");
        }

        // -1 marks that no timeout is armed; a checker that wakes later reads it and does nothing.
        this.readTimeout = -1;
        this.readLastTimeMills = 0L;

        if (readTimeoutChecker != null) {
            try {
                // The interrupt wakes the checker from its sleep early. Because readTimeout is
                // already -1, it then exits without reporting a timeout.
                readTimeoutChecker.interrupt();
            } catch (Exception e) {
            }
            readTimeoutChecker = null;
        }
    }

    protected abstract void occuredReadTimeout();

    /**
     * A one-shot watcher: it sleeps once for the read timeout, then reports a timeout only if the
     * timeout was not cleared in the meantime.
     */
    class ReadTimeoutChecker extends Thread {

        public void run() {
            if (logger != null && logger.isDebugEnabled()) {
                logger.debug(getName() + " : read timeout check start.");
            }

            if (readTimeout > 0) {
                try {
                    sleep(readTimeout);
                } catch (InterruptedException e) {
                    // ignore exception
                }

                // Checked again after waking, because clearReadTimeout may have run during the
                // sleep. Example: armed with 3000 ms at time 0, the thread wakes at about 3000,
                // finds during to be 3000 or more, calls occuredReadTimeout on this thread and
                // then clears the timeout.
                if (readTimeout > 0) {
                    long during = (System.currentTimeMillis() - readLastTimeMills);
                    if (during >= readTimeout) {
                        if (logger != null && logger.isErrorEnabled()) {
                            logger.error(getName() + " : read timeout occured. (" + during + " > " + readTimeout + ")");
                        }

                        occuredReadTimeout();
                        clearReadTimeout();
                    }
                }
            }

            if (logger != null && logger.isDebugEnabled()) {
                logger.debug(getName() + " : read timeout check finish.");
            }
        }

    }

    /*-------------------------------------------------------------
     * I/O open
     ---------------------------------------------------------- */
    protected OutputStream getOutputStream() {
        // Each stream getter opens its stream once and caches it until close nulls it. A failure
        // is wrapped in TCPConnectionException, with the connection name in the message.
        if (out == null) {
            try {
                out = socket.getOutputStream();
            } catch (Exception e) {
                throw new TCPConnectionException(e, "[" + getName() + "]");
            }
        }
        return out;
    }

    protected BufferedOutputStream getBufferedOutputStream() {
        if (bos == null) {
            try {
                bos = new BufferedOutputStream(getOutputStream());
            } catch (Exception e) {
                throw new TCPConnectionException(e, "[" + getName() + "]");
            }
        }
        return bos;
    }

    protected ObjectOutputStream getObjectOutputStream() {
        if (oos == null) {
            try {
                // Building an ObjectOutputStream writes the serialization stream header to the
                // socket straight away.
                oos = new ObjectOutputStream(getOutputStream());
            } catch (Exception e) {
                throw new TCPConnectionException(e, "[" + getName() + "]");
            }
        }
        return oos;
    }

    protected InputStream getInputStream() {
        if (in == null) {
            try {
                in = socket.getInputStream();
            } catch (Exception e) {
                throw new TCPConnectionException(e, "[" + getName() + "]");
            }
        }
        return in;
    }

    protected BufferedInputStream getBufferedInputStream() {
        if (bis == null) {
            try {
                bis = new BufferedInputStream(getInputStream());
            } catch (Exception e) {
                throw new TCPConnectionException(e, "[" + getName() + "]");
            }
        }
        return bis;
    }

    protected ObjectInputStream getObjectInputStream() {
        if (ois == null) {
            try {
                // Building an ObjectInputStream reads the peer's stream header, so this blocks
                // until the peer has created its object output stream.
                ois = new ObjectInputStream(getInputStream());
            } catch (Exception e) {
                throw new TCPConnectionException(e, "[" + getName() + "]");
            }
        }
        return ois;
    }

    protected byte[] readFully(InputStream inputStream) throws IOException {
        return readFully(inputStream, new byte[DEFAULT_BUFFER_SIZE]);
    }

    /**
     * Collects every byte until end of stream. It returns only when the peer closes its side, and
     * it throws when a read fails or hits the socket timeout.
     */
    protected byte[] readFully(InputStream inputStream, byte[] buffer) throws IOException {
        // These locals shadow the in and out fields, which stay untouched.
        InputStream in = inputStream;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        BufferedOutputStream out = new BufferedOutputStream(os);
        int res = 0;

        try {
            while (true) {
                res = in.read(buffer);
                if (res == -1)  {
                    // After input is shut down, isConnected reports false for this connection.
                    socket.shutdownInput();
                    if (out != null) {
                        // Closing flushes the buffered bytes into os before toByteArray. Setting
                        // out to null keeps the finally block from closing it a second time.
                        out.close();
                        out = null;
                    }
                    break;
                }
                if (res > 0) {
                    if (out != null) {
                        out.write(buffer,0, res);
                    }
                }
            }
        } finally {
            // out is still set here only when a read or write threw; that exception still
            // propagates after this close.
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable t) {
                    // ignored
                }
            }
        }
        return os.toByteArray();
    }

}
