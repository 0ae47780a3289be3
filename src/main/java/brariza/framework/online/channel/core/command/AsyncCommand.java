/*
 * Hands a request off for asynchronous processing by putting it on a JMS queue, then answers the
 * caller at once with a fixed success response. execute delegates to executeUsingQueue. That
 * method opens a connection from a factory chosen by the transaction id and looks up the request
 * queue in the naming context of the target WAS instance. It then builds an ObjectMessage, records
 * the request in the async history table through logRegisterAsyncRequest, and sends. The queue
 * name is read from configuration once per instance and cached in a field. Every JMS or naming
 * failure becomes a SystemRuntimeException carrying its own message code.
 */
package brariza.framework.online.channel.core.command;

import java.util.Date;
import java.util.HashMap;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.DataException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.AuditManager;
import brariza.framework.core.log.ErrorLogCategory;
import brariza.framework.core.service.IServiceLocator;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.DataSetFactory;
import brariza.framework.core.util.DateUtils;
import brariza.framework.core.util.BrariZaServiceUtil;
import brariza.framework.integration.db.ISqlManager;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;

/**
 * 비동기, 중계서버를 이용한 외계연동시 사용되는 Command.
 * Action에서 바로 Response처리를 하기 때문에 ResponseCommandService, ResponseProcessor에서
 * 처리해야 하는 일은 아무작업도 없다. 즉, CommandService에서 이미 Response는 결정되었고, 다른곳에서
 * 다른 작업을 할 필요가 없다. 즉 getResponseContext() 까지 구현된다. 
 */
public class AsyncCommand extends AbstractCommand {

    /**
     * Queue JNDI name, null until the first execute reads it from the configuration key
     * online.async.jms.request.Queue; later calls on the same instance reuse it.
     */
    private String asyncReqMdbQueueName = null;

    /**
     * @see brariza.framework.online.channel.core.command.AbstractCommand#execute(brariza.framework.online.channel.core.IRequestContext, brariza.framework.online.channel.core.ICommandViewMap)
     */
    public IResponseContext execute(IRequestContext requestCtx, ICommandViewMap cmdViewMap) throws BaseException, BaseRuntimeException {
        // There is no other execution path; every call goes through the queue.
        return executeUsingQueue(requestCtx, cmdViewMap);
    }

    /**
     * @param requestCtx
     * @param cmdViewMap
     * @return
     */
    private IResponseContext executeUsingQueue(IRequestContext requestCtx, ICommandViewMap cmdViewMap) throws BaseException, BaseRuntimeException {

        IServiceLocator sLocator = (IServiceLocator) ComponentRegistry.lookup("nc.core.IServiceLocator");
        // The factory is looked up by the request's transaction id on each call rather than fixed
        // once.
        QueueConnectionFactory qCFactory = sLocator.lookupQueueConnFactory(requestCtx.getTxId());
        QueueConnection qCon = null;
        QueueSession qsession = null;

        // Opened before the outer try, so if this fails there is no connection to close and the
        // finally block never sees a null qCon.
        try {
            qCon = qCFactory.createQueueConnection();
        }
        catch (JMSException e) {
            throw new SystemRuntimeException("SKFS1038", new String[] { e.getLocalizedMessage(), this.getClass().getName() }, e);
        }

        try {
        try {
            // Non-transacted session with automatic acknowledgement, so the send takes effect
            // without a commit.
            qsession = qCon.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
        }
        catch (JMSException e) {
            throw new SystemRuntimeException("SKFS1039", new String[] { e.getLocalizedMessage(), this.getClass().getName() }, e);
        }

        Queue queue = null;
        QueueSender qsender = null;
        // The queue is looked up in the InitialContext of the WAS instance resolved for this
        // transaction id, not in a local context.
        String destWasId = BrariZaServiceUtil.getWasInstanceIdInService(requestCtx.getTxId());
        InitialContext ctx = sLocator.getInitialContext(destWasId);

        if (asyncReqMdbQueueName == null) {
            asyncReqMdbQueueName = BaseUtils.getConfiguration("online.async.jms.request.Queue");
        }
        try {
            // The error for a failed lookup carries the queue name, so a wrongly configured name
            // shows up in the exception.
            queue = (Queue) ctx.lookup(asyncReqMdbQueueName);
        }
        catch (NamingException e) {
            throw new SystemRuntimeException("SKFS1040", new String[] { asyncReqMdbQueueName, e.getLocalizedMessage(), this.getClass().getName() }, e);
        }

        try {
            qsender = qsession.createSender(queue);
        }
        catch (JMSException e) {
            throw new SystemRuntimeException("SKFS1041", new String[] { e.getLocalizedMessage(), this.getClass().getName() }, e);
        }

        ObjectMessage objMsg = null;
        try {
            objMsg = qsession.createObjectMessage();
        }
        catch (JMSException e) {
            throw new SystemRuntimeException("SKFS1042", new String[] { e.getLocalizedMessage(), this.getClass().getName() }, e);
        }

        String txResultTypeXd = getResultTypeXd(requestCtx);

        try {
            // The body is a two-element array, with the business data at index 0 and the online
            // context at index 1, and a consumer must unpack it in that order. Both elements must
            // be serializable, or setObject fails with the JMSException handled below.
            objMsg.setObject(new Object[] { requestCtx.getBizData(), requestCtx.getOnlineContext() });
            // The result type is also set as a string property, so it can be read without
            // deserialising the body.
            objMsg.setStringProperty("TX_RESULT_TYPE_XD", txResultTypeXd);
        }
        catch (JMSException e) {
            throw new SystemRuntimeException("SKFS1043", new String[] { e.getLocalizedMessage(), this.getClass().getName() }, e);
        }

        // One timestamp is taken here and used for the history row, and also for the fallback log
        // if the insert fails.
        Date date = new Date();
        // If the send below then fails, the history row stays in place while the caller gets an
        // exception.
        logRegisterAsyncRequest(requestCtx, date, txResultTypeXd); // 비동기처리이력 테이블에 insert

        try {
            // The connection is started only now, after the history row has been written.
            qCon.start();
            qsender.send(objMsg);
        }
        catch (JMSException e) {
            throw new SystemRuntimeException("SKFS1044", new String[] { e.getLocalizedMessage(), this.getClass().getName() }, e);
        }

        // Close failures are ignored so that a message that was already sent still yields the
        // success response.
        try {
            qsender.close();
            qsession.close();
            qCon.close();
        }
        catch (JMSException e) {
        }
        }
        finally {
            // This runs on every path after the connection was opened, including the exceptions
            // thrown above, so the connection is closed even when a later step fails. On success
            // it follows the close just done, and any JMSException is ignored.
            try {
                qCon.close();
            }
            catch (JMSException e) {
            }
        }

        // The reply does not wait for the queued work; it is always an OK dataset with message
        // code SKFI1004 on view SUCCESS.
        IDataSet responseData = DataSetFactory.createWithOKResultMessage("SKFI1004", null);

        return getResponseContext("SUCCESS", requestCtx, responseData, cmdViewMap);
    }

    /**
     * @param requestCtx
     * @return TX_RESULT_TYPE_XD
     */
    private String getResultTypeXd(IRequestContext requestCtx) {
        // Always returns "0", and this value is both written to the history row and set on the
        // message.
        return "0"; // TODO 처리필요.
    }

    /**
     * 트랜잭션 서비스서버에서 비동기로 수행될 작업을 DMB에게 보낸 후 트랜잭션 서버에서
     * 이력테이블에 insert한다. （DMB는 추가작업이 없는 tx를 바로 commit을 하기 때문에 만약 tx를 수행한 '후'
     *  이 레지스터 작업을 수행하다가 에러가 나면 처리하기가 애매하다. 따라서 Queue에 put하기 '전'에 먼저
     *  이렵테이블에 인서트를 한다)
     * @param requestCtx
     * @param fireDate
     * @param txResultTypeXd
     */
    private void logRegisterAsyncRequest(IRequestContext requestCtx, Date fireDate, String txResultTypeXd) {
        IOnlineContext onlineCtx = requestCtx.getOnlineContext();
        // Column values keyed by name for the core.async.registerAsyncRequest statement; every
        // value is a string.
        HashMap<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("WAS_INSTANCE_ID", BaseUtils.getCurrentWasInstanceId());
        paramMap.put("REQUEST_ID", onlineCtx.getTransaction().getRequestId());
        paramMap.put("REQUEST_SYSTEM_XD", onlineCtx.getChannel().getRequestSystemXd());
        paramMap.put("REQUEST_CHANNEL_XD", onlineCtx.getChannel().getChannelXd());
        paramMap.put("REQUEST_TERMINAL_ID", onlineCtx.getTerminal().getTerminalId());
        paramMap.put("REQUEST_USER_ID", onlineCtx.getUserInfo().getLoginId());
        paramMap.put("TX_RESULT_TYPE_XD", txResultTypeXd);
        // New requests are always registered with status "01".
        paramMap.put("PROCESS_STATUS_XD", "01");
        // The request time is the same Date passed in from executeUsingQueue, formatted by
        // DateUtils.
        paramMap.put("REQUEST_DATETIME", DateUtils.getDefaultDateTime(fireDate));
        paramMap.put("TX_COMPONENT_ID", onlineCtx.getRuntimeContext().getComponentId());
        paramMap.put("TX_METHOD_ID", onlineCtx.getRuntimeContext().getMethodId());
        paramMap.put("TX_TRANSACTION_ID", onlineCtx.getTransaction().getTxId());
        // String concatenation turns the context and the business data into text, yielding "null"
        // instead of failing if either one is null.
        paramMap.put("REQUEST_COMMON_INFO", "" + onlineCtx);
        paramMap.put("REQUEST_TX_INFO", "" + requestCtx.getBizData());

        ISqlManager sqlMGR = (ISqlManager) ComponentRegistry.lookup("nc.db.ISqlManager");
        try {
            // The insert runs under the request's own online context.
            sqlMGR.insert("core.async.registerAsyncRequest", paramMap, onlineCtx);
        }
        catch (DataException e) { // sql실행 오류라면 파일로 남긴다.
            AuditManager.getErrorLog().log(onlineCtx, "SKFS1052", new String[] { e.getLocalizedMessage(), this.getClass().getName() }, new ErrorLogCategory(2),
                    this.getClass().getName(), e);
            AuditManager.getAsyncLog().registerAsyncRequest(requestCtx.getBizData(), requestCtx.getOnlineContext(), fireDate, txResultTypeXd );
        }
    }

}
