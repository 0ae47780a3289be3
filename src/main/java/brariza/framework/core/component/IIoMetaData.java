package brariza.framework.core.component;

import java.util.List;

/**
 * 입출력 구조를 가지는 객체를 추상화하는 인터페이스 <br/>
 * <b>DataSetMetaData</b>, <b>ObjectMetaData</b>의 경우 이 인터페이스를 구현한다.<br/>
 *  
 *
 */
public interface IIoMetaData {
	/**
	 * 입출력 종류를 의미하는 상수로 데이터셋 구조
	 */
	public static final int DATASET = 0;
	
	/**
	 * 입출력 종류를 의미하는 상수로 오브젝트 구조
	 */
	public static final int OBJECT = 1;
	
	/**
	 * 입출력 구조
	 * @return 입출력 구조
	 */
	public int getMetaDataType();

    /**
     * 필드 메타데이터 리스트
     * @reflect.Include
     * @return List 필드 메타데이터 목록
     */
    public List getFieldMetaDataList();
    
    /**
     * 모든 가변길이부 FlMetaData 객체를 보관하고 있는 리스트
     * @reflect.Include
     * @return List FlMetaData 목록
     */
    public List getFlMetaDataList();
    
    /**
     * 암호화 대상 필드가 하나라도 존재하는지 여부
     * 전체필드 검색시 속도 개선을 위해 가장 먼저 검사하는 지표.
     * @return 암호화 필드 존재 여부
     */
    public boolean existEncryptedField();
}
