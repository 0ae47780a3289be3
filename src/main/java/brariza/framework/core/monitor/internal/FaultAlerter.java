/*
 * Delivers fault alerts to administrators through an injected AdminChannelClient. init must run
 * first: it publishes this object as the static instance returned by getInstance and records the
 * local WAS instance id. Monitoring jobs then call sendMessage. If the alerter is enabled,
 * sendMessage packs its arguments into a FaultMessage and tries the client up to twice. Delivery
 * failures end in the log and never reach the caller.
 */
package brariza.framework.core.monitor.internal;

import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.monitor.FaultMessage;
import brariza.framework.core.monitor.IFaultAlerter;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.BaseUtils;

/**
 * <p>BrariZa ASP Framework/ 오류 통보기</p>
 * <p>Description : 장애, 문제 상황을 관리자에게 통보한다.</p>
 *
 */
public class FaultAlerter extends AbsFwkService implements IFaultAlerter {

  /**
   * Defaults to false, so nothing is sent until setEnabled(true) has been called.
   */
  private boolean enabled;
  private String systemId;
  /**
   * Every delivery goes through this client. If it was never set, both send attempts throw, and
   * the second failure is only logged.
   */
  private AdminChannelClient client;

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
   * <p>Admin Channel Client를 반환한다.</p>
   * @return
   */
  public AdminChannelClient getClient() {
    return client;
  }

  /**
   * <p>Admin Channel Client를 설정한다.</p>
   * @param client
   */
  public void setClient(AdminChannelClient client) {
    this.client = client;
  }

  /**
   * <p>초기화</p>
   */
  public void init() {
    // Publishing the instance here makes getInstance usable from this point on. If init runs on a
    // second object, the static reference points to that object instead.
    instance = this;
    systemId = BaseUtils.getCurrentWasInstanceId();
  }

  /**
   * <p>종료시 수행할 사항</p>
   */
  public void destroy() {
    // do nothing
  }

  private static FaultAlerter instance;

  /**
   * <p>인스턴스를 가져온다.</p>
   * @return
   */
  public static IFaultAlerter getInstance() {
    // Callers fail fast with FwkRuntimeException when no FaultAlerter has been initialised, rather
    // than receiving null.
    if (instance == null) {
      LogManager.getFwkLog().error("'FaultAlerter' is not initiated yet.");
      throw new FwkRuntimeException("'FaultAlerter' is not initiated yet.");
    }
    return instance;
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
  public void sendMessage(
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
      // When disabled, the call returns before a FaultMessage is built, so an alert costs almost
      // nothing.
      if (!enabled) {
        return;   // do nothing
      }
      // The arguments are copied unchanged. Only the WAS instance id comes from state, and it
      // stays null if init has not run.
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
        // First attempt. The debug summary is built only after the send succeeds and only when
        // debug logging is on.
        client.sendMessage(fmsg);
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
        // 재시도
        try {
          // The retry reuses the same client immediately, with no delay and no reconnect. The
          // first exception is discarded.
          client.sendMessage(fmsg);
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
          // After the second failure only e2 is logged. The alert is dropped and the caller
          // continues normally.
          log.error(e2);
        }
      }

  }

}
