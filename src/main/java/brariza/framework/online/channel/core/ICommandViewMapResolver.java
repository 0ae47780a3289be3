package brariza.framework.online.channel.core;

import java.util.Map;

/**
 * IRequestContext 구현한 인스턴스에 기반한 IView를 검색하기 위한 해석 인터페이스.
 */
public interface ICommandViewMapResolver {

    /**
     * 발생된 예외에 대해 사용될 공통으로 Global ErrorView를 설정하기 위한 메소드.
     * @param errorView 에러시에 사용할 기본 IView 인스턴스
     */
    void setDefaultErrorView(IView errorView);

    /**
     * 발생된 예외에 대해 사용될 공통으로 Global ErrorView를 설정하기 위한 메소드.
     * @param errorViewMap errorViews.key와 IView 인스턴스의 맵 구현체 인스턴스
     */
    void setErrorViewMap(Map<String, IView> errorViewMap);

    /**
     * 요청의 전송이 특정 ICommand 구현체와 연관되어 있지 않을 때 처리를 위해 ICommandViewMap 기본 구현체를
     * 설정하기 위한 메소드.
     * @param defaultViewMap 기본 ICommandViewMap 인스턴스
     */
    void setDefaultCommandViewMap(ICommandViewMap defaultViewMap);
    
    /**
     * 특정 ICommand 구현체와 연관되어 있는 ICommandViewMap들을 설정하기 위한 메소드.
     * @param map commandName과 ICommandViewMap 인스턴스 맵 인스턴스
     */
    void setCommandViewMaps(Map<String, ICommandViewMap> map);

    /**
     * 맵핑된 논리적인 뷰의 이름으로 부터 viewName에 대응되는 ICommandViewMap을 반환한다.
     * @param commandName 요청 URI
     * @return viewName에 대응되는 ICommandViewMap 인스턴스. null이면 기본 상태의 CommandViewMap 반환.
     */
    ICommandViewMap resolve(String commandName);

    /**
     * 실행된 ICommand 구현 클래스의 수행시에 발생한 예외로 부터 ErrorView 이름에 대응되는 IView를 반환한다.
     * @param errViewName 예외 발생시 Throwable의 Class 명
     * @return errViewName에 대응되는 IView 인스턴스 
     */
    IView getErrorView(String errViewName);
    
    /**
     * 동적으로 ICommand 구현 클래스에 대응되는 commandViewMap을 등록하기 위한 메소드.
     * @param commandName 요청 URI
     * @param commandViewMap 해당 commandName에 대응되는 ICommandViewMap 인스턴스
     */
    void addCommandView(String commandName, ICommandViewMap commandViewMap); 
}
