package brariza.framework.core.component;

/**
 * 데이터 매핑 정보를 가지는 META 데이터
 *  
 *
 */
public interface IDataMappingMetaData {
    
    /**
     * 데이터 매핑기능 사용여부 XD(DM.) 코드
     * XD 코드용어: 데이터 매핑기능사용여부, DM. 
     */
    public String getDataMappingXd();
    
    /**
     * 데이터 매핑 처리용 매핑 유틸리티 로직이 들어있는 메소드명
     * 예) getDataMapForLists
     *     getDataMapForObjects
     * @return 
     */
    public String getDataMappingLogic();
}
