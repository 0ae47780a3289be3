package brariza.framework.online.channel.core;

/**
 * ICommand의 실행 결과로 반환된 데이터를 사용자 UI나 Http 응답 등의 채널을 통해 표현하기 위한 인터페이스이다.     
 * ICommand의 실행 결과로 IResponseContext를 전달받아 결과 처리를 위한 처리를 수행한다.
 */
public interface IView {

    /**
     * Rendering 결과를 응답하기 위한 메소드.
     * @param requestCtx IRequestContext 인터페이스 구현체 인스턴스
     * @param responseCtx IResponseContext 인터페이스 구현체 인스턴스
     * @throws RenderException 렌더링 처리 실행시 발생할 수 있는 예외
     */
    void render(IRequestContext requestCtx, IResponseContext responseCtx)
        throws RenderException;
}
