package brariza.framework.core.log;

import java.util.Date;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;

/**
 * <h3>비동기 요청 로그 Interface</h3>
 * 
 * <p>
 * 비동기요청에 대한 로그를 담당하는 Log Interface
 */
public interface IAsyncLog {
	/**
	 * 비동기 요청에 대한 정보를 등록하는 메소드이다.<br>
	 * @param aThisValueObject 요청 ValueObject
	 * @param aOnlineContext 온라인 컨텍스트
	 * @param aStartDateTime 시작 시간
	 * @param key 키 정보
	 */
	public void registerAsyncRequest(IValueObject aThisValueObject, IOnlineContext aOnlineContext, Date aStartDateTime, String key);
	/**
	 * 비동기 요청을 처리할 때 수행되는 메소드이다.<br>
	 * @param aThisValueObject 현재 처리할 ValueObject
	 * @param aOnlineContext 온라인 컨텍스트
	 */
	public void processAsyncRequest(IValueObject aThisValueObject, IOnlineContext aOnlineContext);
	/**
	 * 비동기 요청에 대한 처리가 끝났을 때 수행되는 메소드이다.<br>
	 * @param aThisValueObject 현재 처리할 ValueObject
	 * @param aRequestValueObject 요청 ValueObject
	 * @param aOnlineContext 온라인컨텍스트
	 * @param aEndDateTime 종료 시간
	 */
	public void finishAsyncRequest(IValueObject aThisValueObject, IValueObject aRequestValueObject, IOnlineContext aOnlineContext, Date aEndDateTime);
	/**
	 * Async 요청에 대한  처리가 완료됐을 때 수행되는 메소드이다.<br>
	 * @param aThisValueObject 현재 처리할 ValueObject
	 * @param aRequestValueObject 요청 ValueObject
	 * @param aOnlineContext 온라인컨텍스트
	 * @param aEndDateTime 종료 시간
	 */
	public void finishAsyncResponse(IValueObject aThisValueObject, IValueObject aRequestValueObject, IOnlineContext aOnlineContext, Date aEndDateTime);
	/**
	 * 비동기 요청에 대한 요청등록 이후 원본응답 처리가 완료됐을 때 수행되는 메소드이다.<br>
	 */
	public void completeAsync(IValueObject aThisValueObject, IValueObject aRequestValueObject, IOnlineContext aOnlineContext, Date aEndDateTime);
}
