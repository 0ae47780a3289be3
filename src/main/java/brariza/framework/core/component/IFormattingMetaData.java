package brariza.framework.core.component;

/**
 * 데이터 포매팅 정보를 가지는 META 데이터
 *  
 *
 */
public interface IFormattingMetaData {
    
    /**
     * 데이터 포매팅기능 사용여부 XD(FC.) 코드 (지원하는 경우)
     * XD 코드용어: 데이터 포매팅기능사용여부, FC. 
     */
    public String getFormattingXd();
    
    /**
     * 데이터 포매팅 처리용 포매팅 유틸리티 로직이 들어있는 메소드명
     * 예) getDataFormatForListss
     *     getDataFormatForObjects
     * @return 
     */
    public String getFormattingLogic();
}
