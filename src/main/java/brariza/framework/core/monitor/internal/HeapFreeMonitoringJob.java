package brariza.framework.core.monitor.internal;

/**
 * <p>Heap 메모리 사용량을 모니터링한다.</p>
 * @see     brariza.framework.core.monitor.internal.FaultMonitoringJob#FaultMonitoringJob FaultMonitoringJob
 */
public class HeapFreeMonitoringJob extends FaultMonitoringJob {

  /**
   * In bytes, as returned by Runtime; the default 0 never triggers an alert, since free memory is
   * never negative.
   */
  private long minHeapFreeMemory;

  /**
   * <p>최소 free heap 크기를 반환한다.</p>
   * @return
   */
  public long getMinHeapFreeMemory() {
    return minHeapFreeMemory;
  }

  /**
   * <p>최소 free heap 크기를 설정한다.</p>
   * @param minHeapFreeMemory
   */
  public void setMinHeapFreeMemory(long minHeapFreeMemory) {
    this.minHeapFreeMemory = minHeapFreeMemory;
  }

  /**
   * <p>Heap 여유 메모리를 점검한다.</p>
   *
   */
  public void doJob() {

    long total, free;

    Runtime rt = Runtime.getRuntime();
    total = rt.totalMemory();
    free = rt.freeMemory();

    // Free memory is measured within the currently allocated heap, not the maximum. Example:
    // total=1000, free=40, min=64 gives (Total=1000),(use=960),(free=40<64).
    if (free < minHeapFreeMemory) {

      FaultAlerter.getInstance().sendMessage(
        "HeapMonitor", //  : 장애발생 OBJECT 명
        "Heap exhaustion detected", // : 장애발생 ACTION 명
        90, // : 중요도
        80, // : 심각도
        21, // : 처리 지연 수준
        null, // : 장애관리 결과 메세지 ID
        "(Total=" + total + "),(use=" + (total - free) + "),(free=" + free + "<" + minHeapFreeMemory + ")", // : 장애관리 결과 메세지 내용
        null, // : 장애 Exception
        null, // : 장애 발생 사유
        null, // : 장애 복구 일시
        null // : 조치 결과
        );
    }

  }
}
