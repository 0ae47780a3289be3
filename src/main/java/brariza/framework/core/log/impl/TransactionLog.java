package brariza.framework.core.log.impl;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.log.AuditManager;
import brariza.framework.core.log.ITransactionLog;

import org.apache.commons.logging.LogFactory;

/**
 * 거래이력 로그. 채널 거래 로그와 같은 형식의 거래 레코드를 자기 로거(__transactionlog)로 기록하며
 * ITransactionLog 로 등록된다. 요청/응답 메시지는 채널 거래 로그에 넘긴다: 거래이력 파일에는
 * TransactionLogBatch 가 읽는 거래 레코드만 남는다.
 * 
 * @see ITransactionLog
 * @see ChannelTransactionLog
 */
public class TransactionLog extends ChannelTransactionLog implements ITransactionLog {

	private final static String LOGGER_CATEGORY_NAME = "__transactionlog";

	public TransactionLog() {
		super();
	}

	public TransactionLog(boolean isEnabled) {
		super(isEnabled);
	}

	public Class getId() {
		return ITransactionLog.class;
	}

	public void requestLog(IOnlineContext oc, String data) {
		if(isEnabled())
			AuditManager.getChannelTransactionLog().requestLog(oc, data);
	}

	public void responseLog(IOnlineContext oc, String data) {
		if(isEnabled())
			AuditManager.getChannelTransactionLog().responseLog(oc, data);
	}

	public void log(IOnlineContext onlineCtx, IValueObject requestData, IValueObject responseData) {
		if(isEnabled() && log == null)
			log = LogFactory.getLog(LOGGER_CATEGORY_NAME);
		super.log(onlineCtx, requestData, responseData);
	}
}
