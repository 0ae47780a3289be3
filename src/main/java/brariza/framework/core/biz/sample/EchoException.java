/*
 * A business exception whose no-argument form always carries the fixed MESSAGE_ID code, while the
 * other constructor passes a caller-chosen code and parameters up to BizException.
 */
package brariza.framework.core.biz.sample;

import brariza.framework.core.exception.BizException;

/**
 * This is an example class.
 * 
 */
public class EchoException extends BizException {
    
    private static final long serialVersionUID = 1L;

    /** Message code */
    private static final String MESSAGE_ID = "EXME#####";
    
    public EchoException(){
        super(MESSAGE_ID);
    }
    
    public EchoException(String messageCode, String [] messageParams){
        super(messageCode, messageParams);
    }
	
}
