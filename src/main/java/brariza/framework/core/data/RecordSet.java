/*
 * Keeps an ordered list of column headers and an ordered list of records, plus paging state and
 * reference ids. Rows made by newRecord are bound to this set, so their index accessors resolve
 * through these headers; addRecord and addRecords take records as given. The paging fields matter
 * only to the page getters and only while paging is true.
 */
package brariza.framework.core.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * IRecordSet 기본 구현.
 * 페이지 조회가 아니면 모든 레코드가 한 페이지(1쪽)이다. 페이지 조회에서는 전체 건수를 따로 세지 않으므로
 * 이 페이지까지의 건수로 셈하고, 다음 페이지가 있으면 한 건을 더해 다음 쪽이 있음을 알린다.
 */
public class RecordSet implements IRecordSet
{
	private static final long serialVersionUID = -2164931562047745367L;

	private String id;

	private List<IRecordHeader> headers = new ArrayList<IRecordHeader>();

	private List<IRecord> records = new ArrayList<IRecord>();

	private boolean paging = false;
	/**
	 * pageNo starts at 1 and recordCountPerPage at 0; the getters read them only while paging is
	 * on.
	 */
	private int pageNo = 1;
	private int recordCountPerPage = 0;
	private boolean nextPage = false;

	/**
	 * 이 레코드셋을 만든 요청, 거래, SQL 문의 id.
	 */
	private String referenceRequestId;
	private String referenceTransactionId;
	private String referenceStatementId;

	public RecordSet(String id) {
		this.id = id;
	}

	public RecordSet(String id, String[] headerNames) {
		this(id);
		for (int i = 0; i < headerNames.length; i++) {
			addHeader(new RecordHeader(headerNames[i]));
		}
	}

	public RecordSet(String id, List<IRecordHeader> headers) {
		this(id);
		addHeaders(headers);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public Object clone() {
		RecordSet copy;
		try {
			// super.clone copies fields shallowly, so the lists are replaced below to keep the
			// copy's rows apart from this set's.
			copy = (RecordSet) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
		// Header objects are shared; only the list is new.
		copy.headers = new ArrayList<IRecordHeader>(headers);
		copy.records = new ArrayList<IRecord>(records.size());
		for (IRecord record : records) {
			// Each row is rebuilt through the copy's newRecord, which binds it to the copy and
			// appends it; cell values, including nested record sets, are shared with the original.
			copy.newRecord().putAll(record);
		}
		return copy;
	}

	public void addHeader(IRecordHeader header) {
		headers.add(header);
	}

	public void addHeaders(List<IRecordHeader> headers) {
		this.headers.addAll(headers);
	}

	public void addColumnData(IRecordHeader header, String[] values) {
		addHeader(header);
		for (int i = 0; i < values.length; i++) {
			// Existing rows get the column in order, and once values outrun rows new rows are
			// appended. Example: 2 rows and 3 values fill rows 0 and 1 and create row 2 with only
			// this cell. Fewer values than rows leave the later rows without it.
			IRecord record = i < records.size() ? records.get(i) : newRecord();
			record.set(header.getName(), values[i]);
		}
	}

	public int getHeaderCount() {
		return headers.size();
	}

	public IRecordHeader getHeader(int index) {
		return headers.get(index);
	}

	public Iterator<IRecordHeader> getHeaders() {
		return headers.iterator();
	}

	public int getHeaderIndex(String name) {
		for (int i = 0; i < headers.size(); i++) {
			// First match wins; the search is linear in the header count.
			if (headers.get(i).getName().equals(name)) return i;
		}
		return -1;
	}

	public IRecord newRecord() {
		IRecord record = new Record(this);
		records.add(record);
		return record;
	}

	public void addRecord(IRecord record) {
		// The record is not rebound, so a Record made by another set still resolves indexes
		// through that set's headers.
		records.add(record);
	}

	public void addRecords(List<IRecord> records) {
		this.records.addAll(records);
	}

	public IRecord removeRecord(int index) {
		// Not declared in IRecordSet; later records shift down one index.
		return records.remove(index);
	}

	public void initRecord() {
		records.clear();
	}

	public int getRecordCount() {
		return records.size();
	}

	public IRecord getRecord(int index) {
		return records.get(index);
	}

	public Iterator<IRecord> getRecords() {
		return records.iterator();
	}

	public Collection<IRecord> getRecordMaps() {
		// The live list is returned, so adding or removing through it changes this set.
		return records;
	}

	public boolean isPaging() {
		return paging;
	}

	public void setPaging(boolean paging) {
		this.paging = paging;
	}

	public int getPageNo() {
		return paging ? pageNo : 1;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getRecordCountPerPage() {
		// Without paging the whole set is one page, so the page size equals the record count.
		return paging ? recordCountPerPage : getRecordCount();
	}

	public void setRecordCountPerPage(int recordCountPerPage) {
		this.recordCountPerPage = recordCountPerPage;
	}

	public int getTotalRecordCount() {
		if (!paging) return getRecordCount();
		// Example: page 3 with size 10 holding 10 rows and nextPage set gives 2*10 + 10 + 1 = 31;
		// the extra 1 only signals that a further page exists.
		return (pageNo - 1) * recordCountPerPage + getRecordCount() + (nextPage ? 1 : 0);
	}

	public boolean hasNextPage() {
		// nextPage is ignored while paging is off.
		return paging && nextPage;
	}

	public void setNextPage(boolean nextPage) {
		this.nextPage = nextPage;
	}

	public void setReferenceRequestId(String referenceRequestId) {
		this.referenceRequestId = referenceRequestId;
	}

	public void setReferenceTransactionId(String referenceTransactionId) {
		this.referenceTransactionId = referenceTransactionId;
	}

	public void setReferenceStatementId(String referenceStatementId) {
		this.referenceStatementId = referenceStatementId;
	}

	@Override
	public String toString() {
		return "RecordSet{id=" + id + ", headers=" + headers + ", records=" + records
				+ (paging ? ", pageNo=" + pageNo + ", recordCountPerPage=" + recordCountPerPage + ", nextPage=" + nextPage : "")
				+ (referenceStatementId == null ? "" : ", statement=" + referenceStatementId)
				+ (referenceTransactionId == null ? "" : ", txId=" + referenceTransactionId)
				+ (referenceRequestId == null ? "" : ", requestId=" + referenceRequestId) + "}";
	}
}
