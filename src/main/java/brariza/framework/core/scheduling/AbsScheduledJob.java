package brariza.framework.core.scheduling;

import brariza.framework.core.log.AuditManager;

/**
 * 배치 작업 관리하기 위한 추상 클래스
 */
public class AbsScheduledJob{
	// 스케줄링 로그 객체
	private ISchedulingLog log = (ISchedulingLog)AuditManager.getLog(ISchedulingLog.class);

	/**
	 * 로그 객체를 반환한다.
	 * @return 로그 객체
	 */
	public ISchedulingLog getLog(){
		// When no ISchedulingLog is registered yet, a disabled SchedulingLog is registered, so
		// callers always get a non-null log.
		if(log == null){
			AuditManager.register(new SchedulingLog(false));
			log = (ISchedulingLog)AuditManager.getLog(ISchedulingLog.class);
		}

		return log;
	}
}
