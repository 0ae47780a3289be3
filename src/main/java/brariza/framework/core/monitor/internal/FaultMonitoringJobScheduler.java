package brariza.framework.core.monitor.internal;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import brariza.framework.core.prototype.AbsFwkService;

/**
 * <p>장애 모니터링 작업 스케줄러</p>
 * @see     brariza.framework.core.monitor.internal.FaultMonitoringJob#FaultMonitoringJob FaultMonitoringJob
 */
public class FaultMonitoringJobScheduler extends AbsFwkService {

  private Timer timer;
  private List monitoringJobs; // FaultMonitoringJob 목록

  /**
   * <p>초기화</p>
   */
  public void init() {
    // All jobs share one Timer thread, so a slow job delays the others; schedule with a period
    // repeats at a fixed delay after each run.
    timer = new Timer();
    // monitoringJobs must be set before init; a TimerTask can be scheduled only once, so running
    // init twice throws.
    Iterator it = monitoringJobs.iterator();
    while (it.hasNext()) {
      FaultMonitoringJob job = (FaultMonitoringJob) it.next();
      timer.schedule(job, job.getDelay(), job.getInterval());
    }
    super.init();
  }

  /**
   * <p>종료시 수행할 사항</p>
   */
  public void destroy() {
    // Stops future runs; a job already running is allowed to finish.
    timer.cancel();
    super.destroy();
  }

  /**
   * <p>장애 모니터링 작업 목록을 반환한다.</p>
   * @return
   * @see brariza.framework.core.monitor.internal.FaultMonitoringJob FaultMonitoringJob
   */
  public List getMonitoringJobs() {
    return this.monitoringJobs;
  }

  /**
   * <p>장애 모니터링 작업 목록을 설정한다.</p>
   * @param monitoringJobs List(new FaultMonitoringJob)
   * @see brariza.framework.core.monitor.internal.FaultMonitoringJob FaultMonitoringJob
   */
  public void setMonitoringJobs(List monitoringJobs) {
    this.monitoringJobs = monitoringJobs;
  }

}
