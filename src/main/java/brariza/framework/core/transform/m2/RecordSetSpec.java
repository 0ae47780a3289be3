package brariza.framework.core.transform.m2;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.RecordHeader;

/**
 * Message Spec 정의 클래스 
 */
public class RecordSetSpec implements ElementSpec, Iterable<ElementSpec> {
	/**
	 * Elements are kept in insertion order, which is the order iteration and header creation use.
	 */
	private static final long serialVersionUID = 9077941271087266975L;

	private String id = null;

	private int recordCount = 0;

	private String recordCountRef = null;

	private List<ElementSpec> elements = new LinkedList<ElementSpec>();

	public RecordSetSpec() {
	}

	/**
	 * RecordSetSpec 객체 생성
	 * @param id recordset id
	 * @param recordCount 반복 횟수
	 */
	public RecordSetSpec(String id, int recordCount) {
		this.id = id;
		this.recordCount = recordCount;
		this.recordCountRef = null;
	}

	/**
	 * RecordSetSpec 객체 생성
	 * @param id recordset id
	 * @param recordCountRef 참조하고 있는 field id
	 */
	public RecordSetSpec(String id, String recordCountRef) {
		this.id = id;
		// -1 marks that the count is not fixed. It must be read from the field named by
		// recordCountRef.
		this.recordCount = -1;
		this.recordCountRef = recordCountRef;
	}

	/**
	 * 레코드셋 id 반환.
	 * @return recordset id
	 */
	public String getId() {
		return id;
	}

	/**
	 * 레코드셋 Count 반환.
	 * @return recordset count
	 */
	public int getRecordCount() {
		return recordCount;
	}

	/**
	 * 레코드셋의 Count 의Reference Field Id를 반환.
	 * @return Reference Field Id
	 */
	public String getRecordCountRef() {
		return recordCountRef;
	}

	/**
	 * 레이아웃 객체 추가.
	 * @param spec 레이아웃 객체
	 * @return spec 객체 반환
	 */
	public ElementSpec add(ElementSpec spec) {
		elements.add(spec);

		return spec;
	}

	/**
	 * 레이아웃 리스트 객체 Iterator 반환.
	 * @return 레이아웃 리스트 Iterator
	 */
	public Iterator<ElementSpec> iterator() {
		return elements.iterator();
	}

	/**
	 * 레이아웃 객체 개수 반환.
	 * @return 레이아웃 객체 리스트의 개수
	 */
	public int getElementCount() {
		return elements.size();
	}

	/**
	 * 레이아웃 객체들의 id를 사용하여 recordset header 생성함.
	 * @param rs IRecordSet
	 */
	public void makeRecordSetHeader(IRecordSet rs) {
		if (elements.size() > 0) {
			for (ElementSpec spec : this) {
				rs.addHeader(new RecordHeader(spec.getId()));
			} // end for
		} // end if
	}
}
