package brariza.framework.online.channel.core.internal;

import java.util.Date;
import java.util.List;

import brariza.framework.core.check.CheckException;
import brariza.framework.core.check.IChecker;
import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.data.ResultMessage;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.service.txcontrol.ITxControlManager;
import brariza.framework.online.channel.core.IApplicationController;
import brariza.framework.online.channel.core.ICommandProcessor;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.ICommandViewMapResolver;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.core.IView;
import brariza.framework.online.channel.core.RenderException;

import org.apache.commons.logging.Log;

/**
 * IApplicationController의 기본 구현 클래스이다. Command 실행 전후에 수행되어야 하는 체크 메소드를 등록할 수 있다.
 * 
 * Command 사전 처리 메소드 클래스는 setPreCheckers() 메소드를 이용하여 빈으로 등록한다. Command 사후 처리 메소드 클래스는
 * setPostCheckers() 메소드를 이용하여 빈으로 등록한다.
 * 
 */

public class DefaultApplicationController implements IApplicationController {
	Log logger = LogManager.getFwkLog();
	private ICommandProcessor cmdProcessor = null;
	private ICommandViewMapResolver cmdViewMapResolver = null;
	private List<IChecker> preCheckers = null;
	private List<IChecker> postCheckers = null;
	private final String MSG_ID_NO_VIEW = "SKFS1001";
	public final String TRANSACTION_CONTROL_ERROR = "NC_TrControlErr";
	public final String NO_VIEWMAP = "NC_NoViewMap";

	/**
	 * 커맨드뷰맵 리졸버를 설정한다.
	 * 
	 * @param cmdResolver
	 *        ICommandViewMapResolver
	 */
	public void setCommandViewMapResolver(ICommandViewMapResolver cmdResolver) {
		this.cmdViewMapResolver = cmdResolver;
	}
	
	/**
	 * 커맨드뷰맵 리졸버를 반환한다.
	 */
	public ICommandViewMapResolver getCommandViewMapResolver(){
		return this.cmdViewMapResolver;
	}

	/**
	 * 온라인 커맨드 프로세서가 설정된다.
	 * 
	 * @param cmdProcessor
	 *        ICommandProcessor
	 */
	public void setCommandProcessor(ICommandProcessor cmdProcessor) {
		this.cmdProcessor = cmdProcessor;
	}

	/**
	 * 사전 처리 체커가 설정된다.
	 * 
	 * @param checkers
	 *        IChecker
	 */
	public void setPreCheckers(List<IChecker> checkers) {
		this.preCheckers = checkers;
	}

	/**
	 * 사후 처리 체커가 설정된다.
	 * 
	 * @param checkers
	 *        IChecker
	 */
	public void setPostCheckers(List<IChecker> checkers) {
		this.postCheckers = checkers;
	}

	/**
	 * 트랜젝션 컨트롤 매니저가 설정된다.
	 * 
	 * @param txControlMGR
	 *        ITxControlManager
	 */
	public void setTxControlManager(ITxControlManager txControlMGR) {
	}

	/**
	 * 요청정보를 처리한다.
	 * 
	 * @param requestCtx
	 *        온라인 요청 컨텍스트
	 * @return 응답 컨텍스트
	 */
	public IResponseContext handleRequest(IRequestContext requestCtx) {
		IResponseContext responseCtx = null;

		ICommandViewMap cmdViewerMap = cmdViewMapResolver.resolve(requestCtx.getCommandId());
		if (logger.isDebugEnabled()) {
			logger.debug("requestCtx.getCommandId() = " + requestCtx.getCommandId());
			logger.debug("ICommandViewMap = " + cmdViewerMap);
		}

		if (cmdViewerMap == null) {
			return handleWhenNoICommandViewMapFound(requestCtx);
		}

		try {
			preprocess(requestCtx);
		} catch (CheckException ce) {
			return handleException(requestCtx, ce);
		}

		responseCtx = this.cmdProcessor.executeCommand(cmdViewerMap, requestCtx);

		try {
			postprocess(requestCtx, responseCtx);
		} catch (CheckException ce) {
			return handleException(requestCtx, ce);
		}

		Date endTime = new Date();
		requestCtx.getOnlineContext().getTransaction().setEndTime(endTime);
		return responseCtx;
	}

	/**
	 * 응답정보를 처리한다.
	 * 
	 * @param responseCtx
	 *        응답 컨텍스트
	 */
	public void handleResponse(IRequestContext requestCtx, IResponseContext responseCtx) {
		IView view = null;
		ICommandViewMap cmdViewerMap = responseCtx.getCommandViewMap();
		if (cmdViewerMap == null) {
			view = cmdViewMapResolver.getErrorView(NO_VIEWMAP);
		} else {
			view = cmdViewerMap.getView(responseCtx.getViewId());
		}
		if (view == null) {
			throw new FwkRuntimeException(MSG_ID_NO_VIEW);
		}
		try {
			view.render(requestCtx, responseCtx);
		} catch (RenderException e) {
			throw new SystemRuntimeException(e.getMessageId(), e.getMessageParams(), e);
		}
	}

	/**
	 * CommandViewMap에 대한 정보가 없으므로, 에러 처리를 위해 ErrorView를 리턴
	 */
	private IResponseContext handleWhenNoICommandViewMapFound(IRequestContext requestCtx) {
		IDataSet ds = new DataSet();
		IResponseContext responseCtx = new DefaultResponseContext(NO_VIEWMAP, ds, requestCtx.getOnlineContext(), requestCtx.getReadProtocol(),
				requestCtx.getWriteProtocol(), null);
		return responseCtx;
	}

	/**
	 * 발생한 Exception 관련 정보 출력을 위해 ExceptionHandleView를 리턴
	 */
	protected IResponseContext handleException(IRequestContext requestCtx, BaseException e) {
		IDataSet responseData = new DataSet();
		IResultMessage messageObj = new ResultMessage(0, e.getMessageId(), e.getMessageParams(), e.getThrowable());
		responseData.setResultMessage(messageObj);
		ICommandViewMap cmdViewMap = cmdViewMapResolver.resolve(requestCtx.getCommandId());
		IResponseContext responseCtx = new DefaultResponseContext(e.getClass().getName(), responseData, requestCtx.getOnlineContext(),
				requestCtx.getReadProtocol(), requestCtx.getWriteProtocol(), cmdViewMap);

		return responseCtx;
	}

	/**
	 * 사전 처리 체커를 수행한다. 사전 체크가 실패할 경우 즉시 체크를 중단하고, 예외가 발생한다.
	 * 
	 * @param requestCtx
	 *        온라인 요청 컨텍스트
	 */
	private void preprocess(IRequestContext requestCtx) throws CheckException {
		if (this.preCheckers != null && this.preCheckers.size() > 0) {
			for (IChecker checker : preCheckers) {
				try {
					checker.checkPreProcess(requestCtx.getOnlineContext(), requestCtx.getBizData());
					if (logger.isDebugEnabled()) logger.debug("###### PreChecker '" + checker.getClass().getName() + "' has preprocessed the request.");
				} catch (CheckException checkEx) {
					if (logger.isDebugEnabled()) logger.debug("###### PreChecker '" + checker.getClass().getName() + "' failed to preprocess the request.");
					throw checkEx;
				}
			}
		}
	}

	/**
	 * 사후 처리 체커를 수행한다. 실패할 경우 즉시 실행을 중단하고, 예외가 발생한다.
	 * 
	 * @param requestCtx
	 *        온라인 요청 컨텍스트
	 */
	private void postprocess(IRequestContext requestCtx, IResponseContext responseCtx) throws CheckException {
		if (this.postCheckers != null && this.postCheckers.size() > 0) {
			for (IChecker checker : postCheckers) {
				try {
					checker.checkPostProcess(requestCtx.getOnlineContext(), responseCtx.getBizData());
					if (logger.isDebugEnabled()) logger.debug("###### PostChecker '" + checker.getClass().getName() + "' has postprocessed the request.");

				} catch (CheckException checkEx) {
					if (logger.isDebugEnabled()) logger.debug("###### PostChecker '" + checker.getClass().getName() + "' failed to postprocess the request.");
					throw checkEx;
				}
			}
		}
	}

	/**
	 * 구현한 객체의 클래스명을 리턴한다.
	 */
	@Override
	public String toString() {
		return ("IApplicationController::" + this.getClass().getName());
	}
}
