package brariza.framework.core.service.delayasync.internal;

import java.io.Serializable;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;

/**
 * 지연 비동기 서비스 요청 클래스
 * 요청시 전송, 처리과정에 사용되는 핵심 클래스
 */
public class DelayAsyncContext implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -3565444774205796307L;

	// 요청한 전문 전송될 정보
	private IDataSet dataSet;

	// 요청 시점의 온라인 컨텍스트
	private IOnlineContext onlineContext;
	
	/**
	 * Both fields stay null until the setters are called.
	 */
	public DelayAsyncContext() {}

	public DelayAsyncContext(IDataSet dataSet, IOnlineContext onlineContext) {
		this.dataSet = dataSet;
		this.onlineContext = onlineContext;
	}

	public IDataSet getDataSet() {
		return dataSet;
	}

	public void setDataSet(IDataSet dataSet) {
		this.dataSet = dataSet;
	}
	
	public IOnlineContext getOnlineContext() {
		return onlineContext;
	}
	
	public void setOnlineContext(IOnlineContext onlineContext) {
		this.onlineContext = onlineContext;
	}
}
