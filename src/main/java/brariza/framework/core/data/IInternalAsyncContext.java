package brariza.framework.core.data;

import java.io.Serializable;

/**
 * <h3>내부 비동기 요청 이력 Interface</h3>
 * 
 * <p>
 * 시스템 내부에서 발생되는 비동기 요청의 이력 정보를 담고있는 Interface
 * 비동기 요청 이력 정보 추가시 brariza.framework.core.log.impl.AsyncLog 를 참고한다.
 * @see brariza.framework.core.log.impl.AsyncLog
 */
public interface IInternalAsyncContext extends Serializable{
	/**
	 * 키 정보 반환 메소드
	 * 내부 비동기 요청을 구분할 수 있다.
	 * @return 키 정보
	 */
	public String getKey();
	/**
	 * 응답 결과를 저장하고 있는 파일 경로 반환 메소드
	 * @return 응답 결과 파일 경로
	 */
	public String getResponseFilePath();
	/**
	 * ValueObject 반환 메소드
	 * @return ValueObject
	 */
	public IValueObject getValueObject();
	/**
	 * 온라인 컨텍스트 반환 메소드 
	 * @return 온라인 컨텍스트
	 */
	public IOnlineContext getOnlineContext();
}
