/*
 * Sends a request asynchronously to a message-driven bean by putting it on a JMS queue, and
 * returns an OK result at once without waiting for the bean to process it. Each invoke opens its
 * own connection, session and sender, sends one ObjectMessage holding the request, the online
 * context and routing properties for the target component and method, then closes them. The
 * service locator and queue name can be injected through the setters. When they are not set, they
 * are resolved on first use from the component registry and from configuration, then kept in the
 * fields.
 */
package brariza.framework.core.service.internal;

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
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.service.IAsyncInvoker;
import brariza.framework.core.service.IServiceLocator;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.DataSetFactory;

/**
 * JMS-QUEUE를 이용해서 Message Driven Bean을 호출하기 위한 IAsyncInvoker Interface 구현 클래스이다.
 * 
 * 
 */
public class QueueAsyncInvoker implements IAsyncInvoker {
    // --------------------------------------------------------<<instance Variables>>
    /** 호출할 MDB의 JMS Queue 설정정보 의 경로(외부설정) */
    private String mdbQueueName = null;

    /**
     * Supplies the queue connection factory for a given WAS instance and the naming context used
     * to look up the queue.
     */
    private IServiceLocator sLocator = null;

    /**
     * 호출할 MDB의 JMS Queue 이름을 설정한다.
     * 
     * @param queueName
     *            jms queue name
     */
    public void setMdbQueueName(String queueName) {
        this.mdbQueueName = queueName;
    }

    /**
     * serviceLocator를 설정한다.
     * 
     * @param sLocator
     */
    public void setServiceLocator(IServiceLocator sLocator) {
        this.sLocator = sLocator;
    }

    // -----------------------------------------------------------<<implements IAsyncInvoker Interface>>

    /**
     * @param wasInstanceId
     * @param componentFQID
     * @param methodName
     * @param reqObj
     * @param onlineCtx
     * @return
     */
    public IValueObject invoke(String wasInstanceId, String componentFQID, String methodName,
            IValueObject reqObj, IOnlineContext onlineCtx) {

        // Fallbacks for values that were not injected. Once filled, they are reused by later calls
        // on this instance.
        if (this.sLocator == null) {
            this.sLocator = (IServiceLocator) ComponentRegistry.lookup("nc.core.IServiceLocator");

        }

        if (this.mdbQueueName == null) {
            this.mdbQueueName = BaseUtils.getConfiguration("online.async.jms.request.Queue");
        }

        // <1> COnnectionFactory를 lookup한다.
        QueueConnectionFactory qConnectionFactory = this.sLocator
                .lookupQueueConnectionFactory(wasInstanceId);

        // <2> QUeueCOnnection을 생성한다.
        QueueConnection qConnection = null;
        // No cleanup is needed if this fails, because nothing has been opened yet.
        try {
            qConnection = qConnectionFactory.createQueueConnection();
        } catch (JMSException je) {

            throw new SystemRuntimeException("SKFS1038", new String[] { je.getLocalizedMessage(),
                    this.getClass().getName() }, je);

        }

        // From here on, every step throws SystemRuntimeException on failure. The outer catch then
        // closes the connection and rethrows.
        try {
        // <3> QueueSession을 생성한다.
        QueueSession qSession = null;
        try {
            qSession = qConnection
                    .createQueueSession(false, javax.jms.QueueSession.AUTO_ACKNOWLEDGE);
        } catch (JMSException e) {

            throw new SystemRuntimeException("SKFS1039",
                    new String[] { e.getLocalizedMessage(), this.getClass().getName() }, e);
        }

        // <4> Queue를 조회한다.
        Queue queue = null;
        // The queue is looked up through the naming context of the current WAS instance, while the
        // connection factory above came from the wasInstanceId argument. The two can therefore
        // refer to different instances.
        InitialContext ctx = this.sLocator.getInitialContext(BaseUtils.getCurrentWasInstanceId());
        try {
            queue = (Queue) ctx.lookup(this.mdbQueueName);
        } catch (NamingException e) {

            throw new SystemRuntimeException("SKFS1040", new String[] { this.mdbQueueName,
                    e.getLocalizedMessage(), this.getClass().getName() }, e);
        }

        // <5> QueueSender를 생성한다.
        QueueSender qsender = null;
        try {
            qsender = qSession.createSender(queue);
        } catch (JMSException e) {

            throw new SystemRuntimeException("SKFS1041",
                    new String[] { e.getLocalizedMessage(), this.getClass().getName() }, e);
        }

        // <6> ObjectMessage를 생성한다.
        ObjectMessage objMsg = null;
        try {

            objMsg = qSession.createObjectMessage();
        } catch (JMSException e) {

            throw new SystemRuntimeException("SKFS1042",
                    new String[] { e.getLocalizedMessage(), this.getClass().getName() }, e);
        }

        String txResultTypeXd = getResultTypeXd(onlineCtx);

        // <7> Message body와 property를 설정한다.
        try {

            // The body is a two-element array with the request first and the context second, so a
            // receiver has to unpack it in that order. The properties mark the message as an inner
            // call and name the component and method to run.
            Object[] msgBody = new Object[] { reqObj, onlineCtx };

            objMsg.setObject(msgBody);
            objMsg.setStringProperty("TX_RESULT_TYPE_XD", txResultTypeXd);
            objMsg.setStringProperty("_nc_invokeKind", "INNERCALL");
            objMsg.setStringProperty("_nc_componentId", componentFQID);
            objMsg.setStringProperty("_nc_methodName", methodName);

        } catch (JMSException e) {

            throw new SystemRuntimeException("SKFS1043",
                    new String[] { e.getLocalizedMessage(), this.getClass().getName() }, e);
        }

        // The connection is started before sending. A failure in either step is reported under the
        // same message ID.
        try {
            // <8> QueueConnection을 start한다.
            qConnection.start();

            // <9> Message를 보낸다.
            qsender.send(objMsg);
        } catch (JMSException e) {

            throw new SystemRuntimeException("SKFS1044",
                    new String[] { e.getLocalizedMessage(), this.getClass().getName() }, e);

        }

        // <10> 통신을 종료한다.
        try {
            // Normal cleanup closes in reverse order of creation. Any close error is ignored,
            // since the message has already been sent.
            qsender.close();
            qSession.close();
            qConnection.close();
        } catch (JMSException je) {

        }
        } catch (RuntimeException re) {
            // Closing the connection also closes its session and sender.
            try {
                // The original RuntimeException is rethrown after the close attempt, so the caller
                // still sees the real failure. A close error here is ignored.
                qConnection.close();
            } catch (JMSException je) {
            }
            throw re;
        }

        // This OK result only means the message was queued, not that the bean has processed it.
        IDataSet responseData = DataSetFactory.createWithOKResultMessage(
                "SKFI1004", null);

        return responseData;
    }

    private String getResultTypeXd(IOnlineContext onlineCtx) {

        // Returns "1" whatever the context holds, and that value becomes the TX_RESULT_TYPE_XD
        // property of every message.
        String out = "1";

        return out;
    }

}
