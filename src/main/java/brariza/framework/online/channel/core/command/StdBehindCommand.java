package brariza.framework.online.channel.core.command;

import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseException;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;

/**
 * 표준 Behind 커맨드. onLoad 에서 요청의 거래 ID 로 업무 서비스를 수행한다 (StdCommand 와 같다).
 * 요청 파라미터 m 으로 지정한 public 메소드(IRequestContext, ICommandViewMap)는 BehindCommand 가 먼저 실행한다.
 */
public class StdBehindCommand extends BehindCommand {

    public IResponseContext onLoad(IRequestContext requestCtx, ICommandViewMap cmdViewMap) throws BaseException {
        IValueObject responseData = invoke(requestCtx.getOnlineContext(), requestCtx.getBizData());
        return getResponseContext(requestCtx, responseData, cmdViewMap);
    }
}
