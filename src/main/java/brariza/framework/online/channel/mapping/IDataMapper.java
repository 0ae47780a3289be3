package brariza.framework.online.channel.mapping;

import java.util.Locale;
import java.util.Map;

import brariza.framework.core.data.IDataSet;

/**
 * 데이터 매핑 매퍼 인터페이스
 * <p/>
 * 내/외부 변환시 사용자 정의 매퍼를 구현할 경우 반드시 이 인터페이스를 구현해야 한다.
 * 
 */
public interface IDataMapper
{
    /**
     * 매퍼 ID를 설정한다.
     * <p/>
     * 매퍼의 XML 기술 시 <i>id</i>값에 해당하는 값을 설정하기 위한 용도로 사용된다.
     * 
     * @param id ID
     * @return void
     */
    public void setId(String id);
    
    /**
     * 사용가능 여부 설정
     * <p/>
     * 매퍼의 XML 기술 시 <i>available</i> 값에 해당하는 값을 설정하기 위한 용도로 사용된다.
     * true 인 경우 사용가능, false 인 경우 사용 불가능을 의미한다.
     * 
     * @param available 사용 가능 여부
     * @return void
     */
    public void setAvailable(boolean available);
    
    /**
     * 매퍼 ID를 반환한다.
     * <p/>
     * 설정한 매퍼 ID 를 반환한다.
     * 
     * @return ID
     */
    public String getId();
    
    /**
     * 매퍼가 사용 가능함을 반환한다.
     * <p/> 
     * 설정한 매퍼 사용여부를 반환한다.
     * 
     * @return 사용 가능여부
     */
    public boolean isAvailable();
    
    /**
     * 외부 데이터 --&gt; 내부 데이터 매핑 처리 
     * <p/> 
     * 실제 해당 데이터 필드에 대하여 내부 데이터 변환 시 내부적으로 <i>inMap</i>메소드를 호출하게 되며 
     * 사용자 구현 매퍼인 경우 이 메소드를 구현하여 자유로운 비즈니스 로직을 작성할 수 있다.
     * 단, inMap이 성공한 경우 null 이외의 값을 반환해야 하며 이 경우에만 다음 필드로 진행하게 되므로
     * 람다식 구현체를 필드에 대한 경계조건으로 설정하는 경우 일치하는 조건문이 메소드 내부에 값으로 반드시 정의되어야 하며
     * 만일 별도로 처리할 로직이 없는 경우는 이 매퍼로 사용자 정의 매퍼를 적용하는 것이 아니라 NullMapper 매퍼를 적용하는 것이 좋다.
     * <p/>
     * 이 메소드에서 처리중 DataMappingException 예외를 던지는 경우 해당하는 트랜잭션 처리가 중지된다.
     * 
     * @param value 원본 문자열
     * @param dataMappingLogic 데이터 매핑로직 문자열
     * @param currentRow 원본 문자열이 속한 row 데이터
     * @param dataSet 원본 문자열이 속한 dataSet 객체
     * @param locale Locale 객체
     * @return String 매핑된 변경된 문자열
     * @throws DataMappingException 매핑 에러시 예외 객체    
     */
    public String inMap(String value, String dataMappingLogic, Map currentRow, IDataSet dataSet, Locale locale) 
        throws DataMappingException;
    
    /**
     * 내부 데이터 --&gt; 외부 데이터 매핑 처리
     * <p/>
     * 실제 해당 데이터 필드에 대하여 외부 데이터 변환시 내부적으로 <i>outMap</i>메소드를 호출하게 되며 
     * 사용자 구현 매퍼인 경우 이 메소드를 구현하여 자유로운 비즈니스 로직을 작성할 수 있다.
     * 단, outMap이 성공한 경우 null 이외의 값을 반환해야 하며 이 경우에만 다음 필드로 진행하게 되므로
     * 람다식 구현체를 필드에 대한 경계조건으로 설정하는 경우 일치하는 조건문이 메소드 내부에 값으로 반드시 정의되어야 하며
     * 만일 별도로 처리할 로직이 없는 경우는 이 매퍼로 사용자 정의 매퍼를 적용하는 것이 아니라 NullMapper 매퍼를 적용하는 것이 좋다.
     * <p/>
     * 이 메소드에서 처리중 DataMappingException 예외를 던지는 경우 해당하는 트랜잭션 처리가 중지된다.
     * 
     * @param value 원본 문자열
     * @param dataMappingLogic 데이터 매핑로직 문자열
     * @param currentRow 원본 문자열이 속한 row 데이터
     * @param dataSet 원본 문자열이 속한 dataSet 객체
     * @param locale Locale 객체
     * @return String 매핑된 변경된 문자열
     * @throws DataMappingException 매핑 에러시 예외 객체    
     */
    public String outMap(String value, String dataMappingLogic, Map currentRow, IDataSet dataSet, Locale locale) 
        throws DataMappingException;
}
