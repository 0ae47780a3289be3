package brariza.framework.core.component.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import brariza.framework.core.component.IDataSetMetaData;
import brariza.framework.core.component.IRecordSetMetaData;

/**
 * 가변 그리고 고정길이에서 사용할 수 있는 데이터셋메타 데이터 클래스
 *  
 */

public class DataSetMetaData implements IDataSetMetaData {

    /**
     * 데이터셋의 메타데이터 타입을 리턴한다.
     * @return 메타데이터 타입 (0)
     */
    public int getMetaDataType() {
        // A data set always reports type 0.
        return 0;
    }

    /**
    * 데이터의 필드메타 데이터 리스트
    */
    protected List fieldMetaDataList = new Vector();
    /**
    * 데이터의 레코드셋 메타데이터 리스트
    */
    protected List recordSetMetaDataList = new Vector();

    /**
    * Fixed Length Encoding 필드의 메타데이터 리스트
    */
    protected List flMetadataList = new Vector();

    /**
    * DataSet 중에 Encrypted 필드가 없으면 false, 하나라도 있으면 true 를 가진다.
    */
    protected boolean existEncryptedField = false;

    /**
     * 데이터셋의 필드메타 데이터 리스트를 리턴한다.
     * @return 데이터셋 내의 Field 정의리스트
     */
    public List getFieldMetaDataList() {
        return fieldMetaDataList;
    }

    /**
     * 데이터셋의 레코드셋 리스트를 리턴한다.
     * @return 데이터셋 내의 Record Set 정의리스트
     */
    public List getRecordSetMetaDataList() {
        return recordSetMetaDataList;
    }
    
    /**
     * 고정길이 데이터셋의 필드메타 데이터 리스트를 리턴한다.
     * @return 고정길이 데이터셋 내의 Field 정의리스트
     */
    public List getFlMetaDataList() {
        return flMetadataList;
    }

    /**
    * 데이터셋에 대한 Field 설정한다.
    * @param data 데이터셋 Field 
    */
    public void addFieldMetaData(FieldMetaData data) {
        fieldMetaDataList.add(data);
        // Once set, this flag never goes back to false. No method here removes entries or resets
        // it.
        if (data.isEncrypted()) existEncryptedField = true;
    }

    /**
    * 데이터셋에 대한 RecordSet 을 설정한다.
    * @param data 데이터셋 RecordSet
    */
    public void addRecordSetMetaData(IRecordSetMetaData data) {
        recordSetMetaDataList.add(data);
        // The record set's flag is read only now, so an encrypted field added to that record set
        // later is not reflected here.
        if (data.existEncryptedField()) existEncryptedField = true;
    }
    
    public boolean hasRecordSet(String recordSetId) {
        int listSize = recordSetMetaDataList.size();
        for(int i=0; i<listSize; i++) {
            IRecordSetMetaData meta = (IRecordSetMetaData) recordSetMetaDataList.get(i);
            // Only the variable-length record set list is searched, not the record sets in the FL
            // list. Null entries are skipped.
            if ( meta != null && meta.getId().equals(recordSetId)) return true;
        }
        return false;
    }

    /**
    * 고정길이 데이터셋에 대한 Field 설정한다.
    * @param data 데이터셋 Field 
    */
    public void addFlFieldMetaData(FieldMetaData data) {
        flMetadataList.add(data);
        if (data.isEncrypted()) existEncryptedField = true;
    }

    /**
    * 고정길이 데이터셋에 대한 RecordSet 을 설정한다.
    * @param data 데이터셋 RecordSet
    */
    public void addFlRecordSetMetaData(RecordSetMetaData data) {
        flMetadataList.add(data);
        if (data.existEncryptedField()) existEncryptedField = true;
    }
    
    private List fieldIdList = new ArrayList();
    /**
     * fieldId 중복여부를 검사한다.
     * 
     * @param fieldId 필드 아이디
     * @return fieldId중복이면 true, 중복이 아니면 false
     */
    boolean checkDuplicated(String fieldId) {
        // The first call for an id records it and returns false. Later calls with the same id
        // return true until clearDuplicated runs.
        if (fieldIdList.contains(fieldId))
            return true;
        fieldIdList.add(fieldId);
        return false;
    }
    
    /**
     * fieldId 리스트를 제거한다.
     */
    void clearDuplicated() {
        fieldIdList.clear();
    }
    
    /**
     * 데이터에 대하여 Encrypted 필드가 존재하면 true, 존재하지 않으면 false 를 반환한다.
     * @return Encrypted 데이터항목 포함 여부
     */
    public boolean existEncryptedField() {
        return existEncryptedField;
    }
}
