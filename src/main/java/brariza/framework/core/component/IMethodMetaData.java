package brariza.framework.core.component;

/**
 * 컴포넌트 메소드 메타데이터는 컴포넌트 파일(Xcmp)에서 생성된다. 이 컴포넌트의 정보를 저장하기 위한 정보값 객체이다.
 *  
 *
 */
public interface IMethodMetaData {
	
	/**
	 * 메소드 ID 를 조회한다
	 * @return 메소드 ID
	 */
	public String getId();

	/**
	 * 트랜잭션 ID를 조회한다
	 * @return 트랜잭션ID
	 */
	public String getTransactionId();
	
	/**
	 * 웹서비스 오픈 여부를 조회한다.
	 * @return boolean 웹서비스 오픈 유무
	 */
	public boolean isWebserviceOpen();
	
	/**
	 * 전문 레이아웃 메타데이터 정보를 반환한다.
	 * @return 입력 전문 레이아웃
	 */
	public IIoMetaData getInputIoMetaData();
	
	/**
	 * 전문 레이아운 메타데이터 정보를 반환한다.
	 * @return 출력 전문 레이아웃
	 */
	public IIoMetaData getOutputIoMetaData();
	
	/**
	 * 컴포넌트 메타데이터 정보를 반환한다.
	 * @return 컴포넌트 메타데이터 정보
	 */
	public IComponentMetaData getComponentMetaData();
	
    /**
     * 메소드의 추가 속성값들을 name 으로 동시에 관리한다.
     * @param key
     * @return
     */
	public String getAttribute(String key);

	/**
	 * 메소드의 추가 속성값을 지정한다.
	 * @param key
	 * @param value
	 */
    public void setAttribute(String key, String value);
	
	/**
	 * 각각의 메소드별로 고정길이 전문 사용여부를 반환한다.
	 * @return 고정길이 여부값
	 */
	public boolean isFixedLengthed();
	
	/**
	 * 업무 유닛 ID를 조회한다.
	 * @return 업무유닛ID
	 */
	public String getBizUnitId();

	/**
	 * 업무 유닛 유형을 조회한다.
	 * @return 업무유닛 유형 XD
	 */
	public String getBizUnitTypeXd();
	
	/**
	 * 연계유형 bean에 정의된 실제 메소드명
	 * 값이 존재하지 않을경우 beanId와 동일
	 * @return 연계유형 bean에 정의된 실제 메소드명
	 */
	public String getMethodName();
	
	/**
	 * 서비스의 Lazy로딩여부 조회
	 * @return boolean Lazy로딩여부
	 */
	public boolean isLazyLoading();
	
    /**
     * 컴포넌트 파일(xml) 위치(URL)
     */
    public String getUrl();
}
