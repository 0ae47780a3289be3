package brariza.framework.integration.tcp;

import org.apache.commons.logging.Log;

/**
 * <pre>
 * TCP Connection 공통Interface
 * </pre>
 *
 */
public interface ITCPConnection {

    /**
     * set Logger(for debug log)
     * @param logger
     */
    void setLogger(Log logger);

    /**
     * set TCP/IP Hostname
     * @param hostName
     */
    void setHostName(String hostName);

    /**
     * set TCP/IP Port
     * @param port
     */
    void setPort(int port);

    /**
     * set connect timeout(ms)
     * @param timeout
     */
    void setConnectTimeout(int timeout);

    /**
     * set block timeout(ms)
     * @param timeout if -1, do not block timeout.
     */
    void setBlockTimeout(int timeout);

    /**
     * set default read timeout(ms)
     * @param timeout if -1, do not default read timeout
     *        사용시에만 의미가 있음.(send/receive)
     *        매번 receive 호출시 read timeout을 설정하는 경우에
     *        여기는 default로 사용되는 값.
     */
    void setDefaultReadTimeout(int timeout);

    /**
     * set connection pool name, if create pooled connection
     * @param poolName
     */
    void setPoolName(String poolName);

    /**
     * set connection pool seq, if create pooled connection
     * @param poolSeq
     */
    void setPoolSeq(int poolSeq);

    /**
     * connect
     */
    void connect();

    /**
     * connection reconnect
     */
    void reconnect();

    /**
     * close connection
     */
    void close();

    /**
     * check connect status
     * @return
     */
    boolean isConnected();

    /**
     * get pooled connection name
     * @return
     */
    String getPoolName();

    /**
     * get connection name
     *    - "LocalPort@RemoteHost:RemotePort"
     *    - "PoolName(LocalPort@RemoteHost:RemotePort)-PoolSeq"
     * @return
     */
    String getName();

    /**
     * get current connect timeout(ms)
     * @return
     */
    int getConnectTimeout();

    /**
     * get current block timeout(ms)
     * @return
     */
    int getBlockTimeout();

    /**
     * get current default read timeout(ms)
     * @return
     */
    int getDefaultReadTimeout();

    /**
     * get reconnect count
     * @return
     */
    long getReconnectCount();

    /**
     * send byte array
     * @param data
     */
    void send(byte[] data);

    /**
     * send byte array
     * @param data
     * @param offset
     * @param length
     */
    void send(byte[] data, int offset, int length);

    /**
     * send serialize object
     * @param data
     */
    void send(Object data);

    /**
     * send byte array and receive byte array
     * @param data
     * @return
     */
    byte[] call(byte[] data);

    /**
     * send byte array and receive byte array
     * @param data
     * @param readTimeout 지정한 시간안에 response가 없어도 예외는 발생하지 않으며,
     *                    지정한 시간내에 byte read가 없으면 읽을 데이터가 없다고 가정하고 종료함.
     *                    반드시 지정한 시간내에 응답이 와야 하는 경우 사용하면 안됨.
     *                    (만약 응답이 늦게 와서 다음 데이터를 수신할때 앞에 데이터로 처리될 수 있음.)
     *                    일반적으로 1byte도 안와야하는 상황의 경우에 사용한다.
     * @return
     */
    byte[] call(byte[] data, int readTimeout);

    /**
     * send byte array and receive byte array
     * @param data
     * @param offset
     * @param length
     * @return
     */
    byte[] call(byte[] data, int offset, int length);

    /**
     * send byte array and receive byte array
     * @param data
     * @param offset
     * @param length
     * @param readTimeout 지정한 시간안에 response가 없어도 예외는 발생하지 않으며,
     *                    지정한 시간내에 byte read가 없으면 읽을 데이터가 없다고 가정하고 종료함.
     *                    반드시 지정한 시간내에 응답이 와야 하는 경우 사용하면 안됨.
     *                    (만약 응답이 늦게 와서 다음 데이터를 수신할때 앞에 데이터로 처리될 수 있음.)
     *                    일반적으로 1byte도 안와야하는 상황의 경우에 사용한다.
     * @return
     */
    byte[] call(byte[] data, int offset, int length, int readTimeout);

    /**
     * send Object and receive Object
     * @param data
     * @return
     */
    Object call(Object data);

    /**
     * send Object and receive Object
     * @param data
     * @param readTimeout 지정한 시간안에 response가 없으면 읽을 데이터가 없다고 가정하고 종료함.
     *                    반드시 지정한 시간내에 응답이 와야 하는 경우 사용하면 안됨.
     *                    (만약 응답이 늦게 와서 다음 데이터를 수신할때 앞에 데이터로 처리될 수 있음.)
     *                    일반적으로 1byte도 안와야하는 상황의 경우에 사용한다.
     * @return
     */
    Object call(Object data, int readTimeout);
}
