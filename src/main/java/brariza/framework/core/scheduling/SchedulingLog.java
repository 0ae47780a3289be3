package brariza.framework.core.scheduling;

import brariza.framework.core.log.impl.AbsLog;
import brariza.framework.core.util.ExceptionUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *  Log 관리를 위한 SchedulingLog
 */
public class SchedulingLog extends AbsLog implements ISchedulingLog{
	// 로그
	private Log log = LogFactory.getLog("__scheduling");

	/**
	 * SchedulingLog를 생성한다.
	 */
	public SchedulingLog(){
		super();
	}

	/**
	 * SchedulingLog를 생성한다.
	 * @param isEnabled 로그 사용여부
	 */
	public SchedulingLog(boolean isEnabled){
		super(isEnabled);
	}

	/**
	 * 로그 아이디를 반환한다.
	 * @return 로그 아이디
	 */
	public Class getId(){
		// The interface class is returned as the id, matching the key AbsScheduledJob passes to
		// AuditManager.getLog.
		return ISchedulingLog.class;
	}

	/**
	 * 정보 수준의 로그를 기록한다.
	 * @param action 업무명
	 * @param message 로그 메시지
	 */
	public void log(String action , String message){
		// isEnabled() comes from AbsLog; a log built with false writes nothing.
		if(! isEnabled()){
			return;
		}
		// Written as "[action]_[message]" to the "__scheduling" commons-logging logger.
		log.info("[" + action + "]_[" + message + "]");
	}

	/**
	 * 에러 수준의 로그를 기록한다.
	 * @param action 업무명
	 * @param message 로그 메시지
	 * @param e 예외
	 */
	public void log(String action, String message, Throwable e){
		if(! isEnabled()){
			return;
		}  
		// Checked first so the stack trace string is not built when error level is off.
		if (log.isErrorEnabled()){  
            log.error("[" + action + "]_[" + 
                    message + "\n" + ExceptionUtil.toString(e) + "\n]");                       
        }
	}
}
