package brariza.framework.core.service.front;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import brariza.framework.core.check.CheckException;
import brariza.framework.core.check.IChecker;
import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.data.ResultMessage;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.service.IServiceDelegator;

import org.apache.commons.logging.Log;

/**
 * Runs the pre-checkers, the service delegator and the post-checkers in that order. A
 * CheckException or BaseException from any step stops the chain and is returned as an error
 * response rather than thrown.
 */
public class DefaultFrontServiceApplicationController implements IFrontServiceApplicationController {
    private List<IChecker> preCheckers;
    private List<IChecker> postCheckers;
    private IServiceDelegator serviceDelegator;
    private Log logger = LogManager.getFwkLog();

    public void init() {
        // Nothing to do currently.
    }

    public void destroy() {
        // Nothing to do currently.
    }

    public void setPreCheckers(List<IChecker> preCheckers) {
        this.preCheckers = preCheckers;
    }

    public void setPostCheckers(List<IChecker> postCheckers) {
        this.postCheckers = postCheckers;
    }

    public void setServiceDelegator(IServiceDelegator serviceDelegator) {
        this.serviceDelegator = serviceDelegator;
    }

    /**
     * The end time is set only when every step succeeds. An error response returns before it is
     * recorded.
     */
    public IValueObject handleRequest(IOnlineContext onlineCtx, IValueObject requestData) {
        IValueObject responseData = null;

        // Pre-process the given request data
        try {
            // When a pre-checker fails, the service is never invoked.
            preprocess(onlineCtx, requestData);
        } catch (CheckException ce) {
            return handleException(ce);
        }

        // The transaction ID selects the service, so onlineCtx must carry a transaction.
        String txId = onlineCtx.getTransaction().getTxId();

        try {
            // Delegate the request to invoke the service
            responseData = serviceDelegator.delegate(txId, requestData, onlineCtx);
        } catch (BaseException ce) {
            return handleException(ce);
        }

        // Post-process the given request data
        try {
            // Post-checkers run only after a successful delegation. A failure here discards the
            // service response and returns the error instead.
            postprocess(onlineCtx, requestData);
        } catch (CheckException ce) {
            return handleException(ce);
        }

        Date endTime = new Date();
        onlineCtx.getTransaction().setEndTime(endTime);

        return responseData;
    }

    /**
     * Pre-process the given request data.
     *
     * @param onlineCtx the online context object
     * @param requestData the input request data
     * @throws CheckException when any exception has occurred
     */
    private void preprocess(IOnlineContext onlineCtx, IValueObject requestData) throws CheckException {
        // A null list means no checking at all. Checkers run in list order, and the first failure
        // skips the rest.
        if (preCheckers != null) {
            Iterator it = preCheckers.iterator();

            while (it.hasNext()) {
                IChecker checker = (IChecker) it.next();
                try {
                    checker.checkPreProcess(onlineCtx, requestData);
                    if (logger.isDebugEnabled()) {
                        logger.debug("###### PreChecker '" + checker.getClass().getName()
                                + "' has preprocessed the request.");
                    }
                } catch (CheckException checkEx) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("###### PreChecker '" + checker.getClass().getName()
                                + "' failed to preprocess the request.");
                    }
                    throw checkEx;
                }
            }
        }
    }

    /**
     * Post-process the given request data.
     *
     * @param onlineCtx the online context object
     * @param requestData the input request data
     * @throws CheckException when any exception has occurred
     */
    private void postprocess(IOnlineContext onlineCtx, IValueObject requestData) throws CheckException {
        if (postCheckers != null) {
            Iterator it = postCheckers.iterator();

            while (it.hasNext()) {
                IChecker checker = (IChecker) it.next();
                try {
                    checker.checkPostProcess(onlineCtx, requestData);
                    if (logger.isDebugEnabled()) {
                        logger.debug("###### PostChecker '" + checker.getClass().getName()
                                + "' has postprocessed the request.");
                    }
                } catch (CheckException checkEx) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("###### PostChecker '" + checker.getClass().getName()
                                + "' failed to postprocess the request.");
                    }
                    throw checkEx;
                }
            }
        }
    }

    /**
     * It returns a response data which includes messages converted from the
     * given Exception.
     *
     * @param e the Exception object
     * @return a response data which includes messages converted from the given Exception
     */
    private IDataSet handleException(BaseException e) {
        // The error response holds only a result message built from the exception's message ID,
        // parameters and cause.
        IDataSet responseData = new DataSet();
        IResultMessage messageObj = new ResultMessage(0, e.getMessageId(), e.getMessageParams(), e.getThrowable());
        responseData.setResultMessage(messageObj);
        return responseData;
    }

    @Override
    public String toString() {
        return "IApplicationController::" + getClass().getName();
    }
}
