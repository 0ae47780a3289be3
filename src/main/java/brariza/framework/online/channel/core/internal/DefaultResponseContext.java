package brariza.framework.online.channel.core.internal;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.IResponseContext;

/**
 * IResponseContext의 기본 구현 클래스이다. 응답 정보를 오브젝트화 한 것이다.
 * 
 * 
 */
public class DefaultResponseContext implements IResponseContext {
	private static final long serialVersionUID = 1L;
	/**
	 * 읽기 프로토콜 객체 - HttpServletRequest
	 */
	private Object readProtocol = null;
	/**
	 * 쓰기 프로토콜 객체 - HttpServletResponse
	 */
	private Object writeProtocol = null;
	/**
	 * 업무 데이터
	 */
	protected IValueObject bizData = null;
	/**
	 * 온라인 컨텍스트
	 */
	protected IOnlineContext onLineCtx = null;
	/**
	 * 커맨드 뷰 맵
	 */
	protected ICommandViewMap cmdViewMap = null;
	/**
	 * 뷰 ID
	 */
	protected String viewId = null;

	/**
	 * 생성자
	 * 
	 * @param viewId
	 *        뷰ID
	 * @param bizData
	 *        업무데이터
	 * @param onLineCtx
	 *        온라인 컨텍스트
	 * @param readProtocol
	 *        읽기프로토콜
	 * @param writeProtocol
	 *        쓰기프로토콜
	 * @param cmdViewMap
	 *        커맨드뷰맵
	 */
	public DefaultResponseContext(String viewId, IValueObject bizData, IOnlineContext onLineCtx, Object readProtocol,
			Object writeProtocol, ICommandViewMap cmdViewMap) {
		this.viewId = viewId;
		this.bizData = bizData;
		this.onLineCtx = onLineCtx;
		this.readProtocol = readProtocol;
		this.writeProtocol = writeProtocol;
		this.cmdViewMap = cmdViewMap;
	}

	/**
	 * 업무 데이터를 반환한다.
	 */
	public IValueObject getBizData() {
		return this.bizData;
	}

	/**
	 * 온라인 컨택스트를 반환한다.
	 */
	public IOnlineContext getOnlineContext() {
		return this.onLineCtx;
	}

	/**
	 * 클래스 명을 반환한다.
	 */
	@Override
	public String toString() {
		return "IResponseContext::" + this.getClass().getName();
	}

	/**
	 * 커맨드 뷰맵 객체를 반환한다.
	 */
	public ICommandViewMap getCommandViewMap() {
		return this.cmdViewMap;
	}

	/**
	 * 뷰ID를 반환한다.
	 */
	public String getViewId() {
		return this.viewId;
	}

	/**
	 * 읽기 프로토콜 객체를 반환한다.
	 */
	public Object getReadProtocol() {
		return this.readProtocol;
	}

	/**
	 * 쓰기 프로토콜 객체를 반환한다.
	 */
	public Object getWriteProtocol() {
		return this.writeProtocol;
	}
}
