package brariza.framework.core.service.txcontrol;

/**
 * 
 * 거래 번호 도메인 Value Object
 * 
 */
public class TxControlData {
    /**
     * All fields start as null and no setter checks or parses its value. ExpressionTxControlData
     * keeps its own date fields, so these stay null there unless set directly.
     */
    private String txId = null;
    private String registerDTime = null;
    /**
     * Start and end are kept as text. This class never compares them or checks that start precedes
     * end.
     */
    private String startDTime = null;
    private String endDTime = null;
    /**
     * Code values are stored as given. Nothing here restricts them to a known set.
     */
    private String controlTypeXd = null;
    private String channelXd = null;
    private String systemXd = null;
    private String branchId = null;
    private String userId = null;
    private String terminalId = null;

    /**
     * 지점 아이디를 반환한다.
     * 
     * @return 지점 아이디
     */
    public String getBranchId() {
        return branchId;
    }

    /**
     * 지점 아이디를 설정한다.
     * 
     * @param branchId 지점 아이디
     */
    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    /**
     * 제어 포인트 종료 일시를 반환한다.
     * 
     * @return 제어 포인트 종료 일시
     */
    public String getEndDTime() {
        return endDTime;
    }

    /**
     * 제어 포인트 종료 일시를 설정한다.
     * 
     * @param endDTime 제어 포인트 종료 일시
     */
    public void setEndDTime(String endDTime) {
        this.endDTime = endDTime;
    }

    /**
     * 등록 일시를 반환한다.
     * 
     * @return 등록 일시
     */
    public String getRegisterDTime() {
        return registerDTime;
    }

    /**
     * 등록 일시를 설정한다.
     * 
     * @param registerDTime 등록 일시
     */
    public void setRegisterDTime(String registerDTime) {
        this.registerDTime = registerDTime;
    }

    /**
     * 제어 포인트 시작 일시를 반환한다.
     * 
     * @return 제어 포인트 시작 일시
     */
    public String getStartDTime() {
        return startDTime;
    }

    /**
     * 제어 포인트 시작 일시를 설정한다.
     * 
     * @param startDTime 제어 포인트 시작 일시
     */
    public void setStartDTime(String startDTime) {
        this.startDTime = startDTime;
    }

    /**
     * 단말기 아이디를 반환한다.
     * 
     * @return 단말기 아이디
     */
    public String getTerminalId() {
        return terminalId;
    }

    /**
     * 단말기 아이디를 설정한다.
     * 
     * @param terminalId 단말기 아이디
     */
    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    /**
     * 거래 번호를 반환한다.
     * 
     * @return 거래 번호
     */
    public String getTxId() {
        return txId;
    }

    /**
     * 거래 번호를 설정한다.
     * 
     * @param txId 거래 번호
     */
    public void setTxId(String txId) {
        this.txId = txId;
    }

    /**
     * 사용자 아이디를 반환한다.
     * 
     * @return 사용자 아이디
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 사용자 아이디를 설정한다.
     * 
     * @param userId 사용자 아이디
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 제어 유형 코드를 반환한다.
     * 
     * @return 제어 유형 코드
     */
    public String getControlTypeXd() {
        return controlTypeXd;
    }

    /**
     * 제어 유형 코드를 설정한다.
     * 
     * @param controlTypeXd 제어 유형 코드
     */
    public void setControlTypeXd(String controlTypeXd) {
        this.controlTypeXd = controlTypeXd;
    }

    /**
     * 채널 코드를 반환한다.
     * 
     * @return 채널 코드
     */
    public String getChannelXd() {
        return channelXd;
    }

    /**
     * 채널 코드를 설정한다.
     * 
     * @param channelXd 채널 코드
     */
    public void setChannelXd(String channelXd) {
        this.channelXd = channelXd;
    }

    /**
     * 시스템 코드를 반환한다.
     * 
     * @return 시스템 코드
     */
    public String getSystemXd() {
        return systemXd;
    }

    /**
     * 시스템 코드를 설정한다.
     * 
     * @param systemXd 시스템 코드
     */
    public void setSystemXd(String systemXd) {
        this.systemXd = systemXd;
    }

    /**
     * Null fields print as "null". Fields appear in declaration order, separated by ", ", for use
     * in log lines.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("txId = " + txId + ", ");
        sb.append("registerDTime = " + registerDTime + ", ");
        sb.append("startDTime = " + startDTime + ", ");
        sb.append("endDTime = " + endDTime + ", ");
        sb.append("controlTypeXd = " + controlTypeXd + ", ");
        sb.append("channelXd = " + channelXd + ", ");
        sb.append("systemXd = " + systemXd + ", ");
        sb.append("branchId = " + branchId + ", ");
        sb.append("userId = " + userId + ", ");
        sb.append("terminalId = " + terminalId);
        return sb.toString();
    }

}
