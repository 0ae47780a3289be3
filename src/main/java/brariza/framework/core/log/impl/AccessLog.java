package brariza.framework.core.log.impl;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.log.AccessLogStatus;
import brariza.framework.core.log.IAccessLog;
import brariza.framework.core.util.BaseUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * class AccessLog
 */

public class AccessLog extends AbsLog implements IAccessLog {

    /**
     * A separate category lets logging configuration route access records apart from other output.
     */
    private static final String LOGGER_CATEGORY_NAME = "__accesslog"; //$NON-NLS-1$

    /**
     * 로그 저장 로거
     */
    protected Log log = null;

    /**
     * 기본 생성자
     */
    public AccessLog() {
    }

    /**
     * 생성자 - 로깅 가능 상태 설정
     * 
     * @param enabled 로깅가능상태
     */
    public AccessLog(boolean enabled) {
        super(enabled);
    }

    /*
     * (non-Javadoc)
     * 
     * @see brariza.framework.core.log.impl.AbsLog#getId()
     */
    @Override
    public Class getId() {
        return IAccessLog.class;
    }

    /*
     * (non-Javadoc)
     * 
     * @see brariza.framework.core.log.IAccessLog#log(brariza.framework.core.log.AccessLogStatus, brariza.framework.core.data.IOnlineContext, java.lang.String)
     */
    public void log(AccessLogStatus status, IOnlineContext onlineCtx, String sessionId) {
        if (!isEnabled()) {
            return;
        }

        // 로거가 생성되지 않은 경우 생성
        if (log == null) {
            // Created on the first enabled call rather than in the constructor.
            log = LogFactory.getLog(LOGGER_CATEGORY_NAME);
        }

        // 정보로깅 비활성화 처리
        if (!log.isInfoEnabled()) {
            return;
        }

        String loginId = onlineCtx.getUserInfo().getLoginId();
        // A new instance is created per call because SimpleDateFormat instances must not be shared
        // between threads without synchronization.
        Format dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS"); //$NON-NLS-1$
        String now = dateFormat.format(Calendar.getInstance().getTime());

        StringBuffer buf = new StringBuffer();
        // Nine bracketed fields joined by "_": instance, login, time when status is 1, time when
        // status is 2, type code, session, branch, terminal, IP. The time goes into only one of
        // the two time slots; the other stays "[]". onlineCtx and its user and terminal must be
        // non-null.
        buf.append("[").append(BaseUtils.getCurrentWasInstanceId()).append("]_[").append(loginId).append("]_["). //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            append(status.getStatus() == 1 ? now : ""). //$NON-NLS-1$ //$NON-NLS-2$
            append("]_["). //$NON-NLS-1$
            append(status.getStatus() == 2 ? now : ""). //$NON-NLS-1$ //$NON-NLS-2$
            append("]_["). //$NON-NLS-1$
            append(getLogTypeXd(status)).
            append("]_["). //$NON-NLS-1$
            append(sessionId).
            append("]_["). //$NON-NLS-1$
            append(onlineCtx.getTerminal().getBranchCode()).
            append("]_["). //$NON-NLS-1$
            append(onlineCtx.getTerminal().getTerminalId()).
            append("]_["). //$NON-NLS-1$
            append(onlineCtx.getUserInfo().getIp()).
            append("]"); //$NON-NLS-1$
        
        log.info(buf.toString());
    }

    /**
     * AccessLogStatus 객체의 상태값에 따른 로깅구분 공통코드값을 리턴한다.
     * 
     * @param status 접속로그상태
     * @return 로깅구분공통코드값
     */
    protected String getLogTypeXd(AccessLogStatus status) {
        // Status 1 maps to "01", 2 to "02" and 4 to "03". Any other status returns null, which
        // appears as "null" in the type slot.
        if (status.getStatus() == 1)
            return "01"; //$NON-NLS-1$

        if (status.getStatus() == 2)
            return "02"; //$NON-NLS-1$

        if (status.getStatus() == 4)
            return "03"; //$NON-NLS-1$

        return null;
    }
}
