package brariza.framework.online.channel.core;

import java.io.Serializable;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;

/**
 * 실행된 결과에 대한 정보를 담고 있는 응답 컨텍스트 정보 인터페이스이다.
 * 실행 결과, 실행 결과 메시지, 실행 결과와 함께 담을 추가 정보를 담고 있으며, 클라이언트의 종류에 따라 클라이언트로 전달할 수 있는 응답
 * 객체를 제공한다.
 */
public interface IResponseContext extends Serializable {
    /** 
     * 하위 레벨 채널 어댑터 구현체 사용될 타입을 돌려주기 위한 메소드.
     * @return 하위 레벨에서 처리가 가능한 인스턴스
     */
    Object getReadProtocol();

    /**
     * 하위 레벨 채널 어댑터 구현체 사용될 타입을 돌려주기 위한 메소드.
     * @return 하위 레벨에서 처리가 가능한 인스턴스
     */
    Object getWriteProtocol();

    /**
     * ICommand 실행에 사용된 OnlineContext 인스턴스를 돌려주는 메소드.
     * @return OnlineContext 인스턴스
     */
    IOnlineContext getOnlineContext();

    /**
     * ICommand 실행한 결과를 담고 있는 응답 인터페이스를 돌려주는 메소드.
     * @return 결과값을 담고 있는 IValueObject 인스턴스
     */
    IValueObject getBizData();

    /**
     * 요청과 비지니스 로직 간의 구현된 Command 클래스 인스턴스 ICommand와 ICommand.execute() 수행후반환 결과에 따른
     * View 입력정보가 맵핑되어 있는 CommandViewMap을 돌려주는 메소드.
     * @return 요청 URI와 비지니스 로직과 연관된 정보를 담고 있는 ICommandViewMap 인터페이스 
     */
    ICommandViewMap getCommandViewMap();

    /**
     * ICommand 메소드 반환 결과에 대응되는 IView 구현체에 매핑된 API를 반환하기 위한 메소드.
     * @return 매핑된 IView 인스턴스의 ID
     */    
    String getViewId();
}
