package brariza.framework.online.channel.core;

/**
 * ViewResolver 인터페이스는 IView 인스턴스를 검색하기 위해 사용된다.
 * IViewResolver 인스턴스는 IApplication Controller 사용될 때 IApplication Controller에 설정된다.
 */
public interface IViewResolver {
    /**
     * 초기화를 위한 메소드.
     */
    void init();

    /**
     * 현재 요청에 사용될 IView 인스턴스를 반환하는 메소드.
     * @param responseCtx IResponseCtx 구현 인스턴스
     * @return IView 구현 인스턴스
     */
    IView getView(IResponseContext responseCtx);

    /**
     * 최초의 요청 정보를 가지고 처리를 수행할 IView 인스턴스를 반환하는 메소드.
     * @param requestCtx IRequestCtx 인터페이스 구현 인스턴스
     * @return IView 구현 인스턴스
     */
    IView getView(IRequestContext requestCtx);

    /**
     * 최초의 요청 정보에 대한 전역 성공 처리를 위한 IView 인스턴스를 반환하는 메소드.
     * @param responseCtx IResponseContext 인터페이스 구현 인스턴스
     * @return 성공시 반환 IView 인스턴스
     */
    IView getGlobalSuccessView(IResponseContext responseCtx);

    /**
     * 최초의 요청 정보에 대한 전역 실패 처리를 위한 IView 인스턴스를 반환하는 메소드.
     * @param responseCtx IResponseContext 인터페이스 구현 인스턴스
     * @return 실패시 반환 IView 인스턴스
     */
    IView getGlobalFailView(IResponseContext responseCtx);
    
    /**
     * 최초의 요청 정보에 대한 전역 실패 처리를 위한 IView 인스턴스를 반환하는 메소드.
     * @param requestCtx 최초의 요청 정보
     * @return 실패시 반환 IView 인스턴스
     */
    IView getGlobalFailView(IRequestContext requestCtx);

    /**
     * 최초의 요청 정보와 그에 대한 실행 결과에 대한 Error 처리를 위한 IView 인스턴스를 돌려주는 메소드. 
     * @param responseCtx IResponseContext 인터페이스 구현 인스턴스(전역에서 발생한 예외를 HttpServletRequest에 맵핑)
     * @return 예외발생시 처리 IView 인스턴스
     */
    IView getGlobalErrorView(IResponseContext responseCtx);
}
