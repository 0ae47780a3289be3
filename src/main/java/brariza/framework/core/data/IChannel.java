/*
 * Defines the codes that describe a request channel, plus the read accessors that Channel
 * implements: two-digit string channel-type codes, integer protocol codes and integer
 * message-format codes. PROTOCOL_LIST and MSG_LIST list the values Channel's constructor accepts,
 * and the two NAME_LIST arrays hold display names matched to those lists by position.
 */
package brariza.framework.core.data;

import java.io.Serializable;

public interface IChannel
	extends Serializable
{
	/**
	 * These string type codes are separate from the integer codes and Channel does not check them.
	 */
	public final static String TYPE_WEB_FORM = "01";        /* 조회 Interactive */
	public final static String TYPE_STANDARD_UI = "02";        /* 표준UI Interactive */
	public final static String TYPE_X_INTERNET = "03";        /* X-internet Interactive */
	public final static String TYPE_WEBSERVICES = "21";        /* 웹서비스 */
	public final static String TYPE_SOCKET_SERVER = "22";        /* Socket 서비스 */
    public final static String TYPE_CHANNEL = "29";        /* 그외 외부채널처리 */
	public final static String TYPE_REMOTE_APP = "31";        /* 외부응용 */
    public final static String TYPE_OTHER = "99";        /* 기타 */

	public final static int PROTOCOL_SOCKET = 1;			/* TCP/IP Socket */
	public final static int PROTOCOL_X25 = 2;			/* X.25 */
	public final static int PROTOCOL_SOAP = 3;          /* SOAP */
	public final static int PROTOCOL_HTTP = 4;			/* HTTP */
	public final static int PROTOCOL_RMI_IIOP = 5;			/* RMI/IIOP */
	public final static int PROTOCOL_JMS = 6;          /* JMS */
	public final static int PROTOCOL_OTHER = 99;

	/**
	 * Names pair with this list by index, not by value: PROTOCOL_OTHER is 99, yet its name sits at
	 * index 6, so a name is found by first locating the code's index.
	 */
	public final static int[] PROTOCOL_LIST = {
	        PROTOCOL_SOCKET,
	        PROTOCOL_X25,
	        PROTOCOL_SOAP,
	        PROTOCOL_HTTP,
	        PROTOCOL_RMI_IIOP,
            PROTOCOL_JMS,
	        PROTOCOL_OTHER};

public final static String[] PROTOCOL_NAME_LIST = {
    "TCP/IP Socket",
    "X.25",
    "SOAP",
    "HTTP",
    "RMI/IIOP",
    "JMS",
    "OTHER"};


	public final static int MSG_HTTP = 0;				/* HTTP */
	public final static int MSG_XML = 1;				/* XML */
	public final static int MSG_HEADER_BODY = 2; 		/* HeaderSize|BodySize|HeaderData|BodyData */
	public final static int MSG_END_CHAR = 3;			/* DataToBeParsed + \n */
	public final static int MSG_HEADER_XML = 4;
	public final static int MSG_HEADER_BIN = 5;
	public final static int MSG_JAVA_OBJECT = 6;
	public final static int MSG_FIXED_LENGTH = 10;
	public final static int MSG_FIXED_LENGTH_BIN = 11;
	public final static int MSG_JSON = 12; 				/* JSON */


	public final static int MSG_OTHER = 99;

	/**
	 * Message codes skip 7 to 9 and jump to 99, so a code's position differs from its value:
	 * MSG_JSON, which is 12, sits at index 9, and its name is at MSG_NAME_LIST index 9.
	 */
	public final static int[] MSG_LIST = {
			MSG_HTTP,
			MSG_XML,
			MSG_HEADER_BODY,
			MSG_END_CHAR,
			MSG_HEADER_XML,
			MSG_HEADER_BIN,
			MSG_JAVA_OBJECT,
			MSG_FIXED_LENGTH,
			MSG_FIXED_LENGTH_BIN,
			MSG_JSON,
			MSG_OTHER};

	public final static String[] MSG_NAME_LIST = {
			"HTTP",
			"XML",
			"HEADER_BODY",
			"END_CHAR",
            "HEADER_XML",
            "HEADER_BIN",
            "JAVA_OBJ",
            "FIX_LEN",
			"FIX_LEN_BIN",
			"JSON",
			"OTHER"};

	/**
	 * For a constructed Channel, getProtocolType and getMessageType return one of the listed
	 * codes.
	 */
	public abstract String getChannelXd();
	public abstract int getProtocolType();
	public abstract int getMessageType();
	public abstract String getRequestSystemXd();
}
