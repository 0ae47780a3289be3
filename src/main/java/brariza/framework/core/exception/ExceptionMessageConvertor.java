/*
 * Default convertor that renders an IMessageCoded as plain text from its ID and parameters,
 * without any message lookup.
 */
package brariza.framework.core.exception;

import brariza.framework.core.prototype.IMessageCoded;

/**
 * IExceptionMessageConvertor의 기본구현체
 *  메시지코드와 파라미터를 "messageId\n messageParams : {"messageParam1","messageParam2"...}" 의 포멧으로 반환한다.
 */
public class ExceptionMessageConvertor implements IExceptionMessageConvertor
{
	public String convert(IMessageCoded messageCode)
	{
		StringBuilder buff = new StringBuilder();
		buff.append(messageCode.getMessageId());
		buff.append("\n messageParams : {");
		
		String[] messageParams = messageCode.getMessageParams();
		
		// Null parameters give empty braces; for ID E1 with params a and b the result is E1, a
		// newline, then messageParams : {"a","b"}.
		if(messageParams !=null){
			for(int i = 0 ; i < messageParams.length ; i++)
			{
				// A comma goes before every parameter except the first, so no trailing comma
				// appears.
				if(i != 0)
					buff.append(",");
				buff.append("\"");
				buff.append(messageParams[i]);
				buff.append("\"");
			}
		}
		buff.append("}");
		
		return buff.toString();
	}
}
