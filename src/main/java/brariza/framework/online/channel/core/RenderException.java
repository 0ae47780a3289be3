package brariza.framework.online.channel.core;

import brariza.framework.core.exception.BaseException;

/**
 * ICommand실행 결과를 클라이언트 UI로 표현하는 과정에서 발생되는 예외에 대한 처리를 위한 예외 클래스이다.
 */
public class RenderException extends BaseException {
    /**
     * Keep this value fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -7406421914032766620L;

    /**
     * 발생한 예외 시 표현할 메시지 ID를 파라미터로 지정한다.
     * @param messageId 지정된 메시지 아이디
     */
    public RenderException(String messageId) {
        // Every constructor only delegates to BaseException. Being checked, it must be caught or
        // declared by callers of IView.render.
        super(messageId);
    }

    /**
     * 발생한 예외 시 표현할 메시지 ID를 파라미터로 지정한다.
     * @param messageId 지정된 메시지 아이디
     * @param messageParams 지정된 메시지 아이디 파라미터
     */
    public RenderException(String messageId, String[] messageParams) {
        super(messageId, messageParams);
    }

    /**
     * 발생한 예외 시 표현할 메시지 ID를 파라미터로 지정한다.
     * @param messageId 지정된 메시지 아이디
     * @param messageParams 지정된 메시지 아이디 파라미터
     * @param cause 근본 예외
     */
    public RenderException(String messageId, String[] messageParams, Throwable cause) {
        super(messageId, messageParams, cause);
    }
    
    /**
     * 발생한 예외 시 표현할 메시지 ID를 파라미터로 지정한다.
     * @param messageId 지정된 메시지 아이디
     * @param cause 근본 예외
     */   
    public RenderException(String messageId, Throwable cause) {
        super(messageId, cause);
    }	
}
