package brariza.framework.online.channel.core.command;

import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;

/**
 * 표준 Command 구현체. 요청 데이터로 업무 서비스를 호출하고, 결과 메시지에 따라 뷰를 정한다.
 */
public class StdCommand extends AbstractCommand {

    /**
     * 요청의 거래 ID로 업무 서비스를 수행하고 그 결과로 응답 컨텍스트를 만든다.
     * @param requestCtx IRequestContext 인터페이스 구현 인스턴스
     * @param cmdViewMap ICommandViewMap 인터페이스 구현 인스턴스
     * @return IResponseContext 구현 인스턴스
     * @throws BaseException 수행시 발생하는 일반 예외
     * @throws BaseRuntimeException 런타임 예외
     */
    public IResponseContext execute(IRequestContext requestCtx,
            ICommandViewMap cmdViewMap) throws BaseException, BaseRuntimeException {
        IValueObject responseData = invoke(requestCtx.getOnlineContext(), requestCtx.getBizData());
        return getResponseContext(requestCtx, responseData, cmdViewMap);
    }
}
