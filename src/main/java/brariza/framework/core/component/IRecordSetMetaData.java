package brariza.framework.core.component;

import java.util.List;

/**
 * RecordSet의 메타 데이터를 참조하기 위한 인터페이스
 *  
 *
 */
public interface IRecordSetMetaData {
	
	/**
	 * RecordSet ID 를 조회한다
	 * @return RecordSet ID
	 */
	public String getId();

	/**
	 * RecordSet의 최대 레코드 수를 조회한다.
	 * @reflect.Include
	 * @return 레코드셋 최대레코드수
	 */
	public int getRecordCount();

	/**
	 * FieldMetaData 에 대한 리스트를 구한다.
	 * @reflect.Include
	 * @return FlMetaData 리스트
	 */
	public List getFieldMetaDataList();
	
	/**
	 * 가변길이용 레코드수 레퍼런스 필드명 조회
	 * @return 레퍼런스 필드명
	 */
	public String getRecordCountRef();
	
	/**암호화 대상 아이템 필드가 한개라도 존재하는지 여부 
	 * 전체 필드 검색시 속도 개선을 위해 가장 먼저 검사하는 지표
	 * @return
	 */
	public boolean existEncryptedField();
}
