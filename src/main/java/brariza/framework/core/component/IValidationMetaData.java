package brariza.framework.core.component;

/**
 * 데이터 검증 정보를 가지는 META 데이터
 *  
 *
 */
public interface IValidationMetaData {
    
    /**
     * 데이터값 필수여부 XD(X.) 코드
     * XD 코드용어: 데이터값 필수여부, X. 
     */
    public String getInMandatoryXd();
    
    /**
     * 데이터값 필수여부 처리용 유틸리티 메소드명
     * 예) isInMandatoryForLists
     *     isInMandatoryForString
     * @return
     */
    public String getInMandatoryLogic();
    
    /**
     * 데이터유형 XD(XX.) 코드
     * XD 코드용어: 데이터유형, XX.
     */
    public String getDataTypeXd();
    
    /**
     * 자료형식
     * @return datafmt
     */
    public String getDataFormat();
    
    /**
     * 최소값(자리수)
     * @return 최소값(자리수)[자리수 기준]
     */
    public int getInMinLength();
    
    /**
     * 최대값(자리수)
     * @return 최대값(자리수)[자리수 기준]
     */
    
    public int getInMaxLength();
    
    /**
     * 데이터입력한계구분 XD (XH.) 코드.
     * XD 코드용어: 데이터입력한계구분, XH. 
     */
    public String getInLimitTypeXd();
    
    /**
     * 데이터 입력한계 처리용 유틸리티 메소드명
     * @return
     */
    public String getInLimitLogic();
    
    
    
}
