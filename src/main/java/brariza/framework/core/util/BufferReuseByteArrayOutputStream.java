package brariza.framework.core.util;

import java.io.ByteArrayOutputStream;

/**
 *  미리 할당한 buffer를 내부 buf로 사용하는 ByteArrayOutputStream.
 *  buffer 확장에 따른 array copy를 줄이기 위해 사용한다.<br><br> 
 */
public class BufferReuseByteArrayOutputStream extends ByteArrayOutputStream {

	/**
	 * Constructor 
	 * @param buffer 처리될 byte[]
	 */
	public BufferReuseByteArrayOutputStream(byte[] buffer) {
      // count stays 0, so writing starts at index 0 of the given array. If writes exceed its
      // length, the parent class copies into a larger array, and getByteArray then returns that
      // array.
      this.buf = buffer;
	}

	/**
	 * 내부 buffer를 복사하지 않고 그대로 반환한다. 실제 데이터 크기는 size()로 구한다.
	 * @return byteArray 내부 buffer
	 */
	public byte[] getByteArray() {
		return buf;
	}
	
	public static void main(String[] args) throws Exception {
		byte[] buftmp = new byte[400];
		System.out.println(buftmp);
		BufferReuseByteArrayOutputStream out = new BufferReuseByteArrayOutputStream(buftmp);
		System.out.println(out.buf);
		// Three writes of 28 bytes make 84 bytes, which fits in 400. toByteArray copies just those
		// 84.
		out.write("1111111111111111111111111111".getBytes());
		System.out.println(out.buf);
		out.write("2222222222222222222222222222".getBytes());
		System.out.println(out.buf);
		out.write("3333333333333333333333333333".getBytes());
		System.out.println(out.buf);
		
		
		System.out.write(out.toByteArray());
	}
}
