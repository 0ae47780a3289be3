package brariza.framework.integration.tcp;

/**
 * <pre>
 * socket read조작에 timeout이 발생한 경우의 예외를 나타낸다.
 * </pre>
 *
 */
public class TCPConnectionReadTimeoutException extends TCPConnectionException {

    /** serialVersionUID */
    private static final long serialVersionUID = 4595028481046729265L;

    /**
     * @param msg
     */
    public TCPConnectionReadTimeoutException(String msg) {
        super(msg);
    }

}
