/*
 * Holds one expression-based transaction control rule: its time window, condition expression,
 * target WAS instance IDs, the message ID to return when it matches, and a Y/N enable flag.
 * Setting the WAS instance ID string also rebuilds a parsed list of IDs. isControlEnabled combines
 * the flag, a '*' wildcard and that list to decide whether the rule applies to a given instance;
 * ExpressionTxControlManager caches only the rules for which this returns true for its own
 * framework ID.
 */
package brariza.framework.core.service.txcontrol;

import java.util.ArrayList;
import java.util.List;

import brariza.framework.core.util.StringUtils;

public class ExpressionTxControlData extends TxControlData {

    private String controlId;       // 제어 ID
    private String controlName;        // 제어명
    /**
     * Compared against "01"/"1" (full date-time period), "02"/"2" (time of day) and "03"/"3"
     * (always) by ExpressionTxControlManager.
     */
    private String controlDateType;   // 제어시간 (일/시간) 타입
    private String controlStartDate;  // 제어 시작일/시간
    private String controlEndDate;    // 제어 종료일/시간
    /**
     * Parsed by NexadminConditionExpression and matched against the online context attributes.
     */
    private String controlExpression; // 제어 표현식
    private String wasInstanceId;     // Was Instance ID
    private String messageId;         // 일치하면 제어될 Message ID
    private String creDate;           // 등록일시
    private String controlYn;         // 제어 여부 

    //Was Instance ID목록
    private List<String> wasInstanceIdList;

    public ExpressionTxControlData() {
    }

    public String getControlId() {
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    public String getControlName() {
        return controlName;
    }

    public void setControlName(String controlName) {
        this.controlName = controlName;
    }

    public String getControlDateType() {
        return controlDateType;
    }

    public void setControlDateType(String controlDateType) {
        this.controlDateType = controlDateType;
    }

    public String getControlStartDate() {
        return controlStartDate;
    }

    public void setControlStartDate(String controlStartDate) {
        this.controlStartDate = controlStartDate;
    }

    public String getControlEndDate() {
        return controlEndDate;
    }

    public void setControlEndDate(String controlEndDate) {
        this.controlEndDate = controlEndDate;
    }

    public String getControlExpression() {
        return controlExpression;
    }

    public void setControlExpression(String controlExpression) {
        this.controlExpression = controlExpression;
    }


    public String getWasInstanceId() {
        return wasInstanceId;
    }

    public void setWasInstanceId(String wasInstanceId) {
        // The raw string is kept as given, so the '*' wildcard check in isControlEnabled still
        // sees the original text.
        this.wasInstanceId = wasInstanceId;

        //문자열 타입의 Was Instance ID를 List<String>으로 만든다.
        if (wasInstanceId != null) {
            // Splits on commas; this setter is the only place the list is built, so the list only
            // reflects values set through it.
            this.wasInstanceIdList = StringUtils.stringToList(wasInstanceId, ',');
        } else {
            // A null ID gives an empty list rather than null, so isControlEnabled returns false
            // for every ID unless the value was '*'.
            this.wasInstanceIdList = new ArrayList<String>(0);
        }
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getCreDate() {
        return creDate;
    }

    public void setCreDate(String creDate) {
        this.creDate = creDate;
    }

    public String getControlYn() {
        return controlYn;
    }

    public void setControlYn(String controlYn) {
        this.controlYn = controlYn;
    }
    
    /**
     * 
     * 적용 대상 Was 식별 아이디를 이용하여 제어 필요 여부를 확인한다.
     * @param myId 적용 대상 Was 식별 아이디
     * 
     * @return 제어 필요 여부
     */
    public boolean isControlEnabled(String myId) {
        
        //제어 여부가 Y가 아니면 제어 불필요
        if (!"Y".equals(controlYn)) {
            // A null flag, "N" or any value other than exactly "Y" disables the rule before any ID
            // is looked at.
            return false;
        }

        //Was Instance ID가 '*'인 경우 제어 가능
        if ("*".equals(wasInstanceId)) {
            // The wildcard is matched against the whole raw string, so "*" alone targets every
            // instance, while a value such as "A,*" does not count as a wildcard.
            return true;
        }

        // The list stays null if setWasInstanceId was never called, which makes the rule apply to
        // no instance.
        if (wasInstanceIdList != null) {
            // Exact, case-sensitive match of the caller's ID against the parsed entries.
            return wasInstanceIdList.contains(myId);
        } else {
            return false;
        }
    }

    /**
     * Lists only this class's fields; the parsed ID list and the inherited TxControlData fields
     * are left out.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("controlId=").append(controlId);
        sb.append(", controlName=").append(controlName);
        sb.append(", controlDateType=").append(controlDateType);
        sb.append(", controlStartDate=").append(controlStartDate);
        sb.append(", controlEndDate=").append(controlEndDate);
        sb.append(", controlExpression=").append(controlExpression);
        sb.append(", wasInstanceId=").append(wasInstanceId);
        sb.append(", messageId=").append(messageId);
        sb.append(", creDate=").append(creDate);
        sb.append(", controlYn=").append(controlYn);
        return sb.toString();
    }

}
