package brariza.framework.core.component;

import java.util.List;

/**
 * 비 데이터셋 타입의 트랜잭션의 입출력 객체의 메타데이터를 추상하는 객체
 *  
 *
 */
public interface IObjectMetaData extends IIoMetaData {
	
	/**
	 * 입출력 클래스 정보 내의 ObjectMetaDataIn 의 ID
	 * @reflect.Include
	 * @return 입출력 클래스 명칭
	 */
	public String getId();
	
	/**
	 * Object Class의 타입을 반환한다.
	 * @return 입출력 타입명
	 */
	public Class getType();
	
	/**
	 * 데이터를 List로 처리해야 하는지 그 여부를 리턴한다.
	 * @return 리스트 여부 값
	 */
	public boolean isInList();
	
	/**
	 * List로 처리할 때, List 내 아이템의 ObjectMetaData 정보를 반환한다
	 * @reflect.Include
	 * @return List로 처리할 때, List 내 아이템의 ObjectMetaData 정보
	 */
	public List getObjectMetaDataList();
}
