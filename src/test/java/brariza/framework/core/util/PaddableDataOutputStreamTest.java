/*
 * Writes fields through FlatTransformerUtil.writeOneFieldToStream into a PaddableDataOutputStream,
 * then checks the exact bytes and reads values back with FlatUtil. Fixed-length strings are padded
 * or cut to their width with the field's pad character, and a decimal gets its fraction digits and
 * a zero after the sign. A field missing from the data set still fills its width. A varString
 * field is written as a byte length followed by its bytes, with -1 standing for an absent value.
 */
package brariza.framework.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.math.BigDecimal;

import org.junit.Test;

import brariza.framework.core.component.internal.FieldMetaData;
import brariza.framework.core.data.DataSet;
import brariza.framework.core.transform.FlatTransformerUtil;
import brariza.framework.core.transform.FlatUtil;

/**
 * Fixed-length (flat) writing, through the flat transformer's field writer and read back with FlatUtil.
 */
public class PaddableDataOutputStreamTest {

	/**
	 * Builds field metadata from an id, a type name, a fixed length, a padding mode and a pad
	 * character; with padding 1 the name field is padded on the right.
	 */
	private static FieldMetaData field(String id, String type, int length, int padding, char padChar) {
		FieldMetaData fmd = new FieldMetaData();
		fmd.setId(id);
		fmd.setType(type);
		fmd.setLengthFixed(length);
		fmd.setPadding(padding);
		fmd.setPadChar(padChar);
		return fmd;
	}

	@Test
	public void writesFixedLengthFieldsPaddedOrCut() throws Exception {
		DataSet ds = new DataSet();
		ds.putField("name", "AB");
		ds.putField("code", "ABCDEFG");
		ds.putField("amount", new BigDecimal("-12.5"));
		FieldMetaData amount = field("amount", "BigDecimal", 7, 0, '0');
		// Two digits after the point make -12.5 into -12.50 (six characters), and the width of 7
		// adds one zero after the sign: -012.50.
		amount.setLengthFixedPointUnderLength(2);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PaddableDataOutputStream out = new PaddableDataOutputStream(bytes, "UTF-8");
		FlatTransformerUtil.writeOneFieldToStream(field("name", "string", 5, 1, ' '), ds, null, out, null);
		// Seven characters into a width of 5 are cut to ABCDE, so the * pad character is never
		// used.
		FlatTransformerUtil.writeOneFieldToStream(field("code", "string", 5, 0, '*'), ds, null, out, null);
		FlatTransformerUtil.writeOneFieldToStream(amount, ds, null, out, null);
		// The data set has no field named none, yet three 0 characters are still written so the
		// record keeps its layout.
		FlatTransformerUtil.writeOneFieldToStream(field("none", "string", 3, 0, '0'), ds, null, out, null);
		out.flush();

		assertEquals("AB   ABCDE-012.50000", bytes.toString("UTF-8"));
		// size counts bytes written: 5 + 5 + 7 + 3 = 20.
		assertEquals(20, out.size());
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		// Reading five bytes with padding 1 and pad character space strips the trailing spaces
		// back to AB; the byte array serves as a buffer at least as long as the field.
		assertEquals("AB", FlatUtil.readString(in, new byte[8], 5, 1, ' ', "UTF-8"));
	}

	@Test
	public void countsLengthInBytesOfTheEncoding() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PaddableDataOutputStream out = new PaddableDataOutputStream(bytes, "UTF-8");
		out.writeStringWithRPadding("\uAC00", 5, (byte) '_');
		out.flush();
		assertArrayEquals(("\uAC00" + "__").getBytes("UTF-8"), bytes.toByteArray());
	}

	@Test
	public void varStringCarriesItsByteLengthAndNullAsMinusOne() throws Exception {
		DataSet ds = new DataSet();
		ds.putField("memo", "\uAC00a");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PaddableDataOutputStream out = new PaddableDataOutputStream(bytes, "UTF-8");
		// A length of -1 selects the variable-length form instead of a fixed width.
		FlatTransformerUtil.writeOneFieldToStream(field("memo", "varString", -1, 0, ' '), ds, null, out, null);
		FlatTransformerUtil.writeOneFieldToStream(field("none", "varString", -1, 0, ' '), ds, null, out, null);
		out.flush();

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		int length = FlatUtil.readInt(in);
		// The prefix is 4 because the Hangul syllable takes three UTF-8 bytes and a takes one.
		assertEquals(4, length);
		assertEquals("\uAC00a", FlatUtil.readString(in, new byte[8], length, "UTF-8"));
		// The absent field is written as length -1.
		assertEquals(-1, FlatUtil.readInt(in));
	}
}
