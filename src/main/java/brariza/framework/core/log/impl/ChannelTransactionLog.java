/*
 * Writes channel traffic to the "__channeltxlog" commons-logging category at info level.
 * requestLog and responseLog each write one short line that tags a raw message with the
 * transaction ID, the request ID and the direction "in" or "out". The two three-argument log
 * methods write one long line covering the transaction, its outcome and the request and response
 * data. Every method does nothing when isEnabled() from AbsLog is false, and each one creates the
 * shared Log field on its first enabled call.
 */
package brariza.framework.core.log.impl;

import brariza.framework.core.data.IChannel;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.data.IRuntimeContext;
import brariza.framework.core.data.ITerminal;
import brariza.framework.core.data.ITransaction;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.data.user.IUserInfo;
import brariza.framework.core.log.IChannelTransactionLog;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.DateUtils;
import brariza.framework.core.util.ExceptionUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 채널로부터 수신된 요청 메시지와 응답 메시지의 로그 관리기
 * 
 * @see IChannelTransactionLog
 */
public class ChannelTransactionLog extends AbsLog implements IChannelTransactionLog {
	private final static String LOGGER_CATEGORY_NAME = "__channeltxlog";
	
	/**
	 * Created by whichever logging method runs first while enabled, then reused by all of them.
	 */
	protected Log log = null;
	
	/**
	 * Direction tags that requestLog and responseLog put in the third field of their lines.
	 */
	protected final String KEY_IN = "in";
	protected final String KEY_OUT = "out";

	public ChannelTransactionLog() {
		super();
	}

	public ChannelTransactionLog(boolean isEnabled) {
		super(isEnabled);
	}

	public Class getId() {
		return IChannelTransactionLog.class;
	}

	/*
	 * 수신된 요청 메시지를 기록함.
	 * @param oc
	 * @param data
	 */
	public void requestLog(IOnlineContext oc, String data) {
		if(!isEnabled())
			return;
		
		if (log == null) {
			log = LogFactory.getLog(LOGGER_CATEGORY_NAME);
		}

		// With txId "T1", requestId "R1" and data "abc", this writes "[T1]_[R1]_[in]_[abc]".
		log.info("["+
		         oc.getTransaction().getTxId()+"]_["+
		         oc.getTransaction().getRequestId()+"]_["+
		         KEY_IN+"]_["+
		         data+"]");
	}
	
	/*
	 * 응답 메시지를 기록함.
	 * @param oc
	 * @param data
	 */
	public void responseLog(IOnlineContext oc, String data) {
		if(!isEnabled())
			return;
		
		if (log == null) {
			log = LogFactory.getLog(LOGGER_CATEGORY_NAME);
		}

		log.info("["+
		         oc.getTransaction().getTxId()+"]_["+
		         oc.getTransaction().getRequestId()+"]_["+
		         KEY_OUT+"]_["+
		         data+"]");
	}
	
	/**
	 * Forwards to the IValueObject overload by casting both arguments. A null responseData passes
	 * through the cast unchanged and leaves the result fields empty.
	 */
	public void log(IOnlineContext onlineCtx, IDataSet requestData, IDataSet responseData) {
		log(onlineCtx, (IValueObject) requestData, (IValueObject) responseData);
	}

	/*
	 * 거래 정보와 요청/응답 데이터, 결과 메시지를 한 줄로 기록함.
	 * @param onlineCtx
	 * @param requestData
	 * @param responseData
	 */
	public void log(IOnlineContext onlineCtx,
	                IValueObject requestData,
	                IValueObject responseData) {
		if(!isEnabled())
			return;
		
		if (log == null) {
			log = LogFactory.getLog(LOGGER_CATEGORY_NAME);
		}

		// Returning here skips building the long line when the category's info level is off.
		if (!log.isInfoEnabled()) {
			return;
		}

		IUserInfo userInfo = onlineCtx.getUserInfo();
		ITransaction tx = onlineCtx.getTransaction();
		ITerminal term = onlineCtx.getTerminal();
		IRuntimeContext rtCtx = onlineCtx.getRuntimeContext();
		IChannel channel = onlineCtx.getChannel();

		// Stays null when there is no response, which leaves the status, message ID, message text
		// and trace fields as empty brackets.
		IResultMessage resultMsg = null;
		if (responseData != null) {
			resultMsg = responseData.getResultMessage();
		}
		
		// Eighteen fields, each in brackets and joined by underscores, in a fixed order, so each
		// field's meaning comes from its position.
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append(BaseUtils.getCurrentWasInstanceId());
		sb.append("]_[");
		sb.append(tx.getRequestId());
		sb.append("]_[");
		sb.append(channel.getRequestSystemXd());
		sb.append("]_[");
		sb.append(channel.getChannelXd());
		sb.append("]_[");
		sb.append(term.getTerminalId());
		sb.append("]_[");
		sb.append(userInfo.getLoginId());
		sb.append("]_[");
		sb.append(rtCtx.getComponentId());
		sb.append("]_[");
		sb.append(rtCtx.getMethodId());
		sb.append("]_[");
		sb.append(tx.getTxId());
		sb.append("]_[");
		sb.append(DateUtils.getDefaultDateTime(tx.getStartTime()));
		sb.append("]_[");
		// Any status value other than 1, including 0, prints FAIL.
		if (resultMsg == null) {
			sb.append("");			
		} else {
			// 상태값 1 은 정상 처리
			sb.append((resultMsg.getStatus() == 1) ? "OK" : "FAIL");
		}
		sb.append("]_[");
		if (resultMsg == null) {
			sb.append("");			
		} else {
			sb.append(resultMsg.getMessageId());
		}
		sb.append("]_[");
		if (resultMsg == null) {
			sb.append("");			
		} else {
			// The text is resolved from the message ID and parameters in the user's locale, so the
			// same result can read differently for different users.
			sb.append(BaseUtils.getMessage(resultMsg.getMessageId(), userInfo.getLocale(),
					resultMsg.getMessageParams()));
		}
		sb.append("]_[");
		// The time of logging. Together with the transaction start time in the tenth field, it
		// brackets the work done before this line was written.
		sb.append(DateUtils.getDefaultCurrentDateTime());
		sb.append("]_[");
		// String concatenation renders each object through toString, and a null as the text
		// "null".
		sb.append("" + onlineCtx);
		sb.append("]_[");
		sb.append("" + requestData);
		sb.append("]_[");
		sb.append("" + responseData);
		sb.append("]_[");
		if (resultMsg == null) {
			sb.append("");			
		} else {
			sb.append(ExceptionUtil.toString(resultMsg.getThrowable()));
		}
		sb.append("]");
		
		log.info(sb.toString());
	}
}
