package brariza.framework.online.channel.core;

import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;

/**
 * 서비스의 처리를 요청하는 request와 request로 부터 service구현체의 응답결과를 받아서 즉각적으로 response하는 역할을
 * 하는 Command 인터페이스.
 */
public interface ICommand {
    /**
     * request로부터 IBizComponent를 Lookup하여 Business 로직을 수행한 후 response를 반환한다.
     * @param requestCtx IRequestContext 인터페이스 구현 인스턴스
     * @param cmdViewMap ICommandViewMap 인터페이스 구현 인스턴스
     * @return IResponseContext 구현 인스턴스
     * @throws BaseException 처리 도중 발생하는 일반 예외
     * @throws BaseRuntimeException 처리 수행시 발생하는 런타임 예외
     */
    IResponseContext execute(IRequestContext requestCtx,
        ICommandViewMap cmdViewMap) throws BaseException,
        BaseRuntimeException;

    /**
     * 비지니스 실행 결과가 예외인 경우의 처리를 수행하는 메소드.
     * @param requestCtx IRequestContext 인터페이스 구현 인스턴스
     * @param cmdViewMap ICommandViewMap 인터페이스 구현 인스턴스
     * @param th 발생한 예외
     * @return IResponseContext 구현 인스턴스
     */
    IResponseContext handleException(IRequestContext requestCtx,
        ICommandViewMap cmdViewMap, Throwable th);
}
