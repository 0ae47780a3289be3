/*
 * Describes a slice of a byte array by the array, a start offset and a length, all fixed at
 * construction. The one-argument constructor covers the whole array and gives length 0 for a null
 * array. Offset and length are stored as given, without being checked against the array.
 */
package brariza.framework.core.util;

import java.io.Serializable;

/**
 * byte 배열의 한 구간(offset, length)을 복사 없이 가리킨다.
 */
public class ByteArrayWrap implements Serializable {

	private static final long serialVersionUID = 1L;

	private final byte[] byteArray;
	private final int offset;
	private final int length;

	public ByteArrayWrap(byte[] byteArray) {
		this(byteArray, 0, byteArray == null ? 0 : byteArray.length);
	}

	public ByteArrayWrap(byte[] byteArray, int offset, int length) {
		this.byteArray = byteArray;
		this.offset = offset;
		this.length = length;
	}

	/**
	 * The shared array itself is returned, so writes through it are visible to every holder of
	 * this wrap.
	 */
	public byte[] getByteArray() {
		return byteArray;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}
}
