package brariza.framework.integration.tcp;

/**
 * <pre>
 * TCPConnection 사용중에 발생되는 모든 예외를 나타낸다.
 * </pre>
 *
 */
public class TCPConnectionException extends RuntimeException {

    /** serialVersionUID */
    private static final long serialVersionUID = -4676516009445704116L;

    /**
     * @param msg
     */
    public TCPConnectionException(String msg) {
        super(msg);
    }

    /**
     * @param e
     * @param msg
     */
    public TCPConnectionException(Throwable e, String msg) {
        super(msg, e);
    }

    /**
     * @param e
     */
    public TCPConnectionException(Throwable e) {
        super(e);
    }

}
