package brariza.framework.core.monitor.internal;

import java.util.TimerTask;

import brariza.framework.core.log.LogManager;

import org.apache.commons.logging.Log;

/**
 * <p>장애 모니터링 작업</p>
 * {@link FaultMonitoringJobScheduler} 가 delay 후 interval(ms) 마다 {@link #doJob()} 을 실행한다.
 */
public abstract class FaultMonitoringJob extends TimerTask {

  protected Log log = LogManager.getFwkLog();

  private long delay;
  private long interval;

  public long getDelay() {
    return delay;
  }

  public void setDelay(long delay) {
    this.delay = delay;
  }

  public long getInterval() {
    return interval;
  }

  public void setInterval(long interval) {
    this.interval = interval;
  }

  /**
   * <p>장애 여부를 점검한다.</p>
   */
  public abstract void doJob();

  /**
   * 예외가 Timer 를 멈추지 않도록 로그만 남긴다.
   */
  public void run() {
    try {
      doJob();
    } catch (Throwable t) {
      log.error(getClass().getName() + " failed.", t);
    }
  }
}
