/*
 * Covers RecordSet behaviour: sorting through DataSetHelper, building columns with typed cell
 * reads, and paging counters. The rows helper builds a NAME/AMOUNT set from value pairs. names
 * joins the NAME column with spaces, so each order check is a single string compare.
 */
package brariza.framework.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RecordSetTest {

	private static RecordSet rows(Object[]... rows) {
		RecordSet rs = new RecordSet("list", new String[] { "NAME", "AMOUNT" });
		for (Object[] row : rows) {
			IRecord record = rs.newRecord();
			record.set(0, row[0]);
			record.set(1, row[1]);
		}
		return rs;
	}

	private static String names(IRecordSet rs) {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < rs.getRecordCount(); i++) {
			buf.append(rs.getRecord(i).get("NAME")).append(' ');
		}
		return buf.toString().trim();
	}

	@Test
	public void sortWorksOnACopyAndLeavesTheOriginal() {
		RecordSet rs = rows(new Object[] { "b", 10 }, new Object[] { "a", 30 }, new Object[] { "c", 10 },
				new Object[] { "d", null });

		// "-AMOUNT" sorts descending and "NAME" breaks ties. Amounts 30, 10, 10, null give a, then
		// b and c by name, then d, so the null sorts last when descending.
		IRecordSet sorted = DataSetHelper.sort(rs, "sorted", "-AMOUNT", "NAME");
		assertEquals("sorted", sorted.getId());
		assertEquals("a b c d", names(sorted));
		assertEquals("b a c d", names(rs));
		assertEquals("list", rs.getId());

		// ascending puts null first
		assertEquals("d b c a", names(DataSetHelper.sort(rs, "asc", "AMOUNT", true)));

		// the copy's records are its own
		sorted.getRecord(0).set("NAME", "x");
		// Renaming the first sorted record leaves the original's "a" in place, because the sort
		// copies records and each copy names the sorted set as its owner.
		assertEquals("a", rs.getRecord(1).get("NAME"));
		assertSame(sorted, sorted.getRecord(0).getRecordSet());

		try {
			// Sorting on a column the header lacks is refused with IllegalArgumentException rather
			// than ignored.
			DataSetHelper.sort(rs, "bad", "PRICE");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void recordsAreReachedByHeaderNameAndPosition() {
		RecordSet rs = new RecordSet("list");
		// Columns may differ in length. The set takes the longer one, two rows, and the short QTY
		// column leaves row 1 empty, which getInt reads as 0.
		rs.addColumnData(new RecordHeader("ID"), new String[] { "1", "2" });
		rs.addColumnData(new RecordHeader("QTY"), new String[] { "5" });
		assertEquals(2, rs.getRecordCount());
		assertEquals("2", rs.getRecord(1).get(0));
		assertEquals(5, rs.getRecord(0).getInt("QTY"));
		assertEquals(0, rs.getRecord(1).getInt("QTY"));
		// Header positions are zero-based, and an unknown name gives -1.
		assertEquals(1, rs.getHeaderIndex("QTY"));
		assertEquals(-1, rs.getHeaderIndex("NONE"));

		// cells keep their type and read as text
		IRecord record = rs.newRecord();
		// A Long stored by name reads back as the text "7" and as a double by position. ID, never
		// set, stays null, and newRecord appended a third row.
		record.set("QTY", 7L);
		assertEquals("7", record.get(1));
		assertEquals(7.0, record.getDouble(1), 0);
		assertNull(record.get("ID"));
		assertEquals(3, rs.getRecordCount());
	}

	@Test
	public void pagingCountsThePagesSoFar() {
		RecordSet all = rows(new Object[] { "a", 1 }, new Object[] { "b", 2 });
		// Without paging the set counts as one page holding every row: page 1, with page size and
		// total both equal to the row count of 2.
		assertFalse(all.isPaging());
		assertEquals(1, all.getPageNo());
		assertEquals(2, all.getRecordCountPerPage());
		assertEquals(2, all.getTotalRecordCount());

		// page 3 of 2 rows, fetched with one extra row as the SQL manager does
		RecordSet page = rows(new Object[] { "e", 5 }, new Object[] { "f", 6 }, new Object[] { "g", 7 });
		page.setPaging(true);
		page.setPageNo(3);
		page.setRecordCountPerPage(2);
		// The extra row, fetched only to detect a further page, is dropped before the next-page
		// flag is set.
		page.removeRecord(2);
		page.setNextPage(true);
		assertTrue(page.hasNextPage());
		// With a next page the total counts the rows of earlier pages, this page and one more: (3
		// - 1) * 2 + 2 + 1 = 7.
		assertEquals(7, page.getTotalRecordCount());

		page.setNextPage(false);
		// Without a next page the extra one is left out, (3 - 1) * 2 + 2 = 6, and a clone keeps
		// the same two rows e and f.
		assertEquals(6, page.getTotalRecordCount());
		assertEquals("e f", names((IRecordSet) page.clone()));
	}
}
