/*
 * Describes a record set: its id, a record count or a recordCountRef string, and an ordered list
 * of field metadata, with a sticky flag raised when any added field is encrypted.
 */
package brariza.framework.core.component.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import brariza.framework.core.component.IRecordSetMetaData;

/**
 * 데이터레코드 메타데이터
 * 
 */
public class RecordSetMetaData implements IRecordSetMetaData {

	protected String id = null;															/* ID */
	/**
	 * Stays -1 until setRecordCount is called.
	 */
	protected int recordCount = -1;													/* 레코드개수 */
	protected List fieldMetaDataList = new Vector();							/* 필드Metadata */
	protected boolean existEncryptedField = false;
	private String recordCountRef;
	
	public List getFieldMetaDataList() {
		return fieldMetaDataList;
	}

	public void addFieldMetaData(FieldMetaData data) {
		fieldMetaDataList.add(data);
		if(data.isEncrypted()) existEncryptedField = true;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public String getRecordCountRef() {
		return recordCountRef;
	}

	public void setRecordCountRef(String recordCountRef) {
		this.recordCountRef = recordCountRef;
	}


	private List fieldIdList = new ArrayList();
	/**
	 * Reports whether fieldId was already seen since the last clearDuplicated call and remembers
	 * it otherwise; for the sequence A, B, A the results are false, false, true. The lookup is a
	 * linear scan of a list.
	 */
	boolean checkDuplicated(String fieldId) {
		if(fieldIdList.contains(fieldId)) return true;
		fieldIdList.add(fieldId);
		return false;
	}
	void clearDuplicated() {fieldIdList.clear();}
	public boolean existEncryptedField() {
		return existEncryptedField;
	}


}
