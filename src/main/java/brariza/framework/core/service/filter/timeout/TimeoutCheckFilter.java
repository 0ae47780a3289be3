package brariza.framework.core.service.filter.timeout;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.service.filter.AbsServiceFilter;
import brariza.framework.core.service.filter.IServiceFilterChain;

/**
 * 트랜젝션 별로 개별 설정 가능한 타임아웃을 구현하는 서비스 필터<br><br>
 * 이는 WAS 자체가 가지고 있는 글로벌 타임아웃 기능과 달리, 세션 빈 별로 개별 설정된 타임아웃을 지원함으로써<br>
 * 모듈의 특성에 따라 차별 적용이 가능하도록 하는 역할을 한다.<br>
 * 적용 순서는 <b>가장 마지막</b>에 위치(90)해야한다.<br><br>
 * 한편, 트랜젝션별 타임아웃 적용을 위해서는 다음과 같은 제약 사항이 생길 수 있다.<br><p>
 * BrariZa 의 경우 API 단에서 하나의 트랜젝션(문장)으로 취급되므로, 부모 메소드와 자식의 메소드가 하나의 트랜젝션 아이디를 공유한다.<br>
 * 예를 들어, <code>student.find</code> 라는 트랜젝션에서 <code>course.find</code>를 호출하는 경우
 * 부모 메소드인 <code>student.find</code>와 자식 메소드인 <code>course.find</code>의 TX 아이디는 같은 것으로 인식되는 것이 좋다.<br>
 * WAS 에서 설정되는 Transaction 은 자식 메소드 호출을 함께 패키지한 Transaction 이기 때문에 적절하지 못한 경우도 있다.<br><p>
 * <ul>
 * <li>자식 메소드가 긴 작업을 수행하면, 그 작업의 완료 여부에 따라, 부모 메소드가 타임아웃처리될 수 있는 가능성이 있다.<br>
 *  물론, 하나의 "문장" 자체가 너무 길다는 설계 오류이나, 일단 개발의 치명적 결점이 되지 않도록 하게 하기 위해서는 부모, 자식, 모든 메소드에 대해  타임아웃을 적용하지 않도록 하는 것이 좋다고 생각된다.
 *  하지만 이럴 경우 부모 메소드만 긴 작업을 하게되면, 막을 도리가 없다는 문제 점이 있다.<br></li>
 * 
 * 
 * <li>설정 파일이 증가하는 제약은 있지만, WAS 서버의 글로벌 타임아웃이 적절히 설정되어 있는 상태에서 본 기능을 적용하되, 
 *   {@link MTransaction} 의 Main Transaction 이 처리되는 경우에만 기능이 동작하도록 한다면, 부모 메소드(TX)에 한해서만 적용되므로 자식 메소드의 제약조건이 적게 된다.<br>
 * 
 * 부모 메소드의 "메인 TX" 에만 타임아웃을 걸어도 실제로는 자식 메소드를 호출하는 코드는 부모 메소드에 있으므로, 자식 메소드의 작업이 무한히 계속 된다해도 부모 메소드에서 타임아웃이 발생하여 비즈니스적인 로직 에러가 발생하는 문제는 없기 때문이다.
 * 
 * 반면, WAS 의 글로벌 TIMEOUT 이 오버라이드 되는 경우(트랜젝션 별 타임아웃이 글로벌 타임아웃보다 더 크게 적용되는 경우), 이 트랜젝션 타임아웃 체크로직은 비정상 동작될 수 있다는 단점이 있다. 이 경우 {@link #applyToMainOnly} 에 false 를 설정한다.<br></li>
 * </ul><br>
 * 
 * 이와는 별도로, 본 필터는 내부 business method 의 실행이 끝난 후에 타임아웃 여부를 판단하므로, 실행 중인 business method 를 중단시키지는 않는다.<br>
 */
public class TimeoutCheckFilter extends AbsServiceFilter {

	/**
	 * Must be set before use; doFilter calls it on every request.
	 */
	private ITransactionTimeoutProvider provider = null;

	/** 
	 * 트랜젝션이 시작하는 main 트랜젝션에 한해서 타임아웃 처리를 할 것인지 여부 <br>
	 * main 트랜젝션에만 타임아웃을 적용하는 경우, true 로 설정하면 된다.<br>
	 * false 의 경우, {@link #applyToLinkRequiresNewOnly} 와 함께 좀 더 상세한 옵션 처리가 가능하다.<br>
	 */
	private boolean applyToMainOnly = true;

	/** 
	 * 타임 아웃 처리를 할 때, 링크의 Transaction 중에서, 새로 만들어지는 트랜젝션(REQUIRES_NEW)에 한해서 처리할 것인지 여부.<br>
	 * true 의 경우, 링크의 REQUIRES_NEW 아닌 것(REQUIRED) 들은 Timeout 체크를 하지 않는다. main 트랜젝션은 항상 적용된다.<br>
	 * false 의 경우, applyToMainOnly = false 로 정의되었다고 할때, 모든 링크에 대해서 체크를 하게 된다.<br>
	 * 주의) 이 옵션은 {@link #applyToMainOnly} 가 false 일때만 사용 가능하다.<br>
	 * 
	 */
	private boolean applyToLinkRequiresNewOnly = true;
	
	
	public void setTransactionTimeoutProvider(ITransactionTimeoutProvider provider) {
		this.provider = provider;
	}
	
	public void setApplyToMainOnly(boolean applyToMainOnly) {
		this.applyToMainOnly = applyToMainOnly;
	}

	public void setApplyToLinkRequiresNewOnly(boolean applyToLinkRequiresNewOnly) {
		this.applyToLinkRequiresNewOnly = applyToLinkRequiresNewOnly;
	}



	public IValueObject doFilter(IValueObject requestData, IOnlineContext onlineCtx, IServiceFilterChain chain) throws BaseException {
		
		// Marks a link that started a new transaction (REQUIRES_NEW); an absent or non-Boolean
		// value counts as false.
		boolean isTxNew = Boolean.TRUE.equals(onlineCtx.getAttribute("__IS_TX_NEW_ATTR__"));
		boolean applyTimeout = false;
		
		// Main transactions are always checked; links only when applyToMainOnly is false, and then
		// either every link or only REQUIRES_NEW ones.
		if(onlineCtx.getTransaction().isMainTransaction()) {
			// main 트랙젝션 처리시 무조건 적용
			applyTimeout = true;
		} else {
			// main 트랜젝션의 링크시 처리
			if(! applyToMainOnly) {
				if(applyToLinkRequiresNewOnly) {
					if(isTxNew) {
						applyTimeout = true;		// 새로운 Link Transaction 이면서, applyToLinkRequiresNewOnly 가 true 인 경우
					} 
				} else {
					applyTimeout = true;		// 새로운 Link Transaction 여부와 상관없이, applyToLinkRequiresNewOnly 가 false 인 경우
				}
			}
		}
		
		// The timeout is fetched even when no check applies, so provider errors surface on every
		// call.
		long timeout = provider.getTimeout(requestData, onlineCtx);

		// Timing starts after the provider call, so the provider's own cost is not counted.
		long txTimeoutStart = System.currentTimeMillis();
		// The chain runs to completion; the check happens afterward, so a slow method is never
		// interrupted, only its result discarded.
		IDataSet responseData = (IDataSet) chain.doFilter(requestData, onlineCtx);

		// On timeout the response is dropped and SKFS4024 is thrown with the txId, even though the
		// work below has already finished.
		if (applyTimeout && isTimedOut(txTimeoutStart, timeout)) {
			throw new BaseRuntimeException("SKFS4024", new String[] { onlineCtx.getTransaction().getTxId() });
		}

		return responseData;
	}

	private boolean isTimedOut(long txTimeoutStart, long timeout) {
		long processTime = System.currentTimeMillis() - txTimeoutStart;
		// Seconds to milliseconds: 15 becomes 15000, so a call of exactly 15000 ms passes and one
		// of 15001 ms fails.
		long timeoutMilliSeconds = timeout * 1000;

		return processTime > timeoutMilliSeconds;
	}
}
