package brariza.framework.online.channel.mapping;

import brariza.framework.core.check.CheckException;

/**
 * 데이터 매핑 오류 예외 객체
 * <p/>
 * 외부 데이터 매핑이나 내부 데이터 매핑간 오류가 발생한 경우에 던져지는 예외 객체 
 * 
 */
public class DataMappingException extends CheckException
{
    /**
     * A fixed serialVersionUID keeps serialized instances compatible; change it only when the
     * serialized form is meant to change.
     */
    private static final long serialVersionUID = 6816298253755651222L;

    /**
     * DataSet에 대한 데이터 매핑 오류를 나타내는 생성자 
     * 
     * @param msgId 메시지 ID
     */
    public DataMappingException(String msgId)
    {
        super(msgId);
    }
    
    /**
     * DataSet에 대한 데이터 매핑 오류를 나타내는 생성자 
     * 
     * @param msgId 메시지 ID
     * @param msgParmas 메시지 파라미터 (optional)
     */    
    public DataMappingException(String msgId, String[] msgParmas)
    {
        // msgParmas may be null; the mappers in this package pass null when the message needs no
        // parameters.
        super(msgId, msgParmas);
    }
    
    /**
     * DataSet에 대한 데이터 매핑 오류를 나타내는 생성자 
     * 
     * @param msgId 메시지 ID
     * @param msgParmas 메시지 파라미터 (optional)
     * @param cause 발생한 예외
     */    
    public DataMappingException(String msgId, String[] msgParmas, Throwable cause)
    {
        super(msgId, msgParmas, cause);
    }   
}
