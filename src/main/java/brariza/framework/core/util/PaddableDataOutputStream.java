package brariza.framework.core.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 문자열을 인코딩한 바이트로, 고정 길이(채움 문자로 채우고 넘치면 자름) 또는 int 길이 머리와 함께 쓰는
 * DataOutputStream. 인코딩이 null 이면 기본 인코딩.
 */
public class PaddableDataOutputStream extends DataOutputStream {

	private final String encoding;

	public PaddableDataOutputStream(OutputStream out) {
		this(out, null);
	}

	public PaddableDataOutputStream(OutputStream out, String encoding) {
		super(out);
		this.encoding = encoding;
	}

	private byte[] toBytes(String str) throws IOException {
		if (str == null) return new byte[0];
		return encoding == null ? str.getBytes() : str.getBytes(encoding);
	}

	/**
	 * 길이 정보 없이 그대로 쓴다. null 은 아무것도 쓰지 않는다.
	 */
	public void writeString(String str) throws IOException {
		write(toBytes(str));
	}

	/**
	 * 바이트 길이(int) 다음에 바이트를 쓴다. null 은 길이 -1 만 쓴다.
	 */
	public void writeStringWithIntLength(String str) throws IOException {
		if (str == null) {
			writeInt(-1);
			return;
		}
		byte[] bytes = toBytes(str);
		writeInt(bytes.length);
		write(bytes);
	}

	/**
	 * length 바이트로 쓴다: 모자라면 왼쪽을 padChar 로 채우고, 넘치면 앞의 length 바이트만 쓴다.
	 */
	public void writeStringWithLPadding(String str, int length, byte padChar) throws IOException {
		byte[] bytes = toBytes(str);
		int n = Math.min(bytes.length, length);
		pad(length - n, padChar);
		write(bytes, 0, n);
	}

	/**
	 * length 바이트로 쓴다: 모자라면 오른쪽을 padChar 로 채우고, 넘치면 앞의 length 바이트만 쓴다.
	 */
	public void writeStringWithRPadding(String str, int length, byte padChar) throws IOException {
		byte[] bytes = toBytes(str);
		int n = Math.min(bytes.length, length);
		write(bytes, 0, n);
		pad(length - n, padChar);
	}

	private void pad(int count, byte padChar) throws IOException {
		for (int i = 0; i < count; i++) {
			write(padChar);
		}
	}
}
