package brariza.framework.core.log.impl;

import java.util.Date;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.log.IAsyncLog;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.DateUtils;
import brariza.framework.core.util.BrariZaServiceUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * class AsyncLog
 */

public class AsyncLog extends AbsLog implements IAsyncLog {

    /**
     * All five lifecycle methods write to this one category, so one request's records can be read
     * together.
     */
    private static final String LOGGER_CATEGORY_NAME = "__asynclog"; //$NON-NLS-1$

    /**
     * 로그 저장 로거
     */
    protected Log logger = null;

    /**
     * 기본 생성자
     */
    public AsyncLog() {
    }

    /**
     * 생성자 - 로깅 가능 상태 설정
     * 
     * @param enabled 로깅가능상태
     */
    public AsyncLog(boolean enabled) {
        super(enabled);
    }

    /*
     * (non-Javadoc)
     * 
     * @see brariza.framework.core.log.impl.AbsLog#getId()
     */
    @Override
    public Class getId() {
        return IAsyncLog.class;
    }

    /*
     * (non-Javadoc)
     * 
     * @see brariza.framework.core.log.IAsyncLog#registerAsyncRequest(brariza.framework.core.data.IValueObject, brariza.framework.core.data.IOnlineContext, java.util.Date, java.lang.String)
     */
    public void registerAsyncRequest(IValueObject requestData, IOnlineContext ctx, Date fireDate, String txResultTypeXd) {
        if (!isEnabled())
            return;

        // 로거가 생성되지 않은 경우 생성
        if (logger == null) {
            // Every method repeats this lazy creation because any of them may be the first call.
            logger = LogFactory.getLog(LOGGER_CATEGORY_NAME);
        }

        // 정보로깅 비활성화 처리
        if (!logger.isInfoEnabled()) {
            // Returning here avoids building the record when INFO is off.
            return;
        }

        StringBuffer sb = new StringBuffer();
        // Every record begins with [requestId]_[txId]_ and a step label, so lines can be grouped
        // by request ID. ctx and its transaction, channel, terminal and user info must be
        // non-null. A null requestData is written as "null".
        sb.append("[").append(ctx.getTransaction().getRequestId()).append("]_["). //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            append(ctx.getTransaction().getTxId()).
            append("]_"). //$NON-NLS-1$

            append("[requestFiredAtClient"). //$NON-NLS-1$
            append("]_"). //$NON-NLS-1$

            append("["). //$NON-NLS-1$
            append(BaseUtils.getCurrentWasInstanceId()).
            append("]_"). //$NON-NLS-1$

            append("["). //$NON-NLS-1$
            append(ctx.getTransaction().getRequestId()).
            append("]_"). //$NON-NLS-1$

            append("["). //$NON-NLS-1$
            append(ctx.getChannel().getRequestSystemXd()).
            append("]_"). //$NON-NLS-1$

            append("["). //$NON-NLS-1$
            append(ctx.getChannel().getChannelXd()).
            append("]_"). //$NON-NLS-1$

            append("["). //$NON-NLS-1$
            append(ctx.getTerminal().getTerminalId()).
            append("]_"). //$NON-NLS-1$

            append("["). //$NON-NLS-1$
            append(ctx.getUserInfo().getLoginId()).
            append("]_"). //$NON-NLS-1$

            // 전문결과구분코드
            append("["). //$NON-NLS-1$
            append(txResultTypeXd).
            append("]_"). //$NON-NLS-1$

            // logTypeXd (01: Request fired at Client)
            append("["). //$NON-NLS-1$
            append("01"). //$NON-NLS-1$
            append("]_"). //$NON-NLS-1$

            append("["). //$NON-NLS-1$
            append(DateUtils.getDefaultDateTime(fireDate)).
            append("]_"). //$NON-NLS-1$

            // componentId
            append("["). //$NON-NLS-1$
            append(BrariZaServiceUtil.getComponentId(ctx.getTransaction().getTxId())).
            append("]_"). //$NON-NLS-1$

            // methodId
            append("["). //$NON-NLS-1$
            append(BrariZaServiceUtil.getMethodId(ctx.getTransaction().getTxId())).
            append("]_"). //$NON-NLS-1$

            append("["). //$NON-NLS-1$
            append(ctx.getTransaction().getTxId()).
            append("]_"). //$NON-NLS-1$

            // Online Context Data
            append("["). //$NON-NLS-1$
            append(ctx.toString()).
            append("]_"). //$NON-NLS-1$

            // Request Data
            append("["). //$NON-NLS-1$
            append(requestData == null ? null : requestData.toString()).
            append("]"); //$NON-NLS-1$

        logger.info(sb.toString());
    }

    /*
     * (non-Javadoc)
     * 
     * @see brariza.framework.core.log.IAsyncLog#processAsyncRequest(brariza.framework.core.data.IValueObject, brariza.framework.core.data.IOnlineContext)
     */
    public void processAsyncRequest(IValueObject requestData, IOnlineContext ctx) {
        if (!isEnabled())
            return;

        // 로거가 생성되지 않은 경우 생성
        if (logger == null) {
            logger = LogFactory.getLog(LOGGER_CATEGORY_NAME);
        }

        // 정보로깅 비활성화 처리
        if (!logger.isInfoEnabled()) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        // Step 02. The time is taken now, not passed in by the caller.
        sb.append("[").append(ctx.getTransaction().getRequestId()).append("]_["). //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            append(ctx.getTransaction().getTxId()).
            append("]_"). //$NON-NLS-1$

            append("[requestReceivedAtServer"). //$NON-NLS-1$
            append("]_"). //$NON-NLS-1$

            // logTypeXd (02: Request received at Server)
            append("["). //$NON-NLS-1$
            append("02"). //$NON-NLS-1$
            append("]_"). //$NON-NLS-1$

            // processDatetime
            append("["). //$NON-NLS-1$
            append(DateUtils.getDefaultCurrentDateTime()).
            append("]_"). //$NON-NLS-1$

            // Request ID
            append("["). //$NON-NLS-1$
            append(ctx.getTransaction().getRequestId()).
            append("]"); //$NON-NLS-1$

        logger.info(sb.toString());
    }

    /*
     * (non-Javadoc)
     * 
     * @see brariza.framework.core.log.IAsyncLog#finishAsyncRequest(brariza.framework.core.data.IValueObject, brariza.framework.core.data.IValueObject, brariza.framework.core.data.IOnlineContext, java.util.Date)
     */
    public void finishAsyncRequest(IValueObject requestData, IValueObject responseData, IOnlineContext ctx, Date requestProcessedTime) {
        if (!isEnabled()) {
            return;
        }

        // 로거가 생성되지 않은 경우 생성
        if (logger == null) {
            logger = LogFactory.getLog(LOGGER_CATEGORY_NAME);
        }

        // 정보로깅 비활성화 처리
        if (!logger.isInfoEnabled()) {
            return;
        }

        // A null responseData leaves status, code and message as "null" in the record.
        IResultMessage resultMsg = (responseData == null) ? null : responseData.getResultMessage();

        StringBuffer sb = new StringBuffer();
        // Status 1 is written as "OK"; any other status is written as "FAIL".
        sb.append("[").append(ctx.getTransaction().getRequestId()).append("]_["). //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            append(ctx.getTransaction().getTxId()).
            append("]_"). //$NON-NLS-1$

            append("[requestProcessedAtServer"). //$NON-NLS-1$
            append("]_"). //$NON-NLS-1$

            // logTypeXd (03: Request processed at Server)
            append("["). //$NON-NLS-1$
            append("03"). //$NON-NLS-1$
            append("]_"). //$NON-NLS-1$

            // resultStatus
            append("["). //$NON-NLS-1$
            append((resultMsg == null) ? null : (resultMsg.getStatus() == 1) ? "OK" : "FAIL"). //$NON-NLS-1$ //$NON-NLS-2$
            append("]_"). //$NON-NLS-1$

            // resultCode
            append("["). //$NON-NLS-1$
            append((resultMsg == null) ? null : resultMsg.getMessageId()).
            append("]_"). //$NON-NLS-1$

            // resultMessage
            append("["). //$NON-NLS-1$
            append((resultMsg == null) ? null : BaseUtils.getMessage(resultMsg.getMessageId(), ctx.getUserInfo().getLocale(), resultMsg.getMessageParams())).
            append("]_"). //$NON-NLS-1$

            // processDatetime
            append("["). //$NON-NLS-1$
            append(DateUtils.getDefaultDateTime(requestProcessedTime)).
            append("]_"). //$NON-NLS-1$

            // Response Data
            append("["). //$NON-NLS-1$
            append((responseData == null) ? null : responseData.toString()).
            append("]_"). //$NON-NLS-1$

            // Request ID
            append("["). //$NON-NLS-1$
            append(ctx.getTransaction().getRequestId()).
            append("]"); //$NON-NLS-1$
        

        logger.info(sb.toString());
    }

    /*
     * (non-Javadoc)
     * 
     * @see brariza.framework.core.log.IAsyncLog#finishAsyncResponse(brariza.framework.core.data.IValueObject, brariza.framework.core.data.IValueObject, brariza.framework.core.data.IOnlineContext, java.util.Date)
     */
    public void finishAsyncResponse(IValueObject requestData, IValueObject responseData, IOnlineContext ctx, Date date) {
        if (!isEnabled())
            return;

        // 로거가 생성되지 않은 경우 생성
        if (logger == null) {
            logger = LogFactory.getLog(LOGGER_CATEGORY_NAME);
        }

        // 정보로깅 비활성화 처리
        if (!logger.isInfoEnabled()) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        // Step 11. Unlike finishAsyncRequest, responseData must be non-null here because its
        // result message is read directly.
        sb.append("[").append(ctx.getTransaction().getRequestId()).append("]_["). //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            append(ctx.getTransaction().getTxId()).
            append("]_"); //$NON-NLS-1$

        IResultMessage resultMsg = responseData.getResultMessage();

        sb.append("[responseFiredAtServer"). //$NON-NLS-1$
            append("]_"). //$NON-NLS-1$
            // logTypeXd (11: Response fired at Server)
            append("["). //$NON-NLS-1$
            append("11"). //$NON-NLS-1$
            append("]_"). //$NON-NLS-1$

            // resultStatus
            append("["). //$NON-NLS-1$
            append((resultMsg == null) ? null : resultMsg.getStatus() == 1 ? "OK" : "FAIL"). //$NON-NLS-1$ //$NON-NLS-2$
            append("]_"). //$NON-NLS-1$

            // resultCode
            append("["). //$NON-NLS-1$
            append((resultMsg == null) ? null : resultMsg.getMessageId()).
            append("]_"). //$NON-NLS-1$

            // resultMessage
            append("["). //$NON-NLS-1$
            append((resultMsg == null) ? null : BaseUtils.getMessage(resultMsg.getMessageId(), ctx.getUserInfo().getLocale(), resultMsg.getMessageParams())).
            append("]_"). //$NON-NLS-1$

            // processDatetime
            append("["). //$NON-NLS-1$
            append(DateUtils.getDefaultDateTime(date)).
            append("]_"). //$NON-NLS-1$

            // Request ID
            append("["). //$NON-NLS-1$
            append(ctx.getTransaction().getRequestId()).
            append("]"); //$NON-NLS-1$

        logger.info(sb.toString());
    }

    /*
     * (non-Javadoc)
     * 
     * @see brariza.framework.core.log.IAsyncLog#completeAsync(brariza.framework.core.data.IValueObject, brariza.framework.core.data.IValueObject, brariza.framework.core.data.IOnlineContext, java.util.Date)
     */
    public void completeAsync(IValueObject requestData, IValueObject responseData, IOnlineContext ctx, Date date) {
        if (!isEnabled())
            return;

        // 로거가 생성되지 않은 경우 생성
        if (logger == null) {
            logger = LogFactory.getLog(LOGGER_CATEGORY_NAME);
        }

        // 정보로깅 비활성화 처리
        if (!logger.isInfoEnabled()) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        // Step 99. It shares the "responseFiredAtServer" label with step 11, so only the step code
        // tells the two apart.
        sb.append("[").append(ctx.getTransaction().getRequestId()).append("]_["). //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            append(ctx.getTransaction().getTxId()).
            append("]_"); //$NON-NLS-1$

        sb.append("[responseFiredAtServer"). //$NON-NLS-1$
            append("]_"). //$NON-NLS-1$

            // logTypeXd (99: Completed)
            append("["). //$NON-NLS-1$
            append("99"). //$NON-NLS-1$
            append("]_"). //$NON-NLS-1$

            // processDatetime
            append("["). //$NON-NLS-1$
            append(DateUtils.getDefaultDateTime(date)).
            append("]_"). //$NON-NLS-1$

            // Request ID
            append("["). //$NON-NLS-1$
            append(ctx.getTransaction().getRequestId()).
            append("]"); //$NON-NLS-1$

        logger.info(sb.toString());
    }
}
