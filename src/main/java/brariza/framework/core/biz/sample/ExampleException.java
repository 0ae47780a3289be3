/*
 * A business exception built like EchoException and holding the same MESSAGE_ID string; the
 * two-argument constructor forwards a caller-supplied code and parameters to BizException instead.
 */
package brariza.framework.core.biz.sample;

import brariza.framework.core.exception.BizException;

/**
 * This is an example class.
 * 
 */
public class ExampleException extends BizException {
    
    private static final long serialVersionUID = 1L;

    /** Message code */
    private static final String MESSAGE_ID = "EXME#####";
    
    public ExampleException(){
        super(MESSAGE_ID);
    }
    
    public ExampleException(String messageCode, String [] messageParams){
        super(messageCode, messageParams);
    }
	
}
