package brariza.framework.online.channel.core.internal;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.ITransaction;
import brariza.framework.core.data.IValueObject;
import brariza.framework.online.channel.core.IRequestContext;

/**
 * IRequestContext의 기본 구현 클래스이다. IRequest 요청 정보를 객체화 한 것이다.
 *
 *
 */
public class DefaultRequestContext implements IRequestContext {
	/**
	 * 커맨드 아이디
	 */
	private String cmdId = null;
	/**
	 * 읽기프로토콜객체 HttpServletRequest
	 */
	private Object readProtocol = null;
	/**
	 * 쓰기프로토콜객체 HttpServletResponse
	 */
	private Object writeProtocol = null;
	/**
	 * 업무데이터
	 */
	private IValueObject dataSet = null;
	/**
	 * 온라인 컨텍스트
	 */
	private IOnlineContext onLineCtx = null;
	private static final long serialVersionUID = -3595207315737420219L;

	/**
	 * 생성자
	 * @param cmdId 커맨드 아이디
	 * @param dataSet 입력 데이터셋
	 * @param onLineCtx 온라인 컨텍스트
	 * @param readProtocol 프로토콜객체
	 * @param writeProtocol  프로토콜객체
	 */
	public DefaultRequestContext(String cmdId, IValueObject dataSet,
			IOnlineContext onLineCtx, Object readProtocol, Object writeProtocol) {
		this.cmdId = cmdId;
		this.dataSet = dataSet;
		this.onLineCtx = onLineCtx;
		this.readProtocol = readProtocol;
		this.writeProtocol = writeProtocol;
	}

	/**
	 * 커맨드 아이디를 반환한다.
	 */
	public String getCommandId() {
		return this.cmdId;
	}

	/**
	 * 온라인 컨택스트를 반환한다.
	 */
	public IOnlineContext getOnlineContext() {
		return this.onLineCtx;
	}

	/**
	 * 읽기 프로토콜 객체를 반환한다.
	 */
	public Object getReadProtocol() {
		return this.readProtocol;
	}

	/**
	 * 입력 데이터를 반환한다.
	 */
	public IValueObject getBizData() {
		return this.dataSet;
	}

	/**
	 * 쓰기 프로토콜 객체를 반환한다.
	 */
	public Object getWriteProtocol() {
		return this.writeProtocol;
	}

	/**
	 * 온라인 요청 컨텍스트 클래스 명을 반환한다.
	 */
	@Override
	public String toString() {
		return this.getClass().getName();
	}

	/**
	 * @see brariza.framework.online.channel.core.IRequestContext#getTxId()
	 */
	public String getTxId() {
		if (onLineCtx == null) {
			return null;
		}
		ITransaction transaction = onLineCtx.getTransaction();
		if (transaction == null) {
			return null;
		}
		return transaction.getTxId();
	}
}
