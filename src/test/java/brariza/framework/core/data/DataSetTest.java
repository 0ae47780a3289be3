/*
 * Checks the IDataSet contract on DataSet: single- and multi-valued fields, the Map view over
 * them, result messages set through DataSetFactory, and a Java serialization round trip. Fields
 * stored as objects read back as text. A single-value read of a multi-valued field gives its first
 * value.
 */
package brariza.framework.core.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import brariza.framework.core.util.DataSetFactory;

public class DataSetTest {

	@Test
	public void fieldsHoldSingleAndMultipleValues() {
		IDataSet ds = new DataSet();
		ds.putField("name", "kim");
		ds.putFieldValues("tags", new String[] { "a", "b" });
		// putField returns the previous value: null while the name is new, then the old Integer 3
		// once 4 replaces it.
		assertNull(ds.putField("count", 3));
		assertEquals(3, ds.putField("count", 4));

		// getField on a two-value field yields the first value. getFieldValues wraps a single
		// value in a one-element array, and the stored Integer 4 reads as "4" or as long 4.
		assertEquals("a", ds.getField("tags"));
		assertArrayEquals(new String[] { "kim" }, ds.getFieldValues("name"));
		assertEquals("4", ds.getField("count"));
		assertEquals(4L, ds.getLongField("count"));
		assertNull(ds.getFieldValues("none"));
		assertArrayEquals(new String[] { "a", "b" }, ds.getFieldArrayMap().get("tags"));

		// the Map view handed to iBatis reads and writes the same fields
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("name", "lee");
		// The map wraps the same DataSet with a null context and putAll writes through. "name" is
		// therefore replaced, not added, and the size stays at the three fields name, tags and
		// count.
		OnlineContextIncludedDataSetMap map = new OnlineContextIncludedDataSetMap(ds, null);
		map.putAll(values);
		assertEquals("lee", map.get("name"));
		assertEquals(3, map.size());
	}

	@Test
	public void resultMessageStatusComesFromTheFactory() {
		IDataSet ok = DataSetFactory.createWithOKResultMessage("SKFI0001", null, "done");
		// Status 1 marks an OK message and 0 a failure, as each factory method sets them; the
		// failure also keeps its exception as the throwable.
		assertEquals(1, ok.getResultMessage().getStatus());
		assertEquals("done", ok.getResultMessage().getTitle());

		Exception cause = new IllegalStateException("x");
		IDataSet failed = DataSetFactory.createWithResultMessage(0, "SKFS1015", new String[] { "p" }, cause);
		IResultMessage message = failed.getResultMessage();
		assertEquals(0, message.getStatus());
		assertEquals("SKFS1015", message.getMessageId());
		assertEquals(cause, message.getThrowable());

		// initResultMessage removes the message entirely instead of resetting it to some default
		// status.
		failed.initResultMessage();
		assertNull(failed.getResultMessage());
	}

	@Test
	public void dataSetTravelsSerialized() throws Exception {
		IDataSet ds = new DataSet();
		ds.putField("id", "7");
		RecordSet rs = new RecordSet("list", new String[] { "A" });
		// A record cell holds a nested RecordSet, so serialization has to carry the whole object
		// graph, not just flat fields.
		rs.newRecord().set("A", new RecordSet("inner"));
		ds.putRecordSet(rs);
		ds.setOkResultMessage("SKFI0001", new String[] { "x" });

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(ds);
		IDataSet copy = (IDataSet) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		assertEquals("7", copy.getField("id"));
		IRecord record = copy.getRecordSet("list").getRecord(0);
		assertEquals("inner", record.getRecordSet(0).getId());
		// After deserialization the record still refers to its owning RecordSet, equal to the one
		// the DataSet returns by id.
		assertEquals(copy.getRecordSet("list"), record.getRecordSet());
		assertEquals(1, copy.getResultMessage().getStatus());
	}
}
