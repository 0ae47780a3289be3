package brariza.framework.online.channel.core.command;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;

/**
 * 로그아웃 처리 Command 구현체.
 */
public class DelegationLogoutCommand extends StdCommand {

    /**
     * 업무 Service/Transaction을 수행하여 로그아웃 결과를 얻어서 로그아웃 성공시 사용자 정보를 Http Session 객체제거한다.
     * @param requestCtx IRequestContext 인터페이스 구현 인스턴스
     * @param cmdViewMap ICommandViewMap 인터페이스 구현 인스턴스
     * @return IResponseContext 구현 인스턴스
     * @throws BaseException 수행시 발생하는 일반 예외
     * @throws BaseRuntimeException 런타임 예외
     */
     public IResponseContext execute(IRequestContext requestCtx,
            ICommandViewMap cmdViewMap) throws BaseException, BaseRuntimeException {
    	    IDataSet responseData;

            HttpServletRequest httpServletRequest = (HttpServletRequest) requestCtx.getReadProtocol();
            // The service runs first, and the session is invalidated only after it reports a
            // result.
            responseData = (IDataSet)invoke(requestCtx.getOnlineContext(), requestCtx.getBizData());

            if(responseData!=null){
	            // A null message counts as success, and only an explicit status 0 keeps the
	            // session. A null response leaves the session untouched.
	            if( !(responseData.getResultMessage()!=null&&responseData.getResultMessage().getStatus() == 0 ) ){
	            	//Session 객체 to invalidated
                    HttpSession session = httpServletRequest.getSession(false);
	                if(session!=null){
	                    session.invalidate();
	                }      
	            }
            }

            return getResponseContext(requestCtx, responseData, cmdViewMap);
        }

}
