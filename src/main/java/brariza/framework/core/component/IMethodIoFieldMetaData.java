package brariza.framework.core.component;

/**
 * 입출력 전문 필드의 레이아웃 정보를 XML 파일이나 그 외의 저장장소(DB 등)에 저장하기 위한 객체이다.
 *  
 *
 */
public interface IMethodIoFieldMetaData extends IFormattingMetaData, IValidationMetaData, IFixedLengthMetaData, IDataMappingMetaData {
	
	/**
	 * 데이터유형(XX.) 코드 기본 값 (코드값)
	 */
    final String DEFAULT_DATA_TYPE_XD = "00";
            
    /**
     * 필수여부(X.) 코드 기본 값 (코드값)
     */
	final String DEFAULT_IN_MANDATORY_XD = "1";
    
    /**
     * Interface fields are implicitly public static final. This is a code value for the formatting
     * method XD, not a method name.
     */
    final String DEFAULT_FORMATTING_METHOD_XD = "00";
                    
    /**
     * Default code value for the input limit type, as read through getInLimitTypeXd.
     */
    final String DEFAULT_LIMIT_TYPE_XD = "00";
    
    /**
     * Field ID 를 조회한다
     * @return Field ID
     */
    public String getId();
    
    /**
     * 암호화 여부를 가져온다
     * @return 암호화 여부
     */
    public boolean isEncrypted();
    
    /**
     * 암호화 타입을 가져온다
     * @return 암호화 타입
     */
    public String getEncryptTypeXd();

	/**
	 * 필드비고 정보를 반환한다. (데이터한글명)
	 * @return 필드비고 정보
	 */
	public String getName();
}
