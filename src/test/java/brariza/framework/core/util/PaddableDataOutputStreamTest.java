package brariza.framework.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class PaddableDataOutputStreamTest {

	@Test
	public void writesFixedLengthFieldsPaddedOrCut() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PaddableDataOutputStream out = new PaddableDataOutputStream(bytes, "UTF-8");
		out.writeStringWithLPadding("42", 5, (byte) '0');
		out.writeStringWithRPadding("AB", 4, (byte) ' ');
		out.writeStringWithRPadding("ABCDEF", 3, (byte) ' ');
		out.writeStringWithLPadding(null, 2, (byte) '0');
		out.writeString("x");
		out.writeString(null);
		out.flush();
		assertEquals("00042AB  ABC00x", bytes.toString("UTF-8"));
		assertEquals(15, out.size());
	}

	@Test
	public void countsLengthInBytesOfTheEncoding() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PaddableDataOutputStream out = new PaddableDataOutputStream(bytes, "UTF-8");
		out.writeStringWithRPadding("\uAC00", 5, (byte) '_');
		out.flush();
		byte[] expected = ("\uAC00" + "__").getBytes("UTF-8");
		assertArrayEquals(expected, bytes.toByteArray());
	}

	@Test
	public void varStringCarriesItsByteLengthAndNullAsMinusOne() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PaddableDataOutputStream out = new PaddableDataOutputStream(bytes, "UTF-8");
		out.writeStringWithIntLength("\uAC00a");
		out.writeStringWithIntLength(null);
		out.flush();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(4, in.readInt());
		byte[] value = new byte[4];
		in.readFully(value);
		assertEquals("\uAC00a", new String(value, "UTF-8"));
		assertEquals(-1, in.readInt());
	}
}
