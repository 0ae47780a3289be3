/*
 * Holds one fault alert as a serializable record: where the fault arose, three graded levels,
 * message text, exception text and stack trace, a reason, and recovery notes. The level fields
 * take the int constants declared here, but every setter accepts any int, so the scales are a
 * convention and are not checked. setException derives both exception fields from one Throwable
 * through makeExceptionTrace. The timestamp is kept as epoch milliseconds and formatted on each
 * request. toMap flattens all fields into a new HashMap with some nulls replaced by "N/A", and
 * toString prints that map.
 */
package brariza.framework.core.monitor;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class FaultMessage implements Serializable {
    
	/**
	 * Fixed so that instances serialized by another build of this class can still be read;
	 * changing fields without keeping this compatible breaks deserialization of stored messages.
	 */
	private static final long serialVersionUID = -7661354636733771153L;
	
	//영향도 : 영향받는 범위에 따라, 서비스 단위별 분류
	public final static int IMPACT_LEVEL_10_METHOD_SCOPE = 10; //메소드 레벨
    /**
     * Impact grows with the number: 10 is a single method and 90 the widest scope. The gaps
     * between values leave room for levels in between.
     */
    public final static int IMPACT_LEVEL_20_COMPONENT_SCOPE = 20; //컴포넌트 그룹 안의 일부
    public final static int IMPACT_LEVEL_30_COMPONENT_GROUP_SCOPE = 30; //컴포넌트 그룹
    public final static int IMPACT_LEVEL_40_BUSINESS_GROUP_SCOPE = 40; //업무 대분류 ( 예 : INSA )
    public final static int IMPACT_LEVEL_90_ENTIRE_SCOPE = 90; //그외 가장 넓은 범위
    
    /**
     * Severity also rises with the number, from 10 (trivial) to 90. The jump from 40 to 80 leaves
     * room for grades in between.
     */
    public final static int SEVERITY_LEVEL_10_TRIVIAL = 10;
    public final static int SEVERITY_LEVEL_20_MINOR = 20;
    public final static int SEVERITY_LEVEL_30_SOME_BIZ_BROKEN = 30; // 일부 업무 장애
    public final static int SEVERITY_LEVEL_40_MANY_BIZ_BROKEN = 40; // 여러 업무 장애
    public final static int SEVERITY_LEVEL_80_TOO_SERIOUS_TO_CATCH = 80;
    public final static int SEVERITY_LEVEL_90_VERY_SERIOUS = 90;
    
    // 조치우선순위
    // 01은 별도 조치가 불필요한 경우
    // 11 은 이후에 조치, 21은 즉시 조치
    public final static int HANDLING_DELAY_01_NO_HANDLING_NEEDED = 1; // 별도 조치 불필요
    /**
     * A higher handling value asks for faster action: 1 needs none, 11 can wait, and 21 is
     * immediate.
     */
    public final static int HANDLING_DELAY_11_LATER = 11; // 이후 조치 요청
    public final static int HANDLING_DELAY_21_IMMEDIATELY = 21; // 즉시 조치 요청
    
    private String messageSeqNo;
    /**
     * Epoch milliseconds, 0 until setTimestamp is called. While it is 0 the text getters format
     * the epoch start in the JVM's default time zone.
     */
    private long timestamp;
    
    private String wasInstanceId;
    private String faultSourceObject;
    private String faultSourceAction;
    
    /**
     * 영향도 : 영향을 받는 범위를 말하며 서비스 관련단위로 분류함<br>
     * @see #IMPACT_LEVEL_90_ENTIRE_SCOPE
     * @see #IMPACT_LEVEL_40_BUSINESS_GROUP_SCOPE
     * @see #IMPACT_LEVEL_30_COMPONENT_GROUP_SCOPE
     * @see #IMPACT_LEVEL_20_COMPONENT_SCOPE
     * @see #IMPACT_LEVEL_10_METHOD_SCOPE
     */
    private int impactLevel;
    
    /**
     * 심각도 : 예외 종류에 따라 Case by Case
     */
    private int severityLevel;
    
    /**
     * 조치 지연허용 가능 구간 : 해당 이벤트의 빠른 처리 요구시간을 말하는것으로 영향도와는 관련성이 없음, 예를 들어
     * 결산환율이 아직 등록되지 않았다든지 하는 이유로 조치가 지연되도 관계 없는 이벤트도 있을 수 있음<br>
     * @see #HANDLING_DELAY_21_IMMEDIATELY
     * @see #HANDLING_DELAY_11_LATER
     * @see #HANDLING_DELAY_01_NO_HANDLING_NEEDED
     */
    private int handlingDelayLevel;
    
    private String messageId;
    private String messageDetail;
    /**
     * exceptionString and exceptionTrace have no setters of their own. Only setException fills
     * them, and always both together.
     */
    private String exceptionString;
    private String exceptionTrace;
    private String faultReason;
    /**
     * Free-form text supplied by the caller. It is not derived from timestamp and uses none of the
     * formats below.
     */
    private String recoveryDatetime;
    private String recoveryComment;
    
    /**
     * Prints the Throwable's stack trace, the same output printStackTrace gives, into an in-memory
     * buffer that starts at 128 chars and grows as needed. It returns null for null input and does
     * not touch any field, so it can be used without setting the exception.
     */
    public String makeExceptionTrace(Throwable exception) {
        if (exception == null) {
            return null;
        }
        StringWriter stringWriter = new StringWriter(128);
        PrintWriter printWriter = new PrintWriter(stringWriter);
        
        exception.printStackTrace(printWriter);
        printWriter.flush();
        
        return stringWriter.toString();
    }
    
    public String getExceptionTrace() {
        return exceptionTrace;
    }

    /**
     * A null argument is ignored rather than clearing the fields, so an exception set earlier
     * stays in the message.
     */
    public void setException(Throwable exception) {
        if (exception != null) {
            this.exceptionString = exception.toString();
            this.exceptionTrace = this.makeExceptionTrace(exception);
        }
    }

    public String getFaultReason() {
        return faultReason;
    }

    public void setFaultReason(String faultReason) {
        this.faultReason = faultReason; 
    }

    public String getFaultSourceAction() {
        return faultSourceAction;
    }

    public void setFaultSourceAction(String faultSourceAction) {
        this.faultSourceAction = faultSourceAction;
    }

    public String getFaultSourceObject() {
        return faultSourceObject;
    }

    public void setFaultSourceObject(String faultSourceObject) {
        this.faultSourceObject = faultSourceObject;
    }

    public String getMessageDetail() {
        return messageDetail;
    }

    public void setMessageDetail(String messageDetail) {
        this.messageDetail = messageDetail;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getRecoveryComment() {
        return recoveryComment;
    }

    public void setRecoveryComment(String recoveryComment) {
        this.recoveryComment = recoveryComment;
    }

    public String getMessageSeqNo() {
        return messageSeqNo;
    }

    public void setMessageSeqNo(String messageSeqNo) {
        this.messageSeqNo = messageSeqNo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Builds a new SimpleDateFormat on every call, because that class is not thread-safe. The
     * result is a 19-character text with slashes and colons, used as timestampText in toMap.
     */
    public String getTimestampText() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(timestamp));
    }

    /**
     * A compact 14-digit form with no separators. It sorts correctly as plain text, unlike the
     * slash form above.
     */
    public String getTimestampDt() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(timestamp));
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getWasInstanceId() {
        return wasInstanceId;
    }

    public void setWasInstanceId(String wasInstanceId) {
        this.wasInstanceId = wasInstanceId;
    }

    public int getImpactLevel() {
        return impactLevel;
    }

    public void setImpactLevel(int impactLevel) {
        this.impactLevel = impactLevel;
    }

    public int getSeverityLevel() {
        return severityLevel;
    }

    public void setSeverityLevel(int severityLevel) {
        this.severityLevel = severityLevel;
    }

    public int getHandlingDelayLevel() {
        return handlingDelayLevel;
    }

    public void setHandlingDelayLevel(int handlingDelayLevel) {
        this.handlingDelayLevel = handlingDelayLevel;
    }

    public String getRecoveryDatetime() {
        return recoveryDatetime;
    }

    public void setRecoveryDatetime(String recoveryDatetime) {
        this.recoveryDatetime = recoveryDatetime;
    }

    /**
     * Key order follows HashMap iteration, so the printed order is not fixed and should not be
     * parsed.
     */
    public String toString() {
        return toMap().toString();
    }

    private String nvl(String str, String nullTo) {
        return (str == null) ? nullTo : str;
    }
    
    /**
     * Returns a new raw map on every call, so changing the map does not change this object. The
     * int and long fields are boxed. messageId, exceptionTrace, recoveryDatetime and
     * recoveryComment become "N/A" when null. The other strings stay null, and timestampText is
     * computed at call time.
     */
    public HashMap toMap() {
        HashMap retval = new HashMap();
        retval.put("messageSeqNo", messageSeqNo);
        
        retval.put("timestamp", new Long(timestamp));
        retval.put("timestampText", getTimestampText());
        
        retval.put("wasInstanceId", wasInstanceId);
        retval.put("faultSourceObject", faultSourceObject);
        retval.put("faultSourceAction", faultSourceAction);
        
        retval.put("impactLevel", new Integer(impactLevel));
        retval.put("severityLevel", new Integer(severityLevel));
        retval.put("handlingDelayLevel", new Integer(handlingDelayLevel));
        
        retval.put("messageId", nvl(messageId, "N/A"));
        retval.put("messageDetail", messageDetail);
        retval.put("exceptionString", exceptionString);
        // Only the trace gets the "N/A" default. exceptionString on the line above stays null, so
        // with no exception a consumer sees null for one key and "N/A" for the other.
        retval.put("exceptionTrace", nvl(exceptionTrace, "N/A"));
        retval.put("faultReason", faultReason);
        
        retval.put("recoveryDatetime", nvl(this.recoveryDatetime, "N/A"));
        retval.put("recoveryComment", nvl(this.recoveryComment, "N/A"));
        
        return retval;
    }
}
