/*
 * Round-trips a DataSet through JsonProcessor. getResponseJson writes the data, transaction and
 * attributes, and the request-side readers parse that same JSON back into a transaction,
 * attributes and a DataSet. The second test shows what the readers return when a request carries
 * only a transaction id.
 */
package brariza.framework.core.data.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Date;

import net.sf.json.JSONObject;

import org.junit.Test;

import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.ITransaction;
import brariza.framework.core.data.OnlineContext;
import brariza.framework.core.data.RecordSet;
import brariza.framework.core.data.Transaction;

public class JsonProcessorTest {

	private final JsonProcessor processor = new JsonProcessor();

	@Test
	public void responseReadsBackAsTheSameRequest() {
		IDataSet ds = new DataSet();
		ds.putField("name", "kim");
		ds.putFieldValues("tags", new String[] { "a", "b" });
		ds.putField("empty", null);
		RecordSet list = new RecordSet("list", new String[] { "ID", "SUB" });
		IRecord record = list.newRecord();
		record.set("ID", 1);
		RecordSet sub = new RecordSet("sub", new String[] { "X" });
		sub.newRecord().set("X", "x1");
		record.set("SUB", sub);
		list.newRecord().set("ID", "2");
		ds.putRecordSet(list);

		// Only the transaction is supplied and the other context parts are null, which the
		// response writer has to accept.
		OnlineContext ctx = new OnlineContext(new Transaction("req-1", "comp.method", false, new Date()), null, null,
				null, null);
		String text = processor.getResponseJson(ds, ctx, Collections.singletonMap("lang", "ko")).toString();
		JSONObject root = JSONObject.fromObject(text);

		// The second argument is the fallback request id. It is not used here, because the
		// response already carries "req-1".
		ITransaction tx = processor.getRequestTransaction(root, "other");
		assertEquals("comp.method", tx.getTxId());
		assertEquals("req-1", tx.getRequestId());
		assertEquals("ko", processor.getAttributes(root).get("lang"));

		// Fields come back as text. The Integer 1 in the first record reads as "1", and a null
		// field is kept as a present key whose value is null.
		IDataSet back = processor.getRequestDataSet(root, tx.getTxId());
		assertEquals("kim", back.getField("name"));
		assertArrayEquals(new String[] { "a", "b" }, back.getFieldValues("tags"));
		assertTrue(back.containsField("empty"));
		assertNull(back.getField("empty"));
		IRecordSet rs = back.getRecordSet("list");
		assertEquals(2, rs.getRecordCount());
		assertEquals("1", rs.getRecord(0).get(0));
		// The RecordSet stored in a cell is rebuilt as a nested RecordSet. The second record,
		// which never set SUB, gets null there.
		assertEquals("x1", rs.getRecord(0).getRecordSet("SUB").getRecord(0).get("X"));
		assertEquals("2", rs.getRecord(1).get("ID"));
		assertNull(rs.getRecord(1).getObject("SUB"));
	}

	@Test
	public void requestWithoutRequestIdAttributesOrDataSet() {
		JSONObject root = JSONObject.fromObject("{\"transaction\":{\"id\":\"comp.method\"}}");
		// With no request id in the JSON the supplied fallback is used, and missing attributes and
		// dataset sections read as null, not as empty.
		assertEquals("generated", processor.getRequestTransaction(root, "generated").getRequestId());
		assertNull(processor.getAttributes(root));
		assertNull(processor.getRequestDataSet(root, "comp.method"));
	}
}
