package brariza.framework.core.log.impl;

import brariza.framework.core.log.ITransactionLog;

/**
 * 거래이력 로그. 채널 거래 로그와 같은 형식, 같은 로거로 기록하며 ITransactionLog 로 등록된다.
 * 
 * @see ITransactionLog
 * @see ChannelTransactionLog
 */
public class TransactionLog extends ChannelTransactionLog implements ITransactionLog {

	public TransactionLog() {
		super();
	}

	public TransactionLog(boolean isEnabled) {
		super(isEnabled);
	}

	public Class getId() {
		return ITransactionLog.class;
	}
}
