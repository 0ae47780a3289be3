package brariza.framework.online.channel.core;

/**
 * 설정된 ICommand를 실행해서 실행된 결과에 해당되는 뷰를 렌더링하기 위한 Processor 인터페이스.
 */
public interface ICommandProcessor {

    /**
     * 현재의 요청과 ICommand 구현 인스턴스를 사용하여 비지니스 로직을 수행하기 위한 메소드.
     * @param cmdViewMap ICommandViewMap 인터페이스 구현 인스턴스
     * @param requestCtx IRequestContext 인터페이스 구현 인스턴스
     * @return IResponseContext 구현 인스턴스
     */
    IResponseContext executeCommand(ICommandViewMap cmdViewMap,
        IRequestContext requestCtx);
}
