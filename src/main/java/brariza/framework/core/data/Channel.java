/*
 * Describes a request channel, with the channel and system codes plus a protocol type and a
 * message type kept in the inherited map. The constructor accepts only types listed in
 * IChannel.PROTOCOL_LIST and MSG_LIST and throws RuntimeException for anything else.
 * cloneAttribute rebuilds a copy through the same constructor, so the copy is validated again.
 */
package brariza.framework.core.data;

public class Channel
		extends BaseMapData
		implements IChannel, IOnlineContextAttributeCloneable
{
	private static final long serialVersionUID = -2945303459927623268L;

	protected final static String CHANNEL_XD = "CHANNEL_XD";					/* 실제 채널코드 */
	protected final static String SYSTEM_XD = "SYSTEM_XD";						/* 시스템 코드 */
	protected final static String PROTOCOL_TYPE = "protocolType";		/* 프로토콜 구분자 */
	protected final static String MESSAGE_TYPE  = "messageType";				/* 메시지 구분자 */

	public Channel(String requestChannelXd, String requestSystemXd, int protocolType, int messageType)
	{
		map.put(CHANNEL_XD, requestChannelXd);
		map.put(SYSTEM_XD, requestSystemXd);

		// The loop leaves i equal to the list length only when no entry matched; protocolType 7,
		// for instance, matches nothing and is rejected.
		int i = 0;
		for(i = 0; i < PROTOCOL_LIST.length; i++)
		{
			if(PROTOCOL_LIST[i] == protocolType)
			{
				map.put(PROTOCOL_TYPE, new Integer(protocolType));
				break;
			}
		}

		if(i == PROTOCOL_LIST.length)
		{
			throw new RuntimeException("Protocol type(" + protocolType + ") is undefined.");
		}

		// Reuses i the same way for message types: 12 matches MSG_JSON at index 9 and is stored.
		for(i = 0; i < MSG_LIST.length; i++)
		{
			if(MSG_LIST[i] == messageType)
			{
				map.put(MESSAGE_TYPE, new Integer(messageType));
				break;
			}
		}

		if(i == MSG_LIST.length)
		{
			throw new RuntimeException("Message type(" + messageType + ") is undefind.");
		}
	}

	public String getChannelXd()
	{
		return getString(CHANNEL_XD);
	}
	
	public String getRequestSystemXd()
	{
		return getString(SYSTEM_XD);
	}
	
	public int getProtocolType()
	{
		// A constructed Channel never yields the Integer.MIN_VALUE fallback here, since the
		// constructor either stores both types or throws.
		return getInt(PROTOCOL_TYPE);
	}
	
	public int getMessageType()
	{
		return getInt(MESSAGE_TYPE);
	}
	
	
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		// Only the channel and system codes are printed; the protocol and message types are left
		// out.
		sb.append("REQUEST_CHANNEL_XD = " + getChannelXd() + ", "
							+ "REQUEST_SYSTEM_XD = " + getRequestSystemXd());

		return sb.toString();
	}

	public IOnlineContextAttributeCloneable cloneAttribute()
	{
		return new Channel(getChannelXd(), getRequestSystemXd(), getProtocolType(), getMessageType());
	}
}
