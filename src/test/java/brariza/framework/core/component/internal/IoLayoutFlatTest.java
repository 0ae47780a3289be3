/*
 * Loads the sample fixed-length layout from the home sources. It checks that a flat message turns
 * into a DataSet with a name field and an items record set, and that writing the DataSet back
 * gives the same bytes with only the changed name.
 */
package brariza.framework.core.component.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Date;

import brariza.framework.core.component.IIoLayoutMetaData;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.OnlineContext;
import brariza.framework.core.data.Transaction;
import brariza.framework.core.transform.FlatTransformerUtil;
import brariza.framework.core.util.PaddableDataOutputStream;

import org.apache.commons.logging.LogFactory;
import org.junit.Test;

/**
 * The sample .xio layout of the framework home, loaded by FileIoLayoutMetaDataLoader, converts a
 * fixed-length message to a DataSet and back.
 */
public class IoLayoutFlatTest {

	private static final String XIO = "src/main/home/env/io/sample/layout/EchoFlat.xio";

	private static OnlineContext ctx() {
		// Each conversion gets a fresh context for transaction ECHO0001.
		return new OnlineContext(new Transaction("ECHO0001", false, new Date()), null, null, null, null);
	}

	@Test
	public void flatMessageConvertsThroughTheXioLayout() throws Exception {
		FileIoLayoutMetaDataLoader loader = new FileIoLayoutMetaDataLoader();
		loader.init();
		IIoLayoutMetaData layout = loader.loadIoLayoutMetaData(XIO);
		assertEquals("EchoFlat", layout.getId());
		assertEquals("framework.core.biz.ExampleSlsBean", layout.getComponentFqId());
		assertTrue(layout.isFixedLength());

		// The name field takes 10 bytes padded with trailing spaces: brariza plus 3 spaces here,
		// and echo plus 6 in the expected output.
		byte[] request = "brariza   00002AAA BBBB".getBytes("UTF-8");
		IDataSet ds = FlatTransformerUtil.transformStreamToDataSet(ctx(),
				new DataInputStream(new ByteArrayInputStream(request)), layout.getIoMetaData(), "UTF-8", new byte[64],
				LogFactory.getLog(getClass()));
		assertEquals("brariza", ds.getField("name"));
		IRecordSet items = ds.getRecordSet("items");
		assertEquals(2, items.getRecordCount());
		// Record index 1 is the second item, the four bytes BBBB after "AAA ".
		assertEquals("BBBB", items.getRecord(1).get("code"));

		ds.putField("name", "echo");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PaddableDataOutputStream pout = new PaddableDataOutputStream(out, "UTF-8");
		FlatTransformerUtil.transformDataSetToStream(ctx(), ds, layout.getIoMetaData(), "UTF-8", pout,
				LogFactory.getLog(getClass()));
		// The stream is flushed before the buffer is read so that all written output is in it.
		pout.flush();
		assertEquals("echo      00002AAA BBBB", out.toString("UTF-8"));
	}
}
