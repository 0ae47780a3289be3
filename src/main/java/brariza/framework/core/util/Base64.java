package brariza.framework.core.util;

/**
 * Base64 인코딩/디코딩 (java.util.Base64 사용).
 */
public class Base64 {

	private Base64() {
	}

	/**
	 * lineBreaks 이면 76자마다 줄을 바꾼다 (MIME).
	 */
	public static String encodeToString(byte[] bytes, boolean lineBreaks) {
		return lineBreaks ? java.util.Base64.getMimeEncoder().encodeToString(bytes) : java.util.Base64.getEncoder().encodeToString(bytes);
	}

	/**
	 * 줄바꿈이 섞인 문자열도 읽는다.
	 */
	public static byte[] decode(String str) {
		return java.util.Base64.getMimeDecoder().decode(str);
	}
}
