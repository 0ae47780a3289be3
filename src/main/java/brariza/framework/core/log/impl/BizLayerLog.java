/*
 * Writes one info-level line per business-unit method call to the "__bizlayerlog" logger category.
 * log() returns early when isEnabled() is false or info logging is off. Otherwise it gathers the
 * instance id, request id, times, component id, unit class, method name, request and response text
 * and stack trace into ten fields, and joins them as bracketed values separated by underscores.
 */
package brariza.framework.core.log.impl;

import brariza.framework.core.biz.IBizUnit;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.log.IBizLayerLog;
import brariza.framework.core.util.BaseUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * class BizLayerLog
 */

public class BizLayerLog extends AbsLog implements IBizLayerLog {

    private static final String LOGGER_CATEGORY_NAME = "__bizlayerlog"; //$NON-NLS-1$

    /**
     * 로그 저장 로거
     */
    protected Log log = null; // Logger

    /**
     * 기본 생성자
     */
    public BizLayerLog() {
    }

    /**
     * 생성자 - 로깅 가능 상태 설정
     * 
     * @param enabled 로깅가능상태
     */
    public BizLayerLog(boolean enabled) {
        super(enabled);
    }

    /*
     * (non-Javadoc)
     * 
     * @see brariza.framework.core.log.impl.AbsLog#getId()
     */
    @Override
    public Class getId() {
        return IBizLayerLog.class;
    }

    /*
     * (non-Javadoc)
     * 
     * @see brariza.framework.core.log.IBizLayerLog#log(java.lang.String, java.lang.String, brariza.framework.core.biz.IBizUnit, java.lang.String, brariza.framework.core.data.IValueObject, brariza.framework.core.data.IValueObject, brariza.framework.core.data.IOnlineContext, java.lang.Throwable)
     */
    public void log(String startDatetime, String endDatetime, IBizUnit bizUnit, String methodName, IValueObject requestData, IValueObject responseData, IOnlineContext onlineContext, Throwable th) {
        if (!isEnabled())
            return;

        // 로거가 생성되지 않은 경우 생성
        if (log == null) {
            // The logger is created on the first call that passes the enabled check, then kept in
            // the field for later calls.
            log = LogFactory.getLog(LOGGER_CATEGORY_NAME);
        }

        // 정보로깅 비활성화 처리
        if (!log.isInfoEnabled())
            return;

        String requestId = onlineContext.getTransaction().getRequestId();
        String bizUnitId = bizUnit.getClass().getName();
        String requestCompId = bizUnit.getComponentFqId();
        // A null request, response or throwable is written as "N/A", so every field slot is still
        // present in the line.
        String requestDataString = (requestData == null) ? "N/A" : requestData.toString(); //$NON-NLS-1$
        String responseDataString = (responseData == null) ? "N/A" : responseData.toString(); //$NON-NLS-1$
        String throwableString = (th == null) ? "N/A" : BaseUtils.getExceptionStackTrace(th); //$NON-NLS-1$

        StringBuffer buf = new StringBuffer();
        // The order of this array fixes the column order of the output line, with the instance id
        // first and the stack trace last.
        String[] sqlLogElement = new String[] {
            BaseUtils.getCurrentWasInstanceId(), requestId, startDatetime, endDatetime, requestCompId, bizUnitId, methodName, requestDataString, responseDataString, throwableString
        };
        // With fields a, b and c the loop yields "[a]_[b]_[c]". No separator follows the last
        // element, so the line ends with "]".
        for (int i = 0; i < sqlLogElement.length; i++) {
            buf.append('[').append(sqlLogElement[i]).append(']');
            if (i < sqlLogElement.length - 1) {
                buf.append("_"); //$NON-NLS-1$
            }
        }

        log.info(buf.toString());
    }
}
