package brariza.framework.online.channel.core;

import java.util.List;

import brariza.framework.core.check.IChecker;

/**
 * Front Controller로 동작하며 전송된 요청에 대한 처리와 응답을 제어하는 인터페이스이다.                            
 * 동기 방식의 요청일 경우 request와 response는 request 레벨로 관리된다.                        
 * 비동기방식의 요청일 경우, request와 response는 transaction 레벨로 관리된다.                    
 * 요청별로 매개변수를 통해 request response data를 전달받는다.
 */
public interface IApplicationController {
    /**
     * 요청을 처리한 후 응답 정보를 리턴한다.
     * @param requestCtx IRequestContext 인터페이스 구현 인스턴스
     * @return 응답 정보가 담긴 IResponseContext 인스턴스
     */
    IResponseContext handleRequest(IRequestContext requestCtx);

    /**
     * 요청 처리후 응답 정보가 담긴 IResponseContext 인스턴스를 처리하는 메소드.
     * @param requestCtx IRequestContext 인터페이스 구현 인스턴스
     * @param responseCtx 응답 정보가 담긴 IResponseContext 인스턴스
     */
    void handleResponse(IRequestContext requestCtx,
        IResponseContext responseCtx);

    /**
     * IRequestContext 인터페이스 구현한 인스턴스에 기반한 IView를 검색하기 위한 ICommandViewMapResolver를
     * 설정하기 위한 메소드.
     * @param resolver ICommandViewMapResolver 인터페이스 구현한 인스턴스
     */
    void setCommandViewMapResolver(ICommandViewMapResolver resolver);

    /**
     * 설정된 ICommandViewMapResolver 인스턴스를 돌려주기 위한 메소드.
     * @return ICommandViewMapResolver 인터페이스 구현한 인스턴스
     */
    ICommandViewMapResolver getCommandViewMapResolver();

    /**
     * 설정된 ICommand를 실행해서 실행된 결과에 해당되는 뷰를 렌더링하는 ICommandProcessor 인스턴스 설정하기 위한 메소드.
     * @param processor ICommandProcessor 인터페이스 구현한 인스턴스
     */
    void setCommandProcessor(ICommandProcessor processor);

    /**
     * 요청시 입력 데이터에 대한 사전 처리로 실행되는 IChecker 인스턴스를 설정하기 위한 메소드.
     * @param checkers IChecker 인터페이스를 구현한 리스트
     */
    void setPreCheckers(List<IChecker> checkers);

    /**
     * 요청시 입력 데이터에 대한 실행 결과값을 판별하기 위해 실행되는 IChecker 인스턴스를 설정하기 위한 메소드.
     * @param checkers IChecker 인터페이스를 구현한 리스트
     */    
    void setPostCheckers(List<IChecker> checkers);
}
