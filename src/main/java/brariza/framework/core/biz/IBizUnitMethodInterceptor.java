package brariza.framework.core.biz;

import java.lang.reflect.Method;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;

/**
 * Interface for biz unit method interceptor, by which biz unit method invocation can be intercepted. <p>
 * 비즈유닛의 메소드 입출력을 Intercepting할 수 있는 Interceptor 인터페이스이며, 이 인터페이스를 직접 구현하여 정의할 수 있다.
 * 
 *
 */
public interface IBizUnitMethodInterceptor {

	/**
	 * Method handler which be called before invoking biz unit method. <p>
	 * 비즈유닛 메소드의 실행 전에 호출됩니다.
	 * @param bizUnitObj 비즈유닛
	 * @param method 비즈유닛 메소드
	 * @param requestData 요청 데이터셋
	 * @param onlineCtx 온라인컨텍스트
	 */
	public void handleBefore(IBizUnit bizUnitObj, Method method, IDataSet requestData, IOnlineContext onlineCtx);
	/**
	 * Method handler after finished invoking biz unit method successfully. <p>
	 * 비즈유닛 메소드의 실행 후에 호출됩니다.
	 * @param bizUnitObj 비즈유닛
	 * @param method 비즈유닛 메소드
	 * @param requestData 요청 데이터셋
	 * @param responseData 응답 데이터셋
	 * @param onlineCtx 온라인컨텍스트
	 */
	public void handleAfter(IBizUnit bizUnitObj, Method method, IDataSet requestData, IDataSet responseData,
			IOnlineContext onlineCtx);
	/**
	 * Method for handling exception, which be called when exception in biz unit method occurred. <p>
	 * 비즈유닛 메소드 실행에 발생하는 예외를 Interceptor를 통해 처리할 수 있으며,
	 * Interceptor에서 예외를 처리하지 않을 경우 Interceptor 사슬에 의해 호출자에게 전달됩니다.
	 * @param bizUnitObj 비즈유닛
	 * @param method 비즈유닛 메소드
	 * @param requestData 요청 데이터셋
	 * @param onlineCtx 온라인컨텍스트
	 * @param exception 예외
	 */
	public void handleException(IBizUnit bizUnitObj, Method method, IDataSet requestData, IOnlineContext onlineCtx,
			Throwable exception);

}
