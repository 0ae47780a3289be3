package brariza.framework.online.channel.core;

import java.util.Map;

/**
 * 요청과 비지니스 로직 간의 구현된 Command 클래스 인스턴스 ICommand와 ICommand.execute() 수행후 반환 결과에 따른 View 기
 * 입력정보가 맵핑되어 있는 CommandViewMap을 관리하는 인터페이스.
 */
public interface ICommandViewMap {
    /**
     * ICommand 구현체 인스턴스를 설정하는 메소드.
     * @param command ICommand 인터페이스를 구현한 인스턴스
     */
    void setCommand(ICommand command);

    /**
     * 결과 반환 뷰 맵을 설정하는 메소드.
     * @param viewMap 반환될 뷰 맵 인스턴스 
     */
    void setViewMap(Map viewMap);

    /**
     * 설정된 ICommand 구현체를 돌려주는 메소드.
     * @return 구현된 ICommand 인스턴스
     */
    ICommand getCommand();

    /**
     * ICommand 메소드 반환 결과에 대응되는 IView 구현체를 돌려주는 메소드.
     * @param viewName 반환될 View에 대한 논리적인 이름
     * @return ICommand 실행후 결과와 매핑된 IView 인스턴스
     */
    IView getView(String viewName);

    /**
     * 발생한 Throwable에 대해서 사용될 에러 뷰를 돌려준다.
     * @param error 실행후 발생한 예외 또는 에러 
     * @return 발생된 예외에 맵핑된 IView 인스턴스
     */
    IView getErrorView(Throwable error);

    /**
     * ICommandViewMapResolver 설정하는 메소드.
     * @param resolver
     */
    void setCommandViewMapResolver(ICommandViewMapResolver resolver);
}
