/*
 * Converts between byte arrays and lowercase hexadecimal text, two characters per byte with the
 * high nibble first. Both directions return null for null input.
 */
package brariza.framework.core.util;

/**
 * byte 배열과 16진수 문자열 변환.
 */
public class ByteUtils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private ByteUtils() {
	}

	public static String byteArrayToHex(byte[] bytes) {
		if (bytes == null) return null;
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask undoes sign extension. For byte -1, the shift gives -1 and & 0x0f gives 15,
			// so the character is 'f'.
			chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(chars);
	}

	public static byte[] hexToByteArray(String hex) {
		if (hex == null) return null;
		String s = hex.trim();
		byte[] bytes = new byte[s.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
