package brariza.framework.core.component;

import java.util.List;

/**
 * 데이터셋 구조의 트랜잭션 입출력 정보를 표현하는 인터페이스 이다. <br/>
 * @see IRecordSetMetaData
 *  
 *
 */
public interface IDataSetMetaData extends IIoMetaData {
	
	/**
	 * 데이터셋 메타 데이터에 속한 RecordSet 들의 목록을 리턴한다.<br/>
	 * <b>RecordSetMetaData</b> 타입 객체들을 리턴한다.
	 * @reflect.Include
	 * @return RecordSetMetaData 객체들을 가지고 있는 <code>java.util.List</code>
	 * @see brariza.framework.core.component.IRecordSetMetaData
	 */
	public List getRecordSetMetaDataList();
	
    /**
     * 주어진 ID의 RecordSet 이 있는 경우 true, 없는 경우 false를 반환한다.
     * @param recordSetId 레코드셋 ID
     * @return RecordSet 존재 여부
     */
	public boolean hasRecordSet(String recordSetId);

}
