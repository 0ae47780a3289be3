/*
 * Holds the settings used to create TCP connections and their pool: the target host and port, the
 * connection class, timeouts, whether pooling is on, the pool sizes min, max and inc, and an idle
 * time. getInformation copies every setting into a new map of string values that callers can
 * extend.
 */
package brariza.framework.integration.tcp;

import java.util.HashMap;
import java.util.Map;

import brariza.framework.integration.tcp.internal.TCPConnectionImpl;

/**
 * <pre>
 * TCP Connection(Pool) 생성 정보.
 * 접속 대상(hostName, port), 연결 클래스, timeout(ms)과 pool 크기(min, max, inc), 유휴 시간(idle)을 가진다.
 * </pre>
 */
public class TCPConnectionMeta {

    private String hostName;
    private int port;
    /**
     * Defaults to TCPConnectionImpl. It can be set to null, which getInformation reports as a null
     * entry.
     */
    private Class<?> connectionClazz = TCPConnectionImpl.class;
    private int connectTimeout;
    /**
     * blockTimeout and defaultReadTimeout start at -1, while connectTimeout and idle start at 0.
     * This class attaches no meaning to either value.
     */
    private int blockTimeout = -1;
    private int defaultReadTimeout = -1;
    private boolean pooling = true;
    /**
     * The pool sizes default to min 1, max 10 and inc 1. The setters accept any int, and nothing
     * here checks that min does not exceed max.
     */
    private int min = 1;
    private int max = 10;
    private int inc = 1;
    private int idle;

    public String getHostName()                         { return hostName; }
    public void setHostName(String hostName)            { this.hostName = hostName; }
    public int getPort()                                { return port; }
    public void setPort(int port)                       { this.port = port; }
    public Class<?> getConnectionClazz()                { return connectionClazz; }
    public void setConnectionClazz(Class<?> clazz)      { this.connectionClazz = clazz; }
    public int getConnectTimeout()                      { return connectTimeout; }
    public void setConnectTimeout(int connectTimeout)   { this.connectTimeout = connectTimeout; }
    public int getBlockTimeout()                        { return blockTimeout; }
    public void setBlockTimeout(int blockTimeout)       { this.blockTimeout = blockTimeout; }
    public int getDefaultReadTimeout()                  { return defaultReadTimeout; }
    public void setDefaultReadTimeout(int timeout)      { this.defaultReadTimeout = timeout; }
    public boolean isPooling()                          { return pooling; }
    public void setPooling(boolean pooling)             { this.pooling = pooling; }
    public int getMin()                                 { return min; }
    public void setMin(int min)                         { this.min = min; }
    public int getMax()                                 { return max; }
    public void setMax(int max)                         { this.max = max; }
    public int getInc()                                 { return inc; }
    public void setInc(int inc)                         { this.inc = inc; }
    public int getIdle()                                { return idle; }
    public void setIdle(int idle)                       { this.idle = idle; }

    /**
     * 설정 정보를 새 Map으로 반환한다. (TCPConnectionManager가 pool 정보를 덧붙인다.)
     */
    public Map<String, Object> getInformation() {
        // A fresh HashMap is built on each call, so callers may add entries without touching this
        // object or earlier snapshots.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("hostName", hostName);
        // Numbers and booleans are stored as strings through concatenation. For example, port 8080
        // becomes "8080" and pooling becomes "true".
        map.put("port", port + "");
        map.put("connectionClazz", connectionClazz == null ? null : connectionClazz.getName());
        map.put("connectTimeout", connectTimeout + "");
        map.put("blockTimeout", blockTimeout + "");
        map.put("defaultReadTimeout", defaultReadTimeout + "");
        map.put("pooling", pooling + "");
        map.put("min", min + "");
        map.put("max", max + "");
        map.put("inc", inc + "");
        map.put("idle", idle + "");
        return map;
    }
}
