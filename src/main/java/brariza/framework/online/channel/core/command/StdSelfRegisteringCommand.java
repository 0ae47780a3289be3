package brariza.framework.online.channel.core.command;

import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;

/**
 * 자신을 url 로 웹 애플리케이션 컨트롤러의 커맨드 뷰 맵에 등록하는 표준 커맨드 (init 에서 등록).
 * 실행은 StdCommand 와 같이 요청의 거래 ID 로 업무 서비스를 수행한다.
 */
public class StdSelfRegisteringCommand extends SelfRegisteringCommand {

    public IResponseContext execute(IRequestContext requestCtx, ICommandViewMap cmdViewMap) throws BaseException, BaseRuntimeException {
        IValueObject responseData = invoke(requestCtx.getOnlineContext(), requestCtx.getBizData());
        return getResponseContext(requestCtx, responseData, cmdViewMap);
    }
}
