/*
 * Delivers fault alerts as JMS ObjectMessages on a queue that is located through JNDI using
 * application properties. init only publishes the static instance and records the WAS instance id;
 * it opens no connection. The queue connection, session and sender are created by
 * openJmsConnection and torn down by closeJmsConnection. These are first opened from sendMessage's
 * recovery path, and destroy closes them. sendMessage and both connection methods are synchronized
 * on this object, so sends never overlap a close or reopen of the shared session.
 */
package brariza.framework.core.monitor.internal;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.monitor.FaultMessage;
import brariza.framework.core.monitor.IFaultAlerter;
import brariza.framework.core.parameter.IConfigurationManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.AppUtils;
import brariza.framework.core.util.BaseUtils;

/**
 * <p>BrariZa ASP Framework/ 오류 통보기</p>
 * <p>Description : 장애, 문제 상황을 관리자에게 통보한다.</p>
 *
 */

public class FaultAlerterJmsType extends AbsFwkService implements IFaultAlerter {

  /**
   * Defaults to false, which makes sendMessage a no-op until setEnabled(true) is called.
   */
  private boolean enabled;

  /**
   * These JMS objects are replaced together on every open and are shared by all sends. Until the
   * first successful open they are null.
   */
  private QueueConnectionFactory queueConnectionFactory;
  private QueueConnection queueConnection;
  private QueueSession queueSession;
  private QueueSender queueSender;
  private Queue queue;
  /**
   * Stamped on each outgoing FaultMessage. It is set by init.
   */
  private String systemId;

  /**
   * <p>사용 여부를 반환한다.</p>
   * @return
   */
  public boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * <p>설정 관리자를 설정한다.</p>
   * @param cm
   */
  public void setConfigurationManager(IConfigurationManager cm) {
  }

  /**
   * <p>초기화</p>
   */
  public void init() {
    // No JMS connection is opened here. The first send therefore finds a null sender and takes the
    // reconnect path in sendMessage.
    instance = this;
    systemId = BaseUtils.getCurrentWasInstanceId();
  }

  /**
   * <p>종료시 수행할 사항</p>
   */
  public void destroy() {
    // Releases the sender, session and connection. This is harmless if they were never opened,
    // because closeJmsConnection swallows every exception.
    closeJmsConnection();
  }

  private static FaultAlerterJmsType instance;

  /**
   * <p>인스턴스를 가져온다.</p>
   * @return
   */
  public static IFaultAlerter getInstance() {
    // This static instance is separate from FaultAlerter's own. Callers of
    // FaultAlerter.getInstance() never reach this class.
    if (instance == null) {
      LogManager.getFwkLog().error("'FaultAlerter' is not initiated yet.");
      throw new FwkRuntimeException("'FaultAlerter' is not initiated yet.");
    }
    return instance;
  }

  /**
   * <p>JMS 커넥션을 연다.</p>
   */
  private synchronized void openJmsConnection() {
    // Every failure, whether in JNDI lookup or in JMS setup, is caught and logged, not thrown. A
    // failed open leaves some fields null or stale, and the next send then fails.
    try {
      // JNDI 연결
      Hashtable ht = new Hashtable();
      String configValue = null;
      configValue = AppUtils.getProperty("fault.jms.context.initialContextFactory");
      // Only non-blank properties go into the JNDI environment, so an unset or whitespace-only
      // property does not override the provider defaults.
      if (configValue != null && configValue.trim().length() > 0)
       {
        ht.put(Context.INITIAL_CONTEXT_FACTORY, configValue);
      }
      configValue = AppUtils.getProperty("fault.jms.context.providerUrl");
      if (configValue != null && configValue.trim().length() > 0)
       {
        ht.put(Context.PROVIDER_URL, configValue);
      }
      configValue = AppUtils.getProperty("fault.jms.context.securityPrincipal");
      if (configValue != null && configValue.trim().length() > 0)
       {
        ht.put(Context.SECURITY_PRINCIPAL, configValue);
      }
      configValue = AppUtils.getProperty("fault.jms.context.securityCredentials");
      if (configValue != null && configValue.trim().length() > 0)
       {
        ht.put(Context.SECURITY_CREDENTIALS, configValue);
      }
      Context context = null;
      // With no explicit properties, the no-argument InitialContext falls back to standard JNDI
      // sources such as system properties and jndi.properties.
      if (ht.size() == 0) {
        context = new InitialContext();
      } else {
        context = new InitialContext(ht);
      }

      if (log.isDebugEnabled()) {
        log.debug("★★ Try to connect to " + AppUtils.getProperty("fault.jms.context.providerUrl") + "," + AppUtils.getProperty("fault.jms.queue.jndi"));
      }
      try {
        queueConnectionFactory = (QueueConnectionFactory) context.lookup(AppUtils.getProperty("fault.jms.queueConnectionFactory"));
        queue = (Queue) context.lookup(AppUtils.getProperty("fault.jms.queue.jndi"));
      } finally {
        // The JNDI context is closed in finally whether or not the lookups succeed. The objects
        // already obtained remain in use.
        context.close();
      }
      // Order matters here: the connection creates the session, and the session creates the sender
      // bound to the looked-up queue.
      queueConnection = queueConnectionFactory.createQueueConnection();
      // The session is non-transacted with AUTO_ACKNOWLEDGE, so each send is handed to the
      // provider without a commit.
      queueSession = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
      queueSender = queueSession.createSender(queue);
      if (log.isDebugEnabled()) {
        log.debug("★★ Connected to " + AppUtils.getProperty("fault.jms.context.providerUrl") + "," + AppUtils.getProperty("fault.jms.queue.jndi"));
      }
    } catch (Exception e) {
      // The exception is logged with its stack. sendMessage does not learn that the open failed;
      // it only sees its retry fail.
      log.error("Can not connect to the admin JMS Server for FaultMessage", e);
    }
  }

  /**
   * <p>JMS 커넥션을 닫는다.</p>
   */
  private synchronized void closeJmsConnection() {
    // Each close sits in its own try. A failure, or a null field when nothing was ever opened,
    // therefore does not skip the remaining closes. Resources are released in reverse order of
    // creation.
    try {
      queueSender.close();
    } catch (Exception e) {
    }
    try {
      queueSession.close();
    } catch (Exception e) {
    }
    try {
      queueConnection.close();
    } catch (Exception e) {
    }
  }

  /**
   * <p>메세지를 전송한다.</p>
   * @param faultSourceObject
   * @param faultSourceAction
   * @param impactLevel
   * @param severityLevel
   * @param handlingDelayLevel
   * @param messageId
   * @param messageDetail
   * @param exception
   * @param faultReason
   * @param recoveryDatetime
   * @param recoveryComment
   */
  public synchronized void sendMessage(
    String faultSourceObject,
    String faultSourceAction,
    int impactLevel,
    int severityLevel,
    int handlingDelayLevel,
    String messageId,
    String messageDetail,
    Throwable exception,
    String faultReason,
    String recoveryDatetime,
    String recoveryComment) {
      // Returning early when disabled avoids both message construction and any JMS activity.
      if (!enabled) {
        return;   // do nothing
      }
      FaultMessage fmsg = new FaultMessage();
      fmsg.setWasInstanceId(systemId);
      fmsg.setFaultSourceObject(faultSourceObject);
      fmsg.setFaultSourceAction(faultSourceAction);
      fmsg.setImpactLevel(impactLevel);
      fmsg.setSeverityLevel(severityLevel);
      fmsg.setHandlingDelayLevel(handlingDelayLevel);
      fmsg.setMessageId(messageId);
      fmsg.setMessageDetail(messageDetail);
      fmsg.setException(exception);
      fmsg.setFaultReason(faultReason);
      fmsg.setRecoveryDatetime(recoveryDatetime);
      fmsg.setRecoveryComment(recoveryComment);

      try {
        // The first send attempt. A JMS session must not be used by several threads at once, and
        // the synchronized method keeps concurrent alerts from sharing it.
        queueSender.send(queueSession.createObjectMessage(fmsg));
        if (log.isDebugEnabled()) {
          StringBuilder alertText = new StringBuilder();
          alertText.append("★ FaultMessageSent:[");
          alertText.append("OBJECT=").append(fmsg.getFaultSourceObject()).append(",");
          alertText.append("ACTION=").append(fmsg.getFaultSourceAction()).append(",");
          alertText.append("MESSAGE=").append(fmsg.getMessageId()).append(",");
          alertText.append("MESSAGE_DTL=").append(fmsg.getMessageDetail()).append(",");
          alertText.append("IMPACT_LEVEL=").append(fmsg.getImpactLevel()).append(",");
          alertText.append("SEVERITY_LEVEL=").append(fmsg.getSeverityLevel()).append(",");
          alertText.append("HANDLING_DELAY_LEVEL=").append(fmsg.getHandlingDelayLevel()).append(",");
          alertText.append("EXCEPTION=").append(fmsg.getExceptionTrace()).append("]");
          log.debug(alertText.toString());
        }

      } catch (Exception e) {
        // 재연결 후 재시도
        closeJmsConnection();
        // Any failure on the first attempt triggers a full close and reopen. This includes the
        // null-sender case before any connection exists.
        openJmsConnection();
        try {
          // Only one retry is made on the freshly opened objects. If openJmsConnection failed,
          // these fields may still be null, and this send throws.
          queueSender.send(queueSession.createObjectMessage(fmsg));
          if (log.isDebugEnabled()) {
            StringBuilder alertText = new StringBuilder();
            alertText.append("★ FaultMessageSent:[");
            alertText.append("OBJECT=").append(fmsg.getFaultSourceObject()).append(",");
            alertText.append("ACTION=").append(fmsg.getFaultSourceAction()).append(",");
            alertText.append("MESSAGE=").append(fmsg.getMessageId()).append(",");
            alertText.append("MESSAGE_DTL=").append(fmsg.getMessageDetail()).append(",");
            alertText.append("IMPACT_LEVEL=").append(fmsg.getImpactLevel()).append(",");
            alertText.append("SEVERITY_LEVEL=").append(fmsg.getSeverityLevel()).append(",");
            alertText.append("HANDLING_DELAY_LEVEL=").append(fmsg.getHandlingDelayLevel()).append(",");
            alertText.append("EXCEPTION=").append(fmsg.getExceptionTrace()).append("]");
            log.debug(alertText.toString());
          }

        } catch (Exception e2) {
          // On the second failure the complete fault contents are written to the error log
          // together with e2. The alert is recorded there even though it was not delivered, and
          // the caller is not told.
          StringBuilder alertText = new StringBuilder();
          alertText.append("ERROR:").append(e2.getMessage()).append("/ FaultMessage = [");
          alertText.append("OBJECT=").append(fmsg.getFaultSourceObject()).append(",");
          alertText.append("ACTION=").append(fmsg.getFaultSourceAction()).append(",");
          alertText.append("MESSAGE=").append(fmsg.getMessageId()).append(",");
          alertText.append("MESSAGE_DTL=").append(fmsg.getMessageDetail()).append(",");
          alertText.append("IMPACT_LEVEL=").append(fmsg.getImpactLevel()).append(",");
          alertText.append("SEVERITY_LEVEL=").append(fmsg.getSeverityLevel()).append(",");
          alertText.append("HANDLING_DELAY_LEVEL=").append(fmsg.getHandlingDelayLevel()).append(",");
          alertText.append("EXCEPTION=").append(fmsg.getExceptionTrace()).append("]");
          log.error(alertText.toString(), e2);
        }

      }

  }

}
