/*
 * Carries out send and call over one socket, either as raw bytes through a buffered stream or as
 * Java serialization through an object stream. connect opens the socket and caches its output
 * stream at once. A byte call writes the request and then reads until the peer ends the stream, so
 * isConnected is false after one such call. The variants that take a read timeout only throw.
 */
package brariza.framework.integration.tcp.internal;

import brariza.framework.integration.tcp.TCPConnectionException;

/**
 * <pre>
 * TCP/IP Socket Connection에 대한 구현 클래스
 * </pre>
 */
public class TCPConnectionImpl extends TCPConnection {

    @Override
    public void connect() {
        super.connect();
        getOutputStream();
    }

    /**
     * 서버에 전송할 데이터를 byte array로 전달한다.
     *
     * @param data
     * @see brariza.framework.integration.tcp.ITCPConnection#send(byte[])
     */
    @Override
    public void send(byte[] data) {
        send(data, 0, data.length);
    }

    @Override
    public void send(byte[] data, int offset, int length) {
        try {
            getBufferedOutputStream().write(data, offset, length);
            getBufferedOutputStream().flush();

        } catch (TCPConnectionException e) {
            // Errors already wrapped by the stream getters pass through unchanged; any other error
            // is wrapped below with the connection name.
            throw e;
        } catch (Exception e) {
            throw new TCPConnectionException(e, "Can not send byte[]. destination=" + getName());
        }
    }

    @Override
    public void send(Object data) {
        try {
        	// The object stream is created on first use, so its header goes out just before the
        	// first object. The reset after the flush drops the handle table, so an object that is
        	// changed and sent again is written in full rather than as a back reference.
        	getObjectOutputStream().writeObject(data);
        	getObjectOutputStream().flush();

        	// reset cached object stream
        	getObjectOutputStream().reset();

        } catch (TCPConnectionException e) {
            throw e;
        } catch (Exception e) {
            throw new TCPConnectionException(e, "Can not send object. destination=" + getName());
        }
    }

    @Override
    public byte[] call(byte[] data) {
        return call(data, 0, data.length);
    }

    @Override
    public byte[] call(byte[] data, int readTimeout) {
        return call(data, 0, data.length, readTimeout);
    }

    @Override
    public byte[] call(byte[] data, int offset, int length) {
        byte[] resultData = null;
        try {
            getBufferedOutputStream().write(data, offset, length);
            getBufferedOutputStream().flush();
            // Returns only after the peer closes or half-closes its output. Input is then shut
            // down, so this connection cannot receive again.
            resultData = readFully(getBufferedInputStream());

        } catch (TCPConnectionException e) {
            throw e;
        } catch (Exception e) {
            throw new TCPConnectionException(e, "Can not send/receive byte[]. destination=" + getName());
        }

        return resultData;
    }

    @Override
    public byte[] call(byte[] data, int offset, int length, int readTimeout) {
        throw new TCPConnectionException("지원하지 않는 기능입니다.");
    }

    @Override
    public Object call(Object data) {
        Object resultData = null;
        try {
        	getObjectOutputStream().writeObject(data);
        	getObjectOutputStream().flush();

        	// reset cached object stream
        	getObjectOutputStream().reset();

            // Blocks until a whole object arrives. With a positive block timeout, a slow reply
            // ends in a socket timeout, which is wrapped below.
            resultData = getObjectInputStream().readObject();

        } catch (TCPConnectionException e) {
            throw e;
        } catch (Exception e) {
            throw new TCPConnectionException(e, "Can not send/receive object. destination=" + getName());
        }

        return resultData;
    }

    @Override
    public Object call(Object data, int readTimeout) {
        throw new TCPConnectionException("지원하지 않는 기능입니다.");
    }

    @Override
    protected void occuredReadTimeout() {
    }
}
