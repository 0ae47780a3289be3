package brariza.framework.online.channel.mapping;

import brariza.framework.core.check.IChecker;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.prototype.IFwkService;

/**
 * 데이터 매핑을 수행하는 매니저 인터페이스
 * <p/>
 * 일반적으로 데이터 매핑을 수행하는 프레임웍 컴포넌트 객체는 이 인터페이스를 상속받게 된다.
 * <br/>
 * 이 인터페이스는 IFwkService 인터페이스를 상속받으므로 모든 프레임웍 서비스를 구현하기 위해서는 반드시 이 인터페이스를 구현해야 하며 또한
 * Bean 객체이므로 반드시 기본 생성자와 표준 설정자 및 접근자를 제공해야 한다.
 * 
 */
public interface IDataMappingManager extends IFwkService, IChecker
{
    /**
     * In DefaultDataMappingManager this only delegates to the base service. The mapper map arrives
     * only through setDataMappers, and getDataMapper throws FwkRuntimeException if that setter was
     * never called.
     */
    public void init();

    /**
     * Transaction 실행 전 수행되는 입력데이터 매핑을 수행하는 메소드
     * <p/>
     * 외부 데이터를 내부 데이터로 매핑함(매퍼를 사용하는 경우 IDataMapper의 inMap 메소드 호출함)
     * 
     * @param requestData 요청 데이터
     * @param onlineCtx 온라인 트랜잭션 컨텍스트
     * @return void
     * @throws DataMappingException 매핑 에러시 예외 객체    
     * @see brariza.framework.online.channel.mapping.IDataMapper
     */
    public void inMap(IValueObject requestData, IOnlineContext onlineCtx) throws DataMappingException;

    /**
     * Transaction 실행 후 수행되는 출력데이터 매핑을 수행하는 메소드
     * <p/>
     * 내부 데이터를 외부 데이터로 매핑함(매퍼를 사용하는 경우 IDataMapper의 outMap 메소드 호출함)
     * 
     * @param responseData 응답 데이터
     * @param onlineCtx 온라인 트랜잭션 컨텍스트
     * @return void
     * @throws DataMappingException 매핑 에러시 예외 객체 
     * @see brariza.framework.online.channel.mapping.IDataMapper 
     */
    public void outMap(IValueObject responseData, IOnlineContext onlineCtx) throws DataMappingException;
}
