package brariza.framework.online.channel.core;

/**
 * Response 정보를 이용하여 최종 결과물을 만들어 낸다. 일반적으로 ResponseData를 이용하여 Template 를 이용한 결과물을
 * 만들어 낸다. 별도의 구현이 필요한 경우에는 IResponseProcessor를 new 하여 등록한다. 별도의 구현 없을시 설정
 * 파일 내에 등록된 ResponseProcessor.class 를 생성한다.
 */
public interface IResponseProcessor {

    public void processResponse(IRequestContext requestCtx, IResponseContext responseCtx) throws RenderException;
}
