package brariza.framework.online.channel.core;

import brariza.framework.core.exception.BaseRuntimeException;

/**
 * 요청된 URI가 URI 정보가 로딩되지 않거나, 잘못되어있는 경우의 예외 처리를 위한 클래스이다.
 *
 */
public class NullCommandException extends BaseRuntimeException {
    private static final long serialVersionUID = 945779987023548601L;
    private static final String MESSAGE_CODE = "SKFS1001";

    /**
     * 전송된 요청 URI를 메시지 파라미터로 하는 예외를 생성한다.
     * @param commandName 전송된 요청 URI
     */    
    public NullCommandException(String commandName) {
        // The requested command name is the single message parameter for code SKFS1001.
        super(MESSAGE_CODE, new String[] { commandName });
    }
}
