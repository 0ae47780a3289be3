package brariza.framework.core.data;

/**
 * <h3>내부 비동기 요청 이력 구현 클래스</h3>
 * 
 * <p>
 * 시스템 내부에서 발생되는 비동기 요청의 이력 정보를 담는 클래스, 비동기 요청 이력 로그를 남기기 위해 사용한다.
 * @see brariza.framework.core.log.impl.AsyncLog 
 */

public class InternalAsyncContext implements IInternalAsyncContext {

	/**
	 * The interface extends Serializable, so this value must stay fixed while stored instances
	 * still need reading back. The value object and the online context are written out with this
	 * object, so they must be serializable too.
	 */
	private static final long serialVersionUID = 6353303717480916835L;

	/**
	 * 비동기 요청을 구분하기 위한 키
	 */
	private String key;
	/**
	 * 서버로 보내진 요청과 관련된 정보를 저장하고 있는 ValueObject
	 */
	private IValueObject valueObject;
	/**
	 * 응답 결과 이력을 저장하고 있는 파일 경로
	 */
	private String responseFilePath;
	/**
	 * 요청과 함께 전달받은 OnlineContext
	 */
	private IOnlineContext onlineContext;
	
	/**
	 * 키정보 반환 메소드
	 * 내부 비동기 요청을 구분할 수 있다.
	 * @return 키 정보
	 */
	public String getKey(){
		return key;
	}
	
	/**
	 * 키정보 설정 메소드
	 * 내부 비동기 요청을 구분할 수 있다.
	 * @param key 키 정보
	 */
	public void setKey(String key){
		// No check is made here; a null or repeated key is stored as given.
		this.key = key;
	}
	
	/**
	 * 응답 결과를 저장하고 있는 파일 경로 반환 메소드
	 * @return 응답 결과 파일 경로
	 */
	public String getResponseFilePath() {
		return responseFilePath;
	}
	
	/**
	 * 응답 결과를 저장하고 있는 파일 경로 설정 메소드
	 * @param responseFilePath 응답 결과를 저장하고 있는 파일 경로
	 */
	public void setResponseFilePath(String responseFilePath) {
		this.responseFilePath = responseFilePath;
	}
	
	/**
	 * ValueObject 반환 메소드
	 * @return ValueObject
	 */
	public IValueObject getValueObject() {
		return valueObject;
	}
	
	/**
	 * ValueObject 설정 메소드
	 * @param valueObject ValueObject
	 */
	public void setValueObject(IValueObject valueObject) {
		this.valueObject = valueObject;
	}

	/**
	 * 온라인 컨텍스트 반환 메소드
	 * @return 온라인 컨텍스트
	 */
	public IOnlineContext getOnlineContext() {
		return onlineContext;
	}

	/**
	 * 온라인 컨텍스트 설정 메소드
	 * @param onlineContext 온라인 컨텍스트
	 */
	public void setOnlineContext(IOnlineContext onlineContext) {
		this.onlineContext = onlineContext;
	}
}
