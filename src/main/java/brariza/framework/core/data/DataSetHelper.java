/*
 * Returns a sorted IRecordSet by cloning the given set, giving the clone a new id and reordering
 * its records. Every public overload only resolves headers or indexes and sort directions,
 * validates them, and then hands the clone to _sort. Headers resolve through getHeaderIndex, which
 * rejects a negative result as unknown, and indexes must lie between 0 and getHeaderCount minus 1.
 * Columns are compared in the given order, so later columns only break ties in earlier ones.
 */
package brariza.framework.core.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * IRecordSet 을 다루는데 필요한 dataset helper
 * 
 *
 */
public class DataSetHelper {

	public static IRecordSet sort(IRecordSet rs, String newId, String sortingHeader, boolean ascending) {
		if(sortingHeader == null) {
			throw new IllegalArgumentException("Sort failed : sorting header must not be null.");
		}
		int index = rs.getHeaderIndex(sortingHeader);
		if(index < 0) {
			throw new IllegalArgumentException("Sort failed : no such header '" + sortingHeader + "' in this recordset.");
		} else {
			return sort(rs, newId, index, ascending);
		}
	}

	public static IRecordSet sort(IRecordSet rs, String newId, int sortingIndex, boolean ascending) {
		if(sortingIndex >= rs.getHeaderCount() || sortingIndex < 0) {
			throw new IndexOutOfBoundsException("Sort failed : invalid index " + sortingIndex + " in this recordset with " + rs.getHeaderCount() + " columns.");
		} else {
			IRecordSet newrs = (IRecordSet)rs.clone();
			newrs.setId(newId);
			_sort(newrs, new int[]{sortingIndex}, new boolean[]{ascending});
			return newrs;
		}
	}

	/**
	 * The two arrays pair up by position, and mismatched lengths are rejected before any index
	 * check. Empty arrays are allowed and leave the record order unchanged.
	 */
	public static IRecordSet sort(IRecordSet rs, String newId, int[] sortingIndices, boolean[] ascendings) {
		if(sortingIndices == null || ascendings == null) {
			throw new IllegalArgumentException("Sort failed : null argument.");
		}
		if(sortingIndices.length != ascendings.length) {
			throw new IllegalArgumentException("Sort failed : arguments' length does not match.");
		}

		for(int i=0; i<sortingIndices.length; i++) {
			if(sortingIndices[i] >= rs.getHeaderCount() || sortingIndices[i] < 0) {
				throw new IndexOutOfBoundsException("Sort failed : invalid index " + sortingIndices[i] + " in this recordset with " + rs.getHeaderCount() + " columns.");
			}
		}

		IRecordSet newrs = (IRecordSet)rs.clone();
		newrs.setId(newId);
		_sort(newrs, sortingIndices, ascendings);
		return newrs;
	}

	/**
	 * Only a negative header index is rejected here; no range check against getHeaderCount is
	 * made.
	 */
	public static IRecordSet sort(IRecordSet rs, String newId, String[] sortingHeaders, boolean[] ascendings) {
		if(sortingHeaders == null || ascendings == null) {
			throw new IllegalArgumentException("Sort failed : null argument.");
		}
		if(sortingHeaders.length != ascendings.length) {
			throw new IllegalArgumentException("Sort failed : arguments' length does not match.");
		}

		int[] sortingIndices = new int[sortingHeaders.length];
		for(int i=0; i<sortingHeaders.length; i++) {
			String header = sortingHeaders[i];
			sortingIndices[i] = rs.getHeaderIndex(header);
			if(sortingIndices[i] < 0) {
				throw new IllegalArgumentException("Sort failed : no such header '" + header + "' in this recordset.");
			}
		}

		IRecordSet newrs = (IRecordSet)rs.clone();
		newrs.setId(newId);
		_sort(newrs, sortingIndices, ascendings);
		return newrs;
	}

	/**
	 * A leading minus marks a descending column and is stripped before lookup: sort(rs, id,
	 * "NAME", "-AMT") orders rows by NAME ascending, then by AMT descending within equal names.
	 */
	public static IRecordSet sort(IRecordSet rs, String newId, String ... sortingHeaders) {
		if(sortingHeaders == null) {
			throw new IllegalArgumentException("Sort failed : sorting headers must not be null.");
		}

		int[] sortingIndices = new int[sortingHeaders.length];
		boolean[] ascendings = new boolean[sortingHeaders.length];
		for(int i=0; i<sortingHeaders.length; i++) {
			String header = sortingHeaders[i];
			if(header.startsWith("-")) {
				header = header.substring(1);
				ascendings[i] = false;
			} else {
				ascendings[i] = true;
			}

			sortingIndices[i] = rs.getHeaderIndex(header);
			if(sortingIndices[i] < 0) {
				throw new IllegalArgumentException("Sort failed : no such header '" + header + "' in this recordset.");
			}
		}

		IRecordSet newrs = (IRecordSet)rs.clone();
		newrs.setId(newId);
		_sort(newrs, sortingIndices, ascendings);
		return newrs;
	}


	/**
	 * Copies the records into a list, sorts that list, then empties the set with initRecord and
	 * re-adds the list. The iterator is drained before initRecord runs. Collections.sort is
	 * stable, so rows that compare equal keep their original order.
	 */
	private static void _sort(IRecordSet rs, int[] indices, boolean[] ascendings) {
		List<IRecord> list = new ArrayList<IRecord>(rs.getRecordCount());
		Iterator<IRecord> records = rs.getRecords();
		while(records.hasNext()) {
			list.add(records.next());
		}

		Collections.sort(list, new RecordComparator(indices, ascendings));

		rs.initRecord();
		rs.addRecords(list);
	}

	private static class RecordComparator
				implements Comparator<IRecord> {
		private int[] indices;
		private boolean[] ascendings;
		public RecordComparator(int[] indices, boolean[] ascendings) {
			this.indices = indices;
			this.ascendings = ascendings;
		}


		/**
		 * Null values sort before non-null ones, and a descending column negates the result:
		 * ascending [3, null, 1] gives null, 1, 3, while descending gives 3, 1, null. Values must
		 * be mutually Comparable, otherwise the cast or compareTo throws ClassCastException out of
		 * the sort.
		 */
		public int compare(IRecord r1, IRecord r2) {
			for(int i=0; i<indices.length; i++) {
				Comparable v1 = (Comparable)r1.getObject(indices[i]);
				Comparable v2 = (Comparable)r2.getObject(indices[i]);
				int result = 0;
				if(v1 == null) {
					result = v2 == null ? 0 : -1;
				} else {
					result = v2 == null ? 1 : v1.compareTo(v2);
				}
				if(result != 0) {
					return ascendings[i] ? result : -result;
				}
			}
			return 0;
		}
	}

}
