/*
 * Traces every business-unit method call that passes through this interceptor. Before the call it
 * raises the method call depth kept in the online context's runtime context, then logs a start
 * entry with the request data. After a normal return it logs a success entry with the response;
 * after a throwable it logs a failure entry with the request. Either way it then lowers the depth.
 * Each handleBefore therefore needs exactly one matching handleAfter or handleException, or the
 * shared depth counter stays raised.
 */
package brariza.framework.core.biz.dynamic;

import java.lang.reflect.Method;

import brariza.framework.core.biz.IBizUnit;
import brariza.framework.core.biz.IBizUnitMethodInterceptor;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.log.LoggingUtils;

/**
 * 메소드 Interceptor의 로깅(LoggingUtils.bizTrace..) 구현 클래스
 * 프레임워크에서 사용되는 클래스이며,애플리케이션에서 별도로 사용할 일은 없음 
 */
public class LoggingBizUnitMethodInterceptor implements IBizUnitMethodInterceptor {
    public void handleBefore(IBizUnit bizUnit, Method method, IDataSet requestData, IOnlineContext onlineCtx) {
        onlineCtx.getRuntimeContext().increaseMethodCallDepth();

        // 수행할 메서드 정보를 로깅한다.
        LoggingUtils.bizTraceStart(onlineCtx, getLocation(bizUnit, method), requestData);
    }

    public void handleAfter(IBizUnit bizUnit, Method method, IDataSet requestData, IDataSet responseData, IOnlineContext onlineCtx) {
        // 수행한 메서드 정보를 로깅한다.
        LoggingUtils.bizTraceEndOk(onlineCtx, getLocation(bizUnit, method), responseData);
        // The depth is lowered only after the end entry is logged. The start entry was logged
        // after the increase, so both entries see the same depth value.
        onlineCtx.getRuntimeContext().decreaseMethodCallDepth();
    }

    public void handleException(IBizUnit bizUnit, Method method, IDataSet requestData, IOnlineContext onlineCtx, Throwable throwable) {
        // 예외 발생 시 예외 로깅
        LoggingUtils.bizTraceEndFail(onlineCtx, getLocation(bizUnit, method), throwable, requestData);
        onlineCtx.getRuntimeContext().decreaseMethodCallDepth();
    }

    protected String getLocation(IBizUnit bizUnit, Method method) {
        // A unit of class a.b.OrderBiz calling method save yields "a.b.OrderBiz.save()". Parameter
        // types are left out, so overloaded methods share one location string.
        return bizUnit.getClass().getName() + "." + method.getName() + "()";
    }
}
