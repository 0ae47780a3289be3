package brariza.framework.online.channel.core.internal;

import brariza.framework.core.log.LogManager;
import brariza.framework.online.channel.core.ICommand;
import brariza.framework.online.channel.core.ICommandProcessor;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;

import org.apache.commons.logging.Log;

/**
 * ICommandProcessor의 기본 실행 클래스이다. 온라인에서 요청한 Command 객체를 실행한다. ICommand 객체의 execute()
 * 메소드를 실행한다.
 * 
 */
public class DefaultCommandProcessor implements ICommandProcessor {
	private Log logger = LogManager.getFwkLog();

	/**
	 * 요청받은 Command를 실행한다. ICommand 객체는 어플리케이션 컨트롤러에서의 응답 처리 View를 찾을 수 있도록 ICommandViewMap
	 * 객체를 파라미터로 전달받는다.
	 * 
	 * @param cmdViewMap
	 *        ICommandViewMap
	 * @return 응답 컨텍스트
	 */
	public IResponseContext executeCommand(ICommandViewMap cmdViewMap, IRequestContext requestCtx) {
		ICommand cmd = cmdViewMap.getCommand();
		if (logger.isDebugEnabled()) logger.debug("CMD is " + cmd.toString());
		IResponseContext responseCtx = null;
		try {
			responseCtx = cmd.execute(requestCtx, cmdViewMap);
		} catch (Throwable th) {
			// 발생한 모든 예외는 Command 자신이 처리한다
			responseCtx = cmd.handleException(requestCtx, cmdViewMap, th);
		}
		return responseCtx;
	}

	/**
	 * 클래스 명을 반환한다.
	 */
	@Override
	public String toString() {
		return "ICommandProcessor::" + this.getClass().getName();
	}
}
