/*
 * A single call that raises a fault alert. Its parameters match FaultMessage fields by name, and
 * the three level arguments take FaultMessage's IMPACT_, SEVERITY_ and HANDLING_DELAY_ constants.
 */
package brariza.framework.core.monitor;

public interface IFaultAlerter {
    void sendMessage(
            String faultSourceObject
            , String faultSourceAction
            , int impactLevel
            , int severityLevel
            , int handlingDelayLevel
            , String messageId
            , String messageDetail
            , Throwable exception
            , String faultReason
            , String recoveryDatetime
            , String recoveryComment
            );
}
