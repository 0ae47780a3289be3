package brariza.framework.integration.ftp.internal;

import brariza.framework.core.exception.FwkException;

/**
 * FTP 서버가 명령을 거절하거나 전송이 끝나지 않았을 때 FtpConnection이 던지는 예외.
 * FtpConnection은 이를 FwkRuntimeException으로 감싸서 호출자에게 전달한다.
 */
public class FtpException extends FwkException {

    private static final long serialVersionUID = -3016411373553906187L;

    public FtpException(String message) {
        super(message);
    }
}
