package brariza.framework.core;

/**
 * The class defines code constasnts which will be used in common purpose.<p>
 * ÇÁ·¹ÀÓ¿÷Å©¿¡¼­ »ç¿ëÇÒ ÄÚµå ÆÐ¹Ð»ö »ó¼ö¸¦ Á¤ÀÇÇÑ´Ù.
 */
public class CodeConstants {

	/**
	 * To denote the positive boolean value in code table.<p>
	 * ÄÚµå¿¡¼­ »ç¿ëÇÏ´Â YesÀÇ Ç¥ÇöÀ» ÀÇ¹ÌÇÑ´Ù.
	 */
	public static final String YES = "1";
	/**
	 * To denote the negative boolean value in code table.<p>
	 * ÄÚµå¿¡¼­ »ç¿ëÇÏ´Â NoÀÇ Ç¥ÇöÀ» ÀÇ¹ÌÇÑ´Ù.
	 */
	public static final String NO = "0";

	/**
	 * To denote the request state in remote communication queue message table.
	 */
	public static final String CG_ASYNC_PROCESS_STATUS_REQUEST = "01";
	/**
	 * To denote the received state in remote communication queue message table.
	 */
	public static final String CG_ASYNC_PROCESS_STATUS_RECEIVED = "02";
	/**
	 * To denote the processed state in remote communication queue message table.
	 */
	public static final String CG_ASYNC_PROCESS_STATUS_PROCESSED = "03";
	/**
	 * To denote the response state in remote communication queue message table.
	 */
	public static final String CG_ASYNC_PROCESS_STATUS_RESPONSE = "11";
	/**
	 * To denote the complete state in remote communication queue message table.
	 */
	public static final String CG_ASYNC_PROCESS_STATUS_COMPLETE = "99";
	
	/**
	 * To denote the optional interface field in SKF0743 table.
	 */
	public static final String CG_SKF0743_INPUT_CHECK_OPTIONAL = "1";
	/**
	 * To denote the mandatory interface field in SKF0743 table.
	 */
	public static final String CG_SKF0743_INPUT_CHECK_MANDATORY = "2";
	/**
	 * To denote the conditional interface field in SKF0743 table.
	 */
	public static final String CG_SKF0743_INPUT_CHECK_CONDITIONAL = "3";
	
	/**
	 * To denote the WAS state of service log.
	 */
	public static final String CG_SERVICE_LOG_WAS_START = "01";
	/**
	 * To denote the WAS state of service log.
	 */
	public static final String CG_SERVICE_LOG_WAS_RUNNING = "02";
	/**
	 * To denote the WAS state of service log.
	 */
	public static final String CG_SERVICE_LOG_WAS_STOP = "03";
	
	/**
	 * To denote the status of ccess log.
	 */
	public static final String CG_ACCESS_LOG_STATUS_LOGON = "01";
	/**
	 * To denote the status of ccess log.
	 */
	public static final String CG_ACCESS_LOG_STATUS_LOGOUT = "02";
	/**
	 * To denote the status of ccess log.
	 */
	public static final String CG_ACCESS_LOG_STATUS_TIMEOUT = "03";

	/**
	 * @param val : String value which is represented in code table
	 * @return boolean : Whether or not the string value means positive boolean value<p>
	 * ÄÚµå¿¡¼­ »ç¿ëÇÏ´Â YesÀÇ Ç¥ÇöÀÎÁö¸¦ °Ë»çÇÑ´Ù.
	 */
	public static boolean isYes(String val) {
		// The constant is the receiver, so a null argument gives false instead of throwing. Only
		// the exact string "1" counts as yes, so values such as "Y", "true" or " 1" all give
		// false. The table codes in this class are two-character strings, for example "01" or
		// "99". Callers that compare them should use these constants and equals rather than
		// numeric parsing.
		return CodeConstants.YES.equals(val);
	}

	/**
	 * The default constructor to prevent instantiation.<p>
	 * ÀÎ½ºÅÏ½Ì¿ë »ý¼ºÀÚ·Î µû·Î »ý¼ºÇÏÁö ¾Ê´Â´Ù.
	 */
	private CodeConstants() {
	}
}
